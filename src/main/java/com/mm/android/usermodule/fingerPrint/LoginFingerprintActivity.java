/*
 * Fingerprint login screen. It shows the current user's avatar and masked account name, checks the
 * device for fingerprint support and starts identification. After that, a delayed handler message
 * opens the fingerprint prompt dialog, whose results come back as FingerAuthEvent codes on the
 * EventBus. Depending on the code, this activity goes to the main or login screen, returns
 * RESULT_OK, opens the guide, or cancels identification. Whether password login is available is
 * read once from the app provider; it decides between logging out to the login screen and simply
 * closing.
 */
package com.mm.android.usermodule.fingerPrint;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.provider3.ProviderHub;
import app.ui.resources.IdRes;
import app.ui.resources.LayoutRes;
import app.ui.resources.StringRes;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.account.FingerAuthEvent;
import com.mm.android.mobilecommon.utils.ImageLoadConfig;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import java.lang.ref.WeakReference;

public class LoginFingerprintActivity extends BaseFragmentActivity implements View.OnClickListener{


    private TextView fingerprintIcon;
    private TextView usePwdButton;
    private FingerprintIdentify fingerprintIdentify;
    private LoginHandler handler;
    private TextView accountText;
    private ImageView headImage;
    private boolean pwdLoginEnabled = false;
    private UniUserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_login_fingerprint);

        // Order matters: the handler must exist before startFingerprintAuth posts to it, and the
        // views must be bound before loadUserInfo writes to them.
        loadAppInfo();
        handler = new LoginHandler(this);
        initView();
        loadUserInfo();

        //开始指纹
        startFingerprintAuth();
    }

    private void loadUserInfo() {
        userInfo = ProviderHub.getUserProvider().getUserInfo();
        if(userInfo != null){
            showUserInfo();
        }
    }

    private void showUserInfo() {
        ImageLoader.getInstance().displayImage(userInfo.getHeadIconUrl(), headImage, ImageLoadConfig.getfHeadImgOptions());
        // Display name precedence is masked phone, then masked email, then Weixin name, then
        // Facebook name, and the label is cleared if all are empty. For example, a user with no
        // phone but an email sees the masked email.
        String showname = "";
        if(!TextUtils.isEmpty(userInfo.getPhone())) {
            showname= StringHelper.getSecretPhone(userInfo.getPhone());
        }else if(!TextUtils.isEmpty(userInfo.getEmail())) {
            showname=StringHelper.getSecretEmail(userInfo.getEmail());
        }else if(!TextUtils.isEmpty(userInfo.getWeixinName())) {
            showname=userInfo.getWeixinName();
        }else if(!TextUtils.isEmpty(userInfo.getFacebookName())) {
            showname=userInfo.getFacebookName();
        }
        accountText.setText(showname);
    }

    private void loadAppInfo() {
        // Password login counts as enabled only when the login mode equals 1.
        pwdLoginEnabled = ProviderHub.getAppProvider().getLoginMode() == 1;
    }

    public void startFingerprintAuth() {
        //在此处判断是否支持指纹
        fingerprintIdentify = new FingerprintIdentify(getApplicationContext());
        if (fingerprintIdentify.isHardwareEnable()) {
            // Missing hardware or no enrolled fingerprint only shows a toast; no identification
            // starts and no dialog is opened.
            if (!fingerprintIdentify.isRegisteredFingerprint()) {
                toast(StringRes.user_touch_login_please_turn_on_touch_id_in_system_settings);
                return;
            }
            if (fingerprintIdentify.isFingerprintEnable()) {
                fingerprintIdentify.startIdentify(5, authCallback);
                // 200ms later, LoginHandler opens the prompt dialog; the handler does not check
                // message id 1000.
                handler.sendEmptyMessageDelayed(1000, 200);
            }
        } else {
            toast(StringRes.user_fingerprint_not_support_fingerprint);
        }

    }

    public void startFingerprintSetup() {
        FingerprintActivityLauncher.openFingerprintIdentify(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.iv_fingerprint) {
            //防误触
            if (UIUtils.isFastDoubleClick()) return;
            // Taps that come too close together return before this point, so identification and
            // the dialog are not started twice.
            startFingerprintAuth();
        } else if (id == IdRes.use_pwd_login) {
            // The password button finishes in both cases; logging out and going to login happen
            // only when password login is enabled.
            if(pwdLoginEnabled){
                ProviderHub.getUserProvider().logout();
                ProviderHub.getAppProvider().goToLogin(this,null);
            }
            finish();
        }
    }


    private com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.IdentifyListener authCallback = new com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.IdentifyListener() {};


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Back is consumed and does nothing, while other keys are reported as unhandled without
     * calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //不响应返回事件
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof FingerAuthEvent) {
            String code = event.getCode();
            // Sent by the guide's open button in the too-many-wrong-attempts case and handled like
            // the password button.
            if (FingerAuthEvent.FP_TO_LOGIN_ACTIVITY.equals(code)) {
                if(pwdLoginEnabled){
                    ProviderHub.getUserProvider().logout();
                    ProviderHub.getAppProvider().goToLogin(this,null);
                }
                finish();
            } else if (FingerAuthEvent.FP_LG_SUCCESS_DIALOG_CLOSE_BACK.equals(code)) {
                //登录成功dialog关闭
                if(pwdLoginEnabled){
                    // With password login enabled, the main screen is opened and this activity
                    // stays; otherwise the result is returned to the caller and the activity
                    // closes.
                    ProviderHub.getAppProvider().goToMain(this, new Bundle());
                }else{
                    setResult(RESULT_OK);
                    finish();
                }
            } else if (FingerAuthEvent.FP_LG_ERROR_DIALOG_CLOSE_BACK.equals(code)) {
                FingerprintActivityLauncher.openFingerprintGuide(this, "UP_TO_MAXIXUM_WRONG_TIMES");
            } else if (FingerAuthEvent.FP_STOP_AUTH.equals(code)) {
                //停止指纹识别
                if(fingerprintIdentify == null) return;
                fingerprintIdentify.cancelIdentify();
            }
        }
    }


    private void initView() {
        fingerprintIcon = (TextView) findViewById(IdRes.iv_fingerprint);
        usePwdButton = (TextView) findViewById(IdRes.use_pwd_login);
        accountText = (TextView) findViewById(IdRes.user_account);
        headImage = (ImageView) findViewById(IdRes.head_img);
        usePwdButton.setOnClickListener(this);
        fingerprintIcon.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // Every finish here, including those triggered by event handling, closes the activity
        // 200ms later through the fingerprint icon's message queue. fingerprintIcon must already
        // be bound, so this relies on initView having run.
        fingerprintIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginFingerprintActivity.super.finish();
            }
        }, 200);
    }

    /**
     * Holds the activity weakly so a queued message does not keep it reachable; if the activity
     * has been collected, the message is dropped.
     */
    private static class LoginHandler extends Handler {
        WeakReference<LoginFingerprintActivity> activityRef;

        public LoginHandler(LoginFingerprintActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginFingerprintActivity activity = activityRef.get();
            if (activity != null) {
                activity.startFingerprintSetup();
            }
        }
    }

}
