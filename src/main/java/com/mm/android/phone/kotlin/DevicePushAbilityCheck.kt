/*
 * An activity that lets the user pick a stored device, log in to it, ask it for its mobile push
 * capabilities through INetSDK.GetMobilePusherCaps, and show the answer as coloured text. Tapping
 * the select view rebuilds deviceList and opens CommonSpinnerActivity with request code 118.
 * onActivityResult maps the chosen position back into deviceList, stores the device id in
 * selectedDeviceId and calls queryPusherCaps. queryPusherCaps logs in and queries on a worker
 * thread, then passes the outcome to updateTips, which writes to the tips view on the UI thread.
 */
package com.mm.android.phone.kotlin

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView

import app.provider3.ProviderHub

import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_IN_GET_MOBILE_PUSHER_CAPS
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS
import com.mm.android.base.views.CommonSpinnerActivity
import com.mm.android.dahua.utility.LogHelper
import com.mm.android.direct.gdmssphone.ViewIds
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.cloud.db.DeviceManager
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.login.LoginHandle
import com.mm.android.mobilecommon.login.LoginModule
import com.mm.android.mobilecommon.widget.CommonSpinnerItem

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.onClick

class DevicePushAbilityCheck:BaseActivity() {

    /**
     * -1 means no device has been chosen yet, and queryPusherCaps skips the query in that case.
     */
    private var selectedDeviceId:Int = -1
    /**
     * Shared between the picker launch and onActivityResult: the returned position is used as an
     * index into this list, so its order must match the items handed to the picker.
     */
    private var deviceList:ArrayList<Device> = arrayListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.FrontlineWatcher.R.layout.device_push_ability_check_layout)
        initView()

    }

    private fun initView(){
        val titleTv = findViewById<TextView>(ViewIds.title_center)
        titleTv.text = "#设备推送能力检测"

        val backTv = findViewById<ImageView>(ViewIds.title_left_image)

        backTv.backgroundResource = com.mm.android.mobilecommon.R.drawable.title_btn_back
        backTv.onClick {
            finish()
        }

        val selectTV = findViewById<TextView>(ViewIds.select_device)

        selectTV.onClick {
            // With no devices nothing opens. buildDeviceItems runs again for the intent extras, so
            // deviceList is rebuilt twice per tap, and the returned index refers to the second
            // build.
            if(buildDeviceItems().size == 0){
                return@onClick
            }
            // Type 0 only clears the old tips. The passed outParam is not read.
            updateTips(0,NET_OUT_GET_MOBILE_PUSHER_CAPS())
            val intent = Intent();
            intent.putExtra("items", buildDeviceItems())
            intent.putExtra("isMutSelect", false)
            intent.putExtra("title", getString(com.mm.android.mobilecommon.R.string.dev_device_card_title))
            intent.setClass(this, CommonSpinnerActivity::class.java)
            // 118 must equal the request code checked in onActivityResult.
            startActivityForResult(intent, 118)
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(requestCode == 118 && resultCode  == Activity.RESULT_OK){
            // The picker returns positions, not device ids. Because single select is requested,
            // only the first entry is used.
            val indexList = data?.getIntegerArrayListExtra("item_selected_ids")
            if(indexList != null){
                LogHelper.d("blue","indexList =" +indexList[0],null)
                // For example, position 2 picks the third device added in buildDeviceItems.
                val deviceEntity = deviceList.get(indexList.get(0))
                selectedDeviceId = deviceEntity.getId()
                queryPusherCaps()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * The progress dialog is shown on the calling thread. The blocking login and SDK call then run
     * on a new thread. A failed login returns 0, updates no tip and leaves only the toast from
     * loginDevice. The dialog is dismissed on every path once the thread body ends.
     */
    private fun queryPusherCaps(){
        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait,false)
        Thread {
            if(selectedDeviceId != -1) {
                val loginID = loginDevice(selectedDeviceId)
                if(loginID != 0L){
                    val inParam = NET_IN_GET_MOBILE_PUSHER_CAPS()
                    val outParam = NET_OUT_GET_MOBILE_PUSHER_CAPS()
                    // Waits up to 5000 ms. On true, outParam holds the device's push capability
                    // flags.
                    val ret =INetSDK.GetMobilePusherCaps(loginID,inParam,outParam,5000)
                    if(ret){
                        LogHelper.d("blue","INetSDK.GetMobilePusherCaps success",null)
                        LogHelper.d("blue","inParam.RPCCaps.bEnablePush =" +
                                outParam.bEnablePush+", " +
                                "inParam.RPCCaps.bAddNotification = " +outParam.bAddNotification +", "+
                                "inParam.RPCCaps.bDelNotification = "+ outParam.bDelNotification +", "+
                                "inParam.RPCCaps.bSupportPriority = "+outParam.bSupportPriority +", "+
                                "inParam.RPCCaps.bPushEventSchedule = "+outParam.bPushEventSchedule
                            ,null)

                        updateTips(2,outParam)
                    }else{
                        LogHelper.d("blue","INetSDK.GetMobilePusherCaps failed",null)
                        // On failure the default-constructed outParam is passed along, but type 1
                        // does not read it.
                        updateTips(1,outParam)

                    }
                }

            } else {
                showToast("Device is -1")
            }
            hindProgressDialog()
        }.start()
    }


    /**
     * Returns the login handle, or 0 when login fails. On 0, a toast built from the handle's
     * errorCode is shown.
     */
    private fun loginDevice(deviceID: Int): Long {
        var loginHandle: LoginHandle? = null
        var loginId:Long = 0
        // IDs from 1000000 up are cloud devices, stored under the ID minus 1000000
        if (deviceID >= 1000000) {
            // Cloud devices are read from the DeviceDao of the current account's username. For
            // example, id 1000005 is read as 5. The device is then logged in through the cloud
            // handle with the user's cloud login info.
            val username = ProviderHub.getApiAccountProvider().getUsername(3)
            val deviceEntity = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), username)
                .getDeviceById(deviceID - 1000000)
            loginHandle = LoginModule.instance().getLoginCloudHandle(deviceEntity!!, ProviderHub.getUserProvider().getCloudLoginInfo())
            loginId = loginHandle!!.handle
            if (loginId == 0L) {
                LogHelper.d("blue", "INetSDK.GetLastError = " + INetSDK.GetLastError(), null)
                LogHelper.i("blue", "login devcie failed:$deviceID", null)
                showToast(ProviderHub.getAppProvider().getErrorTip(loginHandle.errorCode, ProviderHub.getAppProvider().getAppContext()))
            }
        } else {
            // Non-cloud ids are looked up in DeviceManager and logged in directly.
            var device = DeviceManager.instance().getDeviceByID(deviceID)
            loginHandle = LoginModule.instance().getLoginHandle(device)
            loginId = loginHandle!!.handle
            if (loginId == 0L) {
                LogHelper.i("blue", "login devcie failed:$deviceID", null)
                showToast(ProviderHub.getAppProvider().getErrorTip(loginHandle.errorCode, ProviderHub.getAppProvider().getAppContext()))
            }
        }
        return loginId
    }

    /**
     * Merges the device lists for types 0 to 4 in that order. This makes each spinner position
     * equal the same position in deviceList, and each item carries the device's name and id.
     */
    private fun buildDeviceItems ():ArrayList<CommonSpinnerItem>{
        var itemList = ArrayList<CommonSpinnerItem>()
        // deviceList is reassigned to the type-0 result, and the following lines append types 1 to
        // 4 to it.
        deviceList = DeviceManager.instance().getAllDevice(0) as ArrayList<Device>
        deviceList.addAll(DeviceManager.instance().getAllDevice(1))
        deviceList.addAll(DeviceManager.instance().getAllDevice(2))
        deviceList.addAll(DeviceManager.instance().getAllDevice(3))
        deviceList.addAll(DeviceManager.instance().getAllDevice(4))
        deviceList.forEach {
            val name =it.getDeviceName()
            val id = it.getId()
            val item = CommonSpinnerItem(name,id)
            itemList.add(item)
        }
        return itemList
    }

    /**
     * Type 0 clears the tips, type 1 shows the failure advice, and type 2 lists the returned
     * flags. The work runs inside runOnUiThread because queryPusherCaps calls this from its worker
     * thread.
     */
    private fun updateTips (type:Int,outParam:NET_OUT_GET_MOBILE_PUSHER_CAPS){
        runOnUiThread {
            when (type) {
                0 -> {
                    val titleTip = findViewById<TextView>(ViewIds.tips)
                    titleTip.text = ""
                }

                1 -> {
                    var start = "GetMobilePusherCaps接口获取失败,只能走透传订阅接口,"
                    var spannerTips = SpannableStringBuilder(start)
                    // The first sentence is grey. The appended second sentence gets a red span
                    // that starts at the length before the append.
                    spannerTips.setSpan(ForegroundColorSpan(Color.parseColor("#333333")), 0, start.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    start = "强制让设备用新推送库，可走到直推"
                    spannerTips.append(start)
                    spannerTips.setSpan(ForegroundColorSpan(Color.parseColor("#FF0000")), spannerTips.length-start.length,spannerTips.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    val titleTip = findViewById<TextView>(ViewIds.tips)
                    titleTip.text = spannerTips
                }

                2 -> {
                    val tip1 = "\nbEnablePush = "+outParam.bEnablePush
                    val tip2 = "\nbAddNotification = "+outParam.bAddNotification
                    val tip3 = "\nbDelNotification = "+outParam.bDelNotification
                    val tip4 = "\nbSupportPriority = "+outParam.bSupportPriority
                    val tip5 = "\nbPushEventSchedule = "+outParam.bPushEventSchedule

                    var start = "GetMobilePusherCaps接口获取成功"+
                            "\n\nRPC方案,控制设备是否往外推送的开关$tip1"+
                            "\n\nRPC方案,是否支持新订阅接口$tip2"+
                            "\n\nRPC方案,是否支持新取消订阅接口$tip3"
                    val spannerTips = SpannableStringBuilder(start)

                    // The grey span ends at a fixed offset of 21, not at the header's computed
                    // length, so editing the opening text changes what it covers.
                    spannerTips.setSpan(ForegroundColorSpan(Color.parseColor("#333333")), 0, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    start = "\n\nRPC方案,是否支持高优先级推送，false时推送地址需要使用中转服务器，强制让设备用新推送库，可走到直推"
                    spannerTips.append(start)

                    // The red span covers only the appended priority note, from the length before
                    // the append to the end.
                    spannerTips.setSpan(ForegroundColorSpan(Color.parseColor("#FF0000")), spannerTips.length-start.length,spannerTips.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // tip4 comes after the red note, so the bSupportPriority value appears below
                    // its explanation without colour, followed by the schedule line.
                    start = "$tip4\n\nRPC方案,是否支持时间段选择$tip5"
                    spannerTips.append(start)

                    val titleTip = findViewById<TextView>(ViewIds.tips)
                    titleTip.text = spannerTips
                }
            }
        }
    }

}
