package app.platform.business.device.event.settings;

import java.util.ArrayList;

/**
 * EventBus event: the week time sections edited on the time list, for the alarm input screen
 * (one string per section).
 */
public class StringListEvent {
    private final ArrayList<String> times;

    public StringListEvent(ArrayList<String> times) {
        this.times = times;
    }

    public ArrayList<String> getStrings() {
        return times;
    }
}
