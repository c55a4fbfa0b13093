/*
 * Turns a raw push string into a PushMsgHolder through the subclass parser, then filters, shows,
 * stores and announces it. handleMessage fixes the order: parse, drop holders not marked as
 * belonging, let call-state pushes update the application's call maps and possibly stop, build
 * display text, show an alarm or notification, save or forward the message, and post a
 * message-center event. msgHolder is the state the abstract steps share and is replaced on every
 * call.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.db.PushMsgDao;
import com.mm.db.PushMsgHolder;

import java.util.ArrayList;
import java.util.List;

import app.provider3.ProviderHub;

public abstract class BasePushHandler implements PushMessageHandler {

    protected List<MessageListener> listeners = new ArrayList<>();
    /**
     * Raw cloud payload: only setMessage writes it and only the cloud branch of handleMessage
     * reads it.
     */
    private String                  message;
    protected PushMsgHolder msgHolder = new PushMsgHolder();

    public void handleMessage(Context context, String message, int... args) {
        // Must come first, because dispatchCallState and buildParsedMessage read this field rather
        // than a parameter.
        msgHolder = parseHolder(message);
        if (!msgHolder.mIsBelong) {
            return;
        }

        if (dispatchCallState(context)) {
            return;
        }

        String parsedMsg = this.buildParsedMessage(context);

        // 1 marks an alarm-type push
        if (args != null && args.length > 0 && args[0] == 1) {
            showAlarm(context, parsedMsg);
        } else {
            showNotification(context, parsedMsg);
        }

        // Non-cloud holders get the raw text, display text and the device type looked up by UID
        // before saving.
        if (!msgHolder.ismIsCloud()) {
            msgHolder.setmOriginalMsg(message);
            msgHolder.setmParseMsg(parsedMsg);
            msgHolder.setmBelongType(DeviceManager.instance().getDeviceType(msgHolder.getmStrUID()));
            LogHelper.d("blue", "PushMsgManager channelEventsCount = " + PushMsgDao.getInstance().getChannelEventsCount(msgHolder.getmStrUID(), msgHolder.getmStrChnNum())
                    + "StrUID = " + msgHolder.getmStrUID() + "StrChnNum = " + msgHolder.getmStrChnNum(), null);
            // These alarm types, matched exactly except ProfileAlarmTransmit which matches as a
            // substring, and belong types 2 and 3 are saved with channel "-10000" instead of a
            // real channel number.
            if (msgHolder.getmStrAlarmType().equals("StorageNotExist") || msgHolder.getmStrAlarmType().equals("StorageLowSpace")
                    || msgHolder.getmStrAlarmType().equals("StorageFailure")
                    || msgHolder.getmStrAlarmType().equals("BatteryLowPower") || msgHolder.getmStrAlarmType().equals("AlarmBoxAlarm")
                    || msgHolder.getmStrAlarmType().contains("ProfileAlarmTransmit") || msgHolder.getmStrAlarmType().equals("NoAnswerCall") || msgHolder.getmStrAlarmType().equals("CallNoAnswered") || msgHolder.getmStrAlarmType().equals("AlarmLocal")
                    || msgHolder.getmBelongType() == 2 || msgHolder.getmBelongType() == 3) {
                msgHolder.setmStrChnNum("-10000");
            }

            PushMsgDao.getInstance().save(msgHolder);

            // A failing provider is logged and swallowed so the message-center event below is
            // still posted.
            try{
                ProviderHub.getMessageProvider().onPushMessageReceived(msgHolder);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            try{
                // Gets the string last passed to setMessage, not this call's message argument; it
                // is null if setMessage was never called.
                ProviderHub.getMessageProvider().onCloudMessageReceived(this.message);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Posted for local and cloud messages alike, with the serializable holder under key
        // "msgHolder".
        Bundle bundle = new Bundle();
        bundle.putSerializable("msgHolder",msgHolder);
        MessageCenterEvent messageCenterEvent = new MessageCenterEvent("message_center_receive_action", bundle);
        messageCenterEvent.notifyEvent();

    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns true only for IgnoreInvite, which ends handleMessage before anything is shown or
     * stored; CallNoAnswered marks the UID as not in a call and as missed, but returns false so
     * the push is still shown and saved.
     */
    private boolean dispatchCallState(Context context) {

        LogHelper.i("nxw_type", msgHolder.mStrAlarmType, null);

        if (msgHolder.mStrAlarmType.equals("CallNoAnswered")) {//无人接听
            MyApplication.getInstance().getCallStateMap().put(msgHolder.mStrUID, false);
            MyApplication.getInstance().getMissedCallMap().put(msgHolder.mStrUID, true);
        }

        if (msgHolder.mStrAlarmType.equals("IgnoreInvite")) {//忽略
            MyApplication.getInstance().getMissedCallMap().put(msgHolder.mStrUID, false);

            Bundle mBundle = new Bundle();
            mBundle.putString("deviceId",msgHolder.mStrUID);
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.CALLING_HUNGUP_MSG_RECEIVED, mBundle);
            return true;
        }
        return false;
    }


    /**
     *  子类覆写部分
     */

    protected abstract PushMsgHolder parseHolder(String msg);
    /**
     * Gets no message text, so it must read msgHolder as parseHolder left it; its result is both
     * displayed and stored as the parsed message.
     */
    protected abstract String buildParsedMessage(Context context);
    protected abstract void showAlarm(Context context, String parsedMsg);
    protected abstract void showNotification(Context context, String parsedMsg);


}
