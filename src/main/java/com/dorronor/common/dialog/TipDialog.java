/*
 * Adds nothing to ExitTipDialog except its own nested callback interfaces, which extend the
 * parent's. A TipDialog.setTipDialogCilck can therefore go straight to the parent constructor.
 */
package com.dorronor.common.dialog;

import android.content.Context;

/**
 * 提示确认对话框（提示文字 + 取消 / 确定）。界面与行为就是 {@link ExitTipDialog}；
 * 这里的两个回调接口继承它的接口，调用方写 {@code TipDialog.setTipDialogCilck} 即可。
 */
public class TipDialog extends ExitTipDialog {

    public TipDialog(Context context, setTipDialogCilck cilck) {
        super(context, cilck);
    }

    public interface setTipDialogCilck extends ExitTipDialog.setTipDialogCilck {
    }

    public interface TipPositiveAndtipNegativecolor extends ExitTipDialog.TipPositiveAndtipNegativecolor {
    }
}
