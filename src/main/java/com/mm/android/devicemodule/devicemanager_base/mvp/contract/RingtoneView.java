/*
 * View contract that shows a ringtone configuration or an empty state, and marks one ringtone id
 * selected with an isNeedFinish flag.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface RingtoneView extends IBaseView {

    void showRingtone(RingstoneConfig config);

    void setRingtoneSelected(String id, boolean isNeedFinish);

    void showEmpty();
}
