/*
 * Title bar configured from XML attributes. The attributes set the background colour, whether the
 * back icon and the right-hand text show, the centre title, and the right text and its colour. The
 * back icon calls the host Activity's onBackPressed. After construction, setters change the title,
 * the right text and its listener. setChangTitleHideBack adds the status-bar height to the bar and
 * hides the back icon.
 */
package com.dorronor.waimai.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.dorronor.waimai.R;
import com.dorronor.waimai.utils.ScreenUtils;

/**
 * 自定义头部
 */
public class MyTitle extends FrameLayout {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvRightTitle;
    private Context mContext;
    private View mView;

    public MyTitle(Context context) {
        super(context);
        init(context, null);
    }

    public MyTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MyTitle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.mytitle_view, this, false);

        // With the one-argument constructor attrs is null, so every read below falls back to its
        // default. The numeric indices are positions in the R.styleable.MyTitle array. They must
        // match that array's order, and changing the declared attributes can shift them.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyTitle);

        // 是否显示返回按钮
        boolean isShowBack = typedArray.getBoolean(1, false);
        // 是否显示右标题
        boolean isShowRightTv = typedArray.getBoolean(2, false);

        String title = typedArray.getString(5);
        String rightTitle = typedArray.getString(3);
        // When the attribute is missing, the right text defaults to the color_333333 resource and
        // the background to white.
        int rightTextColor = typedArray.getColor(4, ContextCompat.getColor(context, R.color.color_333333));

        int colorId = typedArray.getColor(0, ContextCompat.getColor(context, R.color.white));
        // The colour goes on the inflated child, not on this FrameLayout.
        mView.setBackgroundColor(colorId);
        mIvBack = mView.findViewById(R.id.iv_back);
        mTvTitle = mView.findViewById(R.id.tv_title);
        mTvRightTitle = mView.findViewById(R.id.tv_right);

        mIvBack.setVisibility(isShowBack ? VISIBLE : GONE);
        mTvRightTitle.setVisibility(isShowRightTv ? VISIBLE : GONE);
        mTvTitle.setText(title);
        mTvRightTitle.setText(rightTitle);
        mTvRightTitle.setTextColor(rightTextColor);


        // The click casts the constructor's context to Activity. A context that is not an Activity
        // instance throws ClassCastException on tap.
        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).onBackPressed();
            }
        });
        // Recycled only after every attribute has been read, since the TypedArray must not be used
        // after recycle.
        typedArray.recycle();
        addView(mView);
    }

    /**
     * 设置右标题显示隐藏
     */
    public void setRightTitleVisiblity(int visiblity) {
        mTvRightTitle.setVisibility(visiblity);

    }

    public void setRightTitleText(String title) {
        mTvRightTitle.setText(title);
    }

    public void setRightTitleListener(OnClickListener listener) {
        mTvRightTitle.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * 控件高度加上状态栏高度并隐藏返回按钮
     */
    public void setChangTitleHideBack() {
        // The sum is a real height only when the layout gives lp.height a fixed pixel value. For
        // example, 144 px plus a 72 px status bar gives 216 px. Each call adds the status-bar
        // height again.
        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        int stateHeight = ScreenUtils.getStatusBarHeight(mContext);
        lp.height = lp.height + stateHeight;
        mView.setLayoutParams(lp);
        mIvBack.setVisibility(GONE);
    }

}
