/*
 * Menu of diagnostic tools shown in a grid. Each cell is a string tag, and onItemClick maps the
 * tag to a screen. initData builds the list: the Wi-Fi tool comes first, only when a Wi-Fi check
 * config is present, followed by the push and password-reset tools. Password reset either opens a
 * dedicated screen or, after a camera permission check, starts a QR scan. The scan result is sent
 * as a device task and the outcome is shown as a toast. initData reads toolGrid, which initView
 * sets, so initView has to run first.
 */
package com.mm.android.phone.me.checkTool;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.provider.DeviceTaskLauncher;
import app.provider3.ProviderHub;

import com.mm.android.base.adapter.ToolAdapter;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.phone.kotlin.DevicePushAbilityCheck;
import com.mm.buss.commonmodule.device.DeviceOperations;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class CheckToolActivity extends BaseMvpActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Tags in display order. The adapter receives this list, and getItem(position) returns these
     * tags.
     */
    private List<String> toolNames;
    private ToolAdapter toolAdapter;
    private GridView toolGrid;

    /**
     * If camera permission is already held, the scan starts at once. Otherwise an explanation
     * dialog is shown, with the app name read from the manifest meta-data key "app_name". If the
     * package lookup throws, the trace is printed and nothing is shown, so the tap has no visible
     * effect.
     */
    private void requestCameraPermission() {
        if (!HiPermission.checkPermission(this, Manifest.permission.CAMERA)) {
            try {
                ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                String appName = info.metaData.getString("app_name");
                String format = String.format(getString(R.string.permission_camera_tips), appName);
                showPermissionDialog(format);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // The "type" extra "resetPwd" goes to the capture screen. Request code 0x7c ties the
            // result to the branch in onActivityResult.
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("type", "resetPwd");
            startActivityForResult(intent, 0x7c);
        }
    }

    /**
     * The system permission request starts only after the user taps the positive button. Granting
     * launches the same scan, with the same extra and request code as the direct path. Denying
     * shows a long toast. onClose and onFinish do nothing.
     */
    private void showPermissionDialog(String dialogText) {
        new CommonAlertDialog.Builder(this)
                .setMessage(dialogText)
                .setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        HiPermission.create(CheckToolActivity.this)
                                .checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                                    @Override
                                    public void onClose() {
                                    }

                                    @Override
                                    public void onFinish() {
                                    }

                                    @Override
                                    public void onDeny(String permission, int position) {
                                        Toast.makeText(CheckToolActivity.this, R.string.permission_refused_tips, Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onGuarantee(String permission, int position) {
                                        Intent intent = new Intent(CheckToolActivity.this, CaptureActivity.class);
                                        intent.putExtra("type", "resetPwd");
                                        startActivityForResult(intent, 0x7c);
                                    }
                                });
                    }
                }).show();
    }

    @Override
    protected void initData() {
        toolAdapter = new ToolAdapter(this, com.mm.android.FrontlineWatcher.R.layout.check_tool_item);
        toolNames = new ArrayList<>();
        // TextUtils.isEmpty treats null as empty, so the Wi-Fi tool is listed only for a config
        // with at least one character.
        if (!TextUtils.isEmpty(ProviderHub.getUserProvider().getWifiCheckConfig())) {
            toolNames.add("TOOL_WIFI");
        }
        toolNames.add("TOOL_PUSH");
        toolNames.add("TOOL_PWD_RESET");
        toolAdapter.setData(toolNames);
        toolGrid.setAdapter(toolAdapter);
        toolGrid.setOnItemClickListener(this);
    }

    @Override
    protected void initLayout() {
        setContentView(com.mm.android.FrontlineWatcher.R.layout.activity_check_tool);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        ImageView backImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_btn_back);
        backImage.setOnClickListener(this);
        TextView titleTextView = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_center);
        titleTextView.setText(R.string.mobile_common_check_tool);
        toolGrid = (GridView) findViewById(com.mm.android.FrontlineWatcher.R.id.tool_grid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0x7c:
                // A null data intent skips the device task entirely, so no progress dialog is
                // shown.
                if (data != null) {
                    showProgressDialog(R.string.common_msg_wait,false);
                    // The progress dialog stays up until the callback hides it. The task receives
                    // the scanned "result" extra and a fixed tag string.
                    DeviceTaskLauncher.startDeviceTask(new DeviceOperations.ResultCallback() {
                        @Override
                        public void onResult(int errorCode, String message) {
                            hideProgressDialog();
                            // An errorCode of 1 counts as success; any other value counts as
                            // failure. On failure, a non-empty message is appended in parentheses.
                            // For example, "timeout" gives "<failed text>(timeout)". An empty or
                            // null message leaves the suffix blank.
                            if (errorCode == 1) {
                                showToastInfo(R.string.more_reset_request_success, 20000);
                            } else {
                                String suffix = "";
                                if (StringUtils.notNullNorEmpty(message)) {
                                    suffix = "(" + message + ")";
                                }
                                showToastInfo(getString(R.string.more_reset_request_failed) + suffix, Toast.LENGTH_SHORT);
                            }
                        }
                    }, data.getStringExtra("result"), "DMSS");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.mm.android.FrontlineWatcher.R.id.title_left_image:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag is compared with each known value in turn. Only the first three tags can come
        // from the list initData builds.
        if ("TOOL_WIFI".equals(toolAdapter.getItem(position))) {
            Intent intent = new Intent(this, ProviderHub.getDeviceAddProvider().getWifiCheckToolClass());
            goToActivity(intent);
        } else if ("TOOL_PUSH".equals(toolAdapter.getItem(position))) {
            Intent intent = new Intent(this, CheckToolDeviceSelectActivity.class);
            goToActivity(intent);
        } else if ("TOOL_PWD_RESET".equals(toolAdapter.getItem(position))) {
            // Only a logged-in user with app code 100 goes to PwdResetToolActivity. Every other
            // combination falls back to the camera scan.
            if (ProviderHub.getUserProvider().isLoggedIn()
                    && ProviderHub.getAppProvider().getAppCode() == 100) {
                goToActivity(PwdResetToolActivity.class);
            } else {
                requestCameraPermission();
            }
        } else if ("TOOL_PUSH_ABILITY".equals(toolAdapter.getItem(position))) {
            Intent intent = new Intent(this, DevicePushAbilityCheck.class);
            goToActivity(intent);
        } else if ("TOOL_WRITE_LOG".equals(toolAdapter.getItem(position))) {
            Intent intent = new Intent(this, WriteLogToFileActivity.class);
            goToActivity(intent);
        } else if ("TOOL_PUSH_MSG_ADD".endsWith(toolAdapter.getItem(position))) {
            Intent intent = new Intent(this, AnalogMsgInsertActivity.class);
            goToActivity(intent);
        }
    }
}
