/*
 * View contract for a friend list. showFriends replaces it and appendFriends adds more; the view
 * can also show a no-friends state and toggle the refresh indicator.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ShareFriendView extends IBaseView {
    void showFriends(List<ShareFriendInfo> list);

    void appendFriends(List<ShareFriendInfo> content);

    void showNoFriends();

    void setRefreshing(boolean isRefreshing);
}
