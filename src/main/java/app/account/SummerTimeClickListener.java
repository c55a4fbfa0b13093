/*
 * Turns clicks on a summer-time screen into calls on a SummerTimeControl: the left title image
 * goes back, the right one saves only after the time range passes a check, and the "from" and "to"
 * rows open a picker with status 0 and 1. The check parses both times with
 * TimeUtils.changeDateToUnix and, for a span of an hour or less, shows a rule message instead of
 * saving.
 */
package app.account;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.contract.SummerTimeControl;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.utils.TimeUtils;

public class SummerTimeClickListener implements View.OnClickListener {
    private SummerTimeControl summerTimeView;
    private Activity activity;

    public SummerTimeClickListener(Activity activity, SummerTimeControl summerTimeView) {
        this.activity = activity;
        this.summerTimeView = summerTimeView;
    }

    private boolean isValidTimeRange() {
        long endTimeMs = TimeUtils.changeDateToUnix(summerTimeView.getEndTime());
        long startTimeMs = TimeUtils.changeDateToUnix(summerTimeView.getStartTime());

        long diffMs = Math.abs(startTimeMs - endTimeMs);

        // 60 * 1000 * 60 is 3,600,000 ms, one hour; Math.abs ignores which time is earlier, and
        // equal times also fail the check.
        if (diffMs <= 60 * 1000 * 60) {
            summerTimeView.showMessage(activity.getResources().getString(R.string.cloud_add_device_settings_summertime_rule), Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case com.mm.android.FrontlineWatcher.R.id.title_left_image:
                summerTimeView.onBack();
                break;
            case com.mm.android.FrontlineWatcher.R.id.title_right_image:

                if (isValidTimeRange()){
                    summerTimeView .onSave();
                }
                break;
            case com.mm.android.FrontlineWatcher.R.id.summer_time_from_layout:
                summerTimeView.pickTime(activity, 0);
                break;
            case com.mm.android.FrontlineWatcher.R.id.summer_time_to_layout:
                summerTimeView.pickTime(activity, 1);
                break;
        }
    }
}
