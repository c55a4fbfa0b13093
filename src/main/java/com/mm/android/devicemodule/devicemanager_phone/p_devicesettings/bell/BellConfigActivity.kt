/*
 * Shows one bell settings page in a window styled as a bottom sheet. initData reads the mode extra
 * and styles the window. It then picks the about or sound fragment, passes it all the intent
 * extras, and closes the activity when the mode matches neither. Back presses and finish both
 * leave with a slide-to-bottom animation.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ids.alt.AnimIds
import app.ids.alt.DrawableRes
import app.ids.alt.IdRes
import app.ids.alt.LayoutRes
import com.mm.android.mobilecommon.base.BaseFragmentActivity
import com.mm.android.mobilecommon.utils.UIUtils

class BellConfigActivity : BaseFragmentActivity() {
    /**
     * -1 means the extra was absent, and it matches neither modeAbout nor modeSound.
     */
    private var configMode = -1
    private val modeAbout = 0
    private val modeSound = 1

    private var fragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
        configMode = intent.getIntExtra("configMode", -1)
        setWindowStyle(configMode)
        val args = intent.extras
        if (configMode == modeAbout) {
            fragment = BellConfigAboutFragment.newInstance(args)
        }
        if (configMode == modeSound) {
            fragment = BellConfigSoundFragement.newInstance(args)
        }
        // Any mode other than 0 or 1 leaves fragment null, so the activity closes before any
        // transaction is attempted.
        if (fragment == null) {
            finish()
            return
        }
        showFragment()
    }

    fun showFragment() {
        val fragmentManger = supportFragmentManager
        val fragmentTransaction = fragmentManger.beginTransaction()
        // initData calls this only after its null check, so the assertion holds on that path.
        fragmentTransaction.replace(IdRes.content, fragment!!)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commitAllowingStateLoss()

    }

    fun setWindowStyle(configMode: Int) {
        // Every mode except -1 gets the sheet look, including unknown modes that initData then
        // closes.
        if (configMode != -1) {
            window.setBackgroundDrawable(getDrawable(DrawableRes.shape_corner_up_white_15dp))
            window.setGravity(Gravity.BOTTOM)
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Height is 80% of the window height, truncated: a 2000 px window gives a 1600 px
            // sheet.
            params.height = (UIUtils.getWindowHeight(this) * 0.8).toInt()
            window.attributes = params
        } else {
            window.setBackgroundDrawable(null)
        }
    }

}
