/*
 * Hosts a two-page tabbed ViewPager (a HomeFragment, then a BatteryHomeFragment) and sets the
 * status bar colour for each page. For the home page the colour is orange once more than 20
 * minutes have passed since the stored boost time, and blue otherwise. onCreate records
 * first-start analytics and runs deferred app init once when the codec flag is set. It then builds
 * the pager and routes any notification intent; onNewIntent sends later intents through the same
 * handleIntent. Each qualifying resume after the first may show a cooler or battery guide through
 * the presenter. Back presses open an in-layout exit overlay.
 */
package com.valnevex.guard.main

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.space.soon.rocket.R
import com.valnevex.guard.app.HighApp
import com.valnevex.guard.main.function.PhoneBatteryActivity
import com.valnevex.guard.main.function.PhoneIcerActivity
import com.valnevex.guard.main.function.PhoneSpeedActivity
import app.base.mvp.BaseMvpActivity
import app.cloud.base.AppConfig
import app.cloud.base.PureModeConfig
import app.cloud.base.ResetConfig
import app.device.XorBase64Codec
import app.home.needle.HomeFragment
import app.service.IconResolver
import app.core.module.util.ImmersiveHelper
import app.core.module.util.ServiceHelper
import app.service.StatusBarUtil
import app.service.WallpaperUtils
import ui.battery.BatteryHomeFragment
import com.booster.main.guide.GuideView
import com.booster.main.guide.InFuncGuidePresenter
import app.cloud.CloudConfig
import com.booster.main.analytics.UmengEventTracker
import android.widget.Toast

/**
 * Acts as the GuideView for its own InFuncGuidePresenter, which calls back into
 * onBatteryGuideClicked and onCoolerGuideClicked.
 */
class MainActivity : BaseMvpActivity<InFuncGuidePresenter>(), GuideView {

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager

    /**
     * Kept so onResume can read getPermissionRequestTime; it is assigned in setupViewPager, which
     * onCreate runs before any onResume.
     */
    private lateinit var needleFragment: HomeFragment

    /**
     * List order defines the page index (0 home, 1 battery); the adapter, the tab views and
     * onPageSelected all index into it.
     */
    private val fragmentList = ArrayList<Fragment>()

    /**
     * Anchor view for guide popups, assigned at the end of setupViewPager.
     */
    private lateinit var viewAnchor: View

    /**
     * Counts only the resumes that get past the permission-toast check in onResume.
     */
    private var resumeCount = 0

    /** 当前选中的 tab 下标，用于判断 tab 是否真的变化 */
    private var currentPage = -1

    /** 已处理过 tab 切换广告检查 */
    private var tabAdShown = false

    override val presenter = InFuncGuidePresenter(this)

    // ── 入口 ────────────────────────────────────────────────

    override fun onBatteryGuideClicked() {
        startActivity(Intent(this, PhoneBatteryActivity::class.java))
    }

