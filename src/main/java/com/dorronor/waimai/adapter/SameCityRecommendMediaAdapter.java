/*
 * Feeds up to three media thumbnails of a same-city recommendation into an AdapterView. setData
 * stores the list and sets isShowHideText when it holds more than three entries. getCount caps the
 * count at three, and getView uses the flag to put a "+N" count on the third thumbnail. Glide
 * loads each thumbnail with a rounded-corner transform of radius 10. A play icon marks entries
 * whose URL contains both ".mp4" and "video".
 */
package com.dorronor.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorronor.waimai.R;
import com.dorronor.waimai.model.HomeSameCityInfoRecommend;

import java.util.List;

/**
 * 同城
 */
public class SameCityRecommendMediaAdapter extends BaseAdapter {
    private final Context context;
    private List<HomeSameCityInfoRecommend.ItemsBean.MediaBean> data;


    /**
     * getView overwrites these on every call, so they only ever refer to the views of the most
     * recently built item.
     */
    private TextView  tvPhotoNum;
    private ImageView contentImageView;
    private ImageView iconPlay;

    private OnItemClickListener mListener;

    public SameCityRecommendMediaAdapter(Context context) {
        this.context = context;

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * A null list leaves isShowHideText at its previous value and makes getCount return 0.
     */
    public void setData(List<HomeSameCityInfoRecommend.ItemsBean.MediaBean> data) {
        this.data = data;
        if (data != null) {
            if (data.size() > 3) {
                isShowHideText = true;
            } else {
                isShowHideText = false;

            }
        }
        notifyDataSetChanged();

    }
    private boolean isShowHideText = false;

    @Override
    public int getCount() {
        if (data != null) {
            if (data.size() > 3) {
                return 3;
            } else {
                return data.size();
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Reads data directly, so setData must first have been given a non-null list.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused: every call inflates a fresh item view.
        convertView = LayoutInflater.from(context).inflate(R.layout.samecity_tuijian_media_photo, parent, false);

        tvPhotoNum = (TextView) convertView.findViewById(R.id.tv_num);
        this.contentImageView = (ImageView) convertView.findViewById(R.id.imageview);

        iconPlay = (ImageView) convertView.findViewById(R.id.icon_play);

        String media = data.get(position).media;

        // Both substrings must appear; a URL with ".mp4" but without "video" gets no play icon.
        if (media.contains(".mp4") && media.contains("video")) {
            iconPlay.setVisibility(View.VISIBLE);
        }else{
            iconPlay.setVisibility(View.GONE);
        }
        // With 7 entries, getCount returns 3 and position 2 shows "+5", which is data.size() minus
        // 2.
        if (isShowHideText) {
            if (position == 2) {
                tvPhotoNum.setVisibility(View.VISIBLE);
                tvPhotoNum.setText("+" + (data.size()-2));
            } else {
                tvPhotoNum.setVisibility(View.GONE);
            }
        } else {
            tvPhotoNum.setVisibility(View.GONE);
        }

        //设置圆角
        Glide.with(context)
                .load(data.get(position).media)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                .into(contentImageView);

        return convertView;
    }

    /**
     * Callback type for item taps; setOnItemClickListener stores it in mListener.
     */
    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }
}
