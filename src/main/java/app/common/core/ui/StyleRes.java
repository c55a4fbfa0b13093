package app.common.core.ui;

import com.mm.android.mobilecommon.R;

/**
 * Style resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class StyleRes {
    public static final int user_module_checks_dialog = R.style.user_module_checks_dialog;
}
