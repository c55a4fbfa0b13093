/*
 * Offers three ways into QR scanning and routes each scan result to a different follow-up. Each
 * button calls startCapture with a type string, and requestCodeFor turns that type into the
 * request code, so the type chosen decides which branch of onActivityResult handles the scan. Code
 * 100 decodes relation data and opens RelateDeviceActivity. Code 101 hands the scan to the
 * presenter, which answers through the PasswordCheckView callbacks. Code 124 starts a device reset
 * task. If the camera permission is missing, a dialog asks for it first, and scanning starts only
 * once it is granted.
 */
package com.mm.android.phone.me.checkTool

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Toast

import app.provider.DeviceTaskLauncher

import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.JsonUtil
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.phone.me.checkTool.contract.PasswordCheckPresenter
import com.mm.android.phone.me.checkTool.contract.PasswordCheckView
import com.mm.android.phone.me.checkTool.model.DeviceModel
import com.mm.android.phone.me.checkTool.presenter.PasswordCheckPresenterImpl
import com.mm.android.phone.more.RelateDeviceListActivity
import com.mm.buss.commonmodule.device.DeviceOperations

import kotlinx.android.synthetic.main.pwd_reset_tool_activity.*

import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback

import org.jetbrains.anko.onClick

/**
 * The presenter type T is fixed by initPresenter, which casts the built presenter to T.
 */
class PwdResetToolActivity<T : PasswordCheckPresenter> : BaseMvpActivity<T>(), PasswordCheckView {

    private var titleBar: CommonTitle? = null

    /**
     * The three buttons differ only in the type string they pass; "resetPwd" has no case of its
     * own in requestCodeFor, so it ends up in the reset-task branch.
     */
    override fun bindEvent() {
        rtv_goto_bind_platform.onClick {
            startCapture("relateDevice")
        }

        rtv_reset_pwd.onClick {
            startCapture("newResetPwd")
        }

        rrl_other_reset_method.onClick {
            startCapture("resetPwd")
        }

    }

    private fun initTitleBar() {
        // The !! throws if initView has not set titleBar yet, so initView must run first.
        titleBar!!.apply {
            setVisibleBottom(View.VISIBLE)
            initView(R.drawable.mobile_common_title_back, com.mm.android.FrontlineWatcher.R.drawable.common_nav_more_selector, 0)
            setTitleTextCenter(getString(R.string.dev_device_card_title))
            setOnTitleClickListener(object : CommonTitle.OnTitleClickListener {
                override fun onCommonTitleClick(which: Int) {
                    // Index 0, the back icon, closes the screen, and index 2, the right icon,
                    // opens the related-device list; any other index is ignored.
                    when (which) {
                        0 -> finish()
                        2 -> goToActivity(RelateDeviceListActivity::class.java)
                    }
                }
            })
        }
    }

    private fun showDecodeError() {
        showToast(R.string.decode_qr_error)
    }

    override fun showFrozenError() {
        // The toast is shown and the unbind screen is then opened on top of this one.
        showToast(R.string.text_unbind_platform)
        goToActivity(UnRelateDeviceActivity::class.java)
    }

    override fun showNetworkError() {
        showToast(com.mm.android.FrontlineWatcher.R.string.mobile_common_bec_common_failed_tip)
    }

    override fun showNotExistError() {
        // A device that does not exist is reported with the same message as an unreadable QR code.
        showDecodeError()
    }

    override fun showResult(code: String) {
        val bundle = Bundle()
        // The code reaches the next screen under the key "DeviceRelateCode".
        bundle.putString("DeviceRelateCode", code)
        goToActivity(ResetPwdCodeActivity::class.java, bundle)
    }

    override fun initData() {
    }

    override fun initLayout() {
        setContentView(com.mm.android.FrontlineWatcher.R.layout.pwd_reset_tool_activity)
    }

    override fun initPresenter() {
        // The presenter receives this activity for both constructor arguments, so its callbacks
        // come back to the overrides above.
        mPresenter  = PasswordCheckPresenterImpl<_, DeviceModel>(this, this) as T
    }

