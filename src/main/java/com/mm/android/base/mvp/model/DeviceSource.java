/*
 * Marker interface with no methods, implemented by CloudDeviceSource so it can be referred to
 * through this type.
 */
package com.mm.android.base.mvp.model;

public interface DeviceSource {
}
