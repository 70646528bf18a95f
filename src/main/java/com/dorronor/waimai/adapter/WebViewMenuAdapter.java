/*
 * Shows category entries in a grid. Each cell is forced to a fixed width and shows a banner loaded
 * with Glide and a title; a click passes the position and the item to the base adapter's listener.
 * setData replaces the whole list and redraws it. Binding sets the title colour, then a top margin
 * that is zero only for the first row.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.mall.model.HpCategoryBean;
import com.dorronor.waimai.R;

import java.util.ArrayList;

public class WebViewMenuAdapter extends BaseRvAdapter<HpCategoryBean.ContentBean> {

    private String textColor;
    private static final String TAG = "jyw";
    private int columnCount;

    private final int cateWidth;

    private String mType;

    /**
     * cateWidth is in pixels and becomes every cell's layout width. columnCount must not be zero,
     * since onBindViewHolder divides the position by it.
     */
    public WebViewMenuAdapter(Context context,int cateWidth, String textColor,int columnCount, String type) {
        super(context);
        this.cateWidth = cateWidth;
        this.textColor = textColor;
        this.columnCount = columnCount;
        this.mType = type;
    }

    /**
     * data is cleared before addData so the new list replaces the old one instead of being
     * appended; notifyDataSetChanged then redraws every cell.
     */
    public void setData(ArrayList<HpCategoryBean.ContentBean> list) {
        //替换已有数据
        data.clear();
        addData(list);
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // The width is set once, when the holder is created; recycled holders keep it, so every
        // cell shares cateWidth.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) baseViewHolder.itemView.getLayoutParams();
        layoutParams.width = cateWidth;
        baseViewHolder.itemView.setLayoutParams(layoutParams);
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        final HpCategoryBean.ContentBean data = this.data.get(position);
        Log.d(TAG, "onBindViewHolder: 当前的图片 == " + data.getBanner());
        // DiskCacheStrategy.RESOURCE caches the decoded image on disk, and dontTransform tells
        // Glide to apply no transformation.
        Glide.with(context).load(data.getBanner()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontTransform()).into((ImageView) holder.getView(R.id.iv_cate));
        holder.setText(data.getTitle(),R.id.tv_cate_name);
        // textColor is given without the "#", e.g. "ff0000" is parsed as "#ff0000".
        // Color.parseColor throws on malformed input, and the catch falls back to a fixed grey.
        if (!TextUtils.isEmpty(textColor)) {
            try {
                ((TextView)holder.getView(R.id.tv_cate_name)).setTextColor(Color.parseColor("#" +textColor));
            }catch (Exception e){
                ((TextView)holder.getView(R.id.tv_cate_name)).setTextColor(Color.parseColor("#333333"));
            }
        }

        // With type "six", positions 0 to 4 (the first five items) get one colour and every other
        // item gets another. This step runs after the textColor step, so its colour is the one the
        // title ends with.
        if (mType.equals("six") && position <= 4) {
            ((TextView)holder.getView(R.id.tv_cate_name)).setTextColor(Color.parseColor("#222222"));
        } else {
            ((TextView)holder.getView(R.id.tv_cate_name)).setTextColor(Color.parseColor("#666666"));
        }

        // position is captured when the row is bound. The null check covers the case where no
        // listener has been set.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(position, data);
            }
        });

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

        // Integer division gives the row index. With columnCount 4, positions 0 to 3 are row 0 and
        // get no margin, while position 5 is row 1 and gets 10dp converted to pixels for the
        // screen density.
        if (position / columnCount == 0) {
            layoutParams.topMargin = 0;
        } else {
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 10f , context.getResources().getDisplayMetrics());
        }
        // Both branches set topMargin, so a recycled view never keeps a margin left over from
        // another row.
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        return R.layout.list_item_home_cate_layout;
    }
}
