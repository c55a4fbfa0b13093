package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

/**
 * An alarm message kept by AlarmMessageFactory.
 */
public class AlarmMessageEntry extends MessageEntry<UniAlarmMessageInfo> {
}
