package app.core.play.module;

import com.mm.android.mobilecommon.R;

/**
 * Dimension resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class DimenRes {
    public static final int stream_view_height = R.dimen.stream_view_height;
}
