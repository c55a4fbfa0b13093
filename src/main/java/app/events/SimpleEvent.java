/*
 * Event with only an action; notifyEvent posts it to the default EventBus for its subscribers.
 */
package app.events;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class SimpleEvent extends BaseEvent {
    public SimpleEvent(String action) {
        super(action);
    }

    public void notifyEvent() {
        EventBus.getDefault().post(SimpleEvent.this);
    }
}
