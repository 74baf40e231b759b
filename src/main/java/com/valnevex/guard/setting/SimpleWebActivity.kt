/*
 * Shows a web page from the "url" intent extra in a WebView built in code and placed in
 * fl_web_container, with the "title" extra shown in the title bar. UrlOverrideClient keeps link
 * navigation inside this WebView, and onDestroy blanks, detaches and destroys it.
 */
package com.valnevex.guard.setting

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.base.mvp.BaseActivity
import com.space.soon.rocket.R
import com.valnevex.guard.R as GuardR

class SimpleWebActivity : BaseActivity(), View.OnClickListener {

    var webView: WebView? = null
    var settings: WebSettings? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_back -> {
                finish()
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_web_view)

        // TextUtils.isEmpty treats a null title and an empty title alike, and either one hides the
        // whole title bar.
        intent.getStringExtra("title").apply {
            if (!TextUtils.isEmpty(this)) {
                findViewById<TextView>(GuardR.id.tv_title).text = this
            } else {
                findViewById<LinearLayout>(GuardR.id.ll_title_bar).visibility = View.GONE
            }
        }

        webView = WebView(this)
        findViewById<FrameLayout>(GuardR.id.fl_web_container).addView(webView)
        settings = webView?.settings

        // The webViewClient property is set during construction, before onCreate runs, so it is
        // ready here.
        webView?.webViewClient = webViewClient

        // An absent or empty url closes the screen. The inner null check only satisfies Kotlin's
        // nullability.
        intent.getStringExtra("url").apply {
            if (!TextUtils.isEmpty(this)) {
                if (this != null) {
                    webView?.loadUrl(this)
                }
            } else {
                finish()
            }
        }
        settings?.javaScriptEnabled = true
        settings?.javaScriptCanOpenWindowsAutomatically = true
        settings?.useWideViewPort = false
        findViewById<LinearLayout>(GuardR.id.ll_back).setOnClickListener(this)
    }

    val webViewClient = UrlOverrideClient()

    // Loads every requested URL inside this WebView
    class UrlOverrideClient : WebViewClient() {
        // A null url still returns true, so that navigation is dropped without loading anything.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            url?.let { view?.loadUrl(it) }
            return true // loaded above: the WebView must not load it again
        }
    }

    override fun onDestroy() {
        webView?.apply {
            // Blanks and stops the page, then removes the view from its container before
            // destroy(), so it no longer sits in the layout.
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            stopLoading()
            (parent as ViewGroup).removeView(this)

            clearHistory()
            destroy()
        }

        webView = null
        super.onDestroy()
    }
}
