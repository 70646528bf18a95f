/*
 * Lets the user rate and review a takeaway order and submit it. onCreate reads the OrderInfoBean
 * from the intent, shows the shop and default ratings, and wires a per-product rating adapter and
 * a photo grid backed by mPhotos. Photos come back from the image selector in onActivityResult and
 * can be removed by tapping them. publish checks the ratings and the text. uploadPhoto then sends
 * the photos one at a time and collects the results in mUploadedPhotos; only after the last one
 * does submit post the review. Any failure re-enables the publish button so the whole chain can be
 * retried.
 */
package com.dorronor.waimai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorronor.common.model.ProductModle;
import com.dorronor.common.model.SharedResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.RoundImageView;
import com.dorronor.waimai.R;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价外卖订单：给商家打分写评价、给每个商品打分、（商家或平台配送时）选择送达时间并给配送打分、
 * 上传图片、匿名评价。订单信息由 extra model（OrderInfoBean）带入。
 */
public class MerchantEvaluationActivity extends AppCompatActivity {
    /**
     * Matched in onActivityResult to recognise the selector's result.
     */
    private static final int REQUEST_CODE_SELECT_PIC = 0x51;
    /**
     * Photo cap, passed to the selector and the photo adapter and enforced again when results come
     * back.
     */
    private static final int MAX_PHOTO = 4;
    /** 送达用时的可选范围（分钟） */
    private static final int MIN_SPEND_MINUTES = 10;
    private static final int MAX_SPEND_MINUTES = 120;
    /**
     * With 10 to 120 in steps of 5, the time dialog lists 23 choices: 10, 15, ..., 120.
     */
    private static final int SPEND_STEP_MINUTES = 5;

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
    @BindView(R.id.cb_hide_name)
    AppCompatCheckBox cbHideName;

    /**
     * Order from the intent. onCreate finishes at once if it is missing, so later methods read it
     * without a null check.
     */
    private OrderInfoBean mOrderInfo;
    private GoodsScoreAdapter mGoodsAdapter;
    /**
     * Grid adapter over mPhotos; showPhotos notifies it after every change to that list.
     */
    private ComplainActivity.PhotoAdapter mPhotoAdapter;
    /**
     * Local paths of the chosen photos in selection order, at most MAX_PHOTO.
     */
    private final ArrayList<String> mPhotos = new ArrayList<>();
    /**
     * Upload results in the same order as mPhotos. Cleared at the start of each publish, so a
     * retry after a failed upload starts from an empty list.
     */
    private final List<String> mUploadedPhotos = new ArrayList<>();
    /** 选择的送达用时（分钟），0 表示未选择 */
    private int mSpendMinutes;

    /**
     * 待评价订单的信息
     */
    public static class OrderInfoBean implements Serializable {
        public String shop_logo;
        public String shop_title;
        public ArrayList<ProductModle> products;
        /**
         * Parsed as a long by selectSpendTime, which adds m * 60 per minute, so it is treated as
         * seconds.
         */
        public String time;
        public String order_id;
        public String spend_number;
        public String jifen_total;
        public String pei_type;
        /**
         * Initial star counts as strings; defaultScore falls back to 5 unless they parse to 1
         * through 5.
         */
        public String default_shop_score;
        public String default_peisong_score;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_evaluation);
        ButterKnife.bind(this);
        toolbar.setNavigationOnClickListener(v -> finish());
        tvTitle.setText(R.string.evaluate_order);

