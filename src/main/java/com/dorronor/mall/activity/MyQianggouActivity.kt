/*
 * Shows the user's flash-sale purchase records by placing a single AllOrderFragment, created with
 * false, into the fmContent container; the back button closes the screen.
 */
package com.dorronor.mall.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.dorronor.mall.fragment.AllOrderFragment
import com.dorronor.waimai.R

import kotlinx.android.synthetic.main.activity_my_qianggou.*

/**
 * 我的抢购记录
 */
class MyQianggouActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_qianggou)
        tvTitle.setText(R.string.mall_我的抢购)
        // replace swaps out any fragment already in fmContent before commit.
        supportFragmentManager.beginTransaction().let {
            it.replace(com.wohou.waimai.R.id.fmContent, AllOrderFragment.newInstance(false))
            it.commit()
        }
        ivBack.setOnClickListener {
            finish()
        }
    }
}
