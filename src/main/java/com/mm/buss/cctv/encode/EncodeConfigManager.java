/*
 * Single shared entry point for encode settings. Each public request method starts a new task with
 * this manager as its callback, and each callback method relays the outcome to the one registered
 * EncodeCallback. The listener is the only shared state: setListener replaces it, and while it is
 * null results are dropped. Forwarded results leave out the channel, so a listener that starts
 * requests for several channels cannot tell from a callback which channel answered.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

import java.util.ArrayList;

public class EncodeConfigManager implements LoadEncodeConfigTask.EncodeConfigCallback, EncodeCapabilitiesTask.EncodeCapabilitiesCallback, SaveChannelNameTask.ChannelNameCallback, SaveEncodeConfigTask.SetEncodeCallback, LoadEncodeOptionsTask.EncodeOptionsCallback {

    private EncodeCallback listener;
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static EncodeConfigManager instance;

    public static EncodeConfigManager getInstance() {
        if (instance == null) {
            instance = new EncodeConfigManager();
        }
        return instance;
    }

    public void loadEncodeOptions(Device device, int channel){
        // A new task is created for each call, and nothing here cancels or queues earlier ones.
        new LoadEncodeOptionsTask(device, channel, this).execute();
    }

    public void saveEncodeConfig(Device device, int channel, CFG_ENCODE_INFO encodeInfo){
        new SaveEncodeConfigTask(device,channel,encodeInfo,this).execute();
    }

    public void setListener(EncodeCallback listener) {
        this.listener = listener;
    }

    public void loadEncodeConfig(Device device, int channel){
        new LoadEncodeConfigTask(device, channel, this).execute();
    }

    @Override
    public void onResult(int result, int channel, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar) {
        if(listener != null){
            listener.onCapabilitiesLoaded(result, encodeInfo, capabilities, videoStandar);
        }
    }

    public void saveChannelName(Device device,int channel,CFG_ENCODE_INFO encodeInfo,String newChannelName){
        // The task takes the new name before encodeInfo, so the arguments are passed in a
        // different order than this method receives them.
        new SaveChannelNameTask(device,channel,newChannelName,encodeInfo,this).execute();
    }

    @Override
    public void onSaveFailed(int errorCode) {
        if(listener != null){
            listener.onSaveFailed(errorCode);
        }
    }

    public void loadEncodeCapabilities(Device device, int channel, CFG_ENCODE_INFO encodeInfo) {
        new EncodeCapabilitiesTask(device,channel,encodeInfo,this).execute();
    }

    @Override
    public void onCapabilitiesLoaded(int result, int channel, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar) {
        if(listener != null){
            listener.onCapabilitiesLoaded(result, encodeInfo, capabilities, videoStandar);
        }
    }

    @Override
    public void onLoadFailed(int errorCode) {
        if(listener != null){
            listener.onLoadFailed(errorCode);
        }
    }

    @Override
    public void onOptionsLoaded(int result, int channel, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar, ArrayList<String> encodeOptions) {
        if(listener != null){
            listener.onOptionsLoaded(result, encodeInfo, capabilities, videoStandar, encodeOptions);
        }
    }

    public interface EncodeCallback{
        void onLoadFailed(int errorCode);

        void onCapabilitiesLoaded(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar);

        void onOptionsLoaded(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar, ArrayList<String> encodeOptions);

        void onSaveFailed(int errorCode);
    }

}
