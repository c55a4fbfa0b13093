package app.common.module.device.schedule.event;

import java.util.ArrayList;

/**
 * A period added on the schedule time setting screen: the day it was added from, its
 * "HH:mm - HH:mm" text and the other weekdays it repeats on (empty or null for none).
 */
public class WeekTimeAddEvent {
    private final int weekPosition;
    private final String time;
    private final ArrayList<Integer> weekdays;

    public WeekTimeAddEvent(int weekPosition, String time, ArrayList<Integer> weekdays) {
        this.weekPosition = weekPosition;
        this.time = time;
        this.weekdays = weekdays;
    }

    public int getWeekPosition() {
        return weekPosition;
    }

    public String getTime() {
        return time;
    }

    public ArrayList<Integer> getWeekdays() {
        return weekdays;
    }
}
