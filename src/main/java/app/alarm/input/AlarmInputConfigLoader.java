/*
 * Reads one channel's network alarm-input configuration into an object the caller supplies, and
 * returns a result code that is 0 on success. The class is a lazily created singleton with no
 * fields, so nothing is kept between calls. QueryInputStateTask calls fetchConfig after its own
 * state queries.
 */
package app.alarm.input;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

/**
 * 获取报警输入的配置信息。
 */
public class AlarmInputConfigLoader {

    private AlarmInputConfigLoader() {
    }

    public static AlarmInputConfigLoader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The nested holder class is initialised only on the first getInstance call, and the JVM runs
     * that initialisation once.
     */
    private static class InstanceHolder {
        private final static AlarmInputConfigLoader instance = new AlarmInputConfigLoader();
    }

    /**
     * Returns the handle's errorCode when the login handle is 0. Otherwise it returns 0 or the
     * config call's nErrorCode. alarmInfo is the output target, so the caller reads the data from
     * the object it passed.
     */
    public int fetchConfig(final CFG_NETALARMIN_INFO alarmInfo, Device device, int cameraIndex) {
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        if (handle.handle == 0L) {
            return handle.errorCode;
        } else {
            IN_GetNewDevConfig in = new IN_GetNewDevConfig();
            in.nStrCommand = "NetAlarm";
            in.nChannelID = cameraIndex;

            OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
            out.outData = alarmInfo;

            boolean ret = CommonConfigServer.instance().getNewDevConfig(handle.handle, in, out);
            // Releases the login by device id right after the config call, whether that call
            // succeeded or failed.
            LoginManager.instance().release(String.valueOf(device.getId()));

            return ret ? 0 : out.nErrorCode;
        }

    }
}
