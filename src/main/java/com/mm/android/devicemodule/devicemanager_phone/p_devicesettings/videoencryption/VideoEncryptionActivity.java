/*
 * Shows a device's video encryption switch along with rows to modify the password and to recover a
 * forgotten one, and passes every user action to a VideoEncryptionPresenter. The presenter answers
 * through the SettingsView callbacks. These toggle the switch and its container, open a password
 * dialog, report errors, or start EncryptionPasswordActivity. A single password dialog is created
 * lazily and reused, and a password confirmed in it goes back to the presenter. Only the launch
 * made by saveSettings requests a result; RESULT_OK from it turns the switch on.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.provider3.ProviderHub;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ApPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SettingsView;
import com.mm.android.devicemodule.devicemanager_base.presenter.VideoEncryptionPresenter;
import com.mm.android.devicemodule.devicemanager_base.helper.DevManagerConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.views.VideoEncryDialogFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialogWithTitle;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.StringHelper;

/**
 * T is nominal: initPresenter always creates a VideoEncryptionPresenter and casts it to T without
 * a check.
 */
public class VideoEncryptionActivity<T extends ApPresenter> extends BaseMvpFragmentActivity<T> implements SettingsView, View.OnClickListener, VideoEncryDialogFragment.PasswordInputListener {

    private ImageView titleLeftView;
    private ImageView mapStatubtn;
    private LinearLayout custom_open_layout;
    private LinearLayout custom_modify_layout;
    private LinearLayout custom_forget_layout;
    /**
     * Stays null until clearSettings first runs; after that the same instance is shown again each
     * time.
     */
    private VideoEncryDialogFragment encryDialogFragment;

