/*
 * Supplies fixed settings to FunctionActivity for the virus screen: texts from the function_virus
 * resources, the fun_virus_lottie animation, a 5000 ms progress and a preload list for the virus
 * key. Its titles never vary, and onGoNext always opens ResultActivity with type virus and value
 * 0, then finishes. No state is kept between calls.
 */
package com.valnevex.guard.main.function

import android.content.Intent
import android.graphics.Color
import app.function.loading.FunctionActivity
import app.service.AdResultUtil
import app.service.StatusBarUtil
import com.space.soon.rocket.R
import com.valnevex.guard.result.ResultActivity

class PhoneCovinActivity : FunctionActivity() {
    override val description: String get() {
        return getResources().getString(R.string.function_virus_describe)
    }

    override val titles: Pair<String, String> get() {
        return Pair<String,String>("手机保护中", "手机已处于安全状态")
    }

    public override val functionTitle: String get() {
        return getResources().getString(R.string.function_virus)
    }

    override val assetsFolder: String get() {
        return "fun_virus_lottie/image"
    }

    override val animationFile: String get() {
        return "fun_virus_lottie/data.json"
    }

    override val loadList: ArrayList<String> get() {
        return AdResultUtil().getPreList("virus")
    }

    public override val progressDuration: Long get() {
        return 5000
    }

    public override fun setupData() {
        StatusBarUtil.instance.setStatusBarColor(this, Color.parseColor("#8B90FF"), true)
    }

    public override fun onGoNext() {
        val intent = Intent(this, ResultActivity::class.java)
        intent.putExtra("type", "virus")
        intent.putExtra("value", 0L)

        startActivity(intent)
        finish()
    }
}
