/*
 * Marker interface with no methods, implemented by LocalSettingModel.
 */
package com.mm.android.base.mvp.model;

public interface LocalSettings {
}
