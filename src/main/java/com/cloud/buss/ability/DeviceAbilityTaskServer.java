package com.cloud.buss.ability;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts the cloud ability switch tasks of the screens, on a pool of its own so that they don't
 * wait behind the app's other tasks.
 */
public class DeviceAbilityTaskServer {
    private static final DeviceAbilityTaskServer INSTANCE = new DeviceAbilityTaskServer();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static DeviceAbilityTaskServer instance() {
        return INSTANCE;
    }

    /** Sets the switches of several channels (channel number to ability to on). */
    public void setChannelListAblityStatus(SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener listener,
                                           String deviceSn, HashMap<Integer, HashMap<String, Boolean>> channels) {
        new SetChannelListAbilityStatusTask(listener, deviceSn, channels).executeOnExecutor(executor);
    }

    /** Sets the switches of one channel of a device of the open platform. */
    public void setChannelAblityStatusByPaas(SetChannelAbilityStatusByPaasTask.SetChannelAbilityStatusByPaasListener listener,
                                             String deviceSn, int channelNum, HashMap<String, Boolean> abilities) {
        new SetChannelAbilityStatusByPaasTask(listener, deviceSn, channelNum, abilities).executeOnExecutor(executor);
    }
}
