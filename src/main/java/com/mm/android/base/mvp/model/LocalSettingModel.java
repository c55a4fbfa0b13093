/*
 * Empty implementation of LocalSettings. The Context passed in is not stored.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;

public class LocalSettingModel implements LocalSettings {
    public LocalSettingModel(Context context) {
    }
}
