/*
 * Runs a push-notification check for one door device and shows the outcome as one of four screen
 * states. onCreate wires the views, reads the device from the intent and starts a worker thread.
 * That thread logs in, reads the device's pusher caps and either queries the device's recorded
 * push results or re-sends the push configuration. checkState is shared between the worker thread
 * and the UI thread, and setCheckState is the one place that changes it. Subscribe events from the
 * message bus end a check that re-sent its configuration, by setting the success or failed state.
 */
package com.mm.android.phone.me.checkTool

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.company.NetSDK.FIND_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO_CONDITION
import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_IN_FIND_NEXT_RECORD_PARAM
import com.company.NetSDK.NET_IN_FIND_RECORD_PARAM
import com.company.NetSDK.NET_IN_QUEYT_RECORD_COUNT_PARAM
import com.company.NetSDK.NET_OUT_FIND_NEXT_RECORD_PARAM
import com.company.NetSDK.NET_OUT_FIND_RECORD_PARAM
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS
import com.company.NetSDK.NET_OUT_QUEYT_RECORD_COUNT_PARAM
import com.company.NetSDK.NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO
import com.company.NetSDK.SDK_TSECT
import com.mm.android.FrontlineWatcher.R
import com.mm.android.dahua.utility.LogHelper
import com.mm.android.direct.gdmssphone.ViewIds
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.cloud.db.DeviceManager
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import com.mm.android.mobilecommon.login.LoginModule
import com.mm.android.mobilecommon.mm.db.DoorDevice
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm
import com.mm.android.mobilecommon.utils.UIUtils
import app.provider3.ProviderHub
import sdk.push.caps.DeviceCapsSource
import org.jetbrains.anko.onClick
import org.json.JSONException
import org.json.JSONObject

class CheckToolPushActivity : BaseActivity() {
    /**
     * Set only in initData from the "device" intent extra. Later code casts it to DoorDevice or
     * dereferences it with !!, so it must be present before startCheck runs.
     */
    var device: Device? = null
        private set
    /**
     * 0 = checking, 1 = success, 2 = problems found, 3 = failed, matching the branches in
     * setCheckState. confirmExit and the complete button read it to decide between exit,
     * confirmation and retry.
     */
    private var checkState = 0
    /**
     * The six begin/end fields hold the daily push window. loadPushSchedule fills them and
     * buildTimeSections reads them; before any load they are all 0.
     */
    private var beginHour = 0
    private var beginMinute = 0
    private var beginSecond = 0
    private var endHour = 0
    private var endMinute = 0
    private var endSecond = 0
    /**
     * Set to true only when the schedule has two entries. Nothing here sets it back to false, so
     * it stays true for the rest of the activity's life.
     */
    private var hasTwoPeriods = false
    /**
     * Written by the worker thread in startCheck. queryPushResults reads it back with !! whenever
     * it falls through to configurePush.
     */
    private var pusherCaps: NET_OUT_GET_MOBILE_PUSHER_CAPS? = null
    /**
     * These three numbers are appended in parentheses to the error text shown in the toast, so the
     * user can tell which failure occurred.
     */
    private val subscribeFailedCode = 777
    private val loginFailedCode = 778
    private val notSupportCode = 500

