/*
 * Offers a button that opens the system Wi-Fi settings, then checks for Wi-Fi each time the page
 * resumes, which covers the return from settings. When Wi-Fi is available, one transaction puts
 * the tip page in this page's place and records it on the back stack under the tip page's tag.
 */
package com.mm.android.deviceaddphone.p_wificheck

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.ids.main.IdRes
import app.ids.main.R

import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.utils.NetWorkHelper

/**
 * Shown when the check is opened without Wi-Fi. It opens the system Wi-Fi settings, and once the
 * phone is back on Wi-Fi it gives way to the tip page.
 */
class WifiConnectFragment : BaseFragment(), View.OnClickListener {

    companion object Factory {

        @JvmStatic
        fun newInstance(args: Bundle?): WifiConnectFragment {
            return WifiConnectFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wifi_check_connect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn_connect_wifi).setOnClickListener(this)
    }

    /**
     * The check runs on every resume, the first included, so a phone already on Wi-Fi moves
     * straight on to the tip page.
     */
    override fun onResume() {
        super.onResume()
        if (NetWorkHelper.isWifiNetworkAvailable(context)) {
            // Nothing happens while the page has no fragment manager.
            fragmentManager?.beginTransaction()?.run {
                replace(IdRes.content, WifiCheckTipFragment.create())
                addToBackStack(WifiCheckTipFragment.tag)
                commitAllowingStateLoss()
            }
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.btn_connect_wifi) {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
    }
}
