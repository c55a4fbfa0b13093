/*
 * Drives a settings screen for password protection and an auth mode, acting as the view of a
 * presenter. The presenter supplies the stored password, the protection flag, the AES flag and the
 * auth mode, and receives protection changes through setChannel. Clicks open other screens for a
 * result under request codes 140 (password confirm), 142 (password dialog), 124 (capture screen
 * for a reset) and 213 (auth mode picker). onActivityResult turns each reply back into view and
 * presenter updates. The same 101/102/103 operation codes can also arrive as an event bus message,
 * which is handled like a 142 result.
 */
package com.mm.android.phone.more;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.contract.ChannelPasswordPresenter;
import app.contract.DeviceView;
import app.events.IntentEvent;
import app.presenter.PasswordSettingPresenter;
import app.provider.DeviceTaskLauncher;
import app.util.AppUtils;

import com.mm.android.base.views.PwdDialogActivity;
import com.mm.android.base.views.TableItem;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.buss.commonmodule.device.DeviceOperations;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every method here reads and writes the separate presenter field, which initPresenter fills with
 * a PasswordSettingPresenter, rather than anything typed by T.
 */
@Deprecated
public class PasswordSettingActivity<T extends ChannelPasswordPresenter> extends BaseMvpActivity<T> implements DeviceView, View.OnClickListener {
    private TableItem enableLayout;
    private TableItem modifyLayout;
    private ImageView arrow;
    protected ChannelPasswordPresenter presenter;
    /**
     * 0 means protection off and any other value means on; initData loads it from
     * presenter.getChannelCount and updateProtectSwitch sends it back through setChannel.
     */
    private int passwordProtection = 0;
    /**
     * Null means no password is on record, so toggling protection goes to the confirm screen
     * instead of the password dialog.
     */
    private String password;
    private boolean aesEnabled = false;
    private ImageView protectSwitch;
    private View modifyPasswdView;
    private View modifyPasswdLine;
    private TextView authModeText;
    private TextView authModeTip;
    /**
     * 0 shows the safe-mode label with the tip hidden; any other value shows the compatible-mode
     * label with the tip shown.
     */
    private int authMode;
    private LinearLayout authModeLayout;

    // method 101 turns protection on, 102 turns it off, 103 changes the password
    private void startPwdDialog(int operation) {
        // The dialog gets the current password, the AES flag and the operation code, and its reply
        // returns under request 142 with the same "method" extra.
        Intent intent = new Intent();
        intent.putExtra("password", password);
        intent.putExtra("type", 1);
        intent.putExtra("method", operation);
        intent.putExtra("isAes",aesEnabled);
        intent.setClass(this, PwdDialogActivity.class);
        startActivityForResult(intent, 142);
    }

    private void applyProtectMode(int protectMode) {
        presenter.setChannel(protectMode);
    }

    /**
     * Sets the field, the switch's selected state and the visibility of the modify rows, then
     * forwards the value to the presenter, so every caller also triggers setChannel. For example,
     * updateProtectSwitch(0) hides modifyLayout, modifyPasswdView and its divider, then calls
     * setChannel(0).
     */
    private void updateProtectSwitch(int selected) {
        passwordProtection = selected;
        protectSwitch.setSelected(passwordProtection != 0);
        if(passwordProtection == 0){
            enableLayout.setContentBackgroundRes(R.color.color_common_all_list_bg_n);
            modifyLayout.setVisibility(View.GONE);
            modifyPasswdView.setVisibility(View.GONE);
            modifyPasswdLine.setVisibility(View.GONE);
        }else{
            enableLayout.setContentBackgroundRes(R.color.color_common_all_list_bg_n);
            modifyPasswdView.setVisibility(View.VISIBLE);
            modifyPasswdLine.setVisibility(View.VISIBLE);
        }
        applyProtectMode(passwordProtection);
    }

    /**
     * Re-applies the current protection value, which also resends it to the presenter, then reads
     * the auth mode from getStreamType and updates its label and tip.
     */
    protected void refreshAuthMode() {
        updateProtectSwitch(passwordProtection);
        authMode = presenter.getStreamType();
        String authModeTxt = getString(authMode == 0 ? R.string.gx_auth_safe_mode : R.string.gx_auth_compatible_mode);
        authModeText.setText(authModeTxt);
        if(authMode == 0){
            authModeTip.setVisibility(View.GONE);
        }else{
            authModeTip.setVisibility(View.VISIBLE);
        }
    }

    private void finishWithTransition() {
        finish();
        overridePendingTransition(com.mm.android.FrontlineWatcher.R.anim.activity_right_back,
                com.mm.android.FrontlineWatcher.R.anim.activity_left_back);
    }

