/*
 * Lets other modules open the add-device flow: an implementation supplies getAddDeviceClass and
 * startAddDevice, and every default method here forwards to one of them.
 */
package app.provider.module;

import android.content.Context;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface DeviceAddProvider extends IBaseProvider {
    Class getAddDeviceClass();

    void startAddDevice(Context context, int type);

    /** The wifi check tool of the add-device pages. */
    default Class getWifiCheckToolClass() {
        return getAddDeviceClass();
    }

    /** Same as startAddDevice. */
    default void openDeviceAdd(Context context, int type) {
        startAddDevice(context, type);
    }

    /**
     * Forwards its arguments unchanged, so whatever startAddDevice does is what all four opening
     * names do.
     */
    default void goToAddDevice(Context context, int type) {
        startAddDevice(context, type);
    }

    default void startDeviceAdd(Context context, int type) {
        startAddDevice(context, type);
    }
}
