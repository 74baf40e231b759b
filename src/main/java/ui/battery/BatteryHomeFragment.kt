/*
 * Shows battery level, voltage and temperature on a home screen, along with buttons that open
 * feature activities. When the view is created, a broadcast receiver is registered for battery and
 * power intents. The sticky battery status seeds the first display, and every button gets its
 * click listener; the receiver is unregistered in onDestroyView. Level updates pass through
 * refreshBatteryInfo, which sets the text and, while unplugged, a paused Lottie frame; power
 * connect and disconnect switch the charging state through updateChargeView. Four buttons need
 * both storage permissions and otherwise show AuthPermissionDialog, whose request, once granted,
 * reloads NewScanEngine's tasks.
 */
package ui.battery

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.base.contract.PresenterFragment
import app.clean.process.NewScanEngine
import app.home.needle.PermissionPresenter
import app.home.needle.PermissionView
import com.airbnb.lottie.LottieAnimationView
import com.space.soon.rocket.R
import com.valnevex.guard.app.HighApp
import com.valnevex.guard.main.function.PhoneBatteryActivity
import com.valnevex.guard.main.function.PhoneIcerActivity
import com.valnevex.guard.main.function.PhoneSpeedActivity
import com.valnevex.guard.main.function.antivirus.ScanVirusActivity
import com.valnevex.guard.main.function.clean.PhoneJunkActivity
import com.valnevex.guard.setting.SettingActivity
import com.valnevex.guard.svideo.ui.VideoCleanActivity
import com.valnevex.guard.wx.ui.WxCleanActivity
import java.text.DecimalFormat
import permission.dialog.AuthPermissionDialog
import permission.dialog.AuthPermissionListener

/**
 * Acts as its own click listener and as the AuthPermissionListener handed to AuthPermissionDialog,
 * so dialog callbacks arrive in onCloseClicked and onPermissionClicked.
 */
