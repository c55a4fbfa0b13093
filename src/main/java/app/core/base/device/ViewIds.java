/*
 * View ids for the ring configuration, volume and synchronise screens, each copied from the
 * same-named R.id field. Because view ids are shared across layouts, a name used in several
 * layouts yields the one value held here.
 */
package app.core.base.device;

import com.mm.android.mobilecommon.R;

/**
 * View id resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class ViewIds {
    public static final int device_function_ring_config_list = R.id.device_function_ring_config_list;
    /**
     * Each of the four volume levels has two ids, a plain one and one ending in _img, read from
     * separate R.id fields.
     */
    public static final int device_function_ring_volume_high = R.id.device_function_ring_volume_high;
    public static final int device_function_ring_volume_high_img = R.id.device_function_ring_volume_high_img;
    public static final int device_function_ring_volume_low = R.id.device_function_ring_volume_low;
    public static final int device_function_ring_volume_low_img = R.id.device_function_ring_volume_low_img;
    public static final int device_function_ring_volume_middle = R.id.device_function_ring_volume_middle;
    public static final int device_function_ring_volume_middle_img = R.id.device_function_ring_volume_middle_img;
    public static final int device_function_ring_volume_silent = R.id.device_function_ring_volume_silent;
    public static final int device_function_ring_volume_silent_img = R.id.device_function_ring_volume_silent_img;
    public static final int import_progress = R.id.import_progress;
    public static final int stop_synchronize_btn = R.id.stop_synchronize_btn;
    public static final int synchronize_root_layout = R.id.synchronize_root_layout;
    /**
     * app.core.base.res.Ids reads title_center and title_left_image from the same R.id fields, so
     * both classes hold equal values for them.
     */
    public static final int title_center = R.id.title_center;
    public static final int title_left_image = R.id.title_left_image;
    public static final int title_right_image = R.id.title_right_image;
    public static final int title_right_text = R.id.title_right_text;
}
