package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

/**
 * The names of the chimes (or doorbells) related to a device; the answer goes to the Handler.
 */
public interface RelateChimeModel {
    void loadRelatedNames(int itemType, String sn, Handler handler);
}
