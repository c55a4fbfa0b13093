package app.common.core.user;

import com.mm.android.mobilecommon.R;

/**
 * Dimension resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class DimenRes {
    public static final int user_module_dp_10 = R.dimen.user_module_dp_10;
    public static final int user_module_text_size_large = R.dimen.user_module_text_size_large;
}