class BatteryHomeFragment : PresenterFragment<PermissionPresenter>(), PermissionView, View.OnClickListener,
    AuthPermissionListener
{
    override fun onBindLayout(): Int = R.layout.fragment_battery_save
    // Last level shown; starts at -1, which no reported level equals, so the first refresh always
    // counts as a level change.
    private var powerCount = -1
    // Created on first use by showPermissionDialog and reused; both dialog callbacks dereference
    // it with !!, so they rely on the dialog having been shown.
    private var permissionDialog: AuthPermissionDialog? = null
    // Set from EXTRA_PLUGGED at registration and then by power broadcasts; while true,
    // refreshBatteryInfo leaves the animation alone.
    private var charging = false

    // Gate four of the buttons in onClick, and are what onPermissionClicked requests.
    private var permissions: Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    // Compared in onRequestPermissionsResult to recognise the answer to the request made from
    // onPermissionClicked.
    private var requestCode = 10004
    val presenter = PermissionPresenter(this)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView has set mView, which registerBatteryReceiver needs to find its
        // views.
        registerBatteryReceiver()
    }
    override fun onDestroyView() {
        // Unregisters from the same HighApp.instance used for registration, pairing each created
        // view with one registration.
        HighApp.instance.unregisterReceiver(batteryReceiver)
        super.onDestroyView()
    }
    private fun registerBatteryReceiver() {

        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW)
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY)
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED)
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        // Because ACTION_BATTERY_CHANGED is sticky, registerReceiver returns the latest status at
        // once, which fills the screen before any broadcast arrives.
        val batteryStatus = HighApp.instance.registerReceiver(batteryReceiver, intentFilter)
        // plugged is 0 while running on battery; a missing sticky intent counts as charging
        charging =
            batteryStatus?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
        val level = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) ?: 0
        val voltage = batteryStatus?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) ?: 12
        val tem = batteryStatus?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0
        // Applied before the refresh so refreshBatteryInfo already sees the charging state.
        updateChargeView(charging)
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius; integer division turns 315 into 31.
        refreshBatteryInfo(level, tem / 10, voltage)
        mView.findViewById<View>(R.id.btn_setting).setOnClickListener(this)
        mView.findViewById<View>(R.id.btn_battery).setOnClickListener(this)
        mView.findViewById<View>(R.id.btn_phone_speed).setOnClickListener(this)
        mView.findViewById<View>(R.id.btn_video_clean).setOnClickListener(this)
        mView.findViewById<View>(R.id.btn_wechat_clean).setOnClickListener(this)
        mView.findViewById<View>(R.id.btn_virus).setOnClickListener(this)
        mView.findViewById<View>(R.id.btn_phone_clean).setOnClickListener(this)
        mView.findViewById<View>(R.id.btn_phone_cool).setOnClickListener(this)
        mView.findViewById<View>(R.id.btn_scan_camera).setOnClickListener(this)
    }
    // Returns true when all permissions are already granted; otherwise asks the system on API 23
    // and above, where runtime permissions exist, and returns false, leaving the outcome to
    // onRequestPermissionsResult.
    private fun requestPermissionsIfNeeded(permission: Array<String>, reason: Int, requestCode: Int): Boolean {
        if (hasPermissions(permission)) return true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) requestPermissions(permission, requestCode)
        return false
    }
    private fun hasPermissions(permissions: Array<String>): Boolean {
        // A null context makes the let yield null, which is not PERMISSION_GRANTED, so a detached
        // fragment reports the permissions as missing; an empty array returns true.
        for (p in permissions) if (context?.let {
                ContextCompat.checkSelfPermission(it, p)
            } != PackageManager.PERMISSION_GRANTED
        ) return false
        return true
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == this.requestCode) {
            // Only the first result is read, which is WRITE_EXTERNAL_STORAGE given the order of
            // the permissions array.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                NewScanEngine.instance.reloadTasks()
            }
        }
    }
    override fun onCloseClicked() {
        permissionDialog!!.dismiss()
    }
    private fun updateChargeView(isCharge: Boolean) {
        charging = isCharge
        // While charging the animation plays on; when unplugged it is paused on a frame derived
        // from the last level.
        if (isCharge) (mView.findViewById<View>(R.id.anim_battery_home) as LottieAnimationView).resumeAnimation()

        else updateBatteryAnimation(powerCount)
    }
    override fun onPermissionClicked() {
        // The boolean result is dropped: the dialog closes either way, and a grant is handled in
        // onRequestPermissionsResult.
        requestPermissionsIfNeeded(permissions, 1, requestCode)
        permissionDialog!!.dismiss()
    }
    private fun showPermissionDialog() {
        // Kept across calls, so repeated clicks reuse one dialog object with this fragment as its
        // listener.
        if (permissionDialog == null) permissionDialog = AuthPermissionDialog(this)
        permissionDialog?.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
        permissionDialog?.show(requireActivity().supportFragmentManager, "")
    }
    override fun onClick(v: View?) {
        // Each branch opens one activity with page_source set to home; clean, video, WeChat and
        // speed first check the storage permissions and show the dialog instead when any is
        // missing.
        when (v?.id) {
            R.id.btn_phone_clean -> {
                if (hasPermissions(permissions)) {
                    val cleanIntent = Intent(context, PhoneJunkActivity::class.java)
                    cleanIntent.putExtra("page_source", "home")
                    startActivity(cleanIntent)
                } else showPermissionDialog()
            }

            R.id.btn_battery -> {
                val intent = Intent(activity, PhoneBatteryActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            }

            R.id.btn_setting -> {
                val settingIntent = Intent(context, SettingActivity::class.java)
                settingIntent.putExtra("page_source", "home")
                startActivity(settingIntent)
            }

            R.id.btn_phone_cool -> {
                val intent = Intent(activity, PhoneIcerActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            }


            R.id.btn_video_clean -> {
                if (hasPermissions(permissions)) {
                    val intent = Intent(activity, VideoCleanActivity::class.java)
                    intent.putExtra("page_source", "home")
                    startActivity(intent)
                } else showPermissionDialog()
            }

            R.id.btn_wechat_clean -> {
                if (hasPermissions(permissions)) {
                    val weChat = Intent(activity, WxCleanActivity::class.java)
                    weChat.putExtra("page_source", "home")
                    startActivity(weChat)
                } else showPermissionDialog()
            }

            R.id.btn_phone_speed -> {
                if (hasPermissions(permissions)) {
                    val speedIntent = Intent(context, PhoneSpeedActivity::class.java)
                    speedIntent.putExtra("page_source", "home")
                    startActivity(speedIntent)
                } else showPermissionDialog()
            }

            R.id.btn_virus -> {
                val virusIntent = Intent(activity, ScanVirusActivity::class.java)
                virusIntent.putExtra("page_source", "home")
                startActivity(virusIntent)
            }

        }
    }
    private fun refreshBatteryInfo(newPowerCount: Int, newTem: Int, voltage: Int) {
        // the same level can come with another temperature or voltage: only the animation waits for a new level
        val levelChanged = newPowerCount != powerCount
        powerCount = newPowerCount
        val tvPower = mView.findViewById<TextView>(R.id.tv_power_count)
        val tvBatteryState = mView.findViewById<TextView>(R.id.tv_battery_state)
        tvPower.text = newPowerCount.toString()
        // Voltage is divided by 1000 and formatted with at most two decimals, so 4123 shows as
        // 4.12.
        tvBatteryState.text = "当前电压：" + DecimalFormat("0.##").format(voltage.toFloat() / 1000) + "V  电池温度：" + newTem + " ℃"
        // Uses powerCount after the update, so the frame matches the level just shown.
        if (levelChanged && !charging) updateBatteryAnimation(powerCount)
    }
    private fun updateBatteryAnimation(newPowerCount: Int) {
        // Pausing first keeps the animation on the frame set below.
        val lottie = mView.findViewById<View?>(R.id.anim_battery_home) as LottieAnimationView?
        lottie!!.pauseAnimation()
        // Maps level 0 to 100 onto progress 0 to 0.82: level 50 gives 50 / 100 × 0.82 = 0.41.
        val value = newPowerCount.toFloat() / 100 * .82f
        lottie.setProgress(value)
    }
    // Initialised with the fragment object, so it exists before onViewCreated registers it; its
    // updates reach the screen through mView.
    private val batteryReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_BATTERY_CHANGED -> {
                    val level: Int = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                    // Divided by 10 here, as at registration, so refreshBatteryInfo always
                    // receives whole degrees; a missing extra reads as 0.
                    val tem: Int = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10
                    val voltage: Int = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)

                    refreshBatteryInfo(level, tem, voltage)
                }

                Intent.ACTION_POWER_CONNECTED -> {
                    // Plugging in only switches the animation state; the level text waits for the
                    // next ACTION_BATTERY_CHANGED.
                    updateChargeView(true)
                }

                Intent.ACTION_POWER_DISCONNECTED -> {
                    updateChargeView(false)
                }

                // Low and okay are in the filter but change nothing here.
                Intent.ACTION_BATTERY_LOW -> {}
                Intent.ACTION_BATTERY_OKAY -> {}
            }
        }
    }
}
