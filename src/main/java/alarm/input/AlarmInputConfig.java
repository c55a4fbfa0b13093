/*
 * Reads the local alarm input configuration of one device channel into a CFG_ALARMIN_INFO supplied
 * by the caller, using the "Alarm" command, and returns 0 or an error code. It follows the same
 * steps as the external alarm reader: get a login handle, request the configuration through
 * CommonConfigServer, then release the login by device id.
 */
package alarm.input;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

/**
 * [报警配置控制类]<br/>
 */
public class AlarmInputConfig {

    /**
     * [单例模式实现]<br/>
     */
    private static AlarmInputConfig instance;

    /**
     * synchronized ensures that concurrent first calls create only one instance. Every later call
     * still takes the class lock.
     */
    public static synchronized AlarmInputConfig getInstance() {
        if (instance == null) {
            instance = new AlarmInputConfig();
        }
        return instance;
    }

    /**
     * [获取报警输入配置]<br/>
     * 
     * @param outData
     *            [配置对象]<br/>
     * @param nChannelID 通道号
     * @return 错误码
     */
    public int getInputConfig(CFG_ALARMIN_INFO outData, Device device, int nChannelID) {
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        // The login error is returned before any request is built, and no release happens on this
        // path.
        if (loginHandle.handle == 0) {
            return loginHandle.errorCode;
        }
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();//配置输入参数类
        in.nStrCommand = "Alarm";//命令名关键字字符串
        in.nChannelID  = nChannelID;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();//配置输出参数类
        // The server fills the caller's object. Nothing else is returned apart from the code.
        out.outData    = outData;//接收配置信息对象地址
        boolean result = CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, in, out);//获取配置
        // Release follows the request on both success and failure.
        LoginManager.instance().release(String.valueOf(device.getId()));

        // The result is 0 on success, and otherwise the code left in out.nErrorCode.
        if (!result) {
            return out.nErrorCode;
        } else {
            return 0;
        }
    }

}
