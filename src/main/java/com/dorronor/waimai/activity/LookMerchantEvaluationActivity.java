/*
 * Shows a review the user already posted, in read-only form. onCreate reads the comment id and
 * delivery type from the intent, then locks or hides every input in the layout it shares with the
 * review-writing screen. It then calls requestComment, which posts the id to the comment detail
 * endpoint and passes the returned object to bindComment. bindComment fills the shop, product,
 * delivery, photo and reply sections. It also refills mPhotos, the list that both the photo grid
 * adapter and the grid's click handler read, so a tap opens the preview at the photo that was
 * tapped.
 */
package com.dorronor.waimai.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.GridViewForScrollView;
import com.dorronor.common.widget.RoundImageView;
import com.dorronor.waimai.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看我对外卖订单的评价（extra comment_id、peitype）：商家评分和内容、商品评分、配送评分和送达时间、图片、商家回复。
 */
public class LookMerchantEvaluationActivity extends AppCompatActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.riv_eva_shop_logo)
    RoundImageView rivEvaShopLogo;
    @BindView(R.id.tv_eva_shop_name)
    TextView tvEvaShopName;
    @BindView(R.id.rb_eva_shop)
    RatingBar rbEvaShop;
    @BindView(R.id.et_eva_shop)
    EditText etEvaShop;
    @BindView(R.id.rv_eva_comm)
    RecyclerView rvEvaComm;
    @BindView(R.id.tv_eva_staff_time)
    TextView tvEvaStaffTime;
    @BindView(R.id.ll_eva_staff_time)
    LinearLayout llEvaStaffTime;
    @BindView(R.id.rb_eva_staff)
    RatingBar rbEvaStaff;
    @BindView(R.id.tv_eva_integral)
    TextView tvEvaIntegral;
    @BindView(R.id.tv_eva_publish)
    TextView tvEvaPublish;
    @BindView(R.id.bottom)
    RelativeLayout bottom;
    @BindView(R.id.iv_take_photo)
    ImageView ivTakephoto;
    @BindView(R.id.rv_photo)
    RecyclerView rvPhoto;
    @BindView(R.id.ll_take_photo)
    LinearLayout llTakePhoto;
    @BindView(R.id.Staff)
    LinearLayout Staff;
    @BindView(R.id.photoLayout)
    LinearLayout photoLayout;
    @BindView(R.id.content_text)
    TextView mContentText;
    @BindView(R.id.PhonoGrild)
    GridViewForScrollView mPhontoGrildview;
    @BindView(R.id.songdaImage)
    ImageView songdaImage;
    @BindView(R.id.shop_reply)
    TextView shop_reply;
    @BindView(R.id.cb_hide_name)
    AppCompatCheckBox cbHideName;

    /**
     * Comment id from the intent; when it is empty, requestComment shows a toast and sends no
     * request.
     */
    private String mCommentId;
    /**
     * Delivery type from the intent; the value "3" hides the delivery-rating section and swaps the
     * arrival icon.
     */
    private String mPeiType;
    /**
     * Photo URLs of the loaded review. The same list instance goes to PhotoGridAdapter and to the
     * preview intent, so it is cleared and refilled in place rather than replaced.
     */
    private final ArrayList<String> mPhotos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_merchant_evaluation);
        ButterKnife.bind(this);
        toolbar.setNavigationOnClickListener(v -> finish());
        tvTitle.setText(R.string.查看评价);

        mCommentId = getIntent().getStringExtra("comment_id");
        mPeiType = getIntent().getStringExtra("peitype");

        // 只读：不能修改评分、内容和图片
        rbEvaShop.setIsIndicator(true);
        rbEvaStaff.setIsIndicator(true);
        etEvaShop.setVisibility(View.GONE);
        cbHideName.setEnabled(false);
        llTakePhoto.setVisibility(View.GONE);
        rvPhoto.setVisibility(View.GONE);
        ivTakephoto.setVisibility(View.GONE);
        // Hidden here; bindComment shows it again only when the review carries a positive jifen
        // value.
        tvEvaIntegral.setVisibility(View.GONE);
        boolean ziti = "3".equals(mPeiType);
        Staff.setVisibility(ziti ? View.GONE : View.VISIBLE);
        songdaImage.setImageResource(ziti ? R.mipmap.icon_cf_ziti : R.mipmap.icon_cf_songda);
        // The grid position indexes mPhotos directly, which holds because the grid adapter renders
        // exactly that list in order.
        mPhontoGrildview.setOnItemClickListener((parent, view, position, id) ->
                startActivity(PicturePreviewActivity.buildIntent(this, mPhotos, position)));
        rvEvaComm.setLayoutManager(new LinearLayoutManager(this));
        rvEvaComm.setNestedScrollingEnabled(false);

        requestComment();
    }

    /**
     * Only the publish button acts here; taps on the other two bound views pass through without
     * effect.
     */
    @OnClick({R.id.ll_eva_staff_time, R.id.tv_eva_publish, R.id.iv_take_photo})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_eva_publish) {
            // 查看模式下底部按钮是“完成”
            finish();
        }
    }

    private void requestComment() {
        if (TextUtils.isEmpty(mCommentId)) {
            ToastUtil.show(R.string.no_comment);
            return;
        }
        // The request body is just {"comment_id": id}.
        JSONObject object = new JSONObject();
        try {
            object.put("comment_id", mCommentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // All response handling is in onSuccess; the animate hooks are left empty.
        HttpUtils.postUrl(this, "client/waimai/comment/detail", object.toString(), true, new OnRequestSuccessCallback() {
            @Override
            public void onBeforeAnimate() {

            }

            @Override
            public void onSuccess(String url, String json) {
                try {
                    JSONObject response = new JSONObject(json);
                    // A missing error field defaults to -1, so only an explicit 0 counts as
                    // success. Anything else shows the server message and hands the error code to
                    // Utils.exit.
                    if (response.optInt("error", -1) != 0) {
                        ToastUtil.show(response.optString("message"));
                        Utils.exit(LookMerchantEvaluationActivity.this, response.optString("error"));
                        return;
                    }
                    JSONObject data = response.optJSONObject("data");
                    // The review may sit under data.detail or directly under data, and detail is
                    // preferred. If data itself is absent, null reaches bindComment, which shows
                    // the no_comment toast.
                    JSONObject detail = data == null ? null : data.optJSONObject("detail");
                    bindComment(detail != null ? detail : data);
                } catch (JSONException e) {
                    // Reached when the body is not a JSON object.
                    ToastUtil.show(R.string.数据解析异常);
                }
            }

            @Override
            public void onErrorAnimate() {

            }
        });
    }

    /**
     * 评价详情：shop_logo、shop_title、score、content、score_peisong、pei_time（送达用时，分钟）、
     * photos（图片地址或 {photo}）、products（product_name、product_photo、score）、reply、is_anonymous、jifen
     */
    private void bindComment(JSONObject comment) {
        // Null means neither data.detail nor data was an object.
        if (comment == null) {
            ToastUtil.show(R.string.no_comment);
            return;
        }
        JSONObject shop = comment.optJSONObject("waimai");
        // Top-level shop_logo and shop_title win. Only when they are absent do the nested waimai
        // object's logo and title fill in, and an empty string is used if that object is missing
        // too.
        String logo = comment.optString("shop_logo", shop == null ? "" : shop.optString("logo"));
        String title = comment.optString("shop_title", shop == null ? "" : shop.optString("title"));
        Utils.LoadStrPicture(this, logo, rivEvaShopLogo);
        tvEvaShopName.setText(title);
        // Scores arrive as strings and are shown as whole stars, e.g. "4" gives a four-star bar.
        rbEvaShop.setRating(Utils.parseInt(comment.optString("score")));
        String content = comment.optString("content");
        // An empty content shows the no_comment_content placeholder instead of a blank line.
        mContentText.setText(TextUtils.isEmpty(content) ? getString(R.string.no_comment_content) : content);
        // Only the string "1" checks the box; it was disabled in onCreate, so it only displays the
        // flag.
        cbHideName.setChecked("1".equals(comment.optString("is_anonymous")));

        rbEvaStaff.setRating(Utils.parseInt(comment.optString("score_peisong")));
        int peiTime = Utils.parseInt(comment.optString("pei_time"));
        // Example: pei_time "35" shows spend_minutes_format filled with 35; a zero or negative
        // value leaves the field blank.
        tvEvaStaffTime.setText(peiTime > 0 ? getString(R.string.spend_minutes_format, peiTime) : "");

        int jifen = Utils.parseInt(comment.optString("jifen"));
        // No else branch is needed, because onCreate already hid this view.
        if (jifen > 0) {
            tvEvaIntegral.setVisibility(View.VISIBLE);
            tvEvaIntegral.setText(getString(R.string.got_jifen_format, jifen));
        }

        mPhotos.clear();
        JSONArray photos = comment.optJSONArray("photos");
        if (photos != null) {
            for (int i = 0; i < photos.length(); i++) {
                JSONObject item = photos.optJSONObject(i);
                // Each photos entry may be an object with a photo field or a bare string.
                // optJSONObject returns null for a string, so the element is then read as a
                // string. Empty values are dropped, so grid positions count only the kept photos.
                String photo = item != null ? item.optString("photo") : photos.optString(i);
                if (!TextUtils.isEmpty(photo)) {
                    mPhotos.add(photo);
                }
            }
        }
        // The whole photo section is hidden when no photo was kept.
        photoLayout.setVisibility(mPhotos.isEmpty() ? View.GONE : View.VISIBLE);
        mPhontoGrildview.setAdapter(new PhotoGridAdapter(this, mPhotos));

        List<GoodsScore> goods = new ArrayList<>();
        JSONArray products = comment.optJSONArray("products");
        if (products != null) {
            for (int i = 0; i < products.length(); i++) {
                JSONObject item = products.optJSONObject(i);
                if (item != null) {
                    // Entries that are not objects are skipped; each kept product becomes a
                    // GoodsScore with its score parsed to an int.
                    goods.add(new GoodsScore(item.optString("product_name"), item.optString("product_photo"),
                            Utils.parseInt(item.optString("score"))));
                }
            }
        }
        // An empty product list hides the section instead of leaving a blank area.
        rvEvaComm.setVisibility(goods.isEmpty() ? View.GONE : View.VISIBLE);
        rvEvaComm.setAdapter(new GoodsScoreAdapter(this, goods));

        // An empty or missing reply hides the reply line; otherwise the reply is shown through
        // shop_reply_format.
        String reply = comment.optString("reply");
        if (TextUtils.isEmpty(reply)) {
            shop_reply.setVisibility(View.GONE);
        } else {
            shop_reply.setVisibility(View.VISIBLE);
            shop_reply.setText(getString(R.string.shop_reply_format, reply));
        }
    }

    /**
     * Immutable row for one reviewed product: its name, photo URL and the star count shown for it.
     */
    static class GoodsScore {
        final String name;
        final String photo;
        final int score;

        GoodsScore(String name, String photo, int score) {
            this.name = name;
            this.photo = photo;
            this.score = score;
        }
    }

    /**
     * 商品评分（只读）
     */
    static class GoodsScoreAdapter extends RecyclerView.Adapter<MerchantEvaluationActivity.GoodsScoreAdapter.ViewHolder> {
        /**
         * Reuses MerchantEvaluationActivity.GoodsScoreAdapter.ViewHolder and the same
         * item_goods_score layout, so both screens bind the same three views.
         */
        private final Context context;
        private final List<GoodsScore> goods;

        GoodsScoreAdapter(Context context, List<GoodsScore> goods) {
            this.context = context;
            this.goods = goods;
        }

        @NonNull
        @Override
        public MerchantEvaluationActivity.GoodsScoreAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MerchantEvaluationActivity.GoodsScoreAdapter.ViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_goods_score, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MerchantEvaluationActivity.GoodsScoreAdapter.ViewHolder holder, int position) {
            GoodsScore score = goods.get(position);
            holder.tvName.setText(score.name);
            Utils.LoadStrPicture(context, score.photo, holder.ivPhoto);
            // The bar is made an indicator on every bind, so recycled holders never accept touches
            // and no change listener is needed.
            holder.rbScore.setIsIndicator(true);
            holder.rbScore.setRating(score.score);
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }
    }

    /**
     * 评价图片网格
     */
    static class PhotoGridAdapter extends BaseAdapter {
        /**
         * Keeps the caller's list itself, not a copy; bindComment builds a new adapter over
         * mPhotos on each load.
         */
        private final Context context;
        private final List<String> photos;

        PhotoGridAdapter(Context context, List<String> photos) {
            this.context = context;
            this.photos = photos;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply the positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // A recycled view is reused only if it is an ImageView. Otherwise a new one is created
            // at full width and 80 dp tall, center-cropped. The picture is loaded on every call
            // because a recycled view still shows its previous photo.
            if (convertView instanceof ImageView) {
                imageView = (ImageView) convertView;
            } else {
                imageView = new ImageView(context);
                int size = Utils.dip2px(context, 80);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            Utils.LoadStrPicture(context, photos.get(position), imageView);
            return imageView;
        }
    }
}
