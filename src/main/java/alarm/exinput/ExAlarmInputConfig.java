/*
 * Reads the external alarm input configuration of one device channel into a CFG_EXALARMINPUT_INFO
 * supplied by the caller, and turns the outcome into an int code that is 0 on success.
 * getInputConfig gets a login handle for the device, sends the "ExAlarm" command through
 * CommonConfigServer, then releases the login by device id. Callers share one instance through
 * getInstance.
 */
package alarm.exinput;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

/**
 * 报警配置控制类
 */
public class ExAlarmInputConfig {
    /**
     * 懒加载单例实现
     * @return ExAlarmInputConfig
     */
    public static ExAlarmInputConfig getInstance() {
        // The JVM initializes the holder class only on first use, so every caller gets the same
        // instance without locking.
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final ExAlarmInputConfig instance = new ExAlarmInputConfig();
    }

    private ExAlarmInputConfig() {}

    /**
     * 获取报警输入配置
     * @param outData 配置对象
     * @param nChannelID 通道号
     * @return 错误码
     */
    public int getInputConfig(CFG_EXALARMINPUT_INFO outData, Device device, int nChannelID) {
        // A handle of 0 means there is no login. Its errorCode is returned before any request is
        // built, so the release below does not run on this path.
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        if (loginHandle.handle == 0) {
            return loginHandle.errorCode;
        }
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();//配置输入参数类
        in.nStrCommand = "ExAlarm";//命令名关键字字符串
        in.nChannelID  = nChannelID;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();//配置输出参数类
        // The configuration is written into the caller's object rather than returned, so the
        // caller reads outData after a 0 return.
        out.outData    = outData;//接收配置信息对象地址
        boolean result = CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, in, out);//获取配置
        // Release runs after the request whether or not the request succeeded, keyed by the device
        // id as a string.
        LoginManager.instance().release(String.valueOf(device.getId()));

        // Example: a false result with out.nErrorCode set gives that code, and a true result gives
        // 0.
        if (!result) {
            return out.nErrorCode;
        } else {
            return 0;
        }
    }

}
