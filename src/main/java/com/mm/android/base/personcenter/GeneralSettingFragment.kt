/*
 * Shows and edits general settings: two local playback switches, a default-preview entry and a
 * message-remind section whose state lives on a server. The playback switches are read from
 * GeneralConfig in onViewCreated and written back on each tap. On each onResume, the
 * default-preview label is refreshed, and the remind section is shown and fetched only when a
 * cloud account is needed and bound. Remind toggles and time-window edits go through the
 * push-config provider with an LCBusinessHandler, and the UI changes only on a successful reply. A
 * local logout receiver is registered in onCreateView and removed in onDestroyView.
 */
package com.mm.android.base.personcenter

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.provider.GeneralConfig
import app.provider3.ProviderHub
import app.util.SessionUtil

import com.mm.android.direct.gdmssphone.ViewIds
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.mobilecommon.utils.PreferencesHelper
import com.mm.android.mobilecommon.widget.PeriodSelectPadDialog

class GeneralSettingFragment : BaseFragment(), View.OnClickListener {
    /**
     * Mirrors the server's remind status: set to true when a fetched status equals 1, and set to
     * the requested value after a successful toggle.
     */
    private var remindEnabled = false
    /**
     * Window in fixed "HH:mm-HH:mm" form, e.g. "22:00-07:30". It stays empty until a fetch or save
     * succeeds, and it is sent along with every remind-switch request.
     */
    var receiveTime = ""
    /**
     * Pads to two digits, so 7 becomes "07", which keeps the fixed offsets that
     * showTimeSectionDialog parses.
     */
    private val timeFormat = "%02d"

