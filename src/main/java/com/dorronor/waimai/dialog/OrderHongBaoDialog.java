/*
 * Announces a red packet earned with an order. The text is filled with the count passed to the
 * constructor, and the card pops in with a one-second fade and bounce on show. On dismiss the card
 * shrinks away before the window closes. The submit image forwards to a caller-set OnClickListener
 * and the close image dismisses; both skip taps that Utils.isFastDoubleClick flags. Because
 * dismiss is overridden to animate first, the window actually closes through superDismiss once the
 * exit animation ends or is cancelled.
 */
package com.dorronor.waimai.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.dialog.actionsheet.BaseAnimatorSet;
import com.dorronor.common.dialog.actionsheet.ZoomOutBottomExit;
import com.dorronor.common.utils.LogUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;

public class OrderHongBaoDialog extends Dialog {

    @BindView(R.id.tv_hongbaonum)
    TextView tvHongbaonum;
    @BindView(R.id.rl_hongbao)
    RelativeLayout rlHongbao;
    @BindView(R.id.iv_hongbao)
    ImageView ivHongbao;
    @BindView(R.id.iv_hongbao_submit)
    ImageView ivHongbaoSubmit;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    private String mHongBaoNum;
    private Context context;
    /**
     * Optional; while unset, tapping submit does nothing.
     */
    private OnClickListener listener;

    public OrderHongBaoDialog(Context context, String hongbaoNum) {
        super(context, R.style.Dialog);
        this.context = context;
        this.mHongBaoNum = hongbaoNum;
        LogUtil.i(hongbaoNum);
    }

    @OnClick({R.id.iv_hongbao_submit, R.id.iv_close})
    public void onViewClicked(View view) {
        // Both buttons share this guard, so a rapid second tap on either is ignored before the id
        // is checked.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_hongbao_submit:
                if (listener != null) listener.click();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_hongbao_layout);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        // The resource string is the format, and mHongBaoNum is passed as its one argument.
        tvHongbaonum.setText(String.format(context.getString(R.string.获得红包), mHongBaoNum));
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, so on the first showing onCreate has already bound rlHongbao.
        animation(1000);
    }

    @Override
    public void dismiss() {
        // Every dismiss, including the close image, plays the exit animation on rlHongbao. The
        // window stays open until the animator reports end or cancel.
        ZoomOutBottomExit exit = new ZoomOutBottomExit();
        exit.listener(new BaseAnimatorSet.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                superDismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel also closes the window; otherwise an interrupted animation would leave
                // the dialog open.
                superDismiss();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).playOn(rlHongbao);
    }

    /**
     * Calls Dialog.dismiss directly. Calling dismiss from the animator listener would start the
     * exit animation again instead of closing.
     */
    public void superDismiss() {
        super.dismiss();
    }

    private void animation(int duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Keyframes are spread evenly over the duration. With 1000 ms, alpha reaches 1 at about
        // 333 ms and holds. Scale goes 0.5 to 1.05 to 0.95 to 1, overshooting and then settling,
        // with one step per third.
        Animator alpha = ObjectAnimator.ofFloat(rlHongbao, "alpha", 0.0f, 1.0f, 1f, 1f).setDuration(duration);
        Animator scaleX = ObjectAnimator.ofFloat(rlHongbao, "scaleX", 0.5f, 1.05f, 0.95f, 1).setDuration(duration);
        Animator scaleY = ObjectAnimator.ofFloat(rlHongbao, "scaleY", 0.5f, 1.05f, 0.95f, 1).setDuration(duration);
        animatorSet.playTogether(alpha, scaleX, scaleY);
        animatorSet.start();
    }

    /**
     * Callback for submit taps, set through setOnClickListener.
     */
    public interface OnClickListener {
        void click();
    }
}
