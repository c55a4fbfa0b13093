package app.lib.module.device.logic.event;

import java.util.ArrayList;

/**
 * The external alarm input schedule edited on the week time list, for the external alarm screen.
 */
public class IpcOutSideAlarmEvent extends app.common.ui.device.events.bus.DetectTimeEvent {
    public IpcOutSideAlarmEvent(ArrayList<String> times) {
        super(times);
    }
}
