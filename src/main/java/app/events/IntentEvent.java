/*
 * Event carrying an action and an optional Intent; notifyEvent posts it on the default EventBus,
 * where IntentEvent subscribers receive it.
 */
package app.events;

import android.content.Intent;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class IntentEvent extends BaseEvent {

    private Intent intent;

    /**
     * Leaves the intent null, so getIntent returns null.
     */
    public IntentEvent(String action) {
        super(action);
    }

    public IntentEvent(String action, Intent intent) {
        super(action);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    public void notifyEvent() {
        EventBus.getDefault().post(IntentEvent.this);
    }
}
