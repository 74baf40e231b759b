/*
 * Drives the launch screen as a queue of named steps. onCreate fills splashStepList, runSplashStep
 * takes the front step and either handles it or skips to the next, and an empty queue ends in
 * launchMain. Steps that wait on the user or the system resume the queue from their callbacks: the
 * privacy dialog, the permission prompt, the progress bars and the wallpaper screen use onClick,
 * onRequestPermissionsResult, animator listeners, onActivityResult and onResume. setCurrentStep
 * moves the previous step into completedSteps, and callbacks check that list so a step is not
 * advanced twice. onPause and onResume share the paused and resumeStepPending flags so no step
 * starts while the activity is in the background.
 */
package com.valnevex.guard.main

import app.base.mvp.BaseActivity
import app.cloud.base.AppConfig
import app.cloud.base.PureModeConfig
import app.cloud.CloudConfig
import app.log.TaggedMessage
import app.main.AppRegistry
import app.device.XorBase64Codec
import app.service.WallpaperHelper
import app.service.WallpaperUtils
import com.booster.main.analytics.UmengEventTracker
import com.space.soon.rocket.R
import com.valnevex.guard.app.HighApp
import com.valnevex.guard.setting.SimpleWebActivity
import kotlinx.android.synthetic.main.activity_splash.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat

//欢迎页
class SplashActivity : BaseActivity(),View.OnClickListener
{
    //执行步骤
    private val splashStepList=ArrayList<String>()
    //完成步骤记录
    private val completedSteps=ArrayList<String>()
    //加载动画
    private var progressAnimator: ValueAnimator?=null

    // Read in onResume, which handles the wallpaper result at most once while this is true and
    // wallpaperHandled is false, then clears it.
    private var wallpaperPending = false // 是否等待设置壁纸结果
    private var wallpaperHandled = false // 避免重复处理壁纸结果

