/*
 * Four layout ids, each copied from the same-named R.layout field. The class keeps no other state,
 * and a missing resource breaks compilation here.
 */
package app.core.base.device;

import com.mm.android.mobilecommon.R;

/**
 * Layout resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class LayoutIds {
    public static final int device_module_device_function_ring_config = R.layout.device_module_device_function_ring_config;
    /**
     * The _item layout is a separate resource from the config layout above it and has its own
     * R.layout id.
     */
    public static final int device_module_device_function_ring_config_item = R.layout.device_module_device_function_ring_config_item;
    public static final int device_module_device_function_ring_volume_config = R.layout.device_module_device_function_ring_volume_config;
    public static final int device_module_device_manager_synchronize_layout = R.layout.device_module_device_manager_synchronize_layout;
}
