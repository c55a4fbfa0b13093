package app.lib.module.device.logic.event;

import java.util.ArrayList;

/**
 * The motion detection schedule edited on the week time list: one "open time" string per period.
 */
public class MotionInfoEvent {
    private final ArrayList<String> times;

    public MotionInfoEvent(ArrayList<String> times) {
        this.times = times;
    }

    public ArrayList<String> getTimes() {
        return times;
    }
}
