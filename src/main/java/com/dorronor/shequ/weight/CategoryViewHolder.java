/*
 * Holder for category header rows: it finds the title and "more" views once at construction, then
 * each bind shows the category title and makes a tap on "more" toast that title.
 */
package com.dorronor.shequ.weight;

import android.view.View;
import android.widget.TextView;

import com.dorronor.common.utils.ToastUtil;
import com.dorronor.waimai.R;

class CategoryViewHolder extends BetterViewHolder {

    private TextView titleText;
    private TextView tvMore;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.tv_home_title);
        tvMore = itemView.findViewById(R.id.tv_more);
    }

    @Override
    public void bindItem(Visitable item) {
        // Assumes the item is a Category; any other Visitable passed here throws
        // ClassCastException.
        final Category category = (Category) item;
        titleText.setText(category.title);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(category.title);
            }
        });
    }
}
