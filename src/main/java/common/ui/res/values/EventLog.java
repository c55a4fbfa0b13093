package common.ui.res.values;

import com.mm.android.mobilecommon.R;

/**
 * Dimension ids of the play views under their resource names.
 */
public final class EventLog {
    public static final int seekbar_height = R.dimen.seekbar_height;
}