    override fun onCoolerGuideClicked() {
        startActivity(Intent(this, PhoneIcerActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersiveHelper.fit(this)
        setContentView(R.layout.activity_main)

        // 1000 * 60 * 20 = 1,200,000 ms, which is 20 minutes; onPageSelected repeats the same test
        // for the home page.
        if (System.currentTimeMillis() - AppConfig.instance.getBoostUsedTime() > 1000 * 60 * 20)
            StatusBarUtil.instance.setStatusBarColor(this, Color.parseColor("#FF951C"), true)
        else{
            StatusBarUtil.instance.setStatusBarColor(this, Color.parseColor("#178BDA"), true)
        }

        // The flag is cleared right after tracking, so a later onCreate skips these install
        // events.
        if (AppConfig.instance.isAppFirstStart()) {
            if (WallpaperUtils.isOwnWallpaper(this)) {
                UmengEventTracker.trackEvent("wallpaper", Pair("set", "newuser_guide"))
            }
            UmengEventTracker.trackEvent("new_install", Pair("mainpage", "succ"))
            AppConfig.instance.setAppFirstStart(false)
        }

        // Clearing the flag before runDeferredInit keeps a recreated activity from running the
        // init again.
        if (XorBase64Codec.INSTANCE.isEnabled) {
            XorBase64Codec.INSTANCE.isEnabled = false
            HighApp.instance.runDeferredInit()
        }
        bindViews()
        setupViewPager()
        if (savedInstanceState == null) handleIntent(intent) // 处理冷启动传入的跳转 Intent；重建时已处理过
    }

    private fun bindViews() {
        tabLayout = findViewById(R.id.tab_layout)
        viewPager = findViewById(R.id.vp)
    }

    // ── ViewPager ────────────────────────────────────────────

    private fun setupViewPager() {
        needleFragment = HomeFragment()
        fragmentList.add(needleFragment)
        fragmentList.add(BatteryHomeFragment())

        // getItem returns the stored instances rather than new ones, and only the visible page's
        // fragment is resumed.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment = fragmentList[position]
            override fun getCount(): Int = fragmentList.size
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // onPageScrolled fires many times per swipe, so comparing with currentPage runs
                // the check once per change of position; the -1 guard skips the first callback
                // after setup. Example: currentPage 0 and position 1 trigger the check once, and
                // later callbacks with 1 do nothing.
                if (currentPage != position && currentPage != -1) {
                    // tab 真正变化了，触发检查
                    logTrace()
                    checkTabAd()
                }
                // Read before currentPage is overwritten; unlike the check above, this also counts
                // the first change away from -1, so reaching position 1 first still tracks
                // feed_tab.
                val tabChanged = currentPage != position
                currentPage = position
                // 友盟：底部 tab 切换事件，每次切换只记一次
                if(tabChanged && position == 2){
                    UmengEventTracker.trackTab("video_tab")
                }
                if(tabChanged && position == 1){
                    UmengEventTracker.trackTab("feed_tab")
                }
            }

            // Picks the colour by fragment type, not by index.
            override fun onPageSelected(position: Int) {
                // 根据当前 fragment 切换状态栏颜色
                when (fragmentList[position]) {
                    is HomeFragment -> {
                        if (System.currentTimeMillis() - AppConfig.instance.getBoostUsedTime() > 1000 * 60 * 20)
                            StatusBarUtil.instance.setStatusBarColor(this@MainActivity, Color.parseColor("#FF951C"), true)
                        else
                            StatusBarUtil.instance.setStatusBarColor(this@MainActivity, Color.parseColor("#178BDA"), true)
                    }

                    is BatteryHomeFragment -> {
                        StatusBarUtil.instance.setStatusBarColor(this@MainActivity, Color.parseColor("#1382FF"), true)
                    }

                    else -> {
                        StatusBarUtil.instance.setStatusBarColor(this@MainActivity, Color.parseColor("#FF951C"), true)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        tabLayout.setupWithViewPager(viewPager)
        // A limit of 2 covers both pages, so neither fragment is destroyed when off screen.
        viewPager.offscreenPageLimit = 2
        // 定制自定义 tab 样式
        fragmentList.forEachIndexed { index, fragment ->
            tabLayout.getTabAt(index)?.customView = createTabView(fragment)
        }

        // Tab taps move the pager to the matching page through this listener.
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))
        viewAnchor = findViewById(R.id.tv_guide_anchor)
    }

    /** Tab 广告检查 */
    private fun checkTabAd() {
        // Pure mode skips everything; the remaining checks run only while the service is running.
        if (PureModeConfig.instance.isSupported()) return
        if (ServiceHelper.isServiceRunning(HighApp.context)) {
            val homeConfig = CloudConfig.INSTANCE.getHomeConfig()
            val config = homeConfig?.config
            // A tab_ad_show value of "0" turns the tab check off entirely.
            if (config?.tab_ad_show != null && config.tab_ad_show.equals("0")) return
            // Grace period in seconds after install, 0 when the config is missing; with first =
            // 3600, nothing passes within the first hour.
            val first = config?.first?.toLong() ?: 0
            logTrace()
            if (System.currentTimeMillis() - AppConfig.instance.getAppInstallTime() < first * 1000) {
                return
            }
            // Minimum gap in seconds since the stored "tab_switch_ad" show time; with time = 30,
            // the gap is 30,000 ms.
            val time = config?.time?.toLong() ?: 0
            logTrace()
            if (System.currentTimeMillis() - ResetConfig.instance.getAdShowTime("tab_switch_ad") < time * 1000) {
                return
            }
            // The first pass through every check sets the flag, and later passes only log; nothing
            // in this class resets it.
            if (tabAdShown) {
                logTrace()
            } else {
                tabAdShown = true
            }
        }
    }

    private fun createTabView(fragment: Fragment): View {
        // Inflated with no parent; the TabLayout attaches it as the tab's custom view.
        val tabView = LayoutInflater.from(this).inflate(R.layout.main_tablayout_item, null)
        val tvName = tabView.findViewById<TextView>(R.id.tv_tab_name)
        val tvIcon = tabView.findViewById<ImageView>(R.id.tv_tab_icon)
        // Fragments of any other type keep the layout's default text and icon.
        when (fragment) {
            is HomeFragment -> {
                tvName.text = "加速"
                tvIcon.background = IconResolver.getDrawable(R.drawable.main_tab_clean)
            }

            is BatteryHomeFragment -> {
                tvName.text = "电池"
                tvIcon.background = IconResolver.getDrawable(R.drawable.main_tab_battery)
            }
        }
        return tabView
    }

    // ── 触摸事件 ─────────────────────────────────────────────

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    // ── 生命周期 ──────────────────────────────────────────────

    override fun onResume() {
        super.onResume()
        // Within 250 ms of the home fragment's permission request time, this shows the toast and
        // returns before counting the resume, so no guide appears.
        if (System.currentTimeMillis() - needleFragment.getPermissionRequestTime() < 250) {
            Toast.makeText(this, "请手动到设置界面打开存储权限", Toast.LENGTH_SHORT).show()
            return
        }


        // The first counted resume returns early; from the second one on, showGuideIfNeeded runs.
        resumeCount++
        if (resumeCount <= 1) return
        showGuideIfNeeded()

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /** 统一处理通知 Intent（冷启动走 onCreate，热启动走 onNewIntent） */
    private fun handleIntent(intent: Intent?) {
        // Missing extras default to "无", which matches no branch, so nothing is opened.
        val pageSource = intent?.getStringExtra("page_source") ?: "无"
        val pageName = intent?.getStringExtra("page_name") ?: "无"
        logTrace()
        // Only notification-sourced intents are routed; unknown page names are ignored, and each
        // launched screen receives page_source "notification".
        if (pageSource == "notification") {
            when (pageName) {
                "speed" -> {
                    startActivity(Intent(this, PhoneSpeedActivity::class.java).apply { putExtra("page_source", "notification") })
                }
                "cool" -> {
                    startActivity(Intent(this, PhoneIcerActivity::class.java).apply { putExtra("page_source", "notification") })
                }
                "notification_weather" -> {
                    startActivity(Intent(this, WeatherDetailsActivity::class.java).apply {
                        putExtra("page_source", "notification")
                    })
                }
            }
        }
    }

    /**
     * Stamps the last-shown time and adds one to both the daily and the total guide counters.
     */
    private fun recordGuideShown() {
        val appConfig = AppConfig.instance
        appConfig.setShowInFuncWindowLastTime(System.currentTimeMillis())
        val newToday = appConfig.getShowInFuncWindowNumToday() + 1
        appConfig.setShowInFuncWindowNumToday(newToday)
        val newTotal = appConfig.getShowInFuncWindowNumTotal() + 1
        appConfig.setShowInFuncWindowNumTotal(newTotal)
    }

    /** 按间隔展示降温或电池引导 */
    private fun showGuideIfNeeded() {
        // This presenter gate applies to both guides, not only the battery one.
        if(!presenter.canShowBatteryGuide()){
            return
        }
        val now = System.currentTimeMillis()
        // 1000 * 60 * 15 is 15 minutes, and the cooler guide takes priority. Example: cool reset
        // 10 minutes ago and battery reset 20 minutes ago shows the battery guide; if both are
        // within 15 minutes, nothing shows, so at most one guide appears per resume.
        if (now - ResetConfig.instance.getResetTime("cool") > 1000 * 60 * 15) {
            presenter.showCoolerGuide(this, viewAnchor)
            recordGuideShown()
        }
        else {
            if (System.currentTimeMillis() - ResetConfig.instance.getResetTime("battery") > 1000 * 60 * 15) {
                presenter.showBatteryGuide(this, viewAnchor)
                recordGuideShown()
            }
        }

    }

    // ── 退出弹窗 ──────────────────────────────────────────────

    override fun onBackPressed() {
        // super is not called, so Back never finishes the activity directly; only the quit button
        // does.
        showExitDialog()
    }

    private fun showExitDialog() {
        val dialog = findViewById<View>(R.id.layout_bye_bye)
        // A Back press while the overlay is already visible does nothing.
        if (dialog.visibility == View.VISIBLE) return
        dialog.visibility = View.VISIBLE
        // The empty listener makes the overlay consume taps so they do not reach the views beneath
        // it.
        dialog.setOnClickListener {}
        findViewById<View>(R.id.tv_dialog_stay).setOnClickListener {
            dialog.visibility = View.GONE
        }
        findViewById<View>(R.id.tv_dialog_quit).setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
