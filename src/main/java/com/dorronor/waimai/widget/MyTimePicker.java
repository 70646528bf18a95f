/*
 * Compound view with two cyclic wheels, one for hours 0–23 and one for minutes 0–59, inflated from
 * a layout. At construction both wheels are preset to the device's current time. The getters read
 * the selected positions back from the wheels.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.contrarywind.view.WheelView;
import com.dorronor.waimai.R;

import java.util.Calendar;

public class MyTimePicker extends LinearLayout {
    private static final String TAG = "MyTimePicker";

    private WheelView mWlHours;
    private WheelView mWlMinutes;
    private View mView;
    private int currentHour, currentMinute;
    private Context mContext;

    public MyTimePicker(Context context) {
        super(context);
        init(context, null);
    }

    public MyTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MyTimePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;

        // Inflated without attaching. The wheels are configured first, and the view is added to
        // this layout only at the end of init.
        mView = LayoutInflater.from(context).inflate(R.layout.time_pick_view, this, false);
        mWlHours = mView.findViewById(R.id.mWlHours);
        mWlMinutes = mView.findViewById(R.id.mWlMinutes);

        // The time is captured once, at construction, and is not refreshed afterwards.
        Calendar calendar = Calendar.getInstance();
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);

        Log.d(TAG, "init: 小时 == " + currentHour + " 分钟== " + currentMinute);


        initHour();
        initMins();
        addView(mView);

    }

    /**
     * 默认显示当前时间
     */
    private void initHour() {
        NumericWheelAdapter adapter = new NumericWheelAdapter(0, 23);
        mWlHours.setAdapter(adapter);
        mWlHours.setCyclic(true);
        // 默认显示当前时间
        mWlHours.setCurrentItem(currentHour);
    }

    /**
     * 默认显示当前时间
     */
    private void initMins() {
        NumericWheelAdapter adapter = new NumericWheelAdapter(0, 59);
        mWlMinutes.setAdapter(adapter);
        mWlMinutes.setCyclic(true);
        // 默认显示当前时间
        mWlMinutes.setCurrentItem(currentMinute);

    }

    /**
     * 获取选中的小时
     */
    public int getCurrentHour() {
        // Overwrites the cached start-up value with the wheel's current index, which equals the
        // hour because the adapter starts at 0.
        currentHour = mWlHours.getCurrentItem();
        return currentHour;
    }


    /**
     * 获取选中的分钟
     */
    public int getCurrentMinute() {
        currentMinute = mWlMinutes.getCurrentItem();
        return currentMinute;
    }


}
