/*
 * Hosts the app's main screen: a bottom bar whose tabs switch between fragments in one container,
 * plus start-up requests for app configuration, WeChat keys and launch adverts. onCreate starts
 * the requests. When the app-info response arrives, initApp fills the bottom bar, takes its
 * fragment list and shows the first entry as home. Bottom-bar taps come back through onClick,
 * which calls switchFragment to add or show the chosen fragment, hide the current one and update
 * mCurrentFragment. Order-list tabs require a login, and a result for REQUEST_LOGIN makes the home
 * fragment refresh.
 */
package com.dorronor.waimai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.dorronor.common.fragment.CommonOrderListFragment;
import com.dorronor.common.model.AdvBean;
import com.dorronor.common.model.Data_Get_WeChat;
import com.dorronor.common.model.Response_Get_WeChat;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.Auth;
import com.dorronor.common.utils.BaseResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.MyApplication;
import com.dorronor.waimai.R;
import com.dorronor.waimai.fragment.WaimaiOrderWithTitleFragment;
import com.dorronor.waimai.home.fragment.NewHomeFragment;
import com.dorronor.waimai.home.widget.AppBottomBar;
import com.dorronor.waimai.model.AppFooterBean;
import com.dorronor.waimai.utils.GsonConvertForRx;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * 首页
 */
public class MainActivity extends AppCompatActivity implements AppBottomBar.OnItemClickListener {

    @SuppressWarnings("unused")
    public static final String TAG = MainActivity.class.getSimpleName();

    @BindView(R.id.appbar_bottom)
    AppBottomBar mBottomBar;
    @BindView(R.id.fl_placeholder)
    FrameLayout flPlaceholder;
    /**
     * Request code for the login screen. onActivityResult matches it as the literal 0x100.
     */
    public static final int REQUEST_LOGIN = 0x100;
    private FragmentManager mFragmentManager;
    /**
     * 当前的fragment
     */
    private Fragment mCurrentFragment;
    /**
     * Entry 0 of the bottom bar's fragment list. It stays null until the app-info request
     * succeeds.
     */
    private Fragment mHomeFragment;

