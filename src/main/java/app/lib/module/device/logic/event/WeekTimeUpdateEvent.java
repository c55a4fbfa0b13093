package app.lib.module.device.logic.event;

/**
 * A period edited on the detect time setting screen: its row in the day's list and the new
 * "HH:mm - HH:mm" text.
 */
public class WeekTimeUpdateEvent {
    private final int position;
    private final String time;

    public WeekTimeUpdateEvent(int position, String time) {
        this.position = position;
        this.time = time;
    }

    public int getPosition() {
        return position;
    }

    public String getTime() {
        return time;
    }
}
