/*
 * Routes the login reply that follows a refused location permission back into UserLoginActivity,
 * which it reaches through the LocationPermissionCallback and LocationDialogListener chain.
 */
package com.mm.android.usermodule.login;

import android.os.Message;

import app.ui.handler.BaseMessageHandler;

import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

class DenyLocationLoginCallback extends BaseMessageHandler
{
    /**
     * The credentials and the activity are read back through this callback's listener, so no state
     * is copied here.
     */
    final LocationPermissionCallback callback;

    DenyLocationLoginCallback(LocationPermissionCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void handleBusiness(Message msg)
    {
        // Drops the reply once the activity is finishing, so the views of a closing screen are not
        // touched.
        if (callback.listener.activity.isFinishing())
        {
            return;
        }
        if (msg.what == 1)
        {
            callback.listener.activity.handleUserInfo((UniUserInfo) msg.obj);
        }
        else
        {
            BusinessException ex = (BusinessException) msg.obj;
            // A reply with no exception, or with error code 2031, retries through
            // loginWithPlatform and leaves the loading state shown. Any other failure clears
            // loading, re-enables the button and reports the error.
            if (null == ex || ex.errorCode == 2031)
            {
                callback.listener.activity.loginWithPlatform(callback.listener.username, callback.listener.password, callback.listener.flag);
                return;
            }
            callback.listener.activity.showLoading(false);
            callback.listener.activity.updateLoginButtonState();
            callback.listener.activity.handleLoginError((BusinessException) msg.obj);
        }
    }
}
