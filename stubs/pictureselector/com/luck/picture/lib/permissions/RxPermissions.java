/*
 * Stand-in for the RxPermissions of PictureSelector (com.luck.picture.lib.permissions), which no registry
 * serves here: the stand-in of com.tbruyelle.rxpermissions2.RxPermissions under this library's name. It
 * answers from the permissions the app holds when the Observable is subscribed to; it does not show the
 * system's request dialog.
 */
package com.luck.picture.lib.permissions;

import androidx.fragment.app.FragmentActivity;

public class RxPermissions extends com.tbruyelle.rxpermissions2.RxPermissions {

    public RxPermissions(FragmentActivity activity) {
        super(activity);
    }
}
