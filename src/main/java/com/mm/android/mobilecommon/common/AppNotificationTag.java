package com.mm.android.mobilecommon.common;

/**
 * Tags carried by push notifications.
 */
public class AppNotificationTag {

    /** The "msgSource" of a push: a system notice or a device (AP) message. */
    public enum MsgSourceType {
        SYSTEM,
        AP
    }
}
