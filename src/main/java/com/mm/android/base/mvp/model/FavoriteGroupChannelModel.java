/*
 * Lists the channels of one stored group and removes channels from it. getGroupItems records the
 * group id and caches the Group, and getAllGroupItems reloads that same id. The two remove methods
 * edit the cached group's channel map and save it, so one of the loaders must run first. While no
 * user account is stored, channels with ids of 1000000 and above are left out of both lists.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.base.mvp.entity.ChannelEntity2;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.provider3.ProviderHub;

public class FavoriteGroupChannelModel implements GroupModel {

    /**
     * Only getGroupItems sets this. group holds the Group last loaded for it, or null if none was
     * found.
     */
    private int groupId;
    private Group group;
    private Context context;

    public FavoriteGroupChannelModel(Context context){
        this.context = context;
    }

    @Override
    public List<ChannelEntity2> getGroupItems(int groupId) {
        List<ChannelEntity2> channels = new ArrayList<ChannelEntity2>();
        this.groupId = groupId;
        String rootName = ProviderHub.getUserProvider().getAccount();
        group = GroupManager.instance().getGroupById(this.groupId, context,
                ProviderHub.getApiAccountProvider().getUsername(3));
        channels.clear();
        if (group != null) {
            Iterator<Map.Entry<Integer, String>> it = group.getChannelMap().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, String> entry = it.next();
                // For example, channel 1000005 is listed only when an account name is stored,
                // while 999999 is always listed.
                if (entry.getKey() >= 1000000 && TextUtils.isEmpty(rootName)) {
                    continue;
                }
                channels.add(new ChannelEntity2(entry.getKey(), entry.getValue()));
            }
        }
        return channels;
    }

    @Override
    public List<ChannelEntity2> getAllGroupItems() {
        String rootName = ProviderHub.getUserProvider().getAccount();
        // Reuses groupId from the last getGroupItems call, which is 0 before any such call.
        group = GroupManager.instance().getGroupById(groupId, context,
                ProviderHub.getApiAccountProvider().getUsername(3));
        List<ChannelEntity2> channels = new ArrayList<ChannelEntity2>();
        channels.clear();
        if (group != null) {
            Iterator<Map.Entry<Integer, String>> it = group.getChannelMap().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, String> entry = it.next();
                if (entry.getKey() >= 1000000 && TextUtils.isEmpty(rootName)) {
                    continue;
                }
                channels.add(new ChannelEntity2(entry.getKey(), entry.getValue()));
            }
        }
        return channels;
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    @Override
    public Group getGroup() {
        return group;
    }

    @Override
    public void setGroupId(int channelId) {
        // Removes the given channel id from the cached group and saves the change.
        group.getChannelMap().remove(channelId);
        GroupManager.instance().updateGroup(group);
    }

    @Override
    public void setSelectedIds(int[] selected) {
        // All ids are removed in memory first, and then the group is saved once. Ids that are not
        // in the map are skipped, because Map.remove ignores absent keys.
        for (int i = 0; i < selected.length; i++) {
            group.getChannelMap().remove(selected[i]);
        }
        GroupManager.instance().updateGroup(group);
    }
}
