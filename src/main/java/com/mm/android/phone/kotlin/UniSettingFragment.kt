/*
 * Settings screen fragment that wires its menu rows to other activities, shows the selected
 * country's display name and switches between logged-in and login views. onActivityCreated
 * attaches the click handlers and fills in the country name. onResume works out the login state,
 * layout and badge again, then starts a background avatar load. Avatar bitmaps come from a local
 * thumbnail or from ImageUtil's callback, are cropped to a circle and posted to the UI thread.
 * Activity results and event-bus messages feed back into the same refresh helpers.
 */
package com.mm.android.phone.kotlin

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import app.image.ImageUtil
import app.provider.DeviceTaskLauncher
import app.provider3.ProviderHub
import app.util.StoragePaths
import app.util.AppUtils
import app.util.credential.LoginConstants
import app.util.SettingsPrefs
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.mm.android.FrontlineWatcher.R
import com.mm.android.dahua.utility.LogHelper
import com.mm.android.messagemodule.phone.PersonMessageActivity
import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.mobilecommon.utils.BitmapHelper
import com.mm.android.mobilecommon.utils.CommonHelper
import com.mm.android.base.views.SplashCountrySelectActivity
import com.mm.android.phone.account.UserAccountInfoActivity
import com.mm.android.phone.me.checkTool.CheckToolActivity
import com.mm.android.phone.more.PasswordSettingActivity
import com.mm.buss.commonmodule.device.DeviceOperations
import com.nostra13.universalimageloader.core.download.ImageDownloader
import java.io.File
import java.util.Locale
import kotlinx.android.synthetic.main.uni_setting_layout.*
import me.weyye.hipermission.HiPermission
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.textResource
import org.xmlpull.v1.XmlPullParser

/**
 * Implements AvatarCallback so that the ImageUtil.loadAvatar(this, url) call in refreshHeadImage
 * sends its bitmap to onAvatarLoaded.
 */
