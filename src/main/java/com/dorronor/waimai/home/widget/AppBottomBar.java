/*
 * A horizontal bottom tab bar built from a footer config. setItemList stores the checked and
 * unchecked colors, then creates one equally weighted tab per content entry, plus a parallel list
 * of page fragments that getFragments exposes. Which fragments are added depends on the entry
 * count and on the second entry's link. A tap asks the listener first and highlights the tapped
 * tab only if the listener returns true; every other tab is dimmed either way. reset re-highlights
 * the first tab, and restoreStated re-applies the remembered current tab. Calling setItemList
 * again appends more tabs and fragments to the ones already held.
 */
package com.dorronor.waimai.home.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dorronor.common.fragment.CommonOrderListFragment;
import com.dorronor.mall.fragment.MallFragment;
import com.dorronor.waimai.R;
import com.dorronor.waimai.fragment.LivePageFragment;
import com.dorronor.waimai.fragment.NewWebFragment;
import com.dorronor.waimai.fragment.WaiMai_ShopCarFragment;
import com.dorronor.waimai.fragment.WaimaiOrderWithTitleFragment;
import com.dorronor.waimai.home.fragment.HomeFragment;
import com.dorronor.waimai.home.fragment.NewHomeFragment;
import com.dorronor.waimai.mine.fragment.MineFragment;
import com.dorronor.waimai.mine.fragment.NewMineFragment;
import com.dorronor.waimai.model.AppFooterBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppBottomBar extends LinearLayout {

    //缓存所有的Fragment
    private List<Fragment> mFragments;

    private HomeFragment mHomeFragment = new HomeFragment();
    private NewHomeFragment mNewHomeFragment = new NewHomeFragment();
    private WaiMai_ShopCarFragment mMaiShopCarFragment = new WaiMai_ShopCarFragment();
    private CommonOrderListFragment mMaiOrderFragment = new CommonOrderListFragment();
    private WaimaiOrderWithTitleFragment mWaimaiOrderF = new WaimaiOrderWithTitleFragment();
    private MineFragment mMineFragment = new MineFragment();
    private NewMineFragment mNewMineFragment = new NewMineFragment();
    /**
     * Assigned only when the second entry's link is handled as a plain web page.
     */
    private Fragment mWebFragment;
    //item的视图
    private SparseArrayCompat<View> mItemViews;
    //Item点击接口
    private OnItemClickListener mListener;
    //当前上下文
    private Context mContext;

    /**
     * Hex color strings without a leading '#'; dark and bright prepend it, and Color.parseColor
     * throws IllegalArgumentException if the result is malformed.
     */
    private String brightColor;
    private String darkColor;
    /**
     * Config entries in tab order; index i matches the mItemViews key i, and the click handler and
     * reset rely on that pairing.
     */
    private List<AppFooterBean.ConfigBean.ContentBean> mResetState;
    /**
     * The last accepted tab and its entry, kept so restoreStated can re-brighten it after other
     * tabs were dimmed.
     */
    private View mCurrentView;
    private AppFooterBean.ConfigBean.ContentBean mCurrentState;

    public AppBottomBar(Context context) {
        this(context, null);
    }

    public AppBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mFragments = new ArrayList<>();
        mItemViews = new SparseArrayCompat<>();
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Colors are stored before the tabs are built because building already calls bright and dark.
     */
    public void setItemList(AppFooterBean.ConfigBean configBean) {
        darkColor = configBean.getColor_nochecked();
        brightColor = configBean.getColor_checked();
        recursionCreateBySize(configBean.getContent());
    }

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }


    //根据item的多少适应创建
    private void recursionCreateBySize(List<AppFooterBean.ConfigBean.ContentBean> items) {
        // Only counts of 3 or of 4 and more add fragments. Fewer entries still get tabs but no
        // fragments, and with more than 4 entries only 4 fragments are added.
        int itemSize = items.size();
        mResetState = items;
        if (itemSize == 3) {
            mFragments.add(mNewHomeFragment);
            mFragments.add(mWaimaiOrderF);
            mFragments.add(mNewMineFragment);

        } else if (itemSize >= 4) {
            //如果中间是购物车
            if (TextUtils.isEmpty(items.get(1).getLink()) || "cart".equals(items.get(1).getDefaultX())) {
                mFragments.add(mNewHomeFragment);
                mFragments.add(mMaiShopCarFragment);
                mFragments.add(mWaimaiOrderF);
                mFragments.add(mNewMineFragment);
            } else {
                mFragments.add(mNewHomeFragment);
                String url = items.get(1).getLink();
                // The micro-page check runs on the raw link, before any stripping.
                boolean isMicro = url.contains("waimai/micropage/detail") || url.contains("shoppingHome?micropage_id");
                // Every match of this regex is removed, e.g. ".../waimai/micropage/detail/57.html"
                // becomes ".../waimai/micropage/detail/57", which the next pattern needs so the
                // digits sit at the end.
                Pattern compile = Pattern.compile(".html");//截取 .html
                Matcher matcher = compile.matcher(url);
                if (matcher.find()) {
                    url = matcher.replaceAll("");
                }
                // Captures the trailing run of up to 100 digits, "57" in the example above, as the
                // page id.
                Pattern compile1 = Pattern.compile("\\d{1,100}$");//截取 最后的数字
                Matcher matcher1 = compile1.matcher(url);
                // A micro-page link with no trailing digits falls through to the live-page or web
                // branches.
                if (isMicro && matcher1.find()) {
                    String pageId = matcher1.group();
                    MallFragment fragment = new MallFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("pageId", pageId);
                    fragment.setArguments(bundle);
                    mFragments.add(fragment);
                } else if (items.get(1).getLink().contains("life/live/pages/index/index")) {
                    LivePageFragment fragment = new LivePageFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "main");
                    fragment.setArguments(bundle);
                    mFragments.add(fragment);
                } else {
                    mWebFragment = NewWebFragment.newInstance(items.get(1).getLink());
                    mFragments.add(mWebFragment);
                }
                mFragments.add(mWaimaiOrderF);
                mFragments.add(mNewMineFragment);
            }
        }
        for (int i = 0; i < itemSize; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_bottom_bar, this, false);
            // Width 0 with weight 1 splits the bar evenly among all tabs.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            AppFooterBean.ConfigBean.ContentBean contentBean = items.get(i);
            view.setOnClickListener(v -> {
                // With no listener set, taps change nothing.
                if (mListener != null) {
                    // Walks all tabs by position j; it assumes the keys are 0..n−1 in insertion
                    // order, so that mResetState.get(j) is the entry for that view.
                    for (int j = 0; j < mItemViews.size(); j++) {
                        int key = mItemViews.keyAt(j);
                        View keyView = mItemViews.get(key);
                        AppFooterBean.ConfigBean.ContentBean contentBean1 = mResetState.get(j);
                        if (v == keyView) {
                            // If the listener returns false, the tapped tab is not brightened and
                            // mCurrentView keeps the earlier tab, while all others are still
                            // dimmed.
                            if (mListener.onClick(keyView, j, contentBean1)) {
                                bright(keyView, contentBean1);
                                mCurrentView = keyView;
                                mCurrentState = contentBean1;
                            }
                        } else {
                            dark(keyView, contentBean1);
                        }
                    }
                }

            });
            // The first tab starts out selected.
            if (i == 0) {
                bright(view, contentBean);
                mCurrentView = view;
                mCurrentState = contentBean;
            } else {
                dark(view, contentBean);
            }
            addView(view, lp);
            mItemViews.put(i, view);
        }
    }

    /**
     * Needs setItemList to have run; before that, mCurrentView is null and bright fails on it.
     */
    public void restoreStated() {
        bright(mCurrentView, mCurrentState);
    }


    /**
     * Loads the unchecked icon through Glide and applies the unchecked text color; bright mirrors
     * this with the checked icon and color.
     */
    private void dark(View view, AppFooterBean.ConfigBean.ContentBean bean) {
        ImageView iconView = view.findViewById(R.id.iv_icon);
        TextView textView = view.findViewById(R.id.tv_label);
        Glide.with(mContext).asBitmap()
                .load(bean.getIcon_nochecked())
                .into(iconView);
        textView.setText(bean.getTitle());
        textView.setTextColor(Color.parseColor("#" + darkColor));
    }

    private void bright(View view, AppFooterBean.ConfigBean.ContentBean bean) {
        ImageView iconView = view.findViewById(R.id.iv_icon);
        TextView textView = view.findViewById(R.id.tv_label);
        Glide.with(mContext).asBitmap()
                .load(bean.getIcon_checked())
                .into(iconView);
        textView.setText(bean.getTitle());
        textView.setTextColor(Color.parseColor("#" + brightColor));
    }

    public void reset() {
        int count = mItemViews.size();
        // Compares against this layout's first child, which is tab 0 only if nothing else was
        // added to the bar before the tabs.
        View firstView = getChildAt(0);
        for (int i = 0; i < count; i++) {
            int key = mItemViews.keyAt(i);
            View view = mItemViews.get(key);
            AppFooterBean.ConfigBean.ContentBean bean = mResetState.get(i);
            if (view == firstView) {
                bright(view, bean);
                mCurrentView = view;
                mCurrentState = bean;
            } else {
                dark(view, bean);
            }
        }
    }

    //获取fragment
    public List<Fragment> getFragments() {
        return mFragments;
    }

    //Item点击接口
    public interface OnItemClickListener {


        /**
         * Return true to accept the tap as the new selection; false leaves the highlight as it
         * was.
         */
        boolean onClick(View view, int pos, AppFooterBean.ConfigBean.ContentBean contentBean1);
    }

}
