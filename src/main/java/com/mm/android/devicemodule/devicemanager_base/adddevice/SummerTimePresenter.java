package com.mm.android.devicemodule.devicemanager_base.adddevice;

import android.content.Context;
import android.widget.Toast;

import com.mm.android.devicemodule.devicemanager_base.contract.SummerTimeView;

import app.ids.alt.StringRes;
import com.mm.android.mobilecommon.utils.TimeUtils;

/**
 * Checks the summer time range that the screen holds: start and end must be more than an hour
 * apart (either way round), as the time zone screen requires when it sends them.
 */
public class SummerTimePresenter {
    private final Context context;
    private final SummerTimeView view;

    public SummerTimePresenter(Context context, SummerTimeView view) {
        this.context = context;
        this.view = view;
    }

    /** True when the range may be kept; otherwise the screen shows the rule. */
    public boolean validateTime() {
        long start = TimeUtils.changeDateToUnix(view.getFromTimeText());
        long end = TimeUtils.changeDateToUnix(view.getToTimeText());
        if (Math.abs(end - start) <= 3600 * 1000) {
            view.showToast3(context.getString(StringRes.cloud_add_device_settings_summertime_rule), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }
}
