/*
 * Shows the storage of one device as rows of free and total space, and drives formatting it.
 * initView resolves the Device from the "deviceId" extra, and initData reads the disk extras to
 * build either one row per disk or a single summary row. The format button asks for the device
 * password before handing the work to the presenter. The presenter answers through the RightsView
 * callbacks, which close the progress dialog, show a toast and, on success, copy a row's total
 * into its free value. initLayout must run before initData, because rows are inflated with the
 * inflater it creates.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.provider3.ProviderHub;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceDiskPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RightsView;
import com.mm.android.devicemodule.devicemanager_base.presenter.DiskPresenter;
import com.mm.android.devicemodule.devicemanager_phone.bean.SingleChannelDisk;
import com.mm.android.devicemodule.devicemanager_phone.widget.DiskFormatDialog;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

import java.util.Locale;

/**
 * 硬盘状态界面
 */

public class DiskStateActivity<T extends DeviceDiskPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, RightsView {
    private Device device;
    private SDK_HARDDISK_STATE diskInfo;
    private LinearLayout diskLayout; //硬盘布局
    /**
     * 2^30 = 1073741824 bytes; dividing a byte count by it gives gigabytes.
     */
    private Double gigaByteUnit = 1024.0 * 1024.0 * 1024.0; //G单位
    private Double megaByteUnit = 1024.0 * 1024.0;
    private LayoutInflater inflater;
    private SingleChannelDisk singleChannelDisk;
    private RoundTextView formatButton;

    /**
     * The name of format is matched, ignoring case, against the cloud status text in
     * showRightsMessage.
     */
    public enum FormatStatus {
        format,
        formating,
        formated
    }

    /**
     * Shows a row as empty after formatting by copying its displayed total into its free value;
     * subscript is a child index in diskLayout, so that row must already have been added.
     */
    private void copyTotalToFree(int subscript) {
        View view = diskLayout.getChildAt(subscript);
        TextView tv_freeSpace = (TextView) view.findViewById(IdRes.disk_item_free_value);
        TextView tv_totalSpace = (TextView) view.findViewById(IdRes.disk_item_total_value);
        tv_freeSpace.setText(tv_totalSpace.getText().toString());
    }

    /**
     * A single-channel device has only the one summary row at index 0, so its result goes there
     * whatever diskId is; otherwise diskId is the row index.
     */
    private void refreshChannelDisk(int diskId) {
        if (device.getChannelCount() == 1) {
            copyTotalToFree(0);
        } else {
            copyTotalToFree(diskId);
        }
    }

