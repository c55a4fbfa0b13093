/*
 * Shows a device's SD card used and free space and offers two actions: re-reading the card state
 * and formatting the card. The device id and the starting space figures come from the intent, and
 * the device object is looked up in DeviceManager by that id. Each action shows a blocking
 * progress dialog and starts a task. The task reports back through this activity's StateListener
 * or FormatListener callback, which closes the dialog and then either refreshes the space labels
 * or shows a toast.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.provider3.ProviderHub;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.core.device.task.sdcard.BasePushHandler;
import app.core.device.task.sdcard.FormatSdCardTask;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.Locale;

public class SDCardStateActivity extends BaseMvpActivity implements View.OnClickListener, BasePushHandler.StateListener, FormatSdCardTask.FormatListener {
    private ImageView backButton;
    private TextView titleText;
    private View saveStateView;
    private TextView usedSpaceText;
    private TextView unuseSpaceText;
    private View formatButton;

    /**
     * Null when no device matches deviceId, including the -1 default used when the extra is
     * missing; in that case formatting is skipped.
     */
    private Device device;
    private int deviceId;
    /**
     * Raw space figures, shown after division by 1024; both default to 0 when absent from the
     * intent.
     */
    private int usedSpace;
    private int unuseSpace;

    private void showFormatConfirm() {
        new CommonAlertDialog.Builder(this)
                .setMessage(StringRes.dev_sdcard_format_confirm)
                .setCancelable(false)
                .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Without a device the confirm does nothing; with one, the progress dialog
                        // stays up until onFormatResult closes it.
                        if (device != null) {
                            showProgressDialog(StringRes.common_msg_wait, false);
                            new FormatSdCardTask(device, SDCardStateActivity.this).execute();
                        }
                    }
                })
                .setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    private void readIntentData() {
        Intent intent = getIntent();
        deviceId = intent.getIntExtra("DeviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        usedSpace = intent.getIntExtra("UsedSpace", 0);
        unuseSpace = intent.getIntExtra("UnuseSpace", 0);
    }

    private void initViews() {
        initTitleBar();
        saveStateView = this.findViewById(IdRes.device_sdcard_save_state);
        usedSpaceText = (TextView) findViewById(IdRes.device_sdcard_used_text);
        unuseSpaceText = (TextView) findViewById(IdRes.device_sdcard_unuse_text);
        formatButton = this.findViewById(IdRes.device_sdcard_format);
        saveStateView.setOnClickListener(this);
        formatButton.setOnClickListener(this);

        refreshSpaceInfo();
    }

    private void initTitleBar() {
        backButton = (ImageView) findViewById(IdRes.title_left_image);
        backButton.setBackgroundResource(DrawableRes.title_manage_back_btn);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(IdRes.title_center);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(StringRes.dev_sdcard_state);
    }

    private void requestSaveState() {
        showProgressDialog(StringRes.common_msg_wait, false);
        // The task reports through onSdCardState, which hides the progress dialog shown above.
        new BasePushHandler(device, this).execute();
    }

    /**
     * Divides each value by 1024 and formats it to two decimals with a dot separator (Locale.US).
     * For example, 1536 becomes "1.50 GB" and 0 becomes "0.00 GB".
     */
    private void refreshSpaceInfo() {
        String usedSpaceStr = String.format(Locale.US, "%.2f", (float) usedSpace / 1024);
        usedSpaceStr += " GB";
        String unuseSpaceStr = String.format(Locale.US, "%.2f", (float) unuseSpace / 1024);
        unuseSpaceStr += " GB";
        usedSpaceText.setText(usedSpaceStr);
        unuseSpaceText.setText(unuseSpaceStr);
    }

    /**
     * get sd card state callback
     *
     * @param errorid
     * @param used
     * @param unuse
     */
    @Override
    public void onSdCardState(int errorid, int used, int unuse) {
        hideProgressDialog();
        // errorid -1 and 0 each show a toast and keep the previous labels; any other value,
        // positive or negative, replaces both figures and redraws them.
        if (errorid == -1) {
            showToastInfo(StringRes.dev_sdcard_get_faile, Toast.LENGTH_SHORT);
        } else if (errorid == 0) {
            showToastInfo(StringRes.dev_sdcard_nocard, Toast.LENGTH_SHORT);
        } else {
            usedSpace = used;
            unuseSpace = unuse;
            refreshSpaceInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the state row, the format row and the back arrow; clicks with any
        // other id are ignored.
        int id = v.getId();
        if (id == IdRes.device_sdcard_save_state) {
            requestSaveState();
        } else if (id == IdRes.device_sdcard_format) {
            showFormatConfirm();
        } else if (id == IdRes.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_module_device_sdcard_state);

        readIntentData();
        initViews();
    }

    @Override
    public void onFormatResult(int errorid) {
        hideProgressDialog();
        // 0 means success; any other code is turned into text by the main provider, with an empty
        // string as the third argument.
        if (errorid != 0) {
            showToastInfo(ProviderHub.getMainProvider().getErrorMessage(this, errorid, ""), Toast.LENGTH_SHORT);
        } else {
            showToastInfo(StringRes.dev_sdcard_format_success, 20000);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

    }
}
