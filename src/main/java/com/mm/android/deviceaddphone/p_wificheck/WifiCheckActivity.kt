/*
 * Hosts the Wi-Fi check screens in the IdRes.content container. onCreate sets up the title bar,
 * then checks connectivity once. If Wi-Fi is available it shows the tip page; otherwise it shows
 * the connect page, which gets the launching intent's extras. Back handling reads the fragment
 * back stack count to choose between popping a page and finishing the activity.
 */
package com.mm.android.deviceaddphone.p_wificheck

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.ids.main.DrawableRes
import app.ids.main.IdRes
import app.ids.main.LayoutRes
import app.ids.main.StringRes

import com.mm.android.mobilecommon.base.BaseFragmentActivity
import com.mm.android.mobilecommon.utils.NetWorkHelper
import com.mm.android.mobilecommon.utils.UIUtils

class WifiCheckActivity : BaseFragmentActivity(), View.OnClickListener {


    private fun checkNetwork() {
        if (NetWorkHelper.isWifiNetworkAvailable(applicationContext)) {
            showTipPage()
        } else {
            showConnectPage()
        }
    }


    private fun showTipPage() {
        // The tip page goes on the back stack under WifiCheckTipFragment.tag, so the failed page
        // can later pop back to this entry. As the first entry, it makes the count 1.
        val fragment = WifiCheckTipFragment.create()
        supportFragmentManager.beginTransaction()
                .replace(IdRes.content, fragment)
                .addToBackStack(WifiCheckTipFragment.tag)
                .commitAllowingStateLoss()
    }

    private fun showConnectPage() {

        // The launching intent's extras are passed on, or null if there are none. This transaction
        // is not on the back stack, so back from the connect page finishes the activity.
        val bundle = if (intent != null) intent.extras else null
        val fragment = WifiConnectFragment.newInstance(bundle)
        supportFragmentManager.beginTransaction()
                .replace(IdRes.content, fragment)
                .commitAllowingStateLoss()
    }

    private fun initData() {
        // 检查网络
        checkNetwork()
    }

    private fun initView() {

        findViewById<ImageView>(IdRes.title_left_image).apply {
            setBackgroundResource(DrawableRes.title_btn_back)
            setOnClickListener(this@WifiCheckActivity)
        }

        findViewById<TextView>(IdRes.title_center).setText(StringRes.mobile_common_wifi_check_tool)

        findViewById<TextView>(IdRes.title_right_text).apply {
            visibility = View.INVISIBLE
        }

    }

    override fun onBackPressed() {
        // 获取当前的fragment
        val frg = UIUtils.getVisibleFragment(this)
        val fm = supportFragmentManager
        val count = fm.backStackEntryCount

        // A page is popped only when a fragment is visible and at least two entries exist. For
        // example, the tip page (1) plus the checking page pushed from it (2) returns to the tip
        // page. With the tip page alone (1) or the connect page (0), the activity finishes.
        if (frg != null && count > 1) {
            super.onBackPressed()
            return
        }

        finish()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            IdRes.title_left_image -> onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_wifi_check)
        // 初始化View
        initView()

        // 初始化数据
        initData()
    }
}
