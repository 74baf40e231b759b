/*
 * Scans the chat app's cache folders through WxHelper, shows the size found in each of four
 * categories, lets the user untick categories, cleans the ticked ones, plays cleaning and finish
 * animations and then opens ResultActivity. onCreate starts the scan. WxHelper reports back
 * through the WxListener callbacks, which run on the main thread and fill in the per-category rows
 * and the total. onAllFinish enables the clean button and calls runPendingTasks. The clean tap
 * plays lav_clean, whose end starts lav_finish, whose end may open the result page. The selections
 * list (indices 0 to 3: junk, emoji, other, moments) and the pendingTasks list are shared by the
 * click handler, the callbacks and the navigation checks.
 */
package com.valnevex.guard.wx.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.mvp.BaseActivity
import com.booster.main.analytics.UmengEventTracker
import androidx.core.content.ContextCompat
import app.service.AdResultUtil
import app.service.SizeFormatter
import app.service.StatusBarUtil
import com.airbnb.lottie.LottieAnimationView
import com.space.soon.rocket.R
import com.valnevex.guard.app.HighApp
import com.valnevex.guard.result.ResultActivity
import com.valnevex.guard.wx.base.WxHelper
import com.valnevex.guard.wx.base.WxItemBean
import com.valnevex.guard.wx.base.WxListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WxCleanActivity : BaseActivity(), WxListener, View.OnClickListener {
    /**
     * Read only in onResume. When it is set and neither the scan nor the finish animation is
     * running, the result page may open and the flag is cleared.
     */
    private var awaitingReturn = false
    /**
     * Filled only by onAllFinish and sent to ResultActivity as the "value" extra.
     */
    private var totalSize: Long = 0
    /**
     * Null until startScan runs, so every clean call goes through a safe call.
     */
    private var cleanHelper: WxHelper? = null
    /**
     * When set, onResume clears refreshInProgress and retries finishIfEmpty, but only if the
     * awaitingReturn branch did not match first.
     */
    private var refreshOnResume = false
    private var refreshInProgress = false
    /**
     * Started on GlobalScope, which is not tied to this activity, so onDestroy cancels it.
     */
    internal var showButtonJob: Job? = null
    /**
     * Each index must match the when branches in onClick and the per-category callbacks. Every
     * category starts ticked, and a category whose scan finds nothing is forced to false.
     */
    private var selections = mutableListOf(
        true,
        true,
        true,
        true
    )//junk,emoji,other,moments
    /**
     * finishIfEmpty navigates only while this list is non-null and empty. It starts empty, so
     * navigation is allowed until runPendingTasks adds entries.
     */
    private var pendingTasks: ArrayList<String>? = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wx_clean)
        // A missing intent or extra falls back to an empty source string instead of null.
        val pageSource = intent?.getStringExtra("page_source") ?: ""
        UmengEventTracker.trackPageView("wechat", pageSource)
        StatusBarUtil.instance.setStatusBarColor(this, Color.parseColor("#FF704F"), true)
        // Listeners are bound and the clean button is made unclickable before the scan starts,
        // because scan callbacks touch these same views.
        initUi()
        startScan()
        UmengEventTracker.trackEvent("in_func_view")
    }

    override fun onResume() {
        super.onResume()
        // The result page opens here only when neither the scan nor the finish animation is still
        // playing.
        if (awaitingReturn &&
            !findViewById<LottieAnimationView>(R.id.lav_scan).isAnimating &&
            !findViewById<LottieAnimationView>(R.id.lav_finish).isAnimating
        ) {
            finishIfEmpty()
            awaitingReturn = false
        } else if (refreshOnResume) {
            refreshInProgress = false
            finishIfEmpty()
        }
    }

    private fun initUi() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.wechat_title)//title
        // With a repeat count of 0 the finish animation plays once, so its onAnimationEnd fires
        // and drives navigation.
        findViewById<LottieAnimationView>(R.id.lav_finish).setRepeatCount(
            0
        )
        bindListeners()
    }

    private fun startScan() {
        startColorAnimation()
        cleanHelper = WxHelper(this)
        cleanHelper?.onStartScan()
    }

    private fun bindListeners() {
        findViewById<TextView>(R.id.tv_title).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_emoji_select).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_junk_select).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_other_select).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_moments_select).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_clean_wx).setOnClickListener(this)
        // This must follow setOnClickListener, because setting a listener makes a view clickable
        // again. The button stays disabled until animateTotalSize or a selection change enables
        // it.
        findViewById<TextView>(R.id.tv_clean_wx).isClickable = false
        // The cleaning animation drives two steps: its start runs the progress bar and its end
        // switches from the cleaning overlay to the result view.
        findViewById<LottieAnimationView>(R.id.lav_clean).addAnimatorListener(object :
            AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                StatusBarUtil.instance.setStatusBarColor(
                    this@WxCleanActivity, Color.parseColor("#8B90FF"),
                    true
                )
                findViewById<TextView>(R.id.tv_result_title).text = "已清理"
                findViewById<TextView>(R.id.tv_result_desc).text = "定期清理手机更流畅"
                findViewById<LottieAnimationView>(R.id.lav_clean).cancelAnimation()
                findViewById<ConstraintLayout>(R.id.cl_cleaning).visibility = View.GONE
                findViewById<View>(R.id.view_result).visibility = View.VISIBLE
                // Playing lav_finish hands control to its own listener below, which decides
                // whether to leave the screen.
                findViewById<LottieAnimationView>(R.id.lav_finish).playAnimation()
            }

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                startProgressAnimation()
            }
        })
        findViewById<LottieAnimationView>(R.id.lav_finish).addAnimatorListener(object :
            AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                findViewById<LottieAnimationView>(R.id.lav_finish).cancelAnimation()
                // finishIfEmpty runs before the coroutine is launched. If no tasks are pending,
                // the activity is already finishing when ShowButtonCoroutine starts.
                finishIfEmpty()
                showButtonJob = GlobalScope.launch(
                    Dispatchers.Main,
                    block = ShowButtonCoroutine(this@WxCleanActivity)
                )

            }
        })
    }

    /**
     * A null list makes the size check false, so nothing opens. Only a non-null empty list leads
     * to ResultActivity.
     */
    internal fun finishIfEmpty() {
        if (pendingTasks?.size == 0) {
            openResultPage()
        }
    }

    /**
     * Appends the list from AdResultUtil for "wechat". Only a first entry starting with "banner"
     * is removed, and it triggers preloadBanner. The loop walks a copy, so changes to pendingTasks
     * during the preload calls cannot disturb the iteration. For example, ["banner", "pre_vid",
     * "pre_ins"] calls preloadBanner, preloadVideo and preloadInsert, and leaves ["pre_vid",
     * "pre_ins"], so finishIfEmpty will not navigate.
     */
    internal fun runPendingTasks() {
        pendingTasks?.addAll(AdResultUtil().getPreList("wechat"))
        if (pendingTasks?.size != 0) {
            if (pendingTasks?.get(0)?.startsWith("banner") == true) {
                pendingTasks?.removeAt(0)
                preloadBanner()
            }
            val copy = ArrayList<String>()
            pendingTasks?.let { copy.addAll(it) }
            for (task in copy) {
                if (task == "pre_vid") {
                    preloadVideo()
                }
                if (task == "pre_ins") {
                    preloadInsert()
                }
            }
        }
    }

    private fun preloadVideo() {
    }

    private fun preloadBanner() {
    }

    //跳转到结果页
    internal fun openResultPage() {
        // The type and the raw byte total travel as extras. finish() follows, so Back from the
        // result page does not return here.
        val intent = Intent(this, ResultActivity::class.java)

        intent.putExtra("type", "wechat")
        intent.putExtra("value", totalSize)
        startActivity(intent)
        finish()
    }

    private fun preloadInsert() {
    }


    /**
     * Counts the label up from 0 to the formatted size over one second, speeding up as it goes.
     * Each frame is written by updateSizeText.
     */
    private fun animateSizeText(tv: TextView, size: Float, unit: String) {
        val animator = ValueAnimator.ofFloat(0f, size) ?: return
        animator.duration = 1000
        animator.interpolator = AccelerateInterpolator()
        animator.addUpdateListener { updateSizeText(tv, unit, it) }
        animator.start()
    }

    private fun startColorAnimation() {

        // ArgbEvaluator is set below because ofInt alone would interpolate the packed colour
        // integer and give wrong in-between colours. With it, each channel blends separately over
        // three seconds.
        val colorAnimator = ValueAnimator.ofInt(
            ContextCompat.getColor(this, R.color.color_0CB17C),
            ContextCompat.getColor(this, R.color.color_FF7557)
        )
        if (colorAnimator != null) {
            colorAnimator.addUpdateListener { animator ->
                updateBackgroundColor(this, animator)
            }
        }
        if (colorAnimator != null) {
            colorAnimator.duration = 3000
        }
        if (colorAnimator != null) {
            colorAnimator.setEvaluator(ArgbEvaluator())
        }
        if (colorAnimator != null) {
            colorAnimator.interpolator = LinearInterpolator()
        }
        if (colorAnimator != null) {
            colorAnimator.start()
        }
    }

    /**
     * The cast to Int holds because the animator was built with ofInt.
     */
    private fun updateBackgroundColor(activity: WxCleanActivity, animator: ValueAnimator) {
        activity.findViewById<ImageView>(R.id.iv_header_bg)
            .setBackgroundColor(animator.animatedValue as Int)
    }

    private fun updateSizeText(tv: TextView, unit: String, animator: ValueAnimator) {
        val animatedValue = animator.animatedValue as Float
        // The number is rounded to one decimal using the default locale, so 12.345 with unit "MB"
        // shows "12.3MB", and some locales show a comma instead of a point.
        val formattedValue = String.format("%.1f", animatedValue)
        tv.text = "$formattedValue$unit"
    }

    /**
     * Animates the headline total over two seconds. On end the clean button appears and is
     * configured. size is the already formatted number, so only a value that becomes exactly 0f
     * takes the nothing-found branch.
     */
    private fun animateTotalSize(size: Float, unit: String) {
        val animator = ValueAnimator.ofFloat(0f, size) ?: return
        animator.duration = 2000
        animator.interpolator = AccelerateInterpolator()
        animator.addUpdateListener { updateSizeAndUnit(this, unit, it) }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                findViewById<TextView>(R.id.tv_clean_wx).visibility = View.VISIBLE
                if (size == 0f) {
                    findViewById<TextView>(R.id.tv_clean_wx).text =
                        getString(R.string.no_find) //没有发现微信垃圾
                    findViewById<TextView>(R.id.tv_clean_wx).isClickable = false
                } else {
                    findViewById<TextView>(R.id.tv_clean_wx).isClickable = true
                    findViewById<TextView>(R.id.tv_clean_wx).text = getString(R.string.wx_clean)
                    findViewById<TextView>(R.id.tv_clean_wx).setTextColor(
                        ContextCompat.getColor(
                            HighApp.instance,
                            R.color.white
                        )
                    )
                    findViewById<TextView>(R.id.tv_clean_wx).setBackgroundResource(R.drawable.bg_video_clean_btn)
                    // runPendingTasks runs only when something was found, so with a zero total
                    // pendingTasks stays empty and a later finishIfEmpty still navigates.
                    runPendingTasks()
                }

            }
        })
        animator.start()
    }

    /**
     * Rewrites both the number and the unit on every frame. The unit is constant, so only the
     * number visibly changes.
     */
    private fun updateSizeAndUnit(
        activity: WxCleanActivity,
        unit: String,
        animator: ValueAnimator
    ) {
        val animatedValue = animator.animatedValue as Float
        activity.findViewById<TextView>(R.id.tv_total_size).text =
            String.format("%.1f", animatedValue)
        activity.findViewById<TextView>(R.id.tv_total_unit).text = unit
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_title, R.id.iv_back -> finish()

            R.id.iv_ad_close -> {
                finishIfEmpty()
            }

            // The express ad container is hidden and emptied before the navigation check.
            R.id.iv_ad_close_express -> {
                findViewById<FrameLayout>(R.id.fl_ad_container).visibility = View.GONE
                findViewById<FrameLayout>(R.id.fl_ad_container).removeAllViews()
                finishIfEmpty()
            }

            // Each toggle flips its own index, and updateSelectionIcon then recomputes the clean
            // button from all four flags.
            R.id.iv_junk_select -> {
                selections[0] = !selections[0]
                updateSelectionIcon(selections[0], findViewById(R.id.iv_junk_select))
            }

            R.id.iv_emoji_select -> {
                selections[1] = !selections[1]
                updateSelectionIcon(selections[1], findViewById(R.id.iv_emoji_select))
            }

            R.id.iv_other_select -> {
                selections[2] = !selections[2]
                updateSelectionIcon(selections[2], findViewById(R.id.iv_other_select))
            }

            R.id.iv_moments_select -> {
                selections[3] = !selections[3]
                updateSelectionIcon(selections[3], findViewById(R.id.iv_moments_select))
            }

            // The cleaning overlay and animation start before the clean calls are issued. The
            // calls run one after another in index order, and only for ticked categories.
            R.id.tv_clean_wx -> {
                StatusBarUtil.instance.setStatusBarColor(this, Color.parseColor("#3CAE85"), true)
                findViewById<ConstraintLayout>(R.id.cl_cleaning).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(R.id.lav_clean).playAnimation()
                selections.forEachIndexed { index, isSelected ->
                    if (isSelected) {
                        when (index) {
                            0 -> cleanHelper?.cleanJunk()
                            1 -> cleanHelper?.cleanEmoji()
                            2 -> cleanHelper?.cleanOther()
                            3 -> cleanHelper?.cleanMoments()
                        }
                    }
                }
            }
        }
    }

    /**
     * Besides swapping the icon, this recomputes the clean button. If every flag is false it shows
     * wx_no_selected and is disabled. Any true flag enables it and restores the clean text.
     */
    private fun updateSelectionIcon(isSelected: Boolean, imageView: ImageView) {

        if (isSelected) {
            imageView.setImageResource(R.mipmap.ic_checked)
        } else {
            imageView.setImageResource(R.mipmap.ic_unchecked)
        }
        // 检查 selections 中是否没有任何 true
        val noneSelected = selections.filter { it }.let { it.isEmpty() }

        if (noneSelected) {
            findViewById<TextView>(R.id.tv_clean_wx).text =
                getString(R.string.wx_no_selected) //没有选中清理项
            findViewById<TextView>(R.id.tv_clean_wx).isClickable = false
        } else {
            findViewById<TextView>(R.id.tv_clean_wx).isClickable = true
            findViewById<TextView>(R.id.tv_clean_wx).text = getString(R.string.wx_clean)
        }


    }


    /**
     * Drives pb_clean from 0 to its max over five seconds. It starts when the cleaning animation
     * starts, so the two run in parallel.
     */
    internal fun startProgressAnimation() {
        val objectAnimator = ObjectAnimator.ofInt(
            findViewById<ProgressBar>(R.id.pb_clean),
            "progress",
            0,
            findViewById<ProgressBar>(R.id.pb_clean).max
        )
        objectAnimator.duration = 5000
        objectAnimator.addUpdateListener { updateProgressText(this, it) }
        objectAnimator.start()
    }

    private fun updateProgressText(activity: WxCleanActivity, animator: ValueAnimator) {
        val animatedValue = animator.animatedValue
        if (animatedValue is Int) {

            // Integer division drops the remainder, so a progress value of 457 shows "45".
            activity.findViewById<TextView>(R.id.tv_progress).text = (animatedValue / 10).toString()
        }
    }


    //扫描结束，停止扫描动画
    private fun dismissLoading() {
        // Every per-category callback calls this, so whichever category finishes first hides the
        // scan animation. Later calls repeat the same steps.
        findViewById<LottieAnimationView>(R.id.lav_scan).apply {
            cancelAnimation()
            visibility = View.GONE
        }
    }

    /**
     * Progress sizes are ignored. Only the per-category and total callbacks update the screen.
     */
    override fun onProgress(size: Long) {}//返回扫描到的大小

    /**
     * runOnUiThread runs the block immediately on the main thread and otherwise posts it, so views
     * are touched only from the main thread.
     */
    override fun onJunkFinish(junkList: ArrayList<WxItemBean>) = runOnUiThread {
        // This local shadows the totalSize field, so the field keeps its value and is set only in
        // onAllFinish.
        val totalSize = cleanHelper?.getSize(
            junkList
        )
        dismissLoading()
        val formatTotalSize = SizeFormatter.format(totalSize)
        animateSizeText(
            findViewById(R.id.tv_junk_size),
            formatTotalSize[0].toFloat(),
            formatTotalSize[1]
        )
        // An empty category is unticked and its checkbox made unclickable, so it cannot be
        // selected or cleaned.
        if (junkList.size == 0) {
            selections[0] = false
            findViewById<ImageView>(R.id.iv_junk_select).setImageResource(R.mipmap.ic_unchecked)
            findViewById<ImageView>(R.id.iv_junk_select).isClickable = false
        }
    }

    override fun onEmojiFinish(emojiList: ArrayList<WxItemBean>) = runOnUiThread {
        val totalSize = cleanHelper?.getSize(emojiList)
        dismissLoading()
        val formatTotalSize = SizeFormatter.format(totalSize)
        animateSizeText(findViewById(R.id.tv_emoji_size), formatTotalSize[0].toFloat(), formatTotalSize[1])

        // Same rule as junk: an empty emoji list unticks index 1 and locks its checkbox.
        if (emojiList.size == 0) {
            selections[1] = false
            findViewById<ImageView>(R.id.iv_emoji_select).setImageResource(R.mipmap.ic_unchecked)
            findViewById<ImageView>(R.id.iv_emoji_select).isClickable = false
        }
    }

    override fun onOtherCacheFinish(otherList: ArrayList<WxItemBean>) = runOnUiThread {
        val totalSize = cleanHelper?.getSize(otherList)
        dismissLoading()
        val formatTotalSize = SizeFormatter.format(totalSize)
        animateSizeText(findViewById(R.id.tv_other_size), formatTotalSize[0].toFloat(), formatTotalSize[1])
        // An empty other-cache list unticks index 2 and locks its checkbox.
        if (otherList.size == 0) {
            selections[2] = false
            findViewById<ImageView>(R.id.iv_other_select).setImageResource(R.mipmap.ic_unchecked)
            findViewById<ImageView>(R.id.iv_other_select).isClickable = false
        }
    }

    override fun onMomentsCacheFinish(momentsList: ArrayList<WxItemBean>) = runOnUiThread {
        val totalSize = cleanHelper?.getSize(momentsList)
        dismissLoading()
        val formatTotalSize = SizeFormatter.format(totalSize)
        animateSizeText(
            findViewById(R.id.tv_moments_size),
            formatTotalSize[0].toFloat(),
            formatTotalSize[1]
        )
        // An empty moments list unticks index 3 and locks its checkbox.
        if (momentsList.size == 0) {
            selections[3] = false
            findViewById<ImageView>(R.id.iv_moments_select).setImageResource(R.mipmap.ic_unchecked)
            findViewById<ImageView>(R.id.iv_moments_select).isClickable = false
        }
    }

    override fun onAllFinish(totalSize: Long) = runOnUiThread {//返回总大小
        val formatTotalSize = SizeFormatter.format(totalSize)
        // The this qualifier is required because the parameter has the same name as the field
        // being stored.
        this.totalSize = totalSize
        animateTotalSize(formatTotalSize[0].toFloat(), formatTotalSize[1])
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the GlobalScope job stops ShowButtonCoroutine from running against a
        // destroyed activity.
        showButtonJob?.cancel()

    }
}