class UniSettingFragment: BaseFragment(), ImageUtil.AvatarCallback{

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.uni_setting_layout, null)
    }

    /**
     * Listeners and the country label are set here, after the view has been inflated, because the
     * synthetic view properties look up views in that inflated layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupClickListeners()
        updateCountryName()
    }

    private fun setupClickListeners() {
        logining_btn.onClick {
            // Before routing to the login screen, the max-retry value is set to 101 while syncing
            // and to 100 otherwise. The SaaS client info is then registered with the account name,
            // the "phone" type and the app version. ARouter's greenChannel skips route
            // interceptors for this navigation.
            if (ProviderHub.getDmssLocalDataProvider().isSyncing()) {
                ProviderHub.getAppProvider().setMaxRetry(101)
            } else {
                ProviderHub.getAppProvider().setMaxRetry(100)
            }
            ProviderHub.getSaasProvider().setClientInfo(ProviderHub.getAppProvider().getAccountName(), "phone", "", "", "", AppUtils.getVersionName(activity), 1)
            ProviderHub.getAppProvider().putPair(LoginConstants.accessKey, LoginConstants.secretKey)
            val routeBuilder: Postcard = ARouter.getInstance().build("/UserModule/activity/UserLoginActivity")
            routeBuilder.withTransition(R.anim.activity_right, R.anim.activity_left)
            routeBuilder.withInt("from", 0)
            routeBuilder.greenChannel()
            routeBuilder.navigation(this.activity)
        }

        // Tapping the avatar or the name opens the same account-info screen with from = "0".
        logined_icon.onClick {
            goToActivity(Intent(context, UserAccountInfoActivity::class.java)
                    .putExtra("from", "0"))
        }

        logined_name.onClick {
            goToActivity(Intent(context, UserAccountInfoActivity::class.java)
                    .putExtra("from", "0"))
        }

        local_config.onClick {
            goToActivity(Intent(context, UniLocalSettingActivity::class.java))
        }

        general_setting.onClick {
            goToActivity(Intent(context, UniGeneralSettingActivity::class.java))
        }

        sys_msg.onClick {
            goToActivity(Intent(context, PersonMessageActivity::class.java))
        }

        // Request code 125 is matched in onActivityResult, which refreshes the country label only
        // when the picker returns RESULT_OK.
        country_select_change.onClick {
            goToActivityForResult(Intent(context, SplashCountrySelectActivity::class.java).putExtra("type", "Change"), 125)
        }

        pwd_protect.onClick {
            goToActivityForResult(Intent(context, PasswordSettingActivity::class.java), 1)
        }

        // The help destination depends on isMainShown: the Flutter-backed activity class when
        // true, the native help list otherwise.
        help.onClick {
            if (ProviderHub.getDmssMainProvider().isMainShown) {
                goToActivity(Intent(context, ProviderHub.getFlutterFunProvider().getActivityClass()))
            } else {
                goToActivity(Intent(context, UniHelpListActivity::class.java))
            }
        }

        about.onClick {
            goToActivity(Intent(context, UniAboutActivity::class.java))
        }

        more_func.onClick {
            goToActivity(Intent(context, UniMoreFuncActivity::class.java))
        }

        check_tool.onClick {
            goToActivity(Intent(context, CheckToolActivity::class.java))
        }


        // Fragment arguments can deep-link. If general_goto is 1, general settings opens at once.
        // The sys_push flag is read after a 300 ms delay, and isAdded stops the launch if the
        // fragment has been detached by then.
        if (null != arguments) {
            if (1 == arguments!!.getInt("general_goto", -1)) {
                goToActivity(Intent(context, UniGeneralSettingActivity::class.java))
            }

            Handler().postDelayed({
                if (isAdded && arguments!!.getBoolean("sys_push")) {
                    goToActivity(Intent(context, PersonMessageActivity::class.java))
                }
            }, 300)
        }
    }

    /**
     * Maps the stored first-selected country value to a display name. The label is empty when no
     * matching item is found.
     */
    private fun updateCountryName() {
        var country: String = SettingsPrefs.getFirstSelectCountry(context)
        var change_country_name = select_country_name_tv
        change_country_name.setText(findCountryName(country))
    }

    /**
     * Walks the countries XML as pull-parser events. At each <item> start tag it reads the name
     * attribute and the element text, and the first item whose text equals value is resolved by
     * resolveTitle. For example, <item name="A">B</item> with value "B" gives resolveTitle("A",
     * "B"). nextText moves the parser to the end tag before next() continues. Any exception is
     * printed and yields "", and the parser is always closed in finally.
     */
    private fun findCountryName(value: String): String {
        var country: String? = null
        val xmlParser: XmlResourceParser = mContext.getResources().getXml(R.xml.countries)
        try {
            while (XmlPullParser.END_DOCUMENT != xmlParser.getEventType()) {
                if (XmlPullParser.START_TAG == xmlParser.getEventType() && "item" == xmlParser.getName()) {
                    val namet: String? = xmlParser.getAttributeValue(null, "name")
                    val valuet: String? = xmlParser.nextText()
                    if (valuet == value) {
                        country = resolveTitle(namet, valuet)
                        break
                    }
                }
                xmlParser.next()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            xmlParser.close()
        }
        return if (null != country) country else ""
    }


    /**
     * Runs only when a head image URL exists. The default account drawable is shown first, then a
     * worker thread reads the cached thumbnail if storage permission is granted. The thumbnail
     * file is named from the lowercased last-login time plus ".jpg" in the thumb directory.
     */
    private fun refreshHeadImage() {
        val userProvider = ProviderHub.getUserProvider()
        if (!TextUtils.isEmpty(userProvider.getHeadImageUrl())) {
            logined_icon?.setImageResource(com.mm.android.mobilecommon.R.drawable.me_body_account)
            Thread(Runnable {
                if (HiPermission.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    val mPhotoFile: File = File(StoragePaths.getThumbDir(), ProviderHub.getUserProvider().getLastLoginTime().toString().lowercase(Locale.getDefault()) + ".jpg")
                    if (mPhotoFile.exists()) {
                        LogHelper.d("blue", "mPhotoFile exist", null)
                        if (!TextUtils.isEmpty(ImageDownloader.Scheme.FILE.wrap(mPhotoFile.path))) {
                            val image = BitmapHelper.getImage(mPhotoFile.path)
                            if (image != null) {
                                val bm = toCircleBitmap(image)
                                // activity?.runOnUiThread is null-safe, so nothing is posted if
                                // the fragment has lost its activity while the thread was
                                // decoding.
                                activity?.runOnUiThread(Runnable {
                                    logined_icon?.setImageBitmap(bm)
                                })
                            }
                        }
                    } else {
                        ProviderHub.getUserProvider().removeAccount("")
                        LogHelper.d("blue", "mPhotoFile not exist", null)
                    }
                }
                // This step runs whether or not the permission check passed. When photo loading is
                // enabled and the URL starts with "http", a network reload is requested, and its
                // result arrives through onAvatarLoaded.
                var userInfo = ProviderHub.getUserProvider().getUserInfo()
                val headIconUrl = userInfo.getHeadIconUrl()
                LogHelper.d("blue", "handleHeadImg = $headIconUrl", null)
                if (CommonHelper.isLoadPhoto() && headIconUrl.startsWith("http")) {
                    LogHelper.d("blue", "handleHeadImg reload", null)
                    ImageUtil.loadAvatar(this, headIconUrl)
                }
            }).start()
        }
    }

    /**
     * If value equals "title" (case-insensitive), the name attribute is returned as-is. Otherwise
     * the name is treated as a string resource name in this package. An unknown name gets
     * identifier 0, so getString throws, and findCountryName's catch turns that into an empty
     * label.
     */
    private fun resolveTitle(title: String?, value: String?): String? {
        var rst: String? = null
        if (value.equals("title", true)) {
            rst = title
        } else {
            val resources: Resources = mContext.getResources()
            val resid: Int = resources.getIdentifier(title, "string", mContext.getPackageName())
            rst = mContext.getString(resid)
        }
        return rst
    }

    override  fun onResume() {
        super.onResume()

        // Login state is inferred solely from a non-empty head image URL, and the two layouts are
        // shown or hidden as opposites.
        var isLogin = ! TextUtils.isEmpty(ProviderHub.getUserProvider().getHeadImageUrl())
        logined_layout.visibility = if(isLogin) VISIBLE else GONE
        logining_layout.visibility = if(isLogin) GONE else VISIBLE

        var userInfo = ProviderHub.getUserProvider().getUserInfo()
        var nickName = userInfo.getNickName()
        // An empty nickname falls back to the account email, and the name stays blank when logged
        // out.
        if (TextUtils.isEmpty(nickName))
            nickName = userInfo.getEmail()
        logined_name.setText(if(isLogin) nickName else "")

        // When the OEM build needs no cloud account, both layouts are hidden, overriding the
        // choice made just above.
        if(! OEMMoudle.instance().isNeedCloudAccount()) {
            logined_layout.visibility = GONE
            logining_layout.visibility = GONE
        }

        // When isLoaded() is true, the fragment shows its own title bar, hides the login area and
        // gives local_config the plain list background. Otherwise it uses the top-rounded
        // background so the row joins the login area above it.
        if ("DMSS" == "EasyViewerLite" || "DMSS" == "Lite" ||
                ProviderHub.getDmssLocalDataProvider().isLoaded()) {
            title.visibility = VISIBLE
            title_left_image.visibility = GONE
            title_center.textResource = com.mm.android.mobilecommon.R.string.common_setting
            login_area.visibility = GONE
            local_config.backgroundResource = com.mm.android.mobilecommon.R.drawable.cameralist_list_bg_selector
        }else {
            title.visibility = GONE
            login_area.visibility = VISIBLE
            local_config.backgroundResource = R.drawable.cameralist_list_bg_top_radius_selector
        }

        if (OEMMoudle.instance().isCustomVersion()) {
            help_des.text = getString(com.mm.android.mobilecommon.R.string.fun_help)
        }

        refreshHeadImage()

        // The about badge appears only when all five checks hold: syncing, server type 100, a head
        // image URL, an account email, and not isLocalRetained(). onMessageEvent repeats the same
        // test.
        about_red_img.visibility = if(ProviderHub.getDmssLocalDataProvider().isSyncing() && ProviderHub.getAppProvider().getServerType()
                        == 100 &&
                !TextUtils.isEmpty(ProviderHub.getUserProvider().getHeadImageUrl()) &&
                !TextUtils.isEmpty(ProviderHub.getUserProvider().getAccountEmail()) && !ProviderHub.getDmssLocalDataProvider().isLocalRetained()) VISIBLE else GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 124 with any non-null data starts a reset request, whatever the resultCode. Code
        // 125 refreshes the country only on RESULT_OK. Any other code, such as 1 from password
        // settings, is passed only to super.
        if (requestCode == 124 && data != null) {
            handleResetResult(data)
        } else if (requestCode == 125 && resultCode == Activity.RESULT_OK) {
            updateCountryName()
        }
    }

    private fun handleResetResult(data: Intent?) {
        if (data != null) {
            // The progress dialog stays up until the device task calls back. A result of 1 shows
            // the success toast with 20000 as its second argument. Any other result shows the
            // failure text with the error in parentheses, which renders as "(null)" when error is
            // null.
            showProgressDialog(R.layout.common_progressdialog_layout)
            DeviceTaskLauncher.startDeviceTask(object : DeviceOperations.ResultCallback {
                override fun onResult(result: Int, error: String?) {
                    dissmissProgressDialog()
                    if (result == 1) {
                        toast(com.mm.android.mobilecommon.R.string.more_reset_request_success, 20000)
                    } else {
                        toast(getString(com.mm.android.mobilecommon.R.string.more_reset_request_failed) + "(${error})", 0)
                    }
                }
            }, data.getStringExtra("result"), "DMSS")
        }
    }

    override fun onMessageEvent(event: BaseEvent?) {
        super.onMessageEvent(event)
        if (event is DMSSCommonEvent) {
            // A head-image update reloads the avatar, and a platform-update event re-evaluates the
            // about badge with the same conditions used in onResume.
            if (DMSSCommonEvent.USER_HEAD_IMG_UPDATE == event.getCode()) {
                refreshHeadImage()
            } else if (DMSSCommonEvent.UPDATE_PLATFORM_ACTION == event.getCode()) {
                if (ProviderHub.getDmssLocalDataProvider().isSyncing() && ProviderHub.getAppProvider().getServerType()
                        == 100 &&
                        !TextUtils.isEmpty(ProviderHub.getUserProvider().getHeadImageUrl()) &&
                        !TextUtils.isEmpty(ProviderHub.getUserProvider().getAccountEmail()) && !ProviderHub.getDmssLocalDataProvider().isLocalRetained()) {
                    about_red_img.visibility = VISIBLE
                } else {
                    about_red_img.visibility = GONE
                }
            }
        }
    }

    /**
     * Crops the downloaded avatar and sets it on the UI thread, since this callback is reached
     * from the loader rather than from a view event.
     */
    override fun onAvatarLoaded(loadedImage: Bitmap?) {
        var bm: Bitmap = toCircleBitmap(loadedImage!!)
        activity?.runOnUiThread(Runnable {
            logined_icon?.setImageBitmap(bm)
        })
    }

    /**
     * Crops any bitmap to a 400×400 circle. The source is stretched to 400×400 without keeping its
     * aspect ratio. An opaque circle of radius 200, centred at (200, 200), is drawn on a
     * transparent ARGB canvas. SRC_IN then keeps source pixels only where that circle has alpha.
     * For example, the corner pixel (0, 0) lies about 283 px from the centre, which is beyond 200,
     * so it stays transparent.
     */
    fun toCircleBitmap(bitmap: Bitmap): Bitmap {
        var sbmp: Bitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, true)
        var bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        var canvas = Canvas(bmp)
        var paint = Paint(Paint.ANTI_ALIAS_FLAG)
        canvas.drawCircle(200f, 200f, 200f, paint);
        paint.reset()
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
        canvas.drawBitmap(sbmp, 0f, 0f, paint);
        return bmp
    }
}
