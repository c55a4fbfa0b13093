/*
 * Declares password changes for a device channel, including a variant with a boolean bmodifyWifi
 * flag, with results going to a Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface PasswordModel {
    void changePassword(String deviceSn, String channelNum, Handler handler);

    void changePasswordWithFlag(String deviceSn, String channelNum, boolean bmodifyWifi, Handler handler);
}