    /**
     * Returns the login handle, or 0 on failure. Callers treat 0 as failure, and only the cloud
     * branch also logs the SDK's last error.
     */
    private fun loginDevice(deviceId: Int): Long {
        var handle: Long
        // Ids from 1000000 up belong to cloud devices
        if (deviceId >= 1000000) {
            // The offset is removed before the lookup, e.g. id 1000005 looks up cloud device 5 in
            // the DeviceDao opened for the account username. The !! throws if that device is
            // missing.
            handle = LoginModule.instance().getLoginCloudHandle(DeviceDao.getInstance(ProviderHub.getAppProvider().getContext(), ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceById(deviceId - 1000000)!!, ProviderHub.getUserProvider().getHeadImageUrl()).handle
            if (handle == 0L) {
                LogHelper.d("blue", "INetSDK.GetLastError = " + INetSDK.GetLastError(), null)
                LogHelper.i("blue", "login devcie failed:$deviceId", null)
            }
            return handle
        }
        handle = LoginModule.instance().getLoginHandle(DeviceManager.instance().getDeviceByID(deviceId)).handle
        if (handle == 0L) {
            LogHelper.i("blue", "login devcie failed:$deviceId", null)
        }
        return handle
    }

    /**
     * All device calls here block, so they run on a new plain thread. Each start creates another
     * thread, and a retry from the complete button starts a fresh one.
     */
    private fun startCheck() {
        (object : Thread() {
            override fun run() {
                // For any device that is not a DoorDevice the thread returns without changing the
                // state, so the screen stays in the checking state.
                if (device is DoorDevice) {
                    var msg: String
                    val loginHandle = loginDevice((device as DoorDevice).id)
                    if (loginHandle == 0L) {
                        msg = getString(com.mm.android.mobilecommon.R.string.common_login_failed) + "(" + loginFailedCode + ")"
                        setCheckState(3, msg)
                        return
                    }
                    // The caps are stored in the field because configurePush, reached later
                    // through queryPushResults, needs them again.
                    pusherCaps = DeviceCapsSource.getInstance().getMobilePusherCaps(loginHandle)
                    val caps = pusherCaps
                    LogHelper.d("blue", "handleReSubscribe bVTOPushErrorCode = " + caps!!.bVTOPushErrorCode, null)
                    // Only when this flag is set does the check read the device's recorded push
                    // results. Otherwise it fails at once with the not-supported code.
                    if (caps.bVTOPushErrorCode) {
                        queryPushResults(loginHandle)
                        return
                    }
                    msg = getString(com.mm.android.mobilecommon.R.string.livepreview_function_paas_not_support) + "(" + notSupportCode + ")"
                    setCheckState(3, msg)
                }
            }
        }).start()
    }

    /**
     * Reads the stored receive period for this device into the six begin/end fields. An empty
     * period or malformed JSON both give the full day 00:00:00 to 23:59:59.
     */
    private fun loadPushSchedule() {
        val deviceManager = DeviceManager.instance()
        val pushReceivePeriod = deviceManager.getPushReceivePeriod((device as DoorDevice).id)
        // TextUtils.isEmpty treats both null and "" as empty, so a device with no stored period
        // gets the whole day.
        if (TextUtils.isEmpty(pushReceivePeriod)) {
            beginHour = 0
            beginMinute = 0
            beginSecond = 0
            endHour = 23
            endMinute = 59
            endSecond = 59
            return
        }
        try {
            val jSONObject = JSONObject(pushReceivePeriod)
            // Only the "sun" entry is read, and buildTimeSections applies it to all seven days. If
            // the key is absent, the fields keep whatever values they already held.
            if (jSONObject.has("sun")) {
                val jSONArray = jSONObject.getJSONArray("sun")
                // One entry has the form "HH:MM:SS-HH:MM:SS". For example, "08:30:00-18:00:00"
                // gives begin 8/30/0 and end 18/0/0.
                if (jSONArray.length() == 1) {
                    val strArr = jSONArray.getString(0).split("-".toRegex()).dropLastWhile(String::isEmpty).toTypedArray()
                    val strArr2 = strArr.get(0).split(":".toRegex()).dropLastWhile(String::isEmpty).toTypedArray()
                    val strArr3 = strArr.get(1).split(":".toRegex()).dropLastWhile(String::isEmpty).toTypedArray()
                    beginHour = Integer.parseInt(strArr2.get(0))
                    beginMinute = Integer.parseInt(strArr2.get(1))
                    beginSecond = Integer.parseInt(strArr2.get(2))
                    endHour = Integer.parseInt(strArr3.get(0))
                    endMinute = Integer.parseInt(strArr3.get(1))
                    endSecond = Integer.parseInt(strArr3.get(2))
                    // showTime is only logged here; nothing displays it.
                    val showTime = java.lang.String.format("%02d", *arrayOf<Any?>(beginHour)) + ":" + java.lang.String.format("%02d", *arrayOf<Any?>(beginMinute)) + "-" + java.lang.String.format("%02d", *arrayOf<Any?>(endHour)) + ":" + java.lang.String.format("%02d", *arrayOf<Any?>(endMinute))
                    LogHelper.d("blue", "showTime = $showTime", null)
                } else if (jSONArray.length() == 2) {
                    hasTwoPeriods = true
                    val timeArr = jSONArray.getString(0)
                    var timeArr2 = jSONArray.getString(1)
                    val timeArr3 = timeArr.split("-".toRegex()).dropLastWhile(String::isEmpty).toTypedArray()
                    val time2Arr = timeArr2.split("-".toRegex()).dropLastWhile(String::isEmpty).toTypedArray()
                    val time3Arr = timeArr3.get(0).split(":".toRegex()).dropLastWhile(String::isEmpty).toTypedArray()
                    beginHour = Integer.parseInt(time3Arr.get(0))
                    beginMinute = Integer.parseInt(time3Arr.get(1))
                    beginSecond = Integer.parseInt(time3Arr.get(2))
                    // The end time comes from the second half of the second entry. The first
                    // entry's end and the second entry's start are not stored.
                    val time4Arr = time2Arr.get(1).split(":".toRegex()).dropLastWhile(String::isEmpty).toTypedArray()
                    endHour = Integer.parseInt(time4Arr.get(0))
                    endMinute = Integer.parseInt(time4Arr.get(1))
                    endSecond = Integer.parseInt(time4Arr.get(2))
                    // The next-day text is placed before the end time, but only in the logged
                    // string.
                    val nextDay = resources.getString(com.mm.android.mobilecommon.R.string.next_day)
                    timeArr2 = java.lang.String.format("%02d", *arrayOf<Any?>(beginHour)) + ":" + java.lang.String.format("%02d", *arrayOf<Any?>(beginMinute)) + "-" + nextDay + java.lang.String.format("%02d", *arrayOf<Any?>(endHour)) + ":" + java.lang.String.format("%02d", *arrayOf<Any?>(endMinute))
                    LogHelper.d("blue", "showTime = $timeArr2", null)
                }
                LogHelper.d("blue", "mBeginHour = $beginHour,mBeginMinute = $beginMinute,mBeginSecond = $beginSecond,mEndHour = $endHour,mEndMinute = $endMinute,mEndSecond = $endSecond", null)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            LogHelper.d("blue", "initPushSchedule exception", null)
            beginHour = 0
            beginMinute = 0
            beginSecond = 0
            endHour = 23
            endMinute = 59
            endSecond = 59
        }
    }

    /**
     * Builds the 7-day by 6-slot schedule passed as stuAllEventPushTime. Every day gets the same
     * window.
     */
    private fun buildTimeSections(): Array<Array<SDK_TSECT>> {
        // All 42 slots are created first. Slots that are not filled below keep the values of a
        // fresh SDK_TSECT.
        val sections = Array(7) { Array(6) { SDK_TSECT() } }
        var i: Int
        var j: Int
        // A single window uses slot 0 of each day. For example, begin 08:30 and end 18:00 gives
        // 08:30:00 to 18:00:59.
        if (!hasTwoPeriods) {
            i = 0
            while (i < 7) {
                sections[i][0].bEnable = 1
                sections[i][0].iBeginHour = beginHour
                sections[i][0].iBeginMin = beginMinute
                sections[i][0].iBeginSec = 0
                sections[i][0].iEndHour = endHour
                sections[i][0].iEndMin = endMinute
                // Seconds are fixed at 0 for the start and 59 for the end, so the parsed
                // beginSecond and endSecond are not used in the sections.
                sections[i][0].iEndSec = 59
                i++
            }
        } else {
            // The period crosses midnight: first section runs to the end of the day, second from its start
            j = 0
            while (j < 7) {
                sections[j][0].bEnable = 1
                sections[j][0].iBeginHour = beginHour
                sections[j][0].iBeginMin = beginMinute
                sections[j][0].iBeginSec = 0
                sections[j][0].iEndHour = 23
                sections[j][0].iEndMin = 59
                sections[j][0].iEndSec = 59
                j++
            }
            // For example, 22:00 to 06:30 becomes slot 0 = 22:00:00–23:59:59 and slot 1 =
            // 00:00:00–06:30:59 on every day.
            j = 0
            while (j < 7) {
                sections[j][1].bEnable = 1
                sections[j][1].iBeginHour = 0
                sections[j][1].iBeginMin = 0
                sections[j][1].iBeginSec = 0
                sections[j][1].iEndHour = endHour
                sections[j][1].iEndMin = endMinute
                sections[j][1].iEndSec = 59
                j++
            }
        }
        return sections
    }

    /**
     * Sizes parts of the result screen from the display metrics. It runs once from initData, after
     * setContentView.
     */
    private fun adjustLayout() {
        val dm = resources.displayMetrics
        val screenWidth = dm.widthPixels
        val check_state_text = findViewById(ViewIds.check_state_text) as TextView
        val checkStateTextParam = check_state_text.layoutParams
        // The status text takes 80% of the screen width, e.g. 864 px on a screen 1080 px wide.
        checkStateTextParam.width = (screenWidth * 0.8).toInt()
        val checkStateText = findViewById(ViewIds.check_state_text) as TextView
        checkStateText.layoutParams = checkStateTextParam
        val manufacturer = Build.MANUFACTURER
        // Build.MANUFACTURER is compared in two spellings only. With the read-only flag set, the
        // icon area becomes 150 dp high and the failed area gets a 5 dp top margin.
        if (ProviderHub.getDmssLocalDataProvider().isReadOnly && (manufacturer == "huawei" || manufacturer == "HUAWEI")) {
            val show_icon_area = findViewById(ViewIds.show_icon_area) as LinearLayout
            val iconAreaParam = show_icon_area.layoutParams
            iconAreaParam.height = UIUtils.dip2px(this, 150.0f)
            val showIconArea = findViewById(ViewIds.show_icon_area) as LinearLayout
            showIconArea.layoutParams = iconAreaParam
            val check_failed_area = findViewById(ViewIds.check_failed_area) as LinearLayout
            val failedAreaParam = check_failed_area.layoutParams as LinearLayout.LayoutParams
            failedAreaParam.setMargins(0, UIUtils.dip2px(this, 5.0f), 0, 0)
            val checkFailedArea = findViewById(ViewIds.check_failed_area) as LinearLayout
            checkFailedArea.layoutParams = failedAreaParam
        }
        // When not read-only, the icon area shrinks only on short screens. At a density of 2.0,
        // 698 dp is 1396 px, so a 1280 px tall screen gets the 180 dp height.
        if (!ProviderHub.getDmssLocalDataProvider().isReadOnly) {
            val screenHeight = dm.heightPixels
            LogHelper.d("blue", "screenHeight = $screenHeight", null)
            val dppixel = UIUtils.dip2px(this, 698.0f)
            LogHelper.d("blue", "dppixel = $dppixel", null)
            if (dppixel > screenHeight) {
                LogHelper.d("blue", "change height", null)
                val showIconArea = findViewById(ViewIds.show_icon_area) as LinearLayout
                val param = showIconArea.layoutParams
                param.height = UIUtils.dip2px(this, 180.0f)
                val showIconArea2 = findViewById(ViewIds.show_icon_area) as LinearLayout
                showIconArea2.layoutParams = param
            }
        }
    }

    /**
     * Asks for confirmation only while a check is running (state 0). In the other states it
     * finishes at once.
     */
    private fun confirmExit() {
        if (checkState == 0) {
            CommonAlertDialog.Builder(this).setMessage(com.mm.android.mobilecommon.R.string.check_exit_tips).setCancelable(false).setNegativeButton(com.mm.android.mobilecommon.R.string.common_cancel, null).setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, object : CommonAlertDialog.OnClickListener {
                override fun onClick(dialog: CommonAlertDialog?, which: Int) {
                    finish()
                }
            }).show()
            return
        }
        finish()
    }

    /**
     * Must run after initView and before startCheck, because startCheck reads the device this
     * sets.
     */
    private fun initData() {
        device = intent.getSerializableExtra("device") as Device?
        adjustLayout()
        // The "-1" message is ignored, because state 0 shows no toast.
        setCheckState(0, (-1).toString())
    }

    /**
     * Wires the back arrow and the complete button. The complete button is hidden in state 0, so
     * its handler only sees states 1, 2 and 3.
     */
    private fun initView() {
        val title_left_image = findViewById(ViewIds.title_left_image) as ImageView
        title_left_image.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back)
        val btnLeft = findViewById(ViewIds.title_left_image) as ImageView
        btnLeft.onClick {
            confirmExit()
        }
        val tvCenter = findViewById(ViewIds.title_center) as TextView
        tvCenter.setText(com.mm.android.mobilecommon.R.string.push_check_tool)
        val completeLayout = findViewById(ViewIds.complete_layout) as RelativeLayout
        // In state 1, confirmExit finishes directly, since its dialog appears only in state 0.
        completeLayout.onClick {
            if (checkState == 1) {
                confirmExit()
            }
            // A retry resets the screen to state 0 before starting a new worker thread. Because
            // setCheckState sets checkState right away, further taps on the button do nothing
            // until a result arrives.
            if (checkState == 2 || checkState == 3) {
                setCheckState(0, (-1).toString())
                startCheck()
            }
        }
    }