    /**
     * Builds the only row for a single-channel device from singleChannelDisk, whose sizes are in
     * bytes; name and status are hidden because there is no per-disk list.
     */
    private void addSingleChannelDiskView() {
        formatButton.setText(getString(StringRes.disk_format_storage));

        View view = inflater.inflate(LayoutRes.device_module_disk_state_item, null);
        ((View) view.findViewById(IdRes.disk_item_name_layout)).setVisibility(View.GONE);
        ((View) view.findViewById(IdRes.disk_item_status_layout)).setVisibility(View.GONE);

        TextView tv_freeSpace = (TextView) view.findViewById(IdRes.disk_item_free_value);
        // Uses gigabytes only above 1 G, otherwise megabytes: 536870912 bytes is 0.5 G, so the
        // text becomes "512.00 M".
        if ((singleChannelDisk.getFreeSpace() / gigaByteUnit) > 1.0f) {
            tv_freeSpace.setText(String.format(Locale.US, "%.2f", (singleChannelDisk.getFreeSpace() / gigaByteUnit)) + " G");
        } else {
            tv_freeSpace.setText(String.format(Locale.US, "%.2f", (singleChannelDisk.getFreeSpace() / megaByteUnit)) + " M");
        }

        TextView tv_totalSpace = (TextView) view.findViewById(IdRes.disk_item_total_value);
        if ((singleChannelDisk.getTotalSpace() / gigaByteUnit) > 1.0f) {
            tv_totalSpace.setText(String.format(Locale.US, "%.2f", (singleChannelDisk.getTotalSpace() / gigaByteUnit)) + " " + "G");
        } else {
            tv_totalSpace.setText(String.format(Locale.US, "%.2f", (singleChannelDisk.getTotalSpace() / megaByteUnit)) + " " + "M");
        }
        diskLayout.addView(view);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TextView title = (TextView) findViewById(IdRes.title_center);
        title.setText(device == null ? "" : device.getDeviceName());
        ImageView back = (ImageView) findViewById(IdRes.title_left_image);
        back.setBackgroundResource(DrawableRes.title_btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // A negative channel count leaves the list empty; a count of 0, or several channels
        // without a "disk_info" extra, also adds nothing below.
        if (device.getChannelCount() < 0) {
            return;
        }

        this.diskInfo = (SDK_HARDDISK_STATE) getIntent().getSerializableExtra("disk_info");
        singleChannelDisk = (SingleChannelDisk) getIntent().getSerializableExtra("pass_single_channel_disk");

        if ((diskInfo != null) && (device.getChannelCount() > 1)) {
            addDiskItems();
        } else if (device.getChannelCount() == 1) {
            // Without a ready summary from the caller, one is built from the first disk entry,
            // scaled by 1024*1024 to bytes: a dwVolume of 1024 becomes 1073741824 bytes, which
            // shows as "1024.00 M" because the G form needs more than 1 G.
            if (singleChannelDisk == null) {
                if (diskInfo != null) {
                    singleChannelDisk = new SingleChannelDisk();
                    singleChannelDisk.setTotalSpace(diskInfo.stDisks[0].dwVolume * 1024L * 1024L);
                    singleChannelDisk.setFreeSpace(diskInfo.stDisks[0].dwFreeSpace * 1024L * 1024L);
                }
            }
            addSingleChannelDiskView();
        }

    }

    private void addDiskItems() {
        // The order matters: the low four bits of dwStatus index this array, so 0 shows offline, 1
        // running and 2 other.
        String[] statusStrings = {getString(StringRes.hdd_report_disk_status_offline), getString(StringRes.hdd_report_disk_status_running), getString(StringRes.hdd_report_disk_status_other)};
        // 硬盘信息
        for (int i = 0; i < diskInfo.dwDiskNum; i++) {
            View view = inflater.inflate(LayoutRes.device_module_disk_state_item, null);

            TextView numText = (TextView) view.findViewById(IdRes.disk_item_name_value);
            // bDiskNum is zero-based, so disk 0 is labelled with the suffix "01".
            String numStr = String.format(Locale.US, getString(StringRes.hdd_report_disk) + " %02d", (diskInfo.stDisks[i].bDiskNum + 1));
            numText.setText(numStr);

            TextView statusText = (TextView) view.findViewById(IdRes.disk_item_status_value);
            statusText.setText(statusStrings[diskInfo.stDisks[i].dwStatus & (0x0F)]);  //取低4位作为状态下标
            TextView tv_freeSpace = (TextView) view.findViewById(IdRes.disk_item_free_value);

            // These sizes are in megabytes, and integer division by 1024 picks the unit: 2048
            // shows "2.00 G", while 512 stays "512 M".
            if (((diskInfo.stDisks[i].dwFreeSpace) / 1024) > 0) {
                tv_freeSpace.setText(String.format(Locale.US, "%.2f", diskInfo.stDisks[i].dwFreeSpace / 1024f) + " G");
            } else {
                tv_freeSpace.setText(diskInfo.stDisks[i].dwFreeSpace + " M");
            }

            TextView totalText = (TextView) view.findViewById(IdRes.disk_item_total_value);
            if ((diskInfo.stDisks[i].dwVolume / 1024) > 0) {
                totalText.setText(String.format(Locale.US, "%.2f", diskInfo.stDisks[i].dwVolume / 1024f) + " G");
            } else {
                totalText.setText(diskInfo.stDisks[i].dwVolume + " M");
            }

            diskLayout.addView(view);
        }
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_disk_state);
        inflater = LayoutInflater.from(this);

    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DiskPresenter(this);
    }

    @Override
    protected void initView() {
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        // ids from 1000000 up belong to cloud devices (the settings page's storage row): their
        // password is held encrypted with the user key, and their channels in the cloud store
        if (deviceId >= 1000000) {
            // The cloud lookup uses the id minus 1000000, but the channel list is fetched with the
            // unshifted id.
            device = DeviceDao.getInstance(this, ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceById(deviceId - 1000000).toDevice();
            device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderHub.getUserProvider().getUserKey(), device.getPassWord()));
            device.setChannelList(ChannelManager.instance().getChannelsByDid(deviceId));
        } else {
            device = DeviceManager.instance().getDeviceByID(deviceId);
        }

