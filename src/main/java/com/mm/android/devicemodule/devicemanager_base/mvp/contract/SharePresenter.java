/*
 * Presenter contract for sharing a device with friends. Friends are added or removed, all can be
 * selected at once, and sharing with one friend takes a password. The device, the friend lists and
 * the current selection can be read back.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

public interface SharePresenter extends IBasePresenter {
    void addFriend(ShareFriendInfo shareFriendInfo);

    void removeFriend(ShareFriendInfo shareFriendInfo);

    void setSelectAll(boolean isSelectAll);

    void shareWithFriend(ShareFriendInfo shareFriendInfo, String pwd);

    ArrayList<ShareFriendInfo> getFriends();

    ShareFriendInfo getSelectedFriend();

    ArrayList<ShareFriendInfo> getSelectedFriends();

    ArrayList<ShareFriendInfo> getAllFriends();

    Device getDevice();
}