    /**
     * Its result under 140 decides whether protection becomes 1 or the switch is just redrawn with
     * the old value.
     */
    private void openPasswordConfirm() {
        Intent pwdConfirm = new Intent();
        pwdConfirm.setClass(this, PasswordConfirmActivity.class);
        startActivityForResult(pwdConfirm, 140);
        overridePendingTransition(com.mm.android.FrontlineWatcher.R.anim.activity_right,
                com.mm.android.FrontlineWatcher.R.anim.activity_left);
    }

    /**
     * With no password on record, the confirm screen has to run first. Otherwise the dialog gets
     * 101 when protection is off, to turn it on, and 102 when it is on, to turn it off.
     */
    private void onProtectToggle() {
        if (null == password) {
            openPasswordConfirm();
        } else {
            startPwdDialog(passwordProtection == 0 ? 101 : 102);
        }
    }

    @Override
    protected void initData() {
        // Loads all state from the presenter, then refreshAuthMode writes to the switch and text
        // fields, so the views from initView must already be bound.
        password = presenter.getPassword();
        passwordProtection = presenter.getChannelCount();
        aesEnabled = presenter.isRecording();
        refreshAuthMode();
    }

    @Override
    protected void initLayout() {
        setContentView(com.mm.android.FrontlineWatcher.R.layout.pwd_setting_step1);
    }

    @Override
    protected void initPresenter() {
        // Passes this activity as the view; every later data read and protection change goes
        // through this field.
        presenter = new PasswordSettingPresenter<>(this);
    }

    @Override
    protected void initView() {
        ImageView leftImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_back_btn_s);
        leftImage.setOnClickListener(this);

