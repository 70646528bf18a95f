/*
 * Shows one row per product specification: the key as a label and its values as single-choice tags
 * laid out three to a row. Binding a row preselects the value recorded for it in itemMap,
 * defaulting to the first. selectTag records that choice in itemMap, valMap and keyMap and calls
 * the listener. Tag clicks route through selectTag and may notify the listener a second time. The
 * TagFlowLayout select callback stores how many tags the row has selected in map, which is the map
 * handed to the listener. Callers read the chosen key/value pairs through getKeyMap and getValMap,
 * both indexed by row position.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronor.common.model.Data_WaiMai_ShopDetail;
import com.dorronor.common.utils.LogUtil;
import com.dorronor.waimai.R;
import com.liaoinstan.springview.utils.DensityUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * 商品规格适配器
 */
public class GoodsCardGuiGeAdapter extends RecyclerView.Adapter<GoodsCardGuiGeAdapter.MyViewHolder> {

    /**
     * 存储item选中过的值
     */
    SparseArray<Integer> map = new SparseArray<>();
    /**
     * Row position to the index of the value last chosen in that row, read back on rebind so a
     * recycled row keeps its choice.
     */
    SparseArray<Integer> itemMap = new SparseArray<>();
    /**
     * Row position to the text of the chosen value, filled only by selectTag.
     */
    SparseArray<String> valMap = new SparseArray<>();
    SparseArray<String> keyMap = new SparseArray<>();
    private List<Data_WaiMai_ShopDetail.DetailEntity.SpecificationEntity> specification;
    private TagAdapter<String> mAdapter;
    private LayoutInflater layoutInflater;
    /**
     * Fixed pixel width given to every tag view, so three tags line up per row.
     */
    private int minWidth = 0;
    private Context mContext;
    private OnSelectListener selectListener;

    public GoodsCardGuiGeAdapter(Context mContext, int minWidth) {
        this.mContext = mContext;
        this.minWidth = minWidth;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(layoutInflater.inflate(R.layout.adapter_goodscard_attrview, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        int position = i;

        holder.tvAttr.setText(specification.get(position).key);
        // mAdapter is replaced on every bind and is used right below for this row only, so it
        // always refers to the row being bound at that moment.
        holder.tflAttr.setAdapter(mAdapter = new TagAdapter<String>(specification.get(position).val) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) layoutInflater.inflate(R.layout.adapter_guige_dialog_item, holder.tflAttr, false);
                // Marks this row as having tags once any tag view is built; the select callback
                // below later overwrites it with the selected count.
                map.put(i, 1);
                tv.setText(s);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                layoutParams.width = minWidth;

                // Column within a three-wide grid: positions 1, 2, 4, 5… get an 8dp left gap, and
                // only the first column does not. For position 4, 4 % 3 = 1, so it gets the left
                // margin.
                int i = position % 3;
                if (i == 2 || i == 1) {
                    layoutParams.leftMargin = DensityUtil.dip2px(mContext, 8);
                }
                // Positions 3 and up are on the second line or later, so they get an 8dp top gap;
                // for position 4 both margins apply, for position 0 neither does.
                if (position > 2) {
                    layoutParams.topMargin = DensityUtil.dip2px(mContext, 8);
                }

                tv.setLayoutParams(layoutParams);
                return tv;
            }

        });

        // Rows with no values are left unselected; otherwise the stored index, or 0 the first
        // time, is both shown as selected and written through selectTag.
        if (specification.get(i).val != null && specification.get(i).val.length > 0) {
            Integer integer = itemMap.get(i) == null ? 0 : itemMap.get(i);
            mAdapter.setSelectedList(integer);
            selectTag(i, integer);
        }

        // The row index i is captured from the bind call, so a click is recorded against the row
        // this holder was last bound to.
        holder.tflAttr.setOnTagClickListener((view, pos, parent) -> {
            int position1 = pos;
            int position2 = i;
            selectTag(position2, position1);
            if (selectListener != null && map.size() > 0) {
                LogUtil.i("setOnTagClickListener--->position=" + position2);
                selectListener.onSelected(map);
            }

            return true;
        });

        // Stores the number of currently selected tags for this row, which becomes 0 if the layout
        // lets the user deselect.
        holder.tflAttr.setOnSelectListener(selectPosSet -> map.put(i, selectPosSet.size()));
    }

    /**
     * Calls selectListener without a null check, so setOnSelectListener must be called before any
     * row with values is bound. Throws if pos is past the end of the row's values.
     */
    private void selectTag(int position, int pos) {
        itemMap.put(position, pos);
        valMap.put(position, specification.get(position).val[pos]);
        keyMap.put(position, specification.get(position).key);
        selectListener.onSelected(map);
    }

    /**
     * Returns the live map, so it reflects later selections too.
     */
    public SparseArray<String> getValMap() {
        return valMap;
    }

    public SparseArray<String> getKeyMap() {
        return keyMap;
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getItemCount() {
        // specification must be set through setData before the RecyclerView asks for a count.
        return specification.size();
    }

    public void setData(List<Data_WaiMai_ShopDetail.DetailEntity.SpecificationEntity> specification) {
        this.specification = specification;
        notifyDataSetChanged();
    }

    public interface OnSelectListener {
        void onSelected(SparseArray<Integer> map);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_attr)
        TextView tvAttr;
        @BindView(R.id.tfl_attr)
        TagFlowLayout tflAttr;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
