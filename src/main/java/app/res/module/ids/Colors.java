package app.res.module.ids;

import com.mm.android.mobilecommon.R;

/**
 * Colour resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class Colors {
    public static final int color_common_body_main_text = R.color.color_common_body_main_text;
    public static final int color_common_main_text = R.color.color_common_main_text;
}
