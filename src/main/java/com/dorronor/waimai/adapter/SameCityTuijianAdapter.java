/*
 * Shows a list of local community posts in one of three layouts (rich with media, compact with one
 * thumbnail, or text only), picked by the response's defaultX field, and handles like toggling and
 * sharing. setSameCityInfoRecommendBean stores the response and its items and triggers a full
 * rebind. onBindViewHolder copies each item's is_zan into zanMap and fills the chosen layout. A
 * like click goes through onItemZanClick, which reads zanMap to choose the new status, then
 * dealIsZan, which posts it and on success updates the map, the counter text and the item bean.
 * Comment clicks inside a post are forwarded to the OnCommentItemWeightClick listener, which must
 * be set before such a click.
 */
package com.dorronor.waimai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.dorronor.common.utils.Api;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.LogUtil;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.MyPhotoViewPageActivity;
import com.dorronor.waimai.dialog.ShareDialog;
import com.dorronor.waimai.model.HomeSameCityInfoRecommend;
import com.dorronor.waimai.model.SameInfoZanBean;
import com.dorronor.waimai.model.ShareItem;
import com.dorronor.common.widget.GridViewForScrollView;
import com.dorronor.common.widget.RoundImageView;
import com.liaoinstan.springview.utils.DensityUtil;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 同城资讯的recycleview的adapter
 */
public class SameCityTuijianAdapter extends RecyclerView.Adapter<SameCityTuijianAdapter.SameCityTuijianViewHolder> {
    private static final String TAG = "SameCityTuijianAdapter";
    private final Context context;
    private List<HomeSameCityInfoRecommend.ItemsBean> mRecommandItems;
    private HomeSameCityInfoRecommend sameCityInfoRecommendBean;
    /**
     * Overwritten from the response's defaultX on every bind, so the initial "1" is never used to
     * choose a layout.
     */
    private String type = "1";
    private OnCommentItemWeightClick onCommentItemWeightClick;
    /**
     * Keyed by life_id and holding is_zan strings. Filled during binding and changed only after a
     * successful like request, so a click can tell the current state without reading the view.
     */
    private Map<String, String> zanMap;//点赞map，>0就是已赞，=0就是未赞

    /**
     * The context is cast to Activity when starting login and when showing the share dialog, so
     * those paths need an Activity.
     */
    public SameCityTuijianAdapter(Context context) {
        this.context = context;
        zanMap = new HashMap<>();
    }

    /**
     * The argument must be non-null because its items field is read directly. Every row is then
     * rebound, which also refreshes zanMap from the new beans.
     */
    public void setSameCityInfoRecommendBean(HomeSameCityInfoRecommend sameCityInfoRecommendBean) {
        this.sameCityInfoRecommendBean = sameCityInfoRecommendBean;
        mRecommandItems = sameCityInfoRecommendBean.items;
        notifyDataSetChanged();
    }

    /**
     * Relies on zanMap already holding this life_id, which binding the row guarantees. A stored
     * "0" sends status "1" (like); any other value sends "0" (unlike).
     */
    public void onItemZanClick(final int position, final TextView view) {
        final HomeSameCityInfoRecommend.ItemsBean itemsBean = mRecommandItems.get(position);
        if (itemsBean == null) {
            return;
        }
        if (zanMap.get(itemsBean.life_id).equals("0")) {
            Log.d(TAG, "onItemZanClick: 还没点赞" + itemsBean.life_id);

            dealIsZan(itemsBean.life_id, "1", view);
        } else {
            Log.d(TAG, "onItemZanClick: 已经点赞" + itemsBean.life_id);
            dealIsZan(itemsBean.life_id, "0", view);
        }
    }

