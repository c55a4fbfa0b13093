/*
 * Upgrade screen whose logic lives in CloudUpgradePresenter. The activity creates the presenter
 * and hands it the launch intent, and the presenter sends versions, description, progress and
 * state back through the IUpgradeView methods. Confirming the upgrade dialog calls startSearch on
 * the presenter, and onDestroy calls stopSearch. showStatus switches between four view states by
 * code, while the other show methods only set text, progress or visibility.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.IUpgradePresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.IUpgradeView;
import com.mm.android.devicemodule.devicemanager_base.presenter.CloudUpgradePresenter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * Passive view for CloudUpgradePresenter.
 */
public class LocalUpgradeActivity<T extends IUpgradePresenter> extends BaseMvpActivity<T> implements View.OnClickListener, IUpgradeView {
    private TextView currentVersion;
    private TextView latestVersion;
    private TextView upgradeDescription;
    private TextView upgradeButton;
    private View     progressPanel;
    private ProgressBar progressBar;
    private TextView progressText;

    @Override
    protected void initView() {
        ImageView leftImage = findViewById(IdRes.title_left_image);
        leftImage.setBackgroundResource(DrawableRes.title_btn_back);
        leftImage.setOnClickListener(this);
        ((TextView) findViewById(IdRes.title_center)).setText(
                getString(StringRes.device_settings_cloud_upgrade_title));
        currentVersion = findViewById(IdRes.current_version);
        latestVersion = findViewById(IdRes.latest_version);
        upgradeDescription = findViewById(IdRes.upgrage_description);
        upgradeButton = findViewById(IdRes.upgrade);
        upgradeButton.setOnClickListener(this);
        progressPanel = findViewById(IdRes.progress_panel);
        progressBar = findViewById(IdRes.progressbar);
        progressText = findViewById(IdRes.progress_text);
    }

    @Override
    protected void initPresenter() {
        // This activity is passed as both constructor arguments. mPresenter must be assigned
        // before initData, onClick and onDestroy use it.
        mPresenter = (T) new CloudUpgradePresenter<>(this, this);
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_local_device_update);
    }

    @Override
    protected void initData() {
        // The presenter reads its data from the intent and reports it back through the show
        // methods.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            finish();
        } else if (id == IdRes.upgrade) {
            // Cancel only dismisses the dialog; confirm calls startSearch on the presenter.
            new CommonAlertDialog.Builder(LocalUpgradeActivity.this)
                    .setMessage(StringRes.device_settings_cloud_upgrade_hints).setNegativeButton(StringRes
                    .common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dlg, int index) {
                    dlg.dismiss();
                }
            })
                    .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dlg, int index) {
                            mPresenter.startSearch();
                        }
                    }).show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the presenter's search when the screen is destroyed.
        mPresenter.stopSearch();
    }

    @Override
    public void showLatestVersion(String version) {
        latestVersion.setText(version);

    }

    @Override
    public void showDescription(String description) {
        upgradeDescription.setText(description);
    }

    @Override
    public void showCurrentVersion(String version) {
        currentVersion.setText(version);
    }

    @Override
    public void showProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void showUpgradeButton(String text, int visibility) {
        // Label and visibility are set together, so the presenter decides both the button text and
        // whether the button shows.
        upgradeButton.setText(text);
        upgradeButton.setVisibility(visibility);
    }

    @Override
    public void showProgressText(String text) {
        progressText.setText(text);
    }

    @Override
    public void showStatus(int status) {
        // 0 is idle, with the button shown and progress hidden. 1 is just started, with the
        // download text and the bar reset to 0. 2 is in progress and keeps the current text and
        // bar. 3 is finished: the button, progress and description are hidden, and the current
        // version field shows getDeviceName(). Any other code changes nothing.
        if (status == 0) {
            upgradeButton.setVisibility(View.VISIBLE);
            progressPanel.setVisibility(View.GONE);
        } else if (status == 1) {
            upgradeButton.setVisibility(View.GONE);
            progressPanel.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(StringRes.device_settings_cloud_upgrade_download));
            progressBar.setProgress(0);
        } else if (status == 2) {
            upgradeButton.setVisibility(View.GONE);
            progressPanel.setVisibility(View.VISIBLE);
        } else if (status == 3) {
            upgradeButton.setVisibility(View.GONE);
            progressPanel.setVisibility(View.GONE);
            upgradeDescription.setVisibility(View.GONE);
            currentVersion.setText(mPresenter.getDeviceName());
        }
    }
}
