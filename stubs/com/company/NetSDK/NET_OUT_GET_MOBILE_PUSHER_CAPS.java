// Stand-in for the device SDK (outside code): struct NET_OUT_GET_MOBILE_PUSHER_CAPS, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_GET_MOBILE_PUSHER_CAPS implements Serializable {
    public boolean bAddNotification;
    public boolean bDelNotification;
    public boolean bEnablePush;
    public boolean bPushEventSchedule;
    public boolean bSupportPriority;
    public boolean bVTOPushErrorCode;
    public NET_CHANNEL_SUBSCRIBE_EVENT stuChannelSubscribeEvent = new NET_CHANNEL_SUBSCRIBE_EVENT();

    public static class NET_CHANNEL_SUBSCRIBE_EVENT implements Serializable {
        public boolean bIsSupportCallNoAnswered;
        public boolean bIsSupportProfileAlarmTransmit;
    }
}
