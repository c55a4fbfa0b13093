package app.core.base.play;

import com.mm.android.mobilecommon.R;

/**
 * Dimension resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class DimenRes {
    public static final int fav_pop_height = R.dimen.fav_pop_height;
    public static final int left_menu_width = R.dimen.left_menu_width;
}
