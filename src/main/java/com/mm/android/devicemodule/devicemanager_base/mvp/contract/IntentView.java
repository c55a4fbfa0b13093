/*
 * Hands an Android Intent to the view to start.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface IntentView extends IBaseView {
    void startIntent(Intent intent);
}
