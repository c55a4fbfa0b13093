/*
 * Shows a solar system item and its data by passing requests to a SolarSystemModel and routing its
 * handler replies to the view. The item arrives in the intent and is stored in the model, and
 * getSolarSystemItem reads it back from there. refreshSolarSystem and selectSolarSystem each build
 * a fresh DHBaseHandler on every call.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SearchResultView;
import com.mm.android.devicemodule.devicemanager_base.presentation.contract.SolarSystemPresenter;
import com.mm.android.devicemodule.devicemanager_base.entity.ChartDataSet;
import com.mm.android.devicemodule.devicemanager_base.entity.DeviceParams;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SolarSystemModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SolarSystemModelImpl;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SolarSystemPresenterImpl<T extends SearchResultView> extends BasePresenter<T>
        implements SolarSystemPresenter {

    /**
     * Always a SolarSystemModelImpl; the presenter keeps no other state of its own.
     */
    private SolarSystemModel model = new SolarSystemModelImpl();

    public SolarSystemPresenterImpl(T t) {
        super(t);
    }

    @Override
    public SolarSystemItem getSolarSystemItem() {
        return model.getSolarSystemItem();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // The intent must be non-null and carry a SolarSystemItem under "solar_item", since its
        // name is read at once for the view.
        SolarSystemItem item = (SolarSystemItem) intent.getSerializableExtra("solar_item");
        model.setSolarSystemItem(item);
        mView.get().showSearchKeyword(item.getName());
    }

    @Override
    public void refreshSolarSystem() {
        DHBaseHandler searchHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // Only MSG_PARAMS is handled; any other reply, including a failure, is ignored.
                if (msg.what == SolarSystemModel.MSG_PARAMS) {
                    DeviceParams item = (DeviceParams)msg.obj;
                    mView.get().showDeviceRecord(item);
                }
            }
        };
        // Parameter data comes back as a DeviceParams for showDeviceRecord.
        model.loadSolarSystem(searchHandler);
    }

    @Override
    public void selectSolarSystem(int index) {
        DHBaseHandler selectHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // Only MSG_CHART is handled; other replies leave the view unchanged.
                if (msg.what == SolarSystemModel.MSG_CHART) {
                    ChartDataSet item = (ChartDataSet)msg.obj;
                    mView.get().showDeviceSearchInfo(item);
                }
            }
        };
        // Passes index to the model's two-argument load; chart data returns as a ChartDataSet for
        // showDeviceSearchInfo.
        model.loadSolarSystem(selectHandler, index);
    }

}