        mOrderInfo = (OrderInfoBean) getIntent().getSerializableExtra("model");
        if (mOrderInfo == null) {
            finish();
            return;
        }
        Utils.LoadStrPicture(this, mOrderInfo.shop_logo, rivEvaShopLogo);
        tvEvaShopName.setText(mOrderInfo.shop_title);
        rbEvaShop.setRating(defaultScore(mOrderInfo.default_shop_score));
        rbEvaStaff.setRating(defaultScore(mOrderInfo.default_peisong_score));
        // 自提订单没有配送评价
        Staff.setVisibility("3".equals(mOrderInfo.pei_type) ? View.GONE : View.VISIBLE);
        // The points hint shows only for a positive jifen_total; otherwise it is hidden
        // explicitly.
        int jifen = Utils.parseInt(mOrderInfo.jifen_total);
        if (jifen > 0) {
            tvEvaIntegral.setVisibility(View.VISIBLE);
            tvEvaIntegral.setText(getString(R.string.evaluate_jifen_format, jifen));
        } else {
            tvEvaIntegral.setVisibility(View.GONE);
        }

        // A null products list gives an empty adapter, because the constructor copies only
        // non-null lists.
        mGoodsAdapter = new GoodsScoreAdapter(this, mOrderInfo.products);
        rvEvaComm.setLayoutManager(new LinearLayoutManager(this));
        rvEvaComm.setNestedScrollingEnabled(false);
        rvEvaComm.setAdapter(mGoodsAdapter);

