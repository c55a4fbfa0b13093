/*
 * Hosts a device list fragment in a dialog-like window. initData turns the intent's source and
 * type strings into data-type and choose-mode ordinals and bundles them with the open channels and
 * the device id. It then sizes the window and shows DeviceShowListFragment with those arguments.
 * onCreate picks the theme by orientation before the content view is set, and back presses and
 * outside touches go through finish so the slide-to-bottom animation runs.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devlist

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ids.alt.AnimIds
import app.ids.alt.DrawableRes
import app.ids.alt.IdRes
import app.ids.alt.LayoutRes
import app.ids.alt.StyleRes
import com.mm.android.mobilecommon.base.BaseFragmentActivity
import com.mm.android.mobilecommon.utils.ConstantHelper
import com.mm.android.mobilecommon.utils.UIUtils

class DeviceListActivity : BaseFragmentActivity() {


    private var listFragment: Fragment? = null
    /**
     * Set only when the source is "limit"; only then does the fragment also receive fromLimit.
     */
    private var limitMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // setTheme runs before setContentView so the chosen dialog theme applies to the
            // inflated layout.
            setTheme(StyleRes.BottomDialogTheme)
        } else {
            setTheme(StyleRes.DeviceListBottomDialogTheme)
        }
        setContentView(LayoutRes.common_fragment_layout)
        setFinishOnTouchOutside(true)
        initData()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(AnimIds.slide_in_bottom, AnimIds.slide_out_bottom)
    }


    fun initData() {


        // With no intent, nothing is shown and the window keeps its theme defaults.
        if (intent == null) {
            return
        }

        // A missing extra defaults to the playdialog ordinal, which selects the bottom sheet
        // layout in setWindowStyle.
        val configMode = intent.getIntExtra("integer_param", ConstantHelper.DeviceListWindowType.playdialog.ordinal)

        var allSelectedChannels = intent.getIntegerArrayListExtra("openChannels")
        val args = Bundle()
        val toActivityType = intent.getStringExtra("source")
        val actionType = intent.getStringExtra("type")
        val deviceId = intent.getIntExtra("deviceId", -1)


        // These defaults keep preview data and multiple choice, so an unknown or missing source or
        // type still yields a usable list. The "limit" source keeps preview and only raises
        // limitMode.
        var react_view_type = ConstantHelper.DeviceListDataType.preview.ordinal
        var choose_mode = ConstantHelper.DeviceListChooseMode.multiple.ordinal

        if ("live" == toActivityType) {
            react_view_type = ConstantHelper.DeviceListDataType.preview.ordinal
        } else if ("door" == toActivityType) {
            react_view_type = ConstantHelper.DeviceListDataType.door.ordinal
        } else if ("access" == toActivityType) {
            react_view_type = ConstantHelper.DeviceListDataType.access.ordinal
        } else if ("alarm" == toActivityType) {
            react_view_type = ConstantHelper.DeviceListDataType.alarm.ordinal
        } else if ("playback" == toActivityType) {
            react_view_type = ConstantHelper.DeviceListDataType.playback.ordinal
        } else if ("playback_only_camera" == toActivityType) {
            react_view_type = ConstantHelper.DeviceListDataType.playback_only_camera.ordinal
        } else if ("limit" == toActivityType) {
            limitMode = true
        }

        // Example: type "singleopen" puts the single ordinal under chooseMode; any other value,
        // null included, leaves multiple.
        if ("singleopen" == actionType) {
            choose_mode = ConstantHelper.DeviceListChooseMode.single.ordinal
        } else if ("multiopen" == actionType) {
            choose_mode = ConstantHelper.DeviceListChooseMode.multiple.ordinal
        }

        // A missing openChannels extra is stored as a null list.
        args.putIntegerArrayList("openChannels", allSelectedChannels)
        args.putInt("data_type", react_view_type)
        args.putInt("chooseMode", choose_mode)
        args.putInt("deviceId", deviceId)
        if(limitMode){
            args.putBoolean("fromLimit", limitMode)
        }
        setWindowStyle(configMode)

        showListFragment(args);
    }


    fun showListFragment(args: Bundle?) {
        listFragment = DeviceShowListFragment.newInstance(args);
        val fragmentManger = supportFragmentManager
        val fragmentTransaction = fragmentManger.beginTransaction()
        fragmentTransaction.replace(IdRes.content, listFragment!!)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commitAllowingStateLoss()
    }


    fun setWindowStyle(configMode: Int) {
        if (configMode == ConstantHelper.DeviceListWindowType.playdialog.ordinal) {
            window.setGravity(Gravity.BOTTOM)
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            //竖屏
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The portrait sheet is 70% of the window height, truncated, so 2000 px gives 1400
                // px, with rounded top corners.
                params.height = (UIUtils.getWindowHeight(this) * 0.7).toInt()
                window.setBackgroundDrawable(getDrawable(DrawableRes.shape_corner_up_white_15dp))
            }
            //横屏
            else {
                // Landscape fills the full height and keeps the theme's background.
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            window.attributes = params
        } else {
            window.setBackgroundDrawable(null)
        }
    }

}
