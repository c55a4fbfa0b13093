/*
 * Holds the typed credentials while the location dialog is open. Pressing the dialog's button asks
 * HiPermission for fine location and hands the credentials to a new LocationPermissionCallback.
 */
package com.mm.android.usermodule.login;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

import me.weyye.hipermission.HiPermission;

class LocationDialogListener implements CommonAlertDialog.OnClickListener
{
    final UserLoginActivity activity;

    final String username;

    final String password;

    /**
     * Carries loginWithLocation's rememPwd argument unchanged to the eventual login call.
     */
    final boolean flag;

    LocationDialogListener(UserLoginActivity activity, String username, String password, boolean flag)
    {
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.flag = flag;
    }

    @Override
    public void onClick(CommonAlertDialog dialog, int which)
    {
        HiPermission.create(activity).checkSinglePermission(android.Manifest.permission.ACCESS_FINE_LOCATION, new LocationPermissionCallback(this));
    }
}
