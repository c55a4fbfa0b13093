/*
 * View contract that shows a ringtone configuration for the terminal given by termId.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface RingtoneBindView extends IBaseView {
    void showRingtoneFor(String termId, RingstoneConfig ringstone);
}