    /**
     * Starts empty and is replaced by the bottom bar's list in initApp. The position lookups in
     * onClick and onActivityResult therefore depend on that request having completed.
     */
    private List<Fragment> mFragments;
    private CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The WeChat request is asynchronous, and its callback touches no bound views, so it can
        // start before ButterKnife.bind.
        getWechat();
        ButterKnife.bind(this);
        compositeDisposable = new CompositeDisposable();
        mFragmentManager = getSupportFragmentManager();
        // Registered early so that taps reach onClick. The bar gets its items only when the
        // app-info response arrives.
        mBottomBar.setListener(this);
        mFragments = new ArrayList<>();
        initApp();
        initAd();
        Log.d(TAG, "onCreate: 设备号 == " + JPushInterface.getRegistrationID(this));

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Log.d(TAG, "onResume: mainactivity 被显示了...");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存任何状态
    }

    /**
     * Shows the home fragment in place of the current one and then resets the bottom bar.
     */
    public void selectHomePage() {
        switchFragment(mCurrentFragment, mHomeFragment);
        mBottomBar.reset();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the action "com.android.app.home" switches back to home. Any other new intent
        // leaves the current tab unchanged.
        if ("com.android.app.home".equals(intent.getAction())) {
            selectHomePage();
        }
    }

    /**
     * 初始化App
     */
    private void initApp() {
        // Posts to client/app/info and parses the reply on an io thread. The result is handled on
        // the main thread because the handler updates the bar and commits a fragment transaction.
        HttpUtils.postWithObserver("client/app/info", "")
                .map(new GsonConvertForRx<BaseResponse<AppFooterBean>>() {
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((BaseResponse<AppFooterBean> data) -> {
                    List<AppFooterBean.ConfigBean> config = data.data.getConfig();
                    // Only the first config entry drives the bar. An empty list leaves the bar's
                    // items unset, but the fragments are still read from it.
                    if (config.size() > 0) {
                        AppFooterBean.ConfigBean bean = config.get(0);
                        // 设置底部Items
                        mBottomBar.setItemList(bean);
                    }
                    // specify_city becomes true only when addr_so is exactly "1". Any other value,
                    // including null, gives false.
                    Api.specify_city= "1".equals(data.data.getAddr_so());
                    Api.defaultCity=data.data.getCity();
                    // 获取到底部的Fragments
                    mFragments = mBottomBar.getFragments();
                    // 添加主页的fragment
                    mHomeFragment = mFragments.get(0);
                    // commitAllowingStateLoss lets the home fragment be added even if the response
                    // arrives after the activity's state was saved, where a plain commit would
                    // throw.
                    mFragmentManager.beginTransaction()
                            .add(R.id.fl_container, mHomeFragment)
                            .commitAllowingStateLoss();

                    // From here on, switchFragment hides the home fragment when another tab is
                    // chosen.
                    mCurrentFragment = mHomeFragment;
                    Hawk.put("runOrderLink", data.data.paotui_order_link);

                }, throwable -> {
                    throwable.printStackTrace();
                    Log.e("error", "" + throwable.getMessage());
                });
    }

    /**
     * 在这里获取微信的appId和appSecret
     */
    public void getWechat(){
        // Only a response whose error field is "0" has an effect. It stores the WeChat app id and
        // secret in MyApplication and the sharing config, and stores the friend-pay flag in Hawk
        // under "wxFriend". Any other response changes nothing.
        HttpUtils.postUrl(this, "client/data/get_wechat", null, false, new OnRequestSuccessCallback() {
            @Override
            public void onSuccess(String requestUrl, String json) {
                try {
                    Response_Get_WeChat toBean = new Gson().fromJson(json, Response_Get_WeChat.class);
                    if(toBean.error.equals("0")){
                        Data_Get_WeChat  data=toBean.data;
                        MyApplication.WX_APP_ID=data.data.app_appid;
                        MyApplication.WX_APP_APPSECRET=data.data.app_appsecret;
                        PlatformConfig.setWeixin(data.data.app_appid,data.data.app_appsecret);
                        PlatformConfig.setQQZone("YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
                        Hawk.put("wxFriend",data.data.wx_friendpay);
                    }
                }catch(Exception ex){
                }
            }

            @Override
            public void onBeforeAnimate() {

            }

            @Override
            public void onErrorAnimate() {

            }
        });
    }

    /**
     * 获取启动广告数据，存储到本地
     */
    private void initAd() {
        // Fetches the launch advert data and saves its items in Hawk under "advkey" for later
        // reads.
        HttpUtils.postWithObserver("client/adv/start", "")
                .map(new GsonConvertForRx<BaseResponse<AdvBean>>() {
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<AdvBean>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Asks for unbounded demand. A reactive-streams subscriber that never
                        // calls request receives no items, so without this the advert would never
                        // be stored.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(BaseResponse<AdvBean> advBeanBaseResponse) {
                        Hawk.put("advkey", advBeanBaseResponse.getData().items);
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        Log.e("onError", "printStackTrace:" + t.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.e("initAd", "successful");
                    }
                });
    }

    @Override
    public boolean onClick(View view, int position, AppFooterBean.ConfigBean.ContentBean bean) {
        // A false result means the tab did not change, either because a login was needed or
        // because the tapped tab was already shown. In that case the bar restores its previous
        // state and the tap reports failure.
        boolean b = switchFragment(mCurrentFragment, mFragments.get(position));
        if (!b)
            mBottomBar.restoreStated();
        return b;
    }

    private boolean switchFragment(Fragment fromFragment, Fragment toFragment) {
        Log.e("switchFragment", "fragment");
        // Order-list fragments require a login. When the user is logged out, the login screen
        // opens and false is returned without any transaction.
        if (toFragment instanceof CommonOrderListFragment || toFragment instanceof WaimaiOrderWithTitleFragment) {
            if (!Auth.hasLogin()) {
                startActivity(Utils.getLoginIntent(this));
                return false;
            }
            // In this branch, re-selecting the order fragment that is already shown still returns
            // true, unlike the general branch below.
            if (fromFragment != toFragment) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (!toFragment.isAdded()) {
                    fragmentTransaction.add(R.id.fl_container, toFragment);
                } else {
                    fragmentTransaction.show(toFragment);
                }
                if (fromFragment != null)
                    fragmentTransaction.hide(fromFragment);
                fragmentTransaction.commit();
                mCurrentFragment = toFragment;
            }
            return true;
        }
        // Example: tapping home while home is shown gives false. Tapping another tab adds it on
        // the first visit or shows it on later visits, hides home, commits and returns true.
        if (fromFragment != toFragment) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // A null target still commits an empty transaction and sets mCurrentFragment to null.
            if (toFragment != null) {
                if (!toFragment.isAdded()) {
                    fragmentTransaction.add(R.id.fl_container, toFragment);
                } else {
                    fragmentTransaction.show(toFragment);
                }
                if (fromFragment != null)
                    fragmentTransaction.hide(fromFragment);
            }
            fragmentTransaction.commit();
            mCurrentFragment = toFragment;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // 回到桌面，不关闭当前activity
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0x100:
                Log.d(TAG, "onActivityResult:登录回调方法mainactivity...");
                // Relies on index 0 of mFragments being a NewHomeFragment, which refreshData then
                // reloads after the login.
                NewHomeFragment newHomeFragment = (NewHomeFragment) mFragments.get(0);
                newHomeFragment.refreshData();
                break;
            // Request code 10010 only logs, and only when Api.TOKEN is non-empty.
            case 10010:
                if (!TextUtils.isEmpty(Api.TOKEN))
                    Log.d(TAG, "onActivityResult: 设置uni回传的apptoken...");
                break;
            default:
                break;
        }
    }

    /**
     * Public and not called within this class. It hides the placeholder frame.
     */
    public void initialSuccessful() {
        flPlaceholder.setVisibility(View.GONE);
    }

}
