package com.mm.android.messagemodule.common;

import android.content.Context;

import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.db.PushMsgDao;

/**
 * The push subscriptions of the devices as the settings see them: one shared instance, which
 * also forgets a removed device's subscriptions and stored push messages.
 */
public class PushSubscriptionManager extends app.alarm.subscribe.PushSubscriptionManager {
    private static final PushSubscriptionManager INSTANCE = new PushSubscriptionManager();

    public static PushSubscriptionManager getInstance() {
        return INSTANCE;
    }

    /** Drops the push subscriptions and the stored push messages of the device. */
    public void removeMessages(Context context, int deviceId) {
        PushManager.instance().delPushByDeviceId(deviceId);
        PushMsgDao.getInstance().deleteByDeviceId(deviceId);
    }
}
