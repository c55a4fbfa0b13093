package app.play.module.base;

import com.mm.android.mobilecommon.R;

/**
 * Dimension resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class DimenRes {
    public static final int control_view_padding = R.dimen.control_view_padding;
    public static final int rain_seek_bar_parent_width = R.dimen.rain_seek_bar_parent_width;
}
