/*
 * Runs a timed security-scan screen. onCreate asks the RiskChecker presenter for results, which
 * come back through the RiskListView callbacks into appItems, riskItems and two per-category
 * counts. The screen then either animates a virus-library update or starts the scan right away.
 * The scan is a chain of three ObjectAnimators (system 0–30, app 30–60, privacy 60–100). Each end
 * listener starts the next phase, and each start listener launches ScanItemTimer or ScanNameTimer
 * to fill the four item rows. After the last phase, a non-empty riskItems shows the risk list;
 * otherwise the screen opens PhoneCovinActivity and finishes.
 */
package com.valnevex.guard.main.function.antivirus

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valnevex.guard.R
import com.valnevex.guard.main.function.PhoneCovinActivity

import app.base.mvp.BaseMvpActivity
import com.booster.main.analytics.UmengEventTracker
import app.security.risk.RiskItem
import app.security.risk.RiskChecker
import app.security.risk.RiskListView
import app.security.risk.RiskListAdapter
import app.service.StatusBarUtil
import app.cloud.base.AppConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ScanVirusActivity : BaseMvpActivity<RiskChecker>(), View.OnClickListener, RiskListView {

    private var riskAdapter: RiskListAdapter? = null

    /**
     * Set by showRisks and used as the risk count for the system phase; privacyRiskCount plays the
     * same role for the privacy phase through refreshRisks. Each count is read only when its phase
     * starts.
     */
    private var systemRiskCount = 0
    private var privacyRiskCount = 0


    override val presenter: RiskChecker = RiskChecker(this)

    /**
     * Total scan time in ms, split 25% system, 50% app and 25% privacy: 1500 + 3000 + 1500 = 6000.
     */
    private val scanDuration = 6000L

    /**
     * Fixed labels for the system phase. ScanItemTimer removes them as it shows them, so the list
     * is empty after one pass.
     */
    private val systemItems = arrayListOf(
        "通讯安全防护", "软件安全防护", "系统权限正常", "电池优化保护"
    )

    private val privacyItems = arrayListOf(
        "上网环境安全", "支付环境安全", "聊天信息加密", "摄像头防偷窥"
    )

    /**
     * App titles delivered by showTitles and cycled through the rows by ScanNameTimer during the
     * app phase.
     */
    private val appItems = arrayListOf<String>()
    /**
     * Receives the results of both showRisks and refreshRisks. Its size decides between the risk
     * list and the safe page, and it is the count shown in the risk title.
     */
    private val riskItems = arrayListOf<RiskItem>()

    override fun showTitles(list: List<String>) {
        appItems.addAll(list)
    }

    override fun refreshRisks(riskList: ArrayList<RiskItem>) {
        privacyRiskCount = riskList.size
        riskItems.addAll(riskList)
    }

    override fun showRisks(riskList: ArrayList<RiskItem>) {
        systemRiskCount = riskList.size
        riskItems.addAll(riskList)
    }

    private fun initScanPage() {
        findViewById<ImageView>(R.id.iv_function_back).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_deal_risk).setOnClickListener(this)
        // When the presenter reports a check already done today, the library update is skipped and
        // the scan starts at once.
        if (presenter.isTodayChecked()) {
            startScanAnimation()
        } else {
            startVirusLibUpdate()
        }
    }

    /**
     * 显示扫描结果
     */
    private fun showScanResult() {
        if (riskItems.size > 0) {
            // 有风险
            showRiskList()
        } else {
            // 没有风险
            openSafePage()
        }
    }


    /**
     * 扫描应用风险
     */
    private fun startAppScan() {
        // Moves the progress number from 30 to 60 over half of scanDuration (3000 ms), carrying on
        // from where the system phase stopped.
        val animator = ObjectAnimator.ofInt(30, 60)
        animator.duration = (scanDuration * 0.5).toLong()
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener {
            val progress = it.animatedValue as Int
            findViewById<TextView>(R.id.tv_scan_progress).text = progress.toString()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                startPrivacyScan()
            }

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                // This phase shows no risk states: all four state icons are reset to the safe icon
                // and only app names are cycled.
                startItemNameTimer(animator.duration, appItems)
                findViewById<TextView>(R.id.tv_scan_state).text =
                    getString(com.space.soon.rocket.R.string.scanning_app_risk)
            }
        })
        animator.start()
    }

    /**
     * 扫描隐私风险
     */
    private fun startPrivacyScan() {
        val animator = ObjectAnimator.ofInt(60, 100)
        animator.duration = (scanDuration * 0.25).toLong()
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener {
            val progress = it.animatedValue as Int
            findViewById<TextView>(R.id.tv_scan_progress).text = progress.toString()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // This is the only call to showScanResult, reached once all three phases, 6000 ms
                // in total, have finished.
                showScanResult()

            }

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                // privacyRiskCount is read here, when this phase starts, not when the scan began.
                startItemStateTimer(animator.duration, privacyItems, privacyRiskCount)
                findViewById<TextView>(R.id.tv_scan_state).text =
                    getString(com.space.soon.rocket.R.string.scanning_privacy_risk)
            }
        })
        animator.start()
    }

    /**
     * 扫描系统风险
     */
    private fun startSystemScan() {
        // First phase of startScanAnimation: progress goes from 0 to 30 over a quarter of
        // scanDuration (1500 ms), and its end starts startAppScan.
        val animator = ObjectAnimator.ofInt(0, 30)
        animator.duration = (scanDuration * 0.25).toLong()
        animator.interpolator = AccelerateInterpolator()
        animator.addUpdateListener {
            val progress = it.animatedValue as Int
            findViewById<TextView>(R.id.tv_scan_progress).text = progress.toString()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                startAppScan()
            }

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                findViewById<TextView>(R.id.tv_scan_state).text =
                    getString(com.space.soon.rocket.R.string.scanning_system_risk)
                startItemStateTimer(animator.duration, systemItems, systemRiskCount)
            }
        })
        animator.start()
    }

    private fun openSafePage() {
        // Animation end callbacks can arrive after the activity is destroyed; returning here
        // avoids starting a new screen from a dead one.
        if (isDestroyed) return
        startActivity(Intent(this, PhoneCovinActivity::class.java))
        // Finishing removes the scan screen, so going back from the safe page does not return
        // here.
        finish()
    }

    private fun startItemNameTimer(modelTime: Long, appList: ArrayList<String>) {
        findViewById<ImageView>(R.id.img_scan_item_state_1).setImageResource(com.space.soon.rocket.R.mipmap.icon_safe)
        findViewById<ImageView>(R.id.img_scan_item_state_2).setImageResource(com.space.soon.rocket.R.mipmap.icon_safe)
        findViewById<ImageView>(R.id.img_scan_item_state_3).setImageResource(com.space.soon.rocket.R.mipmap.icon_safe)
        findViewById<ImageView>(R.id.img_scan_item_state_4).setImageResource(com.space.soon.rocket.R.mipmap.icon_safe)
        // appList is passed as is, so ScanNameTimer empties appItems as it shows the names.
        ScanNameTimer(appList, this, modelTime).start()
    }

    private fun showRiskList() {
        findViewById<View>(R.id.layout_risk_result).visibility = View.VISIBLE
        // The title count covers system and privacy risks together, because both callbacks append
        // to riskItems.
        val riskNum = riskItems.size
        findViewById<TextView>(R.id.tv_risk_title).text =
            getString(com.space.soon.rocket.R.string.antivirus_risk_title, riskNum.toString())
        riskAdapter = RiskListAdapter(riskItems)
        findViewById<RecyclerView>(R.id.rv_risk_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_risk_list).adapter = riskAdapter
        riskAdapter?.notifyDataSetChanged()
    }

    private fun startItemStateTimer(
        modelTime: Long, itemList: ArrayList<String>, riskNum: Int
    ) {
        // An empty list gets no timer and no risk flags.
        if (itemList.size <= 0)
            return
        // The interval per batch of four rows is modelTime divided by the number of batches,
        // ceil(n / 4). For n = 10, (10 - 2) / 4 + 1 = 3 batches, so a 1500 ms phase ticks every
        // 500 ms. For n = 8 there are 2 batches at 750 ms. For n of 4 or fewer, the whole
        // modelTime is used.
        val scanDuration: Long = if (itemList.size > 4) {
            if (itemList.size % 4 == 0) {
                modelTime / (itemList.size / 4)
            } else {
                modelTime / ((itemList.size - (itemList.size % 4)) / 4 + 1)
            }
        } else {
            modelTime
        }
        // One flag per item, built by the presenter from the list size and riskNum. It must match
        // itemList in length, because ScanItemTimer removes one entry from each list per row.
        val isRiskList = presenter.randomRiskFlags(itemList.size, riskNum)
        ScanItemTimer(itemList, this, scanDuration, isRiskList, modelTime).start()
    }

    /**
     * 设置对应图片
     */
    internal fun showScanningItem(
        imageView: ImageView,
        textView: TextView,
        text: String,
        durationMillis: Long,
        isRisk: Boolean
    ) {
        // Each row first shows the scanning icon turning once every 500 ms. RiskIconUpdater then
        // runs on the main thread with the row's duration, image view and risk flag.
        imageView.setImageResource(com.space.soon.rocket.R.mipmap.icon_virus_scanning)
        textView.text = text
        rotateView(imageView, 500L)
        GlobalScope.launch(Dispatchers.Main, block = RiskIconUpdater(durationMillis, imageView, isRisk))
    }

    /**
     * 旋转
     * @param view 旋转的view
     * @param during 旋转的时长
     */
    fun rotateView(view: View, during: Long) {
        // The pivot is at half the view's own width and height, so the view turns about its
        // centre; during is the time for one full turn.
        val rotateAnimation = RotateAnimation(
            0F, 360F,
            Animation.RELATIVE_TO_SELF,
            0.5F,
            Animation.RELATIVE_TO_SELF,
            0.5F
        )
        rotateAnimation.duration = during
        rotateAnimation.interpolator = LinearInterpolator()
        //设置重复次数
        rotateAnimation.repeatCount = Animation.INFINITE
        //executes the animations indefinitely
        view.startAnimation(rotateAnimation)
    }

    /**
     * 病毒库更新
     */
    private fun startVirusLibUpdate() {
        findViewById<LinearLayout>(R.id.layout_virus_lib_update).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_virus_lib_version).text = AppConfig.instance.getVirusLibVersion()
        // The animator drives the bar through its progress property, from 0 to the bar's own max,
        // over 3000 ms.
        val progressAnim = ObjectAnimator.ofInt(
            findViewById<ProgressBar>(R.id.pb_virus_lib_update), "progress",
            0, findViewById<ProgressBar>(R.id.pb_virus_lib_update).max
        )
        progressAnim.duration = 3000L
        progressAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                findViewById<TextView>(R.id.tv_virus_lib_state).text =
                    getString(com.space.soon.rocket.R.string.update_virus_lib_suc)
                // DelayedLayoutHider receives this activity and runs on the main thread once the
                // success text is set.
                GlobalScope.launch(Dispatchers.Main, block = DelayedLayoutHider(this@ScanVirusActivity))
            }
        })
        progressAnim.start()
    }

    internal fun startScanAnimation() {
        // The background turns once every 3000 ms, without end, while the three phases run.
        rotateView(findViewById(R.id.bg_big_scanning), 3000L)
        startSystemScan()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //返回
            com.space.soon.rocket.R.id.iv_function_back -> {
                onBackPressed()
            }
            //清理
            com.space.soon.rocket.R.id.btn_deal_risk -> {
                // presenter.clearClipboard runs first, then openSafePage leaves and finishes this
                // screen.
                presenter.clearClipboard()
                openSafePage()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initScanPage and the phases look up their views by id.
        setContentView(com.space.soon.rocket.R.layout.activity_scan_virus)
        // A missing intent or extra is reported as an empty source.
        val source = intent?.getStringExtra("page_source") ?: ""
        UmengEventTracker.trackPageView("virus", source)
        StatusBarUtil.instance.setStatusBarColor(this, Color.parseColor("#8B90FF"), true)
        // The presenter calls are made before initScanPage, so their callbacks can fill appItems,
        // riskItems and the counts before the phases that read them begin.
        presenter.scanInstalledApps()
        presenter.checkUnlockedRisk()
        presenter.collectRiskItems()
        initScanPage()
    }
}
