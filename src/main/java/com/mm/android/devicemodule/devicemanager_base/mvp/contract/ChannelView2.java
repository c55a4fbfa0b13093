/*
 * View contract that shows a loading state and a channel's int enable value.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ChannelView2 extends IBaseView {
    void showLoading();

    void showChannel(int enable);
}
