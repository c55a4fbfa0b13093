package com.mm.android.base.mvp.model;

import com.mm.android.base.mvp.entity.ChannelEntity2;
import com.mm.android.mobilecommon.mm.db.Group;

import java.util.List;

/**
 * Loads group channel items and tracks the current group id and selected ids.
 */
public interface GroupModel {
    List<ChannelEntity2> getAllGroupItems();

    List<ChannelEntity2> getGroupItems(int groupId);

    void setSelectedIds(int[] selectedInts);

    int getGroupId();

    Group getGroup();

    void setGroupId(int groupId);
}
