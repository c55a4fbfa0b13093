/*
 * The class is final and holds only static ints read from R.layout. A layout renamed in resources
 * must be renamed here too, or this file stops compiling.
 */
package app.common.module.device;

import com.mm.android.mobilecommon.R;

/**
 * Layout resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class LayoutIds {
    public static final int device_module_device_manager_device_add_type_pop = R.layout.device_module_device_manager_device_add_type_pop;
    public static final int device_module_device_manager_device_more_pop = R.layout.device_module_device_manager_device_more_pop;
    public static final int home_fragment = R.layout.home_fragment;
    public static final int home_guidancd_pop = R.layout.home_guidancd_pop;
    public static final int item_home_model = R.layout.item_home_model;
}