        // Tapping the add cell opens the selector. Tapping a photo asks for confirmation before
        // removing it, and the captured position indexes mPhotos directly.
        mPhotoAdapter = new ComplainActivity.PhotoAdapter(this, mPhotos, MAX_PHOTO, new ComplainActivity.OnPhotoClickListener() {
            @Override
            public void onAddClick() {
                selectPhotos();
            }

            @Override
            public void onPhotoClick(int position) {
                new AlertDialog.Builder(MerchantEvaluationActivity.this)
                        .setMessage(R.string.delete_photo_tip)
                        .setNegativeButton(R.string.取消, null)
                        .setPositiveButton(R.string.确定, (dialog, which) -> {
                            mPhotos.remove(position);
                            showPhotos();
                        })
                        .show();
            }
        });
        rvPhoto.setLayoutManager(new GridLayoutManager(this, 4));
        rvPhoto.setAdapter(mPhotoAdapter);
        // Run once so the empty start state shows the take-photo row and hides the grid.
        showPhotos();
    }

    private static float defaultScore(String score) {
        int value = Utils.parseInt(score);
        // Example: "3" gives 3, while a parsed 0 or 7 gives 5.
        return value > 0 && value <= 5 ? value : 5;
    }

    @OnClick({R.id.ll_eva_staff_time, R.id.iv_take_photo, R.id.tv_eva_publish})
    public void onClick(View view) {
        int id = view.getId();
        // Routes the three bound views; any other id is ignored.
        if (id == R.id.ll_eva_staff_time) {
            selectSpendTime();
        } else if (id == R.id.iv_take_photo) {
            selectPhotos();
        } else if (id == R.id.tv_eva_publish) {
            publish();
        }
    }

    /**
     * 选择送达时间：下单时间之后的若干分钟
     */
    private void selectSpendTime() {
        // Without a positive order time, each label shows only the minute count; with one, each
        // label also shows the arrival clock time.
        long orderTime = Utils.parseLong(mOrderInfo.time);
        List<String> labels = new ArrayList<>();
        List<Integer> minutes = new ArrayList<>();
        for (int m = MIN_SPEND_MINUTES; m <= MAX_SPEND_MINUTES; m += SPEND_STEP_MINUTES) {
            minutes.add(m);
            // Example: m = 25 adds 1500 to the order time before it is formatted as HH:mm.
            labels.add(orderTime > 0
                    ? getString(R.string.spend_time_format, Utils.convertDate(orderTime + m * 60L, "HH:mm"), m)
                    : getString(R.string.spend_minutes_format, m));
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_arrive_time)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    // labels and minutes are filled in the same loop, so the dialog index picks
                    // the matching minute value.
                    mSpendMinutes = minutes.get(which);
                    tvEvaStaffTime.setText(labels.get(which));
                })
                .show();
    }

    private void selectPhotos() {
        // Multi-select up to MAX_PHOTO, with the current paths passed as the origin list. The
        // result returns to onActivityResult, which replaces mPhotos.
        MultiImageSelector.create()
                .multi()
                .count(MAX_PHOTO)
                .origin(mPhotos)
                .start(this, REQUEST_CODE_SELECT_PIC);
    }

    /**
     * 没有图片时只显示拍照按钮，有图片后显示图片网格
     */
    private void showPhotos() {
        // The two views are opposites: with no photos only the take-photo row shows, and with any
        // photo only the grid shows.
        llTakePhoto.setVisibility(mPhotos.isEmpty() ? View.VISIBLE : View.GONE);
        rvPhoto.setVisibility(mPhotos.isEmpty() ? View.GONE : View.VISIBLE);
        mPhotoAdapter.notifyDataSetChanged();
    }

    private void publish() {
        // Checks run in order and stop at the first failure: a shop rating of at least one star,
        // non-blank text, and a delivery rating of at least one star, but only while the delivery
        // section is visible.
        if (rbEvaShop.getRating() < 1) {
            ToastUtil.show(R.string.rate_shop_tip);
            return;
        }
        if (TextUtils.isEmpty(etEvaShop.getText().toString().trim())) {
            ToastUtil.show(R.string.input_evaluation_tip);
            return;
        }
        if (Staff.getVisibility() == View.VISIBLE && rbEvaStaff.getRating() < 1) {
            ToastUtil.show(R.string.rate_staff_tip);
            return;
        }
        // The button stays disabled until an upload fails or the submit call returns, so a second
        // tap cannot start another upload chain.
        tvEvaPublish.setEnabled(false);
        mUploadedPhotos.clear();
        uploadPhoto(0);
    }

    /**
     * 依次上传图片，全部上传后提交评价
     */
    private void uploadPhoto(int index) {
        // With no photos this submits at once. Otherwise each successful upload calls the next
        // index; e.g. three photos give uploads 0, 1 and 2, then submit.
        if (index >= mPhotos.size()) {
            submit();
            return;
        }
        HttpUtils.postUrlWithFile(this, "magic/upload", new JSONObject().toString(), mPhotos.get(index), true,
                new OnRequestSuccessCallback() {
                    @Override
                    public void onBeforeAnimate() {

                    }

                    @Override
                    public void onSuccess(String url, String json) {
                        // A null result from the parser counts as failure: the chain stops, the
                        // button is re-enabled and nothing is submitted.
                        String photo = ComplainActivity.parseUploadedPhoto(json);
                        if (photo == null) {
                            tvEvaPublish.setEnabled(true);
                            ToastUtil.show(R.string.upload_photo_failed);
                            return;
                        }
                        // Appended before the next upload starts, so mUploadedPhotos keeps the
                        // order of mPhotos.
                        mUploadedPhotos.add(photo);
                        uploadPhoto(index + 1);
                    }

                    @Override
                    public void onErrorAnimate() {
                        tvEvaPublish.setEnabled(true);
                        ToastUtil.show(R.string.upload_photo_failed);
                    }
                });
    }

    private void submit() {
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", mOrderInfo.order_id);
            // Ratings are truncated to ints, e.g. 3.5 stars is sent as 3.
            object.put("score", (int) rbEvaShop.getRating());
            object.put("content", etEvaShop.getText().toString().trim());
            // Delivery score and time are sent only while the delivery section is visible;
            // pei_time is 0 if the user never picked a time.
            if (Staff.getVisibility() == View.VISIBLE) {
                object.put("score_peisong", (int) rbEvaStaff.getRating());
                object.put("pei_time", mSpendMinutes);
            }
            object.put("photos", new JSONArray(mUploadedPhotos));
            // Maps each product id to its score; see scoresJson.
            object.put("products", mGoodsAdapter.scoresJson());
            object.put("is_anonymous", cbHideName.isChecked() ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.postUrl(this, "client/waimai/order/comment", object.toString(), true, new OnRequestSuccessCallback() {
            @Override
            public void onBeforeAnimate() {

            }

            @Override
            public void onSuccess(String url, String json) {
                // Re-enabled first, so every outcome below leaves the button usable.
                tvEvaPublish.setEnabled(true);
                SharedResponse response;
                try {
                    // Any Gson failure is folded into null, so one branch handles unreadable
                    // bodies.
                    response = new Gson().fromJson(json, SharedResponse.class);
                } catch (Exception e) {
                    response = null;
                }
                if (response == null) {
                    ToastUtil.show(R.string.数据解析异常);
                    return;
                }
                ToastUtil.show(response.message);
                // Only error "0" counts as success; the caller gets RESULT_OK before this screen
                // closes.
                if ("0".equals(response.error)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Utils.exit(MerchantEvaluationActivity.this, response.error);
                }
            }

            @Override
            public void onErrorAnimate() {
                // A failed request only restores the button; the next tap runs publish again,
                // which uploads every photo again.
                tvEvaPublish.setEnabled(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves mPhotos unchanged.
        if (requestCode == REQUEST_CODE_SELECT_PIC && resultCode == RESULT_OK && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            // The selection replaces the list rather than adding to it, and it is cut at
            // MAX_PHOTO; e.g. six returned paths keep the first four.
            mPhotos.clear();
            if (images != null) {
                for (String image : images) {
                    if (mPhotos.size() < MAX_PHOTO) {
                        mPhotos.add(image);
                    }
                }
            }
            showPhotos();
        }
    }

    /**
     * 商品打分：每个商品一行，默认 5 分
     */
    static class GoodsScoreAdapter extends RecyclerView.Adapter<GoodsScoreAdapter.ViewHolder> {
        private final Context context;
        /**
         * Own copy of the products, with a parallel scores list of equal length; index i of one
         * matches index i of the other.
         */
        private final List<ProductModle> products = new ArrayList<>();
        private final List<Integer> scores = new ArrayList<>();

        GoodsScoreAdapter(Context context, List<ProductModle> products) {
            this.context = context;
            if (products != null) {
                this.products.addAll(products);
                for (int i = 0; i < products.size(); i++) {
                    // Every product starts at 5 stars.
                    scores.add(5);
                }
            }
        }

        /**
         * {商品 id: 分数}
         */
        JSONObject scoresJson() throws JSONException {
            JSONObject object = new JSONObject();
            for (int i = 0; i < products.size(); i++) {
                // JSONObject.put replaces an existing key, so if two rows share a product id only
                // the later score is sent.
                object.put(products.get(i).getProduct_id(), scores.get(i));
            }
            return object;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_score, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ProductModle product = products.get(position);
            holder.tvName.setText(product.getProduct_name());
            Utils.LoadStrPicture(context, product.getProduct_photo(), holder.ivPhoto);
            // Cleared before setRating, so restoring the stored score during binding does not fire
            // a callback left by an earlier bind.
            holder.rbScore.setOnRatingBarChangeListener(null);
            holder.rbScore.setRating(scores.get(position));
            holder.rbScore.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
                // The position is read when the rating changes, not captured at bind time, because
                // rows can move after binding. When the holder has no adapter position, the change
                // is dropped.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    // Scores are whole stars with a floor of 1, e.g. 0.5 is stored as 1 and 4.5 as
                    // 4.
                    scores.set(index, Math.max(1, (int) rating));
                }
            });
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        /**
         * Holds the three item_goods_score views; the read-only adapter in
         * LookMerchantEvaluationActivity uses this holder too.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView ivPhoto;
            final TextView tvName;
            final RatingBar rbScore;

            ViewHolder(View itemView) {
                super(itemView);
                ivPhoto = itemView.findViewById(R.id.iv_goods_photo);
                tvName = itemView.findViewById(R.id.tv_goods_name);
                rbScore = itemView.findViewById(R.id.rb_goods_score);
            }
        }
    }
}
