/*
 * Shows a list of HomeData sections and a list of DeviceChannelItem cards.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.devicemodule.devicemanager_phone.p_home.model.DeviceChannelItem;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.HomeData;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface HomeCardView extends IBaseView {
    void showHomeSections(List<HomeData> homeDataList);

    void showHomeCards(List<DeviceChannelItem> cardList);
}
