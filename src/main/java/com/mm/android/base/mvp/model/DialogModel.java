/*
 * Backs name dialogs by checking that group, e-map and alarm-channel names are free and by
 * stripping special characters. It also renames or creates groups through GroupManager and updates
 * alarm-channel names through AlarmChannelManager. Group lookups are scoped to the account
 * username taken from ProviderHub. The e-map check opens a private database on first use and keeps
 * it in a field for later calls.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.AppUtils;
import app.provider3.ProviderHub;

public class DialogModel implements PreferenceStore {
    protected Context context;
    private SQLiteDatabase database;

    public DialogModel(Context context) {
        this.context = context;
    }

    @Override
    public boolean isGroupNameFree(String value) {
        return GroupManager.instance().volidateGroupName(value);
    }

    @Override
    public String stripSpecialChars(String key) {
        // Removes each listed ASCII or full-width punctuation character, so "a#b（c）" becomes
        // "abc". ASCII parentheses, periods, hyphens, underscores and spaces are kept.
        Pattern pattern = Pattern.compile("[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
        Matcher matcher = pattern.matcher(key);
        return matcher.replaceAll("");
    }

    @Override
    public boolean isValidName(String key) {
        return AppUtils.isValidName(key);
    }

    @Override
    public boolean isEmapNameFree(String value) {
        if (database == null) {
            database = context.openOrCreateDatabase("devicechannel.db", Context.MODE_PRIVATE, null);
        }
        // A name counts as free when no emap row has exactly that name, so zero matching rows
        // returns true.
        Cursor cursor = database.rawQuery("SELECT id FROM emap WHERE name = ?", new String[] { value });
        boolean result = cursor.getCount() > 0 ? false : true;
        cursor.close();
        return result;
    }

    @Override
    public boolean isAlarmChannelNameFree(int deviceId, String name) {
        return AlarmChannelManager.instance().nameExist(deviceId, name);
    }

    @Override
    public void renameGroup(String value, String newValue) {
        Group group = GroupManager.instance().getGroupByName(value, context,
                ProviderHub.getApiAccountProvider().getUsername(3));
        // An unknown old name leaves everything unchanged.
        if (group == null) {
            return;
        }
        group.setGroupName(newValue);
        GroupManager.instance().updateGroup(group);
    }

    @Override
    public void updateAlarmChannelName(String name, int deviceId, int channelNum) {
        AlarmChannelManager.instance().updateChannelName(name, deviceId, channelNum);
    }

    @Override
    public void addGroup(String value, int id, int deviceId) {
        Group group = new Group();
        group.setGroupName(value);
        group.setDevType(deviceId);
        // id -1 creates an empty group, and any other id becomes the group's single initial
        // channel. deviceId is stored as the group's device type.
        if (id == -1) {
            GroupManager.instance().addGroup(group);
        } else {
            List<Integer> mList = new ArrayList<Integer>();
            mList.add(id);
            GroupManager.instance().addGroupWithChannels(group, mList, context,
                    ProviderHub.getApiAccountProvider().getUsername(3));
        }
    }
}
