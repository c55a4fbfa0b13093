package app.core.base.play;

import com.mm.android.mobilecommon.R;

/**
 * Animation resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class AnimRes {
    public static final int pop_animation = R.anim.pop_animation;
}
