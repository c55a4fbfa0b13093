/*
 * Builds the about screen: onCreate inflates the layout, and setupViews links each row to a
 * bundled web page, another activity or an account provider call, and fills in the version and
 * build-date labels. A debug panel appears at start when initDebugModeView finds the
 * event-collection log switch on, or after five taps on the log icon. Its switch toggles that flag
 * and hides the panel when turning it off. The platform-upgrade row depends on a five-part sync
 * and account condition, which onActivityResult checks again when request 10001 returns.
 */
package com.mm.android.phone.kotlin

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mm.android.FrontlineWatcher.R as AppR
import com.mm.android.base.views.CommonWebViewActivity as WebViewActivity
import com.mm.android.direct.gdmssphone.ViewIds
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.login.LoginModule
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.mobilecommon.utils.UIUtils
import app.util.SettingsPrefs
import app.provider3.ProviderHub
import java.util.Locale
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textResource

class UniAboutActivity : BaseActivity() {

    /**当前的连续点击详情次数 */
    private var clickCount = 0

    /**
     * Country code read from SettingsPrefs near the end of setupViews. Only "CA" and "US" change
     * the registration label.
     */
    private var country = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppR.layout.about)
        // Must come after setContentView, because every findViewById in setupViews targets views
        // from the about layout.
        setupViews()
    }

    private fun setupViews() {
        val titleCenter = findViewById<TextView>(ViewIds.title_center)
        titleCenter.textResource = R.string.help_title_about
        val titleLeft = findViewById<ImageView>(ViewIds.title_left_image)
        titleLeft.onClick { finish() }
        titleLeft.backgroundResource = R.drawable.title_btn_back
        val declare = findViewById<RelativeLayout>(ViewIds.declare)
        declare.onClick {
            // The language is read on each click. "zh" selects the html-zh folder, for example
            // html-zh/help_declare.html, and any other language uses html-en.
            val language = Locale.getDefault().language
            var declarePath = "file:///android_asset/help/html-en/"
            if ("zh" == language) {
                declarePath = "file:///android_asset/help/html-zh/"
            }
            // "URL" and "title_center" are the extras WebViewActivity is given here. The other web
            // rows and openSourceInfo pass the same pair.
            startActivity<WebViewActivity>(
                    "URL" to "${declarePath}help_declare.html",
                    "title_center" to R.string.help_declare
            )
            // Called right after starting the activity so the slide animation applies to this
            // transition.
            overridePendingTransition(AppR.anim.activity_right, AppR.anim.activity_left)
        }

        // 用户体验改进计划
        val improveExperience = findViewById<RelativeLayout>(ViewIds.user_experience)
        // The user-experience row is hidden whenever the OEM module reports a custom version.
        improveExperience.visibility = if (OEMMoudle.instance().isCustomVersion) View.GONE else View.VISIBLE
        improveExperience.onClick {
            startActivity<UniUserExperienceActivity>()
            overridePendingTransition(AppR.anim.activity_right, AppR.anim.activity_left)
        }

        // 用户保护指南
        val userProtectGuide = findViewById<RelativeLayout>(ViewIds.user_protect_guide)
        userProtectGuide.onClick {
            val language = Locale.getDefault().language
            var guidePath = "file:///android_asset/declare/Data_Protection_Guideline.html"
            if ("zh" == language) {
                guidePath = "file:///android_asset/declare/Data_Protection_Guideline_CN.html"
            }
            startActivity<WebViewActivity>(
                    "URL" to guidePath,
                    "title_center" to R.string.user_protect_guide
            )
            overridePendingTransition(AppR.anim.activity_right, AppR.anim.activity_left)
        }

        // 版本号
        val versionCode = findViewById<TextView>(ViewIds.version)
        val packInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
        val preExistStr = getString(R.string.help_version_code)
        // The "openLog" flag in the "dss_config" preferences adds a "V" before the version. With
        // versionName "1.2", the text is the prefix plus "V1.2" when logging is on, and the prefix
        // plus "1.2" when it is off.
        val logIsOpen = getSharedPreferences("dss_config", Context.MODE_PRIVATE).getBoolean("openLog", false)
        val versionStr = if (logIsOpen) {
            preExistStr + "V" + packInfo.versionName
        } else {
            preExistStr + packInfo.versionName
        }
        versionCode.text = versionStr

        // 展示是否是测试环境的View
        val logEntry = findViewById<ImageView>(ViewIds.log_enter)
        logEntry.backgroundResource = R.drawable.about_icon_base_plus
        logEntry.onClick {
            val debugLayout = findViewById<LinearLayout>(ViewIds.debug_container)
            // Taps while the panel is visible only reset the counter, so a five-tap sequence
            // counts only while the panel is hidden.
            if (debugLayout.isShown) {
                clickCount = 0
                return@onClick
            }
            clickCount++
            if (clickCount >= 5) {
                clickCount = 0
                val versionCode = findViewById<TextView>(ViewIds.version)
                val packInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
                // Server type 100 appends "lorreno" and any other type appends "DCloud". With
                // versionName "1.2" and logging on, the text becomes the prefix + "V1.2lechange".
                val flavorValue = if (ProviderHub.getAppProvider().serverType == 100) "lorreno" else "DCloud"
                val preExistStr = getString(R.string.help_version_code)
                val logIsOpen = getSharedPreferences("dss_config", Context.MODE_PRIVATE).getBoolean("openLog", false)
                val versionStr = if (logIsOpen) {
                    // The same rule as the initial label, with the flavor appended. For example,
                    // serverType 100, logging on and versionName "1.2" give the prefix plus
                    // "V1.2lorreno".
                    preExistStr + "V" + packInfo.versionName + flavorValue
                } else {
                    preExistStr + packInfo.versionName + flavorValue
                }
                versionCode.text = versionStr

                val buildDate = findViewById<TextView>(ViewIds.build_date)
                val mainProvider = ProviderHub.getDmssMainProvider()
                // The test-environment suffix is written only when the main account is logged in.
                // Otherwise the label keeps the text set in setupViews.
                if (mainProvider.isMainLoggedIn) {
                    var additionalTestEnvDesc = ""
                    // Each matching server address adds its own tag, so both can appear together
                    // as " P2P Test LC Test".
                    if ("www-testing.p2pcloud.example" == LoginModule.P2P_SERVER_OVERSEAS) {
                        additionalTestEnvDesc += " P2P Test"
                    }
                    if ("app-testing.p2pcloud.example" == OEMMoudle.instance().getTokenSvrAddr()) {
                        additionalTestEnvDesc += " LC Test"
                    }
                    val buildDateStr = getString(R.string.about_build_date) + " 2022.10.14" + additionalTestEnvDesc
                    buildDate.text = buildDateStr
                }
                // Shown after the labels are refreshed, so the panel opens with the extended
                // version text.
                debugLayout.visibility = View.VISIBLE
            }
        }

        // 隐私声明
        val policy = findViewById<RelativeLayout>(ViewIds.privacy_policy)
        policy.onClick {
            // If the local data provider is neither loaded nor in offline mode, the account
            // provider opens the privacy policy. Otherwise the bundled page is used, with the _CN
            // variant for "zh".
            if (!ProviderHub.getDmssLocalDataProvider().isLoaded() && !ProviderHub.getDmssLocalDataProvider().isOfflineMode()) {
                ProviderHub.getApiAccountProvider().goPrivacyPolicy(this)
            } else {
                val language = Locale.getDefault().language
                var guidePath = "file:///android_asset/declare_easyview/DMSS_Privacy_Policy.html"
                if ("zh" == language) {
                    guidePath = "file:///android_asset/declare_easyview/DMSS_Privacy_Policy_CN.html"
                }
                startActivity<WebViewActivity>(
                        "URL" to guidePath,
                        "title_center" to R.string.user_register_privacy_policy
                )
                overridePendingTransition(AppR.anim.activity_right, AppR.anim.activity_left)
            }

        }

        val registe = findViewById<RelativeLayout>(ViewIds.registration_agreement)
        registe.onClick {
            // The registration row always hands off to the account provider rather than loading a
            // local page.
            ProviderHub.getApiAccountProvider().goUserPolicy(this)
        }

        // CCPA 隐私通告
        val ccpa = findViewById<RelativeLayout>(ViewIds.ccpa_privacy_notice)
        ccpa.onClick {
            ProviderHub.getApiAccountProvider().goCCPAPrivacyNotice(this)
        }

        // 开源声明
        val openSource = findViewById<View>(ViewIds.rl_open_source_info)
        openSource.onClick {
            openSourceInfo(this)
        }

        // new fun introduction
        val newFunLayout = findViewById<RelativeLayout>(ViewIds.new_fun_introduction)
        // The new-function row is always hidden on this screen.
        newFunLayout.visibility = View.GONE

        // 调试模式展示区
        initDebugModeView()
        // Set after initDebugModeView without any test suffix. Only the five-tap path adds the
        // suffix.
        val buildDate = findViewById<TextView>(ViewIds.build_date)
        val buildDateStr = getString(R.string.about_build_date) + " 2022.10.14"
        buildDate.text = buildDateStr
        // 国家、地区
        country = SettingsPrefs.getFirstSelectCountry(this)

        // "CA" and "US" label the row as terms and conditions. Every other value, including an
        // empty country, gets the service-policy label.
        if (country == "CA" || country == "US") {
            val registrationPolicyText = findViewById<TextView>(ViewIds.registration_agreement_text)
            registrationPolicyText.textResource = R.string.terms_Conditions
        } else {
            val registrationPolicyText = findViewById<TextView>(ViewIds.registration_agreement_text)
            registrationPolicyText.textResource = R.string.user_register_service_policy
        }

        // When the local data provider is loaded, the registration row and its separator line are
        // both hidden.
        if (("Lite" == "DMSS" || "EasyViewerLite" == "DMSS")
                || ProviderHub.getDmssLocalDataProvider().isLoaded()) {
            // 隐藏注册协议
            registe.visibility = View.GONE
            val registeLine = findViewById<View>(ViewIds.registration_agreement_line)
            registeLine.visibility = View.GONE
        }

        // 平台账号升级
        if (ProviderHub.getDmssLocalDataProvider().isSyncing && ProviderHub.getAppProvider().serverType == 100
                && !TextUtils.isEmpty(ProviderHub.getUserProvider().accountId)
                && !TextUtils.isEmpty(ProviderHub.getUserProvider().accountEmail)
                && !ProviderHub.getDmssLocalDataProvider().isLocalRetained
        ) {
            // Shown only when all five checks pass: syncing, serverType 100, a non-empty account
            // ID and email, and no local retention. A tap starts the upgrade activity with request
            // code 10001.
            val upgradeLayout = findViewById<RelativeLayout>(ViewIds.rl_platform_upgrade_info)
            upgradeLayout.visibility = View.VISIBLE
            upgradeLayout.onClick {
                startActivityForResult(Intent(this, UniUpgradePlatformActivity::class.java), 10001)
                overridePendingTransition(AppR.anim.activity_right, AppR.anim.activity_left)
            }
        }
    }

    /**
     * Makes the panel and the switch image match the event-collection log flag. setupViews calls
     * it once, before the five-tap path can open the panel.
     */
    fun initDebugModeView() {
        val isDebugMode = ProviderHub.getEventCollectionProvider().isLogSwitchOn()
        // 是否显示调试区域
        val llDebug = findViewById<LinearLayout>(ViewIds.debug_container)
        llDebug.visibility = if (isDebugMode) View.VISIBLE else View.GONE
        // switch
        val switch = findViewById<ImageView>(ViewIds.debug_switch)
        switch.setBackgroundResource(
                if (isDebugMode) R.drawable.common_body_switchon_n else R.drawable.common_body_switchoff_n)
        switch.onClick {
            // Taps that UIUtils.isFastDoubleClick(500) flags are dropped before the flag is read
            // or changed.
            val isFast = UIUtils.isFastDoubleClick(500)
            if (isFast) return@onClick
            // The flag is read again from the provider on each tap, so the toggle follows the
            // stored state rather than a local copy.
            val wasDebugMode = ProviderHub.getEventCollectionProvider().isLogSwitchOn()
            val isOpen = !wasDebugMode
            val eventCollection = ProviderHub.getEventCollectionProvider()
            eventCollection.setLogSwitchOn(isOpen)
            findViewById<ImageView>(ViewIds.debug_switch).setBackgroundResource(
                    if (isOpen) R.drawable.common_body_switchon_n else R.drawable.common_body_switchoff_n)
            // Turning the switch off also hides the panel. Turning it on leaves the panel's
            // visibility unchanged.
            if (wasDebugMode) {
                // 关闭测试即关闭调试区域
                findViewById<LinearLayout>(ViewIds.debug_container).visibility = View.GONE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return for request 10001 re-evaluates the row. A cancel or any other
        // request leaves it as it was.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            // Repeats the five checks from setupViews, and hides the row if any of them no longer
            // holds.
            if (ProviderHub.getDmssLocalDataProvider().isSyncing && ProviderHub.getAppProvider().serverType == 100
                    && !TextUtils.isEmpty(ProviderHub.getUserProvider().accountId)
                    && !TextUtils.isEmpty(ProviderHub.getUserProvider().accountEmail)
                    && !ProviderHub.getDmssLocalDataProvider().isLocalRetained
            ) {
                val upgradeLayout = findViewById<RelativeLayout>(ViewIds.rl_platform_upgrade_info)
                upgradeLayout.visibility = View.VISIBLE
            } else {
                val upgradeLayout = findViewById<RelativeLayout>(ViewIds.rl_platform_upgrade_info)
                upgradeLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Builds an explicit intent with the same "URL" and "title_center" extras. The context is used
     * only for setClass, while the start and the animation run on this activity.
     */
    fun openSourceInfo(context: Context) {
        val intent = Intent()
        intent.putExtra("title_center", R.string.open_source_info)
        intent.putExtra("URL", "file:///android_asset/declare/opensource.htm")
        intent.setClass(context, WebViewActivity::class.java)
        startActivity(intent)
        overridePendingTransition(AppR.anim.activity_right, AppR.anim.activity_left)
    }
}
