/*
 * Keeps a SolarSystemModel for one device and passes the model's loaded items to an ItemsLoadView.
 * dispatchIntentData gives the model the Device from the "getsolarsystem" extra. connectDevice
 * then has the model load its items, and a handler turns each answer into a showItems call. The
 * device should therefore be set before connectDevice runs.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceInfoPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ItemsLoadView;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SolarSystemModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;

public class SolarSystemPresenter extends BasePresenter<ItemsLoadView> implements DeviceInfoPresenter {
    /**
     * Created once in the constructor; it holds the device that getDevice returns.
     */
    private SolarSystemModel model;

    public SolarSystemPresenter(ItemsLoadView view) {
        super(view);
        model = new SolarSystemModel();
    }
    @Override
    public void dispatchBundleData(Bundle bundle) {
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // When the extra is absent, the cast yields null and the model keeps null.
        Device device= (Device) intent.getSerializableExtra("getsolarsystem");
        model.setDevice(device);
    }

    @Override
    public void connectDevice() {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // MSG_ITEMS carries the list; the other answers pass a null list with their code in
                // arg1, so the view can tell the failures apart.
                if (msg.what == SolarSystemModel.MSG_ITEMS) {
                    Object object = msg.obj;
                    // A null obj stays null; any other payload is passed on as a raw ArrayList.
                    ArrayList list = null == object ? null : (ArrayList) object;
                    mView.get().showItems(list,msg.arg1);
                } else {
                    mView.get().showItems(null, msg.arg1);
                }
            }
        };
        model.loadItems(handler);
    }
    @Override
    public Device getDevice() {
        return model.getDevice();
    }
}
