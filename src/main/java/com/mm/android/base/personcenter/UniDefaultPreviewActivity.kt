/*
 * Lets the user choose which of five sections the app opens on, either storing the choice
 * immediately or, in save mode, holding it until the save button is tapped. onCreate inflates the
 * layout, wires the title bar and the five option rows to this activity's onClick, then
 * showModeLayout highlights the current choice. selectMode is the single path that updates the
 * highlight and either calls setLocalVersion or records the pending value in selectedMode. In save
 * mode a one-time tip popup is shown under the title's left button and dismissed after five
 * seconds, through callbacks that onDestroy cancels.
 */
package com.mm.android.base.personcenter

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.provider3.ProviderHub
import com.mm.android.direct.gdmssphone.ViewIds
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils
import com.mm.android.mobilecommon.utils.UIUtils

class UniDefaultPreviewActivity : Activity(), View.OnClickListener {

    // In save mode the choice is only stored when the save button is pressed.
    private var saveMode = false

    /**
     * Null until createTipPopup runs, which happens only on the first save-mode visit, so every
     * use goes through ?. to tolerate null.
     */
    private var tipPopup: PopupWindow? = null
    /**
     * Created on the thread that builds the activity, so both posted runnables run on the UI
     * thread; onDestroy clears its queue.
     */
    private val tipHandler = Handler()
    /**
     * Pending choice in save mode; -2 is the marker for no option tapped yet, and is distinct from
     * every code selectMode writes (-1, 0, 3, 4, 8).
     */
    private var selectedMode = -2
    /**
     * Read from the intent only in save mode; the default -1 matches no branch below and so leaves
     * the earlier selection and tip text unchanged.
     */
    private var devModule = -1
    private fun showModeLayout() {
        // Highlights the row matching the code returned by getLocalLimit; any other code leaves no
        // row highlighted. saveMode is still false at this point, so each selectMode call here
        // takes the direct branch and calls setLocalVersion with the matched code.
        when (ProviderHub.getDmssLocalDataProvider().getLocalLimit()) {
            -1 -> {
                val defaultHomeLayout = findViewById<LinearLayout>(ViewIds.default_home_layout)
                selectMode(defaultHomeLayout)
            }
            0 -> {
                val defaultPreviewLayout = findViewById<LinearLayout>(ViewIds.default_preview_layout)
                selectMode(defaultPreviewLayout)
            }
            3 -> {
                val defaultDoorLayout = findViewById<LinearLayout>(ViewIds.default_door_layout)
                selectMode(defaultDoorLayout)
            }
            4 -> {
                val defaultAlarmLayout = findViewById<LinearLayout>(ViewIds.default_alarm_layout)
                selectMode(defaultAlarmLayout)
            }
            8->{
                val doorAccessLayout = findViewById<LinearLayout>(ViewIds.default_door_access_layout)
                selectMode(doorAccessLayout)
            }
        }
        // Save mode is read only after the initial highlight, so the steps below override the
        // title icons set in setupListeners and the highlight chosen above.
        if (intent != null) {
            saveMode = intent.getBooleanExtra("isSaveMode", false)
            if (saveMode) {
                findViewById<ImageView>(ViewIds.title_left_image).setBackgroundResource(R.drawable.common_title_close)
                findViewById<ImageView>(ViewIds.title_right_image).visibility = View.VISIBLE
                // Picks the option to preselect and the tip wording. 1 selects the door row, 2 and
                // 3 both select the alarm row, 4 door access and 0 preview. Because saveMode is
                // now true, these selectMode calls set selectedMode instead of storing.
                devModule=intent.getIntExtra("devModule",-1)
                when(devModule){
                    1->{
                        // Fills the default_page_tip_str format with three arguments; for device
                        // module 1 these are the door tip string and the door menu label twice.
                        findViewById<TextView>(ViewIds.default_page_tips).text = java.lang.String.format(getString(R.string.default_page_tip_str),getString(R.string.default_page_tip_door),getString(R.string.home_menu_door),getString(R.string.home_menu_door))
                        val defaultDoorLayout = findViewById<LinearLayout>(ViewIds.default_door_layout)
                        selectMode(defaultDoorLayout)
                    }
                    2->{
                        findViewById<TextView>(ViewIds.default_page_tips).text = java.lang.String.format(getString(R.string.default_page_tip_str),getString(R.string.default_page_tip_alarm),getString(R.string.home_menu_alarm),getString(R.string.home_menu_alarm))
                        val defaultAlarmLayout = findViewById<LinearLayout>(ViewIds.default_alarm_layout)
                        selectMode(defaultAlarmLayout)
                    }
                    3->{
                        findViewById<TextView>(ViewIds.default_page_tips).text = java.lang.String.format(getString(R.string.default_page_tip_str),getString(R.string.default_page_tip_alarm),getString(R.string.home_menu_alarm),getString(R.string.home_menu_alarm))
                        val defaultAlarmLayout = findViewById<LinearLayout>(ViewIds.default_alarm_layout)
                        selectMode(defaultAlarmLayout)
                    }
                    4->{
                        findViewById<TextView>(ViewIds.default_page_tips).text = java.lang.String.format(getString(R.string.default_page_tip_str),getString(R.string.default_page_tip_access),getString(R.string.device_type_door_access),getString(R.string.device_type_door_access))
                        val doorAccessLayout = findViewById<LinearLayout>(ViewIds.default_door_access_layout)
                        selectMode(doorAccessLayout)
                    }
                    0->{
                        // Unlike the other cases, the first format argument here is a fixed
                        // literal rather than a string resource.
                        findViewById<TextView>(ViewIds.default_page_tips).text = java.lang.String.format(getString(R.string.default_page_tip_str),"Camera",getString(R.string.fun_preview),getString(R.string.fun_preview))
                        val defaultPreviewLayout = findViewById<LinearLayout>(ViewIds.default_preview_layout)
                        selectMode(defaultPreviewLayout)
                    }
                }
                // The flag is set to true before the popup is shown, so the tip appears at most
                // once even if the activity is closed before the delayed show runs.
                val showTip = DssConfigPreferencesUtils.getInstance(this).isShowDefaultPreviewTip
                if (!showTip) {
                    DssConfigPreferencesUtils.getInstance(this).setDefaultPreviewTipFlag(true)
                    createTipPopup()
                    // Showing is posted 100 ms later instead of running directly in onCreate,
                    // before the activity window is attached. The x offset is the anchor's window
                    // x minus 16 dp in pixels, for example 48 px minus 48 px at density 3 gives 0;
                    // the y offset is 0.
                    tipHandler.postDelayed(Runnable {
                        val anchorLocation = getWindowLocation(findViewById<ImageView>(ViewIds.title_left_image))
                        val x = anchorLocation[0]
                        val y = anchorLocation[1]
                        tipPopup?.showAsDropDown(
                            findViewById<ImageView>(ViewIds.title_left_image),
                            x - UIUtils.dip2px(this@UniDefaultPreviewActivity, 16.0f),
                            0
                        )
                    }, 100)
                    // Both runnables are posted together, so the popup is dismissed about 4.9
                    // seconds after it is shown unless onDestroy removes the callbacks first.
                    tipHandler.postDelayed(Runnable {
                        tipPopup?.dismiss()
                    }, 5000)
                }
            }
        }
    }

