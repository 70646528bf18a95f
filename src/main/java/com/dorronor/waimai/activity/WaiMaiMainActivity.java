/*
 * Hosts the four main tabs as fragments in one container, showing one and hiding the rest.
 * onCreate reuses fragments restored by tag after recreation and hides any already added, then
 * shows home. Each tab click goes through switchFragment, which updates the selected state of all
 * four tab views and swaps fragment visibility in a single transaction. The orders tab needs a
 * login first. Back sends the app to the home screen instead of finishing.
 */
package com.dorronor.waimai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.utils.Auth;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.fragment.WaiMai_ShopCarFragment;
import com.dorronor.waimai.fragment.WaimaiOrderWithTitleFragment;
import com.dorronor.waimai.home.fragment.NewHomeFragment;
import com.dorronor.waimai.home.widget.AppBottomBar;
import com.dorronor.waimai.mine.fragment.NewMineFragment;

/**
 * 外卖主页（固定四个标签：首页、购物车、订单、我的）
 */
public class WaiMaiMainActivity extends AppCompatActivity {
    @BindView(R.id.appbar_bottom)
    AppBottomBar mBottomBar;
    @BindView(R.id.contentLayout)
    FrameLayout contentLayout;
    @BindView(R.id.ll_home)
    LinearLayout llHome;
    @BindView(R.id.ll_shopcar)
    LinearLayout llShopcar;
    @BindView(R.id.ll_order)
    LinearLayout llOrder;
    @BindView(R.id.ll_mine)
    LinearLayout llMine;

    private Fragment mHomeFragment;
    private Fragment mShopCarFragment;
    private Fragment mOrderFragment;
    private Fragment mMineFragment;
    private Fragment mCurrentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waimai_main);
        ButterKnife.bind(this);
        // 底部标签由本页固定的四个按钮承担，服务端配置的底部栏不使用
        mBottomBar.setVisibility(View.GONE);

        FragmentManager fm = getSupportFragmentManager();
        // switchFragment tags each fragment with its class name, so after recreation the restored
        // instances are found here instead of being added twice.
        mHomeFragment = fm.findFragmentByTag(NewHomeFragment.class.getName());
        if (mHomeFragment == null) {
            mHomeFragment = new NewHomeFragment();
        }
        mShopCarFragment = fm.findFragmentByTag(WaiMai_ShopCarFragment.class.getName());
        if (mShopCarFragment == null) {
            mShopCarFragment = new WaiMai_ShopCarFragment();
        }
        mOrderFragment = fm.findFragmentByTag(WaimaiOrderWithTitleFragment.class.getName());
        if (mOrderFragment == null) {
            mOrderFragment = new WaimaiOrderWithTitleFragment();
        }
        mMineFragment = fm.findFragmentByTag(NewMineFragment.class.getName());
        if (mMineFragment == null) {
            mMineFragment = new NewMineFragment();
        }
        // After recreation, restored fragments are all added and may all be visible.
        // mCurrentFragment is still null at this point, so switchFragment would not hide them;
        // they are hidden here first.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            for (Fragment f : new Fragment[]{mHomeFragment, mShopCarFragment, mOrderFragment, mMineFragment}) {
                if (f.isAdded()) {
                    transaction.hide(f);
                }
            }
            transaction.commit();
        }
        switchFragment(mHomeFragment, llHome);
    }

    @OnClick({R.id.ll_home, R.id.ll_shopcar, R.id.ll_order, R.id.ll_mine})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_home:
                switchFragment(mHomeFragment, llHome);
                break;
            case R.id.ll_shopcar:
                switchFragment(mShopCarFragment, llShopcar);
                break;
            case R.id.ll_order:
                // Without a login, the login screen opens and the selected tab stays as it was.
                if (!Auth.hasLogin()) {
                    startActivity(Utils.getLoginIntent(this));
                    return;
                }
                switchFragment(mOrderFragment, llOrder);
                break;
            case R.id.ll_mine:
                switchFragment(mMineFragment, llMine);
                break;
            default:
                break;
        }
    }

    private void switchFragment(Fragment toFragment, View tab) {
        // Selection is updated even when the tab is already current, so the four tab views always
        // match.
        llHome.setSelected(tab == llHome);
        llShopcar.setSelected(tab == llShopcar);
        llOrder.setSelected(tab == llOrder);
        llMine.setSelected(tab == llMine);
        // Tapping the current tab again does nothing further, which avoids an empty transaction.
        if (toFragment == mCurrentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        // The first visit adds the fragment with its class-name tag, matching the lookups in
        // onCreate. Later visits only show it.
        if (toFragment.isAdded()) {
            transaction.show(toFragment);
        } else {
            transaction.add(R.id.contentLayout, toFragment, toFragment.getClass().getName());
        }
        transaction.commit();
        mCurrentFragment = toFragment;
    }

    @Override
    public void onBackPressed() {
        // 回到桌面，不结束页面
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is required to launch the home screen from here. This activity is not finished,
        // so the tabs keep their state.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
    }
}
