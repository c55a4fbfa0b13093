/*
 * Runs an account upgrade. The upgrade button opens a password dialog, and the entered password is
 * turned into a signature and a hash. These are sent with the account email and a country to
 * PlatformRepository.loginPlatform, and a Handler receives the result. On what == 1 the handler
 * registers the push id if there is one, posts login events, shows a toast and finishes with
 * RESULT_OK. Otherwise it resets the button and restores the app provider settings, then either
 * reopens the password dialog with an error for code 3 or shows a failure toast.
 */
package com.mm.android.phone.kotlin

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cloud.buss.task.SendPushIdTask
import com.mm.android.base.devicemain.platform.PlatformRepository
import com.mm.android.direct.gdmssphone.ViewIds
import com.mm.android.messagemodule.common.PushRegistrar
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.dialog.CommonEnterPasswordDialog
import com.mm.android.mobilecommon.entity.user.UniUserInfo
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.mobilecommon.utils.LogUtil
import com.mm.android.mobilecommon.utils.PreferencesHelper
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.utils.TimeUtils
import app.util.AppUtils
import app.provider3.ProviderHub
import app.util.credential.LoginConstants
import org.greenrobot.eventbus.EventBus

class UniUpgradePlatformActivity : BaseActivity(), View.OnClickListener {

