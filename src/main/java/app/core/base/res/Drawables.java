package app.core.base.res;

import com.mm.android.mobilecommon.R;

/**
 * Drawable resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class Drawables {
    public static final int title_btn_back = R.drawable.title_btn_back;
}
