/*
 * Takes the result of a cloud request that turns channel abilities on or off and reports it as a
 * subscribe or cancel event on the message center, carrying the caller's bundle. On success it
 * also hands the returned per-channel abilities to ChannelAbilityUpdater, which runs on its own
 * thread.
 */
package app.alarm.subscribe;

import android.os.Bundle;

import com.cloud.buss.ability.SetChannelListAbilityStatusTask;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.util.HashMap;

class ChannelAbilityStatusListener implements SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener {
    final boolean subscribe;
    final Bundle bundle;
    final DeviceEntity entity;

    ChannelAbilityStatusListener(PushSubscriptionManager manager, boolean subscribe, Bundle bundle, DeviceEntity entity) {
        this.subscribe = subscribe;
        this.bundle = bundle;
        this.entity = entity;
    }

    @Override
    public void setChannelAbilityStatusResult(int code, String extraInfo, HashMap<Integer, HashMap<String, Boolean>> retObjs) {
        String event;
        // A code of 20000 counts as success. Any other code takes the failure branch, and the
        // returned map is not used.
        if (code == 20000) {
            if (this.subscribe) {
                event = "message_subscribe_success";
            } else {
                event = "message_cancel_subscribe_success";
            }
            new MessageCenterEvent(event, this.bundle).notifyEvent();
            // The database write runs on a new thread, after the success event has already been
            // posted.
            new Thread(new ChannelAbilityUpdater(this, retObjs)).start();
            return;
        }
        LogHelper.d("blue", "subscribeDoorAsync go cloud Subscribe failed", null);
        if (this.subscribe) {
            event = "message_subscribe_failed";
        } else {
            event = "message_cancel_subscribe_failed";
        }
        new MessageCenterEvent(event, this.bundle).notifyEvent();
    }
}
