/*
 * Builds a two-level list of devices and their channels from cloud and local stores, marks which
 * channels already belong to a favourites group, and saves a selection back into that group. A
 * load method fills the shared fields group, channelMap and visibleElements, so it must run before
 * saveGroup, getGroup or toggleExpanded. visibleElements holds each device row followed by its
 * channels, and toggleExpanded copies rows from it into the caller's on-screen list. Cloud ids are
 * offset so that they stay apart from local ids in the same group map.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

import app.provider3.ProviderHub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoriteTreeModel implements FavoriteTree {
    /**
     * Passed to every DAO and group lookup, so it must be set before any load call.
     */
    private Context context;
    /**
     * Channel ids of the loaded group, with cloud ids already offset. It stays null until a group
     * is found, and every group-aware load calls containsKey on it for each channel.
     */
    private Map<Integer, String> channelMap = null;
    private Group group;
    /**
     * Device rows added only by loadFromIntent, which returns this list.
     */
    private ArrayList<ListElement> treeRoots = new ArrayList<>();
    /**
     * Flattened rows: each device followed by its preview channels, then its remaining channels.
     * Loads only append to it, so a second load adds to what an earlier one left.
     */
    private ArrayList<ListElement> visibleElements = new ArrayList<>();
    /**
     * Channel ids checked by isSelected when loadFromIntent sets each channel's selection state.
     */
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * Device rows collected only in the devType 1 branch of loadFromIntent.
     */
    private ArrayList<ListElement> allItems = new ArrayList<>();

    public FavoriteTreeModel(Context context) {
        this.context = context;
    }

    /**
     * Linear scan of selectedIds. A null list means nothing is selected. Each Integer is unboxed
     * before it is compared with index.
     */
    private boolean isSelected(int index) {

        if (selectedIds == null) {
            return false;
        }

        for (Integer i : selectedIds) {
            if (i == index) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<ListElement> loadFromIntent(Intent intent) {
        String token = ProviderHub.getUserProvider().getAccessToken();

        int groupId = intent.getIntExtra("groupId", 1);
        int devType = intent.getIntExtra("devType", 0);
        if (devType == 1) {
            group = GroupManager.instance().getGroupById(groupId, context, ProviderHub.getApiAccountProvider().getUsername(3));
            if (group != null) {
                channelMap = group.getChannelMap();
            }
            // Cloud devices are added only when the user has a non-empty access token. Local
            // devices are added in either case.
            if (!TextUtils.isEmpty(token)) {
                List<DeviceEntity> doorDeviceList = DeviceDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3)).getDoorDeviceList();
                for (DeviceEntity dev : doorDeviceList) {
                    // Cloud devices whose type is 6 get no row and no channel rows at all.
                    if (dev.getDeviceType() == 6) {
                        continue;
                    }
                    // Cloud device and channel ids carry an offset of 1000000
                    ListElement parent = new ListElement(1000000 + dev.getId(), -1, dev.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1, 1);
                    // Sets the flag explicitly in both cases, so the row reflects the device's
                    // current sharing value whatever the constructor default is.
                    if (1 == dev.getIsShared()) {
                        parent.setShared(true);
                    } else {
                        parent.setShared(false);
                    }
                    allItems.add(parent);
                    visibleElements.add(parent);
                    treeRoots.add(parent);
                    List<ChannelEntity> channels = ChannelDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3)).getChannelListBySN(dev.getSN());
                    List<ListElement> temp = new ArrayList<>();
                    int familiarCount = 0;

                    // A channel gets status 1 when its offset id is already in the group map, and
                    // familiarCount counts those channels for the parent's state below.
                    for (ChannelEntity ch : channels) {
                        int status = 0;

                        if (channelMap.containsKey(1000000 + ch.getId())) {
                            status = 1;
                        }

                        if (status == 1) {
                            familiarCount++;
                        }

                        ListElement e = new ListElement(
                                1000000 + ch.getId(),
                                ch.getNum(),
                                ch.getName(),
                                true,
                                false,
                                1000000 + dev.getId(),
                                dev.getDeviceName(),
                                1, false, 1,
                                status, -1,
                                1);

                        // Selection comes from selectedIds, not from group membership, so a
                        // channel can have status 1 and still be NO_SELECTED.
                        if (isSelected(1000000 + ch.getId())) {
                            e.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                        } else {
                            e.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                        }

                        temp.add(e);
                    }

                    // Channels are appended only after the parent row has been added, which keeps
                    // every device directly followed by its own channels.
                    visibleElements.addAll(temp);
                    int isFavorite = 0;

                    // For example, a device with 4 channels and 4 in the group gets isFavorite 1.
                    // With 2 in the group it gets 0 and is marked HALF_SELECTED. With none in the
                    // group it gets 0 and keeps its default state.
                    if (familiarCount >= dev.getChannelCount()) {
                        isFavorite = 1;
                    }

                    parent.setIsFavorite(isFavorite);

                    if (isFavorite == 0 && familiarCount > 0) {
                        parent.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
                    }

                }
            }
            // Local devices of kind 1 are listed whether or not a cloud token exists.
            List<Device> alllocalDev = DeviceManager.instance().getAllDevice(1);
            for (Device dev : alllocalDev) {
                ListElement parent = new ListElement(
                        dev.getId(),
                        -1,
                        dev.getDeviceName(), false,
                        true,
                        -2,
                        null,
                        0,
                        false, 1,
                        0, -1,
                        1);
                allItems.add(parent);
                visibleElements.add(parent);
                treeRoots.add(parent);
                List<Channel> channels = ChannelManager.instance().getChannelsByDid(dev.getId());
                // A local device with no channel records is given one default channel name, saved,
                // and then re-read, so it always has at least one channel row.
                if (channels.size() <= 0) {
                    String[] channelList = new String[1];
                    channelList[0] = "Channel 01";
                    ChannelManager.instance().updateChannelNames(dev.getId(), channelList);
                    channels = ChannelManager.instance().getChannelsByDid(dev.getId());
                }
                List<ListElement> normalChannels = new ArrayList<>();
                int familiarCount = 0;
                for (Channel ch : channels) {
                    int status = 0;

                    if (channelMap.containsKey(ch.getId())) {
                        status = 1;
                    }

                    if (status == 1) {
                        familiarCount++;
                    }

                    ListElement e = new ListElement(
                            ch.getId(),
                            ch.getNum(),
                            ch.getName(),
                            true,
                            false,
                            dev.getId(),
                            dev.getDeviceName(),
                            1, false,
                            1, status, -1, 1);

                    if (isSelected(ch.getId())) {
                        e.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    } else {
                        e.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    }

                    // Preview channels go into visibleElements at once, in loop order, and the
                    // other channels are held back until after them. For example, channels A (no
                    // preview), B (preview 0) and C (no preview) appear as device, B, A, C.
                    if (ch.getPreviewNo() != -1) {
                        e.setPreviewNum(ch.getPreviewNo());
                        visibleElements.add(e);
                    } else {
                        normalChannels.add(e);
                    }
                }

                visibleElements.addAll(normalChannels);

                if (dev.isSupportPreview()) {
                    int isFavorite = 0;

                    if (familiarCount > dev.getChannelCount()) {
                        isFavorite = 1;
                    }

                    parent.setIsFavorite(isFavorite);

                    if (isFavorite == 0 && familiarCount > 0) {
                        parent.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
                    }

                } else {
                    int isFavorite = 0;

                    if (familiarCount >= dev.getChannelCount()) {
                        isFavorite = 1;
                    }

                    parent.setIsFavorite(isFavorite);

                    if (isFavorite == 0 && familiarCount > 0) {
                        parent.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
                    }

                }

            }
        } else {
            // Builds the same structure as the devType 1 branch, with these differences: it lists
            // every cloud device, uses the shorter ListElement constructor, and sets no shared
            // flag, no channel selection state and nothing in allItems.
            group = GroupManager.instance().getGroupById(groupId, context, ProviderHub.getApiAccountProvider().getUsername(3));
            if (group != null) {
                channelMap = group.getChannelMap();
            }
            if (!TextUtils.isEmpty(token)) {
                List<DeviceEntity> cloudDevices = DeviceDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceList();

                for (DeviceEntity dev : cloudDevices) {
                    ListElement parent = new ListElement(1000000 + dev.getId(), -1, dev.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1);
                    visibleElements.add(parent);
                    treeRoots.add(parent);

                    List<ChannelEntity> channels = ChannelDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3)).getChannelListBySN(dev.getSN());
                    List<ListElement> temp = new ArrayList<>();
                    int familiarCount = 0;

                    for (ChannelEntity ch : channels) {

                        int status = 0;
                        if (channelMap.containsKey(1000000 + ch.getId())) {
                            status = 1;
                        }

                        if (status == 1) {
                            familiarCount++;
                        }

                        ListElement e = new ListElement(1000000 + ch.getId(), ch.getNum(), ch.getName(), true, false, 1000000 + dev.getId(), dev.getDeviceName(), 1, false, 1, status, -1);
                        temp.add(e);
                    }

                    visibleElements.addAll(temp);

                    int isFavorite = 0;

                    if (familiarCount >= dev.getChannelCount()) {
                        isFavorite = 1;
                    }

                    parent.setIsFavorite(isFavorite);

                    if (isFavorite == 0 && familiarCount > 0) {
                        parent.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
                    }
                }
            }

            // Local devices of kind 0 only.
            List<Device> alllocalDev = DeviceManager.instance().getAllDevice(0);
            for (Device dev : alllocalDev) {
                ListElement parent = new ListElement(dev.getId(), -1, dev.getDeviceName(), false, true, -1, null, 0, false, 1, 0, -1);
                treeRoots.add(parent);
                visibleElements.add(parent);

                List<Channel> channels = ChannelManager.instance().getChannelsByDid(dev.getId());
                List<ListElement> temp = new ArrayList<>();
                int familiarCount = 0;

                for (Channel ch : channels) {
                    int status = 0;

                    if (channelMap.containsKey(ch.getId())) {
                        status = 1;
                    }

                    if (status == 1) {
                        familiarCount++;
                    }

                    ListElement e = new ListElement(ch.getId(), ch.getNum(),
                            ch.getName(), true, false, dev.getId(),
                            dev.getDeviceName(), 1, false, 1, status, -1);
                    // Every channel row receives its preview number, including -1. The -1 only
                    // decides the placement below.
                    e.setPreviewNum(ch.getPreviewNo());
                    if (ch.getPreviewNo() != -1) {
                        e.setPreviewNum(ch.getPreviewNo());
                        visibleElements.add(e);
                    } else {
                        temp.add(e);
                    }
                }
                visibleElements.addAll(temp);

                if (dev.isSupportPreview()) {
                    int isFavorite = 0;
                    if (familiarCount >= dev.getChannelCount()) {
                        isFavorite = 1;
                    }
                    parent.setIsFavorite(isFavorite);

                    if (isFavorite == 0 && familiarCount > 0) {
                        parent.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
                    }

                } else {
                    int isFavorite = 0;

                    if (familiarCount >= dev.getChannelCount()) {
                        isFavorite = 1;
                    }
                    parent.setIsFavorite(isFavorite);

                    if (isFavorite == 0 && familiarCount > 0) {
                        parent.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
                    }

                }
            }
        }

        // Returns only the device rows. Channels are reached through getVisibleElements.
        return treeRoots;
    }

    @Override
    public Group getGroup() {
        return group;
    }

    @Override
    public List<ListElement> getVisibleElements() {
        return visibleElements;
    }

    /**
     * Needs group to have been loaded by an earlier load call, because it is used without a null
     * check.
     */
    @Override
    public void saveGroup(List<ListElement> elements) {
        // Clearing first makes the saved map match exactly the elements passed in, so a channel
        // that is no longer marked is dropped.
        group.getChannelMap().clear();

        for (int i = 0; i < elements.size(); i++) {
            ListElement e = elements.get(i);

            // Device rows and elements with isFavorite 0 are not stored.
            if (e.isMhasChild() || e.getIsFavorite() == 0) {
                continue;
            }

            // For a devType 1 group the map is cleared before each put, so only the last
            // qualifying element is left when the loop ends.
            if (group.getDevType() == 1) {
                group.getChannelMap().clear();
            }

            // The key is the element id, which is offset for cloud channels. For example, channel
            // "Door" under device "NVR1" is stored as "Door-NVR1".
            group.getChannelMap().put(e.getId(), e.getName() + "-" + e.getParentName());
        }

        // Writes the rebuilt map through GroupManager. Until this call the changes exist only in
        // the in-memory group.
        GroupManager.instance().updateGroup(group);
    }

    @Override
    public List<ListElement> loadGroup(int groupId) {

        String token = ProviderHub.getUserProvider().getAccessToken();

        // If no group matches groupId, channelMap keeps whatever an earlier load set.
        group = GroupManager.instance().getGroupById(groupId, context, ProviderHub.getApiAccountProvider().getUsername(3));
        if (group != null) {
            channelMap = group.getChannelMap();
        }
        List<ListElement> temp = new ArrayList<>();

        OEMMoudle.instance().isNeedCloudAccount();
        if (!TextUtils.isEmpty(token)) {
            List<DeviceEntity> cloudDevices = DeviceDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceList();

            for (DeviceEntity dev : cloudDevices) {
                ListElement parent = new ListElement(1000000 + dev.getId(), -1, dev.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1);
                parent.setDeviceType(2);
                visibleElements.add(parent);
                temp.add(parent);

                List<ChannelEntity> channels = ChannelDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3)).getChannelListBySN(dev.getSN());
                List<ListElement> channelElements = new ArrayList<>();
                int familiarCount = 0;

                for (ChannelEntity ch : channels) {

                    int status = 0;
                    if (channelMap.containsKey(1000000 + ch.getId())) {
                        status = 1;
                    }

                    if (status == 1) {
                        familiarCount++;
                    }

                    ListElement e = new ListElement(1000000 + ch.getId(), ch.getNum(), ch.getName(), true, false, 1000000 + dev.getId(), dev.getDeviceName(), 1, false, 1, status, -1);
                    channelElements.add(e);
                }

                visibleElements.addAll(channelElements);

                // A cloud device is a favourite when the number of its channels in the group is at
                // least its reported channel count.
                parent.setIsFavorite(familiarCount >= dev.getChannelCount() ? 1 : 0);
            }
        }

        OEMMoudle.instance().isNeedCloudAccount();
        int devType = 0;
        List<Device> alllocalDev = DeviceManager.instance().getAllDevice(devType);
        for (Device dev : alllocalDev) {
            ListElement parent = new ListElement(dev.getId(), -1, dev.getDeviceName(), false, true, -1, null, 0, false, 1, 0, -1);
            parent.setDeviceType(3);

            temp.add(parent);
            visibleElements.add(parent);

            List<Channel> channels = ChannelManager.instance().getChannelsByDid(dev.getId());
            List<ListElement> normalChannels = new ArrayList<>();
            int familiarCount = 0;

            for (Channel ch : channels) {
                int status = 0;

                if (channelMap.containsKey(ch.getId())) {
                    status = 1;
                }

                if (status == 1) {
                    familiarCount++;
                }

                ListElement e = new ListElement(ch.getId(), ch.getNum(), ch.getName(), true, false, dev.getId(), dev.getDeviceName(), 1, false, 1, status, -1);
                e.setPreviewNum(ch.getPreviewNo());
                if (ch.getPreviewNo() != -1) {
                    e.setPreviewNum(ch.getPreviewNo());
                    visibleElements.add(e);
                } else {
                    normalChannels.add(e);
                }
            }
            visibleElements.addAll(normalChannels);

            if (dev.isSupportPreview()) {
                parent.setIsFavorite(familiarCount > dev.getChannelCount() ? 1 : 0);
            } else {
                parent.setIsFavorite(familiarCount >= dev.getChannelCount() ? 1 : 0);
            }
        }

        return temp;
    }

    @Override
    public List<ListElement> loadDevices() {

        String token = ProviderHub.getUserProvider().getAccessToken();

        List<ListElement> temp = new ArrayList<>();

        if (!TextUtils.isEmpty(token)) {
            List<DeviceEntity> cloudDevices = DeviceDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceList();

            for (DeviceEntity dev : cloudDevices) {
                ListElement parent = new ListElement(1000000 + dev.getId(), -1, dev.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1);
                parent.setDeviceType(2);
                visibleElements.add(parent);
                temp.add(parent);

                List<ChannelEntity> channels = ChannelDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3)).getChannelListBySN(dev.getSN());
                List<ListElement> channelElements = new ArrayList<>();

                for (ChannelEntity ch : channels) {

                    int status = 0;

                    ListElement e = new ListElement(1000000 + ch.getId(), ch.getNum(), ch.getName(), true, false, 1000000 + dev.getId(), dev.getDeviceName(), 1, false, 1, status, -1);
                    channelElements.add(e);

                }

                visibleElements.addAll(channelElements);

                // With no group to compare against, a cloud device counts as a favourite only when
                // it reports zero or fewer channels.
                parent.setIsFavorite(dev.getChannelCount() <= 0 ? 1 : 0);

            }
        }

        int devType = 0;

        List<Device> alllocalDev = DeviceManager.instance().getAllDevice(devType);
        for (Device dev : alllocalDev) {
            ListElement parent = new ListElement(dev.getId(), -1, dev.getDeviceName(), false, true, -1, null, 0, false, 1, 0, -1);
            parent.setDeviceType(3);
            temp.add(parent);
            visibleElements.add(parent);

            List<Channel> channels = ChannelManager.instance().getChannelsByDid(dev.getId());
            List<ListElement> normalChannels = new ArrayList<>();

            for (Channel ch : channels) {
                int status = 0;
                ListElement e = new ListElement(ch.getId(), ch.getNum(), ch.getName(), true, false, dev.getId(), dev.getDeviceName(), 1, false, 1, status, -1);
                e.setPreviewNum(ch.getPreviewNo());
                if (ch.getPreviewNo() != -1) {
                    e.setPreviewNum(ch.getPreviewNo());
                    visibleElements.add(e);
                } else {
                    normalChannels.add(e);
                }
            }
            visibleElements.addAll(normalChannels);

            if (dev.isSupportPreview()) {
                parent.setIsFavorite(dev.getChannelCount() < 0 ? 1 : 0);
            } else {
                parent.setIsFavorite(dev.getChannelCount() <= 0 ? 1 : 0);
            }

        }

        return temp;
    }

    @Override
    public List<ListElement> toggleExpanded(List<ListElement> items, int position) {
        ListElement lastExpanded = null;
        for (ListElement e : items) {
            if (e.isExpanded()) {
                lastExpanded = e;
                break;
            }
        }

        ListElement newExpanded = items.get(position);

        // Only rows that have children react. A tap on a channel row changes nothing here.
        if (newExpanded.isMhasChild()) {
            if (newExpanded.isExpanded()) {
                newExpanded.setExpanded(false);
                ArrayList<ListElement> temp = new ArrayList<>();

                // Collapse removes the rows after the tapped row that have a deeper level,
                // stopping at the first row of the same or a shallower level. For example, a level
                // 0 device followed by three level 1 channels and then another level 0 device
                // loses exactly those three rows.
                for (int i = position + 1; i < items.size(); i++) {

                    if (!(newExpanded.getLevel() < items.get(i).getLevel())) {
                        break;
                    }
                    temp.add(items.get(i));
                }

                items.removeAll(temp);
            } else {
                newExpanded.setExpanded(true);
                // Children are placed one level below the parent and start collapsed.
                int offset = newExpanded.getLevel() + 1;
                // visibleElements is walked backwards while each child is inserted at position +
                // 1. Each insert pushes the earlier ones down, so the children end up in their
                // visibleElements order.
                for (int j = visibleElements.size() - 1; j > 0; j--) {
                    ListElement child = visibleElements.get(j);
                    if (newExpanded.getId() == child.getParent()) {
                        visibleElements.get(j).setLevel(offset);
                        visibleElements.get(j).setExpanded(false);
                        items.add(position + 1, child);
                    }
                }
            }
        }

        // Another row is collapsed only when it was found expanded, is still expanded, is a
        // different row, and neither it nor the tapped row reports isMhasParent. In that case only
        // one device stays open at a time.
        if (lastExpanded == null || !lastExpanded.isExpanded() || lastExpanded.isMhasParent() || newExpanded.isMhasParent() || lastExpanded == newExpanded) {
            return items;
        }

        lastExpanded.setExpanded(false);

        // The index is looked up again because rows inserted above may have moved the previously
        // expanded row.
        int lastIndex = items.indexOf(lastExpanded);

        ArrayList<ListElement> temp = new ArrayList<>();

        for (int i = lastIndex + 1; i < items.size(); i++) {

            if (!(lastExpanded.getLevel() < items.get(i).getLevel())) {
                break;
            }

            temp.add(items.get(i));
        }

        items.removeAll(temp);

        return items;
    }
}
