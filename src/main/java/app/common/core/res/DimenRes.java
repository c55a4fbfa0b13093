package app.common.core.res;

import com.mm.android.mobilecommon.R;

/**
 * Dimension resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class DimenRes {
    public static final int alarmtype_list_height = R.dimen.alarmtype_list_height;
}
