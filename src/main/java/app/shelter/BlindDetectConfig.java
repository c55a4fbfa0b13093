/*
 * Singleton that reads and writes a channel's blind detect configuration through
 * CommonConfigServer, using the "BlindDetect" command. Both methods return 0 on success and, on
 * failure, the error code from the out object. The get path fills the caller's CFG_SHELTER_INFO in
 * place, so the caller reads the result from the object it passed.
 */
package app.shelter;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

/**
 * 
 * 视频遮挡配置
 */
public class BlindDetectConfig
{
    private static BlindDetectConfig m_instance;
    /** 
     * 单例
     * 
     * @return 
     */
    public static BlindDetectConfig getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new BlindDetectConfig();
        }
        return m_instance;
    }

    /**
     * 设置
     * 
     * @param loginHandle
     * @param channelId
     * @param info
     * @return
     */
    public int setBlindDetect(long loginHandle, int channelId,
            CFG_SHELTER_INFO info)
    {
        IN_SetNewDevConfig in = new IN_SetNewDevConfig();
        in.nChannelID = channelId;
        in.nCommand = "BlindDetect";
        // The set request gives the object to write in nCommandObject and the command in nCommand,
        // while the get request below names its command through nStrCommand.
        in.nCommandObject = info;

        OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
        boolean result = CommonConfigServer.instance().setNewDevConfig(
                loginHandle, in, out);
        if (!result)
        {
            return out.nErrorCode;
        }
        return 0;
    }

    /**
     * 查询
     * 
     * @param loginHandle
     * @param channelId
     * @param info
     * @return
     */
    public int getBlindDetect(long loginHandle, int channelId,
            CFG_SHELTER_INFO info)
    {
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nChannelID = channelId;
        in.nStrCommand = "BlindDetect";

        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        // Pointing outData at the caller's object makes info the destination of the read; the
        // return value carries only the status.
        out.outData = info;
        boolean result = CommonConfigServer.instance().getNewDevConfig(
                loginHandle, in, out);
        if (!result)
        {
            return out.nErrorCode;
        }
        return 0;
    }
}
