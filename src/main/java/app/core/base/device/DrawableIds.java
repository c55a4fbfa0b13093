package app.core.base.device;

import com.mm.android.mobilecommon.R;

/**
 * Drawable resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class DrawableIds {
    public static final int title_back_btn_s = R.drawable.title_back_btn_s;
    public static final int title_btn_back = R.drawable.title_btn_back;
}
