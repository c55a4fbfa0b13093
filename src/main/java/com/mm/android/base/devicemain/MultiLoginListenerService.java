/*
 * Bound service that is the Easy4Ip SDK status listener from onCreate until onDestroy. A status
 * arrives; when a session is logged in, codes 40004 and 40005 force a logout. The saved "Position"
 * in the "in_memory_position" preferences maps CCTV, DOOR and ALARM to login types 0, 1 and 2, and
 * anything else to -1. That type goes to logoutOnOtherLogin with the token-invalid message, and an
 * AuthErrorEvent is posted. Other codes are ignored.
 */
package com.mm.android.base.devicemain;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

import app.util.SessionUtil;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4IpApi.ISdkListener;

import org.greenrobot.eventbus.EventBus;

public class MultiLoginListenerService extends Service implements ISdkListener{

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();

    }

    /**
     * Has no members, so binding gives clients a connection but no methods to call.
     */
    static class LocalBinder extends Binder {}

    @Override
    public void onCreate() {
        super.onCreate();
        Easy4IpComponentApi.instance().SetListener(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so the SDK stops calling back into this service.
        Easy4IpComponentApi.instance().SetListener(null);
        super.onDestroy();
    }

    @Override
    public void onStatus(int status) {
        if(SessionUtil.isLoggedIn(this)){
            switch (status){
                // login from another place
                case 40004:
                case 40005:

                    SharedPreferences sp = getSharedPreferences(
                            "in_memory_position", MODE_PRIVATE);
                    String position = sp.getString("Position", "");
                    int loginType;
                    if (position.equals("CCTV")) {
                        loginType = 0;
                    } else if (position.equals("DOOR")) {
                        loginType = 1;
                    } else if (position.equals("ALARM")) {
                        loginType = 2;
                    } else {
                        loginType = -1;
                    }
                    SessionUtil.logoutOnOtherLogin(this,
                            getResources().getString(R.string.user_login_token_invalid), loginType);
                    EventBus.getDefault().post(new AuthErrorEvent(null));
                    break;
                default:
                    break;
            }
        }

    }
}
