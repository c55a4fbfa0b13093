/*
 * Runs the account-and-security screen, which has four rows: change password, an "allow cloud
 * decode" switch kept on the server, a fingerprint-login switch kept in preferences, and the login
 * record. onCreate needs a current user, sets the app type (type 1 hides the decode and
 * login-record rows), then binds views and loads state. Decode changes go through
 * loadEncryptPermission and setEncryptPermission, which swap the switch for a spinner until the
 * reply comes. Fingerprint changes start in handleFingerprintSwitch, open other screens through
 * FingerprintActivityLauncher, and come back as FingerAuthEvent codes in onMessageEvent.
 * fingerEnabled, fpSwitchStatus and fingerprintIdentify are shared across these paths.
 */
package com.mm.android.usermodule.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.provider3.ProviderHub;
import app.ui.handler.BaseMessageHandler;
import app.ui.resources.DrawableRes;
import app.ui.resources.IdRes;
import app.ui.resources.LayoutRes;
import app.ui.resources.StringRes;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.account.FingerAuthEvent;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.fingerPrint.FingerprintActivityLauncher;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import java.lang.ref.WeakReference;

public class AccountPasswordActivity extends BaseFragmentActivity implements View.OnClickListener,
        CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;
    private TextView fingerSwitch, decodeSwitch;
    private LinearLayout fingerLayout, allowLcDecodeLayout;
    private ProgressBar decodeProgress;
    private RelativeLayout modifyPasswordLayout;
    private RelativeLayout loginRecordLayout;
    private TextView allowLcDecodeText;

    /**
     * The fingerprint state the user is asking for. It is set before handleFingerprintSwitch runs
     * and read later by saveFingerprintStatus.
     */
    boolean fingerEnabled = false;

    /**
     * Mirrors the last decode permission value the server confirmed.
     */
    private boolean encryptPermission;
    /**
     * The value last written to the "fpSwitchStatus" preference. initData treats only "open" as
     * on.
     */
    private String fpSwitchStatus = "close";

    private UniUserInfo userInfo;
    /**
     * Created in onCreate before initView, because the FROM_FINGER_GUIDE path in initView already
     * posts delayed messages to it.
     */
    private FingerprintHandler handler;
    private FingerprintIdentify fingerprintIdentify;
    boolean isLcUser = false;

    /**
     * On success, the identify screen is opened through the handler after 500 ms. A non-match or a
     * failure opens it at once. A device-locked start is ignored.
     */
    private BaseFingerprint.IdentifyListener fingerprintCallback = new BaseFingerprint.IdentifyListener() {
        public void onSucceed() {
            handler.sendEmptyMessageDelayed(1000, 500L);
        }

        public void onNotMatch(int availableTimes) {
            startFingerprintAuth();
        }

        public void onFailed(boolean authTimesLimited) {
            startFingerprintAuth();
        }

        public void onStartFailedByDeviceLocked() {
        }
    };

    /**
     * Closing needs a confirmation; cancel does nothing. The statistics call and
     * setEncryptPermission(false) share one try block, so an exception in the first also skips the
     * second.
     */
    private void showCloseDecodeDialog() {
        new LCAlertDialog.Builder(AccountPasswordActivity.this).setTitle(StringRes.user_account_safe_determine_the_closure)
                .setCancelButton(StringRes.common_button_cancel, null)
                .setConfirmButton(StringRes.common_button_close, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isCheck) {
                        try {
                            ProviderHub.getStatisticsProvider().onEvent(
                                    AccountPasswordActivity.this, "I05_common_close_cloud_decode", "I05_common_close_cloud_decode");
                            setEncryptPermission(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).create().show(getSupportFragmentManager(), null);
    }

    private void enableFingerprint() {
        fingerEnabled = true;
        handleFingerprintSwitch();
    }

    private void showDecodeSwitch() {
        decodeSwitch.setVisibility(View.VISIBLE);
        decodeProgress.setVisibility(View.GONE);
    }

    /**
     * Success needs both what == 1 and arg1 == 0, and then msg.obj is the Boolean permission. Any
     * other reply is shown as an error tip from arg1, and the switch keeps its previous selection.
     * Replies that arrive while finishing are dropped.
     */
    private void loadEncryptPermission() {
        showProgress();
        ProviderHub.getApiAccountProvider().getEncryptPermisson(new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                showDecodeSwitch();
                if (msg.what == 1 && msg.arg1 == 0) {
                    Boolean isPermission = (Boolean) msg.obj;
                    decodeSwitch.setSelected(isPermission);
                    encryptPermission = isPermission;
                } else {
                    String errorTip = BusinessErrorTip.getErrorTip(msg.arg1, AccountPasswordActivity.this);
                    toast(errorTip);
                }
            }
        });
    }

    private void goToModifyPassword() {
        Intent intent = new Intent(this, UpdatePasswordActivity.class);
        intent.putExtra("password", "123456");
        goToActivity(intent);
    }

    private void saveFingerprintStatus() {
        if (fingerEnabled) {
            fpSwitchStatus = "open";
        } else {
            fpSwitchStatus = "close";
        }
        PreferencesHelper.getInstance(AccountPasswordActivity.this).set("fpSwitchStatus",
                fpSwitchStatus);
        fingerSwitch.setSelected(fingerEnabled);
    }

    /**
     * The local value and the switch change only when the server reports success with a true
     * result. A false result leaves both unchanged without a toast.
     */
    private void setEncryptPermission(final boolean enable) {
        showProgress();
        ProviderHub.getApiAccountProvider().setEncryptPermisson(enable, new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                showDecodeSwitch();
                if (msg.what == 1 && msg.arg1 == 0) {
                    boolean isSuccess = (Boolean) msg.obj;
                    if (isSuccess) {
                        encryptPermission = enable;
                        decodeSwitch.setSelected(encryptPermission);
                    }
                } else {
                    String errorTip = BusinessErrorTip.getErrorTip(msg.arg1, AccountPasswordActivity.this);
                    toast(errorTip);
                }
            }
        });
    }

    /**
     * Hides the switch behind a spinner while a request is pending. showDecodeSwitch reverses this
     * when the reply arrives.
     */
    private void showProgress() {
        decodeSwitch.setVisibility(View.GONE);
        decodeProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the fingerprintIdentify field each call; FP_STOP_AUTH stops the latest instance.
     * Turning on needs both isHardwareEnable() and isRegisteredFingerprint() before
     * startIdentify(5, ...) runs; identify then opens after 200 ms.
     * Turning off only opens the guide, and the stored status changes when FP_FORBIT_FP comes
     * back.
     */
    private void handleFingerprintSwitch() {
        fingerprintIdentify = new FingerprintIdentify(getApplicationContext());
        if (fingerEnabled) {
            if (fingerprintIdentify.isHardwareEnable()) {
                if (!fingerprintIdentify.isRegisteredFingerprint()) {
                    toast(StringRes.user_touch_login_please_turn_on_touch_id_in_system_settings);
                } else {
                    fingerprintIdentify.startIdentify(5, fingerprintCallback);
                    handler.sendEmptyMessageDelayed(1000, 200L);
                }
            } else {
                toast(StringRes.user_fingerprint_not_support_fingerprint);
            }
        } else {
            FingerprintActivityLauncher.openFingerprintGuide(this, "FORBIT_FINGERPRINT");
        }
    }

    /**
     * Third-party users get a disabled password row and decode switch, and no permission request.
     * Other users get a clickable password row, and the permission is loaded unless isLcUser. Must
     * run after initView, which binds these views.
     */
    private void initData() {
        boolean isThirdPartUser = ProviderHub.getUserProvider().isThirdPartUser();
        // Passing a null listener also stops the row from being clickable.
        if (isThirdPartUser) {
            modifyPasswordLayout.setEnabled(false);
            modifyPasswordLayout.setOnClickListener(null);
            decodeSwitch.setEnabled(false);
            allowLcDecodeText.setEnabled(false);
        } else {
            modifyPasswordLayout.setEnabled(true);
            modifyPasswordLayout.setOnClickListener(this);
            if (!isLcUser) {
                loadEncryptPermission();
            }
        }
        // Replaces any instance created earlier, for example by the FROM_FINGER_GUIDE path.
        fingerprintIdentify = new FingerprintIdentify(getApplicationContext());
        int visibility = fingerprintIdentify.isHardwareEnable() ? View.VISIBLE : View.GONE;
        fingerLayout.setVisibility(visibility);

        fingerSwitch.setOnClickListener(this);
        // Reflects the stored status only; the row is hidden when isHardwareEnable() is false.
        fingerSwitch.setSelected(PreferencesHelper.getInstance(this).getString("fpSwitchStatus").equals("open"));
    }

    private void initView() {
        // This runs before any view is found. That works only because the fingerprint path touches
        // the handler and fingerprintIdentify, not the views.
        if (getIntent().getBooleanExtra("FROM_FINGER_GUIDE", false)) {
            enableFingerprint();
        }
        modifyPasswordLayout = (RelativeLayout) findViewById(IdRes.setting_modify_password);

        titleBar = (CommonTitle) findViewById(IdRes.title);
        titleBar.initView(DrawableRes.user_module_title_back, 0, StringRes.user_account_safe_account_and_security);
        titleBar.setOnTitleClickListener(this);
        decodeSwitch = (TextView) findViewById(IdRes.decode_switch);
        allowLcDecodeLayout = (LinearLayout) findViewById(IdRes.setting_allow_lc_decode);
        fingerSwitch = (TextView) findViewById(IdRes.finger_switch);
        decodeProgress = (ProgressBar) findViewById(IdRes.decode_pb);
        allowLcDecodeText = (TextView) findViewById(IdRes.tv_allow_lc_decode);

        loginRecordLayout = (RelativeLayout) findViewById(IdRes.setting_history_login_record);
        fingerLayout = (LinearLayout) findViewById(IdRes.setting_allow_finger_login);

        // isLcUser users never get listeners on the decode switch or the login record, in addition
        // to the rows being hidden.
        if (isLcUser) {
            allowLcDecodeLayout.setVisibility(View.GONE);
            loginRecordLayout.setVisibility(View.GONE);
        } else {
            decodeSwitch.setOnClickListener(this);
            loginRecordLayout.setOnClickListener(this);
        }
    }

    /**
     * Opens the identify screen. It is also called from the delayed handler message and from the
     * listener retries.
     */
    public void startFingerprintAuth() {
        FingerprintActivityLauncher.openFingerprintIdentify(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == IdRes.setting_modify_password) {
            goToModifyPassword();
        } else if (viewId == IdRes.decode_switch) {
            ProviderHub.getStatisticsProvider().onEvent(
                    this, "mine_settings_allow_cloud_decode", "mine_settings_allow_cloud_decode");
            if (decodeSwitch.isSelected()) {
                showCloseDecodeDialog();
            } else {
                setEncryptPermission(true);
            }

        } else if (viewId == IdRes.finger_switch) {
            // The requested state is the opposite of the current selection. The switch itself is
            // not toggled here; it changes later through the event handlers.
            fingerEnabled = !fingerSwitch.isSelected();
            handleFingerprintSwitch();

        } else if (viewId == IdRes.setting_history_login_record) {
            ProviderHub.getAppProvider().openLoginRecord(this);
        }
    }

    @Override
    public void onCommonTitleClick(int which) {
        if (0 == which) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.user_module_activity_setting_modify_password);

        // userInfo is fetched only on a fresh start. After a restore from saved state it stays
        // null and the activity finishes at once.
        if (null == savedInstanceState) {
            userInfo = ProviderHub.getUserProvider().getUserInfo();
        }
        if (null == userInfo) {
            finish();
            return;
        }
        handler = new FingerprintHandler(this);
        // App type 1 sets isLcUser, which initView and initData both read, so it must be set
        // before they run.
        isLcUser = ProviderHub.getAppProvider().getAppType() == 1;
        initView();
        initData();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof FingerAuthEvent) {
            String eventCode = event.getCode();
            if (FingerAuthEvent.FP_STOP_AUTH.equals(eventCode)) {
                // fingerprintIdentify may not exist yet, so the cancel is skipped in that case.
                if (null == fingerprintIdentify) {
                    return;
                }
                fingerprintIdentify.cancelIdentify();
            } else if (FingerAuthEvent.FP_FORBIT_FP.equals(eventCode)) {
                // This comes back after the disable guide, when fingerEnabled is false, so "close"
                // is stored and the switch is deselected.
                saveFingerprintStatus();
                toast(StringRes.user_account_safe_fingerprint_login_close_success);
            } else if (FingerAuthEvent.FP_ACT_PWD_ERROR_DIALOG_CLOSE_BACK.equals(eventCode)) {
                fingerSwitch.setSelected(false);
                // Stores "false" rather than "close". initData still reads it as off, because only
                // "open" counts as on.
                fpSwitchStatus = "false";
                PreferencesHelper.getInstance(this).set("fpSwitchStatus", fpSwitchStatus);
                toast(StringRes.user_account_safe_fingerprint_verify_failed);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Holds the activity through a WeakReference, so delayed messages do not keep a finished
     * activity alive. Every message, whatever its what value, calls startFingerprintAuth if the
     * activity still exists.
     */
    private static class FingerprintHandler extends Handler {

        WeakReference<AccountPasswordActivity> activityRef;

        public FingerprintHandler(AccountPasswordActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AccountPasswordActivity activity = activityRef.get();
            if (activity != null) {
                activity.startFingerprintAuth();
            }
        }
    }
}
