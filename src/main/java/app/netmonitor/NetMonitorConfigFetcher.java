/*
 * Fetches one channel's NetMonitorAbort configuration through CommonConfigServer into a
 * caller-supplied object, using a single lazily created shared instance. fetchConfig gets its own
 * login handle for the device from LoginModule. After the request it releases the device's login
 * through LoginManager, then returns 0 on success or the server's error code.
 */
package app.netmonitor;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class NetMonitorConfigFetcher {
    // 拉取配置， 获取NetMonitorAbort的配置
    public static NetMonitorConfigFetcher getInstance() {
        return InstanceHolder.instance;
    }

    private NetMonitorConfigFetcher() {
    }

    public int fetchConfig(CFG_NET_MONITOR_ABORT_INFO abortInfo, Device mLoginDevice, int mChannelID) {
        // 获取配置
        LoginHandle handle = LoginModule.instance().getLoginHandle(mLoginDevice);
        long loginHandle = handle.handle;
        // With no login handle, its error code is returned before the release below runs.
        if (loginHandle == 0) {
            return handle.errorCode;
        }

        IN_GetNewDevConfig netConfigIn = new IN_GetNewDevConfig();
        netConfigIn.nStrCommand = "NetMonitorAbort";
        netConfigIn .nChannelID = mChannelID;
        OUT_GetNewDevConfig netConfigOut = new OUT_GetNewDevConfig();
        netConfigOut.outData = abortInfo;

        boolean success = CommonConfigServer.instance().getNewDevConfig(loginHandle, netConfigIn, netConfigOut);

        // Released before success is checked, so the login is given up on both success and
        // failure.
        LoginManager.instance().release(String.valueOf(mLoginDevice.getId()));

        if (!success) {
            return netConfigOut.nErrorCode;
        }
        return 0;
    }

    private static class InstanceHolder {
        private static final NetMonitorConfigFetcher instance = new NetMonitorConfigFetcher();
    }
}
