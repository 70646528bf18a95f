/*
 * Supplies a list of label strings to an AdapterView, one inflated row per string, with at most
 * one row marked selected. Both setData and setPosition store their value and then call
 * notifyDataSetChanged so the list redraws.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorronor.waimai.R;

import java.util.List;

public class LabelAdapter extends BaseAdapter {
    private List<String> data;
    private Context context;
    private LayoutInflater inflater;
    private int selectPosition;
    /**
     * Index of the selected row. The starting value -1 matches no position, so nothing is selected
     * until setPosition is called.
     */
    private int checkItemPosition = -1;

    public LabelAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested before setData.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setPosition(int position) {
        this.checkItemPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LabelViewHolder labelViewHolder;
        // Recycled rows carry their holder in the view tag, so findViewById runs only when a row
        // is first inflated.
        if (convertView == null) {
            labelViewHolder = new LabelViewHolder();
            convertView = inflater.inflate(R.layout.adapter_label_item, parent, false);
            labelViewHolder.tvLabel = convertView.findViewById(R.id.tv_label);
            convertView.setTag(labelViewHolder);
        } else {
            labelViewHolder = (LabelViewHolder) convertView.getTag();
        }
        labelViewHolder.tvLabel.setText(data.get(position));
        // Selection is set in both branches on every bind because a recycled row may still hold
        // the selected state of the position it showed before.
        if (position == checkItemPosition) {
            labelViewHolder.tvLabel.setSelected(true);
        } else {
            labelViewHolder.tvLabel.setSelected(false);
        }
        return convertView;
    }

    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public class LabelViewHolder {
        TextView tvLabel;
    }
}
