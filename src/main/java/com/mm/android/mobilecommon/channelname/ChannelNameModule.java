package com.mm.android.mobilecommon.channelname;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Reads the channel names a device keeps (its "ChannelTitle" settings).
 */
public class ChannelNameModule {
    private static ChannelNameModule sInstance;

    public static synchronized ChannelNameModule instance() {
        if (sInstance == null) {
            sInstance = new ChannelNameModule();
        }
        return sInstance;
    }

    /**
     * Adds the name of the channel, or of every channel of the login when channel is -1, to names.
     * Returns 0, or the device's error for the first name it could not read (names then holds
     * the ones read before).
     */
    public int getChannelNames(LoginHandle login, int channel, List<String> names) {
        int first = channel < 0 ? 0 : channel;
        int end = channel < 0 ? login.channelNumber : channel + 1;
        for (int i = first; i < end; i++) {
            IN_GetNewDevConfig in = new IN_GetNewDevConfig();
            in.nStrCommand = "ChannelTitle";
            in.nChannelID = i;
            AV_CFG_ChannelName name = new AV_CFG_ChannelName();
            OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
            out.outData = name;
            if (!CommonConfigServer.instance().getNewDevConfig(login.handle, in, out)) {
                return out.nErrorCode != 0 ? out.nErrorCode : -1;
            }
            names.add(toText(name.szName));
        }
        return 0;
    }

    /** The UTF-8 text up to the first zero byte. */
    static String toText(byte[] bytes) {
        int length = 0;
        while (bytes != null && length < bytes.length && bytes[length] != 0) {
            length++;
        }
        return bytes == null ? "" : new String(bytes, 0, length, StandardCharsets.UTF_8);
    }
}
