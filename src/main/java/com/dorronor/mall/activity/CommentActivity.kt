/*
 * Comment screen with four filter labels: good, common, bad and picture. onCreate inflates the
 * layout and attaches a click listener to the back icon. onClick dims all four labels to half
 * opacity and then restores the clicked view to full opacity, so only the chosen filter stands
 * out.
 */
package com.dorronor.mall.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.waimai.R

class CommentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)
        findViewById<ImageView>(R.id.comment_back).setOnClickListener {

        }
    }

    /**
     * Dimming every label first resets the previous choice without tracking it; a null view leaves
     * all four labels dimmed.
     */
    fun onClick(v: View?) {
        val good = findViewById<TextView>(R.id.comment_good)
        good.alpha = 0.5F
        val common = findViewById<TextView>(R.id.comment_common)
        common.alpha = 0.5F
        val bad = findViewById<TextView>(R.id.comment_bad)
        bad.alpha = 0.5F
        val pic = findViewById<TextView>(R.id.comment_picture)
        pic.alpha = 0.5F
        v?.alpha = 1F

        when (v?.id) {
            R.id.comment_good -> {

            }

            R.id.comment_common -> {

            }

            R.id.comment_bad -> {

            }

            R.id.comment_picture -> {

            }
        }

    }

}