        ((TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_center)).setText(R.string.push_type_pwd_safe);
        enableLayout = (TableItem) findViewById(com.mm.android.FrontlineWatcher.R.id.pwd_enable_layout);
        findViewById(com.mm.android.FrontlineWatcher.R.id.pwd_enable_layout_line);
        modifyLayout = (TableItem) findViewById(com.mm.android.FrontlineWatcher.R.id.pwd_modify_layout);
        findViewById(com.mm.android.FrontlineWatcher.R.id.pwd_modify_layout_line);
        enableLayout.setTitleText(R.string.local_cfg_pwd_protect);
        modifyLayout.setTitleText(R.string.remote_type_account_pwd_modify);
        enableLayout.setContentBackgroundRes(R.drawable.table_first_item);
        modifyLayout.setContentBackgroundRes(R.drawable.table_last_item);
        enableLayout.setIconVisibility(View.GONE);
        modifyLayout.setIconVisibility(View.GONE);
        enableLayout.setArrowBackgroundRes(R.drawable.common_body_switch);
        // The switch graphic takes the place of the row arrow, so the arrow view is resized to 46
        // by 29 dp with a 12 dp right margin before it is kept as a click target.
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) enableLayout.getArrow().getLayoutParams();
        layoutParam.width = AppUtils.dp2px(getApplicationContext(), 46.0f);
        layoutParam.height = AppUtils.dp2px(getApplicationContext(), 29.0f);
        layoutParam.setMargins(0, 0, AppUtils.dp2px(getApplicationContext(), 12.0f), 0);
        enableLayout.getArrow().setLayoutParams(layoutParam);
        arrow = enableLayout.getArrow();
        arrow.setOnClickListener(this);
        modifyLayout.setOnClickListener(this);
        findViewById(com.mm.android.FrontlineWatcher.R.id.pwd_reset_layout).setOnClickListener(this);
        authModeText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.authoriztion_mode_value);
        authModeLayout = (LinearLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.authoriztion_mode_layout);
        authModeLayout.setOnClickListener(this);
        authModeTip = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.authoriztion_mode_tip);
        protectSwitch = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.protect_passwd_switch);
        protectSwitch.setOnClickListener(this);
        modifyPasswdView = findViewById(com.mm.android.FrontlineWatcher.R.id.modify_passwd_view);
        modifyPasswdLine = findViewById(com.mm.android.FrontlineWatcher.R.id.modify_passwd_view_line);
        modifyPasswdView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Confirm screen result: success forces protection to 1, pushes it to the presenter and
        // reloads every field from the presenter. Any other result only redraws the switch with
        // the old value.
        if (requestCode == 140) {
            if (resultCode == RESULT_OK) {
                passwordProtection = 1;
                updateProtectSwitch(passwordProtection);
                applyProtectMode(passwordProtection);
                // Re-reads the password from the presenter along with the other fields, so the
                // next toggle checks the fresh value.
                initData();
            } else {
                updateProtectSwitch(passwordProtection);
            }
        } else if (requestCode == 142 && resultCode == RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int method = data.getIntExtra("method", 0);
                switch (method) {
                    case 101:
                        updateProtectSwitch(1);
                        break;
                    case 102:
                        updateProtectSwitch(0);
                        break;
                    case 103:
                        openPasswordConfirm();
                }
            }
        } else if (requestCode == 124 && data != null) {
            LogHelper.i("settingopt", "PasswordSettingActivity.onActivityResult, return from CaptureActivity...", null);
            showProgressDialog(R.string.common_msg_wait, false);
            DeviceOperations.ResultCallback resultCallback = new DeviceOperations.ResultCallback() {
                @Override
                public void onResult(int code, String errorMsg) {
                    hideProgressDialog();
                    if (code == 1) {
                        showToastInfo(R.string.more_reset_request_success, 20000);
                    } else {
                        showToastInfo(getString(R.string.more_reset_request_failed)
                                + "(" + errorMsg + ")", 0);
                    }
                }
            };
            DeviceTaskLauncher.startDeviceTask(resultCallback, data.getStringExtra("result"), "DMSS");
        }else if (requestCode == 213 && data != null) {
            authMode = data.getIntExtra("authModeValue", 0);
            String authModeContent = getString(authMode == 0 ? R.string.gx_auth_safe_mode : R.string.gx_auth_compatible_mode);
            authModeText.setText(authModeContent);
            if(authMode == 0){
                authModeTip.setVisibility(View.GONE);
            }else{
                authModeTip.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.mm.android.FrontlineWatcher.R.id.authoriztion_mode_layout:
                // Sends the current mode so the picker can start from it; the choice comes back
                // under request 213.
                Intent intent = new Intent(PasswordSettingActivity.this, ChangeAuthModeActivity.class);
                intent.putExtra("type", "authrizationMode");
                intent.putExtra("auth_mode", authMode);
                startActivityForResult(intent, 213);
                break;
            case com.mm.android.FrontlineWatcher.R.id.title_left_image:
                finishWithTransition();
                break;
            // The switch image and the row arrow both toggle protection through the same path.
            case com.mm.android.FrontlineWatcher.R.id.protect_passwd_switch:
            case com.mm.android.FrontlineWatcher.R.id.device_arrow:
                onProtectToggle();
                break;
            case com.mm.android.FrontlineWatcher.R.id.pwd_modify_layout:
            // Both modify rows open the dialog with 103, which on success leads on to the confirm
            // screen.
            case com.mm.android.FrontlineWatcher.R.id.modify_passwd_view:
                startPwdDialog(103);
                break;
            case com.mm.android.FrontlineWatcher.R.id.pwd_reset_layout:
                // Without camera permission, a dialog explains the need and names the app, taken
                // from the "app_name" manifest meta-data, or left empty if the package lookup
                // fails. Only a granted request then opens the capture screen; with permission
                // already held, it opens directly.
                if (!HiPermission.checkPermission(PasswordSettingActivity.this, Manifest.permission.CAMERA)) {
                    PackageManager packageManager = getPackageManager();
                    ApplicationInfo applicationInfo = null;
                    try {
                        applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    String appName = "";
                    if (null != applicationInfo) {
                        appName = applicationInfo.metaData.getString("app_name");
                    }
                    String message = String.format(getString(R.string.permission_camera_tips), appName);
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
                    builder.setMessage(message);
                    builder.setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            HiPermission.create(PasswordSettingActivity.this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                                @Override
                                public void onClose() {
                                }

                                @Override
                                public void onDeny(String s, int i) {
                                    Toast.makeText(PasswordSettingActivity.this, R.string.permission_refused_tips, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onFinish() {
                                }

                                @Override
                                public void onGuarantee(String s, int i) {
                                    Intent intent = new Intent(PasswordSettingActivity.this, CaptureActivity.class);
                                    intent.putExtra("type", "resetPwd");
                                    startActivityForResult(intent, 124);
                                }
                            });
                        }
                    }).show();
                    // Returns so the direct launch below does not also run while the permission
                    // dialog is still pending.
                    return;
                }
                Intent intent2 = new Intent(this, CaptureActivity.class);
                intent2.putExtra("type", "resetPwd");
                startActivityForResult(intent2, 124);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key uses the same exit animation as the title back button and consumes the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithTransition();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Only IntentEvents with the code "pwd_protection_right" are handled. Their method extra
        // maps the same way as a 142 result, and unknown or missing values (default 0) do nothing.
        if (event instanceof IntentEvent && "pwd_protection_right".equals(event.getCode())) {
            IntentEvent ie = (IntentEvent) event;
            Intent data = ie.getIntent();
            int method = data.getIntExtra("method", 0);
            switch (method) {
                case 101:
                    updateProtectSwitch(1);
                    break;
                case 102:
                    updateProtectSwitch(0);
                    break;
                case 103:
                    openPasswordConfirm();
                    break;
            }
        }
    }
}