    override fun initView() {
        titleBar = findViewById(com.mm.android.FrontlineWatcher.R.id.title)
        initTitleBar()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null data Intent, for example when the scanner is cancelled, matches no branch, and
        // nothing happens.
        if (requestCode == 100 && data != null) {
            val result = data.getStringExtra("result")
            if (StringUtils.notNullNorEmpty(result)) {
                try {
                    // A JSON parse error is caught and shown as a decode error, just like a null
                    // or empty scan result.
                    val deviceRelateEncryptInfo = JsonUtil.parseJSON(result, DeviceRelateEncryptInfo::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("DeviceRelateEncryptInfo", deviceRelateEncryptInfo)
                    goToActivity(RelateDeviceActivity::class.java, bundle)
                } catch (ex: Exception) {
                    showDecodeError()
                }

            } else {
                showDecodeError()
            }
        } else if (requestCode == 101 && data != null) {
            val result = data.getStringExtra("result")
            // The scan text is passed on without an emptiness check; the outcome comes back
            // through showResult or one of the error callbacks.
            mPresenter.checkPassword(result)
        } else if (requestCode == 124 && data != null) {
            handleResetResult(data)
        }
    }

    private fun handleResetResult(data: Intent) {
        // The dialog is hidden at the start of the task callback, before either outcome toast is
        // shown.
        showProgressDialog(R.string.common_msg_wait, false)
        DeviceTaskLauncher.startDeviceTask(DeviceOperations.ResultCallback { resultCode, errorMsg ->
            hideProgressDialog()
            if (resultCode == 1) {
                showToastInfo(R.string.more_reset_request_success, 20000)
            } else {
                // A non-empty error is appended in parentheses, so "timeout" gives the failure
                // text followed by "(timeout)"; an empty or null error adds nothing.
                val failedMessage = if (StringUtils.notNullNorEmpty(errorMsg)) "($errorMsg)" else ""
                showToastInfo(getString(R.string.more_reset_request_failed) + failedMessage, 0)
            }
        }, data.getStringExtra("result"), "DMSS")
    }

    private fun startCapture(type: String) {
        // Without the permission, the prompt is built from the app_name meta-data entry; if the
        // package lookup fails, the stack trace is printed and no dialog or scan follows.
        if (!HiPermission.checkPermission(this@PwdResetToolActivity, Manifest.permission.CAMERA)) {
            try {
                val engText = packageManager.getApplicationInfo(
                        packageName, PackageManager.GET_META_DATA)
                        .metaData
                        .getString("app_name")
                val message = String.format(getString(R.string.permission_camera_tips), engText)
                showPermissionDialog(message, type)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

        } else {
            val intent = Intent(this@PwdResetToolActivity, CaptureActivity::class.java)
            intent.putExtra("type", type)
            // Both the direct path here and the grant path in the dialog use requestCodeFor, so a
            // scan is routed the same way whichever path started it.
            startActivityForResult(intent, requestCodeFor(type))
        }
    }

    private fun showPermissionDialog(message: String, type: String) {
        CommonAlertDialog.Builder(this@PwdResetToolActivity)
                .setMessage(message)
                .setPositiveButton(R.string.smartconfig_next, CommonAlertDialog.OnClickListener { dialog, which ->
                    HiPermission.create(this@PwdResetToolActivity)
                            .checkSinglePermission(Manifest.permission.CAMERA, object : PermissionCallback {
                                // On denial only a long toast is shown, and no scan starts.
                                override fun onDeny(permission: String, position: Int) {
                                    Toast.makeText(this@PwdResetToolActivity,
                                            R.string.permission_refused_tips,
                                            Toast.LENGTH_LONG).show()
                                }

                                override fun onGuarantee(permission: String, position: Int) {
                                    val intent = Intent(this@PwdResetToolActivity, CaptureActivity::class.java)
                                    intent.putExtra("type", type)
                                    startActivityForResult(intent, requestCodeFor(type))
                                }

                                // Closing or finishing the permission request needs no action
                                // here.
                                override fun onClose() {

                                }

                                override fun onFinish() {

                                }
                            })
                }).show()
    }


    // Maps a scan type to the request code used when starting the capture screen.
    private fun requestCodeFor(type: String): Int {
        // "relateDevice" maps to 100 and "newResetPwd" to 101; "resetPwd", and any other string,
        // falls through to 124.
        return when (type) {
            "relateDevice" -> 100
            "newResetPwd" -> 101
            else -> 124
        }
    }
}
