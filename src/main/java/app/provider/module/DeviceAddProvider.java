package app.provider.module;

import android.content.Context;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * Fetched from "/deviceaddmodule", the only all-lowercase module segment in ProviderHub.
 */
public interface DeviceAddProvider extends IBaseProvider {
    Class getAddDeviceClass();

    void startAddDevice(Context context, int type);
}
