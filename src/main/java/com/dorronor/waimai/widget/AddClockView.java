/*
 * A clock-setup panel. It inflates a layout with a time picker, a five-column grid of weekday
 * labels, and cancel/finish buttons. Today's weekday is preselected when its cell is bound, and
 * tapping a cell toggles its index string in the shared mSelectedWeek list. Finish packs the
 * picked hour, a two-digit minute and that list into a ClockBean for the listener, while cancel
 * only notifies it. Without a listener, both buttons do nothing.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.common.adapter.BaseViewHolder;
import com.dorronor.waimai.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 添加闹钟选择时间和周期的控件
 */

public class AddClockView extends FrameLayout {

    /**
     * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK minus one, because Calendar.SUNDAY is 1.
     */
    public static final String[] weeks = {"周日","周一","周二","周三","周四","周五","周六"};

    private MyTimePicker mTimePick;
    private RecyclerView mRvWeek;
    private TextView mTvCancel;
    private TextView mTvFinished;
    private Context mContext;
    private View mView;
    private int weekNum;
    /**
     * Holds selected positions as strings in tap order, for example "0" for Sunday. The adapter
     * writes to it, and the finish handler hands it out.
     */
    private List<String> mSelectedWeek;

    public AddClockView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public AddClockView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AddClockView(@NonNull Context context, @Nullable AttributeSet attrs,
                        @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public AddClockView(@NonNull Context context, @Nullable AttributeSet attrs,
                        @AttrRes int defStyleAttr,
                        @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // The layout is inflated without being attached, and is added as a child only at the end
        // of init.
        mView = LayoutInflater.from(context).inflate(R.layout.add_clock_view, this, false);

        //获取当前时间
        Calendar mCalendar = Calendar.getInstance();
        mSelectedWeek = new ArrayList<>();
        weekNum = mCalendar.get(Calendar.DAY_OF_WEEK); //获取今天是星期几, 从1开始
        mTimePick = mView.findViewById(R.id.mTimePick);
        mRvWeek = mView.findViewById(R.id.mRvWeek);
        mTvCancel = mView.findViewById(R.id.tv_cancel);
        mTvFinished = mView.findViewById(R.id.tv_finished);

        // Five columns put the seven days into two rows: five, then two.
        mRvWeek.setLayoutManager(new GridLayoutManager(context, 5));
        MyWeekAdapter adapter = new MyWeekAdapter(context, weekNum);
        adapter.setData(weeks);
        int dp12 = context.getResources().getDimensionPixelSize(R.dimen.dp_12);
        MyGridRvDecoration dividerItemDecoration = new MyGridRvDecoration(dp12, mRvWeek);
        mRvWeek.addItemDecoration(dividerItemDecoration);
        mRvWeek.setAdapter(adapter);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DiancanTipItemView);
        typedArray.recycle();

        mTvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionListener != null) {
                    onActionListener.onCancelClicked();
                }
            }
        });
        mTvFinished.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionListener != null) {
                    ClockBean clockBean = new ClockBean();
                    clockBean.hour = mTimePick.getCurrentHour();
                    String mMinute;
                    // Only the minute is zero-padded, so 5 becomes "05" and 30 stays "30". The
                    // hour stays an int.
                    boolean time = mTimePick.getCurrentMinute() < 10;
                    if (time) {
                        mMinute = mTimePick.getCurrentMinute() + "";
                        mMinute = "0" + mMinute;
                    } else {
                        mMinute = mTimePick.getCurrentMinute() + "";
                    }
                    clockBean.minute = mMinute;
                    // The bean holds the same list object, so later taps on weekdays still change
                    // its contents.
                    clockBean.allSelectedWeekPosi = mSelectedWeek;
                    onActionListener.onFinishClicked(clockBean);
                }
            }
        });
        addView(mView);
    }

    /**
     * 闹钟信息
     */
    public static class ClockBean {
        public int hour;//小时
        public String minute;//分钟
        public List<String> allSelectedWeekPosi;//选中的日期列表

    }

    class MyWeekAdapter extends BaseRvAdapter<String> {

        private int defWeekNum;//用来判断显示默认日期（今天）；

        public MyWeekAdapter(Context context, int def) {
            super(context);
            // Shifts DAY_OF_WEEK (1 to 7) to an adapter position (0 to 6). A Monday, value 2,
            // therefore selects position 1, "周一".
            defWeekNum = def - 1;
        }


        @Override
        public void onBindViewHolder(BaseViewHolder holder, final int position) {
            final TextView tvWeek = (TextView) holder.itemView;
            tvWeek.setText(data.get(position));
            // Today's cell is shown as selected and its position is recorded when it is bound.
            if(position == defWeekNum) {
                tvWeek.setSelected(true);
                mSelectedWeek.add("" + position);
            }

            tvWeek.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions are compared as strings with equals, and remove(Object) drops the
                    // first matching entry.
                    if (mSelectedWeek.contains("" + position)) { //包含就移除
                        tvWeek.setSelected(false);
                        mSelectedWeek.remove("" + position);
                    } else { //不包含就添加
                        tvWeek.setSelected(true);
                        mSelectedWeek.add("" + position);
                    }
                }
            });
        }

        /**
         * Null or empty input leaves the current items unchanged. Otherwise the items are replaced
         * and the list is refreshed.
         */
        public void setData(String... datas) {
            List<String> mDatas = new ArrayList<>();
            if (datas != null) {
                for (int i = 0; i < datas.length; i++) {
                    mDatas.add(datas[i]);
                }
            }
            if (mDatas.size() > 0) {
                data.clear();
                addData(mDatas);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getLayoutResourceId(int viewType) {
            // The layout's root must be a TextView, because onBindViewHolder casts itemView to it.
            return R.layout.week_item_view;
        }
    }

    //------ 提供暴露出去的接口 ------//
    public OnActionListener onActionListener;

    /**
     * 设置回调(暴露的接口)
     */
    public void setOnActionListener(OnActionListener listener) {
        // Passing null turns the buttons into no-ops, because both click handlers check for null.
        onActionListener = listener;
    }

    /**
     * Both callbacks come from button click handlers, so they run on the UI thread.
     */
    public interface OnActionListener {
        public void onCancelClicked();

        public void onFinishClicked(ClockBean clockBean);
    }
}
