/*
 * Shows and edits local viewing and password-protection settings kept in DssConfigPreferencesUtils
 * and PasswordConfig. Values are read into fields once, shown in the layout's rows, and written
 * back to preferences each time one changes. Tapping a row opens CommonSpinnerActivityNew with
 * request code 118 and an eventId, and onActivityResult uses that eventId to pick which field,
 * label and preference to update. Password protection goes through PasswordConfirmActivity (code
 * 140) or PwdDialogActivity (code 142), and a "pwd_protection_right" bus event can also set it.
 * Settings must be loaded after setContentView and before setupViews, because the views index the
 * option arrays with the loaded values.
 */
package com.mm.android.phone.kotlin

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.events.IntentEvent
import app.provider.PasswordConfig
import app.util.AppUtils
import com.mm.android.FrontlineWatcher.R
import com.mm.android.base.views.CommonSpinnerActivityNew
import com.mm.android.base.views.PwdDialogActivity
import com.mm.android.direct.gdmssphone.ViewIds
import com.mm.android.mobilecommon.R as CommonR
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils
import com.mm.android.phone.more.PasswordConfirmActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivityForResult

class UniLocalSettingActivity : BaseActivity(), View.OnClickListener {

    /**
     * Null means no password is stored, so onProtectSwitchClicked opens the confirm screen instead
     * of the password dialog.
     */
    private var password: String? = null
    /**
     * 0 means protection is off; updateProtectSwitch treats any other value as on.
     */
    private var protectPasswdState: Int = 0
    // 密码是否使用AES
    private var aesEnabled: Boolean = false
    private var hardDecoding: Boolean = false
    private var captureModeIndex: Int = 0
    /**
     * Sent to PwdDialogActivity as "method" and read back from its result intent or from the bus
     * event to tell which action finished.
     */
    private val methodOn = 101
    private val methodOff = 102
    private val methodConfirm = 103
    /**
     * Kept 1-based from 1 to 8; the spinner position is ptzLevel - 1, so level 5 preselects
     * position 4.
     */
    private var ptzLevel: Int = 5
    /**
     * Offset by one from the push-time array: the shown entry is pushTimeArray[pushTimeIndex + 1],
     * so a stored 1 shows entry 2 and a stored -1 shows entry 0.
     */
    private var pushTimeIndex: Int = 1
    private var prePlaybackTimeIndex: Int = 2
    private var denoiseIndex: Int = 5
    /**
     * Lazy, so the array is read from resources on first use, after the activity has its
     * resources.
     */
    private val captureModeArray: Array<String> by lazy {
        resources.getStringArray(CommonR.array.local_cfg_capture_mode)
    }
    private val pushTimeArray: Array<String> by lazy {
        resources.getStringArray(CommonR.array.local_cfg_push_time)
    }
    private val prePlaybackTimeArray: Array<String> by lazy {
        resources.getStringArray(CommonR.array.local_cfg_preplayback_time)
    }
    private val denoiseArray: Array<String> by lazy {
        resources.getStringArray(CommonR.array.local_setting_deniose)
    }

    /**
     * Request code 142 brings the result back to onActivityResult, and the "method" extra tells it
     * there whether to turn protection on or off, or to confirm.
     */
    private fun launchPwdDialog(method: Int) {
        startActivityForResult<PwdDialogActivity<*>>(
                142,
                "password" to password,
                "type" to 1,
                "method" to method,
                "isAes" to aesEnabled)
    }

    /**
     * Only persists the state; the switch and the modify row are redrawn by updateProtectSwitch.
     */
    private fun saveProtectState(state: Int) {
        PasswordConfig.getInstance(baseContext).openState = state
    }

    /**
     * Builds the title, the option list, a single preselected index and an eventId for the tapped
     * row. An id outside these cases sends an empty title and list with eventId 0, which
     * onActivityResult matches to no field.
     */
    private fun showSettingSpinner(viewId: Int) {
        var title = ""
        val itemTitles = arrayListOf<String>()
        val itemSelections = arrayListOf<Int>()
        var eventId = 0
        when (viewId) {
            R.id.setting_push_time -> {
                title = getString(CommonR.string.local_cfg_push_time)
                // Adds one so the preselection matches the offset push-time array.
                itemSelections.add(pushTimeIndex + 1)
                itemTitles.addAll(getPushTimeOptions())
                eventId = 136
            }
            R.id.setting_preplayback_time -> {
                title = getString(CommonR.string.local_cfg_preplayback_time)
                itemSelections.add(prePlaybackTimeIndex)
                itemTitles.addAll(getPrePlaybackTimeOptions())
                eventId = 138
            }
            R.id.setting_ptz -> {
                title = getString(CommonR.string.local_cfg_ptz_step)
                // The options are the literal levels "1" to "8", so spinner positions 0 to 7 map
                // to levels 1 to 8.
                for (i in 1..8) {
                    itemTitles.add(i.toString())
                }
                itemSelections.add(ptzLevel - 1)
                eventId = 132
            }
            R.id.setting_capture_mode -> {
                title = getString(CommonR.string.local_cfg_snapshot_mode)
                itemSelections.add(captureModeIndex)
                itemTitles.addAll(getCaptureModeOptions())
                eventId = 134
            }
            R.id.setting_denoise -> {
                title = getString(CommonR.string.local_setting_denoise)
                itemSelections.add(denoiseIndex)
                itemTitles.addAll(getDenoiseOptions())
                eventId = 139
            }
        }
        startActivityForResult<CommonSpinnerActivityNew>(
                118,
                "title" to title,
                "item_titles" to itemTitles,
                "item_selected_ids" to itemSelections,
                "eventId" to eventId)
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
    }

