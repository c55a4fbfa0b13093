/*
 * Contract for changing and verifying a device password and updating account information, all
 * taking a Handler, plus getUserInfo, which returns the user information directly.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;

public interface UserAccountModel {
    void modifyDevicePassword(final String devID, final String modifyPassword, final Handler handler);

    void updateAccountUniversalInfo(final UniAccountUniversalInfo accountUniversalInfo, final Handler handler);

    void verifyDevicePassword(final String devID, final String oldPassword, final Handler handler);

    UniUserInfo getUserInfo();
}
