package app.lib.module.device.logic.event;

import java.util.ArrayList;

/**
 * The alarm input schedule edited on the week time list, for the alarm input screen.
 */
public class MotionAlarmEvent extends app.platform.business.device.event.settings.StringListEvent {
    public MotionAlarmEvent(ArrayList<String> times) {
        super(times);
    }
}
