/*
 * Hosts a single MallFragment and passes the intent's pageId extra to it as the fragment's pageId
 * argument.
 */
package com.dorronor.mall.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.dorronor.mall.fragment.MallFragment
import com.dorronor.waimai.R

class MallActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall)
        // After recreation the fragment manager restores the existing fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState != null) return

        val transaction = supportFragmentManager.beginTransaction()
        val mallFragment = MallFragment()
        val bundle = Bundle()
        bundle.putString("pageId", getMicroPageId())
        mallFragment.arguments = bundle
        transaction.add(R.id.flContainer, mallFragment).commit()
    }

    /**
     * Returns null when there is no pageId extra, and the fragment then receives a null pageId.
     */
    private fun getMicroPageId(): String? {
        intent?.let {
            return intent.getStringExtra("pageId")
        }
        return null
    }
}