    private fun createTipPopup() {
        // Sized to wrap its content, and the inflated view has no parent, so its size comes from
        // the tip layout alone.
        tipPopup = PopupWindow(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val tipView = LayoutInflater.from(this).inflate(com.mm.android.FrontlineWatcher.R.layout.default_tip_pop, null)
        tipPopup?.contentView = tipView
        // A non-null background together with isOutsideTouchable lets a tap outside the popup
        // dismiss it before the five-second timer.
        tipPopup?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tipPopup?.isOutsideTouchable = true
    }

    /**
     * Must run before showModeLayout, which in save mode replaces the left icon with the close
     * icon and makes the right save icon visible; reversing the order would restore the back icon.
     */
    private fun setupListeners() {
        findViewById<ImageView>(ViewIds.title_left_image).setBackgroundResource(R.drawable.title_btn_back)
        findViewById<ImageView>(ViewIds.title_left_image).setOnClickListener(this)
        findViewById<TextView>(ViewIds.title_center).setText(R.string.general_setting_default_preview)
        findViewById<ImageView>(ViewIds.title_right_image).setBackgroundResource(R.drawable.title_save_btn)
        findViewById<ImageView>(ViewIds.title_right_image).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.default_home_layout).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.default_preview_layout).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.default_door_layout).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.default_alarm_layout).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.default_door_access_layout).setOnClickListener(this)
    }

    /**
     * v is non-null in the row branch: a null v gives a null id, which matches only the else
     * branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.mm.android.FrontlineWatcher.R.id.title_left_image -> {
                closeWithAnimation()
            }
            com.mm.android.FrontlineWatcher.R.id.title_right_image -> {
                // Stores whatever selectedMode holds at the time of the tap; -2 means no
                // option was selected in save mode, so the stored value is kept.
                if (selectedMode != -2) ProviderHub.getDmssLocalDataProvider().setLocalVersion(selectedMode)
                // In non-save mode selections were already stored by selectMode, so the save tap
                // only closes the screen.
                closeWithAnimation()
            }
            com.mm.android.FrontlineWatcher.R.id.default_home_layout, com.mm.android.FrontlineWatcher.R.id.default_preview_layout, com.mm.android.FrontlineWatcher.R.id.default_door_layout, com.mm.android.FrontlineWatcher.R.id.default_alarm_layout,com.mm.android.FrontlineWatcher.R.id.default_door_access_layout -> {
                selectMode(v!!)
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.FrontlineWatcher.R.layout.activity_uni_default_preview)
        setupListeners()
        showModeLayout()
    }

    /**
     * Removing every pending callback stops the delayed show and dismiss from running against a
     * destroyed activity; the popup is then dismissed in case it is still on screen.
     */
    override fun onDestroy() {
        tipHandler.removeCallbacksAndMessages(null)
        tipPopup?.dismiss()
        super.onDestroy()
    }

    /**
     * Returns the view's [x, y] position relative to its window, filled in by getLocationInWindow.
     */
    private fun getWindowLocation(view: View): IntArray {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return location
    }

    /**
     * overridePendingTransition is called right after finish so the given enter and exit
     * animations replace the default close transition.
     */
    private fun closeWithAnimation() {
        finish()
        overridePendingTransition(
            com.mm.android.FrontlineWatcher.R.anim.activity_right_back,
            com.mm.android.FrontlineWatcher.R.anim.activity_left_back
        )
    }

    /**
     * Each branch marks exactly one option's label and image views selected and clears the other
     * eight, so exactly one row shows as chosen; an id outside the five rows changes nothing. The
     * stored codes are home -1, preview 0, door 3, alarm 4 and door access 8, the same codes
     * showModeLayout matches.
     */
    private fun selectMode(v: View) {
        when(v.id){
            com.mm.android.FrontlineWatcher.R.id.default_home_layout->{
                findViewById<ImageView>(ViewIds.default_home).setSelected(true)
                findViewById<ImageView>(ViewIds.default_preview).setSelected(false)
                findViewById<ImageView>(ViewIds.default_door).setSelected(false)
                findViewById<ImageView>(ViewIds.default_alarm).setSelected(false)
                findViewById<ImageView>(ViewIds.default_home_img).setSelected(true)
                findViewById<ImageView>(ViewIds.default_preview_img).setSelected(false)
                findViewById<ImageView>(ViewIds.default_door_img).setSelected(false)
                findViewById<ImageView>(ViewIds.default_alarm_img).setSelected(false)
                findViewById<ImageView>(ViewIds.default_door_access).setSelected(false)
                findViewById<ImageView>(ViewIds.default_door_access_img).setSelected(false)
                // Outside save mode the choice takes effect at once through setLocalVersion; in
                // save mode only selectedMode changes, and the save button's handler stores it
                // later.
                if (!saveMode) {
                    ProviderHub.getDmssLocalDataProvider().setLocalVersion(-1)
                }else{
                    selectedMode=-1
                }
            }
            com.mm.android.FrontlineWatcher.R.id.default_preview_layout->{
                findViewById<ImageView>(ViewIds.default_home).setSelected(false)
                findViewById<ImageView>(ViewIds.default_preview).setSelected(true)
                findViewById<ImageView>(ViewIds.default_door).setSelected(false)
                findViewById<ImageView>(ViewIds.default_alarm).setSelected(false)
                findViewById<ImageView>(ViewIds.default_home_img).setSelected(false)
                findViewById<ImageView>(ViewIds.default_preview_img).setSelected(true)
                findViewById<ImageView>(ViewIds.default_door_img).setSelected(false)
                findViewById<ImageView>(ViewIds.default_alarm_img).setSelected(false)
                findViewById<ImageView>(ViewIds.default_door_access).setSelected(false)
                findViewById<ImageView>(ViewIds.default_door_access_img).setSelected(false)
                if (!saveMode) {
                    ProviderHub.getDmssLocalDataProvider().setLocalVersion(0)
                }else{
                    selectedMode=0
                }
            }
            com.mm.android.FrontlineWatcher.R.id.default_door_layout->{
                findViewById<ImageView>(ViewIds.default_home).setSelected(false)
                findViewById<ImageView>(ViewIds.default_preview).setSelected(false)
                findViewById<ImageView>(ViewIds.default_door).setSelected(true)
                findViewById<ImageView>(ViewIds.default_alarm).setSelected(false)
                findViewById<ImageView>(ViewIds.default_home_img).setSelected(false)
                findViewById<ImageView>(ViewIds.default_preview_img).setSelected(false)
                findViewById<ImageView>(ViewIds.default_door_img).setSelected(true)
                findViewById<ImageView>(ViewIds.default_alarm_img).setSelected(false)
                findViewById<ImageView>(ViewIds.default_door_access).setSelected(false)
                findViewById<ImageView>(ViewIds.default_door_access_img).setSelected(false)
                if (!saveMode) {
                    ProviderHub.getDmssLocalDataProvider().setLocalVersion(3)
                }else{
                    selectedMode=3
                }
            }
            com.mm.android.FrontlineWatcher.R.id.default_alarm_layout->{
                findViewById<ImageView>(ViewIds.default_home).setSelected(false)
                findViewById<ImageView>(ViewIds.default_preview).setSelected(false)
                findViewById<ImageView>(ViewIds.default_door).setSelected(false)
                findViewById<ImageView>(ViewIds.default_alarm).setSelected(true)
                findViewById<ImageView>(ViewIds.default_home_img).setSelected(false)
                findViewById<ImageView>(ViewIds.default_preview_img).setSelected(false)
                findViewById<ImageView>(ViewIds.default_door_img).setSelected(false)
                findViewById<ImageView>(ViewIds.default_alarm_img).setSelected(true)
                findViewById<ImageView>(ViewIds.default_door_access).setSelected(false)
                findViewById<ImageView>(ViewIds.default_door_access_img).setSelected(false)
                if (!saveMode){
                    ProviderHub.getDmssLocalDataProvider().setLocalVersion(4)
                }else{
                    selectedMode=4
                }
            }
            com.mm.android.FrontlineWatcher.R.id.default_door_access_layout->{
                findViewById<ImageView>(ViewIds.default_home).setSelected(false)
                findViewById<ImageView>(ViewIds.default_preview).setSelected(false)
                findViewById<ImageView>(ViewIds.default_door).setSelected(false)
                findViewById<ImageView>(ViewIds.default_alarm).setSelected(false)
                findViewById<ImageView>(ViewIds.default_home_img).setSelected(false)
                findViewById<ImageView>(ViewIds.default_preview_img).setSelected(false)
                findViewById<ImageView>(ViewIds.default_door_img).setSelected(false)
                findViewById<ImageView>(ViewIds.default_alarm_img).setSelected(false)
                findViewById<ImageView>(ViewIds.default_door_access).setSelected(true)
                findViewById<ImageView>(ViewIds.default_door_access_img).setSelected(true)
                // For example, tapping the door access row in save mode sets selectedMode to 8,
                // and a later save tap calls setLocalVersion(8).
                if (!saveMode){
                    ProviderHub.getDmssLocalDataProvider().setLocalVersion(8)
                }else{
                    selectedMode=8
                }
            }
        }
    }
}
