package app.lib.module.device.logic.event;

import java.util.ArrayList;

/**
 * The offline alarm schedule edited on the week time list, for the offline alarm screen.
 */
public class IpcOutLineAlarmEvent extends app.common.module.device.event.bus.DeviceEvent {
    public IpcOutLineAlarmEvent(ArrayList<String> times) {
        super(times);
    }
}
