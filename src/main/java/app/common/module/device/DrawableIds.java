/*
 * Gives the device home page's drawable ids fixed names in this package. Each constant is read
 * from the same-named R.drawable field, so a renamed or removed resource stops this class
 * compiling until its line is changed.
 */
package app.common.module.device;

import com.mm.android.mobilecommon.R;

/**
 * Drawable resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class DrawableIds {
    public static final int color_livepreview_pop_item_down_selector = R.drawable.color_livepreview_pop_item_down_selector;
    public static final int color_livepreview_pop_item_middle_selector = R.drawable.color_livepreview_pop_item_middle_selector;
    /**
     * The four selector_home_menu_ constants each resolve to their own drawable of the same name.
     */
    public static final int selector_home_menu_add_device = R.drawable.selector_home_menu_add_device;
    public static final int selector_home_menu_list_mode = R.drawable.selector_home_menu_list_mode;
    public static final int selector_home_menu_picture_mode = R.drawable.selector_home_menu_picture_mode;
    public static final int selector_home_menu_search = R.drawable.selector_home_menu_search;
}
