/*
 * Runs the settings menu. onCreate records a page view, inflates the layout and binds four items
 * to onClick. onClick then goes back, opens the about or feedback screens, or shows a toast.
 */
package com.valnevex.guard.setting

import android.widget.Toast
import com.booster.main.analytics.UmengEventTracker
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.base.mvp.BaseActivity
import com.space.soon.rocket.R
import com.valnevex.guard.app.HighApp

class SettingActivity : BaseActivity(), View.OnClickListener {

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                onBackPressed()
            }
            R.id.item_about_us -> {
                startActivity(Intent(this, AboutActivity::class.java))
            }
            R.id.item_feed_back -> {
                startActivity(Intent(this, FeedBackActivity::class.java))
            }
            // No update lookup happens here: the toast always shows the latest-version string.
            R.id.item_check_update -> {
                Toast.makeText(
                    HighApp.context,
                    getString(R.string.latest_version_hint), Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UmengEventTracker.trackPageView(
            "setting",
            intent?.getStringExtra("page_source") ?: ""
        )
        setContentView(R.layout.activity_setting)
        // Must follow setContentView, or the findViewById calls would find no views.
        bindClickListeners()
    }

    fun bindClickListeners() {
        findViewById<View>(R.id.item_about_us).setOnClickListener(this)
        findViewById<View>(R.id.item_feed_back).setOnClickListener(this)
        findViewById<View>(R.id.item_check_update).setOnClickListener(this)
        findViewById<View>(R.id.btn_back).setOnClickListener(this)
    }
}
