/*
 * Declares a single callback that receives a list of Channel entities to display.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ChannelListView extends IBaseView {
    void showChannelList(List<Channel> list);
}
