package com.mm.android.mobilecommon.mm.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A favorite group (table "favorite_groups"): a named list of channels, each shown as
 * "channel-device". devType 0 holds camera channels, 1 door channels.
 * <p>
 * A group is loaded for one account ({@link GroupManager}): channelMap holds the local channels
 * and that account's cloud channels (ids from 1000000 up); the other accounts' entries are kept
 * aside in otherEntries and written back unchanged.
 */
public class Group {
    private int groupId;
    private String groupName;
    private int devType;
    private Map<Integer, String> channelMap = new LinkedHashMap<>();
    private String userName;
    private List<String> otherEntries = new ArrayList<>();

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    /** Channel id to its shown name, in the order the channels were added. */
    public Map<Integer, String> getChannelMap() {
        return channelMap;
    }

    public void setChannelMap(Map<Integer, String> channelMap) {
        this.channelMap = channelMap;
    }

    public List<Integer> getChannelIds() {
        return new ArrayList<>(channelMap.keySet());
    }

    public ArrayList<Integer> getChannelIds2() {
        return new ArrayList<>(channelMap.keySet());
    }

    /** The account the group was loaded for (cloud channel entries are tagged with it). */
    String getUserName() {
        return userName;
    }

    void setUserName(String userName) {
        this.userName = userName;
    }

    List<String> getOtherEntries() {
        return otherEntries;
    }
}
