package com.valnevex.guard.app

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import app.base.BaseApplication
import app.cloud.base.AppConfig
import app.device.XorBase64Codec
import com.tencent.mmkv.MMKV
import com.valnevex.guard.main.service.NotificationForegroundService

class HighApp : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // MMKV must be ready before the first ConfigStore is touched
        MMKV.initialize(this)
        if (AppConfig.instance.isAcceptPrivacyProtocolAndTerms()) {
            runDeferredInit()
        } else {
            // wait for the privacy consent; MainActivity runs it afterwards
            XorBase64Codec.INSTANCE.setEnabled(true)
        }
    }

    // start-up work that may only run once the user has accepted the privacy terms
    fun runDeferredInit() {
        ContextCompat.startForegroundService(this, Intent(this, NotificationForegroundService::class.java))
    }

    companion object {
        lateinit var instance: HighApp

        val context: Context
            get() = instance.applicationContext
    }
}
