/*
 * Event carrying an action and an optional Bundle; notifyEvent posts it on the default EventBus,
 * where BundleEvent subscribers receive it.
 */
package app.events;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class BundleEvent extends BaseEvent {

    private Bundle bundle;

    /**
     * Leaves the bundle null, so getBundle returns null.
     */
    public BundleEvent(String action) {
        super(action);
    }

    public BundleEvent(String action, Bundle bundle) {
        super(action);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void notifyEvent() {
        EventBus.getDefault().post(BundleEvent.this);
    }
}
