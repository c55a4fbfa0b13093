package com.mm.android.mobilecommon.mm.commonconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.IN_GetDevConfig;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.login.OUT_GetDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

/**
 * Device settings for the screens: synchronous reads and writes on a login handle, and
 * asynchronous ones on a device (logged in on a worker thread) whose results reach the callback
 * set last, on the main thread.
 */
public class ConfigManager {
    /** Receives the results of the asynchronous calls; 0 means success, else the error code. */
    public interface ConfigCallback {
        /** param is the channel the setting was read for; config the filled struct. */
        void onGetNewDevConfigResult(int result, int param, Object config);

        void OnSetNewDevConfigResult(int result);

        void OnQueryNewSystemInfoResult(int result, int param, Object info);
    }

    private static ConfigManager sInstance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile ConfigCallback callback;

    public static synchronized ConfigManager instance() {
        if (sInstance == null) {
            sInstance = new ConfigManager();
        }
        return sInstance;
    }

    public void setCallback(ConfigCallback callback) {
        this.callback = callback;
    }

    /** Clears the callback if it is still the given one, not one that a later screen set. */
    public void removeCallback(ConfigCallback callback) {
        if (this.callback == callback) {
            this.callback = null;
        }
    }

    public boolean getNewDevConfig(long handle, IN_GetNewDevConfig in, OUT_GetNewDevConfig out) {
        return CommonConfigServer.instance().getNewDevConfig(handle, in, out);
    }

    public boolean setNewDevConfig(long handle, IN_SetNewDevConfig in, OUT_SetNewDevConfig out) {
        return CommonConfigServer.instance().setNewDevConfig(handle, in, out);
    }

    /** Reads an old-style setting (in.nCommand) into the structs of out.outData. */
    public boolean getDevConfig(long handle, IN_GetDevConfig in, OUT_GetDevConfig out) {
        Integer retLen = 0;
        return INetSDK.GetDevConfig(handle, in.nCommand, in.nChannelID, out.outData, retLen, CommonConfigServer.WAIT_TIME);
    }

    /** Logs in to the device; the login's error code, or 0 with the handle in holder[0]. */
    private int login(Device device, long[] holder) {
        LoginHandle login = LoginModule.instance().getLoginHandle(device);
        if (login == null || login.handle == 0) {
            return login != null && login.errorCode != 0 ? login.errorCode : -1;
        }
        holder[0] = login.handle;
        return 0;
    }

    private void postGet(final int result, final int param, final Object config) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ConfigCallback cb = callback;
                if (cb != null) {
                    cb.onGetNewDevConfigResult(result, param, config);
                }
            }
        });
    }

    private void postSet(final int result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ConfigCallback cb = callback;
                if (cb != null) {
                    cb.OnSetNewDevConfigResult(result);
                }
            }
        });
    }

    /** Reads setting command of the channel into config; the result goes to onGetNewDevConfigResult. */
    public void getNewDevConfigAsync(final Device device, final int channel, final String command, final Object config) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long[] handle = new long[1];
                int result = login(device, handle);
                if (result == 0) {
                    IN_GetNewDevConfig in = new IN_GetNewDevConfig();
                    in.nStrCommand = command;
                    in.nChannelID = channel;
                    OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
                    out.outData = config;
                    result = getNewDevConfig(handle[0], in, out) ? 0 : out.nErrorCode;
                }
                postGet(result, channel, config);
            }
        }).start();
    }

    /** Writes config as setting command of the channel; the result goes to OnSetNewDevConfigResult. */
    public void setNewDevConfigAsync(final Device device, final int channel, final String command, final Object config) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long[] handle = new long[1];
                int result = login(device, handle);
                if (result == 0) {
                    IN_SetNewDevConfig in = new IN_SetNewDevConfig();
                    in.nCommand = command;
                    in.nChannelID = channel;
                    in.nCommandObject = config;
                    OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
                    result = setNewDevConfig(handle[0], in, out) ? 0 : out.nErrorCode;
                }
                postSet(result);
            }
        }).start();
    }

    /** Reads the fixed-type setting (such as 1302, the image settings) of the channel into config. */
    public void getNewDevConfigAsync3(Context context, final Device device, final int channel, final int type, final Object config) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long[] handle = new long[1];
                int result = login(device, handle);
                if (result == 0 && !INetSDK.GetConfig(handle[0], type, channel, config, CommonConfigServer.WAIT_TIME, null)) {
                    result = INetSDK.GetLastError();
                }
                postGet(result, channel, config);
            }
        }).start();
    }

    /** Writes the fixed-type setting of the channel. */
    public void setNewDevConfigAsync3(final Device device, final int channel, final int type, final Object config) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long[] handle = new long[1];
                int result = login(device, handle);
                if (result == 0 && !INetSDK.SetConfig(handle[0], type, channel, config, CommonConfigServer.WAIT_TIME, null, null)) {
                    result = INetSDK.GetLastError();
                }
                postSet(result);
            }
        }).start();
    }
}
