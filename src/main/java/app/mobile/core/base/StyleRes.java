package app.mobile.core.base;

import com.mm.android.mobilecommon.R;

/**
 * Style resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class StyleRes {
    public static final int NoTitleAppBaseTheme = R.style.NoTitleAppBaseTheme;
}
