/*
 * Shows the cart screen with no title bar by loading its layout in onCreate. The initView and
 * initData hooks overridden from BaseActivity do nothing here.
 */
package com.dorronor.waimai.activity;

import android.os.Bundle;
import android.view.Window;

import com.dorronor.waimai.R;

public class ShopCartActivity extends BaseActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);//not display title bar
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_cart);
    }
}