    //前一个步骤
    private var previousStep=""
    //当前步骤
    private var currentStep=""
    //需要申请的权限列表
    private val splashPerms = ArrayList<String>()
    //是否暂停
    private var paused = false
    //是否等待执行下一个步骤
    private var resumeStepPending=false
    // adPending and adAwaitingResume must both be true, with step_splash_ad not yet completed, for
    // onResume to advance the queue; setCurrentStep clears both once the ad step becomes the
    // previous step.
    private var adPending = false
    private var adAwaitingResume = false
    // Set true by the progress animator's start callback and false at its end, so onPause and
    // onResume only pause or resume an animator that is actually running.
    private var progressRunning = false
    // Compared in onResume against the current time; while it stays 0 the 100 ms debounce check is
    // skipped.
    private var lastResumeTime = 0L
    // True when launched with the is_back_app extra; such a launch queues only the ad step and, in
    // launchMain, finishes without opening MainActivity, so the activity beneath it is shown
    // again.
    private var isBackApp=false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        initLogTag("SplashLog");
        AppConfig.instance.setAppLaunchMode(1)
        UmengEventTracker.trackPageView("splash")
        isBackApp=intent.getBooleanExtra("is_back_app",false)
        if(AppConfig.instance.isAppFirstStart()){
            UmengEventTracker.trackEvent("new_install",Pair("first_launch","succ"))
        }
        //补足步骤
        if(AppConfig.instance.isAppFirstStart()){
            logTrace()
            splashStepList.clear()
            splashStepList.addAll(listOf("step_privacy_description"))
        }else if (isBackApp){
            logTrace()
            splashStepList.clear()
            splashStepList.add("step_splash_ad")
        }
        // With the queue as set above, a first start shows privacy and then, after agreement,
        // reaches launchMain; a back-to-app launch runs the ad step; any other launch has an empty
        // list and goes straight to launchMain.
        runSplashStep()
    }


    //执行下一个步骤
    internal fun runSplashStep(){
        //暂停状态
        if(paused){
            // Remembered so onResume restarts the queue; the step list is left untouched, so no
            // step is lost while paused.
            logTrace()
            resumeStepPending=true
            return
        }
        //没有任务执行
        if(splashStepList.isEmpty()){
            logTrace()
            // An empty queue is the normal end of the flow.
            launchMain()
            return
        }
        // Front-first removal keeps steps in queued order; setCurrentStep must run before the step
        // is handled so completedSteps reflects the step just left.
        val step=splashStepList.removeAt(0)
        setCurrentStep(step)
        when(step){
            "step_get_net_config"->{
                // On first start the step waits 3000 ms off the main thread, then switches back to
                // Main and continues unless a later step has already started and marked this one
                // completed.
                if(AppConfig.instance.isAppFirstStart()){
                    GlobalScope.launch(Dispatchers.IO){
                        delay(3000)
                        // completedSteps only holds this step after a following step has begun, so
                        // this check stops a second advance if the queue moved on during the
                        // delay.
                        if (!completedSteps.contains("step_get_net_config")) {
                            logTrace()
                            //获取配置
                            withContext(Dispatchers.Main){
                                continueWithoutConfig()
                            }
                        }
                    }
                }else{
                    logTrace()
                    // On later starts the queue continues at once; the check fails only if this
                    // step had already run and been followed earlier.
                    if (!completedSteps.contains("step_get_net_config")) {
                        runSplashStep()
                    }
                }
            }
            "step_request_perm"->{
                // requestStartupPermissions returns true only when a system prompt was shown; the
                // queue then waits for onRequestPermissionsResult.
                if(!requestStartupPermissions()){
                    runSplashStep()
                }
            }
            "step_splash_ad"->{
                // When an ad is shown, the progress bar's end callback advances the queue after
                // 5000 ms instead of this call.
                if(shouldShowAd()){
                    startProgressBar()
                }
                else {
                    runSplashStep()
                }
            }
            "step_privacy_description" -> {
                // A true result leaves the flow stopped on the dialog until btn_agree calls
                // runSplashStep.
                if (!shouldShowPrivacy()) {
                    runSplashStep()
                }
            }

            "step_set_wallpaper" -> {
                if (shouldSetWallpaper()) {
                    // The counter is raised before leaving so today's count includes this launch;
                    // finishing here drops any steps still queued and skips launchMain.
                    AppConfig.instance.setSetWallpaperTimesToday(AppConfig.instance.getSetWallpaperTimesToday() + 1)
                    startActivity(Intent(this, WallSetActivity::class.java))
                    finish()
                } else {
                    runSplashStep()
                }
            }
        }
    }

    // ==================== 步骤拆分 ====================

    /**
     * 检查隐私协议
     * @return true=有弹窗不跳过，false=跳过
     */
    private fun shouldShowPrivacy(): Boolean {
        val config = AppConfig.instance
        // Only a first start without prior acceptance shows the dialog; an accepted user or a
        // repeat launch both return false at once.
        if (config.isAcceptPrivacyProtocolAndTerms()) {
            //已经同意过
            logTrace()
            return false
        }
        if (!config.isAppFirstStart()) {
            //非首次启动
            logTrace()
            return false
        }
        when{
            // The pure-mode branch and the default branch set up the same texts, and both fall
            // through to return true.
            PureModeConfig.instance.isSupported()->{
                //纯净模式展示隐私协议
                logTrace()
                // setupPrivacyText ignores its receiver, so both calls fill the same privacy
                // views.
                findViewById<TextView>(R.id.tv_tip_up).setupPrivacyText()
                findViewById<TextView>(R.id.tv_tip_down).setupPrivacyText()
            }
            // Special channels store acceptance without showing anything, so later launches also
            // skip the dialog through the first check.
            AppRegistry.INSTANCE.isSpecialChannel()->{
                //特殊渠道无条件同意隐私协议
                logTrace()
                config.setAcceptPrivacyProtocolAndTerms(true)
                return false
            }
            else->{
                findViewById<TextView>(R.id.tv_tip_up).setupPrivacyText()
                findViewById<TextView>(R.id.tv_tip_down).setupPrivacyText()
            }
        }
        return true
    }

    /**
     * 请求启动权限
     * @return true=已请求权限，等待回调；false=权限已齐或不需要
     */
    private fun requestStartupPermissions(): Boolean {
        // If every permission is granted, no prompt is shown and the method returns false; an
        // empty list counts as all granted.
        if(hasPermissions(splashPerms.toArray(arrayOf("")))){
            logTrace()
            return false
        }
        // Below API 23 permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //低版本无需动态申请权限
            logTrace()
            return false
        }
        findViewById<TextView>(R.id.tv_perm_tip).visibility = View.VISIBLE
        // Request code 10001 is matched in onRequestPermissionsResult, which also hides the tip
        // view shown above.
        requestPermissions(splashPerms.toArray(arrayOf("")), 10001)
        //权限申请提示埋点
        if(splashPerms.contains(Manifest.permission.ACCESS_FINE_LOCATION)){
            UmengEventTracker.trackEvent("new_install",Pair("location","show"))
        }
        if(splashPerms.contains(Manifest.permission.READ_PHONE_STATE)){
            UmengEventTracker.trackEvent("new_install",Pair("device","show"))
        }
        if(splashPerms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)){
            UmengEventTracker.trackEvent("new_install",Pair("storage","show"))
        }
        return true
    }

    /**
     * 检查权限
     * @param permissions 权限数组
     * @return true=全部授权，false=有未授权
     */
    private fun hasPermissions(permissions: Array<String>): Boolean {
        // Stops at the first permission that is not granted; an empty array returns true.
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    /**
     * 判断是否需要设置壁纸
     * @return true=需要设置，跳过后续步骤；false=继续后续步骤
     */
    private fun shouldSetWallpaper(): Boolean {
        // Each check can veto: the wallpaper is already ours, pure mode is on, storage read
        // permission is missing, or the cloud switch is off. The wallpaper screen opens only when
        // all four pass.
        if (WallpaperUtils.isOwnWallpaper(this)) return false
        if (PureModeConfig.instance.isSupported()) return false
        if (!hasPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))) return false
        if (!CloudConfig.INSTANCE.shouldShowWallpaper()) return false
        return true
    }

    // ==================== 工具函数 ====================

    //是否展示广告
    private fun shouldShowAd():Boolean{
        if(PureModeConfig.instance.isSupported()){
            logTrace()
            return false
        }
        // Missing cloud config counts as "0" for both switches, so no config means no ad.
        val splashConfig = CloudConfig.INSTANCE.getSplashConfig()
        val config=splashConfig?.config
        // On first start newuser must be something other than "0"; newuser="1" with show="1" shows
        // the ad, and newuser="0" never does for new users.
        if(AppConfig.instance.isAppFirstStart()){
            if ((config?.newuser?:"0") == "0") {
                //新用户不展示广告
                logTrace()
                return false
            }
        }
        if((config?.show?:"0")=="0"){
            //后台开关配置不展示广告
            logTrace()
            return false
        }
        return true
    }

    //加载动画
    private fun runLoadingAnimation(){
        // Animates pb_loading from 0 to 400 linearly over 3000 ms; its end callback, not the
        // permission callback, advances the queue.
        ObjectAnimator.ofInt(pb_loading,"progress",0, 400).apply {
            interpolator = LinearInterpolator()
            duration = 3000
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                }
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    logTrace()
                    runSplashStep()
                }
            })
            loadingView.visibility= View.VISIBLE
            start()
        }
        // After 2000 ms, while the bar is still running, the codec flag is cleared before
        // runDeferredInit, so the deferred init runs only once even if this path is reached again.
        GlobalScope.launch(Dispatchers.Main){
            delay(2000)
            //延迟后检查标记，仅执行一次
            if (XorBase64Codec.INSTANCE.isEnabled()) {
                logTrace()
                XorBase64Codec.INSTANCE.setEnabled(false);
                HighApp.instance.runDeferredInit()
            }
        }
    }

    //开启进度条
    private fun startProgressBar(){
        logTrace();
        // A new animator is built on each call and starts from the bar's current progress, so a
        // partly filled bar continues rather than restarting.
        progressAnimator=null
        progressAnimator=ObjectAnimator.ofInt(pb_loading,"progress",pb_loading.progress, pb_loading.max)
        progressAnimator?.apply {
            duration=5000
            addListener(object :AnimatorListenerAdapter(){
                // A cancelled animator still receives onAnimationEnd, and this per-listener flag
                // keeps a cancel from hiding the view or advancing the queue.
                private var isCancelled = false
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    isCancelled = true
                }
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    progressRunning = true

                }
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (!isCancelled) {
                        loadingView.visibility = View.GONE
                        // Skips advancing if a later step has already started, since that would
                        // have moved step_splash_ad into completedSteps.
                        if (!completedSteps.contains("step_splash_ad")) {
                            runSplashStep()
                        }
                    }
                    // Cleared on every end, cancelled or not, so onResume will not try to resume a
                    // finished animator.
                    progressRunning = false
                }
            })
            loadingView.visibility = View.VISIBLE
            start()
        }
    }

    //请求权限回调
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the startup request's code is handled.
        if (requestCode == 10001) {
            logTrace()
            findViewById<TextView>(R.id.tv_perm_tip).visibility = View.GONE
            // On first start with the codec flag set, the 3000 ms loading animation runs before
            // the queue continues; otherwise the queue continues at once.
            if(AppConfig.instance.isAppFirstStart()&&XorBase64Codec.INSTANCE.isEnabled()){
                logTrace()
                runLoadingAnimation()
            }else{
                logTrace()
                runSplashStep()
            }
            //只获取用户授权结果不执行任何跳转操作
            XorBase64Codec.INSTANCE.setTracking(false)
            // permissions and grantResults are parallel arrays, and index keeps them aligned; the
            // second permission's result is grantResults[1].
            var index = 0
            for (perm in permissions) {
                var key = ""
                var value = ""
                when (perm) {
                    Manifest.permission.READ_PHONE_STATE -> {
                        key = "devices"
                        value = if (grantResults[index] == PackageManager.PERMISSION_GRANTED) "agree" else "refuse"
                    }
                    Manifest.permission.READ_EXTERNAL_STORAGE -> {
                        key = "storage"
                        value = if (grantResults[index] == PackageManager.PERMISSION_GRANTED) "agree" else "refuse"
                    }
                    Manifest.permission.ACCESS_FINE_LOCATION -> {
                        key = "location"
                        value = if (grantResults[index] == PackageManager.PERMISSION_GRANTED) "agree" else "refuse"
                    }
                }
                // Permissions other than the three mapped ones leave key empty and are not
                // reported; results are reported only on first start.
                if (!TextUtils.isEmpty(key) && AppConfig.instance.isAppFirstStart() ){
                    UmengEventTracker.trackEvent("new_install",Pair(key,value))
                }
                index++
            }
        }
    }

    //设置隐私协议文案及点击事件
    private fun View.setupPrivacyText(){
        // The receiver is not used; the texts always go to tv_privacy_hint and tv_tip_down.
        val tipText = SpannableString(getString(R.string.text_privacy_hint))
        val downTip = SpannableString(getString(R.string.tv_privacy_hint_down))
        data class ClickableSpanData(val content: String, val url: String, val title: String)
        // Each entry links a word in the texts to a page opened in SimpleWebActivity with its url
        // and title extras.
        var spannableList= mutableListOf<ClickableSpanData>(
            ClickableSpanData("用户协议","https://legal-pages.example/terms_of_use.html",getString(R.string.user_term)),
            ClickableSpanData("隐私政策","https://legal-pages.example/privacy_policy.html",getString(R.string.privacy_policy)))
        listOf(tipText, downTip).forEach { text ->
            spannableList.forEach {
                // The span range comes from indexOf, so only the first occurrence is linked. Each
                // word must appear in both strings, because -1 would give an invalid range to
                // setSpan.
                text.setSpan(object : ClickableSpan(){
                    override fun onClick(widget: View) {
                        startActivity(Intent(this@SplashActivity, SimpleWebActivity::class.java).apply {
                            putExtra("url",it.url)
                            putExtra("title",it.title)
                        })
                        logTrace()
                    }
                },text.indexOf(it.content),text.indexOf(it.content).plus(it.content.length),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Colours the same range as the clickable span.
                text.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@SplashActivity,R.color.color_1382ff)),text.indexOf(it.content),text.indexOf(it.content).plus(it.content.length),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // LinkMovementMethod is what makes the ClickableSpan respond to taps.
        tv_privacy_hint.movementMethod= LinkMovementMethod.getInstance()
        tv_tip_down.movementMethod= LinkMovementMethod.getInstance()
        tv_privacy_hint.text=tipText
        tv_tip_down.text=downTip
        tv_welcome_title.text=getString(R.string.welcome_title, getString(R.string.app_name))
        btn_agree.setOnClickListener(this@SplashActivity)
        btn_is_check.setOnClickListener(this@SplashActivity)
        btn_disagree.setOnClickListener(this@SplashActivity)
        btn_stay.setOnClickListener(this@SplashActivity)
        btn_quit.setOnClickListener(this@SplashActivity)
        // The dialog becomes visible and the version layout is hidden until agreement shows it
        // again.
        layout_privacy.visibility= View.VISIBLE
        layout_version.visibility=View.INVISIBLE
        UmengEventTracker.trackEvent("new_install",Pair("private","show"))
        logTrace()
    }

    private fun launchMain(){
        // Avoids starting MainActivity after destruction, for example when the delayed config
        // coroutine fires late.
        if(isDestroyed()) return
        logTrace()
        if (!isBackApp) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 20000 is the wallpaper request code; the queue continues whether or not the wallpaper
        // was set.
        if (requestCode == 20000) {
            if (WallpaperUtils.isOwnWallpaper(this)) {
                if (AppConfig.instance.isAppFirstStart()) {
                    UmengEventTracker.trackEvent("wallpaper", Pair("set", "newuser_guide"))
                    UmengEventTracker.trackEvent("new_install", Pair("wallpaper", "succ"))
                } else {
                    UmengEventTracker.trackEvent("wallpaper", Pair("set", "app_open_guide"))
                }
                // Sticky, so subscribers that register later still receive the success message.
                EventBus.getDefault().postSticky(
                    TaggedMessage("set_wallpaper_success", "set_wallpaper_success")
                )
            }
            runSplashStep()
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_agree->{
                // Agreement counts only with the checkbox ticked; otherwise a toast asks the user
                // to tick it and the flow stays on the dialog.
                if (btn_is_check.isChecked) {
                    //主动同意
                    UmengEventTracker.trackEvent("new_install",Pair("private","agree"))
                    // Acceptance is stored before continuing, so later launches skip the dialog
                    // through shouldShowPrivacy's first check.
                    AppConfig.instance.setAcceptPrivacyProtocolAndTerms(true)
                    layout_privacy.visibility=View.GONE
                    // On a first start the privacy step was the only queued step, so this reaches
                    // launchMain.
                    runSplashStep()
                    XorBase64Codec.INSTANCE.setDebug(true)
                    layout_version.visibility=View.VISIBLE
                }else{
                    Toast.makeText(this,"请阅读并勾选同意后继续使用",Toast.LENGTH_LONG).show()
                }
            }
            R.id.btn_is_check->{
                btn_is_check.isChecked =btn_is_check.isChecked
            }
            // Disagreeing swaps layout_disagree for spalsh_private; btn_stay swaps them back, and
            // btn_quit closes the screen without storing acceptance.
            R.id.btn_disagree->{
                UmengEventTracker.trackEvent("new_install",Pair("private","refuse"))
                layout_disagree.visibility=View.GONE
                spalsh_private.visibility=View.VISIBLE
                UmengEventTracker.trackEvent("new_install",Pair("disagree","show"))
            }
            R.id.btn_stay->{
                UmengEventTracker.trackEvent("new_install",Pair("disagree","stay"))
                layout_disagree.visibility=View.VISIBLE
                spalsh_private.visibility=View.GONE
            }
            R.id.btn_quit->{
                UmengEventTracker.trackEvent("new_install",Pair("disagree","refuse"))
                finish()
            }
        }
    }

    // A step counts as completed only when the next one starts; with privacy then ad, privacy is
    // added to completedSteps at the moment ad begins. The initial empty value is never recorded.
    private fun setCurrentStep(value: String){
        previousStep=currentStep
        currentStep=value
        if(previousStep.isNotEmpty()){
            completedSteps.add(previousStep)
        }
        logTrace()
        // Leaving the ad step clears both ad flags, so onResume cannot advance the queue for it
        // again.
        if (previousStep == "step_splash_ad") {
            adPending = false
            adAwaitingResume = false
        }
    }
    override fun onPause() {
        super.onPause()
        logTrace()
        // While paused, runSplashStep only sets resumeStepPending instead of starting a step.
        paused=true
        // Only a running animator is paused; its end callback cannot fire until onResume resumes
        // it.
        if (progressRunning) {
            logTrace()
            progressAnimator?.pause()
        }
    }
    override fun onResume() {
        super.onResume()
        // 避免短时间内连续 resume
        if (lastResumeTime != 0L && System.currentTimeMillis() - lastResumeTime < 100) {
            // Returns before paused is cleared, so a skipped resume keeps steps on hold.
            logTrace()
            return
        }
        if(paused){
            paused=false
            // Only one branch runs per resume: a pending step first, then resuming the progress
            // bar, then the ad hand-off.
            if(resumeStepPending){
                //resume后继续执行pending的步骤
                logTrace()
                resumeStepPending=false
                runSplashStep()
                return
            }else if(progressRunning){
                progressAnimator?.resume()
            } else if (adAwaitingResume && adPending && !completedSteps.contains("step_splash_ad")) {
                // The flags are cleared after runSplashStep; if that call moved past the ad step,
                // setCurrentStep has already cleared them too.
                logTrace()
                runSplashStep()
                adPending = false
                adAwaitingResume = false
            }
        }

        // wallpaperHandled stays true after the first pass, so later resumes never repeat this
        // block.
        if (wallpaperPending && !wallpaperHandled) {
            // 处理壁纸设置结果
            WallpaperHelper.endSetWallpaper(this)
            wallpaperHandled = true
            wallpaperPending = false

            if (WallpaperUtils.isOwnWallpaper(this)) {
                // 壁纸设置成功
                if (AppConfig.instance.isAppFirstStart()) {
                    UmengEventTracker.trackEvent("wallpaper", Pair("set", "newuser_guide"))
                    UmengEventTracker.trackEvent("new_install", Pair("wallpaper", "succ"))
                } else {
                    UmengEventTracker.trackEvent("wallpaper", Pair("set", "app_open_guide"))
                }
                EventBus.getDefault().postSticky(
                    TaggedMessage("set_wallpaper_success", "set_wallpaper_success")
                )
                // Success finishes directly, skipping launchMain and any remaining steps.
                finish()
            } else {
                // 壁纸设置失败，继续执行后续流程
                runSplashStep()
            }
        }
    }
    //网络配置未及时返回时，继续后续步骤
    private fun continueWithoutConfig() {
        // Reached from the first-start config timeout after 3000 ms; it only advances the queue.
        runSplashStep()
    }

    companion object{
    }
}
