/*
 * Shows the outcome of a Wi-Fi check. Once the view exists, it reads a WifiCheckInfo from its
 * arguments and rates delay, upload and download against fixed thresholds. It then fills a status
 * icon, a status text and three value fields. Any value that crosses its threshold is tinted with
 * the warning color and sets the warning status. With no info, every value shows "-" and the
 * status is disconnected. Missing arguments or a missing key also replace this page with the
 * failed page, and the OK button finishes the hosting activity.
 */
package com.mm.android.deviceaddphone.p_wificheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.ids.main.Colors
import app.ids.main.DrawableRes
import app.ids.main.IdRes
import app.ids.main.LayoutRes
import app.ids.main.StringRes

import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.entity.wifi.WifiCheckInfo

import java.math.BigDecimal

class WifiCheckResultFragment : BaseFragment(), View.OnClickListener {

    companion object Factory {

        /**
         * Holds the same string as infoKey, the key that initData reads, so callers can use it
         * when building the bundle passed to create.
         */
        @JvmStatic
        var resultKey = "RESULT_INFO"
            private set

        @JvmStatic
        fun create(args: Bundle): WifiCheckResultFragment {
            return WifiCheckResultFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * These view references are set in initView and stay null until then, which is why bindInfo
     * uses safe calls.
     */
    private var statusIcon: ImageView? = null
    private var statusText: TextView? = null
    private var delayText: TextView? = null
    private var uploadText: TextView? = null
    private var downloadText: TextView? = null

    private val infoKey = "RESULT_INFO"

    // 网络测试相关数值的警戒分界线
    // 连接延时（毫秒）：px = 100ms
    private val delayThreshold = 100
    // 上传速度（bps）：px=3M = 3*1024*1024= 3145728bps
    private val uploadThreshold = 3 * 1024 * 1024
    // 下载速度（bps）：px=0.5M = 1024*512 = 524288b
    private val downloadThreshold = 1024 * 512

    private fun showFailedPage() {

        val fragment = WifiCheckFailedFragment.create()
        val fm = fragmentManager!!
        fm.beginTransaction().run {

            replace(IdRes.content, fragment)
            commitAllowingStateLoss()
        }
    }

    private fun bindInfo(info: WifiCheckInfo?) {
        // 赋值info
        if (info == null) {
            statusIcon?.setImageResource(DrawableRes.wifidetection_icon_notconnect)
            statusText?.setText(StringRes.mine_tools_wifi_check_disconnect)
            delayText?.setText("-")
            uploadText?.setText("-")
            downloadText?.setText("-")
        } else {
            // 赋值
            val delay = info.connSpeed
            // Both speeds are multiplied by 8 before they are compared with the bps thresholds and
            // formatted. For example, an upload value of 393216 gives 3145728, which is not below
            // uploadThreshold.
            val updSpeed = info.upLoadSpeed * 8
            val downSpeed = info.downLoadSpeed * 8

            // 显示测试结果
            if ((delay > delayThreshold || updSpeed < uploadThreshold || downSpeed < downloadThreshold)) {
                // Only the values that cross their thresholds are tinted. A delay of zero or less
                // is tinted here as well, but only when another check has already entered this
                // branch.
                if (delay > delayThreshold || delay <= 0) {
                    delayText?.setTextColor(ContextCompat.getColor(context!!,
                            Colors.color_common_prompt_text_warning))
                }

                if (downSpeed < downloadThreshold) {
                    downloadText?.setTextColor(ContextCompat.getColor(context!!,
                            Colors.color_common_prompt_text_warning))
                }

                if (updSpeed < uploadThreshold) {
                    uploadText?.setTextColor(ContextCompat.getColor(context!!,
                            Colors.color_common_prompt_text_warning))
                }

                statusIcon?.setImageResource(DrawableRes.set_wifidetection_icon_poor)
                statusText?.setText(StringRes.mine_tools_wifi_check_warning)
            } else {
                statusIcon?.setImageResource(DrawableRes.set_wifidetection_icon_good)
                statusText?.setText(StringRes.mine_tools_wifi_check_good)
            }

            // All three values are shown whichever rating was chosen. Delay is printed as a raw
            // number followed by ms.
            delayText?.setText("${delay}ms")

            uploadText?.setText(formatSpeed(updSpeed.toDouble()))

            downloadText?.setText(formatSpeed(downSpeed.toDouble()))
        }
    }

    private fun initData() {

        if (arguments != null) {
            // A null bundle and a bundle without the key both switch to the failed page. bindInfo
            // below still runs whenever arguments exist; if the key is missing, it receives null.
            if (!arguments!!.containsKey(infoKey)) {
                showFailedPage()
            }
        } else {
            showFailedPage()
        }

        if (arguments != null) {
            bindInfo(arguments!!.get(infoKey) as WifiCheckInfo?)
        }
    }

    private fun initView(view: View) {

        view.findViewById<LinearLayout>(IdRes.btn_ok_ll).setOnClickListener(this)

        statusIcon = view.findViewById<ImageView>(IdRes.iv_pic)
        statusText = view.findViewById<TextView>(IdRes.tv_tip)
        delayText = view.findViewById<TextView>(IdRes.connect_delay)
        uploadText = view.findViewById<TextView>(IdRes.upload)
        downloadText = view.findViewById<TextView>(IdRes.download)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            IdRes.btn_ok_ll -> {
                // 关闭当前页面
                activity?.finish()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutRes.fragment_wifi_check_result, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
    }

    /**
     * Picks the largest power-of-1024 unit that the speed strictly exceeds, rounds half-up to two
     * decimals, then restores a trailing zero. For example, 3145728 divides to 3.0, prints as
     * "3.0" and becomes "3.00Mb/s". 1500 gives 1.46484375 and becomes "1.46Kb/s". Exactly 1024
     * stays in b/s.
     */
    private fun formatSpeed(speed: Double): String {
        var value: Double
        var unit: String

        when {
            speed > 1024 * 1024 * 1024 -> {
                value = speed / 1024 / 1024 / 1024
                unit = "Gb/s"
            }

            speed > 1024 * 1024 -> {
                value = speed / 1024 / 1024
                unit = "Mb/s"
            }

            speed > 1024 -> {
                value = speed / 1024
                unit = "Kb/s"
            }

            else -> {
                value = speed
                unit = "b/s"
            }
        }

        val bigDecimal = BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP)

        value = bigDecimal.toDouble()

        // Only the ".0" case gets a zero added. A rounded 1.50 prints as "1.5" and keeps one
        // decimal.
        return if (value.toString().endsWith(".0")) {
            "$value" + "0$unit"
        } else {
            "$value$unit"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
