/*
 * View contract for a device list screen. The presenter pushes the full device list with a refresh
 * flag and an index, single-item updates and removals, a scroll position, an empty state, group
 * and total counts, and edit and select-all modes.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DeviceListView extends IBaseView {
    void showDevices(List<Device> devices, boolean hideRefresh, int index);

    void updateItem(ListElement e, int position);

    void scrollTo(int position);

    void showDeviceEmpty();

    void showGroup(int count);

    void showCount(int count);

    void notifyItemRemoved(int position);

    void notifyDataChanged();

    void setEditMode(boolean editMode);

    void setCheckAll(boolean allChecked);

    void setEmptyVisible(boolean visible);
}