    /**
     * Reacts only to the auth-error action. It dismisses any progress dialog still open from a
     * pending request before logging out with the token-invalid message.
     */
    private val localReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) {
                return
            }
            val action: String? = intent.getAction()
            if ("logout_by_auth_error" == action) {
                dissmissProgressDialog()
                SessionUtil.logoutOnOtherLogin(context.applicationContext, getResources().getString(R.string.user_login_token_invalid), 0)
            }
        }
    }

    /**
     * Does nothing when the fragment is detached, because there is then no activity to start from.
     */
    private fun openDefaultPreviewActivity() {
        val activity = getActivity()
        if (activity != null) {
            activity.startActivity(Intent(getActivity(), UniDefaultPreviewActivity::class.java))
        }
    }

    /**
     * Shows a progress dialog, then asks the provider for the alarm list. The reply arrives on the
     * handler, which ignores it once the activity is gone or finishing. A reply counts as success
     * only when what == 1 and arg1 == 0.
     */
    private fun fetchPushConfig() {
        showProgressDialog(com.mm.android.FrontlineWatcher.R.layout.common_progressdialog_layout)
        val context: Context? = getContext()
        val handler: LCBusinessHandler = object : LCBusinessHandler(context?.applicationContext) {
            override fun handleBusiness(msg: Message) {
                if (this@GeneralSettingFragment.getActivity() == null || (this@GeneralSettingFragment.getActivity() as Activity).isFinishing()) {
                    return
                }
                dissmissProgressDialog()
                if (msg.what == 1 && msg.arg1 == 0) {
                    val uniPushConfigInfo = msg.obj as UniPushConfigInfo
                    // Only the first entry of the receive-time list is used. A missing or empty
                    // list leaves the previous receiveTime and its label unchanged.
                    if (uniPushConfigInfo != null && uniPushConfigInfo.getReceiveTime() != null && uniPushConfigInfo.getReceiveTime().size > 0) {
                        receiveTime = uniPushConfigInfo.getReceiveTime().get(0)
                        updateTimeSectionText(receiveTime)
                        persistReceiveTime()
                    }
                    remindEnabled = uniPushConfigInfo.getStatus() == 1
                    updateRemindSwitch(remindEnabled)
                } else {
                    // Error code 23029 is dropped silently. Every other code is turned into a
                    // message by BusinessErrorTip and shown as a toast.
                    if (23029 == msg.arg1) { // error 23029 shows no tip

                    } else {
                        val error: String = BusinessErrorTip.getErrorTip(msg.arg1, this@GeneralSettingFragment.getContext())
                        toast(error, 0)
                    }
                }
            }
        }
        ProviderHub.getPushConfigProvider().requestAlarmList(handler)
    }

    /**
     * Sets each playback switch's selected state from stored config and routes the clickable views
     * to onClick.
     */
    private fun initSwitches() {
        var autoSwitch = requireView().findViewById<ImageView>(ViewIds.auto_playback)

        val autoSelected = GeneralConfig.getInstance(ProviderHub.getAppProvider().getContext()).isAutoPlayback()
        autoSwitch.setSelected(autoSelected)

        val memorySwitch = requireView().findViewById<ImageView>(ViewIds.memory_playback)
        val memorySelected = GeneralConfig.getInstance(ProviderHub.getAppProvider().getContext()).isMemoryPlay()
        memorySwitch.setSelected(memorySelected)


        requireView().findViewById<ImageView>(ViewIds.auto_playback).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.memory_playback).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.remind_switch).setOnClickListener(this)
        requireView().findViewById<TableRow>(ViewIds.time_section_layout).setOnClickListener(this)


        // In compatible mode the default-preview row is hidden and gets no click listener, which
        // matches initData skipping its label.
        val isCompatibleMode = ProviderHub.getDmssCompatibleProvider().isCompatibleMode()
        if (isCompatibleMode) {
            requireView().findViewById<TableRow>(ViewIds.default_preview_layout).setVisibility(View.GONE)
        } else {
            requireView().findViewById<TableRow>(ViewIds.default_preview_layout).setOnClickListener(this)
        }

    }

    /**
     * The remind section becomes visible and is fetched only when the OEM module needs a cloud
     * account and the provider returns a non-empty value. In every other case it is hidden.
     * Because onResume calls this, each resume fetches again.
     */
    private fun refreshDisturbSection() {
        val isNeedCloudAccount = OEMMoudle.instance().isNeedCloudAccount()
        if (isNeedCloudAccount) {
            val bindCloudAccount = ProviderHub.getUserProvider().getHeadImageUrl()
            if (!TextUtils.isEmpty(bindCloudAccount)) {
                requireView().findViewById<LinearLayout>(ViewIds.disturb_message_remind_layout).setVisibility(View.VISIBLE)
                fetchPushConfig()
                return
            }
        }

        requireView().findViewById<LinearLayout>(ViewIds.disturb_message_remind_layout).setVisibility(View.GONE)
    }

    private fun initViews() {
        initTitle()
        initSwitches()
    }

    /**
     * Uses the application context so that the same LocalBroadcastManager instance is reached
     * again in unregisterLogoutReceiver.
     */
    private fun registerLogoutReceiver() {
        val instance: LocalBroadcastManager = LocalBroadcastManager.getInstance(getContext()!!.applicationContext)
        val filter: IntentFilter = IntentFilter()
        filter.addAction("logout_by_auth_error")
        instance.registerReceiver(localReceiver, filter)
    }

    /**
     * Disables the switch until the reply arrives, so repeated taps cannot send overlapping
     * requests. The opposite of the current state is sent, and the visible switch flips only after
     * success in sendRemindSwitch.
     */
    private fun toggleRemindSwitch() {
        val switch = requireView().findViewById<ImageView>(ViewIds.remind_switch)
        switch.setEnabled(false)
        val selected = switch.isSelected()
        sendRemindSwitch(!selected)
    }

    /**
     * Starts from a full day, 00:00 to 23:59, when receiveTime is empty or shorter than 10
     * characters. Otherwise it reads fixed positions: "22:00-07:30" gives 22, 0, 7 and 30, with
     * substring(9) taking the rest. If parsing fails, the values read before the failure are kept
     * and the rest stay at their defaults.
     */
    private fun showTimeSectionDialog() {
        var beginHour = 0
        var beginMinute = 0
        var endHour = 23
        var endMinute = 59

        if (TextUtils.isEmpty(receiveTime) || receiveTime.length < 10) {

        } else {
            try {
                beginHour = receiveTime.substring(0, 2).toInt()
                beginMinute = receiveTime.substring(3, 5).toInt()
                endHour = receiveTime.substring(6, 8).toInt()
                endMinute = receiveTime.substring(9).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        showPeriodPicker(beginHour, beginMinute, endHour, endMinute, object : PeriodSelectPadDialog.PeriodSelectListener {
            override fun onPeriodConfirm(beginHour: Int, beginMinute: Int, endHour: Int, endMinute: Int, dialog: Dialog) {
                // For example, a choice of 8, 5, 23, 0 gives "08:05-23:00". receiveTime itself
                // changes only once the server accepts the new window.
                val beginHourStr = String.format(timeFormat, beginHour)
                val beginMinuteStr = String.format(timeFormat, beginMinute)
                val endHourStr = String.format(timeFormat, endHour)
                val endMinuteStr = String.format(timeFormat, endMinute)
                val time = "$beginHourStr:$beginMinuteStr-$endHourStr:$endMinuteStr"
                sendReceiveTime(time)
                dialog.dismiss()
            }
        })
    }

    /**
     * Must receive the same receiver object that registerLogoutReceiver registered.
     */
    private fun unregisterLogoutReceiver() {
        val instance: LocalBroadcastManager = LocalBroadcastManager.getInstance(getContext()!!.applicationContext)
        instance.unregisterReceiver(localReceiver)
    }

    /**
     * The key combines "msg_push_time" with the last login time, so the value is stored per login
     * rather than in one shared slot.
     */
    private fun persistReceiveTime() {
        val lastLoginTime = ProviderHub.getUserProvider().getLastLoginTime()
        PreferencesHelper.getInstance(getContext()).set("msg_push_time$lastLoginTime", receiveTime)
    }

    /**
     * Always sends status 1 together with the new window. On success it stores the window, updates
     * the label and persists it, and on failure it shows a toast while keeping the old
     * receiveTime.
     */
    private fun sendReceiveTime(inputTime: String) {
        showProgressDialog(com.mm.android.FrontlineWatcher.R.layout.common_progressdialog_layout)
        val context: Context? = getContext()
        val handler: LCBusinessHandler = object : LCBusinessHandler(context?.applicationContext) {
            override fun handleBusiness(msg: Message) {
                if (this@GeneralSettingFragment.getActivity() == null || (this@GeneralSettingFragment.getActivity() as Activity).isFinishing()) {
                    return
                }
                dissmissProgressDialog()
                if (msg.what == 1 && msg.arg1 == 0) {
                    receiveTime = inputTime
                    updateTimeSectionText(receiveTime)
                    persistReceiveTime()
                } else {
                    val error: String = BusinessErrorTip.getErrorTip(msg.arg1, this@GeneralSettingFragment.getContext())
                    toast(error, 0)
                }
            }
        }
        ProviderHub.getPushConfigProvider().requestAlarm(1, inputTime, handler)
    }

    /**
     * Sends the requested status along with the current receiveTime. Any reply that arrives while
     * the activity is alive re-enables the switch.
     */
    private fun sendRemindSwitch(status: Boolean) {
        showProgressDialog(com.mm.android.FrontlineWatcher.R.layout.common_progressdialog_layout)
        val context: Context? = getContext()
        val mHandle: LCBusinessHandler = object : LCBusinessHandler(context?.applicationContext) {
            override fun handleBusiness(msg: Message) {
                if (this@GeneralSettingFragment.getActivity() == null || (this@GeneralSettingFragment.getActivity() as Activity).isFinishing()) {
                    return
                }
                dissmissProgressDialog()
                var switch = requireView().findViewById<ImageView>(ViewIds.remind_switch)
                switch.setEnabled(true)
                if (msg.what == 1 && msg.arg1 == 0) {
                    // The change is applied only when the reply also carries true in msg.obj. Here
                    // the visible switch is flipped from its current state rather than set from
                    // status.
                    if (msg.obj as Boolean) {
                        updateRemindSwitch(!switch.isSelected())
                        // 更新全局变量的方法体
                        remindEnabled = status
                        ProviderHub.getPushConfigProvider().setAlarmSound(remindEnabled)
                        requireView().findViewById<LinearLayout>(ViewIds.disturb_message_remind_contianer).setVisibility(if (remindEnabled) View.VISIBLE else View.GONE)

                    }
                } else {
                    // Code 60005 shows a fixed save-failed message. Any other code goes through
                    // BusinessErrorTip.
                    if (msg.arg1 == 60005) {
                        toast(R.string.common_msg_save_cfg_failed, 0)
                    } else {
                        var error: String? = BusinessErrorTip.getErrorTip(msg.arg1, this@GeneralSettingFragment.getContext())
                        toast(error, 0)
                    }
                }
            }
        }
        ProviderHub.getPushConfigProvider().requestAlarm(if (status) 1 else 0, receiveTime, mHandle)
    }

    /**
     * Sets the switch and shows or hides the remind container to match. INVISIBLE keeps the
     * container's layout space when it is hidden.
     */
    private fun updateRemindSwitch(select: Boolean) {
        requireView().findViewById<ImageView>(ViewIds.remind_switch).setSelected(select)
        if (select) {
            requireView().findViewById<LinearLayout>(ViewIds.disturb_message_remind_contianer).setVisibility(View.VISIBLE)
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.disturb_message_remind_contianer).setVisibility(View.INVISIBLE)
        }
    }

    /**
     * Maps the stored local limit to the label of the default-preview row. Values 0, 3, 4 and -1
     * pick the preview, door, alarm and index strings, and any other value leaves the text as it
     * is.
     */
    private fun initData() {
        val isCompatibleMode = ProviderHub.getDmssCompatibleProvider().isCompatibleMode()
        if (!isCompatibleMode) {
            // 更新默认预览信息
            var limit = ProviderHub.getDmssLocalDataProvider().getLocalLimit()
            when (limit) {
                0 -> requireView().findViewById<TextView>(ViewIds.default_preview_text).setText(R.string.home_menu_preview)
                3 -> requireView().findViewById<TextView>(ViewIds.default_preview_text).setText(R.string.home_menu_door)
                4 -> requireView().findViewById<TextView>(ViewIds.default_preview_text).setText(R.string.home_menu_alarm)
                -1 -> requireView().findViewById<TextView>(ViewIds.default_preview_text).setText(R.string.bottom_bar_index)
            }
        }
    }

    /**
     * The back button exists only outside compatible mode. The tip is built from two strings, and
     * only the second part is colored as a warning. For example, a 10-character tip followed by a
     * 5-character ending colors characters 10 through 15.
     */
    private fun initTitle() {
        if (ProviderHub.getDmssCompatibleProvider().isCompatibleMode()) {
            requireView().findViewById<ImageView>(ViewIds.title_left_image).setVisibility(View.GONE)
        } else {
            requireView().findViewById<ImageView>(ViewIds.title_left_image).setBackgroundResource(R.drawable.title_btn_back)
            requireView().findViewById<ImageView>(ViewIds.title_left_image).setOnClickListener(this)
        }
        requireView().findViewById<TextView>(ViewIds.title_center).setText(R.string.common_general)


        val text = getResources().getString(R.string.time_section_tip)
        val tipEnd = getResources().getString(R.string.time_section_tip_end)
        val ss = SpannableString(text + tipEnd)
        val length = text.length
        val lengthTEXT = (text + tipEnd).length
        ss.setSpan(ForegroundColorSpan(getResources().getColor(R.color.color_common_prompt_text_warning)), length, lengthTEXT,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(ViewIds.time_section_tip).setText(ss)
    }

    /**
     * overridePendingTransition comes right after finish so that the given exit animations are
     * used for this close.
     */
    private fun finishWithAnimation() {
        val activity = getActivity()
        activity?.finish()
        activity?.overridePendingTransition(com.mm.android.FrontlineWatcher.R.anim.activity_right_back, com.mm.android.FrontlineWatcher.R.anim.activity_left_back)
    }

    /**
     * Adds the next-day string in front of the end time when the window crosses midnight.
     * "22:00-07:30" becomes "22:00-" followed by that string and then "07:30", while "08:00-18:00"
     * is shown as it is. Input without "-" shows "00:00-23:59", because times is still empty at
     * that point.
     */
    fun updateTimeSectionText(mReceiveTime: String) {
        var times: String = ""
        if (mReceiveTime.contains("-")) {
            var time: Array<String> = mReceiveTime.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var startTime = time[0]
            var endTime: String = time[1]
            if (isOvernight(startTime, endTime)) {
                times += getResources().getString(R.string.next_day)
            }
            times += endTime

            val ret = "$startTime-$times"

            requireView().findViewById<TextView>(ViewIds.time_section_value).setText(ret)


        } else {
            val ret = "00:00-${times}23:59"
            requireView().findViewById<TextView>(ViewIds.time_section_value).setText(ret)
        }
    }

    /**
     * Returns true when the end time is not later than the start, so equal times count as
     * overnight: "08:00" to "08:00" gives true, while "08:00" to "08:30" gives false. Non-numeric
     * or missing hour and minute parts throw from parseInt.
     */
    fun isOvernight(fromTime: String, toTime: String): Boolean {
        val startTimeForDate = fromTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val endTimeForDate = toTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var hourOfStartTime = Integer.parseInt(startTimeForDate[0])
        var minuteOfStartTime = Integer.parseInt(startTimeForDate[1])
        var hourOfEndTime = Integer.parseInt(endTimeForDate[0])
        var minuteOfEndTime = Integer.parseInt(endTimeForDate[1])
        if (hourOfStartTime > hourOfEndTime) {
            return true
        } else if ((hourOfStartTime == hourOfEndTime) && minuteOfStartTime >= minuteOfEndTime) {
            return true
        } else {
            return false
        }
    }

    /**
     * Sends each click to its handler by view id. Ids that match no case are ignored.
     */
    override fun onClick(v: View?) {
        val id = v?.getId()

        when (id) {
            com.mm.android.FrontlineWatcher.R.id.title_left_image -> {
                finishWithAnimation()
            }
            com.mm.android.FrontlineWatcher.R.id.auto_playback -> {
                toggleAutoPlayback(v!!)
            }
            com.mm.android.FrontlineWatcher.R.id.memory_playback -> {
                toggleMemoryPlayback(v!!)
            }
            com.mm.android.FrontlineWatcher.R.id.default_preview_layout -> {
                openDefaultPreviewActivity()
            }
            com.mm.android.FrontlineWatcher.R.id.remind_switch -> {
                toggleRemindSwitch()
            }
            com.mm.android.FrontlineWatcher.R.id.time_section_layout -> {
                showTimeSectionDialog()
            }
        }
    }

    /**
     * Registers the receiver before inflating the layout. onDestroyView removes it, so each
     * registration has a matching removal.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        registerLogoutReceiver()
        return inflater.inflate(com.mm.android.FrontlineWatcher.R.layout.activity_uni_general_setting, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterLogoutReceiver()
    }

    /**
     * Runs on every resume so that changes made elsewhere, such as in the default-preview
     * activity, show up when the user returns.
     */
    override fun onResume() {
        super.onResume()
        initData()
        refreshDisturbSection()
    }

    /**
     * initViews depends on requireView, so it has to run after the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Flips the selection first and then stores the new state locally. No server request is made.
     */
    private fun toggleMemoryPlayback(v: View) {
        v.setSelected(!v.isSelected())
        GeneralConfig.getInstance(ProviderHub.getAppProvider().getContext()).setMemoryPlay(v.isSelected())
    }

    private fun toggleAutoPlayback(v: View) {
        v.setSelected(!v.isSelected())
        GeneralConfig.getInstance(ProviderHub.getAppProvider().getContext()).setAutoPlayback(v.isSelected())
    }

    /**
     * 时间段选择对话框
     *
     * @param beginHour 起始时
     * @param beginMinute 起始分
     * @param endHour 结束时
     * @param endMinute 结束分
     * @param listener 监听接口
     */
    private fun showPeriodPicker(beginHour: Int, beginMinute: Int, endHour: Int, endMinute: Int, listener: PeriodSelectPadDialog.PeriodSelectListener) {
        // A dialog is created only while a context exists. When detached, nothing is shown and the
        // listener never fires.
        val dialog: PeriodSelectPadDialog? = getContext()?.let { PeriodSelectPadDialog(it) }
        dialog?.setPeriodSelectListener(listener)
        dialog?.setBeginHour(beginHour)
        dialog?.setBeginMinute(beginMinute)
        dialog?.setEndHour(endHour)
        dialog?.setEndMinute(endMinute)
        dialog?.show()
    }

}
