/*
 * Contract for building a device-and-channel tree for a favourites group, expanding or collapsing
 * its rows, and saving the chosen channels back into the group. The load methods fill the state
 * that getGroup and getVisibleElements later expose.
 */
package com.mm.android.base.mvp.model;

import android.content.Intent;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;

import java.util.List;

public interface FavoriteTree {
    List<ListElement> loadDevices();

    List<ListElement> loadGroup(int groupId);

    List<ListElement> loadFromIntent(Intent intent);

    List<ListElement> toggleExpanded(List<ListElement> list, int atIndex);

    void saveGroup(List<ListElement> elements);

    Group getGroup();

    List<ListElement> getVisibleElements();
}
