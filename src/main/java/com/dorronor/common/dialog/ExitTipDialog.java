/*
 * A two-button confirmation dialog whose message, button colours and click callback are supplied
 * before it is shown. onCreate inflates the layout, binds the views with ButterKnife and sizes the
 * window to four fifths of the screen width. It then applies the stored message and the colour
 * callback. Each button press runs the matching callback and dismisses the dialog, and taps that
 * come too quickly after the last one are ignored.
 */
package com.dorronor.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;

public class ExitTipDialog extends Dialog {
    @BindView(R.id.tip_message)
    TextView tipMessage;
    @BindView(R.id.ll_tip_message)
    LinearLayout tipTipMessage;
    @BindView(R.id.tip_negative)
    TextView tipNegative;
    @BindView(R.id.tip_positive)
    TextView tipPositive;

    /**
     * Optional hook that receives both button TextViews in onCreate so a caller can restyle them;
     * if it is null, the layout's colours stay.
     */
    private TipPositiveAndtipNegativecolor settextcolor;


    private String title;
    private String message;

    private setTipDialogCilck cilck;
    private final Context context;

    public ExitTipDialog(Context context,setTipDialogCilck cilck) {
        super(context, R.style.Dialog);
        this.context = context;
        this.cilck=cilck;
    }

    public void setSettextcolor(TipPositiveAndtipNegativecolor settextcolor) {
        this.settextcolor = settextcolor;
    }

    public void setTipTitle(String title) {
        this.title = title;
    }

    /**
     * The message is read only in onCreate, so it has to be set before the dialog is first shown
     * to take effect.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exittip_layout);
        ButterKnife.bind(this);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Integer arithmetic, e.g. a screen 1080 px wide gives 1080 * 4 / 5 = 864 px.
        params.width = Utils.getScreenW(context) * 4 / 5;
        window.setAttributes(params);
        // A null or empty message leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(message)) tipMessage.setText(message);

        if(settextcolor!=null){
            settextcolor.settingAllcolor(tipPositive,tipNegative);
        }
    }


    @OnClick({R.id.tip_positive, R.id.tip_negative})
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.tip_negative://取消
                // A tap judged too fast after the previous one is dropped completely: no callback
                // runs and the dialog stays open.
                if (!Utils.isFastDoubleClick()) {
                    if (cilck != null) {
                        cilck.setNegativeListener();
                    }
                    dismiss();
                }
                break;
            case R.id.tip_positive://确定
                if (!Utils.isFastDoubleClick()) {
                    if (cilck != null) {
                        cilck.setPositiveListener();
                    }
                    dismiss();
                }
                break;
        }
    }

        /**
         * Callback for the two buttons; each method runs before the dialog is dismissed.
         */
        public interface  setTipDialogCilck{
           void setNegativeListener();

           void setPositiveListener();
        }


    public interface TipPositiveAndtipNegativecolor {
        void settingAllcolor( TextView tipPositive,  TextView tipNegative);
    }


}