    /**
     * 处理点赞
     *
     * @param life_id
     * @param status
     * @param view
     */
    private void dealIsZan(final String life_id, final String status, final TextView view) {
        // Without a token, no request is sent and the login screen is opened for a result under
        // MainActivity.REQUEST_LOGIN.
        if (TextUtils.isEmpty(Api.TOKEN)) {//没有token就去登录
            Intent intent = Utils.getLoginIntent(context);
            ((Activity) context).startActivityForResult(intent, MainActivity.REQUEST_LOGIN);
        } else {
            // Request body: {"life_id": <id>, "status": "1" or "0"}.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("life_id", life_id);
                jsonObject.put("status", status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpUtils.postUrl(context, "life/zan/zan", jsonObject.toString(), false, new OnRequestSuccessCallback() {
                @Override
                public void onSuccess(String msg, String json) {
                    Log.d(TAG, "onNext: json=" + json);

                    SameInfoZanBean sameInfoZanBean = new Gson().fromJson(json, SameInfoZanBean.class);
                    // The current count is taken from the TextView itself, so that text must be a
                    // plain integer or parseInt throws NumberFormatException.
                    int zanNum = Integer.parseInt(view.getText().toString());

                    // An error value of "0" means success. Example: the count shows "12" and
                    // status is "1", so the map stores "1", the text becomes "13" and the view is
                    // selected.
                    if (sameInfoZanBean.error.equals("0")) {//成功了
                        if (status.equals("1")) {//点赞，那么设置为1
                            zanMap.put(life_id, "1");
                            view.setText((zanNum + 1) + "");
                            view.setSelected(true);
                        } else {//取消点赞
                            zanMap.put(life_id, "0");
                            view.setText((zanNum - 1) + "");
                            view.setSelected(false);

                        }
                        // The beans must be updated as well, because onBindViewHolder rewrites
                        // zanMap and the counter from is_zan and zan. Without this, a rebind after
                        // scrolling would show the old state again.
                        if (mRecommandItems != null) {
                            for (HomeSameCityInfoRecommend.ItemsBean bean : mRecommandItems) {
                                if (bean != null && life_id.equals(bean.life_id)) {
                                    bean.is_zan = status;
                                    bean.zan = view.getText().toString();
                                }
                            }
                        }
                    } else {//操作失败

                        // On a reported failure only the selection is cleared; zanMap and the
                        // count stay as they were.
                        view.setSelected(false);
                    }
                }

                @Override
                public void onBeforeAnimate() {

                }

                @Override
                public void onErrorAnimate() {
                    // A transport error is only logged; the view and the map are left unchanged.
                    Log.d(TAG, "onError: 点赞出错");
                }
            });
        }

    }

    /**
     * Every row has the same view type. The three variants live in one layout and are switched by
     * visibility.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public SameCityTuijianViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated layout holds all three variant containers; setShowStatus decides which one
        // is visible.
        View inflate = LayoutInflater.from(context).inflate(R.layout.samecity_tuijian_layout1, parent, false);
        return new SameCityTuijianViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final SameCityTuijianViewHolder holder, final int position) {
        // Before a response is set, rows are left unbound.
        if (sameCityInfoRecommendBean == null) {
            return;
        }
        // defaultX belongs to the whole response, so every row in a given response uses the same
        // layout.
        type = sameCityInfoRecommendBean.defaultX;
        final HomeSameCityInfoRecommend.ItemsBean itemsBean = mRecommandItems.get(position);
        final String life_id = itemsBean.life_id;
        final String is_zan = itemsBean.is_zan;
        // The bean's is_zan is stored each bind, so the map always reflects the bean's latest
        // state.
        zanMap.put(life_id, is_zan);
        if (itemsBean == null) {
            return;
        }
        if (type.equals("1")) {//含有图片等复杂的
            setShowStatus(1, holder);
            //设置基本数据
            holder.tvUsername.setText(itemsBean.nickname);
            Glide.with(context).load(itemsBean.face).into(holder.userPhoto);
            holder.tvDate.setText(itemsBean.format_dateline);
            initTags(holder, position, itemsBean);
            //如果有类别就设置上去
            setStartTag(holder.tvContent, itemsBean.cate_title, itemsBean.content);
            // Only the value "1" shows the red-packet block, with the amount prefixed by the rmb
            // string resource.
            if (itemsBean.hongbao_status.equals("1")) {
                holder.hbAmount.setText(context.getString(R.string.rmb) + itemsBean.hongbao.hongbao_amount);
                holder.hbTitle.setText(itemsBean.hongbao.title);
                holder.llHongbao.setVisibility(View.VISIBLE);
            } else {
                holder.llHongbao.setVisibility(View.GONE);
            }
            holder.tvBrowse.setText("浏览" + itemsBean.views + "次");
            holder.tvZan.setText(itemsBean.zan);
            // A stored "0" shows the unselected state; any other value shows it selected.
            if (zanMap.get(life_id).equals("0")) {
                holder.tvZan.setSelected(false);
            } else {
                holder.tvZan.setSelected(true);
            }
            holder.tvComments.setText(itemsBean.comments);

            //添加照片
            if (itemsBean.media != null && itemsBean.media.size() > 0) {
                // The full list of media URLs is collected so that the photo viewer opened from
                // the grid receives every entry.
                ArrayList<String> url = new ArrayList<>();
                for (HomeSameCityInfoRecommend.ItemsBean.MediaBean mediaBean : itemsBean.media) {
                    url.add(mediaBean.media);
                }
                showContentPhotos(holder, itemsBean, url);

            } else {
                holder.photoGridview.setVisibility(View.GONE);
            }
            holder.address.setText(itemsBean.addr);
            if (TextUtils.isEmpty(itemsBean.addr)) {
                holder.address.setVisibility(View.GONE);
            } else {
                holder.address.setVisibility(View.VISIBLE);
            }
            // "last_two" shows the item's bundled comments. Any other non-empty mode hides both
            // the comment list and the see-more row.
            if (!TextUtils.isEmpty(sameCityInfoRecommendBean.comment)) {
                if (sameCityInfoRecommendBean.comment.equals("last_two")) {//如果设置获取最后两条评论就获取给定的评论
                    holder.lvComments.setVisibility(View.VISIBLE);
                    parseComments(holder, itemsBean);
                } else {//其他的都设置为不显示评论
                    holder.lvComments.setVisibility(View.GONE);
                    holder.llSeeMore.setVisibility(View.GONE);
                }
            }

            //点赞和分享
            holder.tvZan.setOnClickListener(new View.OnClickListener() {
                // The listeners capture the position from bind time and use it to look up the item
                // when clicked.
                @Override
                public void onClick(View v) {
                    onItemZanClick(position, holder.tvZan);
                }
            });
            holder.tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemShare(position);
                }
            });
        } else if (type.equals("2")) {
            setShowStatus(2, holder);
            holder.tvUsername2.setText(itemsBean.nickname);
            Glide.with(context).load(itemsBean.face).into(holder.userPhoto2);
            //如果有类别就设置上去
            setStartTag(holder.tvContent2, itemsBean.cate_title, itemsBean.content);

            holder.tvBrowse2.setText(itemsBean.views);
            holder.tvZan2.setText(itemsBean.zan);
            if (zanMap.get(life_id).equals("0")) {
                holder.tvZan2.setSelected(false);
            } else {
                holder.tvZan2.setSelected(true);
            }
            holder.tvComments2.setText(itemsBean.comments);
            holder.tvDate2.setText(itemsBean.format_dateline);

            if (itemsBean.media != null && itemsBean.media.size() > 0) {
                holder.ivMedia2.setVisibility(View.VISIBLE);
                holder.tuijian2Media.setVisibility(View.VISIBLE);
                // Only the first media entry is shown in the compact layout.
                final String mediaStr = itemsBean.media.get(0).media;
                // A URL counts as a video only when it contains both ".mp4" and "video". Example:
                // ".../video/a.mp4" shows the play icon, while ".../img/a.mp4" does not.
                if (mediaStr.contains(".mp4")&&mediaStr.contains("video")) {
                    holder.iconPlay.setVisibility(View.VISIBLE);

                } else {
                    holder.iconPlay.setVisibility(View.GONE);

                }
                // Corners are rounded by 4dp, converted to pixels with the system display metrics.
                Glide.with(context).load(mediaStr).apply(RequestOptions.bitmapTransform(new RoundedCorners(dip2px(4)))).into(holder.ivMedia2);
                holder.tuijian2Media.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the thumbnail does something only for videos. Images here have
                        // no click action.
                        if (mediaStr.contains(".mp4")&&mediaStr.contains("video")) {
                            Intent intent;
                            String url=mediaStr;
                            // The MIME type comes from the URL's extension; for example "mp4" maps
                            // to "video/mp4". The video is handed to any app that can view that
                            // type.
                            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(url), mimeType);
                            context.startActivity(intent);
                        }
                    }
                });
            } else {
                holder.ivMedia2.setVisibility(View.GONE);
                holder.tuijian2Media.setVisibility(View.GONE);
                holder.iconPlay.setVisibility(View.GONE);

            }
            holder.tvZan2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemZanClick(position, holder.tvZan2);
                }
            });
        } else {//只要文字的
            setShowStatus(3, holder);
            // An empty category is passed, so only the content is shown. The category goes into
            // its own TextView instead.
            setStartTag(holder.tvContent3, "", itemsBean.content);
            holder.tvCommentType.setText(itemsBean.cate_title);
            holder.tvComments3.setText(itemsBean.comments);
            holder.tvDorronor.setText(itemsBean.nickname);
            //显示icon_pho3，和icon_paly3
            holder.tvIConPho3.setVisibility(View.GONE);
            holder.tvIConPlay3.setVisibility(View.GONE);
            holder.tvIConLuckymoneys3.setVisibility(View.GONE);
            // Item type "1" shows the photo icon and "2" shows the play icon.
            if (itemsBean.type.equals("1")) {
                holder.tvIConPho3.setVisibility(View.VISIBLE);
            } else if (itemsBean.type.equals("2")) {
                holder.tvIConPlay3.setVisibility(View.VISIBLE);
            }else {//其他的都隐藏
                holder.tvIConPho3.setVisibility(View.GONE);
                holder.tvIConPlay3.setVisibility(View.GONE);
            }
            // Any hongbao_status other than "0" shows the red-packet icon.
            if (itemsBean.hongbao_status.equals("0")) {
                holder.tvIConLuckymoneys3.setVisibility(View.GONE);
            } else {
                holder.tvIConLuckymoneys3.setVisibility(View.VISIBLE);

            }
            holder.tvDate3.setText(itemsBean.format_dateline);

        }
    }

    /**
     * 分享条目的链接
     *
     * @param position
     */
    private void onItemShare(int position) {
        // Shares the item's link field as-is.
        final HomeSameCityInfoRecommend.ItemsBean itemsBean = mRecommandItems.get(position);
        if (itemsBean == null) {
            return;
        }
        String url = itemsBean.link;
        goShare(url);
    }

    /**
     * 分享链接
     *
     * @param url
     */
    private void goShare(String url) {
        LogUtil.i("onShare" + url);
        // The share card uses the launcher icon and the app name as title, with the URL as both
        // description and link.
        ShareItem item = new ShareItem();
        item.setREImageRocs(R.mipmap.ic_launcher);
        item.setTitle(context.getResources().getString(R.string.app_name));
        item.setDescription(url);
        item.setUrl(url);
        // The share dialog is constructed from the context cast to Activity.
        ShareDialog dialog = new ShareDialog((Activity) context);
        dialog.setItem(item);
        dialog.show();
    }

    /**
     * Exactly one container is visible afterwards. Flag 1 or 2 selects that layout, and any other
     * value selects the third.
     */
    private void setShowStatus(int flag, SameCityTuijianViewHolder holder) {
        if (flag == 1) {
            holder.llTuijian1.setVisibility(View.VISIBLE);
            holder.llTuijian2.setVisibility(View.GONE);
            holder.llTuijian3.setVisibility(View.GONE);

        } else if (flag == 2) {
            holder.llTuijian1.setVisibility(View.GONE);
            holder.llTuijian2.setVisibility(View.VISIBLE);
            holder.llTuijian3.setVisibility(View.GONE);

        } else {
            holder.llTuijian1.setVisibility(View.GONE);
            holder.llTuijian2.setVisibility(View.GONE);
            holder.llTuijian3.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The stored listener is called in parseComments without a null check, so it must be set
     * before a comment in a post is clicked.
     */
    public void setOnHeadlineItemWeightClick(OnCommentItemWeightClick onHeadlineItemWeightClick) {
        this.onCommentItemWeightClick = onHeadlineItemWeightClick;
    }

    /**
     * 解析评论的adapter
     *
     * @param holder
     * @param itemsBean
     */
    private void parseComments(SameCityTuijianViewHolder holder, HomeSameCityInfoRecommend.ItemsBean itemsBean) {
        // A new comments adapter and layout manager are created on every bind of a row that has
        // comments.
        if (itemsBean.comment_items != null && itemsBean.comment_items.size() > 0) {
            HomeItemCommentsRvAdapter homeItemCommentsRvAdapter = new HomeItemCommentsRvAdapter(context);//头条的评论的adapter
            //设置adapter
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            holder.lvComments.setLayoutManager(layoutManager);
            holder.lvComments.setAdapter(homeItemCommentsRvAdapter);
            homeItemCommentsRvAdapter.setData(itemsBean.comment_items);
            // The comments field must be an integer string. Example: "5" is more than 2, so the
            // see-more row appears showing "5"; "2" hides it.
            if (Integer.parseInt(itemsBean.comments) > 2) {
                holder.llSeeMore.setVisibility(View.VISIBLE);
                holder.tvSeeMoreNum.setText(itemsBean.comments);
            } else {
                holder.llSeeMore.setVisibility(View.GONE);
            }
            // Only onComment is forwarded to the outer listener; onCommentItemClicked does
            // nothing.
            homeItemCommentsRvAdapter.setOnCommentListener(new HomeItemCommentsRvAdapter.OnCommentListener() {
                @Override
                public void onComment(String clientId, String dateline, HomeItemCommentsRvAdapter adapter, int position) {
                    onCommentItemWeightClick.onCommentClicked(clientId, dateline, adapter, position);
                }

                @Override
                public void onCommentItemClicked() {

                }
            });
            holder.lvComments.setVisibility(View.VISIBLE);
        } else {
            holder.lvComments.setVisibility(View.GONE);
            holder.llSeeMore.setVisibility(View.GONE);
        }

    }

    /**
     * 给textview设置starttag
     * @param tvContent:显示的textview
     * @param cate_title 类别
     * @param str  显示的数据
     */
    void setStartTag(TextView tvContent, String cate_title,String str) {
        // The two strings are joined with no separator. Example: "A" and "text" give "Atext"; a
        // null category becomes the text "null" by Java string concatenation.
        String newstr=cate_title+str;
        tvContent.setText(newstr);

    }


    /**
     * Uses the system display metrics rather than the context's, and truncates toward zero.
     * Example: 4dp at density 2.0 gives 8px.
     */
    public static int dip2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Uses the system metrics, so the result includes the system font scale, and truncates to int.
     */
    public static int sp2px(float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, Resources.getSystem().getDisplayMetrics());
    }

    //显示图片或视频
    private void showContentPhotos(SameCityTuijianViewHolder holder, HomeSameCityInfoRecommend.ItemsBean itemsBean, final ArrayList<String> allPhotos) {
        // The grid is filled from the media beans, while clicks use the URL list passed in, which
        // was built from the same media in the same order.
        List<HomeSameCityInfoRecommend.ItemsBean.MediaBean> pictures = itemsBean.getMedia();
        if (pictures != null && pictures.size() > 0) {
            final SameCityRecommendMediaAdapter photoViewAdapter = new SameCityRecommendMediaAdapter(context);
            holder.photoGridview.setAdapter(photoViewAdapter);
            photoViewAdapter.setData(pictures);
            holder.photoGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 LogUtil.d("图片"+position+"被点击了");
                    //position=0的时候可能是视频
                    if (position == 0&&allPhotos.get(0).contains(".mp4")&&allPhotos.get(0).contains("video")) {
                        Intent intent;
                        String url=allPhotos.get(0);
                        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(url), mimeType);
                        context.startActivity(intent);
                        return;
                    }
                    if (position == 2) {//position=2时不进行处理
                        return;
                    }
                    // Every other cell opens the viewer with the full URL list under the key
                    // "photos"; the clicked position is not passed.
                    Intent intent = new Intent(context, MyPhotoViewPageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("photos", allPhotos);//图片数据
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            holder.photoGridview.setVisibility(View.VISIBLE);

        } else {
            holder.photoGridview.setVisibility(View.GONE);
        }

    }




    /**
     * 初始化所有的标签
     *
     * @param holder
     * @param position
     * @param itemsBean
     */

    private void initTags(final SameCityTuijianViewHolder holder, final int position, HomeSameCityInfoRecommend.ItemsBean itemsBean) {
        if (itemsBean != null) {
            List<HomeSameCityInfoRecommend.ItemsBean.TagsBean> tags = itemsBean.tags;
            if (tags != null && tags.size() > 0) {
                // Existing tag views are removed before the new ones are added, so rebinding a
                // recycled row does not duplicate tags.
                holder.infoTags.removeAllViews();
                for (int i = 0; i < tags.size(); i++) {

                    TextView item = new TextView(context);

                    // Color.parseColor throws IllegalArgumentException unless the tag color is a
                    // form it accepts, such as "#RRGGBB".
                    int color = Color.parseColor(tags.get(i).color);
                    int bg_color = Color.parseColor("#ffffff");



                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(bg_color);
                    // The eight values are x/y radius pairs for the four corners, in pixels, so
                    // each corner is rounded by 2px.
                    gradientDrawable.setCornerRadii(new float[]{2, 2, 2, 2, 2, 2, 2, 2});
                    //设置边框
                    gradientDrawable.setStroke(1, color);
                    gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
                    item.setBackgroundDrawable(gradientDrawable);
                    item.setTextColor(color);
                    item.setText(tags.get(i).title);
                    item.setTextSize(12f);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each tag gets a 5dp left and top gap inside the flow layout.
                    layoutParams.setMargins(DensityUtil.dip2px(context,5),DensityUtil.dip2px(context,5),0,0);
                    // tag_id must be a numeric string; it becomes the view's id, and parseInt
                    // throws otherwise.
                    item.setId(Integer.parseInt(tags.get(i).tag_id));
                    // The tag's index in the list is kept as the view tag.
                    item.setTag(i);
                    item.setLayoutParams(layoutParams);
                    item.setPadding(DensityUtil.dip2px(context,10),DensityUtil.dip2px(context,3),DensityUtil.dip2px(context,10),DensityUtil.dip2px(context,3));
                    holder.infoTags.addView(item);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until data has been set.
        return mRecommandItems != null ? mRecommandItems.size() : 0;
    }


    /**
     * Holds the views of all three layout variants from the single inflated layout.
     */
    class SameCityTuijianViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_photo)
        RoundImageView userPhoto;
        @BindView(R.id.tv_username)
        TextView tvUsername;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.ll_userinfo)
        LinearLayout llUserinfo;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.info_tags)
        FlowLayout infoTags;
        @BindView(R.id.hb_amount)
        TextView hbAmount;
        @BindView(R.id.hb_title)
        TextView hbTitle;
        @BindView(R.id.ll_hongbao)
        LinearLayout llHongbao;
        @BindView(R.id.tv_browse)
        TextView tvBrowse;
        @BindView(R.id.tv_share)
        TextView tvShare;
        @BindView(R.id.tv_zan)
        TextView tvZan;
        @BindView(R.id.tv_comments)
        TextView tvComments;
        @BindView(R.id.cl_recommend_item)
        ConstraintLayout clRecommendItem;
        @BindView(R.id.ll_tuijian1)
        LinearLayout llTuijian1;
        @BindView(R.id.tv_username2)
        TextView tvUsername2;
        @BindView(R.id.user_photo2)
        RoundImageView userPhoto2;
        @BindView(R.id.ll_tuijian2)
        LinearLayout llTuijian2;
        @BindView(R.id.tv_dorronor)
        TextView tvDorronor;
        @BindView(R.id.tv_date3)
        TextView tvDate3;
        @BindView(R.id.icon_pho3)
        TextView tvIConPho3;
        @BindView(R.id.icon_paly3)
        TextView tvIConPlay3;
        @BindView(R.id.icon_luckymoneys3)
        TextView tvIConLuckymoneys3;
        @BindView(R.id.ll_tuijian3)
        LinearLayout llTuijian3;
        @BindView(R.id.tv_content3)
        TextView tvContent3;
        @BindView(R.id.photo_gridview)
        GridViewForScrollView photoGridview;
        @BindView(R.id.tv_date2)
        TextView tvDate2;
        @BindView(R.id.tv_browse2)
        TextView tvBrowse2;
        @BindView(R.id.tv_zan2)
        TextView tvZan2;
        @BindView(R.id.tv_comments2)
        TextView tvComments2;
        @BindView(R.id.iv_media2)
        ImageView ivMedia2;
        @BindView(R.id.icon_play)
        ImageView iconPlay;
        @BindView(R.id.tuijian2_media)
        RelativeLayout tuijian2Media;
        @BindView(R.id.ll_other_data)
        LinearLayout llOtherData;
        @BindView(R.id.ll_see_more)
        LinearLayout llSeeMore;
        @BindView(R.id.tv_comments3)
        TextView tvComments3;
        @BindView(R.id.lv_comments)
        RecyclerView lvComments;
        @BindView(R.id.tv_content2)
        TextView tvContent2;
        @BindView(R.id.tv_seemore_num)
        TextView tvSeeMoreNum;
        @BindView(R.id.address)
        TextView address;
        @BindView(R.id.tv_comment_type)
        TextView tvCommentType;

        public SameCityTuijianViewHolder(View inflate) {
            super(inflate);
            // ButterKnife fills every @BindView field from itemView, so each listed id must exist
            // in the inflated layout.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Only onCommentClicked is called from this adapter.
     */
    public interface OnCommentItemWeightClick {

        void onCommentClicked(String clientId, String dateline, HomeItemCommentsRvAdapter adapter, int position);

        void onCommentClick(int dataPosition, String life_id);
    }
}
