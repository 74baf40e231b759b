/*
 * Shows device, build and configuration values on a diagnostics screen. onCreate fills fixed text
 * views from Build, HighApp, AppConfig and XorBase64Codec, then sends clicks on the log items and
 * the pure-mode toggle to onClick. The first item writes the request header and track body into
 * tv_log_content. The second writes cloud, ad and pure-mode settings plus a reason string into
 * that same view, replacing what was there. PureModeConfig.instance is the shared state: onCreate
 * reads isActive for the toggle's starting color, and the toggle writes it back.
 */
package com.valnevex.guard.setting

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.cloud.base.AppConfig
import app.cloud.base.PureModeConfig
import app.device.XorBase64Codec
import app.service.DeviceSecurity
import com.space.soon.rocket.R
import com.valnevex.guard.R as GuardR
import com.valnevex.guard.app.HighApp

class LogActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Each branch keys on the clicked view's id. A null view gives a null id, so no branch runs.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_log_item_first -> {
                findViewById<TextView>(GuardR.id.tv_log_content).apply {
                    text = "公共参数：${AppConfig.instance.requestHeader}\n\n track_body：${AppConfig.instance.trackRequestBody}\n\n "
                }
            }
            R.id.ll_log_item_second -> {
                // Stays empty when pure mode is unsupported, so the reason line prints blank.
                var why = ""
                PureModeConfig.instance.let {
                    if (it.isSupported) {
                        why = "why： "
                        if (it.isActive) {
                            why += "云控配置为纯净模式"
                        } else {
                            // Only the first matching check is appended, in this order: ADB, root,
                            // no SIM, then isQdDev. A device with ADB on that is also rooted shows
                            // only 开发者模式开启. If none match, why ends as the bare "why： " prefix.
                            if (DeviceSecurity.isAdbEnabled(HighApp.context)) why += "开发者模式开启"
                            else if (DeviceSecurity.isRooted()) why += "root 设备"
                            else if (!DeviceSecurity.hasSimCard(HighApp.context)) why += "No Sim"
                            else if (AppConfig.instance.isQdDev) why += "黑名单设备"
                        }
                    }
                }
                findViewById<TextView>(GuardR.id.tv_log_content).apply {
                    text = "云控：${AppConfig.instance.cloudConfig}\n\n 广告：${AppConfig.instance.adConfig}\n\n 纯净：${PureModeConfig.instance.isSupported}\n\n $why\n\n }"
                }
            }
            R.id.tv_pure_toggle -> {
                PureModeConfig.instance.apply {
                    // Flips isActive and recolors the label. Black means active and color_999999
                    // means inactive, the same mapping onCreate uses.
                    if (isActive) {
                        isActive = false
                        findViewById<TextView>(GuardR.id.tv_pure_toggle).setTextColor(resources.getColor(R.color.color_999999))
                    } else {
                        isActive = true
                        findViewById<TextView>(GuardR.id.tv_pure_toggle).setTextColor(resources.getColor(R.color.black))
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log)

        findViewById<TextView>(GuardR.id.tv_os_version).apply {
            text = "手机系统：${Build.VERSION.SDK_INT}"
        }

        findViewById<TextView>(GuardR.id.tv_device_model).apply {
            text = "手机型号：${Build.BRAND}-${Build.MODEL}"
        }

        findViewById<TextView>(GuardR.id.tv_channel).apply {
            text = "渠道号：${HighApp.instance.channel}"
        }

        findViewById<TextView>(GuardR.id.tv_app_version).apply {
            text = "APP版本：${HighApp.instance.versionName}"
        }

        findViewById<TextView>(GuardR.id.tv_l_id).apply {
            text = "l_id：${AppConfig.instance.deviceId}"
        }

        findViewById<TextView>(GuardR.id.tv_android_id).apply {
            text = "android_id: ${XorBase64Codec.INSTANCE.getRootPath(HighApp.context)}"
        }

        findViewById<TextView>(GuardR.id.tv_mac).apply {
            text = "MAC: ${XorBase64Codec.INSTANCE.getExternalPath(this@LogActivity, false)}"
        }

        findViewById<TextView>(GuardR.id.tv_imei).apply {
            text = "IMEI: ${XorBase64Codec.INSTANCE.getCachePath(HighApp.context)}"
        }


        // Listeners are attached only after setContentView, because the lookups need the inflated
        // layout.
        findViewById<LinearLayout>(GuardR.id.ll_log_item_first).setOnClickListener(this)
        findViewById<LinearLayout>(GuardR.id.ll_log_item_second).setOnClickListener(this)
        findViewById<LinearLayout>(GuardR.id.ll_log_item_third).setOnClickListener(this)
        findViewById<LinearLayout>(GuardR.id.ll_log_item_fourth).setOnClickListener(this)

        // Sets the starting color from the current isActive, so the label matches the state the
        // toggle will flip.
        if (PureModeConfig.instance.isActive) {
            findViewById<TextView>(GuardR.id.tv_pure_toggle).setTextColor(resources.getColor(R.color.black))
        } else {
            findViewById<TextView>(GuardR.id.tv_pure_toggle).setTextColor(resources.getColor(R.color.color_999999))
        }
        findViewById<TextView>(GuardR.id.tv_pure_toggle).setOnClickListener(this)


    }
}
