/*
 * Scans for videos, lets the user pick which ones to clean, and runs the scan, clean and finish
 * animations in sequence. The videos list is shared with the adapter: onAllFinish refills it and
 * item clicks toggle its checked flags. When the scan animation ends, an empty list skips straight
 * to the clean animation, and a non-empty one waits for the clean button. When the clean animation
 * ends, the finish animation plays. When that ends, the result page may open, depending on
 * pendingKeys, and a close button appears after a delay.
 */
package com.valnevex.guard.svideo.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.mvp.BaseActivity
import app.service.AdResultUtil
import app.service.SizeFormatter
import app.service.StatusBarUtil
import com.booster.main.analytics.UmengEventTracker
import video.clean.adapter.VideoCleanAdapter
import com.airbnb.lottie.LottieAnimationView
import com.space.soon.rocket.R
import com.valnevex.guard.result.ResultActivity
import com.valnevex.guard.svideo.base.VideoHelper
import com.valnevex.guard.svideo.base.VideoItemBean
import com.valnevex.guard.svideo.base.VideoListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Lists the scanned videos and cleans the checked ones.
 */
class VideoCleanActivity : BaseActivity(), VideoListener, View.OnClickListener {

    /**
     * Wraps the same videos list, so every change to videos needs a notify call on this adapter to
     * show on screen.
     */
    private var adapter: VideoCleanAdapter? = null
    private val videos: MutableList<VideoItemBean> = ArrayList()
    private var videoHelper: VideoHelper? = null
    /**
     * Holds the keys that AdResultUtil gives for "video". finishIfNothingToClean opens the result
     * page only while this list is empty.
     */
    private var pendingKeys: ArrayList<String>? = ArrayList()
    /**
     * Set when the clean animation starts and never cleared here, so back presses stay ignored
     * from then on.
     */
    private var isCleaning = false
    private var pendingResultCheck = false
    /**
     * Kept so onDestroy can cancel the delayed close-button reveal, because a GlobalScope job
     * outlives the activity.
     */
    private var showCloseJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_clean)
        val pageSource = intent?.getStringExtra("page_source") ?: ""
        UmengEventTracker.trackPageView("video", pageSource)
        StatusBarUtil.instance.setStatusBarColor(this, Color.parseColor("#000000"), true)

        // initViews has to run first, because startScan attaches the item click listener to the
        // adapter created here; with a null adapter, the ?. call would skip it without any error.
        initViews()
        startScan()

        UmengEventTracker.trackEvent("in_func_view")
    }

    private fun initViews() {
        findViewById<TextView>(com.valnevex.guard.R.id.tv_title).text = getString(R.string.video_clean_title)
        findViewById<RecyclerView>(com.valnevex.guard.R.id.rv_videos).layoutManager = LinearLayoutManager(this)
        adapter = VideoCleanAdapter(videos)
        findViewById<RecyclerView>(com.valnevex.guard.R.id.rv_videos).adapter = adapter

        setupListeners()
        // A repeat count of zero makes the finish animation play once, so its end listener fires.
        findViewById<LottieAnimationView>(com.valnevex.guard.R.id.lav_finish).setRepeatCount(0)
        findViewById<LottieAnimationView>(com.valnevex.guard.R.id.lav_scan).playAnimation()
    }

    private fun setupListeners() {
        findViewById<ImageView>(com.valnevex.guard.R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(com.valnevex.guard.R.id.tv_title).setOnClickListener(this)
        findViewById<TextView>(com.valnevex.guard.R.id.tv_clean_video).setOnClickListener(this)

        findViewById<LottieAnimationView>(com.valnevex.guard.R.id.lav_scan).addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                findViewById<ConstraintLayout>(com.valnevex.guard.R.id.cl_scan).visibility = View.GONE
                // videos holds only what onAllFinish has delivered so far. If the scan callback
                // has not yet arrived when the animation ends, this sees zero and takes the clean
                // path.
                if (videos.size != 0) {
                    StatusBarUtil.instance.setStatusBarColor(this@VideoCleanActivity, Color.parseColor("#FE5454"), true)
                } else {
                    findViewById<ConstraintLayout>(com.valnevex.guard.R.id.cl_clean).visibility = View.VISIBLE
                    findViewById<LottieAnimationView>(com.valnevex.guard.R.id.lav_clean).playAnimation()
                }
            }
        })

        findViewById<LottieAnimationView>(com.valnevex.guard.R.id.lav_clean).addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                startProgressAnimation()
                // While this is true, onBackPressed ignores the back key.
                isCleaning = true
            }
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The end callback can arrive after the activity is destroyed; returning early
                // avoids touching views that are gone.
                if (isDestroyed) return
                findViewById<TextView>(com.valnevex.guard.R.id.tv_clean_title).text = "视频垃圾已清理"
                findViewById<TextView>(com.valnevex.guard.R.id.tv_clean_desc).text = "视频垃圾也会占用手机内存"
                StatusBarUtil.instance.setStatusBarColor(this@VideoCleanActivity, Color.parseColor("#8B90FF"), true)
                findViewById<LottieAnimationView>(com.valnevex.guard.R.id.lav_clean).cancelAnimation()
                findViewById<ConstraintLayout>(com.valnevex.guard.R.id.cl_clean).visibility = View.GONE
                findViewById<View>(com.valnevex.guard.R.id.layout_finish).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(com.valnevex.guard.R.id.lav_finish).playAnimation()
            }
        })

        findViewById<LottieAnimationView>(com.valnevex.guard.R.id.lav_finish).addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                findViewById<LottieAnimationView>(com.valnevex.guard.R.id.lav_finish).cancelAnimation()
                // If pendingKeys is not empty, nothing opens here, and the user leaves through the
                // close button shown below.
                finishIfNothingToClean()
                // Show the close button after 5 seconds
                showCloseJob = GlobalScope.launch(Dispatchers.Main) {
                    delay(5000L)
                    // onDestroy also cancels the job; this check covers a resume that happens
                    // after destruction anyway.
                    if (isDestroyed) return@launch
                    findViewById<ImageView>(com.valnevex.guard.R.id.iv_close).apply {
                        // Unlike finishIfNothingToClean, the close button opens the result page
                        // whatever pendingKeys holds.
                        setOnClickListener { openResultPage() }
                        visibility = View.VISIBLE

                    }
                }
            }
        })
    }

    private fun startProgressAnimation() {
        // Counts from 0 to 99 over 5000 ms with acceleration, so progress starts slowly. At 2500
        // ms the fraction is 0.5² = 0.25, and 0.25 × 99 = 24.75 truncates to 24%. The text never
        // shows 100%.
        ObjectAnimator.ofInt(0, 99)?.apply {
            duration = 5000
            interpolator = AccelerateInterpolator()
            addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                findViewById<TextView>(com.valnevex.guard.R.id.tv_progress).text = "${value}%"
            }
            start()
        }
    }

    private fun startScan() {
        videoHelper = VideoHelper(this)
        // Scanning uses this activity as its listener, so results come back through onAllFinish.
        videoHelper?.onStartScan()

        // Toggle an item's checked state on click
        adapter?.setOnItemClickListener { _, _, position ->
            val vi = videos[position]
            vi.isChecked = !vi.isChecked
            adapter?.notifyItemChanged(position)
        }

        // The keys are appended, so pendingKeys keeps whatever it already held.
        pendingKeys?.addAll(AdResultUtil().getPreList("video"))

        if (pendingKeys?.size != 0) {
            // "banner" is handled only when it is the first key, and it is removed so it no longer
            // counts as pending.
            if (pendingKeys?.get(0).equals("banner")) {
                pendingKeys?.removeAt(0)
                handleBanner()
            }

            // The loop walks a copy, so a handler that changes pendingKeys does not disturb the
            // iteration.
            val keys = ArrayList<String>()
            pendingKeys?.let {
                keys.addAll(it)
            }

            for (key in keys) {
                // Each key is checked on its own: unknown keys are ignored, and a duplicate key
                // calls its handler again.
                if (key == "pre_vid")  handlePreVideo()
                if (key == "pre_ins") handlePreInterstitial()
            }
            return
        }
    }

    private fun handleBanner() {
    }

    private fun handlePreVideo() {
    }

    private fun handlePreInterstitial() {
    }

    override fun onDestroy() {
        super.onDestroy()
        showCloseJob?.cancel()
    }

    fun finishIfNothingToClean(){
        // A null pendingKeys compares unequal to 0, so nothing opens in that case either.
        if(pendingKeys?.size==0)openResultPage()
    }

    override fun onResume() {
        super.onResume()
        if (pendingResultCheck && !findViewById<LottieAnimationView>(com.valnevex.guard.R.id.lav_loading).isAnimating && !findViewById<LottieAnimationView>(com.valnevex.guard.R.id.lav_finish).isAnimating) {
            finishIfNothingToClean()
            pendingResultCheck = false
        }else if (checkOnResume) {
            checkedOnResume = false
            finishIfNothingToClean()
        }
    }

    private var checkOnResume = false
    private var checkedOnResume = false

    private fun openResultPage() {
        startActivity(Intent(this, ResultActivity::class.java).apply {
            // The result page receives "video" under the "type" extra.
            putExtra("type", "video")
        })
        // finish() keeps back from the result page from returning to this screen.
        finish()
    }

    override fun onAllFinish(data: List<VideoItemBean>?, total: Long) {
        // The list is replaced, not merged. Items of size 0 or less are dropped, while the total
        // below is shown exactly as passed in, not summed from the kept items.
        videos.clear()
        if (data != null) {
            videos.addAll(data.filter { it.size > 0L })
        }
        adapter?.notifyDataSetChanged()

        // Show the total size and its unit
        val sizes = SizeFormatter.format(total)
        findViewById<TextView>(com.valnevex.guard.R.id.tv_total_size).text = sizes[0]
        findViewById<TextView>(com.valnevex.guard.R.id.tv_size_unit).text = sizes[1]
    }

    override fun onBackPressed() {
        if (!isCleaning) {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Back and the title close the screen without opening the result page.
            R.id.iv_back, R.id.tv_title -> finish()
            R.id.iv_ad_close -> finishIfNothingToClean()
            // The ad container is emptied and hidden before the pending check, so it does not stay
            // on screen if the activity remains open.
            R.id.iv_ad_close_express -> {
                findViewById<FrameLayout>(com.valnevex.guard.R.id.fl_ad_container).apply {
                    visibility = View.GONE
                    removeAllViews()
                }
                finishIfNothingToClean()
            }
            R.id.tv_clean_video -> {
                StatusBarUtil.instance.setStatusBarColor(this, Color.parseColor("#8B90FF"), true)
                findViewById<ConstraintLayout>(com.valnevex.guard.R.id.cl_clean).visibility = View.VISIBLE
                // The whole list goes to the helper, unchecked items included, so the helper must
                // read each item's checked flag.
                videoHelper?.clean(videos)
                // Starting this animation fires its start listener, which runs the progress
                // counter and sets isCleaning.
                findViewById<LottieAnimationView>(com.valnevex.guard.R.id.lav_clean).playAnimation()
            }
        }
    }





}
