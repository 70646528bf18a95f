/*
 * Hosts a web page in NewWebFragment, using the URL from the WEB_URL extra, and closes at once
 * when that extra is missing or empty.
 */
package com.dorronor.waimai.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.dorronor.common.utils.AndroidBug5497Workaround;
import com.dorronor.waimai.R;
import com.dorronor.waimai.fragment.NewWebFragment;

/**
 * 网页：红包、优惠券、积分、签到、订单状态等服务端链接，页面由 NewWebFragment（含 JS 桥）承载
 */
public class WebViewActivity extends AppCompatActivity {
    public static final String URL = "WEB_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        String url = getIntent().getStringExtra(URL);
        // Finishes before adding a fragment, so a NewWebFragment never receives an empty URL.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // commitNow attaches the fragment synchronously, before the workaround below runs.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fm_container, NewWebFragment.newInstance(url))
                .commitNow();

        AndroidBug5497Workaround.assistActivity(this);
    }
}
