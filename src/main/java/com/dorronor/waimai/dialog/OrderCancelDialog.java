/*
 * Asks for a reason before an order is cancelled or refunded. Preset reasons from a string array
 * are shown as single-choice tags; the chosen one is kept in selectedReason and the tags are
 * redrawn to color it. On the confirm button, the chosen tag and the typed text are joined into
 * one reason; if both are empty a toast is shown and the dialog stays open, otherwise it closes
 * and the reason goes to the listener.
 */
package com.dorronor.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.utils.ToastUtil;
import com.dorronor.waimai.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * 取消订单 / 申请退款的原因对话框：选一个常用原因或填写原因，“确定”回调原因文字
 */
public class OrderCancelDialog extends Dialog {

    @BindView(R.id.flowlayout)
    TagFlowLayout flowlayout;
    @BindView(R.id.et_reason)
    EditText etReason;
    @BindView(R.id.tv_giveup)
    TextView tvGiveup;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.gv_reason)
    GridView gvReason;

    /**
     * Loaded once from resources in the constructor; tag positions reported by the flow layout
     * index straight into this list.
     */
    private final List<String> reasons;
    /**
     * Null while no tag is selected; it holds the text of the tag, not its position.
     */
    private String selectedReason;
    private OnConfirmListener onConfirmListener;

    public interface OnConfirmListener {
        void onConfirm(String reason);
    }

    public OrderCancelDialog(Context context) {
        super(context, R.style.Dialog);
        reasons = Arrays.asList(context.getResources().getStringArray(R.array.order_cancel_reasons));
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_cancel);
        // Binding must come after setContentView, because the bound views exist only once the
        // layout is inflated.
        ButterKnife.bind(this);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
        // 常用原因以流式标签展示，网格只作为无标签时的占位，不显示
        gvReason.setVisibility(View.GONE);
        // At most one tag can be selected, so the selection set passed to onSelected holds zero or
        // one position.
        flowlayout.setMaxSelectCount(1);
        TagAdapter<String> reasonAdapter = new TagAdapter<String>(reasons) {
            @Override
            public View getView(FlowLayout parent, int position, String reason) {
                TextView tv = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.item_order_cancel_reason, parent, false);
                tv.setText(reason);
                // Selection is matched by text, so if the array held the same reason twice, both
                // copies would be colored as selected.
                boolean selected = reason.equals(selectedReason);
                tv.setTextColor(Color.parseColor(selected ? "#FF4D5B" : "#666666"));
                tv.setBackgroundColor(Color.parseColor(selected ? "#FFF0F1" : "#F5F5F5"));
                return tv;
            }
        };
        flowlayout.setAdapter(reasonAdapter);
        flowlayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                if (selectPosSet.isEmpty()) {
                    selectedReason = null;
                    // Clearing the selection list makes the adapter redraw every tag in the
                    // unselected colors.
                    reasonAdapter.setSelectedList();
                } else {
                    // With the limit of one, the first element is the only one.
                    int position = selectPosSet.iterator().next();
                    selectedReason = reasons.get(position);
                    // 重建标签以刷新颜色，并保留选中状态
                    reasonAdapter.setSelectedList(position);
                }
            }
        });
    }

    @OnClick({R.id.tv_giveup, R.id.tv_ok})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_giveup) {
            dismiss();
        } else if (id == R.id.tv_ok) {
            // Trimmed, so input made only of spaces counts as empty.
            String input = etReason.getText().toString().trim();
            String reason;
            // Example: tag "A" and input " B " give "A，B"; tag only gives "A"; input only gives
            // "B"; neither gives an empty reason.
            if (TextUtils.isEmpty(selectedReason)) {
                reason = input;
            } else if (TextUtils.isEmpty(input)) {
                reason = selectedReason;
            } else {
                reason = selectedReason + "，" + input;
            }
            // With no reason the dialog stays open and the listener is not called.
            if (TextUtils.isEmpty(reason)) {
                ToastUtil.show(R.string.order_cancel_reason_empty);
                return;
            }
            dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm(reason);
            }
        }
    }
}
