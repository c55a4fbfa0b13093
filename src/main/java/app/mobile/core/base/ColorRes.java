package app.mobile.core.base;

import com.mm.android.mobilecommon.R;

/**
 * Colour resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class ColorRes {
    public static final int color_common_all_list_line_bg = R.color.color_common_all_list_line_bg;
    public static final int color_common_default_main_bg = R.color.color_common_default_main_bg;
}
