/*
 * Subclasses BundleHolder to carry a Bundle of upgrade-result details as an EventBus payload.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.os.Bundle;

import com.mm.android.direct.gdmssphone.base.BundleHolder;

/**
 *
 * 升级通知事件
 */
public class UpgradeEvent extends BundleHolder{


    public UpgradeEvent(Bundle bundle) {
        super(bundle);
    }
}
