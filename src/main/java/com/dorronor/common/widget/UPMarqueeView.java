/*
 * Shows news titles two to a page in a ViewFlipper that flips every 2000 ms, using in/out
 * animations loaded from resources. setData groups the items into inflated pages kept in views,
 * and setViews then attaches them and starts flipping, so both calls are needed, in that order,
 * before anything appears. Tapping a title passes the item stored in that row's tag to the
 * OnItemClickListener.
 */
package com.dorronor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorronor.common.model.HpNewsRecommend;
import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.List;

public class UPMarqueeView extends ViewFlipper {

    private Context mContext;
    /**
     * Stays false, so init keeps the durations from the animation resources and animDuration is
     * never applied.
     */
    private boolean isSetAnimDuration = false;

    private int interval = 2000;
    private int animDuration = 500;

    private OnItemClickListener onItemClickListener;
    private List<View> views;
    private List<HpNewsRecommend.NewsInfoBean> articlesList;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;

        setFlipInterval(interval);
        Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_in);
        if (isSetAnimDuration) animIn.setDuration(animDuration);
        setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_out);
        if (isSetAnimDuration) animOut.setDuration(animDuration);
        setOutAnimation(animOut);
    }


    /**
     * set views
     */
    public void setViews() {
        // With no pages built (setData not called, or an empty list), the current children and
        // flipping are left as they are.
        if (views == null || views.size() == 0) return;
        // Clearing first makes repeated calls replace the pages instead of appending to them.
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            addView(views.get(i));
        }
        startFlipping();
    }

    public void setData(List<HpNewsRecommend.NewsInfoBean> articlesList) {
        this.articlesList = articlesList;
        addView();
    }

    private void addView() {
        views = new ArrayList<>();
        // Each page takes items i and i+1. For 5 items the pages hold (0,1), (2,3), and (4) alone.
        for (int i = 0; i < articlesList.size(); i += 2) {
            final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_view, null);
            TextView tv1 = linearLayout.findViewById(R.id.tv1);
            TextView tv2 = linearLayout.findViewById(R.id.tv2);
            // The listener is called without a null check, so it must be set before a row can be
            // clicked.
            tv1.setOnClickListener(view -> {
                onItemClickListener.onItemClick((HpNewsRecommend.NewsInfoBean) view.getTag());
            });
            tv2.setOnClickListener(view -> {
                onItemClickListener.onItemClick((HpNewsRecommend.NewsInfoBean) view.getTag());
            });
            tv1.setText(articlesList.get(i).getTitle());
            tv1.setTag(articlesList.get(i));
            // On the last page of an odd-length list the second row is hidden and tv2 gets no tag.
            if (articlesList.size() > i + 1) {
                tv2.setText(articlesList.get(i + 1).getTitle());
                tv2.setTag(articlesList.get(i + 1));
            } else {
                linearLayout.findViewById(R.id.rl2).setVisibility(GONE);
            }
            views.add(linearLayout);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(HpNewsRecommend.NewsInfoBean news);
    }

}
