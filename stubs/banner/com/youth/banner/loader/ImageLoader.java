/*
 * Stand-in for Banner 1.x (com.youth.banner.loader.ImageLoader), which no registry serves here:
 * a replacement written from the app's callers. Loads one of the banner's images (whatever object the app
 * put in setImages: URL, resource id...) into the page's ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
