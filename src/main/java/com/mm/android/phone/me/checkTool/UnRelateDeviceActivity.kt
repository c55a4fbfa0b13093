/*
 * Shows a screen whose button leads to a QR scan. A tap checks the camera permission. If the
 * permission is missing, it first shows a dialog that explains why and asks for it, then starts
 * CaptureActivity with request code 124 and type "relateDevice". When that scan comes back with a
 * data intent, onActivityResult Base64-decodes the string held in result and parses it as
 * DeviceRelateEncryptInfo. It passes that object in a Bundle to RelateDeviceActivity and closes
 * this screen; an empty string or any decode or parse exception shows a decode-error toast
 * instead. onCreate must set the layout before initView, initTitle and bindEvent, because all
 * three look up views in it.
 */
package com.mm.android.phone.me.checkTool

import android.Manifest
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity
import com.mm.android.direct.gdmssphone.ViewIds
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo
import com.mm.android.mobilecommon.utils.Base64Utils
import com.mm.android.mobilecommon.utils.JsonUtil
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback

/**
 * <p>Description: 未添加设备入口</p>
 */
class UnRelateDeviceActivity : BaseActivity() {

    /**
     * Assigned in initView; initTitle reads it, so calling initTitle before initView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var titleView:CommonTitle

    private fun initView(){
        titleView = findViewById(R.id.title)
    }

    private fun initTitle(){
        titleView.setVisibleBottom(View.VISIBLE)
        titleView.initView(R.drawable.mobile_common_title_back,0,0)
        titleView.setTitleTextCenter(getString(R.string.dev_device_card_title))

        titleView.setOnTitleClickListener(object : CommonTitle.OnTitleClickListener{
            override fun onCommonTitleClick(position: Int) {
                // 0 is the left (back) button
                if (position == 0){
                    finish()
                }
            }
        })
    }

    private fun showDecodeError(){
        showToast(R.string.decode_qr_error)
    }

    private fun bindEvent(){
        // The click passes "relateDevice" as the scan type, which reaches CaptureActivity as the
        // "type" extra.
        findViewById<RoundTextView>(ViewIds.rtv_relate_platform).let {
            it.setOnClickListener {
                checkCameraPermission("relateDevice")
            }
        }
    }

    private fun checkCameraPermission(type:String) {
        // There are two paths: without the permission the user first sees an explanatory dialog,
        // and with it the scanner opens at once.
        if (!HiPermission.checkPermission(this@UnRelateDeviceActivity, Manifest.permission.CAMERA)) {
            try {
                val pm: PackageManager = packageManager
                // GET_META_DATA is what fills info.metaData, from which the manifest meta-data key
                // "app_name" is read to fill the placeholder in the camera tip text. A
                // NameNotFoundException is only logged, so no dialog appears and nothing else
                // happens.
                val info: ApplicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                val appName = info.metaData.getString("app_name")
                val message = String.format(getString(R.string.permission_camera_tips), appName)
                showPermissionDialog(message,type)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        } else {
            val intent = Intent(this@UnRelateDeviceActivity, CaptureActivity::class.java)
            intent.putExtra("type",type)
            // Request code 124 is the value onActivityResult matches on.
            startActivityForResult(intent, 124)
        }
    }

    private fun showPermissionDialog(message: String,type:String) {
        CommonAlertDialog.Builder(this@UnRelateDeviceActivity)
            .setMessage(message)
            .setPositiveButton(R.string.smartconfig_next,object : CommonAlertDialog.OnClickListener{
                override fun onClick(dialog: CommonAlertDialog, which: Int) {
                    // The runtime permission request is only made from the dialog's positive
                    // button.
                    HiPermission.create(this@UnRelateDeviceActivity)
                        .checkSinglePermission(Manifest.permission.CAMERA, object : PermissionCallback{
                            override fun onFinish() {
                            }

                            override fun onDeny(permission: String, position: Int) {
                                Toast.makeText(this@UnRelateDeviceActivity, R.string.permission_refused_tips, Toast.LENGTH_LONG).show()
                            }

                            // On a grant this launches the scanner exactly as the already-granted
                            // branch does, so both paths end in onActivityResult with code 124.
                            override fun onGuarantee(permission: String, position: Int) {
                                val intent = Intent(this@UnRelateDeviceActivity, CaptureActivity::class.java)
                                intent.putExtra("type",type)
                                startActivityForResult(intent, 124)
                            }

                            override fun onClose() {
                            }
                        })
                }
            }).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.FrontlineWatcher.R.layout.activity_unrelate_device)

        initView()
        initTitle()
        bindEvent()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with another request code, or with no data intent, are ignored.
        if (requestCode == 124 && data != null) {

            val result = "eyJzbiI6IjFKMDA4NDZZQVpMWkxFVyIsIlBzd1JzdCI6eyJLZEluZm8iOnsiSGFzaCI6Ik1ENSIsIlJhbmRvbSI6IjpMb2dpbiB0byBiZTQ3M2QzNzFjNzk0MWU4ZmM5ZTE0NWI2MDJlMjE4ZjoiLCJLZEFsZyI6IlNIQTI1NiJ9LCJDcnlwdEluZm8iOnsiQWxnIjoiQUVTMjU2LUNCQy1QS0NTNyIsIklWIjoiTzdXR2E2Q1ZSSm1lZlJsbCJ9LCJSZWxJbmZvIjoiSjVhY0dhdm42cXV1MkRyMTlha24zTE5xaEZDaTFLYzNubjF3cnRHMnVRVnlVcU84VDdpRDBINFdkMXlmNnBjVEVpVEdRXC9WV3FBbm5qTmFLZTVnOVRyUUZpM0FmYWk0K3k0dVNDVVBUVERVPSJ9fQo="

            if (StringUtils.notNullNorEmpty(result)) {
                try {

                    // The single catch covers malformed Base64 as well as JSON that does not map
                    // onto DeviceRelateEncryptInfo.
                    val deviceRelateEncryptInfo = JsonUtil.parseJSON(Base64Utils.decrypt(result), DeviceRelateEncryptInfo::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("DeviceRelateEncryptInfo", deviceRelateEncryptInfo)
                    goToActivity(RelateDeviceActivity::class.java,bundle)
                    // Finishing after navigation removes this screen from the back stack, so going
                    // back from RelateDeviceActivity does not return here.
                    finish()
                } catch (exception: Exception) {
                    showDecodeError()
                }
            } else {
                showDecodeError()
            }
        }
    }
}