    /**
     * Redraws the switch, shows the modify-password row only while protection is on, and persists
     * the state. Callers that also call saveProtectState store the same value twice.
     */
    private fun updateProtectSwitch(state: Int) {
        protectPasswdState = state
        val switch = findViewById<ImageView>(ViewIds.protect_passwd_switch)
        switch.isSelected = protectPasswdState != 0
        val modifyView = findViewById<RelativeLayout>(ViewIds.modify_passwd_view)
        modifyView.visibility = if (protectPasswdState == 0) View.GONE else View.VISIBLE
        saveProtectState(protectPasswdState)
    }

    /**
     * Request code 140 is handled in onActivityResult whether or not the result carries data.
     */
    private fun openPasswordConfirm() {
        startActivityForResult<PasswordConfirmActivity<*>>(140)
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
    }

    /**
     * Needs the layout already set, because updateProtectSwitch looks up views. Reading also saves
     * the state back unchanged.
     */
    private fun loadPasswordPrefs() {
        this.password = PasswordConfig.getInstance(baseContext).password
        this.protectPasswdState = PasswordConfig.getInstance(baseContext).openState
        this.aesEnabled = PasswordConfig.getInstance(baseContext).isAesEnabled
        updateProtectSwitch(this.protectPasswdState)
    }

    /**
     * With no password stored the user goes to the confirm screen first. Otherwise the dialog is
     * asked to turn protection on when it is off, and off when it is on.
     */
    private fun onProtectSwitchClicked() {
        if (this.password == null) {
            openPasswordConfirm()
        } else {
            launchPwdDialog(if (this.protectPasswdState == 0) methodOn else methodOff)
        }
    }

