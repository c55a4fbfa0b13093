/*
 * Writes a successful cloud ability change into local storage on a worker thread. For each channel
 * in the map it saves the names of the abilities flagged true. It then marks the device, found by
 * the listener's serial number, as subscribed if any channel had one.
 */
package app.alarm.subscribe;

import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ChannelAbilityUpdater implements Runnable {
    final ChannelAbilityStatusListener listener;
    final HashMap<Integer, HashMap<String, Boolean>> abilityMap;

    ChannelAbilityUpdater(ChannelAbilityStatusListener listener, HashMap<Integer, HashMap<String, Boolean>> abilityMap) {
        this.listener = listener;
        this.abilityMap = abilityMap;
    }

    @Override
    public void run() {
        // Stays 0 unless some ability in some channel is true. For example, {0: {motionDetect:
        // false}} leaves it at 0, so the device is stored as "0".
        int total = 0;
        for (Map.Entry<Integer, HashMap<String, Boolean>> entry : abilityMap.entrySet()) {
            List<String> abilityList = new ArrayList();
            for (Map.Entry<String, Boolean> v : entry.getValue().entrySet()) {
                if (((Boolean) v.getValue()).booleanValue()) {
                    abilityList.add((String) v.getKey());
                    total = 1;
                }
            }
            // Runs for every channel in the map, so a channel whose flags are all false is stored
            // with an empty list.
            ChannelDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3)).updateChannelAlarm(this.listener.entity.getSN(), (Integer) entry.getKey(), abilityList);
        }
        DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3)).updateDeviceSubscribe(this.listener.entity.getSN(), total != 0 ? "1" : "0");
    }
}
