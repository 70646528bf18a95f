/*
 * Dialog anchored to the bottom at full width, listing phone numbers with a cancel row after them.
 * The constructor copies the numbers into its own list and treats null as empty, so the list may
 * hold no numbers. A tap first dismisses the dialog, then dials only when the row is a number.
 * setContentView runs before ButterKnife.bind so the bound list view exists.
 */
package com.dorronor.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.ListViewForScrollView;
import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话号码列表对话框：列出多个号码，点击一个拨打，最后一行取消
 */
public class PhoneDialog extends Dialog {

    /**
     * Assigned by ButterKnife.bind in onCreate and null before that.
     */
    @BindView(R.id.Listview)
    ListViewForScrollView mlistview;

    private final Context context;
    private final List<String> phones = new ArrayList<>();

    public PhoneDialog(Context context, List<String> phones) {
        super(context, R.style.Dialog);
        this.context = context;
        if (phones != null) {
            this.phones.addAll(phones);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_phone_list);
        ButterKnife.bind(this);
        Window window = getWindow();
        // getWindow can return null, and then the default size and position are kept.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
        mlistview.setAdapter(new PhoneAdapter());
        mlistview.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            // With two numbers, positions 0 and 1 dial, and position 2 is the cancel row, which
            // fails this test.
            if (position < phones.size()) {
                Utils.dialPhone(context, phones.get(position));
            }
        });
    }

    private class PhoneAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The extra row is the cancel entry, present even when there are no numbers.
            return phones.size() + 1;
        }

        @Override
        public String getItem(int position) {
            return position < phones.size() ? phones.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when recycled, so text and colour are set on every call. A row that
            // showed cancel can therefore show a number again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_phone_number, parent, false);
            }
            TextView tvPhone = convertView.findViewById(R.id.tv_phone);
            if (position < phones.size()) {
                tvPhone.setText(phones.get(position));
                tvPhone.setTextColor(0xFF333333);
            } else {
                tvPhone.setText(R.string.取消);
                tvPhone.setTextColor(0xFF999999);
            }
            return convertView;
        }
    }
}
