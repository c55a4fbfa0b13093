/*
 * Reads a channel's encode settings and the device's channel titles on the login handle that
 * doTask receives. The results go into this task's own encodeInfo, capabilities, videoStandar and
 * channelNames, and onPostExecute hands those same objects to the callback. The config read must
 * come first, because the capability query takes the encodeInfo it filled as input.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads what the channel settings screen shows: the channel's encode config with its
 * capabilities, and the names of all of the device's channels (a channel whose name can't be
 * read gets an empty one).
 */
public class LoadEncodeOptionsTask extends BaseTask<Integer> {

    public interface EncodeOptionsCallback {
        void onOptionsLoaded(int result, int channel, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar, ArrayList<String> encodeOptions);
    }

    private final int channel;
    private final EncodeOptionsCallback callback;
    private final CFG_ENCODE_INFO encodeInfo = new CFG_ENCODE_INFO();
    private final EncodeCapabilities capabilities = new EncodeCapabilities();
    private final VideoStandar videoStandar = new VideoStandar();
    private final ArrayList<String> channelNames = new ArrayList<>();

    public LoadEncodeOptionsTask(Device device, int channel, EncodeOptionsCallback callback) {
        this.mLoginDevice = device;
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // A nonzero code returns at once, so the callback then gets that code with capabilities
        // not queried and an empty name list.
        int result = EncodeConfigurator.getInstance().getEncodeConfig(loginHandle.handle, channel, encodeInfo);
        if (result != 0) {
            return result;
        }
        // The code of this query is what the task returns. A failure here doesn't stop the channel
        // titles from being read below.
        result = EncodeConfigurator.getInstance().queryEncodeCapabilities(loginHandle.handle, channel, videoStandar, encodeInfo, capabilities);
        // Adds one entry per channel index from 0 to count-1, so a name's position equals its
        // channel number. For example, 4 channels give 4 entries even when some title reads fail.
        for (int i = 0; i < mLoginDevice.getChannelCount(); i++) {
            IN_GetNewDevConfig in = new IN_GetNewDevConfig();
            in.nChannelID = i;
            in.nStrCommand = "ChannelTitle";
            OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
            AV_CFG_ChannelName name = new AV_CFG_ChannelName();
            out.outData = name;
            String text = "";
            if (CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, in, out)) {
                // szName is a fixed-size byte buffer, and trim also drops the trailing zero bytes
                // that pad it.
                text = new String(name.szName, StandardCharsets.UTF_8).trim();
            }
            channelNames.add(text);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // With no callback, the loaded data is simply dropped.
        if (callback != null) {
            callback.onOptionsLoaded(result, channel, encodeInfo, capabilities, videoStandar, channelNames);
        }
    }
}
