/*
 * Shows the result screen after an operation. The presenter reads the launching intent, reports
 * it, and calls back into showResultCard and showGuideCard to fill the views. When shown, the
 * guide card launches a target intent and closes this screen. If the presenter marks that target
 * as needing storage and the two storage permissions are not both granted, the card first opens an
 * AuthPermissionDialog. The dialog answers through onPermissionClicked and onCloseClicked, and
 * accepting it starts a system permission request.
 */
package com.valnevex.guard.result

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.base.mvp.BaseMvpActivity
import permission.dialog.AuthPermissionDialog
import permission.dialog.AuthPermissionListener
import result.guide.ResultGuideCallback
import result.guide.ResultGuidePresenter
import app.service.StatusBarUtil
import com.space.soon.rocket.R
import com.valnevex.guard.R.id

class ResultActivity : BaseMvpActivity<ResultGuidePresenter>(), ResultGuideCallback,
    View.OnClickListener, AuthPermissionListener {

    /**
     * Created together with the activity, before onCreate, with this activity as its callback.
     */
    override val presenter = ResultGuidePresenter(this)

    var permissionDialog: AuthPermissionDialog? = null
    /**
     * Changed only when requestPermissionsIfNeeded receives an array with exactly the contents of
     * requiredPermissions; onPermissionClicked sets it to 1.
     */
    var permissionRequestType = 0
    var requiredPermissions =
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)
        StatusBarUtil.instance.setStatusBarColor(this, Color.parseColor("#1382FF"), true)
        // Must run after setContentView, because the presenter callbacks look up views of this
        // layout with findViewById.
        initFromIntent()
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun showResultCard(title: String, content: String, desc: String) {
        findViewById<TextView>(id.tv_result_title).text = title
        findViewById<TextView>(id.tv_result_content).text = content
        findViewById<TextView>(id.tv_result_desc).text = desc
    }

    /**
     * The click listener captures this call's intent and permission flag, so a later call replaces
     * both. When the card is hidden, no listener is set or cleared.
     */
    override fun showGuideCard(
        isShow: Boolean,
        iconId: Int,
        title: String,
        desc: String,
        buttonText: String,
        intent: Intent?,
        permission: Boolean
    ) {
        if (isShow) {
            findViewById<ConstraintLayout>(id.cl_guide).visibility = View.VISIBLE
            findViewById<ImageView>(id.iv_guide_icon).setImageResource(iconId)
            findViewById<TextView>(id.tv_guide_title).text = title
            findViewById<TextView>(id.tv_guide_desc).text = desc
            findViewById<TextView>(id.tv_guide_action).text = buttonText
            findViewById<ConstraintLayout>(id.cl_guide).setOnClickListener {
                // Storage access is needed before opening the guide target
                if (permission) {
                    // With both permissions granted, the target opens and this screen closes.
                    // Otherwise only the dialog opens, and the user must tap the card again after
                    // granting.
                    if (hasAllPermissions(requiredPermissions)) {
                        startActivity(intent)
                        finish()
                    } else {
                        // A new dialog is created on every denied tap and replaces the field, so
                        // onPermissionClicked dismisses the most recent one.
                        permissionDialog = AuthPermissionDialog(this)
                        permissionDialog!!.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
                        permissionDialog!!.show(supportFragmentManager, "")
                    }
                } else {
                    startActivity(intent)
                    finish()
                }
            }
        } else {
            findViewById<ConstraintLayout>(id.cl_guide).visibility = View.GONE
        }
    }

    fun initViews() {

    }

    fun initFromIntent() {
        presenter.reportResult(intent)
        presenter.showResultGuide(this, intent)
        bindClickListeners()
    }

    fun bindClickListeners() {
        // These two views are the only ones registered here, which is why onClick's back branch
        // covers exactly these two ids.
        findViewById<ImageView>(id.iv_result_back).setOnClickListener(this)
        findViewById<TextView>(id.tv_result_title).setOnClickListener(this)
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // onBackPressed is overridden to just call finish, so both views close the screen the
            // same way.
            R.id.iv_result_back, R.id.tv_result_title -> onBackPressed()
            R.id.iv_ad_close -> {
                findViewById<FrameLayout>(id.fl_ad_container).visibility = View.GONE
                findViewById<FrameLayout>(id.fl_ad_container).removeAllViews()
            }
            R.id.iv_ad_close_express -> {
                findViewById<FrameLayout>(id.fl_ad_container).visibility = View.GONE
                findViewById<FrameLayout>(id.fl_ad_container).removeAllViews()
            }
        }
    }

    /**
     * Returns false at the first permission that is not granted. An empty array returns true.
     */
    fun hasAllPermissions(permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Returns true without any request when every permission is already held. Otherwise it starts
     * the system request on API 23 and later and returns false, leaving the outcome to the
     * permission result callback.
     */
    fun requestPermissionsIfNeeded(permissions: Array<String>, type: Int, requestCode: Int): Boolean {
        if (hasAllPermissions(permissions)) {
            return true
        }
        if (permissions.contentEquals(requiredPermissions)) {
            permissionRequestType = type
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode)
        }
        return false
    }

    override fun onPermissionClicked() {
        // Uses type 1 and request code 1001. The !! assumes the dialog was created by a guide-card
        // click before this callback fires.
        requestPermissionsIfNeeded(requiredPermissions, 1, 1001)
        permissionDialog!!.dismiss()
    }

    override fun onCloseClicked() {
        // Only closes the dialog; no permission request is made and nothing is launched.
        permissionDialog?.dismiss()
    }

}
