package com.mm.android.deviceaddphone.p_wificheck

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.ids.main.IdRes
import app.ids.main.R

import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.entity.wifi.WifiCheckInfo

import java.net.InetAddress

/**
 * Runs the check of the phone's Wi-Fi: the delay to the network's gateway and the link's upload
 * and download speeds. The result page then takes this page's place; without a Wi-Fi connection
 * it gets no result and shows the failed page.
 */
class WifiCheckingFragment : BaseFragment() {

    companion object Factory {

        @JvmStatic
        fun create(): WifiCheckingFragment {
            return WifiCheckingFragment().apply {
                arguments = Bundle()
            }
        }

        private const val PING_TIMEOUT_MS = 1000
        private const val BYTES_PER_MBIT = 1024 * 1024 / 8

        /** The check's result, or null when the phone is on no Wi-Fi network. */
        @JvmStatic
        fun measure(context: Context): WifiCheckInfo? {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val info = wifiManager.connectionInfo
            if (!wifiManager.isWifiEnabled || info == null || info.networkId == -1) {
                return null
            }
            // The gateway address is stored little-endian in an int.
            val gateway = wifiManager.dhcpInfo?.gateway ?: 0
            var delay = -1
            if (gateway != 0) {
                val address = InetAddress.getByAddress(byteArrayOf(gateway.toByte(), (gateway shr 8).toByte(),
                        (gateway shr 16).toByte(), (gateway shr 24).toByte()))
                val start = System.currentTimeMillis()
                if (address.isReachable(PING_TIMEOUT_MS)) {
                    delay = (System.currentTimeMillis() - start).toInt()
                }
            }
            var up = info.linkSpeed
            var down = info.linkSpeed
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (info.txLinkSpeedMbps > 0) up = info.txLinkSpeedMbps
                if (info.rxLinkSpeedMbps > 0) down = info.rxLinkSpeedMbps
            }
            return WifiCheckInfo(delay, up.toLong() * BYTES_PER_MBIT, down.toLong() * BYTES_PER_MBIT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wifi_checking, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appContext = requireContext().applicationContext
        val main = Handler(Looper.getMainLooper())
        Thread {
            val info = measure(appContext)
            main.post { showResult(info) }
        }.start()
    }

    private fun showResult(info: WifiCheckInfo?) {
        val fm = fragmentManager ?: return
        val args = Bundle()
        if (info != null) {
            args.putSerializable(WifiCheckResultFragment.resultKey, info)
        }
        // Takes this page's place, so back from the result goes to the tip page.
        fm.beginTransaction()
                .replace(IdRes.content, WifiCheckResultFragment.create(args))
                .commitAllowingStateLoss()
    }
}
