package app.base.client.device.events.config;

import java.util.ArrayList;

/**
 * EventBus event: the week time sections edited on the time list, for the alarm box input screen
 * (one string per section).
 */
public class EventLog {
    private final ArrayList<String> times;

    public EventLog(ArrayList<String> times) {
        this.times = times;
    }

    public ArrayList<String> getTimes() {
        return times;
    }
}
