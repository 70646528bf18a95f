/*
 * Keeps the full list of recommended shops and feeds the base adapter one page of three at a time.
 * setTotalData resets to the first page, and nextPage moves forward and wraps back to the start.
 * Each row shows a logo, a title, an optional score and a distance, and reports clicks to the
 * shared listener.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.HotSearchData;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页的推荐商家：每次显示一页（3 家），“换一批”循环显示下一页
 */
public class RecommendShopCycleAdapter extends BaseRvAdapter<HotSearchData.ShopInfo> {

    private static final int PAGE_SIZE = 3;

    private final List<HotSearchData.ShopInfo> totalData = new ArrayList<>();
    private int page = 0;

    public RecommendShopCycleAdapter(Context context) {
        super(context);
    }

    public void setTotalData(List<HotSearchData.ShopInfo> shops) {
        totalData.clear();
        if (shops != null) {
            totalData.addAll(shops);
        }
        page = 0;
        showPage();
    }

    /**
     * 换一批：显示下一页，最后一页之后回到第一页
     */
    public void nextPage() {
        // Three or fewer shops fit on a single page, so paging does nothing.
        if (totalData.size() <= PAGE_SIZE) {
            return;
        }
        // Ceiling division: 7 shops give (7 + 2) / 3 = 3 pages, so page cycles 0, 1, 2, 0, and
        // page 2 holds only the seventh shop.
        int pageCount = (totalData.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        page = (page + 1) % pageCount;
        showPage();
        notifyDataSetChanged();
    }

    private void showPage() {
        clearData();
        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, totalData.size());
        if (start < end) {
            // The page is copied out of the subList view because a later totalData.clear() would
            // invalidate a view held by the base adapter; the start < end check skips an empty
            // list.
            addData(new ArrayList<>(totalData.subList(start, end)));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        HotSearchData.ShopInfo shop = data.get(position);
        Utils.LoadRoundPicture(context, shop.getLogo(), (ImageView) holder.getView(R.id.iv_logo));
        holder.setText(shop.getTitle(), R.id.tv_title);
        // A row with no score hides the score view instead of showing the format string with an
        // empty value.
        if (TextUtils.isEmpty(shop.getScore())) {
            holder.setVisibility(View.GONE, R.id.tv_score);
        } else {
            holder.setVisibility(View.VISIBLE, R.id.tv_score);
            holder.setText(context.getString(R.string.recommend_shop_score_format, shop.getScore()), R.id.tv_score);
        }
        holder.setText(shop.getJuli_label(), R.id.tv_distance);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position, shop);
            }
        });
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        return R.layout.item_recommend_shop_cycle;
    }
}
