/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup.XPopup), which no registry serves here: a replacement written from
 * the app's callers, with only the members they use.
 * XPopup.get(context) is the popup manager of that context's activity: asCustom(popup).atView(anchor).show()
 * shows the popup at the anchor (closing the one showing before), and dismiss() closes the one showing.
 */
package com.lxj.xpopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.lxj.xpopup.impl.PartShadowPopupView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class XPopup {

    private static final Map<Context, XPopup> MANAGERS = new WeakHashMap<>();

    // weak: the map's values must not keep their activity alive
    private final WeakReference<Context> mContext;
    private WeakReference<PartShadowPopupView> mPending = new WeakReference<>(null);
    private WeakReference<View> mAnchor = new WeakReference<>(null);
    private WeakReference<PartShadowPopupView> mShowing = new WeakReference<>(null);

    private XPopup(Context context) {
        mContext = new WeakReference<>(context);
    }

    public static XPopup get(Context context) {
        Context key = activityOf(context);
        synchronized (MANAGERS) {
            XPopup manager = MANAGERS.get(key);
            if (manager == null) {
                manager = new XPopup(key);
                MANAGERS.put(key, manager);
            }
            return manager;
        }
    }

    private static Context activityOf(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? c : context;
    }

    /** The popup the next show() shows. */
    public XPopup asCustom(PartShadowPopupView popupView) {
        mPending = new WeakReference<>(popupView);
        mAnchor = new WeakReference<>(null);
        return this;
    }

    /** The view the popup is shown against. */
    public XPopup atView(View anchor) {
        mAnchor = new WeakReference<>(anchor);
        return this;
    }

    public void show() {
        PartShadowPopupView popup = mPending.get();
        if (popup == null) {
            return;
        }
        PartShadowPopupView showing = mShowing.get();
        if (showing != null && showing != popup) {
            showing.dismiss();
        }
        ViewGroup container = container(mAnchor.get());
        if (container != null) {
            popup.showAt(container, mAnchor.get());
            mShowing = new WeakReference<>(popup);
        }
    }

    /** Closes the popup showing in this activity, if any. */
    public void dismiss() {
        PartShadowPopupView showing = mShowing.get();
        if (showing != null) {
            showing.dismiss();
            mShowing = new WeakReference<>(null);
        }
    }

    /** The activity's content frame (below the status bar, above the navigation bar). */
    private ViewGroup container(View anchor) {
        Context context = mContext.get();
        if (context instanceof Activity) {
            View content = ((Activity) context).findViewById(android.R.id.content);
            if (content instanceof ViewGroup) {
                return (ViewGroup) content;
            }
        }
        if (anchor != null) {
            View content = anchor.getRootView().findViewById(android.R.id.content);
            return content instanceof ViewGroup ? (ViewGroup) content : null;
        }
        return null;
    }
}
