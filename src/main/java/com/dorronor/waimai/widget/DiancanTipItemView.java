/*
 * Shows one reminder row with a time label and a days label, in one of two layouts. Edit mode
 * shows a delete button and an arrow; otherwise only an open toggle is shown. Two boolean XML
 * attributes choose the layout and the toggle's first selected state, and open or close later
 * change only that selected state. Taps on the toggle or the delete button go to a listener when
 * one is set.
 */
package com.dorronor.waimai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorronor.waimai.R;

public class DiancanTipItemView extends FrameLayout {
    private Context mContext;

    private View mView;

    private ImageView mIvBtnDel;
    private ImageView mIvBtnOpen;
    private ImageView mIvArrow;

    private TextView mTvClockTime;
    private TextView mTvClockDays;

    private boolean isEdit;
    /**
     * Static, so every instance shares one value; each new view overwrites it with its attribute
     * (false if absent), and open or close on any instance changes it for all.
     */
    public static boolean isOpen = true;

    /**
     * 编辑 删除回调接口
     */
    private DiancanTipItemView.OnDiancanTipActionListener onDiancanTipActionListener;

    public DiancanTipItemView(Context context) {
        super(context);
        init(context, null);
    }

    public DiancanTipItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DiancanTipItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public DiancanTipItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        mContext = context;
        // Inflated without attaching, so the root gets layout params from this FrameLayout; the
        // addView at the end of init is what puts it on screen.
        mView = LayoutInflater.from(context).inflate(R.layout.mydiancan_tip_itemview,this,false);

        mIvBtnDel = mView.findViewById(R.id.ivBtnDel);
        mIvBtnOpen = mView.findViewById(R.id.ivBtnOpen);
        mIvArrow = mView.findViewById(R.id.ivArrow);
        mTvClockTime = mView.findViewById(R.id.tvClockTime);
        mTvClockDays = mView.findViewById(R.id.tvClockDays);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DiancanTipItemView);
        // Indices 0 and 1 are the first two entries of the DiancanTipItemView styleable, in
        // declaration order; the TypedArray is recycled only after both reads.
        isEdit = typedArray.getBoolean(0, false);
        isOpen = typedArray.getBoolean(1, false);

        if (isEdit) {
            mIvBtnDel.setVisibility(VISIBLE);
            mIvArrow.setVisibility(VISIBLE);
            mIvBtnOpen.setVisibility(GONE);
        } else {
            mIvBtnDel.setVisibility(GONE);
            mIvArrow.setVisibility(GONE);
            mIvBtnOpen.setVisibility(VISIBLE);
        }
        mIvBtnOpen.setSelected(isOpen);
        typedArray.recycle();

        mIvBtnOpen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that comes before any listener is registered is ignored.
                if (onDiancanTipActionListener != null) {
                    onDiancanTipActionListener.onOpenBtnClicked();
                }
            }
        });

        mIvBtnDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDiancanTipActionListener != null) {
                    onDiancanTipActionListener.onBtnDelClicked();
                }
            }
        });

        addView(mView);

    }

    public void setClockTime(String clockTime){
        mTvClockTime.setText(clockTime);
    }

    public void setClockWeek(String clockWeek){
        mTvClockDays.setText(clockWeek);
    }

    /**
     * Changes only the toggle's selected state, not its visibility, so in edit mode the toggle
     * stays hidden.
     */
    public void open(){
        isOpen = true;
        mIvBtnOpen.setSelected(true);
    }

    public void close(){
        isOpen = false;
        mIvBtnOpen.setSelected(false);
    }

    public void setOnDiancanTipActionListener(OnDiancanTipActionListener onDiancanTipActionListener) {
        this.onDiancanTipActionListener = onDiancanTipActionListener;
    }

    public interface OnDiancanTipActionListener {
        void onBtnDelClicked();

        void onOpenBtnClicked();
    }
}
