/*
 * Declares listing a device's share friends, sharing by friend name and code with dates and
 * rights, and sharing with chosen channel users, all via Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;

import java.util.ArrayList;

public interface ShareModel {
    void getShareFriends(Handler handler, String device);

    void shareWithCode(Handler handler, String friendName, String inputCode, String devSn, String startDate, String endDate, String rights);

    void shareDevice(Handler handler, String devSn, ShareFriendInfo friendInfo, ArrayList<ShareFriendInfo> channelUsers);
}
