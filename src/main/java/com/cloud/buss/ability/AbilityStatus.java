package com.cloud.buss.ability;

import android.util.SparseArray;

import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Ability switches of channels as the cloud takes them ("on"/"off" by ability, by channel) and as
 * the screens hold them (true/false).
 */
final class AbilityStatus {
    static final int TIMEOUT = 15000;

    private AbilityStatus() {
    }

    static HashMap<String, String> toCloud(Map<String, Boolean> abilities) {
        HashMap<String, String> values = new HashMap<>();
        for (Map.Entry<String, Boolean> e : abilities.entrySet()) {
            values.put(e.getKey(), Boolean.TRUE.equals(e.getValue()) ? "on" : "off");
        }
        return values;
    }

    /** The switches of the channels, by channel number. */
    static AbilityStatusInfo channels(Map<Integer, HashMap<String, Boolean>> channels) {
        SparseArray<HashMap<String, String>> array = new SparseArray<>();
        for (Map.Entry<Integer, HashMap<String, Boolean>> e : channels.entrySet()) {
            array.put(e.getKey(), toCloud(e.getValue()));
        }
        AbilityStatusInfo info = new AbilityStatusInfo();
        info.setChannelArray(array);
        return info;
    }
}
