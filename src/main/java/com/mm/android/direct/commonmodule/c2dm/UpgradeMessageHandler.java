/*
 * Parses a JSON push payload and acts only on the four upgrade-result types (success or fail, for
 * device or access upgrades). For these it publishes the state, device serial and channel twice on
 * EventBus: once as an UpgradeEvent labelled upgradeComplete and once as a DEVICE_CLOUD_UPGRAD
 * DMSSCommonEvent. Other types and malformed JSON post nothing.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeMessageHandler implements PushMessageHandler {

    private static UpgradeMessageHandler instance;

    public static synchronized UpgradeMessageHandler getInstance() {
        if (instance == null) {
            instance = new UpgradeMessageHandler();
        }
        return instance;
    }

    public void handle(Context context, String message, int... notifyId) {
        try {
            //解析是否为升级通知
            JSONObject jsonObject = new JSONObject(message);

            // optString gives an empty string for a missing msgType, so no exception is raised and
            // the type simply matches none of the four names, which are compared ignoring case.
            String msgType = jsonObject.optString("msgType");
            if (UniAlarmMessageType.upgradeSuccess.name().equalsIgnoreCase(msgType)
                    || UniAlarmMessageType.upgradeFail.name().equalsIgnoreCase(msgType)
            || UniAlarmMessageType.accessUpgradeSuccess.name().equalsIgnoreCase(msgType)
                    || UniAlarmMessageType.accessUpgradeFail.name().equalsIgnoreCase(msgType)) {

                String deviceSn = jsonObject.optString("did");
                String channelSn = jsonObject.optString("cid");
                // Both the did and the cid values must be non-empty, otherwise nothing is posted.
                if (TextUtils.isEmpty(deviceSn) || TextUtils.isEmpty(channelSn) || TextUtils.isEmpty(msgType)) {
                    return ;
                }
                Bundle bundle = new Bundle();
                bundle.putString("upgradeState", msgType);
                bundle.putString("devSN", deviceSn);
                bundle.putString("channelNum", channelSn);
                UpgradeEvent upgradeEvent = new UpgradeEvent(bundle);
                upgradeEvent.setLabel("upgradeComplete");
                EventBus.getDefault().post(upgradeEvent);

                // The same Bundle object is attached to both events.
                DMSSCommonEvent dmssCommonEvent = new DMSSCommonEvent(DMSSCommonEvent.DEVICE_CLOUD_UPGRAD);
                dmssCommonEvent.setBundle(bundle);
                EventBus.getDefault().post(dmssCommonEvent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