        initTitleBar();
        //盛装硬盘状态条目的布局
        diskLayout = (LinearLayout) findViewById(IdRes.disk_layout_parent);
        formatButton = (RoundTextView) findViewById(IdRes.rtv_format);
        formatButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.rtv_format) {
            // Formatting has two steps: the dialog collects a password, and only a match with the
            // device's stored password starts the presenter work.
            final DiskFormatDialog diskFormatDialog = new DiskFormatDialog(this);
            diskFormatDialog.show();

            //硬盘格式化第一步，获取权限
            diskFormatDialog.setOnPasswordConfirmListener(new DiskFormatDialog.OnPasswordConfirmListener() {
                @Override
                public void onPasswordConfirm(String s) {
                    if (device.getPassWord().equals(s)) {
                        // This progress dialog stays up until a RightsView callback closes it. The
                        // cloud branch (single channel, serial number present, getDevPlatform() ==
                        // 2) answers through showRightsMessage; the other branch answers through
                        // showRights and then the per-disk callbacks.
                        showProgressDialog(StringRes.common_msg_wait, false);

                        //云设备操作
                        if (ProviderHub.getUserProvider().isCloudMode() && device.getCloudDevice() != null
                                && device.getCloudDevice().getSN() != null && device.getChannelList() != null
                                && device.getCloudDevice().getDevPlatform() == 2 && device.getChannelCount() == 1) {
                            ((DeviceDiskPresenter) mPresenter).updateChannelState(device.getCloudDevice().getSN(), 0);
                        } else {
                            //先查询权限
                            ((DeviceDiskPresenter) mPresenter).modifyDeviceInfo(device, "MHardisk", "AuthStoreCfg");
                        }
                    } else {
                        showToast(getResources().getString(StringRes.mobile_common_bec_account_password_error));
                    }
                }
            });

            setDialogAttribute(diskFormatDialog);
        }
    }

    @Override
    protected void onDestroy() {
        if (diskLayout != null)
            diskLayout = null;
        super.onDestroy();
    }

    @Override
    public void showRightsMessage(String status) {
        hideProgressDialog();
        // A cloud format counts as a success when the status is "format" or "start-recover",
        // ignoring case; an empty or different status only closes the progress dialog.
        if (!TextUtils.isEmpty(status) && (FormatStatus.format.name().equalsIgnoreCase(status) || "start-recover".equalsIgnoreCase(status))) {
            showToastInfo(StringRes.dev_sdcard_format_success);
            copyTotalToFree(0);
        }
    }

    @Override
    public void showRightsCount(int subscript) {
        // Per-disk results arrive with a zero-based index, and the dialog closes when the last one
        // reports: with 3 disks, that is index 2.
        if ((subscript + 1) == diskInfo.dwDiskNum) {
            hideProgressDialog();
        }
        showToastInfo(StringRes.dev_sdcard_format_success);
        refreshChannelDisk(subscript);
    }

    @Override
    public void showRightsStatus(int subscript) {
        // This follows the same closing rule as showRightsCount, but for a failed disk; the row
        // keeps its old free value.
        if ((subscript + 1) == diskInfo.dwDiskNum) {
            hideProgressDialog();
        }
        showToast(getString(StringRes.device_manager_format_fail));
    }

    @Override
    public void showNoRights() {
        hideProgressDialog();
        showToast(getString(StringRes.device_manager_format_fail));
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
        showToast(getString(StringRes.device_manager_format_fail));
    }

    @Override
    public void showRights(OUT_QueryRights p_result) {
        // When the right is granted, one update is queued per disk, and each is later answered by
        // showRightsCount or showRightsStatus with that disk's index; without the right, the flow
        // ends here.
        if (p_result.nHasRight) {
            for (int i = 0; i < diskInfo.dwDiskNum; i++) {
                ((DeviceDiskPresenter) mPresenter).updateDiskState(i, device, diskInfo.stDisks[i]);
            }
        } else {
            hideProgressDialog();
            showToast(getString(StringRes.common_msg_no_permission));
        }
    }
}