    @Override
    protected void initPresenter() {
        mPresenter = (T) new VideoEncryptionPresenter(this);
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_video_encryption);
    }

    @Override
    protected void initView() {
        titleLeftView = (ImageView) findViewById(IdRes.title_left_image);
        titleLeftView.setBackgroundResource(DrawableRes.title_btn_back);
        titleLeftView.setOnClickListener(this);

        ImageView titleRight = (ImageView)findViewById(IdRes.title_right_image);
        // INVISIBLE keeps the image's space in the title bar while hiding it.
        titleRight.setVisibility(View.INVISIBLE);
        titleRight.setBackgroundResource(DrawableRes.common_nav_refresh_n);

        TextView titleCenter = (TextView) findViewById(IdRes.title_center);
        titleCenter.setText(StringRes.device_module_custom_video_encryption);

        custom_open_layout = (LinearLayout) findViewById(IdRes.device_custom_video_encryption_container);

        mapStatubtn = (ImageView) findViewById(IdRes.device_custom_video_switch);
        custom_modify_layout = (LinearLayout) findViewById(IdRes.device_custom_video_encryption_modify);
        custom_forget_layout = (LinearLayout) findViewById(IdRes.device_custom_video_encryption_forget);

        mapStatubtn.setOnClickListener(this);
        custom_modify_layout.setOnClickListener(this);
        custom_forget_layout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The presenter reads the launch intent and then drives the initial state through the
        // SettingsView callbacks.
        this.mPresenter.dispatchIntentData(this.getIntent());
    }

    @Override
    public void setSettingsEnabled(boolean enabled) {
        // Only a disable request matters: it clears and closes the dialog if it is showing, and
        // does nothing otherwise.
        if (enabled) {
            return;
        }
        Fragment dialogFragment = encryDialogFragment;
        if (dialogFragment == null || !dialogFragment.isVisible()) {
            return;
        }
        encryDialogFragment.clearPassword();
        encryDialogFragment.dismiss();
    }

    @Override
    public void setSettingsChecked(boolean checked) {
        mapStatubtn.setSelected(checked);
        // The switch's selected state and the container's visibility always change together.
        custom_open_layout.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSettingsMessage(String name) {
    }

    @Override
    public void showSettingsResult(boolean isSuccess, String result) {
        Fragment dialogFragment;
        // Results that arrive after finishing or while the dialog is not visible are dropped.
        if (this.isFinishing()) {
            return;
        }
        dialogFragment = this.encryDialogFragment;
        if (dialogFragment == null || !dialogFragment.isVisible()) {
            return;
        }
        // On success the result string goes on to setApName. On failure the input is cleared, the
        // progress dialog is closed and a wrong-password toast appears.
        if (isSuccess) {
            this.mPresenter.setApName(result);
            return;
        }
        this.encryDialogFragment.clearPassword();
        this.hideProgressDialog();
        this.toast(StringRes.login_psw_error);
    }

    @Override
    public void showSettingsTitle(String title) {
        Fragment dialogFragment;
        if (this.isFinishing()) {
            return;
        }
        dialogFragment = this.encryDialogFragment;
        if (dialogFragment == null) {
            return;
        }
        // As with showSettingsResult, the message shows only while the dialog is visible, and the
        // typed password is cleared first.
        if (!dialogFragment.isVisible()){
            return;
        }
        this.encryDialogFragment.clearPassword();
        this.toast(title);
    }

    @Override
    public void showSettingsBundle(Bundle bundle) {
        // showSettingsBundle and restoreSettings start the same screen without asking for a
        // result, so their outcome never changes the switch.
        Intent intent = new Intent(this, EncryptionPasswordActivity.class);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    @Override
    public void restoreSettings(Bundle bundle) {
        Intent intent = new Intent(this, EncryptionPasswordActivity.class);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    @Override
    public void saveSettings(Bundle bundle) {
        Intent intent = new Intent(this, EncryptionPasswordActivity.class);
        intent.putExtras(bundle);
        // Request code 0 is the one onActivityResult checks.
        this.startActivityForResult(intent, 0);
    }

    @Override
    public void cancel() {
        // Needs encryDialogFragment to have been created by an earlier clearSettings call.
        encryDialogFragment.dismiss();
    }

    @Override
    public void clearSettings() {
        if (this.encryDialogFragment == null) {
            this.encryDialogFragment = new VideoEncryDialogFragment(this);
            // The dialog cannot be cancelled, so it closes only through dismiss calls from this
            // activity.
            this.encryDialogFragment.setCancelable(false);
        }
        // Showing a fragment that is already added would fail, so any of these three states skips
        // the show.
        if (this.encryDialogFragment.isAdded()
                || this.encryDialogFragment.isVisible()
                || this.encryDialogFragment.isRemoving()) {
            return;
        }
        this.encryDialogFragment.show(this.getSupportFragmentManager(), this.encryDialogFragment.getClass().getName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other results leave the switch unchanged.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            this.setSettingsChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == IdRes.device_custom_video_switch) {
            // With the switch on, a tap goes to connectAp. With it off, the risk dialog appears
            // first, and only its confirm button continues.
            if (this.mapStatubtn.isSelected()) {
                this.mPresenter.connectAp();
            } else {
                this.showDisableRiskDialog();
            }
        } else if (id == IdRes.device_custom_video_encryption_modify) {
            this.mPresenter.startApScan();
        } else if (id == IdRes.device_custom_video_encryption_forget) {
            this.showForgetPasswordDialog();
        } else if(id == IdRes.title_left_image) {
            this.finish();
        }
    }

    @Override
    public void onPasswordConfirmed(int id, String password) {
        if (this.encryDialogFragment != null) {
            // The keyboard is hidden before the presenter call, which may end with the dialog
            // being dismissed.
            this.encryDialogFragment.hideSoftInput();
        }
        // App type 101 routes the password to removeAp; every other type uses selectAp.
        if (ProviderHub.getAppProvider().getAppType() == 101) {
            this.mPresenter.removeAp(password);
        } else {
            this.mPresenter.selectAp(password);
        }
    }

    private void showForgetPasswordDialog() {
        UniUserInfo userInfo = ProviderHub.getUserProvider().getUserInfo();
        // With user info present, the masked email fills the message format. Without it, the same
        // string is read with no format argument.
        String msg = userInfo != null ? this.getString(StringRes.custom_send_code_to_mail_tip, StringHelper.getSecretEmail(userInfo.getEmail())) : this.getString(StringRes.custom_send_code_to_mail_tip);
        new CommonAlertDialogWithTitle.Builder(this).setTile(StringRes.custom_modify_video_encryption_passwrd).setMessage(msg).setPositiveButton(StringRes.common_confirm, new CommonAlertDialogWithTitle.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialogWithTitle dialog, int which) {
                // Confirming calls stopApScan; cancelling only closes the dialog.
                VideoEncryptionActivity.this.mPresenter.stopApScan();
            }
        }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialogWithTitle.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialogWithTitle dialog, int which) {
            }
        }).setCancelable(false).show();
    }

    private void showDisableRiskDialog() {
        new CommonAlertDialog.Builder(this).setMessage(StringRes.device_manager_encryption_risk_tip_content).setCancelable(false).setPositiveButton(StringRes.common_button_open, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                // The call passes the SettingPassword type name with a null second argument.
                VideoEncryptionActivity.this.mPresenter.setApCredentials(DevManagerConstantHelper.PasswordType.SettingPassword.name(), null);
            }
        }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
            }
        }).show();
    }
}
