/*
 * Banner image loader that loads each path into an ImageView with Glide. It caches the decoded
 * resource on disk and applies GlideRoundTransform with the value 5.
 */
package com.dorronor.waimai.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorronor.common.utils.GlideRoundTransform;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    boolean isSupportGif = false;

    RequestOptions options;

    public GlideImageLoader() {

    }

    public GlideImageLoader(boolean isSupportGif){
        this.isSupportGif = isSupportGif;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        RequestManager manager = Glide.with(context);
        // The options are rebuilt on each call because the transform needs the context passed in.
        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new GlideRoundTransform(context, 5));
        // Plain load picks a Drawable, so an animated GIF can play. asBitmap decodes a single
        // still frame, which is the default when GIF support is off.
        if (isSupportGif){
            manager.load(path).apply(options).into(imageView);
        }else{
            manager.asBitmap().load(path).apply(options).into(imageView);
        }
    }
}
