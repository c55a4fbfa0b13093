package app.events;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Event about push handling that the record query pages subscribe to on the main thread.
 */
public class BasePushHandler extends BaseEvent {
    public BasePushHandler(String action) {
        super(action);
    }
}
