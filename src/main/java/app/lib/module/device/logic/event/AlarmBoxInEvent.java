package app.lib.module.device.logic.event;

import java.util.ArrayList;

/**
 * The alarm box input schedule edited on the week time list, for the alarm box input screen.
 */
public class AlarmBoxInEvent extends app.base.client.device.events.config.EventLog {
    public AlarmBoxInEvent(ArrayList<String> times) {
        super(times);
    }
}
