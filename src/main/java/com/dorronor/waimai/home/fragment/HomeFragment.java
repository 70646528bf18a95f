/*
 * Holds a Glide target that shows a downloaded bitmap at full screen width and sets the
 * ImageView's height so the bitmap keeps its aspect ratio.
 */
package com.dorronor.waimai.home.fragment;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * @todo 首页
 */
@Deprecated
public class HomeFragment extends Fragment{


    //大图
    public static class IvScaleAdapter extends SimpleTarget<Bitmap> {
        private ImageView mTarget;
        public IvScaleAdapter(ImageView target) {
            super();
            this.mTarget = target;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            //获取自己的宽高
            float ratio = resource.getWidth() * 1.0f / resource.getHeight();
            //获取屏幕width
            int width = mTarget.getContext().getResources().getDisplayMetrics().widthPixels;
            // Example: an 800x400 bitmap gives a ratio of 2.0, so on a 1080-pixel-wide screen the
            // view becomes 1080x540. The view must already have layout params.
            ViewGroup.LayoutParams layoutParams = mTarget.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = (int) (width / ratio);

            // Schedules a layout pass so the changed width and height take effect.
            mTarget.requestLayout();
            mTarget.setImageBitmap(resource);
        }
    }

}