    /**
     * Each label indexes an option array with a stored value, so a stored index outside the
     * array's range throws here.
     */
    private fun setupViews() {
        findViewById<TextView>(ViewIds.title_center).setText(CommonR.string.common_setting)
        findViewById<ImageView>(ViewIds.title_left_image).apply {
            this.visibility = View.VISIBLE
            this.setBackgroundResource(CommonR.drawable.title_btn_back)
            this.setOnClickListener {
                finish()
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back)
            }
        }
        findViewById<TextView>(ViewIds.setting_ptz_value).apply { this.text = "$ptzLevel" }
        findViewById<TextView>(ViewIds.setting_capture_mode_value).apply {
            this.text = getCaptureModeOptions()[captureModeIndex]
        }
        findViewById<TextView>(ViewIds.setting_push_time_value).apply {
            // Same +1 offset as showSettingSpinner: a stored 1 shows pushTimeArray[2].
            this.text = getPushTimeOptions()[pushTimeIndex + 1]
        }
        findViewById<TextView>(ViewIds.setting_preplayback_time_value).apply {
            this.text = getPrePlaybackTimeOptions()[prePlaybackTimeIndex]
        }
        findViewById<TextView>(ViewIds.setting_denoise_value).apply {
            this.text = getDenoiseOptions()[denoiseIndex]
        }
        findViewById<ImageView>(ViewIds.local_cfg_hard_decoding_checkbox).apply {
            isSelected = hardDecoding
        }
        findViewById<LinearLayout>(ViewIds.setting_ptz).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.setting_capture_mode).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.setting_push_time).apply {
            // The push-time row is shown only when the app edition is "plus".
            this.visibility = if (AppUtils.getEdition(baseContext) == "plus") View.VISIBLE else View.GONE
            this.setOnClickListener(this@UniLocalSettingActivity)
        }
        findViewById<LinearLayout>(ViewIds.setting_preplayback_time).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.setting_denoise).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.local_cfg_hard_decoding_checkbox).setOnClickListener(this)
        // The pre-playback row gets a listener but is then hidden in every case.
        findViewById<LinearLayout>(ViewIds.setting_preplayback_time).visibility = View.GONE
    }

    private fun loadSettings() {
        // Password state is loaded first so the switch is drawn before the other values are read.
        loadPasswordPrefs()
        ptzLevel = DssConfigPreferencesUtils.getInstance(baseContext).getPTZConfig()
        captureModeIndex = DssConfigPreferencesUtils.getInstance(baseContext).getCaptureMode()
        pushTimeIndex = DssConfigPreferencesUtils.getInstance(baseContext).getPushTime()
        prePlaybackTimeIndex = DssConfigPreferencesUtils.getInstance(baseContext).getPrePlaybackTime()
        hardDecoding = DssConfigPreferencesUtils.getInstance(baseContext).getHarddecoding()
        denoiseIndex = DssConfigPreferencesUtils.getInstance(baseContext).getDenoise()
    }

    private fun bindEvent() {
        findViewById<ImageView>(ViewIds.protect_passwd_switch).apply {
            this.setOnClickListener { onProtectSwitchClicked() }
        }
        // The modify row asks the dialog to confirm the current password; a successful result then
        // opens PasswordConfirmActivity.
        findViewById<RelativeLayout>(ViewIds.modify_passwd_view).setOnClickListener {
            launchPwdDialog(methodConfirm)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The confirm screen is handled before the null-data check, so a cancel with no data still
        // redraws the switch with the old state.
        if (requestCode == 140) {
            if (resultCode == Activity.RESULT_OK) {
                this.protectPasswdState = 1
                updateProtectSwitch(this.protectPasswdState)
                saveProtectState(this.protectPasswdState)
                // Re-reading picks up the password and AES flag now held in PasswordConfig, so the
                // next switch tap can go to the dialog instead of the confirm screen.
                loadPasswordPrefs()
            } else {
                updateProtectSwitch(this.protectPasswdState)
            }
        } else if (data != null) {
            if (requestCode == 118) {
                val eventId = data.getIntExtra("eventId", 0)
                // Throws if the spinner result has no "item_selected_ids" list; only the first
                // selection is used.
                val selectedIds = data.getIntegerArrayListExtra("item_selected_ids")!!
                val position = selectedIds[0]
                if (eventId == 136) {
                    // Undoes the +1 offset: position 3 stores index 2, and the label uses position
                    // 3 directly.
                    pushTimeIndex = position - 1
                    val value = findViewById<TextView>(ViewIds.setting_push_time_value)
                    value.text = getPushTimeOptions()[position]
                    DssConfigPreferencesUtils.getInstance(baseContext).setPushTime(pushTimeIndex)
                } else if (eventId == 138) {
                    prePlaybackTimeIndex = position
                    val value = findViewById<TextView>(ViewIds.setting_preplayback_time_value)
                    value.text = getPrePlaybackTimeOptions()[position]
                    DssConfigPreferencesUtils.getInstance(baseContext).setPrePlaybackTime(prePlaybackTimeIndex)
                } else if (eventId == 134) {
                    captureModeIndex = position
                    val value = findViewById<TextView>(ViewIds.setting_capture_mode_value)
                    value.text = getCaptureModeOptions()[position]
                    DssConfigPreferencesUtils.getInstance(baseContext).setCaptureMode(captureModeIndex)
                } else if (eventId == 132) {
                    // Position 4 becomes level 5, which is both shown and persisted.
                    ptzLevel = position + 1
                    val value = findViewById<TextView>(ViewIds.setting_ptz_value)
                    value.text = ptzLevel.toString()
                    DssConfigPreferencesUtils.getInstance(baseContext).setPTZConfig(ptzLevel)
                } else if (eventId == 139) {
                    denoiseIndex = position
                    val value = findViewById<TextView>(ViewIds.setting_denoise_value)
                    value.text = getDenoiseOptions()[position]
                    DssConfigPreferencesUtils.getInstance(baseContext).setDenoise(denoiseIndex)
                }
            } else if (requestCode == 142 && resultCode == Activity.RESULT_OK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val method = data.getIntExtra("method", 0)
                if (method == methodOn) {
                    updateProtectSwitch(1)
                } else if (method == methodOff) {
                    updateProtectSwitch(0)
                } else if (method == methodConfirm) {
                    // A confirmed password leads to the confirm screen, whose result is handled by
                    // the request code 140 branch above.
                    openPasswordConfirm()
                }
            }
        }
    }

    /**
     * The hard-decoding checkbox toggles its own selected state and persists it directly. Any
     * other clicked view is passed to showSettingSpinner by its id.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            if (v.id == R.id.local_cfg_hard_decoding_checkbox) {
                v.isSelected = !v.isSelected
                DssConfigPreferencesUtils.getInstance(baseContext).setHarddecoding(v.isSelected)
            } else {
                showSettingSpinner(v.id)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears keep-screen-on so the screen can turn off while settings are shown.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.setting_layout)
        // Fields must be loaded before setupViews reads them, and bindEvent attaches the password
        // listeners last.
        loadSettings()
        setupViews()
        bindEvent()
    }

    /**
     * Runs on the main thread, so views can be updated directly. Only on and off are acted on; a
     * confirm method in the event is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        if (event is IntentEvent) {
            when (event.code) {
                "pwd_protection_right" -> {
                    val method = event.intent.getIntExtra("method", 0)
                    if (method == methodOn) {
                        updateProtectSwitch(1)
                    } else if (method == methodOff) {
                        updateProtectSwitch(0)
                    }
                }
            }
        }
    }

    /**
     * Wrapping the lazy arrays keeps showSettingSpinner, setupViews and onActivityResult reading
     * the same instance.
     */
    private fun getCaptureModeOptions() = captureModeArray

    private fun getDenoiseOptions() = denoiseArray

    private fun getPrePlaybackTimeOptions() = prePlaybackTimeArray

    private fun getPushTimeOptions() = pushTimeArray
}
