/*
 * Runs a CloudAccessTask for the device whose MAC arrives in the bundle, using the fixed user
 * "admin" and the stored password, and receives the outcome as the task's listener in
 * onCloudAccessResult. dispatchBundleData has to run before setFlags, because mac stays null until
 * a non-null bundle sets it. close asks for confirmation before applying the same soft-AP
 * empty-state choice as a success. finish stores the IP and password on the model.
 */
package app.adddevice.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import device.setup.contract.FlagPresenter;
import device.setup.contract.StatusView;

import app.deviceadd.DeviceAddHelper;
import app.ids.main.StringRes;

import app.core.cloud.access.task.CloudAccessListener;
import app.core.cloud.access.task.CloudAccessTask;

public class CloudAccessPresenter<T extends StatusView, M extends DeviceAddHelper> extends BasePresenter<T> implements FlagPresenter, CloudAccessListener {

    private Context context;
    /**
     * Set only by dispatchBundleData; it is null until then.
     */
    private String mac;

    private M model;

    public CloudAccessPresenter(T view, Context context) {
        super(view);
        this.context = context;
        model = (M) new DeviceAddHelper();
    }

    @Override
    public void onCloudAccessResult(int resultCode) {
        // The wait dialog shown in setFlags is hidden here on every result.
        mView.get().hideProgressDialog();
        LogHelper.d("blue", "cloud access resultCode=" + resultCode, null);
        // 0 is the task's success; on a failure the screen stays, so confirm can try again.
        if (resultCode != 0) {
            mView.get().showToastInfo(context.getResources().getString(StringRes.device_init_failed), resultCode);
            return;
        }
        // The success toast passes 20000 where the failure toast passes resultCode. The empty
        // state then follows isSoftApInit.
        mView.get().showToastInfo(context.getResources().getString(StringRes.device_init_succeed), 20000);
        if (DeviceAddHelper.getDeviceInfo().isSoftApInit()) {
            mView.get().showEmptyState();
        } else {
            mView.get().hideEmptyState();
        }
    }

    @Override
    public void close() {
        // Confirming applies the same empty-state choice as a successful result, and cancelling
        // does nothing.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
        builder.setMessage(StringRes.init_device_cloud_exit_tips);
        builder.setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
            public void onClick(CommonAlertDialog dialog, int which) {
                if (DeviceAddHelper.getDeviceInfo().isSoftApInit()) {
                    mView.get().showEmptyState();
                } else {
                    mView.get().hideEmptyState();
                }
            }
        });
        builder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
            public void onClick(CommonAlertDialog dialog, int which) {
            }
        });
        builder.show();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            mac = bundle.getString("mac");
            LogHelper.d("blue", "cloud access mac = " + mac, null);
        }
    }

    @Override
    public void finish() {
        // An empty or null password returns without writing anything, so earlier stored
        // credentials are kept.
        String password = DeviceAddHelper.getDeviceInfo().getPassword();
        if (TextUtils.isEmpty(password)) return;
        model.setDeviceCredentials(DeviceAddHelper.getDeviceInfo().getIp(), password);
    }

    @Override
    public void setFlags(boolean record, boolean syncTime) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // The model's video standard is passed to the task as a string.
        String defaultVideoStandard = String.valueOf(model.getVideoStandard(context));
        CloudAccessTask task = new CloudAccessTask(record, syncTime, defaultVideoStandard, this);
        // The MAC, the fixed user name "admin" and the stored password are handed to the task in
        // that order.
        task.execute(mac, "admin", DeviceAddHelper.getDeviceInfo().getPassword());
    }

}
