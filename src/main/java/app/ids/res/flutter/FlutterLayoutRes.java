package app.ids.res.flutter;

import com.mm.android.mobilecommon.R;

/**
 * Layout resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class FlutterLayoutRes {
    public static final int activity_flutter_help = R.layout.activity_flutter_help;
}
