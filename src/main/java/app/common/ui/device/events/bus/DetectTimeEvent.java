package app.common.ui.device.events.bus;

import java.util.ArrayList;

/**
 * Carries an edited weekly detection schedule back to the config screen that opened the editor:
 * one "open time" string per period.
 */
public class DetectTimeEvent {
    private ArrayList<String> times;

    public DetectTimeEvent(ArrayList<String> times) {
        this.times = times;
    }

    public ArrayList<String> getTimes() {
        return times;
    }

    public ArrayList<String> getTimeList() {
        return times;
    }
}
