/*
 * Fetches one channel's LocalExtAlarm configuration through CommonConfigServer into a
 * caller-supplied object, using a single lazily created shared instance. fetchConfig gets its own
 * login handle for the device from LoginModule rather than taking one from the caller. It releases
 * the device's login through LoginManager after the request.
 */
package app.localalarm;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.utils.LogUtil;

public class LocalAlarmFetcher {
    // 拉取配置， 获取LocalExtAlarm的配置
    public static LocalAlarmFetcher getInstance() {
        return InstanceHolder.instance;
    }

    private LocalAlarmFetcher() {
    }

    /**
     * Returns 0 on success, the handle's error code if no login handle was obtained, or the
     * server's error code if the request fails.
     */
    public int fetchConfig(CFG_LOCAL_EXT_ALARME_INFO abortInfo, Device mLoginDevice, int mChannelID) {
        // 获取配置
        LoginHandle handle = LoginModule.instance().getLoginHandle(mLoginDevice);
        long loginHandle = handle.handle;
        // This early return comes before the release below, so nothing is released on this path.
        if (loginHandle == 0) {
            return handle.errorCode;
        }

        // 获取報警所有的配置
        IN_GetNewDevConfig netConfigIn = new IN_GetNewDevConfig();
        netConfigIn.nStrCommand = "LocalExtAlarm";
        netConfigIn .nChannelID = mChannelID;
        OUT_GetNewDevConfig netConfigOut = new OUT_GetNewDevConfig();
        netConfigOut.outData = abortInfo;

        boolean success = CommonConfigServer.instance().getNewDevConfig(loginHandle, netConfigIn, netConfigOut);
        LogUtil.i("info", "ret=" + success + "," + INetSDK.GetLastError());

        // Runs before success is checked, so the login is given up on both success and failure.
        LoginManager.instance().release(String.valueOf(mLoginDevice.getId()));

        if (!success) {
            return netConfigOut.nErrorCode;
        }
        return 0;
    }

    private static class InstanceHolder {
        private static final LocalAlarmFetcher instance = new LocalAlarmFetcher();
    }
}
