/*
 * Shows an item's comments in a RecyclerView, collapsed by default to the first limitShowCount
 * comments followed by one "see more" footer row. getItemCount decides how many rows exist and
 * getItemViewType marks the footer row. onCreateViewHolder inflates the matching layout and
 * onBindViewHolder fills it. A click on either a comment or the footer goes to
 * OnCommentListener.onCommentItemClicked. Callers supply the list through setData and can set
 * isShowAllDatas to show every comment with no footer.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronor.waimai.R;
import com.dorronor.waimai.model.HomeSameCityInfoRecommend;
import com.dorronor.waimai.widget.UICommentTextView;

import java.util.List;

public class HomeItemCommentsRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<HomeSameCityInfoRecommend.ItemsBean.CommentItemsBean> mData;
    private Context mContext;
    /**
     * Setting this does nothing by itself; getItemCount and getItemViewType read it when the list
     * is next laid out or notified.
     */
    public boolean isShowAllDatas = false;
    private int limitShowCount = 2;
    private OnCommentListener onCommentListener;
    public static final int TYPE_FOOTER_VIEW = 1;

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    public List<HomeSameCityInfoRecommend.ItemsBean.CommentItemsBean> getCurrentData() {
        return mData;
    }

    public HomeItemCommentsRvAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_sameinfo_comment_footview, parent, false);
            return new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_sameinfo_comment_item, parent, false);
            return new HeadlineCommentViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder == null) return;
        if (holder instanceof HeadlineCommentViewHolder) {
            HeadlineCommentViewHolder headlineCommentViewHolder = (HeadlineCommentViewHolder) holder;
            // Comment rows use the same index in mData as their position, since the footer only
            // ever comes after them.
            HomeSameCityInfoRecommend.ItemsBean.CommentItemsBean bean = mData.get(position);
            headlineCommentViewHolder.uiCommentTextView.setTextContent(bean.nickname, bean.content);
            headlineCommentViewHolder.uiCommentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCommentListener.onCommentItemClicked();
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.tvSeeMore.setVisibility(View.VISIBLE);
            footerViewHolder.tvSeeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCommentListener.onCommentItemClicked();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Worked example with limitShowCount 2: null data gives 0 rows, and 1 or 2 comments give 1
        // or 2 rows with no footer. With 5 comments there are 3 rows (two comments plus the
        // footer), unless isShowAllDatas is set, which gives all 5.
        if (mData == null) {
            return 0;
        } else {
            if (mData.size() < limitShowCount || mData.size() == limitShowCount) {
                return mData.size();
            } else {
                if (mData.size() > limitShowCount) {
                    if (isShowAllDatas) {
                        return mData.size();
                    }
                    return limitShowCount + 1;//这里包含了查看更多
                } else {
                    return 0;
                }
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // With the list collapsed, the third row (position 2) is the footer; every other row
        // returns the default type 0 and so becomes a comment row in onCreateViewHolder.
        if (!isShowAllDatas && position + 1 == 3) { //这里会错位
            return TYPE_FOOTER_VIEW;
        }
        return super.getItemViewType(position);
    }


    /**
     * Replaces the list reference and redraws every row; the list is held rather than copied, so
     * getCurrentData returns that same object.
     */
    public void setData(List<HomeSameCityInfoRecommend.ItemsBean.CommentItemsBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    /**
     * Of these two callbacks, this adapter calls only onCommentItemClicked, and it does so from
     * both row types.
     */
    public interface OnCommentListener {
        void onComment(String content, String userName, HomeItemCommentsRvAdapter adapter, int position);

        void onCommentItemClicked();
    }

    /**
     * Holds one comment row; ButterKnife.bind fills uiCommentTextView from the inflated view.
     */
    class HeadlineCommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ui_comment_text_view)
        UICommentTextView uiCommentTextView;

        public HeadlineCommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_see_more)
        TextView tvSeeMore;

        public FooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
