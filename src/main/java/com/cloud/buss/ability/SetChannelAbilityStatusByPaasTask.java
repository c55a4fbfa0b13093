package com.cloud.buss.ability;

import java.util.HashMap;

/**
 * Sets ability switches of one channel of a device of the open platform, as
 * SetChannelAbilityStatusTask does.
 */
public class SetChannelAbilityStatusByPaasTask extends SetChannelAbilityStatusTask {

    public interface SetChannelAbilityStatusByPaasListener extends SetChannelAbilityStatusTask.SetChannelAbilityStatusListener {
    }

    public SetChannelAbilityStatusByPaasTask(SetChannelAbilityStatusByPaasListener listener, String deviceSn,
                                             int channelNum, HashMap<String, Boolean> abilities) {
        super(listener, deviceSn, channelNum, abilities);
    }
}
