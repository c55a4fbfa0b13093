package lib.video.app.play;

import com.mm.android.mobilecommon.R;

/**
 * Raw file resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class RawRes {
    public static final int capture = R.raw.capture;
}
