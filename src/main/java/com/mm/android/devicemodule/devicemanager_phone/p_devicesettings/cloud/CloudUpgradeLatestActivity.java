/*
 * Shows a device's current firmware version and a fixed already-latest message. initLayout sets
 * the layout, initView binds the title bar and the two text fields, and initData fills them from
 * the "currentVersion" intent extra, so the fields must be bound before initData runs. The back
 * image finishes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class CloudUpgradeLatestActivity extends BaseMvpActivity implements View.OnClickListener {
    private TextView currentVersion;
    private TextView upgradeDescription;

    /**
     * Follows the same rules as CloudUpgradeActivity.formatVersion. For example,
     * "v2.800.0000000.3.r.1234" becomes "V2.800.R.1234". Fewer than four parts, or no V in the
     * first part, gives back the uppercased input, and null or empty comes back unchanged.
     */
    public String formatVersion(String version) {
        if (version == null || TextUtils.isEmpty(version))
            return version;
        String temp = version.toUpperCase();
        StringBuilder versionBuilder = new StringBuilder();
        String[] vers = temp.split("\\.");
        if (vers.length >= 4) {
            if (vers[0].contains("V")) {
                if (vers[0].length() < 2)
                    return temp;
                String t = vers[0].substring(vers[0].length() - 2, vers[0].length());
                String BT = vers[1];
                String BDT = vers[vers.length - 1];
                String DT = "R";
                if (vers.length >= 2) {
                    DT = vers[vers.length - 2];
                }
                versionBuilder.append(t).append(".").append(BT).append(".").append(DT).append(".").append(BDT);
            } else {
                return temp;
            }
        } else
            versionBuilder.append(temp);
        return versionBuilder.toString();
    }

    @Override
    protected void initView() {
        ImageView leftImage = (ImageView) findViewById(IdRes.title_left_image);
        leftImage.setBackgroundResource(DrawableRes.title_btn_back);
        leftImage.setOnClickListener(this);
        TextView title = (TextView) findViewById(IdRes.title_center);
        title.setText(getString(StringRes.device_settings_cloud_upgrade_title));
        ImageView rightImage = (ImageView) findViewById(IdRes.title_right_image);
        rightImage.setVisibility(View.INVISIBLE);
        currentVersion = (TextView) findViewById(IdRes.current_version);
        upgradeDescription = (TextView) findViewById(IdRes.upgrage_description);
    }

    @Override
    protected void initData() {
        // A missing extra is null, and formatVersion returns it unchanged.
        String version = getIntent().getStringExtra("currentVersion");
        currentVersion.setText(formatVersion(version));
        upgradeDescription.setText(StringRes.device_upgrade_alreay_latest_version);
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_cloud_device_update_latest);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back image is the only view that registers this listener.
        if (id == IdRes.title_left_image) {
            finish();
        }
    }
}