    /**
     * The order matters: setContentView before any findViewById, and initData before startCheck so
     * the device is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_tool_push)
        initView()
        initData()
        startCheck()
    }

    /**
     * The back key is consumed and goes through the same exit rules as the title back arrow.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Passes on only the four subscribe and cancel-subscribe codes carried by a
     * MessageCenterEvent. All other events stop after the base class handling.
     */
    override fun onMessageEvent(event: BaseEvent) {
        super.onMessageEvent(event)
        val code: String
        if (event is MessageCenterEvent) {
            code = event.code
            // onSubscribeEvent expects a bundle that holds a "deviceId" int.
            if ("message_subscribe_success" == code || "message_subscribe_failed" == code || "message_cancel_subscribe_failed" == code || "message_cancel_subscribe_success" == code) {
                onSubscribeEvent(code, event.bundle)
            }
        }
    }

    // Marks each problem group as failed when one of its push result codes was reported
    private fun showProblemResults(results: ArrayList<Int?>) {
        // Result codes that appear in none of the three lists mark nothing. For example, [3, 25]
        // marks the network and other groups as failed and the device group as complete.
        var other_problem = results.contains(Integer.valueOf(0)) || results.contains(Integer.valueOf(25))
        var device_problem = results.contains(Integer.valueOf(9)) || results.contains(Integer.valueOf(10)) || results.contains(Integer.valueOf(11)) || results.contains(Integer.valueOf(19)) || results.contains(Integer.valueOf(20)) || results.contains(Integer.valueOf(22)) || results.contains(Integer.valueOf(23)) || results.contains(Integer.valueOf(24))
        var net_problem = results.contains(Integer.valueOf(2)) || results.contains(Integer.valueOf(3)) || results.contains(Integer.valueOf(4)) || results.contains(Integer.valueOf(5)) || results.contains(Integer.valueOf(6)) || results.contains(Integer.valueOf(7)) || results.contains(Integer.valueOf(8)) || results.contains(Integer.valueOf(12)) || results.contains(Integer.valueOf(13)) || results.contains(Integer.valueOf(14)) || results.contains(Integer.valueOf(15)) || results.contains(Integer.valueOf(16)) || results.contains(Integer.valueOf(17)) || results.contains(Integer.valueOf(18)) || results.contains(Integer.valueOf(21))
        if (device_problem) {
            (findViewById(ViewIds.device_problem_iv) as ImageView).setImageResource(com.mm.android.mobilecommon.R.drawable.detection_push_failure)
            (findViewById(ViewIds.device_problem_tv) as TextView).setTextColor(resources.getColor(com.mm.android.mobilecommon.R.color.color_wifidetection_failure))
        } else {
            (findViewById(ViewIds.device_problem_iv) as ImageView).setImageResource(com.mm.android.mobilecommon.R.drawable.detection_push_complete)
            (findViewById(ViewIds.device_problem_tv) as TextView).setTextColor(resources.getColor(com.mm.android.mobilecommon.R.color.color_wifidetection_complete))
        }
        if (net_problem) {
            (findViewById(ViewIds.net_problem_iv) as ImageView).setImageResource(com.mm.android.mobilecommon.R.drawable.detection_push_failure)
            (findViewById(ViewIds.net_problem_tv) as TextView).setTextColor(resources.getColor(com.mm.android.mobilecommon.R.color.color_wifidetection_failure))
        } else {
            (findViewById(ViewIds.net_problem_iv) as ImageView).setImageResource(com.mm.android.mobilecommon.R.drawable.detection_push_complete)
            (findViewById(ViewIds.net_problem_tv) as TextView).setTextColor(resources.getColor(com.mm.android.mobilecommon.R.color.color_wifidetection_complete))
        }
        if (other_problem) {
            (findViewById(ViewIds.other_problem_iv) as ImageView).setImageResource(com.mm.android.mobilecommon.R.drawable.detection_push_failure)
            (findViewById(ViewIds.other_problem_tv) as TextView).setTextColor(resources.getColor(com.mm.android.mobilecommon.R.color.color_wifidetection_failure))
        } else {
            (findViewById(ViewIds.other_problem_iv) as ImageView).setImageResource(com.mm.android.mobilecommon.R.drawable.detection_push_complete)
            (findViewById(ViewIds.other_problem_tv) as TextView).setTextColor(resources.getColor(com.mm.android.mobilecommon.R.color.color_wifidetection_complete))
        }
    }

