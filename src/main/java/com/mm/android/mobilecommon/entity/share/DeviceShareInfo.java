package com.mm.android.mobilecommon.entity.share;

import java.util.ArrayList;
import java.util.List;

/**
 * The share state of a device as the platform reports it: the accounts and companies it is
 * shared with.
 */
public class DeviceShareInfo {
    private List<ShareFriendInfo> shareFriends = new ArrayList<ShareFriendInfo>();

    public List<ShareFriendInfo> getShareFriends() {
        return shareFriends;
    }
}
