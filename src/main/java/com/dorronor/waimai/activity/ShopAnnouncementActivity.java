/*
 * Renders a shop's name, open state, service rating, promotion tags and announcement from a
 * ShopDetail and a score string passed in the Intent. It closes at once when no ShopDetail
 * arrives. buildIntent and onCreate share the two extra keys, and setYouhui rebuilds the promotion
 * rows from the shop's list.
 */
package com.dorronor.waimai.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.coorchice.library.SuperTextView;
import com.dorronor.common.model.ShopDetail;
import com.dorronor.common.utils.Utils;
import com.dorronor.common.widget.RatingBar;
import com.dorronor.waimai.R;

import java.util.List;

/**
 * 商家公告：店名、营业状态、服务评分、优惠活动与公告内容
 */
public class ShopAnnouncementActivity extends AppCompatActivity {
    /**
     * Extra keys written by buildIntent and read back in onCreate.
     */
    public static final String SHOP_DETAIL = "shop_detail";
    public static final String SCORE = "score";

    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.tv_shop_status)
    SuperTextView tvShopStatus;
    @BindView(R.id.rb_service)
    RatingBar rbService;
    @BindView(R.id.all_youhui)
    LinearLayout allYouhui;
    @BindView(R.id.tv_announcment)
    TextView tvAnnouncment;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    /**
     * The ShopDetail is read back with getSerializableExtra, so it travels as a Serializable; the
     * score travels as text and is parsed on arrival.
     */
    public static Intent buildIntent(Context context, ShopDetail shopDetail, String score) {
        Intent intent = new Intent(context, ShopAnnouncementActivity.class);
        intent.putExtra(SHOP_DETAIL, shopDetail);
        intent.putExtra(SCORE, score);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_announcement);
        ButterKnife.bind(this);

        ShopDetail shopDetail = (ShopDetail) getIntent().getSerializableExtra(SHOP_DETAIL);
        if (shopDetail == null) {
            // Finishing and returning keeps the later steps from dereferencing a null detail.
            finish();
            return;
        }
        tvShopName.setText(shopDetail.title);
        // Open only when both status fields equal "1"; any other value, including null, counts as
        // closed. The selected state mirrors this so the view can style the two cases.
        boolean isOpen = "1".equals(shopDetail.yysj_status) && "1".equals(shopDetail.yy_status);
        tvShopStatus.setText(isOpen ? "营业中" : getString(R.string.已打烊));
        tvShopStatus.setSelected(isOpen);

        // The score text is parsed to a number and given to the rating bar as a float.
        float score = (float) Utils.parseDouble(getIntent().getStringExtra(SCORE));
        rbService.setRating(score);

        setYouhui(shopDetail.huodong);

        // Both null and empty announcements show the placeholder text.
        if (TextUtils.isEmpty(shopDetail.delcare)) {
            tvAnnouncment.setText("暂无公告");
        } else {
            tvAnnouncment.setText(shopDetail.delcare);
        }
    }

    private void setYouhui(List<ShopDetail.HuodongEntity> huodong) {
        // Existing rows are removed first so a repeat call does not stack duplicates.
        allYouhui.removeAllViews();
        if (huodong == null || huodong.isEmpty()) {
            allYouhui.setVisibility(View.GONE);
            return;
        }
        allYouhui.setVisibility(View.VISIBLE);
        for (ShopDetail.HuodongEntity activity : huodong) {
            // Inflated with the container for layout params but not attached, then added
            // explicitly below.
            View view = LayoutInflater.from(this).inflate(R.layout.item_activity_layout, allYouhui, false);
            TextView tvTag = view.findViewById(R.id.tv_activity_tag);
            tvTag.setText(activity.word);
            // Each tag gets its own drawable because the colour differs per promotion; the 4dp
            // radius is converted with display metrics, for example 12px at density 3.
            GradientDrawable tagBackground = new GradientDrawable();
            tagBackground.setColor(Utils.parseColor(activity.color));
            tagBackground.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f,
                    getResources().getDisplayMetrics()));
            tvTag.setBackground(tagBackground);
            TextView tvInfo = view.findViewById(R.id.tv_activity_info);
            tvInfo.setText(activity.title);
            allYouhui.addView(view);
        }
    }

    @OnClick(R.id.iv_close)
    public void onClick() {
        finish();
    }
}
