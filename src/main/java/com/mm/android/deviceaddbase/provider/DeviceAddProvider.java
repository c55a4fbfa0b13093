/*
 * Provides the device-add entry for the app's module provider interface. It hands out
 * WifiCheckActivity as the add-device class and opens AddDeviceActivity by ARouter path, passing
 * addWay as an int extra. init and uninit do nothing. When addWay is 100 and the camera permission
 * is not yet granted, an explanatory dialog and a HiPermission request come first, and navigation
 * then happens whether the permission is granted or denied.
 */
package com.mm.android.deviceaddbase.provider;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import app.ids.main.StringRes;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddphone.p_wificheck.WifiCheckActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class DeviceAddProvider implements app.provider.module.DeviceAddProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public void uninit() {

    }

    @Override
    public Class getAddDeviceClass() {
        // Callers of this method get the Wi-Fi check screen, while startAddDevice reaches
        // AddDeviceActivity by route path instead.
        return WifiCheckActivity.class;
    }

    @Override
    public void startAddDevice(final Context context, final int addWay) {
        // Only addWay 100 with the camera permission missing takes the dialog path. Any other
        // addWay, or a permission already granted, navigates at once through the else branch.
        if(addWay == 100 && !HiPermission.checkPermission(context,Manifest.permission.CAMERA)){
            String appName = "";
            try {
                String packageName = context.getPackageName();
                PackageManager packageManager = context.getPackageManager();
                // The app name comes from the manifest meta-data key app_name and fills the
                // placeholder in the camera tip string. If NameNotFoundException is thrown, the
                // trace is printed and appName stays as initialised.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                Bundle metaData = applicationInfo.metaData;
                appName =  metaData.getString("app_name");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String permissionTip = String.format(context.getString(StringRes.permission_camera_tips),appName);
            new CommonAlertDialog.Builder(context).setMessage(permissionTip).setPositiveButton(StringRes.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    // The permission request starts only after the positive button is tapped. No
                    // negative button is set on this dialog.
                    HiPermission.create(context)
                            .checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                                @Override
                                public void onClose() {
                                }

                                @Override
                                public void onFinish() {
                                }

                                @Override
                                public void onDeny(String permission, int position) {
                                    // Denial shows a long toast but still opens the add screen
                                    // with the same addWay, so both callbacks end on the same
                                    // route.
                                    Toast.makeText(context, StringRes.permission_refused_tips, Toast.LENGTH_LONG).show();
                                    ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").withInt("addWay", addWay).navigation();
                                }

                                @Override
                                public void onGuarantee(String permission, int position) {
                                    ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").withInt("addWay", addWay).navigation();
                                }
                            });
                }
            }).show();
        } else {
            ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").withInt("addWay", addWay).navigation();
        }
    }
}
