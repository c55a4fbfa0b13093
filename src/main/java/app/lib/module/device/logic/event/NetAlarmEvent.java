package app.lib.module.device.logic.event;

import java.util.ArrayList;

/**
 * The network alarm input schedule edited on the week time list, for the network alarm screen.
 */
public class NetAlarmEvent extends app.common.ui.device.events.bus.DetectTimeEvent {
    public NetAlarmEvent(ArrayList<String> times) {
        super(times);
    }
}