    /**
     * Pressed during a request and released on failure, together with upgradeButton's text, to
     * show progress.
     */
    private var bottomContainer: LinearLayout? = null
    private var upgradeButton: TextView? = null
    /**
     * Assigned at the end of onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var model: PlatformRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.FrontlineWatcher.R.layout.upgrade_platform_layout)
        initView()
        initData()
        setUpTitle()
        model = PlatformRepository()
    }

    private fun setUpTitle() {
        val backButton = findViewById<ImageView>(ViewIds.title_left_image)
        backButton?.let {
            it.setBackgroundResource(R.drawable.title_btn_back)
            it.visibility = View.VISIBLE
            it.setOnClickListener(this)
        }
        findViewById<TextView>(ViewIds.title_center)?.apply {
            setText(R.string.upgrade_system)
        }
    }

    private fun initData() {

    }

    private fun initView() {
        // These two fields only drive the progress look; the click listener is registered
        // separately below.
        bottomContainer = findViewById(com.mm.android.FrontlineWatcher.R.id.bottom_container_port)
        upgradeButton = findViewById(com.mm.android.FrontlineWatcher.R.id.start_upgrade_btn)
        // onClick compares against com.mm.android.FrontlineWatcher.R.id values, so
        // ViewIds.start_upgrade_btn must equal that id or the click reaches no branch.
        findViewById<TextView>(ViewIds.start_upgrade_btn).setOnClickListener(this)
    }

    private fun showPasswordDialog() {
        CommonEnterPasswordDialog.Builder(this)
            .setMessage(R.string.user_pwd_login_please_input_password)
            .setPositiveButton(R.string.mobile_common_confirm, object : CommonEnterPasswordDialog.OnClickListener {
                // Unused; the typed text arrives through onEditClick instead.
                override fun onClick(dialog: CommonEnterPasswordDialog, which: Int) {}
                override fun onEditClick(input: String) {
                    LogUtil.d("UniUpgradePlatformActivity", "password:***")
                    upgradeButton?.text = getText(R.string.upgradeing)
                    bottomContainer?.isPressed = true
                    // the account's own country takes precedence over the locally selected one
                    var country = ProviderHub.getDMSSLocalDataProvider().isFirstSelectCountry
                    // TextUtils.isEmpty also treats null as empty, so the locally selected value
                    // stays whenever the account has no country.
                    if (!TextUtils.isEmpty(ProviderHub.getAccountProvider().accountCountry)) {
                        country = ProviderHub.getAccountProvider().accountCountry
                    }
                    var loginName = ProviderHub.getAccountApiProvider().getAccountEmail()
                    upgradePlatform(loginName, input, country)
                }
            }).setNegativeButton(R.string.mobile_common_cancel)
            .setIsEditMode(true)
            .show()
    }

    private fun upgradePlatform(loginName: String, input: String, country: String) {
        // Only the derived signature and hash go to loginPlatform, never the raw password.
        val sign = StringUtils.hmacSHA256Encrypt(loginName, input)
        val pwdMD5 = StringUtils.getAccountPasswd(input)

        LogUtil.d("updatePlatformToDcloud", "user:$loginName" + "--" + "password:***" + "--" + "signature:***")
        // The app provider gets 101 and the LoginConstants pair before the request. The failure
        // branch writes back 100, the device info and the account provider's phone number and head
        // image URL, so the two branches must change together.
        ProviderHub.getAppProvider().setMaxRetry(101)
        val userName = ProviderHub.getAppProvider().accountName
        val version = AppUtils.getVersionName(applicationContext)
        ProviderHub.getSaasProvider().updateDeviceInfo(userName, "phone", "", "", "", version, 1)
        ProviderHub.getAppProvider().putPair(LoginConstants.accessKey, LoginConstants.secretKey)
        val tip = getResources().getString(R.string.upgrade_progress_tip)
        // hideProgressDialogFragment is the first thing handleMessage does, so the dialog closes
        // for both outcomes.
        showProgressDialogFragment(this@UniUpgradePlatformActivity, tip)
        // A Handler built with no Looper binds to the creating thread, here the UI thread where
        // the dialog callback runs, so handleMessage may update views.
        val handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                hideProgressDialogFragment()
                // what == 1 carries a UniUserInfo in obj; any other what is cast to
                // BusinessException, so a differing obj type throws ClassCastException.
                if (msg.what == 1) {
                    val registeID =
                        PushRegistrar.getInstance().getRegisterId(this@UniUpgradePlatformActivity)
                    // Null and empty registration ids skip the push id upload, but login still
                    // succeeds.
                    if (registeID != null && registeID != "") {
                        val moudle = OEMMoudle.instance()
                        SendPushIdTask(
                            moudle.senderID,
                            registeID,
                            ProviderHub.getAppProvider().region,
                            TimeUtils.getTimeOffset(),
                            null
                        ).execute("")
                    }
                    handleLoginSuccess(msg.obj as UniUserInfo)
                    showToast(R.string.upgrade_success)
                    setResult(RESULT_OK)
                    finish()
                    // Returning here keeps the success path out of the failure reset below.
                    return
                }
                bottomContainer?.isPressed = false
                upgradeButton?.text = getText(R.string.upgrade_start)
                val error = msg.obj as BusinessException
                ProviderHub.getAppProvider().setMaxRetry(100)
                ProviderHub.getSaasProvider().updateDeviceInfo(ProviderHub.getAppProvider().accountName, "phone", "", "", "", AppUtils.getVersionName(applicationContext), 1)
                ProviderHub.getAppProvider().putPair(ProviderHub.getAccountProvider().phoneNumber, ProviderHub.getAccountProvider().headImageUrl)
                // For code 3 the retry dialog reuses this country, while the email is read again
                // when the user confirms.
                if (error.errorCode == 3) {
                    showPasswordErrorDialog(loginName, country, resources.getString(R.string.login_psw_error))
                } else {
                    showToast(R.string.upgrade_fail)
                }
            }
        }

        model.loginPlatform(loginName, sign, pwdMD5, country, handler)
    }

    private fun exitWithTransition() {
        finish()
        // Called after finish so that the exit uses these slide animations instead of the default
        // ones.
        overridePendingTransition(
            com.mm.android.FrontlineWatcher.R.anim.activity_right_back,
            com.mm.android.FrontlineWatcher.R.anim.activity_left_back
        )
    }

    override fun onClick(view: View?) {
        val id = view?.id
        // A null view id or any other id falls through the when and does nothing.
        when (id) {
            com.mm.android.FrontlineWatcher.R.id.title_left_image -> exitWithTransition()
            com.mm.android.FrontlineWatcher.R.id.start_upgrade_btn -> showPasswordDialog()
        }
    }

    /**
     * Like showPasswordDialog, but it shows errorMsg and keeps the country it was given instead of
     * choosing it again.
     */
    fun showPasswordErrorDialog(account: String, country: String, errorMsg: String){
        CommonEnterPasswordDialog.Builder(this)
            .setMessage(R.string.user_pwd_login_please_input_password)
            .setPositiveButton(R.string.mobile_common_confirm, object : CommonEnterPasswordDialog.OnClickListener {
                override fun onClick(dialog: CommonEnterPasswordDialog, which: Int) {}
                override fun onEditClick(input: String) {
                    upgradeButton?.text = getText(R.string.upgradeing)
                    bottomContainer?.isPressed = true
                    var loginName1 = ProviderHub.getAccountApiProvider().getAccountEmail()
                    upgradePlatform(loginName1, input, country)
                }
            }).setNegativeButton(R.string.mobile_common_cancel)
            .setIsEditMode(true)
            .setErrorMessage(errorMsg)
            .show()
    }

    /**
     * [登录成功后一些处理]
     *
     * @return void
     */
    private fun handleLoginSuccess(userInfo: UniUserInfo) {
        // The preference is flipped to true on the first success, so isFirstLogin is true only
        // while the stored flag still reads false.
        var isFirstLogin = false
        if (!PreferencesHelper.getInstance(this).getBoolean("first_login")) {
            PreferencesHelper.getInstance(this).set("first_login", true)
            isFirstLogin = true
        }
        var bundle = Bundle()
        bundle.putBoolean("isFirstLogin", isFirstLogin)
        // The user's entryUrl travels in the bundle under "serviceAddressInfo".
        var affilInfo = userInfo.entryUrl
        bundle.putString("serviceAddressInfo", affilInfo)
        // LoginSuccessEvent goes out with a null argument before GoLoginSuccessEvent carries the
        // bundle; subscribers receive them in that order.
        EventBus.getDefault().post(LoginSuccessEvent(null))
        EventBus.getDefault().post(GoLoginSuccessEvent(bundle))
    }
}
