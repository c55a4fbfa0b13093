/*
 * Shows the failed-check page. Its try-again button returns to the tip page by popping the back
 * stack instead of adding a new fragment.
 */
package com.mm.android.deviceaddphone.p_wificheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import app.ids.main.IdRes
import app.ids.main.LayoutRes

import com.mm.android.mobilecommon.base.BaseFragment

class WifiCheckFailedFragment : BaseFragment(), View.OnClickListener {

    companion object Factory {

        @JvmStatic
        fun create(): WifiCheckFailedFragment {
            val args = Bundle()
            return WifiCheckFailedFragment().apply {
                arguments = args
            }
        }

    }

    private fun initView(view: View) {

        view.findViewById<LinearLayout>(IdRes.btn_try_again_ll).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            IdRes.btn_try_again_ll -> {
                WifiCheckTipFragment.create()
                val fm = fragmentManager!!
                // Flag 0 pops every entry above the one named WifiCheckTipFragment.tag but keeps
                // that entry, so the tip page shows again. The pop runs synchronously, and nothing
                // is popped if no entry has that name.
                fm.popBackStackImmediate(WifiCheckTipFragment.tag, 0)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutRes.fragment_wifi_check_failed, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
