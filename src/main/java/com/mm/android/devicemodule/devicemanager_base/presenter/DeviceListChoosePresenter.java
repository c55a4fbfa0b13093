/*
 * Builds and drives a selectable tree of devices and their channels, used to choose channels for
 * preview, playback or other data types. dispatchBundleData reads the mode, the limits and the
 * already-open channels, then loadDevices fetches devices asynchronously through the model; its
 * handler passes them to the view, and buildListElements turns them into ListElement rows.
 * allElements holds every row, device rows followed by their channel rows, while displayElements
 * holds only what is shown and changes as rows expand, collapse or are filtered. Taps go through
 * selectItem, which expands a device, toggles selection in multiple mode (syncing parents and
 * same-id rows), or hands a single channel to the view.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceListView;
import com.mm.android.devicemodule.devicemanager_base.ui.contract.IDeviceListChoosePresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceListModel2;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IDeviceListModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.ConstantHelper;

import app.provider3.ProviderHub;
import app.ids.alt.StringRes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class DeviceListChoosePresenter<T extends DeviceListView, M extends IDeviceListModel> extends BasePresenter<T> implements IDeviceListChoosePresenter, DeviceListTask.DeviceListCallBack {
    /**
     * Cap on selected channel ids, compared against getSelectedPositions().size();
     * dispatchBundleData lowers it to 4 for the playback data types.
     */
    private int maxSelectCount = 256;
    /**
     * Channel ids already open, taken from the bundle; buildElements marks these rows selected,
     * and single-choose mode refuses them.
     */
    private ArrayList<Integer> openChannels = new ArrayList<>();
    /**
     * Read from the bundle, -1 if absent, and only handed back by getSelectedCount.
     */
    private int deviceId = -1;
    DeviceConstantHelper.DeviceType deviceType = DeviceConstantHelper.DeviceType.all_common;
    /**
     * Loads devices away from the caller and reports back through a handler; see loadDevices.
     */
    M model= (M)new DeviceListModel2();
    /**
     * Ordinal of DeviceListDataType; decides which channel rows are built, the device filter type
     * and the selection cap.
     */
    int dataType = ConstantHelper.DeviceListDataType.preview.ordinal();
    int chooseMode = ConstantHelper.DeviceListChooseMode.multiple.ordinal();

    /**
     * Holds the devices last delivered by the model, which are passed to the view to show.
     */
    private List<Device> selectedDevices = new ArrayList<>();
    /**
     * Snapshot of displayElements taken by toggleSelectAll(true) and restored by
     * toggleSelectAll(false).
     */
    private List<ListElement> backupElements = new ArrayList<>();
    /**
     * Rows currently shown; the position passed to selectItem indexes into this list.
     */
    private List<ListElement> displayElements = new ArrayList<>();
    /**
     * Every row built, shown or not; selection state lives on these objects, and every lookup of
     * children, parents or duplicates scans this list.
     */
    private List<ListElement> allElements = new ArrayList<>();

    /**
     * When true, rows with children are not expanded on tap and fall through to the selection
     * branches instead.
     */
    private Boolean fromLimit=false;

    public DeviceListChoosePresenter(T view) {
        super(view);
    }

    /**
     * Runs before each delivered device load so rows from an earlier load don't remain beside the
     * new ones.
     */
    private void clearLists() {
        selectedDevices.clear();
        allElements.clear();
        displayElements.clear();
        backupElements.clear();
    }

    private boolean isChannelOpen(int nChannelId) {
        for(Integer openChannel:openChannels) {
            if(openChannel == nChannelId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears every leaf row whose id is one of the zero channels of the device that owns
     * nChannelId, and copies the cleared state to same-id rows. Does nothing if no device owns
     * that channel. toggleElement calls this before selecting a channel with a preview number, so
     * that channel and its device's zero channels are never selected together.
     */
    private void unselectChannelsOfDevice(int nChannelId) {
        Device device = DeviceManager.instance().getDeviceByChannelID(nChannelId);
        if(device == null) {
            return;
        }
        List<Channel> channelList = ChannelManager.instance().getZeroChannelsByDid(device.getId());
        for (ListElement element : allElements) {
            for (Channel channel : channelList) {
                if (channel.getId() == element.getId() && !element.isMhasChild()) {
                    element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    syncSameIdElements(element);
                }
            }
        }
    }

    /**
     * Counts the fully selected leaf children of the group; rows with a preview number are not in
     * the child list at all. For example, 3 children with 2 ALL_SELECTED give HALF_SELECTED, 3 of
     * 3 give ALL_SELECTED, and a group with no children gives NO_SELECTED because count stays 0.
     */
    private ListElement.SELECT_STATE getParentSelectState(int nGroupId, int nFavorite) {
        ArrayList<ListElement> subMessageItems = getChildElements(nGroupId, nFavorite);
        int count = 0;

        for (ListElement item : subMessageItems) {
            if (nGroupId == item.getParent() && nFavorite == item.getIsFavorite() && !item.isMhasChild() && item.previewNum == -1) {
                if (isFullySelected(item)) {
                    count++;
                }
            }
        }

        if (count == 0) {
            return ListElement.SELECT_STATE.NO_SELECTED;
        } else if (count > 0 && count < subMessageItems.size()) {
            return ListElement.SELECT_STATE.HALF_SELECTED;
        } else {
            return ListElement.SELECT_STATE.ALL_SELECTED;
        }
    }

    private boolean isFullySelected(ListElement item) {
        return item.getSelectState() == ListElement.SELECT_STATE.ALL_SELECTED;
    }

    /**
     * Children are matched on both parent id and favorite flag, so the same group id under a
     * favorite root and a non-favorite root yields separate child sets.
     */
    private ArrayList<ListElement> getChildElements(int nGroupId, int nFavorite) {
        ArrayList<ListElement> childElements = new ArrayList<>();
        for (ListElement element : allElements) {
            if (nGroupId == element.getParent() && nFavorite == element.getIsFavorite() && element.previewNum == -1) {
                childElements.add(element);
            }
        }
        return childElements;
    }

    /**
     * Recomputes the parent row's state from its children; a row with no matching top-level parent
     * is left alone.
     */
    private void updateParentState(ListElement item) {
        ListElement parent = findParentElement(item);
        int parentId = item.getParent();
        if (parent == null) {
            return;
        }

        parent.setSelectState(getParentSelectState(parentId, item.getIsFavorite()));
    }

    /**
     * Only top-level rows with the same favorite flag qualify, so a channel under a favorite root
     * resolves to the favorite copy of its device.
     */
    private ListElement findParentElement(ListElement item) {
        for (ListElement element : allElements) {
            if (element.getId() == item.getParent() && !element.isMhasParent() && element.getIsFavorite() == item.getIsFavorite()) {
                return element;
            }
        }
        return null;
    }

    /**
     * The same channel id can appear in several rows. This copies item's state to every other leaf
     * row with that id and refreshes each of their parents, so selecting a channel in one place
     * marks it everywhere. It does not refresh item's own parent.
     */
    private void syncSameIdElements(ListElement item) {
        for (ListElement element : allElements) {
            if (item != element && item.getId() == element.getId() && !element.isMhasChild()) {
                element.setSelectState(item.getSelectState());
                updateParentState(element);
            }
        }
    }

    /**
     * Pushes the parent's state down to its children. When the parent is fully selected, only
     * children without a preview number become selected. Otherwise every child is cleared,
     * preview-numbered ones included. Syncing runs only after all children are set, so the parent
     * recounts it triggers see the final child states.
     */
    private void selectChildren(ListElement element) {
        List<ListElement> affectedItems = new ArrayList<>();
        for (ListElement item : allElements) {
            int nFavorite = element.getIsFavorite();
            if (element.getId() == item.getParent() && item.getIsFavorite() == nFavorite && (item.previewNum == -1 || !isFullySelected(element))) {
                item.setSelectState(getSelectStateOf(element));
                affectedItems.add(item);
            }
        }
        for (ListElement item : affectedItems) {
            syncSameIdElements(item);
        }
    }

    /**
     * HALF_SELECTED collapses to NO_SELECTED, so children only ever inherit a full or an empty
     * state.
     */
    private ListElement.SELECT_STATE getSelectStateOf(ListElement selectItem) {
        ListElement.SELECT_STATE state = selectItem.getSelectState();
        if (state == ListElement.SELECT_STATE.ALL_SELECTED) {
            return ListElement.SELECT_STATE.ALL_SELECTED;
        } else {
            return ListElement.SELECT_STATE.NO_SELECTED;
        }
    }

    @Override
    public void clearSelection() {
        String userName = ProviderHub.getApiAccountProvider().getUsername(3);
        String accessToken = ProviderHub.getUserProvider().getAccessToken();
        DeviceListTask deviceListTask = new DeviceListTask(ProviderHub.getAppProvider().getAppContext(), userName, accessToken,this);
        deviceListTask.setIsManualRefresh(true);
        deviceListTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }

    @Override
    public boolean isAllSelected() {
        return dataType == ConstantHelper.DeviceListDataType.playback.ordinal() || dataType == ConstantHelper.DeviceListDataType.playback_only_camera.ordinal();
    }

    @Override
    public boolean isSelectionEmpty() {
        return dataType == ConstantHelper.DeviceListDataType.alarm.ordinal() || dataType == ConstantHelper.DeviceListDataType.access.ordinal();
    }

    @Override
    public int getListSize() {
        return chooseMode;
    }

    @Override
    public int getSelectedCount() {
        return deviceId;
    }

    public Boolean getFromLimit() {
        return fromLimit;
    }

    @Override
    public void selectItem(int i) {
        // i is a position in displayElements. The first expanded row is captured before anything
        // changes, so that a different top-level row left open can be collapsed afterwards,
        // keeping one device open at a time.
        ListElement element = displayElements.get(i);
        ListElement expandedElement = null;
        for (ListElement e : allElements) {
            if (e.isExpanded()) {
                expandedElement = e;
                break;
            }
        }

        if (element.isMhasChild() && !fromLimit) {
            if (element.isExpanded()) {
                element.setExpanded(false);
                ArrayList<ListElement> toolBeans = new ArrayList<>();
                // Children follow their parent in displayElements at a deeper level, so removal
                // stops at the first row that is not deeper.
                int j = i + 1;
                while (j < displayElements.size() && element.getLevel() < displayElements.get(j).getLevel()) {
                    toolBeans.add(displayElements.get(j));
                    j++;
                }
                displayElements.removeAll(toolBeans);
                mView.get().showDeviceEmpty();
            } else {
                element.setExpanded(true);
                int level = element.getLevel() + 1;
                // Walks allElements backwards and inserts each match at i + 1, so the children
                // keep their allElements order. Index 0 is skipped because it is always the first
                // device row built, never a child.
                int j = allElements.size() - 1;
                while (j > 0) {
                    int nFavorite = element.getIsFavorite();
                    if (element.getId() == allElements.get(j).getParent() && allElements.get(j).getIsFavorite() == nFavorite) {
                        // The level is set to the parent's level plus one, which the collapse
                        // loops rely on to find where the children end.
                        allElements.get(j).setLevel(level);
                        allElements.get(j).setExpanded(false);
                        displayElements.add(i + 1, allElements.get(j));
                    }
                    j--;
                }
            }
            // Applies only when both rows are top-level and different. The index is looked up
            // after the insertions above, because those insertions can shift the row's position.
            if (expandedElement != null && expandedElement.isExpanded() && !expandedElement.isMhasParent() && !element.isMhasParent() && expandedElement != element) {
                expandedElement.setExpanded(false);
                int index = displayElements.indexOf(expandedElement);
                ArrayList<ListElement> otherChildren = new ArrayList<>();
                int k = index + 1;
                while (k < displayElements.size() && expandedElement.getLevel() < displayElements.get(k).getLevel()) {
                    otherChildren.add(displayElements.get(k));
                    k++;
                }
                displayElements.removeAll(otherChildren);
            }
            scrollToElement(element);
            mView.get().showDeviceEmpty();
        } else if (chooseMode == ConstantHelper.DeviceListChooseMode.multiple.ordinal()) {
            // In multiple mode the tap toggles selection rather than opening anything.
            toggleElement(element);
        } else {
            // In single-choose mode, a row that is already open is refused with a message.
            Iterator<Integer> openIterator = openChannels.iterator();
            while (openIterator.hasNext()) {
                if (openIterator.next() == element.getId()) {
                    mView.get().showGroup(StringRes.preview_chn_already_open);
                    return;
                }

            }

            // For a zero-channel element, stop if any of its related channels is already open
            if (element.previewNum != -1 ) {
                int nDeviceId = element.getId();

                List<Channel> channels = ChannelManager.instance().getZeroChannelsByCid(nDeviceId);
                for (Channel channel : channels) {
                    if (openChannels.contains(channel.getId())){
                        return;
                    }
                }
            }
            // Hands the chosen row to the view together with the data type.
            mView.get().updateItem(element, dataType);
        }
    }

    /**
     * A top-level row selects or clears all its children at once, while a channel row toggles
     * alone; both paths respect maxSelectCount and end by refreshing the count. For example, with
     * a cap of 4 and 1 channel selected, a device with 3 unselected children passes (3 + 1 <= 4),
     * while one with 4 only shows the toast.
     */
    public void toggleElement(ListElement element) {
        if (!element.isMhasParent()) {
            if (isFullySelected(element)) {
                element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                selectChildren(element);
            } else if (countSelectableChildren(element) + getSelectedPositions().size() <= this.maxSelectCount) {
                element.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                selectChildren(element);
            } else {
                mView.get().showToastInfo(isAllSelected() ? StringRes.playback_channel_maxnum : StringRes.preview_atmost_open_max_camera, 0);
            }
        } else {
            if (isFullySelected(element)) {
                element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
            } else {
                if (element.previewNum != -1) {
                    unselectChannelsOfDevice(element.getId());
                }
                // The +1 is this row. At the cap the row stays unselected, but any zero channels
                // cleared just above stay cleared.
                if (getSelectedPositions().size() + 1 <= maxSelectCount) {
                    element.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                } else {
                    mView.get().showToastInfo(isAllSelected() ? StringRes.playback_channel_maxnum : StringRes.preview_atmost_open_max_camera, 0);
                }
            }
            // The parent is updated first, then the same-id rows and their parents, so every copy
            // of the channel and each of its parents agree.
            updateParentState(element);
            syncSameIdElements(element);
        }
        mView.get().showCount(getSelectedPositions().size());
        mView.get().showDeviceEmpty();
    }

    @Override
    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> selectedPositions = new ArrayList<>();

        for (ListElement element : allElements) {
            if (!element.isMhasChild() && isFullySelected(element) && element.getIsFavorite() != 1 && !selectedPositions.contains(element.getId())) {
                selectedPositions.add(element.getId());
            }
        }
        return selectedPositions;
    }

    @Override
    public ArrayList<Device> getSelectedDevices() {
        ArrayList<Device> selectedDevices = new ArrayList<>();
        for (ListElement item : allElements) {
            if (!item.isMhasParent() && isFullySelected(item) && !selectedDevices.contains(item.getDevice())) {
                selectedDevices.add(item.getDevice());
            }
        }
        return selectedDevices;
    }

    /**
     * Counts the children (same favorite flag, no preview number) whose ids are not yet selected,
     * which is how many new selections toggleElement would add for this parent.
     */
    private int countSelectableChildren(ListElement selectedItem) {
        int total = 0;

        List<Integer> selectedPos = getSelectedPositions();

        for (ListElement item : allElements) {
            if (selectedItem.getId() == item.getParent() && selectedItem.getIsFavorite() == item.getIsFavorite() &&
               (item.previewNum == -1)) {
                if(!selectedPos.contains(item.getId())){
                    total++;
                }
            }
        }
        return total;
    }

    /**
     * Scrolls only when the target is itself in displayElements and is top-level; child rows are
     * skipped.
     */
    public void scrollToElement(ListElement targetElement) {
        for (ListElement element : displayElements) {
            if (targetElement != element || element.isMhasParent()) {
                continue;
            }
            mView.get().scrollTo(displayElements.indexOf(element));
            break;
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle == null) {
            return;
        }
        this.deviceId = bundle.getInt("deviceId", -1);

        this.fromLimit = bundle.getBoolean("fromLimit", false);
        this.dataType = bundle.getInt("data_type");

        this.chooseMode = bundle.getInt("chooseMode");

        this.openChannels = bundle.getIntegerArrayList("openChannels");
        // Visible only when the build needs a cloud account, an access token is present and the
        // data type builds channel rows.
        mView.get().setEmptyVisible(OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderHub.getUserProvider().getAccessToken()) && !this.isSelectionEmpty());

        if (this.openChannels == null) {
            this.openChannels = new ArrayList<>();
        }
        if (this.isAllSelected()) {
            this.maxSelectCount = 4;
        }
        mView.get().notifyItemRemoved(chooseMode);
        // Data types not listed here, such as preview and playback_only_camera, keep all_common.
        // The type is stored so that deviceListResult can reload with it.
        this.deviceType = DeviceConstantHelper.DeviceType.all_common;
        if (dataType == ConstantHelper.DeviceListDataType.door.ordinal()) {
            deviceType = DeviceConstantHelper.DeviceType.all_only_door;
        } else if (dataType == ConstantHelper.DeviceListDataType.alarm.ordinal()) {
            deviceType = DeviceConstantHelper.DeviceType.all_alarm;
        } else if (dataType == ConstantHelper.DeviceListDataType.access.ordinal()) {
            deviceType = DeviceConstantHelper.DeviceType.local_door_access;
        } else if (dataType == ConstantHelper.DeviceListDataType.playback.ordinal()) {
            deviceType = DeviceConstantHelper.DeviceType.common_with_door;
        }
        mView.get().showCount(0);
        loadDevices(this.deviceType, true);
    }

    /**
     * showEmpty turns on the view's edit mode while loading, and the handler turns it off again.
     * The handler clears the lists whatever the result, so a load that doesn't return what == 1
     * leaves nothing shown. On success the count starts at the number of open channels.
     */
    public void loadDevices(DeviceConstantHelper.DeviceType type, boolean showEmpty) {
        if (showEmpty) {
            mView.get().setEditMode(true);
        }

        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                DeviceListChoosePresenter.this.mView.get().setEditMode(false);
                clearLists();
                if (msg.what == 1) {
                    List<Device> result = (List) msg.obj;
                    selectedDevices.addAll(result);
                    DeviceListChoosePresenter.this.mView.get().showDevices(selectedDevices, false, chooseMode);
                    DeviceListChoosePresenter.this.mView.get().showCount(openChannels.size());
                }
            }
        };

        model.loadDevicesAsync(type, false, false, "", handler);
    }

    @Override
    public void deviceListResult(int nResult) {

        final WeakReference<T> wv = mView;
        if (wv == null || wv.get() == null || !wv.get().isViewActive()) {
            return;
        }

        mView.get().setCheckAll(false);
        switch (nResult) {
            case 20000:
                mView.get().notifyDataChanged();

                //Update in memory device list
                loadDevices(deviceType, false);

                //Forward a list refresh notification
                DMSSCommonEvent event = new DMSSCommonEvent(DMSSCommonEvent.LIST_REFRESH_ACTION);
                EventBus.getDefault().post(event);
                break;
            case 40004:
            case 40005:
                break;
            default:
                mView.get().showToastInfo(StringRes.cloud_device_list_refresh_fail_toast);
        }
    }

    @Override
    public List<ListElement> buildListElements(List<Device> devices) {
        if (devices != null) {
            buildElements(devices);
        }
        return displayElements;
    }

    @Override
    public void filterByName(String filterString) {
        displayElements.clear();
        if (filterString != null && (!"".equals(filterString.trim()))) {
            if (allElements != null) {
                for (ListElement element : allElements) {

                    String elemString = element.getName();
                    if (!TextUtils.isEmpty(elemString) && elemString.toLowerCase().contains(filterString.toLowerCase())) {
                        if (!element.isMhasParent()) {
                            element.setExpanded(false);
                            displayElements.add(element);
                        }
                    }

                }
            }
            mView.get().showDeviceEmpty();
        } else {
            mView.get().showDeviceEmpty();
        }
    }
    @Override
    public void toggleSelectAll(boolean selectAll) {
        if(selectAll){
            backupElements.clear();
            backupElements.addAll(displayElements);
            displayElements.clear();
        }else{
            if(backupElements != null && backupElements.size() > 0){
                displayElements.clear();
                displayElements.addAll(backupElements);
            }
            mView.get().showDeviceEmpty();
        }

    }
    /**
     * A cloud device gets the id entity id + 1000000 (entity 42 becomes 1000042) and parent -5; a
     * local device keeps its id and gets parent -2. Each device row goes into both lists, but its
     * channel rows go only into allElements until the device is expanded.
     */
    public List<ListElement> buildElements(List<Device> devices) {
        int parentId;
        int channelLevel;

        for (Device device : devices) {
            int id = device.getId();
            String name = device.getDeviceName();
            boolean isShared = false;
            if (device.isFromCloud()) {
                DeviceEntity entity = device.getCloudDevice();
                id = entity.getId() + 1000000;
                name = entity.getDeviceName();
                isShared = entity.getIsShared() == 1;
                parentId = -5;
                channelLevel = 1;
            } else {
                parentId = -2;
                channelLevel = 1;
            }

            ListElement deviceItem = new ListElement(id, -1, name, false, !isSelectionEmpty(), parentId, name, 0, false, 1, 0, -1);

            deviceItem.setDevice(device);
            deviceItem.setShared(isShared);
            displayElements.add(deviceItem);
            allElements.add(deviceItem);
            List<ListElement> zeroChannelElements = new ArrayList<>();

            if (!isSelectionEmpty()) {
                // Channels are looked up with the device row's id, which for a cloud device
                // includes the 1000000 offset.
                List<Channel> channels = ChannelManager.instance().getChannelsByDid(id);
                for (Channel channel : channels) {
                    ListElement channelItem = new ListElement(channel.getId(), channel.getNum(),
                            channel.getName(), true, false, id, name, 1, false, channelLevel, 0, -1);

                    channelItem.setDevice(device);

                    if (isChannelOpen(channel.getId())) {
                        channelItem.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    } else {
                        channelItem.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    }
                    if (!device.isFromCloud()) {
                        int previewNum = channel.getPreviewNo();
                        // A local channel with a preview number is kept only for the preview data
                        // type, and is then placed right after the device row; for other data
                        // types it is dropped. Local channels without a preview number, and all
                        // cloud channels, are collected and added after those.
                        if (previewNum != -1) {
                            if (dataType == ConstantHelper.DeviceListDataType.preview.ordinal()) {
                                channelItem.setPreviewNum(previewNum);
                            } else {
                                continue;
                            }
                        } else {
                            zeroChannelElements.add(channelItem);
                            continue;
                        }

                        allElements.add(channelItem);
                    } else {
                        zeroChannelElements.add(channelItem);
                    }

                }
            }

            allElements.addAll(zeroChannelElements);
            // The device's state is derived only after all its channel rows are in allElements,
            // using favorite flag 0.
            deviceItem.setSelectState(getParentSelectState(id, 0));

        }

        return allElements;
    }
}
