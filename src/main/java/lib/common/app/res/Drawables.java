package lib.common.app.res;

import com.mm.android.mobilecommon.R;

/**
 * Drawable resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class Drawables {
    public static final int common_body_switchoff_n = R.drawable.common_body_switchoff_n;
    public static final int common_body_switchon_n = R.drawable.common_body_switchon_n;
    public static final int title_manage_back_btn = R.drawable.title_manage_back_btn;
}
