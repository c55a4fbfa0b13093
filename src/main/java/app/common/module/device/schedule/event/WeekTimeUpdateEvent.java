package app.common.module.device.schedule.event;

import java.util.ArrayList;

/**
 * A period edited on the schedule time setting screen: its row in the day's list, the new
 * "HH:mm - HH:mm" text and the weekdays it should also be copied to (empty or null for none).
 */
public class WeekTimeUpdateEvent {
    private final int position;
    private final String time;
    private final ArrayList<Integer> weekdays;

    public WeekTimeUpdateEvent(int position, String time, ArrayList<Integer> weekdays) {
        this.position = position;
        this.time = time;
        this.weekdays = weekdays;
    }

    public int getPosition() {
        return position;
    }

    public String getTime() {
        return time;
    }

    public ArrayList<Integer> getWeekdays() {
        return weekdays;
    }
}
