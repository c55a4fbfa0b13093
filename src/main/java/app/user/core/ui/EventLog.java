package app.user.core.ui;

import com.mm.android.mobilecommon.R;

/**
 * Colour resource ids of the user module's step screens under their resource names.
 */
public final class EventLog {
    public static final int color_common_body_main_text = R.color.color_common_body_main_text;

    private EventLog() {
    }
}