    /**
     * Can be called from any thread. checkState changes at once on the caller's thread, while the
     * views are updated later through runOnUiThread.
     */
    private fun setCheckState(state: Int, msg: String) {
        // Any state outside 0–3 is stored but matches no branch below, so the views stay as they
        // were.
        checkState = state
        runOnUiThread(object : Runnable {
            override fun run() {
                when (state) {
                    0 -> {
                        (findViewById(ViewIds.check_state_img) as ImageView).setImageResource(com.mm.android.mobilecommon.R.drawable.detection_push_result_n)
                        (findViewById(ViewIds.check_state_text) as TextView).setText(com.mm.android.mobilecommon.R.string.check_ing_text)
                        (findViewById(ViewIds.check_failed_area) as LinearLayout).visibility = View.GONE
                        (findViewById(ViewIds.complete_layout) as RelativeLayout).visibility = View.GONE
                        (findViewById(ViewIds.complete_text) as TextView).setText(com.mm.android.mobilecommon.R.string.common_button_done)
                    }
                    1 -> {
                        (findViewById(ViewIds.check_state_img) as ImageView).setImageResource(com.mm.android.mobilecommon.R.drawable.detection_push_result_good)
                        (findViewById(ViewIds.check_state_text) as TextView).setText(com.mm.android.mobilecommon.R.string.check_success_text)
                        (findViewById(ViewIds.check_failed_area) as LinearLayout).visibility = View.GONE
                        (findViewById(ViewIds.complete_layout) as RelativeLayout).visibility = View.VISIBLE
                        (findViewById(ViewIds.complete_text) as TextView).setText(com.mm.android.mobilecommon.R.string.common_button_done)
                    }
                    2 -> {
                        (findViewById(ViewIds.check_state_img) as ImageView).setImageResource(com.mm.android.mobilecommon.R.drawable.detection_push_result_poor)
                        (findViewById(ViewIds.check_state_text) as TextView).setText(com.mm.android.mobilecommon.R.string.check_problems)
                        (findViewById(ViewIds.check_failed_area) as LinearLayout).visibility = View.VISIBLE
                        (findViewById(ViewIds.complete_layout) as RelativeLayout).visibility = View.VISIBLE
                        (findViewById(ViewIds.complete_text) as TextView).setText(com.mm.android.mobilecommon.R.string.smartconfig_retry)
                        // The toast shows the caller's message, such as the list of result codes
                        // or an SDK error number.
                        showToast("Error:$msg", 0)
                    }
                    3 -> {
                        (findViewById(ViewIds.check_state_img) as ImageView).setImageResource(com.mm.android.mobilecommon.R.drawable.detection_push_result_poor)
                        (findViewById(ViewIds.check_state_text) as TextView).setText(com.mm.android.mobilecommon.R.string.check_failed_text)
                        (findViewById(ViewIds.check_failed_area) as LinearLayout).visibility = View.GONE
                        (findViewById(ViewIds.complete_layout) as RelativeLayout).visibility = View.VISIBLE
                        (findViewById(ViewIds.complete_text) as TextView).setText(com.mm.android.mobilecommon.R.string.smartconfig_retry)
                        showToast("Error:$msg", 0)
                    }
                }
            }
        })
    }

