package com.mm.android.base.mvp.model;

/**
 * Name checks and saves for groups, emap entries and alarm channels.
 */
public interface PreferenceStore {
    boolean isValidName(String name);

    String stripSpecialChars(String name);

    void renameGroup(String oldName, String newName);

    boolean isGroupNameFree(String name);

    void updateAlarmChannelName(String name, int deviceId, int channelNum);

    boolean isEmapNameFree(String name);

    void addGroup(String groupName, int channelId, int devType);

    boolean isAlarmChannelNameFree(int deviceId, String name);

}
