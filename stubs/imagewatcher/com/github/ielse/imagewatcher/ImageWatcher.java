/*
 * Stand-in for ImageWatcher (com.github.ielse.imagewatcher), which no registry serves here: a replacement
 * written from the app's callers. The full-screen viewer: the images side by side in a pager, each loaded
 * through the app's Loader, with "n/total" at the bottom; a tap closes it.
 */
package com.github.ielse.imagewatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * show copies the uris, sets a fresh adapter on the pager, and jumps to the start page, clamped
 * into range. The adapter builds each page as a plain ImageView scaled FIT_CENTER, with no zoom or
 * drag handling: a tap calls the close listener, and the image follows the Loader's callbacks.
 * Each page change updates the counter, which is hidden when there is at most one image.
 */
public class ImageWatcher extends FrameLayout {

    /** Loads one image for the viewer (the app's GlideSimpleLoader). */
    public interface Loader {
        void load(Context context, Uri uri, LoadCallback lc);
    }

    /** What a Loader reports while it loads an image. */
    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    private final ViewPager pager;
    private final TextView index;
    private final List<Uri> uris = new ArrayList<>();
    private Loader loader;
    private OnClickListener onClose;

    public ImageWatcher(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        index = new TextView(context);
        index.setTextColor(Color.WHITE);
        index.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                context.getResources().getDisplayMetrics()));
        addView(index, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    void setLoader(Loader loader) {
        this.loader = loader;
    }

    void setOnCloseListener(OnClickListener onClose) {
        this.onClose = onClose;
    }

    /** Shows the images, starting with the one at position. */
    void show(List<Uri> images, int position) {
        uris.clear();
        uris.addAll(images);
        pager.setAdapter(new ImagePagerAdapter());
        int start = Math.max(0, Math.min(position, uris.size() - 1));
        pager.setCurrentItem(start, false);
        showIndex(start);
    }

    private void showIndex(int position) {
        index.setVisibility(uris.size() > 1 ? View.VISIBLE : View.GONE);
        index.setText((position + 1) + "/" + uris.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(v -> {
                if (onClose != null) {
                    onClose.onClick(ImageWatcher.this);
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (loader != null) {
                loader.load(container.getContext(), uris.get(position), new LoadCallback() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        image.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        image.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        image.setImageDrawable(errorDrawable);
                    }
                });
            }
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
