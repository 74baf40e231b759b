/*
 * Configures the junk-clean run of FunctionActivity from its launching intent and hands off to
 * ResultActivity. onStart sets recentlyCleaned when the clean reset time is at most 15 minutes
 * old. titles and onGoNext then either show a clean phone and report value 0, or show and report
 * the junk_size extra, which defaults to 0. Back only works when the can_exit extra is true.
 */
package com.valnevex.guard.main.function

import android.content.Intent
import android.graphics.Color
import app.cloud.base.ResetConfig
import app.log.TaggedMessage
import app.function.loading.FunctionActivity
import org.greenrobot.eventbus.EventBus
import app.service.AdResultUtil
import app.service.SizeFormatter
import app.service.StatusBarUtil
import com.space.soon.rocket.R
import com.valnevex.guard.result.ResultActivity

class PhoneCleanActivity : FunctionActivity() {
    private var recentlyCleaned = false

    override val description: String get() {
        return getResources().getString(R.string.function_clean_describe)
    }

    override val titles: Pair<String, String> get() {
        val title: String
        val subtitle: String

        if (recentlyCleaned) {
            title = "手机很干净"
            subtitle = "快去体验更多功能"
        } else {
            // SizeFormatter renders the junk_size value; onGoNext reads the same extra, so the
            // title and the reported value agree.
            title = SizeFormatter.formatSize(this.getIntent().getLongExtra("junk_size", 0)) + "已清理"
            subtitle = "每天清理2次，释放手机空间"
        }

        return Pair<String, String>(title,subtitle)
    }

    public override val functionTitle: String get() {
        return getResources().getString(R.string.function_clean)
    }

    override val assetsFolder: String get() {
        return "fun_clean_lottie/image"
    }

    override val animationFile: String get() {
        return "fun_clean_lottie/data.json"
    }

    override val loadList: ArrayList<String> get() {
        return AdResultUtil().getPreList("clean")
    }

    public override val progressDuration: Long get() {
        // Fixed at 4500 ms, unlike the battery screen's random duration.
        return 4500
    }

    public override fun setupData() {
        StatusBarUtil.instance.setStatusBarColor(this, Color.parseColor("#000000"), true)
    }

    public override fun onStart() {
        super.onStart()

        val lastCheckTime: Long = ResetConfig.instance.getResetTime("clean")
        val currentTime = System.currentTimeMillis()
        val fifteenMinutesInMillis = 15 * 60 * 1000

        recentlyCleaned = (currentTime - lastCheckTime) <= fifteenMinutesInMillis
    }

    public override fun onGoNext() {
        // Posted plainly, not sticky, so only subscribers registered at this moment get it; it
        // goes out before ResultActivity starts in both branches.
        EventBus.getDefault().post(TaggedMessage("clean_complete","clean_complete"))

        val intent = Intent(this, ResultActivity::class.java)
        intent.putExtra("type", "clean")

        if(recentlyCleaned){
            intent.putExtra("value", 0L)
        }else{
            intent.putExtra("value", this@PhoneCleanActivity.getIntent().getLongExtra("junk_size", 0))
        }

        startActivity(intent)
        finish()
    }

    public override fun onBackPressed() {
        // Without the can_exit extra, back is swallowed: super is not called and the screen stays.
        if (this@PhoneCleanActivity.getIntent().getBooleanExtra("can_exit", false)) {
            finish()
        }
    }
}
