package app.core.module.play;

import com.mm.android.mobilecommon.R;

/**
 * Sound resources of the play screens.
 */
public final class PlaySounds {
    public static final int call_dingdong_1 = R.raw.call_dingdong_1;
}
