/*
 * Drives a solar-system search page. dispatchIntentData hands the serialized item from the intent
 * to a SolarSystemModel, and getSearchItem reads it back from that model. searchSolarSystem asks
 * the model to search with a tab value, then shows one page on the view, chosen by the message the
 * model posts to a DHBaseHandler.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.PageView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SolarSearchPresenter;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SolarSystemModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SolarSystemPresenter extends BasePresenter<PageView> implements SolarSearchPresenter{
    private SolarSystemModel model;

    public SolarSystemPresenter(PageView pageView) {
        super(pageView);
        model = new SolarSystemModel();
    }
    @Override
    public SolarSystemItem getSearchItem() {
        return model.getSolarSystemItem();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // Expects a non-null intent. A missing solar_item extra sets the model's item to null and
        // replaces any earlier item.
        SolarSystemItem item = (SolarSystemItem) intent.getSerializableExtra("solar_item");
        model.setSolarSystemItem(item);
    }
    @Override
    public void searchSolarSystem(String tab) {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // MSG_RENAMED and MSG_NAME_USED are passed through as they are. Every other message maps
                // to MSG_RENAME_FAILED, so the view always gets one of these three pages.
                switch (msg.what){
                    case SolarSystemModel.MSG_RENAMED:
                        mView.get().showPage(SolarSystemModel.MSG_RENAMED);
                        break;
                    case SolarSystemModel.MSG_NAME_USED:
                        mView.get().showPage(SolarSystemModel.MSG_NAME_USED);
                        break;
                    default:
                        mView.get().showPage(SolarSystemModel.MSG_RENAME_FAILED);
                }
            }
        };
        // The search outcome reaches the view only through the handler above.
        model.searchSolarSystem(handler,tab);
    }
}
