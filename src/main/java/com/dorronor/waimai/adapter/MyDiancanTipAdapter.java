/*
 * Lists meal-order reminders in two modes switched by setStatus. In normal mode an extra add row
 * follows the reminders, so getItemCount is data.size() + 1 and getItemViewType treats any
 * position at or past data.size() as that row; edit mode drops it and shows delete buttons instead
 * of switches. Every tap is reported through one OnDiancanTipListener callback with an action
 * code, and the adapter itself does not change the data or a reminder's status.
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.view.View;

import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.RemindListBean;
import com.dorronor.waimai.widget.AddClockView;

import java.util.ArrayList;
import java.util.List;

/**
 * 点餐提醒列表：每条显示时间、重复的星期和开关，编辑状态下显示删除按钮；普通状态下最后一行是“添加提醒”。
 */
public class MyDiancanTipAdapter extends MyBaseRvAdapter<RemindListBean.DataBean.ItemsBean> {

    /** 普通状态 */
    public static final int normalStatus = 0;
    /** 编辑状态 */
    public static final int editStatus = 1;

    /** 点击“添加提醒” */
    public static final int ADD_TIPS = 18;
    /** 删除一条提醒 */
    public static final int DIANCAN_TIP_DELETE = 19;
    /** 开启 / 关闭一条提醒 */
    public static final int DIANCAN_TIP_OPEN = 20;

    private static final int VIEW_TYPE_TIP = 0x12;
    private static final int VIEW_TYPE_ADD = 0x13;

    /**
     * Expected to be normalStatus or editStatus; any other value behaves like normal mode.
     */
    private int status = normalStatus;
    private OnDiancanTipListener onDiancanTipListener;

    public interface OnDiancanTipListener {
        /**
         * @param actionType ADD_TIPS / DIANCAN_TIP_DELETE / DIANCAN_TIP_OPEN
         * @param bean       操作的提醒，添加时为 null
         */
        void onAction(int actionType, RemindListBean.DataBean.ItemsBean bean);
    }

    public MyDiancanTipAdapter(Context context) {
        super(context);
    }

    /**
     * Redraws every row, since the row count, the add row and each row's buttons all depend on it.
     */
    public void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    public void setOnDiancanTipListener(OnDiancanTipListener onDiancanTipListener) {
        this.onDiancanTipListener = onDiancanTipListener;
    }

    @Override
    public int getItemCount() {
        return status == editStatus ? data.size() : data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? VIEW_TYPE_TIP : VIEW_TYPE_ADD;
    }

    @Override
    public int getLayoutResourceId(int viewType) {
        return viewType == VIEW_TYPE_TIP ? R.layout.item_diancan_tip : R.layout.item_diancan_tip_add;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_ADD) {
            holder.itemView.setOnClickListener(v -> {
                if (onDiancanTipListener != null) {
                    onDiancanTipListener.onAction(ADD_TIPS, null);
                }
            });
            return;
        }
        // The add row only ever comes last, so a tip row's position is also its data index.
        bandData(holder, data.get(position), position);
    }

    @Override
    public void bandData(BaseViewHolder holder, RemindListBean.DataBean.ItemsBean itemData, int position) {
        holder.setText(formatTime(itemData.remind_time), R.id.tv_clock_time);
        holder.setText(formatWeeks(itemData.remind_week), R.id.tv_clock_days);
        boolean isEdit = status == editStatus;
        // Delete and the switch are mutually exclusive: edit mode shows only delete, normal mode
        // only the switch.
        holder.setVisibility(isEdit ? View.VISIBLE : View.GONE, R.id.tv_delete);
        holder.setVisibility(isEdit ? View.GONE : View.VISIBLE, R.id.tv_switch);
        // "1" 为开启
        boolean isOpen = "1".equals(itemData.status);
        holder.getView(R.id.tv_switch).setSelected(isOpen);
        holder.setText(isOpen ? R.string.diancan_tip_opened : R.string.diancan_tip_closed, R.id.tv_switch);
        // The switch only reports the tap; its shown state changes after the item's status changes
        // and the row is rebound.
        holder.setOnClickListener(R.id.tv_switch, v -> {
            if (onDiancanTipListener != null) {
                onDiancanTipListener.onAction(DIANCAN_TIP_OPEN, itemData);
            }
        });
        holder.setOnClickListener(R.id.tv_delete, v -> {
            if (onDiancanTipListener != null) {
                onDiancanTipListener.onAction(DIANCAN_TIP_DELETE, itemData);
            }
        });
        // Clears any row-level click so only the switch and delete react on a tip row.
        holder.itemView.setOnClickListener(null);
    }

    /**
     * "8:5" → "08:05"
     */
    private static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        // Example: "9:30:00" splits into three parts and gives "09:30"; input with no colon is
        // returned unchanged.
        String[] parts = time.split(":");
        if (parts.length < 2) {
            return time;
        }
        return String.format("%02d:%02d", Utils.parseInt(parts[0].trim()), Utils.parseInt(parts[1].trim()));
    }

    /**
     * 星期下标（0 周日 … 6 周六）→ "周一 周三"，七天都选时为“每天”
     */
    private String formatWeeks(List<String> weeks) {
        // No days at all means a one-time reminder.
        if (weeks == null || weeks.isEmpty()) {
            return mContext.getString(R.string.diancan_tip_once);
        }
        List<Integer> days = new ArrayList<>();
        // Indices outside AddClockView.weeks and repeats are dropped, so with seven names
        // ["1","1","9"] keeps only 1.
        for (String week : weeks) {
            int day = Utils.parseInt(week);
            if (day >= 0 && day < AddClockView.weeks.length && !days.contains(day)) {
                days.add(day);
            }
        }
        // Counted after removing repeats, so every valid index present gives the every-day text.
        if (days.size() == AddClockView.weeks.length) {
            return mContext.getString(R.string.diancan_tip_every_day);
        }
        // 周一在前，周日在最后
        days.sort((a, b) -> Integer.compare((a + 6) % 7, (b + 6) % 7));
        StringBuilder builder = new StringBuilder();
        for (int day : days) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(AddClockView.weeks[day]);
        }
        return builder.toString();
    }
}
