/*
 * Guides the user through making this app's wallpaper the system wallpaper, then returns to
 * MainActivity. A tap on the low-cost option starts one of two launch paths and sets
 * waitingForSetResult and launchTime. The outcome is read back in onActivityResult (request code
 * 20000) and in onResume. Both check WallpaperUtils.isOwnWallpaper, log analytics events and post
 * a sticky set_wallpaper_success message. successReported stops the two from both reporting
 * success, and resultHandled lets onResume end the flow once per instance. Two swatches repaint
 * the screen between a black and a white theme.
 */
package com.valnevex.guard.main

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.mvp.BaseActivity
import app.cloud.base.AppConfig
import app.log.TaggedMessage
import com.booster.main.analytics.UmengEventTracker
import app.service.StatusBarUtil
import org.greenrobot.eventbus.EventBus
import app.service.WallpaperHelper
import app.service.WallpaperUtils
import com.space.soon.rocket.R
import com.valnevex.guard.R as GuardR

class WallSetActivity : BaseActivity(), View.OnClickListener {
    /**
     * True from a started launch until onResume handles the outcome; onResume's closing branch
     * does nothing unless it is set.
     */
    private var waitingForSetResult = false
    /**
     * Wall-clock millis of the last launch; 0 means never launched, which keeps onResume's 100 ms
     * check from matching on the first resume.
     */
    private var launchTime: Long = 0
    /**
     * Set once onResume has handled an outcome and never cleared, so a later resume in the same
     * instance does not end the flow again.
     */
    private var resultHandled = false
    /**
     * Set when onActivityResult has already logged and posted success; Android delivers
     * onActivityResult before onResume, so onResume sees it and skips a second report.
     */
    private var successReported = false

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the requestWallpaperSet path uses code 20000; success is judged by whether this
        // app's wallpaper is now current, not by resultCode.
        if (requestCode == 20000) {
            val isOwnWallpaper: Boolean = WallpaperUtils.isOwnWallpaper(this@WallSetActivity)
            if (isOwnWallpaper) {
                // First-start users get the newuser_guide label plus a new_install success event;
                // others get only app_open_guide.
                if(AppConfig.instance.isAppFirstStart){
                    UmengEventTracker.trackEvent("wallpaper",Pair("set","newuser_guide"))
                    UmengEventTracker.trackEvent("new_install", Pair("wallpaper", "succ"))
                }else{
                    UmengEventTracker.trackEvent("wallpaper",Pair("set","app_open_guide"))
                }
                // Sticky, so a subscriber that registers after this activity has finished still
                // receives it.
                EventBus.getDefault().postSticky(TaggedMessage("set_wallpaper_success","set_wallpaper_success"))
                successReported = true
            }
        }
    }

    /**
     * Never calls super: back always opens MainActivity and closes this screen, and onClick and
     * onResume reuse it as the exit route.
     */
    public override fun onBackPressed() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    public override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_wall_set_close, R.id.tv_wall_set_use_normal_cost -> onBackPressed()

            // The black and white branches set the same views to opposite looks: the chosen swatch
            // gets the select background and blue label, the other loses its background, and the
            // root, texts and close icon switch palette.
            R.id.view_wall_set_black -> {
                StatusBarUtil.instance.setStatusBarColor(this, Color.parseColor("#000000"), false)
                findViewById<ConstraintLayout>(GuardR.id.cl_wall_set_root).background = resources.getDrawable(R.color.black)
                findViewById<TextView>(GuardR.id.tv_wall_set_title).setTextColor(resources.getColor(R.color.white))
                findViewById<ImageView>(GuardR.id.iv_wall_set_close).background = resources.getDrawable(R.mipmap.bg_wall_set_close)
                findViewById<ConstraintLayout>(GuardR.id.view_wall_set_black).background = resources.getDrawable(R.drawable.bg_wall_set_select)
                findViewById<ConstraintLayout>(GuardR.id.view_wall_set_white).background = null
                findViewById<TextView>(GuardR.id.tv_wall_set_black).setTextColor(resources.getColor(R.color.color_1083F9))
                findViewById<TextView>(GuardR.id.tv_wall_set_white).setTextColor(resources.getColor(R.color.color_CCFFFFFF))
                findViewById<TextView>(GuardR.id.tv_wall_set_subtitle).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(GuardR.id.tv_wall_set_desc).setTextColor(resources.getColor(R.color.color_CCFFFFFF))
                findViewById<TextView>(GuardR.id.tv_wall_set_tip).setTextColor(resources.getColor(R.color.color_CCFFFFFF))
                findViewById<TextView>(GuardR.id.tv_wall_set_use_normal_cost).setTextColor(resources.getColor(R.color.white))
            }

            R.id.view_wall_set_white -> {
                StatusBarUtil.instance.setStatusBarColor(this, Color.parseColor("#FFFFFF"), true)
                findViewById<ConstraintLayout>(GuardR.id.cl_wall_set_root).background = resources.getDrawable(R.color.white)
                findViewById<TextView>(GuardR.id.tv_wall_set_title).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<ImageView>(GuardR.id.iv_wall_set_close).background = resources.getDrawable(R.mipmap.bg_wall_set_close_white)
                findViewById<ConstraintLayout>(GuardR.id.view_wall_set_black).background = null
                findViewById<ConstraintLayout>(GuardR.id.view_wall_set_white).background = resources.getDrawable(R.drawable.bg_wall_set_select)
                findViewById<TextView>(GuardR.id.tv_wall_set_black).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(GuardR.id.tv_wall_set_white).setTextColor(resources.getColor(R.color.color_1083F9))
                findViewById<TextView>(GuardR.id.tv_wall_set_subtitle).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(GuardR.id.tv_wall_set_desc).setTextColor(resources.getColor(R.color.color_666666))
                findViewById<TextView>(GuardR.id.tv_wall_set_tip).setTextColor(resources.getColor(R.color.color_666666))
                findViewById<TextView>(GuardR.id.tv_wall_set_use_normal_cost).setTextColor(resources.getColor(R.color.color_999999))
            }

            // scheduleWallpaperLaunch is tried first and requestWallpaperSet with code 20000 only
            // if it returns false; if both return false the user is sent back to MainActivity with
            // nothing started.
            R.id.tv_wall_set_use_low_cost -> {
                if (WallpaperUtils.scheduleWallpaperLaunch(
                        this,
                        MainActivity::class.java
                    )
                ) {
                    WallpaperHelper.beginSetWallpaper(this)
                    // Both started paths record launchTime and waitingForSetResult and log a show
                    // event, so onResume treats them alike.
                    launchTime = System.currentTimeMillis()
                    waitingForSetResult = true
                    if(AppConfig.instance.isAppFirstStart){
                        UmengEventTracker.trackEvent("wallpaper",Pair("show","newuser_guide"))
                        UmengEventTracker.trackEvent("new_install", Pair("wallpaper", "show"))
                    }else{
                        UmengEventTracker.trackEvent("wallpaper",Pair("show","app_open_guide"))
                    }
                } else if (WallpaperUtils.requestWallpaperSet(this, 20000)) {
                    WallpaperHelper.beginSetWallpaper(this)
                    waitingForSetResult = true
                    launchTime = System.currentTimeMillis()
                    if(AppConfig.instance.isAppFirstStart){
                        UmengEventTracker.trackEvent("wallpaper",Pair("show","newuser_guide"))
                        UmengEventTracker.trackEvent("new_install", Pair("wallpaper", "show"))
                    }else{
                        UmengEventTracker.trackEvent("wallpaper",Pair("show","app_open_guide"))
                    }
                } else {
                    onBackPressed()
                }
            }
        }
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_wall_set)

        // Same status bar colour and flag that the black swatch sets.
        StatusBarUtil.instance.setStatusBarColor(this, Color.parseColor("#000000"), false)

        bindClickListeners()
    }

    // resumed right after the preview was asked for: the preview is still on its way, so keep waiting
    private fun returnFromWallpaperPreview() {
        logTrace()
    }

    /**
     * Must run after setContentView, because each view is looked up by id.
     */
    fun bindClickListeners() {
        findViewById<ImageView>(GuardR.id.iv_wall_set_close).setOnClickListener(this)
        findViewById<TextView>(GuardR.id.tv_wall_set_use_normal_cost).setOnClickListener(this)
        findViewById<TextView>(GuardR.id.tv_wall_set_use_low_cost).setOnClickListener(this)
        findViewById<ConstraintLayout>(GuardR.id.view_wall_set_black).setOnClickListener(this)
        findViewById<ConstraintLayout>(GuardR.id.view_wall_set_white).setOnClickListener(this)
    }

    public override fun onResume() {
        super.onResume()

        // Example: launchTime 1000 and a resume at 1050 give 50 ms, under 100, so the launch is
        // taken as still in progress; a resume at 5000 gives 4000 and, if waiting, ends the flow.
        val timeSinceLaunch: Long = System.currentTimeMillis() - launchTime
        if (launchTime != 0L && timeSinceLaunch < 100L) {
            returnFromWallpaperPreview()
        } else if (waitingForSetResult && !resultHandled) {
            // Pairs with the beginSetWallpaper call made when the launch started.
            WallpaperHelper.endSetWallpaper(this)
            resultHandled = true
            waitingForSetResult = false

            val isOwnWallpaper: Boolean = WallpaperUtils.isOwnWallpaper(this)
            // the chooser's result may have reported it already
            if (isOwnWallpaper && !successReported) {
                if(AppConfig.instance.isAppFirstStart){
                    UmengEventTracker.trackEvent("wallpaper",Pair("set","newuser_guide"))
                    UmengEventTracker.trackEvent("new_install", Pair("wallpaper", "succ"))
                }else{
                    UmengEventTracker.trackEvent("wallpaper",Pair("set","app_open_guide"))
                }

                EventBus.getDefault().postSticky(TaggedMessage("set_wallpaper_success","set_wallpaper_success"))
            }

            // Runs whether or not the wallpaper was set, so any handled return from the launch
            // ends on MainActivity.
            onBackPressed()
        }
    }

    companion object {
    }
}
