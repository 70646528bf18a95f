/*
 * Shows a bottom wheel picker over a list of strings, with a header that tracks the current
 * choice. The header is set from the picker's selection when the view is created and updated on
 * each scroll. The confirm button reads the selection, closes the dialog and passes the text to
 * the listener when there is one.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.widget.PickerView;
import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部滚轮选择对话框（如选择送达时间）：上方显示当前选中项，“确定”回调选中的文字
 */
public class PickerViewDialog extends Dialog {

    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.pickerview)
    PickerView pickerView;
    @BindView(R.id.tv_determine)
    TextView tvDetermine;

    /**
     * The constructor copies the given list into this one, so later changes to the caller's list
     * do not reach the picker, and a null list becomes an empty one.
     */
    private final List<String> data = new ArrayList<>();
    private OnDetermineListener onDetermineListener;

    public interface OnDetermineListener {
        void onDetermine(String selected);
    }

    public PickerViewDialog(Context context, List<String> data) {
        super(context, R.style.Dialog);
        if (data != null) {
            this.data.addAll(data);
        }
    }

    public void setOnDetermineListener(OnDetermineListener onDetermineListener) {
        this.onDetermineListener = onDetermineListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_picker_view);
        ButterKnife.bind(this);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
        pickerView.setData(data);
        // Shows the picker's starting selection before the user scrolls.
        tvTime.setText(pickerView.getSelectedText());
        pickerView.setOnSelectListener(text -> tvTime.setText(text));
    }

    @OnClick(R.id.tv_determine)
    public void onClick() {
        // Read before dismiss so the value is taken while the picker is still live; a null
        // selection closes the dialog without calling the listener.
        String selected = pickerView.getSelectedText();
        dismiss();
        if (onDetermineListener != null && selected != null) {
            onDetermineListener.onDetermine(selected);
        }
    }
}
