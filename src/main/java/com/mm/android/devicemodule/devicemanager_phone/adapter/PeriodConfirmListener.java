/*
 * Handles the dialog's confirm step for one row. A range whose end is not after its begin gets a
 * toast, and the bean and the dialog are left as they are. Otherwise the range is formatted back
 * into text, stored in the bean and the row is rebound, then the adapter's current dialog is
 * dismissed unless the activity is finishing.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.PeriodSelectDialog;

import app.ids.alt.StringRes;

import java.util.Locale;

class PeriodConfirmListener implements PeriodSelectDialog.PeriodSelectListener {

    final PeriodClickListener clickListener;
    final DetectWeekTimeBean bean;

    PeriodConfirmListener(PeriodClickListener clickListener, DetectWeekTimeBean bean) {
        this.clickListener = clickListener;
        this.bean = bean;
    }


    @Override
    public void onPeriodConfirm(int bH, int bM, int eH, int eM, BaseDialogFragment fragment) {
        if (!clickListener.adapter.isEndAfterBegin(bH, bM, eH, eM)) {
            ((BaseActivity)clickListener.adapter.context).showToast(StringRes.pb_time_restrict, 0);
            return;
        }
        // Locale.US keeps the digits ASCII, and the format gives text in the same form
        // PeriodClickListener splits: 8, 5, 17, 0 becomes "08:05 - 17:00".
        String timeResult = String.format(Locale.US, "%02d:%02d - %02d:%02d", bH, bM, eH, eM);
        bean.setTime(timeResult);
        clickListener.adapter.notifyItemChanged(clickListener.position);

        if (!((BaseActivity)clickListener.adapter.context).isFinishing()) {
            clickListener.adapter.periodDialog.dismiss();
        }

    }
}