    /**
     * Sends the device's push configuration through the push config provider. After this call
     * nothing here sets a final state; only a matching subscribe event in onSubscribeEvent moves
     * the screen to state 1 or 3.
     */
    private fun configurePush(caps: NET_OUT_GET_MOBILE_PUSHER_CAPS) {
        if (caps.bPushEventSchedule) {
            LogHelper.d("blue", "handleReSubscribe bPushEventSchedule = true", null)
            loadPushSchedule()
        }
        val inPushAlarm = IN_PushAlarm()
        inPushAlarm.RPCCaps = caps
        // The schedule is loaded and built only when the caps report schedule support. Otherwise
        // no push time is sent.
        inPushAlarm.stuAllEventPushTime = if (caps.bPushEventSchedule) buildTimeSections() else null
        // The cast to DoorDevice relies on startCheck having already checked the device type.
        ProviderHub.getPushConfigProvider().showAlarmWithTag((device as DoorDevice).id, inPushAlarm, "")
    }

    /**
     * Runs on the worker thread: open a record search, count the matches, then fetch up to three.
     * With no records it falls back to configurePush; with records it shows them as problems.
     */
    fun queryPushResults(loginHandle: Long) {
        val findRestult = NET_IN_FIND_RECORD_PARAM()
        val fitler = FIND_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO_CONDITION()
        fitler.bValidTime = false
        fitler.bValidChannel = false
        fitler.emFindPushResultType = 3
        findRestult.emType = 26
        findRestult.pQueryCondition = fitler
        val recordOut = NET_OUT_FIND_RECORD_PARAM()
        // Every SDK call here blocks with a wait value of 5000, and any failure ends in state 3
        // with the SDK's last error code as the message.
        if (INetSDK.FindRecord(loginHandle, findRestult, recordOut, 5000)) {
            val queryCountParam = NET_IN_QUEYT_RECORD_COUNT_PARAM()
            queryCountParam.lFindeHandle = recordOut.lFindeHandle
            val queryCountOut = NET_OUT_QUEYT_RECORD_COUNT_PARAM()
            if (INetSDK.QueryRecordCount(queryCountParam, queryCountOut, 5000)) {
                LogHelper.d("blue", "QueryRecordCount 查到的个数：" + queryCountOut.nRecordCount, null)
                // A count of zero or less means no push results were recorded, so the
                // configuration is sent again instead.
                if (queryCountOut.nRecordCount <= 0) {
                    configurePush(pusherCaps!!)
                } else {
                    val findNextParam = NET_IN_FIND_NEXT_RECORD_PARAM()
                    findNextParam.lFindeHandle = recordOut.lFindeHandle
                    // At most three records are read in one FindNextRecord call. The count, the
                    // buffer size and nMaxRecordNum must stay equal, or the loop below could index
                    // past the buffer.
                    findNextParam.nFileCount = 3
                    findNextParam.emType = 26
                    val pResultInfos = arrayOfNulls<NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO>(3)
                    for (k in 0..2) {
                        pResultInfos[k] = NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO()
                    }
                    val nextOut = NET_OUT_FIND_NEXT_RECORD_PARAM()
                    nextOut.nMaxRecordNum = 3
                    nextOut.pRecordList = pResultInfos
                    // A return of 0 counts as failure; any other value counts as success.
                    if (INetSDK.FindNextRecord(findNextParam, nextOut, 5000) != 0) {
                        LogHelper.d("blue", "FindNextRecord 查到的个数：" + nextOut.nRetRecordNum, null)
                        if (nextOut.nRetRecordNum <= 0) {
                            configurePush(pusherCaps!!)
                        } else {
                            var logstr = ""
                            val problems = ArrayList<Int?>()
                            var k2 = 0
                            while (k2 < nextOut.nRetRecordNum) {
                                LogHelper.d("blue", "nRecNo is " + pResultInfos[k2]!!.nRecNo, null)
                                // The byte fields are padded, so trim removes every char up to and
                                // including space, which covers NUL padding, before logging.
                                LogHelper.d("blue", "nRecNo is " + String(pResultInfos[k2]!!.szEventName).trim { it <= ' ' }, null)
                                LogHelper.d("blue", "szAppRegisterID is " + String(pResultInfos[k2]!!.szAppRegisterID).trim { it <= ' ' }, null)
                                LogHelper.d("blue", "szAppID is " + String(pResultInfos[k2]!!.szAppID).trim { it <= ' ' }, null)
                                LogHelper.d("blue", "szDevName is " + String(pResultInfos[k2]!!.szDevName).trim { it <= ' ' }, null)
                                LogHelper.d("blue", "emPushResult is " + pResultInfos[k2]!!.emPushResult, null)
                                // Builds a space-separated code list, e.g. " 3 25" for two
                                // records, which the state-2 toast shows as "Error: 3 25".
                                logstr = "$logstr ${pResultInfos[k2]!!.emPushResult}"
                                problems.add(Integer.valueOf(pResultInfos[k2]!!.emPushResult))
                                k2++
                            }
                            // The state is set before the problem icons are drawn. Both updates
                            // are posted to the UI thread in that order.
                            setCheckState(2, logstr)
                            // showProblemResults touches views, so it is posted to the UI thread.
                            runOnUiThread { showProblemResults(problems) }
                        }
                    } else {
                        LogHelper.d("blue", "FindNextRecord Failed! ErrorCode = " + INetSDK.GetLastError(), null)
                        setCheckState(3, INetSDK.GetLastError().toString())
                    }
                }
            } else {
                LogHelper.d("blue", "QueryRecordCount Failed! ErrorCode = " + INetSDK.GetLastError(), null)
                setCheckState(3, INetSDK.GetLastError().toString())
            }
        } else {
            LogHelper.d("blue", "FindRecord Failed! ErrorCode = " + INetSDK.GetLastError(), null)
            setCheckState(3, INetSDK.GetLastError().toString())
        }
        // The search handle is closed on every path, including after FindRecord itself fails.
        if (INetSDK.FindRecordClose(recordOut.lFindeHandle)) {
            LogHelper.d("blue", "FindRecordClose success!", null)
        }
    }

    /**
     * Only events for the device under check change the state. Cancel-subscribe events are
     * accepted but do nothing.
     */
    private fun onSubscribeEvent(action: String, bundle: Bundle) {
        // A bundle with no "deviceId" gives -1 and never matches. The !! throws if an event
        // arrives while device is still null.
        if (bundle.getInt("deviceId", -1) == device!!.id) {
            var msg: String
            if ("message_subscribe_success" == action) {
                setCheckState(1, (-1).toString())
            } else if ("message_subscribe_failed" == action) {
                msg = getString(R.string.push_push_failed)
                setCheckState(3, msg + "(" + subscribeFailedCode + ")")
            } else if ("message_cancel_subscribe_success" == action) {
            } else {
                if ("message_cancel_subscribe_failed" == action) {
                }
            }
        }
    }
}
