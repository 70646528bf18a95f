/*
 * Title bar with an icon, title, close button, back area and a five-column menu grid, all built
 * from one inflated layout. init inflates the layout unattached, binds the annotated fields to it,
 * sets up the grid and its adapter, and pads for the status bar. Only then does it add the layout
 * as this view's child. Menu item clicks and back clicks both go to one OnItemClickListener, told
 * apart by the type string.
 */
package com.dorronor.waimai.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.listener.BaseListener;
import com.dorronor.waimai.utils.ScreenUtils;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.GridRecyclerView;
import com.dorronor.mall.model.HpCategoryBean;
import com.dorronor.waimai.adapter.WebViewMenuAdapter;
import com.wohou.waimai.R;

import java.util.ArrayList;

public class WebViewMenuTitle extends LinearLayout {
    /**
     * Used for both the grid's span count and each item's width, so changing it keeps the two in
     * step.
     */
    private int columNum = 5;
    @BindView(com.dorronor.waimai.R.id.ivIcon)
    ImageView ivIcon;
    @BindView(com.dorronor.waimai.R.id.tv_leftTitle)
    TextView tvLeftTitle;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(com.dorronor.waimai.R.id.ll_title)
    LinearLayout llTitle;
    @BindView(com.dorronor.waimai.R.id.ll_back)
    LinearLayout llBack;
    @BindView(com.dorronor.waimai.R.id.ll_content_menu)
    LinearLayout llContentMenu;
    @BindView(com.dorronor.waimai.R.id.rv_menu)
    GridRecyclerView rvMenu;
    private Context mContext;
    private int screenWidth;
    private View mView;
    private WebViewMenuAdapter mRvMenuAdapter;

    public WebViewMenuTitle(Context context) {
        super(context);
        init(context, null);
    }

    public WebViewMenuTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WebViewMenuTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public WebViewMenuTitle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        mContext = context;
        // Inflated with attachToRoot false, then added by addView at the end, after everything in
        // it is set up.
        mView = LayoutInflater.from(mContext).inflate(com.dorronor.waimai.R.layout.menu_item_view, this, false);
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Binding must come before rvMenu and llContentMenu are used below; it fills the @BindView
        // fields from mView.
        ButterKnife.bind(this, mView);

        // Each cell gets an equal share of the screen width, e.g. 1080 / 5 = 216 px.
        int imgWidth = screenWidth / columNum;

        rvMenu.setLayoutManager(new GridLayoutManager(context, columNum));
        mRvMenuAdapter = new WebViewMenuAdapter(mContext, imgWidth, "333333", columNum, "");
        rvMenu.setAdapter(mRvMenuAdapter);

        mRvMenuAdapter.setOnItemClickListener(new BaseListener<HpCategoryBean.ContentBean>() {
            @Override
            public void onItemClick(int i, HpCategoryBean.ContentBean contentBean) {
                // Forwards the adapter's position and item with type "menuitem"; without a
                // listener the click is dropped.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClicked(i, contentBean, "menuitem");
                }
            }
        });
        int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        // Top padding equal to the status bar height keeps the content below the status bar.
        llContentMenu.setPadding(0, statusBarHeight, 0, 0);
        addView(mView);
    }

    public void setMenuData(ArrayList<HpCategoryBean.ContentBean> data) {
        // mRvMenuAdapter is set in init, which every constructor calls.
        if (mRvMenuAdapter != null) {
            mRvMenuAdapter.setData(data);
        }
    }


    @OnClick(com.dorronor.waimai.R.id.ll_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case com.dorronor.waimai.R.id.ll_back:
                if (onItemClickListener != null) {
                    // Back reports position -1, no item and type "back" through the same listener
                    // as the menu items.
                    onItemClickListener.onItemClicked(-1, null, "back");
                }
                break;
        }
    }

    public void setTitle(String title) {
        tvLeftTitle.setText(title);
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        // The close icon takes a plain OnClickListener, separate from OnItemClickListener.
        ivClose.setOnClickListener(listener);
    }


    public interface OnItemClickListener {
        void onItemClicked(int pos, HpCategoryBean.ContentBean menuBean, String type);
    }

    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setIvIcon(String imageUrl) {
        Utils.LoadRoundPicture(mContext, imageUrl, ivIcon);
    }

}
