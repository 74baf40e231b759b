package com.valnevex.guard.main.function

import android.content.Intent
import android.graphics.Color
import app.function.loading.FunctionActivity
import app.service.LoadStepsBuilder
import app.service.StatusBarUtils
import com.space.soon.rocket.R
import com.valnevex.guard.result.ResultActivity

class PhoneCovinActivity : FunctionActivity() {
    override fun getDescription(): String {
        return getResources().getString(R.string.function_virus_describe)
    }

    override fun getTitles(): Pair<String, String> {
        return Pair<String,String>("手机保护中", "手机已处于安全状态")
    }

    public override fun getFunctionTitle(): String {
        return getResources().getString(R.string.function_virus)
    }

    override fun getAssetsFolder(): String {
        return "fun_virus_lottie/image"
    }

    override fun getAnimationFile(): String {
        return "fun_virus_lottie/data.json"
    }

    override fun getLoadList(): ArrayList<String> {
        return LoadStepsBuilder().build("virus")
    }

    public override fun getProgressDuration(): Long {
        return 5000
    }

    public override fun setupData() {
        StatusBarUtils.setStatusBar(this, Color.parseColor("#8B90FF"), true)
    }

    public override fun onGoNext() {
        val intent = Intent(this, ResultActivity::class.java)
        intent.putExtra("type", "virus")
        intent.putExtra("value", 0L)

        startActivity(intent)
        finish()
    }
}
