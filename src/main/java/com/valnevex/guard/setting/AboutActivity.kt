/*
 * Shows the about screen: a version label built from HighApp's version name, a back button, and
 * two links that each open SimpleWebActivity with a fixed page address and a localized title
 * passed as the "url" and "title" extras. onCreate must inflate the layout before initViews looks
 * views up by id.
 */
package com.valnevex.guard.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.base.mvp.BaseActivity
import com.space.soon.rocket.R
import com.valnevex.guard.app.HighApp

class AboutActivity : BaseActivity(), View.OnClickListener {

    private fun initViews() {
        findViewById<View>(R.id.btn_back).setOnClickListener(this)
        findViewById<View>(R.id.tv_privacy).setOnClickListener(this)
        findViewById<View>(R.id.tv_user_term).setOnClickListener(this)

        // Prefixes "v" to the version name, so a version name of 1.2.0 shows as v1.2.0.
        findViewById<TextView>(R.id.tv_version_name).text = "v" + HighApp.instance.versionName
    }

    /**
     * One listener serves all three views and dispatches by view id; a null view or any other id
     * does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                onBackPressed()
            }

            R.id.tv_privacy -> {
                val intent = Intent(this, SimpleWebActivity::class.java)
                intent.putExtra("url", "https://docs.example/privacy_policy.html")
                intent.putExtra("title", getString(R.string.privacy_policy))
                startActivity(intent)
            }

            R.id.tv_user_term -> {
                val intent = Intent(this, SimpleWebActivity::class.java)
                intent.putExtra("url", "https://docs.example/terms_of_use.html")
                intent.putExtra("title", getString(R.string.user_term))
                startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        initViews()
    }
}
