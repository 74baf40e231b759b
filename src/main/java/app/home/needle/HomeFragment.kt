/*
 * Home screen fragment that routes taps to feature screens and shows a memory banner that depends
 * on time since the last boost. onViewCreated binds the click listeners and registers with
 * EventBus, and onDestroyView unregisters, so events arrive only while the view exists. Three of
 * the tiles (item_1, item_5, item_6) need storage permission first: a dialog asks, its permission
 * button calls requestStoragePermission, and onRequestPermissionsResult reloads the scan engine's
 * tasks once access is granted. onResume re-picks the banner style each time the screen returns to
 * the front.
 */
package app.home.needle

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.base.contract.PresenterFragment
import com.booster.main.analytics.UmengEventTracker
import app.clean.process.NewScanEngine
import app.cloud.base.AppConfig
import app.cloud.base.ResetConfig
import permission.dialog.AuthPermissionDialog
import permission.dialog.AuthPermissionListener
import app.log.TaggedMessage
import com.airbnb.lottie.LottieAnimationView
import com.space.soon.rocket.R
import com.valnevex.guard.R.id
import com.valnevex.guard.main.function.PhoneBatteryActivity
import com.valnevex.guard.main.function.PhoneIcerActivity
import com.valnevex.guard.main.function.PhoneSpeedActivity
import com.valnevex.guard.main.function.antivirus.ScanVirusActivity
import com.valnevex.guard.main.function.clean.PhoneJunkActivity
import com.valnevex.guard.setting.SettingActivity
import com.valnevex.guard.svideo.ui.VideoCleanActivity
import com.valnevex.guard.wx.ui.WxCleanActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : PresenterFragment<PermissionPresenter>(), PermissionView,
    View.OnClickListener, AuthPermissionListener {

    /**
     * Set only when a gated tile is tapped without permission, so the dialog callbacks act on the
     * most recently shown dialog.
     */
    var dialog: AuthPermissionDialog? = null
    private var permissionType = 0
    private var permissionRequestTime: Long = 0
    var storagePermissions = arrayOf<String>(
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE"
    )
    var permissionRequestCode = 10004
    private val permissionPresenter = PermissionPresenter(this)

    override fun onBindLayout(): Int {
        return R.layout.fragment_needle
    }


    fun createPresenter(): PermissionPresenter {
        return permissionPresenter
    }


    /**
     * Returns true at once if every permission is already granted. Otherwise it returns false and
     * starts an asynchronous request, whose answer arrives in onRequestPermissionsResult. The type
     * is stored only when the array has the same elements in the same order as storagePermissions.
     * Below API 23 no request is made, so the result stays false with no callback.
     */
    fun requestStoragePermission(permissions: Array<String>, type: Int, requestCode: Int): Boolean {
        if (hasStoragePermissions(permissions)) {
            return true
        } else {
            if (permissions.contentEquals(storagePermissions)) {
                permissionType = type
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The request time is stored before the system prompt so getPermissionRequestTime
                // can report when the latest request began.
                permissionRequestTime = System.currentTimeMillis()
                requestPermissions(permissions, requestCode)
            }
        }
        return false
    }


    fun getPermissionRequestTime(): Long {
        return permissionRequestTime
    }


    /**
     * Returns true for an empty array. A detached fragment has a null context, which makes the
     * comparison false-safe, so the method returns false.
     */
    fun hasStoragePermissions(permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (context?.let { ContextCompat.checkSelfPermission(it, permission) }
                != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }


    /**
     * Uses view!!, so it must run only while the fragment's view exists, as it does when called
     * from onViewCreated.
     */
    private fun bindClickListeners() {
        view!!.findViewById<ImageView>(R.id.iv_main_setting).setOnClickListener(this)
        view!!.findViewById<LottieAnimationView>(R.id.lav_main_bg).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_needle_main).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.item_1).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.item_2).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.item_3).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.item_4).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.item_5).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.item_6).setOnClickListener(this)
    }


    override fun onCloseClicked() {
        dialog?.dismiss()
    }


    /**
     * Requests with type 1 and the shared request code, which onRequestPermissionsResult matches.
     * dialog!! throws if no gated tile has shown a dialog yet.
     */
    override fun onPermissionClicked() {
        requestStoragePermission(storagePermissions, 1, permissionRequestCode)
        dialog!!.dismiss()
    }


    /**
     * Every launched screen gets page_source "home". The settings icon, the main text and the
     * animation open their screens directly. Taps on unlisted ids are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_main_setting -> {
                val intent = Intent(context, SettingActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            }

            R.id.tv_needle_main, R.id.lav_main_bg -> {
                val intent = Intent(context, PhoneSpeedActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            }

            R.id.item_1 -> {
                // When permission is missing, a new full-screen permission dialog replaces the
                // dialog field. Its buttons call back into onCloseClicked and onPermissionClicked.
                if (hasStoragePermissions(storagePermissions)) {
                    val intent = Intent(context, PhoneJunkActivity::class.java)
                    intent.putExtra("page_source", "home")
                    startActivity(intent)
                } else {
                    dialog = AuthPermissionDialog(this)
                    dialog!!.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
                    dialog!!.show(requireActivity().supportFragmentManager, "")
                }
            }

            R.id.item_2 -> {
                val intent = Intent(context, PhoneBatteryActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            }

            R.id.item_3 -> {
                val intent = Intent(context, PhoneIcerActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            }

            R.id.item_4 -> {
                val intent = Intent(context, ScanVirusActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            }

            R.id.item_5 -> {
                if (hasStoragePermissions(storagePermissions)) {
                    val intent = Intent(context, VideoCleanActivity::class.java)
                    intent.putExtra("page_source", "home")
                    startActivity(intent)
                } else {
                    dialog = AuthPermissionDialog(this)
                    dialog!!.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
                    dialog!!.show(requireActivity().supportFragmentManager, "")
                }
            }

            R.id.item_6 -> {
                if (hasStoragePermissions(storagePermissions)) {
                    val intent = Intent(context, WxCleanActivity::class.java)
                    intent.putExtra("page_source", "home")
                    startActivity(intent)
                } else {
                    dialog = AuthPermissionDialog(this)
                    dialog!!.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
                    dialog!!.show(requireActivity().supportFragmentManager, "")
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * Unregistering here pairs with register in onViewCreated. EventBus rejects registering the
     * same subscriber twice, so a recreated view would fail without this step.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: TaggedMessage) {

    }


    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked. With storagePermissions that is the write permission,
        // so a grant of only the read permission does not trigger a reload. An empty result, as
        // from a cancelled prompt, is ignored.
        if (requestCode == permissionRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                NewScanEngine.instance.reloadTasks()
            }
        }
    }

    /**
     * Because the subscription is sticky, a matching message posted before registration is
     * delivered during register in onViewCreated.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventStick(msg: TaggedMessage) {

        if (msg.matchesTag("set_wallpaper_success")) {
            // The sticky message is removed only when the speed screen is launched. If the check
            // fails, the message stays and is delivered again at the next registration.
            if (ResetConfig.instance.isUsed("speed")) {
                val intent = Intent(context, PhoneSpeedActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
                EventBus.getDefault().removeStickyEvent(msg)
            }
        }

    }


    override fun onResume() {
        super.onResume()
        // spanTime is milliseconds since the stored boost time, compared against 20 minutes
        // (1,200,000 ms). For example, a boost 25 minutes ago gives 1,500,000, which selects the
        // first style, while exactly 20 minutes falls to the else branch.
        val spanTime: Long = System.currentTimeMillis() - AppConfig.instance.boostUsedTime
        if (spanTime > 1000 * 60 * 20) {
            view!!.findViewById<ImageView>(R.id.iv_bg).setImageResource(R.drawable.bg_needle_blue)
            view!!.findViewById<TextView>(R.id.tv_needle_title).setText("内存占用过多，可提速清理")
            view!!.findViewById<TextView>(R.id.tv_needle_main)
                .setTextColor(Color.parseColor("#FF7F19"))
            // The running animation is cancelled before its source and image folder are swapped,
            // then the new one is started. This runs on every resume, so the animation restarts
            // each time.
            view!!.findViewById<LottieAnimationView>(R.id.lav_main_bg).cancelAnimation()
            view!!.findViewById<LottieAnimationView>(R.id.lav_main_bg)
                .setAnimation("new_home/data.json")
            view!!.findViewById<LottieAnimationView>(R.id.lav_main_bg)
                .setImageAssetsFolder("new_home/images")
            view!!.findViewById<LottieAnimationView>(R.id.lav_main_bg).playAnimation()
        } else {
            view!!.findViewById<ImageView>(R.id.iv_bg).setImageResource(R.drawable.bg_needle_pure)
            view!!.findViewById<TextView>(R.id.tv_needle_title).setText("内存使用良好，继续保持")
            view!!.findViewById<TextView>(R.id.tv_needle_main)
                .setTextColor(Color.parseColor("#178BDA"))
            view!!.findViewById<LottieAnimationView>(R.id.lav_main_bg).cancelAnimation()
            view!!.findViewById<LottieAnimationView>(R.id.lav_main_bg)
                .setAnimation("new_home2/data.json")
            view!!.findViewById<LottieAnimationView>(R.id.lav_main_bg)
                .setImageAssetsFolder("new_home2/images")
            view!!.findViewById<LottieAnimationView>(R.id.lav_main_bg).playAnimation()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Calls release on the same presenter instance that createPresenter always returns.
        createPresenter().release()
        UmengEventTracker.track("home")
        bindClickListeners()
        // Registration comes after the listeners are bound because a pending sticky message may
        // start an activity during this call.
        EventBus.getDefault().register(this)
    }
}
