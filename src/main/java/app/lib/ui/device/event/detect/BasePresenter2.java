package app.lib.ui.device.event.detect;

import java.util.ArrayList;

/**
 * Carries an edited blind-detection schedule back to the blind detection screen: one "open time"
 * string per period, 6 periods for each of the 7 days.
 */
public class BasePresenter2 {

    private final ArrayList<String> timeList;

    public BasePresenter2(ArrayList<String> timeList) {
        this.timeList = timeList;
    }

    public ArrayList<String> getTimeList() {
        return timeList;
    }
}
