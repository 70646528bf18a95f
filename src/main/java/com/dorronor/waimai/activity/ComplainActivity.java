/*
 * Lets the user file a complaint about an order's shop or, when a staff id is passed, its rider,
 * with written content and up to MAX_PHOTO pictures. Pictures chosen through the multi-image
 * selector go into mPhotos, which PhotoAdapter renders directly. The activity and the grid
 * therefore share one list, and each change to it is followed by notifyDataSetChanged. Submitting
 * first uploads the pictures one after another through uploadPhoto, collecting the returned
 * addresses in mUploadedPhotos. Only after the last upload succeeds does submit post the
 * complaint, and the screen finishes with RESULT_OK once the server answers with error "0".
 */
package com.dorronor.waimai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorronor.common.model.SharedResponse;
import com.dorronor.common.utils.HttpUtils;
import com.dorronor.common.utils.OnRequestSuccessCallback;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.common.utils.Utils;
import com.dorronor.waimai.R;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉：投诉商家（extra shopid）或骑手（extra staffid），填写内容、可附图片
 */
public class ComplainActivity extends AppCompatActivity {
    /**
     * Request code matched in onActivityResult to pick up the selector's result.
     */
    private static final int REQUEST_CODE_SELECT_PIC = 0x21;
    /**
     * Upper bound on pictures, used for the selector count, for trimming its result and for hiding
     * the grid's add cell.
     */
    private static final int MAX_PHOTO = 3;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.phone)
    TextView mTvPhone;
    @BindView(R.id.content)
    EditText mEdContent;
    @BindView(R.id.rv_photo)
    RecyclerView mPhoneView;
    @BindView(R.id.submit_bt)
    TextView mTvSubmit;

    private String mOrderId;
    private String mShopId;
    private String mStaffId;
    /**
     * Local paths of the chosen pictures; this is also the list PhotoAdapter renders.
     */
    private final ArrayList<String> mPhotos = new ArrayList<>();
    /**
     * Server addresses returned by each upload, in the same order as mPhotos, sent as the photos
     * array.
     */
    private final List<String> mUploadedPhotos = new ArrayList<>();
    private PhotoAdapter mPhotoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        ButterKnife.bind(this);
        toolbar.setNavigationOnClickListener(v -> finish());

        Intent intent = getIntent();
        mOrderId = intent.getStringExtra("orderid");
        mShopId = intent.getStringExtra("shopid");
        mStaffId = intent.getStringExtra("staffid");
        String phone = intent.getStringExtra("phone");
        // The title depends only on whether a staff id was passed; a missing or empty staffid
        // means a shop complaint.
        tvTitle.setText(TextUtils.isEmpty(mStaffId) ? "投诉商家" : "投诉骑手");
        mTvPhone.setText(phone);

        mPhotoAdapter = new PhotoAdapter(this, mPhotos, MAX_PHOTO, new OnPhotoClickListener() {
            @Override
            public void onAddClick() {
                // Passing the current paths as origin lets the selector start with them already
                // selected. Its result then replaces mPhotos as a whole.
                MultiImageSelector.create()
                        .multi()
                        .count(MAX_PHOTO)
                        .origin(mPhotos)
                        .start(ComplainActivity.this, REQUEST_CODE_SELECT_PIC);
            }

            @Override
            public void onPhotoClick(int position) {
                // Tapping a picture asks for confirmation, then removes it from the shared list
                // and redraws the whole grid. This also brings back the add cell if the count
                // drops below MAX_PHOTO.
                new AlertDialog.Builder(ComplainActivity.this)
                        .setMessage("删除这张图片？")
                        .setNegativeButton(R.string.取消, null)
                        .setPositiveButton(R.string.确定, (dialog, which) -> {
                            mPhotos.remove(position);
                            mPhotoAdapter.notifyDataSetChanged();
                        })
                        .show();
            }
        });
        // Four columns of the fixed 72dp cells built in PhotoAdapter.
        mPhoneView.setLayoutManager(new GridLayoutManager(this, 4));
        mPhoneView.setAdapter(mPhotoAdapter);

        mTvSubmit.setOnClickListener(v -> {
            // Quick repeated taps are ignored, so a second upload chain is not started.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            if (TextUtils.isEmpty(mEdContent.getText().toString().trim())) {
                ToastUtil.show("请填写投诉内容");
                return;
            }
            // Cleared before every attempt, because each attempt uploads all pictures again from
            // index 0, including those an earlier failed attempt already uploaded.
            mUploadedPhotos.clear();
            uploadPhoto(0);
        });
    }

    /**
     * 依次上传图片，全部上传后提交投诉
     */
    private void uploadPhoto(int index) {
        // The recursion ends here: once index passes the last picture, the complaint is sent. With
        // no pictures it is sent straight away with an empty photos array.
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
                        // A reply without a usable address counts as a failed upload and stops the
                        // chain, so nothing is submitted.
                        String photo = parseUploadedPhoto(json);
                        if (photo == null) {
                            ToastUtil.show("图片上传失败");
                            return;
                        }
                        // The next upload starts only from this callback, so uploads run strictly
                        // one at a time and in list order.
                        mUploadedPhotos.add(photo);
                        uploadPhoto(index + 1);
                    }

                    @Override
                    public void onErrorAnimate() {
                        // A request failure also ends the chain; the user has to tap submit again,
                        // which starts over from the first picture.
                        ToastUtil.show("图片上传失败");
                    }
                });
    }

    /**
     * 上传应答 {"error":0,"data":{"photo":"..."}}，返回图片地址，失败返回 null
     */
    static String parseUploadedPhoto(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // A missing error field defaults to -1, so only an explicit 0 counts as success. For
            // example, {"error":0,"data":{"photo":"a.jpg"}} returns "a.jpg", while {"error":1} or
            // {"error":0,"data":{}} returns null.
            if (object.optInt("error", -1) != 0) {
                return null;
            }
            JSONObject data = object.optJSONObject("data");
            // optString with a null fallback gives null for a missing key, and an empty string is
            // also turned into null.
            String photo = data == null ? null : data.optString("photo", null);
            return TextUtils.isEmpty(photo) ? null : photo;
        } catch (JSONException e) {
            return null;
        }
    }

    private void submit() {
        try {
            JSONObject object = new JSONObject();
            object.put("order_id", mOrderId);
            // Only one target is sent: staff_id wins when both ids are present. If neither is
            // present, the body carries no target id.
            if (!TextUtils.isEmpty(mStaffId)) {
                object.put("staff_id", mStaffId);
            } else if (!TextUtils.isEmpty(mShopId)) {
                object.put("shop_id", mShopId);
            }
            object.put("content", mEdContent.getText().toString().trim());
            // Built from mUploadedPhotos, which at this point holds one address per picture.
            object.put("photos", new JSONArray(mUploadedPhotos));
            HttpUtils.postUrl(this, "client/waimai/order/complaint", object.toString(), true,
                    new OnRequestSuccessCallback() {
                        @Override
                        public void onBeforeAnimate() {

                        }

                        @Override
                        public void onSuccess(String url, String response) {
                            // Gson parses the whole reply into SharedResponse; a null result, as
                            // for an empty body, is reported as a parse error.
                            SharedResponse shared = new Gson().fromJson(response, SharedResponse.class);
                            if (shared == null) {
                                ToastUtil.show(getString(R.string.数据解析异常));
                                return;
                            }
                            ToastUtil.show(shared.message);
                            // The server message is shown in both cases. Only error "0" closes the
                            // screen with RESULT_OK; any other code goes to Utils.exit with that
                            // code.
                            if ("0".equals(shared.error)) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Utils.exit(ComplainActivity.this, shared.error);
                            }
                        }

                        @Override
                        public void onErrorAnimate() {

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_PIC && resultCode == RESULT_OK && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            // The selector result replaces the old list rather than adding to it, and is cut at
            // MAX_PHOTO entries, so the grid never holds more than three pictures.
            mPhotos.clear();
            if (images != null) {
                for (String image : images) {
                    if (mPhotos.size() < MAX_PHOTO) {
                        mPhotos.add(image);
                    }
                }
            }
            mPhotoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Callbacks from PhotoAdapter cells: the add cell calls onAddClick, and a picture cell calls
     * onPhotoClick with its current adapter position.
     */
    interface OnPhotoClickListener {
        void onAddClick();

        void onPhotoClick(int position);
    }

    /**
     * 图片网格：已选图片 + 末尾的“添加”格
     */
    static class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        /**
         * The activity's own list, not a copy, so changes the activity makes show here after
         * notifyDataSetChanged.
         */
        private final List<String> photos;
        private final int maxCount;
        private final OnPhotoClickListener listener;

        PhotoAdapter(Context context, List<String> photos, int maxCount, OnPhotoClickListener listener) {
            this.context = context;
            this.photos = photos;
            this.maxCount = maxCount;
            this.listener = listener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Cells are plain ImageViews, 72dp square with 4dp margins, so one view type covers
            // both pictures and the add cell.
            ImageView imageView = new ImageView(context);
            int size = Utils.dip2px(context, 72);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            int margin = Utils.dip2px(context, 4);
            params.setMargins(margin, margin, margin, margin);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = (ImageView) holder.itemView;
            // A position past the last picture can only be the trailing add cell, because
            // getItemCount adds at most one extra item.
            if (position >= photos.size()) {
                imageView.setImageResource(R.mipmap.mall_tianjiazhaop);
                imageView.setOnClickListener(v -> listener.onAddClick());
            } else {
                Glide.with(context).load(new File(photos.get(position))).into(imageView);
                // The position is read at tap time rather than captured at bind time, so it stays
                // right after earlier pictures are removed.
                imageView.setOnClickListener(v -> listener.onPhotoClick(holder.getAdapterPosition()));
            }
        }

        @Override
        public int getItemCount() {
            // Adds one "add" cell while below the limit. With 2 pictures and a limit of 3 the grid
            // has 3 cells, the last being add; with 3 pictures it has exactly 3 and no add cell.
            return photos.size() < maxCount ? photos.size() + 1 : photos.size();
        }
    }
}
