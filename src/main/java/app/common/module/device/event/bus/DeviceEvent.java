package app.common.module.device.event.bus;

import java.util.ArrayList;

/**
 * EventBus event: the week time sections edited on the time list, for the offline alarm screen
 * (one string per section).
 */
public class DeviceEvent {
    private final ArrayList<String> times;

    public DeviceEvent(ArrayList<String> times) {
        this.times = times;
    }

    public ArrayList<String> getTimeList() {
        return times;
    }
}
