/*
 * Shows the tip page of the Wi-Fi check. Its next button checks Wi-Fi again at click time, then
 * either shows a toast asking the user to connect or moves on to the checking page.
 */
package com.mm.android.deviceaddphone.p_wificheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import app.ids.main.IdRes
import app.ids.main.LayoutRes
import app.ids.main.StringRes

import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.utils.NetWorkHelper

class WifiCheckTipFragment : BaseFragment(), View.OnClickListener {

    companion object Factory {

        /**
         * The activity uses this as the back-stack name of the tip transaction, and the failed
         * page uses it to pop back there. Only this class can change it.
         */
        var tag = "WifiCheckTipFragment"
            private set

        @JvmStatic
        fun create(): WifiCheckTipFragment {
            val args = Bundle()
            return WifiCheckTipFragment().apply {
                arguments = args
            }
        }
    }

    private fun initView(view: View) {
        view.findViewById<LinearLayout>(IdRes.btn_next_ll).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            IdRes.btn_next_ll -> {
                if (!NetWorkHelper.isWifiNetworkAvailable(context)) {
                    toast(StringRes.add_device_con_wifi)
                } else {
                    val fragment = WifiCheckingFragment.create()
                    val fragmentManager = fragmentManager!!
                    fragmentManager.beginTransaction().run {

                        replace(IdRes.content, fragment)
                        // Pushing this unnamed entry makes the back stack count 2, so the
                        // activity's back handling pops to the tip page. The failed page's pop by
                        // tag also removes this entry.
                        addToBackStack(null)
                        commitAllowingStateLoss()
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutRes.fragment_wifi_check_tip, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
