/*
 * Presenter contract for a device list with selection. It turns devices into list elements,
 * selects one position or all, clears the selection and filters by name. It also reports the list
 * size, the selected count, the selected devices with their positions, and whether the selection
 * is empty or complete.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;
import java.util.List;

public interface DeviceListPresenter2 extends IBasePresenter {

    List<ListElement> buildListElements(List<Device> toList);

    void toggleSelectAll(boolean pan_allCheckbox);

    void selectItem(int position);

    int getListSize();

    int getSelectedCount();

    void clearSelection();

    ArrayList<Device> getSelectedDevices();

    ArrayList<Integer> getSelectedPositions();

    boolean isSelectionEmpty();

    boolean isAllSelected();

    void filterByName(String name);
}
