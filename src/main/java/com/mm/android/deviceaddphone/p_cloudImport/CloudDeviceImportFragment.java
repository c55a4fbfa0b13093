/*
 * Runs a DDNS login screen for a device. A presenter built in initPresenter supplies the current
 * channel number and a stored account string, and this view maps that channel to a row in a list
 * of service names and back again. hideBusy builds serviceNames, selects the matching spinner row,
 * and fills both the login form and the read-only modify panel. The server row opens a
 * single-choice dialog whose listener writes a new channel to the presenter and refreshes the
 * form. Button clicks are forwarded to presenter calls, while logout clears two saved flags and
 * swaps back to the login form; the presenter reads input and toggles the error tip through the
 * IntentView methods.
 */
package com.mm.android.deviceaddphone.p_cloudImport;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import device.setup.contract.ChannelPresenter;
import device.setup.contract.IntentView;
import app.adddevice.presenter.DdnsPresenter;
import app.ids.main.Colors;
import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;

import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

/**
 * Generic only in its presenter type; initPresenter always assigns a DdnsPresenter cast to T.
 */
public class CloudDeviceImportFragment<T extends ChannelPresenter> extends BaseMvpFragment<T>
        implements IntentView, View.OnClickListener {
    private Spinner deviceSpinner;
    private TextView serviceText;
    private TextView usernameLabel;
    private TextView loginErrorTip;
    private ClearPasswordEditText usernameInput;
    private ClearPasswordEditText passwordInput;
    private TextView findPasswordText;
    private TextView registerText;
    /**
     * Null until hideBusy fills it. It holds two entries when the OEM OS-version flag is "true"
     * and four otherwise, and both the dialog and its listener index into it by row number.
     */
    private String[] serviceNames;
    private CheckBox autoLoginBox;
    private View loginLayout;
    private View modifyLayout;
    private TextView modifyServiceText;
    private TextView modifyUsernameText;
    private Button editPasswordButton;

    /**
     * Turns a dialog row back into a channel number, the inverse of the mapping in
     * showDdnsServerDialog. Row 0 is channel 4, row 1 is channel 1 with two entries but channel 0
     * with four, and rows 2 and 3 are channels 1 and 2. For example, with four entries, picking
     * row 2 sets channel 1, which showDdnsServerDialog maps back to row 2.
     */
    class DdnsServerChoiceListener implements DialogInterface.OnClickListener {
        DdnsServerChoiceListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {
                ((ChannelPresenter) CloudDeviceImportFragment.this.mPresenter).setChannel(4);
            } else if (which == 1) {
                if (CloudDeviceImportFragment.this.serviceNames.length == 2) {
                    ((ChannelPresenter) CloudDeviceImportFragment.this.mPresenter).setChannel(1);
                } else {
                    ((ChannelPresenter) CloudDeviceImportFragment.this.mPresenter).setChannel(0);
                }
            } else if (which == 2) {
                ((ChannelPresenter) CloudDeviceImportFragment.this.mPresenter).setChannel(1);
            } else if (which == 3) {
                ((ChannelPresenter) CloudDeviceImportFragment.this.mPresenter).setChannel(2);
            }
            CloudDeviceImportFragment.this.serviceText.setText(CloudDeviceImportFragment.this.serviceNames[which]);
            // refreshRegisterState reads the channel back from the presenter, so it must run after
            // setChannel above.
            CloudDeviceImportFragment.this.refreshRegisterState();
            dialog.dismiss();
        }
    }

    /**
     * Precondition: serviceNames must already be filled by hideBusy, since the dialog lists it and
     * its length picks the mapping.
     */
    private void showDdnsServerDialog() {
        // maps the current DDNS type to its row in the choice list
        int currentIndex = 0;
        // With two entries, type 1 selects row 1 and every other type row 0. With four entries,
        // type 4 stays on row 0. Types 0, 1 and 2 go to rows 1, 2 and 3, and any other type falls
        // back to row 0.
        if (this.serviceNames.length == 2) {
            currentIndex = this.mPresenter.getChannel() == 1 ? 1 : 0;
        } else if (this.mPresenter.getChannel() != 4) {
            if (this.mPresenter.getChannel() == 0) {
                currentIndex = 1;
            } else if (this.mPresenter.getChannel() == 1) {
                currentIndex = 2;
            } else if (this.mPresenter.getChannel() == 2) {
                currentIndex = 3;
            } else {
                currentIndex = 0;
            }
        }
        // Choosing a row both applies it and dismisses the dialog through the listener, so there
        // is no confirm button.
        new AlertDialog.Builder(getActivity()).setTitle(StringRes.ddns_device).setSingleChoiceItems(this.serviceNames, currentIndex, new DdnsServerChoiceListener()).show();
    }

    public static Fragment newInstance() {
        return new CloudDeviceImportFragment<>();
    }

    /**
     * Channels 0 and 4 use a plain user name: the label changes, the hint is cleared, and the
     * find-password and register links are dimmed to 30% opacity and made unclickable. Any other
     * channel takes an e-mail style account, with both links clickable, fully opaque and
     * recoloured.
     */
    private void refreshRegisterState() {
        int index = this.mPresenter.getChannel();
        if (index == 0 || index == 4) {
            this.usernameLabel.setText(getString(StringRes.ddns_register_username_user));
            this.usernameInput.setHint("");
            this.findPasswordText.setClickable(false);
            this.findPasswordText.setAlpha(0.3f);
            this.registerText.setClickable(false);
            this.registerText.setAlpha(0.3f);
            return;
        }
        this.usernameLabel.setText(getString(StringRes.ddns_register_username));
        this.usernameInput.setHint("xxx@xxx.com");
        this.findPasswordText.setClickable(true);
        this.findPasswordText.setAlpha(1.0f);
        this.findPasswordText.setTextColor(getResources().getColor(Colors.color_common_main_text));
        this.registerText.setClickable(true);
        this.registerText.setAlpha(1.0f);
        this.registerText.setTextColor(getResources().getColor(Colors.color_common_main_text));
    }

    private void showModifyLayout() {
        // Shows the read-only panel in place of the form; the two panels are never visible
        // together.
        this.loginLayout.setVisibility(View.GONE);
        this.modifyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The flag is not read; the form is shown and the modify panel hidden either way.
     */
    private void showLoginLayout(boolean enabled) {
        this.loginLayout.setVisibility(View.VISIBLE);
        this.modifyLayout.setVisibility(View.GONE);
    }

    @Override
    public void showBusy() {
        // Closes the host activity, which ends this screen.
        getActivity().finish();
    }

    @Override
    public void showStatus(int visibility) {
        // Shows or hides the login error tip with the View visibility constant passed in by the
        // caller.
        this.loginErrorTip.setVisibility(visibility);
    }

    @Override
    public boolean isVisible2() {
        return isVisible();
    }

    @Override
    public String getAccount() {
        // Input is trimmed, so leading and trailing spaces never reach the presenter, and an
        // all-space entry comes back empty.
        return this.usernameInput.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return this.passwordInput.getText().toString().trim();
    }

    @Override
    public boolean isEnabled() {
        // Reports the auto-login check box as the enabled flag.
        return this.autoLoginBox.isChecked();
    }

    @Override
    protected void initData() {
        // stopPlay runs before isPlaying is read. Only a true result switches to the modify panel;
        // otherwise the form shown by initView stays.
        this.mPresenter.stopPlay();
        if (this.mPresenter.isPlaying()) {
            showModifyLayout();
        }
    }

    @Override
    protected void initPresenter() {
        // The fragment and its activity are passed in so the presenter can call back through the
        // IntentView methods.
        this.mPresenter = (T) new DdnsPresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View root) {
        ImageView leftimg = (ImageView) root.findViewById(IdRes.title_left_image);
        leftimg.setBackgroundResource(DrawableRes.title_manage_back_btn);
        leftimg.setVisibility(View.VISIBLE);
        leftimg.setOnClickListener(this);
        ((TextView) root.findViewById(IdRes.title_center)).setText(StringRes.ddns_dev_ddns);
        this.serviceText = (TextView) root.findViewById(IdRes.ddns_service_text);
        root.findViewById(IdRes.ddns_server_row).setOnClickListener(this);
        this.loginLayout = root.findViewById(IdRes.login_layout);
        this.usernameInput = (ClearPasswordEditText) root.findViewById(IdRes.ddns_username);
        this.passwordInput = (ClearPasswordEditText) root.findViewById(IdRes.ddns_password);
        this.passwordInput.setNeedEye(true);
        this.loginErrorTip = (TextView) root.findViewById(IdRes.ddns_login_error_tip);
        this.autoLoginBox = (CheckBox) root.findViewById(IdRes.auto_login);
        this.findPasswordText = (TextView) root.findViewById(IdRes.find_password);
        this.findPasswordText.setOnClickListener(this);
        root.findViewById(IdRes.ddns_login).setOnClickListener(this);
        this.registerText = (TextView) root.findViewById(IdRes.ddns_register);
        this.registerText.setOnClickListener(this);
        // The spinner is looked up inside the login panel rather than the whole root.
        this.deviceSpinner = (Spinner) this.loginLayout.findViewById(IdRes.spinner_device);
        this.modifyLayout = root.findViewById(IdRes.modify_layout);
        root.findViewById(IdRes.login_out).setOnClickListener(this);
        this.editPasswordButton = (Button) root.findViewById(IdRes.edit_password);
        this.editPasswordButton.setOnClickListener(this);
        this.usernameLabel = (TextView) root.findViewById(IdRes.ddns_username_text);
        // Runs after setOnClickListener on both links, because setting a listener makes a view
        // clickable again and would undo the unclickable state for channels 0 and 4.
        refreshRegisterState();
        // The form starts visible; initData may later switch to the modify panel.
        showLoginLayout(false);
        this.modifyServiceText = (TextView) root.findViewById(IdRes.modify_ddns_service_text);
        this.modifyUsernameText = (TextView) root.findViewById(IdRes.modify_ddns_username);
    }

    @Override
    public void hideBusy() {
        // The same presenter string fills the account field here and the modify panel's user name
        // at the end.
        this.usernameInput.setText(this.mPresenter.getStreamUrl());
        int position = 0;
        if (OEMMoudle.instance().getIsOSVersion().equals("true")) {
            this.serviceNames = new String[]{getString(StringRes.ddns_p2p), getString(StringRes.ddns_quick)};
        } else {
            this.serviceNames = new String[]{getString(StringRes.ddns_p2p), getString(StringRes.ddns_easy4ip), getString(StringRes.ddns_quick), getString(StringRes.ddns_)};
        }
        ArrayAdapter<String> mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, this.serviceNames);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.deviceSpinner.setAdapter(mAdapter);
        // The two-entry condition reduces to channel == 1, so channel 1 picks row 1 and every
        // other channel row 0. The four-entry branch matches the dialog: channel 0 goes to row 1,
        // 1 to row 2, 2 to row 3, and anything else, including 4, to row 0.
        if (OEMMoudle.instance().getIsOSVersion().equals("true")) {
            if (!(this.mPresenter.getChannel() == 4 || this.mPresenter.getChannel() != 1)) {
                position = 1;
            }
        } else if (this.mPresenter.getChannel() != 4) {
            if (this.mPresenter.getChannel() == 0) {
                position = 1;
            } else if (this.mPresenter.getChannel() == 1) {
                position = 2;
            } else if (this.mPresenter.getChannel() == 2) {
                position = 3;
            } else {
                position = 0;
            }
        }
        this.deviceSpinner.setSelection(position);
        this.serviceText.setText(this.serviceNames[position]);
        // Edit-password is hidden for channels 0 and 4 and never shown again in this class, so
        // once gone it stays gone.
        if (this.mPresenter.getChannel() == 0 || this.mPresenter.getChannel() == 4) {
            this.editPasswordButton.setVisibility(View.GONE);
        }
        this.modifyUsernameText.setText(this.mPresenter.getStreamUrl());
        this.modifyServiceText.setText(this.serviceNames[position]);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.ddns_server_row) {
            showDdnsServerDialog();
        } else if (id == IdRes.title_left_image) {
            getActivity().finish();
        } else if (id == IdRes.find_password) {
            this.mPresenter.pausePlay();
        } else if (id == IdRes.ddns_login) {
            this.mPresenter.startPlay();
        } else if (id == IdRes.ddns_register) {
            this.mPresenter.resetPlay();
        } else if (id == IdRes.login_out) {
            // Both saved flags are cleared with commit, which writes synchronously, before the
            // form is shown. The password is emptied but the account text is kept.
            SharedPreferences.Editor ed = getActivity().getSharedPreferences("dss_config", Context.MODE_PRIVATE).edit();
            ed.putBoolean("ddnsAutoLogin", false);
            ed.putBoolean("ddnsLogined", false);
            ed.commit();
            this.passwordInput.setText("");
            showLoginLayout(true);
        } else if (id == IdRes.edit_password) {
            this.mPresenter.resumePlay();
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // Any exception from startActivity, such as no activity matching the intent, becomes a
        // generic error toast instead of a crash.
        try {
            startActivity(intent);
        } catch (Exception e) {
            showToastInfo(StringRes.common_msg_unknow_error, 0);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.cloud_device_import, container, false);
    }

    @Override
    public void onPause() {
        // Error and focus are cleared before super.onPause, so no error popup or focused field is
        // left when the screen pauses.
        this.usernameInput.setError(null);
        this.usernameInput.clearFocus();
        this.passwordInput.clearFocus();
        super.onPause();
    }
}
