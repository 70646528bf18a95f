/*
 * Shows at most four quick-filter entries as text views. Each view's selected state comes from
 * FilterBean's static isSelected check, keyed by the entry's key and value, so the selection is
 * kept outside the adapter. A click passes the key and value to FilterBean.addSelector. It then
 * calls notifyDataSetChanged so every visible row re-reads its selected state, and passes the
 * entry to the registered listener if one is set.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.mall.model.HpShopBean;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.FilterBean;

import java.util.ArrayList;
import java.util.List;

public class MyThreeMenuAdapter extends BaseRvAdapter<HpShopBean.QuickFilterBean.ContentBean> {
    private static final String TAG = "jyw";
    private Context mContext;
    public MyThreeMenuAdapter.OnItemClickListener onItemClickListener;

    private List<String> allSelector = new ArrayList<>();

    public MyThreeMenuAdapter(Context context) {
        super(context);
        mContext = context;
        allSelector.clear();
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        return R.layout.threemenu_item_view;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder: 三级菜单适配器绑定数据...");
        // The row layout's root view must itself be a TextView, or this cast throws
        // ClassCastException.
        final TextView tvMenu = (TextView) holder.itemView;
        final HpShopBean.QuickFilterBean.ContentBean cateBean = data.get(position);
        tvMenu.setText(cateBean.getTitle());

        // Selection is recomputed on every bind, so a recycled view never keeps the state of the
        // entry it showed before.
        if (FilterBean.isSelected(cateBean.getKey(), cateBean.getVal())) {
            tvMenu.setSelected(true);
        } else {
            tvMenu.setSelected(false);
        }

        tvMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 点击了三级菜单..."+cateBean.getKey());
                if (FilterBean.isSelected(cateBean.getKey(), cateBean.getVal())) {
                    tvMenu.setSelected(false);
                } else {
                    tvMenu.setSelected(false);
                }
                FilterBean.addSelector(cateBean.getKey(), cateBean.getVal());
                notifyDataSetChanged();
                // The listener is optional; with none set, a click still updates FilterBean and
                // redraws the rows.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClicked(cateBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        }
        // Caps the list at four rows: with six entries this returns 4, and the entries at index 4
        // and 5 are never bound.
        if (data.size() >4) {
            return 4;
        }
        return data.size();
    }

    public void setData(List<HpShopBean.QuickFilterBean.ContentBean> list){
        // A null or empty list is ignored and the old entries stay shown, so this method cannot
        // empty the menu.
        if(list != null && list.size() > 0){
            this.data.clear();
            addData(list);
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(HpShopBean.QuickFilterBean.ContentBean cateBean);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
