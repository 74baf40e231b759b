/*
 * Shows the weather details screen: on creation it logs a weather_edt page view with the
 * page_source extra (empty when absent), writes ResetConfig's current city into the city label,
 * colours the status bar and lets the back row finish the activity.
 */
package com.valnevex.guard.main

import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.cloud.base.ResetConfig
import com.booster.main.analytics.UmengEventTracker
import app.service.StatusBarUtil
import com.space.soon.rocket.R
import com.valnevex.guard.R as GuardR

class WeatherDetailsActivity : AppCompatActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weather_details)

        val pageSource = intent?.getStringExtra("page_source") ?: ""
        UmengEventTracker.trackPageView("weather_edt",pageSource)

        val cityNameView = findViewById<TextView>(GuardR.id.tv_weather_city)
        cityNameView.text = ResetConfig.instance.getCurrentCity()

        StatusBarUtil.instance.setStatusBarColor(this, Color.parseColor("#3489FF"), true)
        findViewById<LinearLayout>(GuardR.id.ll_weather_back).setOnClickListener {
            finish()
        }
    }
}
