/*
 * Gives five drawable ids under their resource names; each field holds the same int as the
 * R.drawable entry of that name, for use wherever a drawable resource id is taken.
 */
package app.ui.resources;

import com.mm.android.mobilecommon.R;

/**
 * Drawable resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class DrawableRes {
    public static final int me_softkey_choice_h = R.drawable.me_softkey_choice_h;
    public static final int me_softkey_choice_n = R.drawable.me_softkey_choice_n;
    public static final int user_module_btn_fingerprint_small = R.drawable.user_module_btn_fingerprint_small;
    public static final int user_module_greyline_btn = R.drawable.user_module_greyline_btn;
    public static final int user_module_title_back = R.drawable.user_module_title_back;
}
