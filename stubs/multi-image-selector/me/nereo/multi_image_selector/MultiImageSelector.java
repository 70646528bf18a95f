/*
 * Stand-in for MultiImageSelector (me.nereo.multi_image_selector), which no registry serves here: a
 * replacement written from the app's callers, with only the members they use. start() opens
 * MultiImageSelectorActivity, which returns the chosen paths in the extra "select_result".
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class MultiImageSelector {

    private boolean multi = true;
    private int count = 9;
    private ArrayList<String> origin;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    /** Lets the user pick several images (up to count). */
    public MultiImageSelector multi() {
        multi = true;
        return this;
    }

    /** The most images the user may pick. */
    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    /** Paths shown as already picked. */
    public MultiImageSelector origin(ArrayList<String> images) {
        this.origin = images;
        return this;
    }

    /** Opens the picker; the activity's onActivityResult gets requestCode and the "select_result" paths. */
    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE,
                multi ? MultiImageSelectorActivity.MODE_MULTI : MultiImageSelectorActivity.MODE_SINGLE);
        if (origin != null) {
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, origin);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
