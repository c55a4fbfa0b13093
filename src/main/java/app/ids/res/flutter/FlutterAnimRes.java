package app.ids.res.flutter;

import com.mm.android.mobilecommon.R;

/**
 * Animation resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class FlutterAnimRes {
    public static final int activity_left_back = R.anim.activity_left_back;
    public static final int activity_right_back = R.anim.activity_right_back;
}
