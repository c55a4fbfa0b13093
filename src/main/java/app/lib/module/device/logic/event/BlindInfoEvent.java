package app.lib.module.device.logic.event;

import java.util.ArrayList;

/**
 * The blind detection schedule edited on the week time list, for the blind detection screen.
 */
public class BlindInfoEvent extends app.lib.ui.device.event.detect.BasePresenter2 {
    public BlindInfoEvent(ArrayList<String> times) {
        super(times);
    }
}
