/*
 * Declares a single callback handed a list of Channel entities, whatever its parameter name,
 * appInfoList, suggests.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ChannelView extends IBaseView {
    void showChannels(List<Channel> appInfoList);
}
