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

/**
 * Searches solar systems for a tab and tells PageView which page to show.
 */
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
        // The intent must be non-null. The item comes from the "solar_item" extra and is read back
        // by getSearchItem.
        SolarSystemItem item = (SolarSystemItem) intent.getSerializableExtra("solar_item");
        model.setSolarSystemItem(item);
    }
    @Override
    public void searchSolarSystem(String tab) {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // 3149880 and 3149881 are passed through as they are. Every other message maps to
                // 3149882, so the view always gets one of these three pages.
                switch (msg.what){
                    case 3149880:
                        mView.get().showPage(3149880);
                        break;
                    case 3149881:
                        mView.get().showPage(3149881);
                        break;
                    default:
                        mView.get().showPage(3149882);
                }
            }
        };
        model.searchSolarSystem(handler,tab);
    }
}
