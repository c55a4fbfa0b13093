/*
 * Connects a mode picker to the shared device-add info held by DeviceAddHelper. A selection is
 * written as the add mode and announced by an event, and the count given back is the stored add
 * way.
 */
package app.adddevice.presenter;

import android.content.Context;

import device.setup.contract.IndexPresenter;
import device.setup.contract.SimpleView;
import app.event.ActionEvent;
import app.deviceadd.DeviceAddHelper;

import com.mm.android.mobilecommon.mvp.BasePresenter;

public class ConfigPresenter2<T extends SimpleView> extends BasePresenter<T> implements IndexPresenter {
    public ConfigPresenter2(T view, Context context) {
        super(view);
    }

    @Override
    public void selectIndex(int position) {
        // The list position itself becomes the add mode. The event is posted only after the value
        // is stored, so listeners read the new mode.
        DeviceAddHelper.getDeviceInfo().setAddMode(position);
        new ActionEvent(ActionEvent.DEVICE_ADD_MODE_ACTION).notifyEvent();
    }

    @Override
    public int getCount() {
        // the add way (101 by address, 102 by search) decides which register modes are offered
        return DeviceAddHelper.getDeviceInfo().getAddWay();
    }
}
