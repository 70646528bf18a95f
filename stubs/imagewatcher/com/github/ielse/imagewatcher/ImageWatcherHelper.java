/*
 * Stand-in for ImageWatcherHelper (com.github.ielse.imagewatcher), which no registry serves here: a
 * replacement written from the app's callers, with only the members they use. show() opens an
 * ImageWatcher in a full-screen dialog over the activity; the back key or a tap closes it.
 */
package com.github.ielse.imagewatcher;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.util.SparseArray;
import android.widget.ImageView;

import java.util.List;

public class ImageWatcherHelper {

    private final Activity activity;
    private final ImageWatcher.Loader loader;
    private Dialog dialog;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    /** Shows the images full screen, starting with the one at position. */
    public void show(List<Uri> urlList, int position) {
        if (urlList == null || urlList.isEmpty() || activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ImageWatcher watcher = new ImageWatcher(activity);
        watcher.setLoader(loader);
        final Dialog shown = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        watcher.setOnCloseListener(v -> shown.dismiss());
        shown.setContentView(watcher);
        watcher.show(urlList, position);
        dialog = shown;
        shown.show();
    }

    /**
     * Shows the images full screen, starting with the one of the clicked view i: imageGroupList holds
     * the thumbnails by their position in urlList.
     */
    public void show(ImageView i, SparseArray<ImageView> imageGroupList, List<Uri> urlList) {
        // Unlike the library, the thumbnails here only pick the starting image. The viewer does
        // not open from the tapped view's bounds.
        int position = 0;
        if (imageGroupList != null) {
            int key = imageGroupList.indexOfValue(i);
            if (key >= 0) {
                position = imageGroupList.keyAt(key);
            }
        }
        show(urlList, position);
    }
}
