/*
 * Shows a list of either red envelopes or coupons and returns the one the user taps to the caller.
 * A caller builds the launch intent with buildRedEnvelopIntent or buildCouponsIntent, which store
 * the list plus a currently selected id. initView takes the red-envelope branch when that list
 * extra is present and the coupons branch otherwise. Each branch sets up the matching adapter and
 * title. An item click sets RESULT_OK with the chosen item and finishes.
 */
package com.dorronor.waimai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorronor.common.adapter.BaseRvAdapter;
import com.dorronor.waimai.adapter.CouponsAdapter;
import com.dorronor.waimai.adapter.RedEnvelopAdapter;
import com.dorronor.waimai.model.CouponsBean;
import com.dorronor.waimai.model.HongbaoBean;
import com.wohou.waimai.R;

import java.util.ArrayList;
import java.util.List;

public class RedEnvelopOrCouponsListActivity extends BaseActivity {
    public static final int VIEW_MODE_SELECT = 18;
    public static final int VIEW_MODE_HISTORY = 19;

    /**
     * Extra keys written by the build methods and read back in initView; they are private, so
     * callers must go through the builders.
     */
    private static final String INTENT_PARAM_RED_ENVELOPES = "redEnvelops";
    private static final String INTENT_PARAM_RED_ENVELOPE_ID = "redEnvelopId";
    private static final String INTENT_PARAM_COUPONS = "coupons";
    private static final String INTENT_PARAM_COUPONS_ID = "couponsId";
    private static final String INTENT_PARAM_VIEW_MODE = "viewMode";

    /**
     * Result keys the caller reads from the returned intent: a red envelope comes back under
     * RESULT_PARAM_RED_ENVELOPE, a coupon under RESULT_PARAM_COUPONS.
     */
    public static final String RESULT_PARAM_RED_ENVELOPE = "redEnvelop";
    public static final String RESULT_PARAM_COUPONS = "coupons";

    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(com.dorronor.waimai.R.id.rv_list)
    RecyclerView rvList;

    public static Intent buildRedEnvelopIntent(Context context, List<HongbaoBean> redEnvelops, String redEnvelopId){
        Intent intent = new Intent(context, RedEnvelopOrCouponsListActivity.class);
        // Copying into an ArrayList makes the extra Serializable, so putExtra stores it through
        // the Serializable overload and initView can cast getSerializableExtra back to ArrayList;
        // a null list throws NullPointerException here.
        intent.putExtra(INTENT_PARAM_RED_ENVELOPES, new ArrayList<>(redEnvelops));
        intent.putExtra(INTENT_PARAM_RED_ENVELOPE_ID, redEnvelopId);
        return intent;
    }

    public static Intent buildCouponsIntent(Context context, List<CouponsBean> coupons, String couponsId){
        Intent intent = new Intent(context, RedEnvelopOrCouponsListActivity.class);
        intent.putExtra(INTENT_PARAM_COUPONS, new ArrayList<>(coupons));
        intent.putExtra(INTENT_PARAM_COUPONS_ID, couponsId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind, since binding looks the views up in the
        // window and throws if they are absent.
        setContentView(com.dorronor.waimai.R.layout.activity_red_envelop_or_coupons_list);
        ButterKnife.bind(this);

        // Leaving through the back icon sets no result, so the caller receives RESULT_CANCELED and
        // no item.
        backIv.setOnClickListener(view -> finish());

        BaseRvAdapter adapter;
        Intent intent = getIntent();
        // The branch rests only on whether the red-envelope list extra exists; an intent from
        // buildCouponsIntent lacks it and takes the else branch, as does an intent carrying
        // neither extra.
        if (intent.hasExtra(INTENT_PARAM_RED_ENVELOPES)){
            String red_envelope_id = intent.getStringExtra(INTENT_PARAM_RED_ENVELOPE_ID);
            ArrayList<HongbaoBean> redEnvelopes = (ArrayList<HongbaoBean>) intent.getSerializableExtra(INTENT_PARAM_RED_ENVELOPES);
            RedEnvelopAdapter envelopAdapter = new RedEnvelopAdapter(this, true);
            adapter = envelopAdapter;
            // Hands the id given to the builder to the adapter before the data is added; it is
            // null if the caller put none.
            envelopAdapter.setSlelcetdRedEnvelopId(red_envelope_id);
            envelopAdapter.addData(redEnvelopes);
            // Tapping an item returns that item under RESULT_PARAM_RED_ENVELOPE and closes the
            // screen, so at most one item is returned per launch.
            envelopAdapter.setOnItemClickListener((position, data) -> {
                Intent result = new Intent();
                result.putExtra(RESULT_PARAM_RED_ENVELOPE, data);
                setResult(Activity.RESULT_OK, result);
                finish();
            });
            titleTv.setText(com.dorronor.waimai.R.string.使用红包);
        }else {
            String couponsId = intent.getStringExtra(INTENT_PARAM_COUPONS_ID);
            ArrayList<CouponsBean> couponses = (ArrayList<CouponsBean>) intent.getSerializableExtra(INTENT_PARAM_COUPONS);
            CouponsAdapter couponsAdapter = new CouponsAdapter(this, true);
            adapter = couponsAdapter;
            couponsAdapter.setSlelcetdCouponsId(couponsId);
            couponsAdapter.addData(couponses);
            // Same flow for coupons, with the tapped item returned under RESULT_PARAM_COUPONS.
            couponsAdapter.setOnItemClickListener((position, data) -> {
                Intent result = new Intent();
                result.putExtra(RESULT_PARAM_COUPONS, data);
                setResult(Activity.RESULT_OK, result);
                finish();
            });
            titleTv.setText(com.dorronor.waimai.R.string.使用优惠券);
        }
        // Both branches leave a non-null adapter here, so the list is set up the same way for
        // either type.
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
    }

    @Override
    protected void initData() {

    }
}
