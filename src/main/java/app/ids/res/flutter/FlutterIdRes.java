package app.ids.res.flutter;

import com.mm.android.mobilecommon.R;

/**
 * View id resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class FlutterIdRes {
    public static final int flutter_container = R.id.flutter_container;
}
