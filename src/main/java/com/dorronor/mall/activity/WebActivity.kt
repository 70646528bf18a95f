/*
 * Hosts one web fragment: callers build an intent carrying a URL through either companion factory,
 * and onCreate reads that extra back and hands it to a new NewWebFragment in fm_container. The two
 * factories differ only in whether FLAG_ACTIVITY_NEW_TASK is set.
 */
package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.common.utils.AndroidBug5497Workaround
import com.dorronor.waimai.R
import com.dorronor.waimai.fragment.NewWebFragment

class WebActivity : AppCompatActivity() {

    companion object {
        private const val INTENT_PARAM_URL = "url"

        @JvmStatic
        fun buildIntent(context: Context, url: String): Intent {
            return Intent(context, WebActivity::class.java).apply {
                putExtra(INTENT_PARAM_URL, url)
                // Assigning flags replaces any flags already on the intent; NEW_TASK allows
                // starting the activity from a context that is not an Activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }

        @JvmStatic
        fun buildIntentWithoutFlag(context: Context, url: String): Intent {
            return Intent(context, WebActivity::class.java).apply {
                putExtra(INTENT_PARAM_URL, url)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        if (Build.VERSION.SDK_INT >= 21) {
            // 设置状态栏透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Null when the intent has no url extra, and that null is passed to the fragment as is.
        val url = intent.getStringExtra(INTENT_PARAM_URL)

        supportFragmentManager.beginTransaction().run {
            replace(R.id.fm_container, NewWebFragment.newInstance(url))
            // commitNow applies the replacement synchronously, so the fragment is in place before
            // onCreate continues.
            commitNow()
        }

        AndroidBug5497Workaround.assistActivity(this)
    }
}
