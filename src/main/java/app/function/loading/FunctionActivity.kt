/*
 * Runs a timed loading screen that subclasses fill in with their text, Lottie assets, progress
 * duration, step list and the onGoNext action. onCreate calls setupData, then prepareLoadList,
 * then setupViews. The progress bar animation starts the intro animation when it ends. When the
 * intro ends, goNext runs and a coroutine shows a close button five seconds later. The activity
 * lifecycle pauses and resumes the bar and cancels that coroutine.
 */
package app.function.loading

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.base.mvp.BaseActivity
import com.airbnb.lottie.LottieAnimationView
import com.space.soon.rocket.R
import kotlinx.android.synthetic.main.activity_do_function_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class FunctionActivity : BaseActivity(), View.OnClickListener {

  private var waitingForAd = false
  private var returnFromAd = false
  private var progressAnimator: ObjectAnimator? = null
  /**
   * This copy of loadList has its leading "banner" entry removed, while the subclass's own list
   * stays unchanged.
   */
  private var loadSteps: ArrayList<String>? = arrayListOf()

  abstract val loadList: ArrayList<String>
  abstract val functionTitle: String
  abstract val titles: Pair<String, String>
  abstract val description: String
  abstract val animationFile: String
  abstract val assetsFolder: String
  abstract val progressDuration: Long

  abstract fun setupData()
  abstract fun onGoNext()

  private var job: Job? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_do_function_layout)
    // setupData has to run first, since prepareLoadList and setupViews read abstract values such
    // as loadList, titles and progressDuration.
    setupData()
    prepareLoadList()
    setupViews()
  }

  private fun prepareLoadList() {
    loadSteps?.addAll(loadList)
    if (loadSteps?.size != 0) {
      // "banner" is only acted on at index 0. For example, ["banner", "pre_vid"] preloads the
      // banner, drops it, and then calls preloadVideo once.
      if (loadSteps?.get(0).equals("banner")) {
        loadSteps?.removeAt(0)
        preloadBanner()
      }
      // Each matching entry triggers its own call, so a repeated "pre_ins" preloads the
      // interstitial more than once. Unknown entries are ignored.
      for (step in loadSteps?.toTypedArray() ?: emptyArray()) {
        when {
          step == "pre_vid" -> preloadVideo()
          step == "pre_ins" -> preloadInterstitial()
        }
      }
    }
  }

  fun preloadVideo() {

  }

  fun preloadInterstitial() {

  }

  fun preloadBanner() {

  }

  override fun onDestroy() {
    super.onDestroy()
    // Cancelling the job keeps the delayed close-button coroutine from running after this screen
    // is gone.
    job?.cancel()

  }

  fun updateValueText(textView: TextView, animation: ValueAnimator) {
    val progress = animation.animatedValue
    if (progress is Int) {
      // Integer division by 10 turns a progress of 537 into "53", so a bar with max 1000 reads 0
      // to 100.
      textView.text = (progress / 10).toString()
    }
  }

  private fun setupViews() {
    iv_function_back.setOnClickListener(this)
    tv_function.text = functionTitle
    tv_function_describe.text = description

    lav_function.setImageAssetsFolder(assetsFolder)
    lav_function.setAnimation(animationFile)
    lav_function.playAnimation()

    val progressBar = pb_function_progress
    val progressValue = tv_function_value

    //progress animation
    progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, progressBar.max)
    // The bar fills from 0 to its max over progressDuration milliseconds.
    progressAnimator?.duration = progressDuration
    progressAnimator?.addListener(object : AnimatorListenerAdapter() {

      override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)

        //finish loading state
        tv_func_loading_1.text = titles.first
        tv_func_loading_2.text = titles.second
        lav_function.cancelAnimation()
        ll_func_loading_cpu.visibility = View.VISIBLE
        lav_function_intro.playAnimation()
      }
    })
    progressAnimator?.addUpdateListener { valueAnimator -> updateValueText(progressValue, valueAnimator) }
    progressAnimator?.start()

    //intro animation
    playIntroAnimation()
  }

  private fun playIntroAnimation() {
    // A repeat count of 0 makes the intro play once, so its end listener fires exactly once.
    lav_function_intro.setRepeatCount(0)
    lav_function_intro.addAnimatorListener(object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        lav_function_intro.cancelAnimation()
        goNext()
        // Show the close button after a delay in case the next step does not leave this screen
        job = GlobalScope.launch(Dispatchers.Main) {
          delay(5000)
          // This check keeps the coroutine from touching views of a destroyed activity.
          if (!this@FunctionActivity.isDestroyed) {
            val iv = iv_ad_close
            iv.setOnClickListener {
              onGoNext()
            }
            iv.visibility = View.VISIBLE
          }
        }
      }
    })
  }

  fun goNext() {
    onGoNext()
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.iv_ad_close_express -> {
        fl_UnlockExpress.visibility = View.GONE
        // The express container is hidden and emptied before moving on.
        fl_UnlockExpress.removeAllViews()
        goNext()
      }
      R.id.iv_function_back -> {
      }
      R.id.iv_ad_close -> {
        goNext()
      }
    }
  }

  override fun onPause() {
    super.onPause()
    // Pausing here and resuming in onResume keeps the bar from advancing while the screen is not
    // in the foreground.
    progressAnimator?.pause()
  }

  override fun onResume() {
    super.onResume()
    progressAnimator?.resume()
    // goNext only runs here once both animations have stopped, so it cannot run twice alongside
    // the intro's end listener.
    if (waitingForAd && !lav_func_loading.isAnimating && !lav_function_intro.isAnimating) {
      goNext()
      waitingForAd = false
    } else {
      if (returnFromAd) {
        goNext()
      }
    }

  }

  override fun onBackPressed() {
    // Back navigation is disabled on this screen
  }
}
