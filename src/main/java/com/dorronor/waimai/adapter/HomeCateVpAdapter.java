/*
 * Splits a module's categories into pages of two rows each and shows each page as its own grid.
 * setData cuts the list into chunks of columnCount * 2 items and stores the module's text color.
 * instantiateItem then builds a RecyclerView with a HomeCateAdapter for the chunk at that
 * position. Cell width is the screen width divided by columnCount. Clicks from any page go to the
 * listener set through setOnCateClickListener. Neither setData nor clearData calls
 * notifyDataSetChanged, so the caller must do so for the pager to pick up the new pages.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.dorronor.common.listener.BaseListener;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.Module3Bean;

import java.util.ArrayList;
import java.util.List;

public class HomeCateVpAdapter extends PagerAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<List<Module3Bean.ContentBean>> pageData;
    private final int columnCount;
    private final float columnWidth;
    private BaseListener<Module3Bean.ContentBean> listener;
    private String mTextColor;

    public HomeCateVpAdapter(Context context, int columnCount) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.columnCount = columnCount;
        pageData = new ArrayList<>();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // On a 1080 px wide screen with columnCount 5 this gives 216.0, later cast to 216 px per
        // cell.
        columnWidth = (float) metrics.widthPixels / columnCount;
    }

    public void clearData() {
        pageData.clear();
    }

    public void setData(Module3Bean module3Bean) {

        pageData.clear();
        // Pages are subList views of the module's content, so changes to that list show through to
        // the pages.
        List<List<Module3Bean.ContentBean>> result = buildPageData(module3Bean.getContent());
        // Read when each page is built, so pages created before setData keep the earlier color.
        mTextColor = module3Bean.getColor();
        pageData.addAll(result);
    }

    // 每页两行，按 columnCount * 2 个分页
    private List<List<Module3Bean.ContentBean>> buildPageData(List<Module3Bean.ContentBean> content) {
        List<List<Module3Bean.ContentBean>> result = new ArrayList<>();
        if (content != null && content.size() != 0) {
            // columnCount must be positive; zero makes this division throw. With 5 columns and 23
            // items, 23 / 10 = 2 full pages, and the remainder 3 adds a third.
            int pageCount = content.size() / ((columnCount) * 2);
            if (content.size() % (columnCount * 2) > 0) {
                pageCount++;
            }
            for (int i = 0; i < pageCount; i++) {
                // Every page except the last holds exactly columnCount * 2 items; the last runs to
                // the end of the list. For 23 items and 5 columns the pages are [0,10), [10,20)
                // and [20,23).
                if (i < pageCount - 1) {
                    result.add(content.subList(columnCount * 2 * i, (i + 1) * columnCount * 2));
                } else {
                    result.add(content.subList(columnCount * 2 * i, content.size()));
                }
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return pageData.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.vp_item_cate_layout, container, false);
        // A grid of columnCount spans, so each page lays out as two rows for a full chunk.
        recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
        // Turning off nested scrolling keeps the page grid from taking scroll gestures meant for
        // the pager or the screen around it.
        recyclerView.setNestedScrollingEnabled(false);
        HomeCateAdapter adapter = new HomeCateAdapter(context, (int) columnWidth, mTextColor);
        adapter.setOnItemClickListener((position1, item) -> {
            if (this.listener != null) {
                // Always passes 0 as the position; only the clicked item identifies the category.
                listener.onItemClick(0, item);
            }
        });
        adapter.addData(pageData.get(position));
        recyclerView.setAdapter(adapter);

        container.addView(recyclerView);
        return recyclerView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the RecyclerView returned by instantiateItem, so removing it frees that
        // page.
        container.removeView((View) object);
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Identity works because instantiateItem returns the same view it adds.
        return view == o;
    }

    public void setOnCateClickListener(BaseListener<Module3Bean.ContentBean> listener) {
        this.listener = listener;
    }
}
