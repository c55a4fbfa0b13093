/*
 * Empty marker interface with no methods; implementing it adds no behavior.
 */
package com.mm.android.phone.devicemanager.listener;

public interface DeviceManagerMarker {
}
