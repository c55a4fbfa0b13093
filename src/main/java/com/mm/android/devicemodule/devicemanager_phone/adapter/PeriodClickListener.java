/*
 * Opens the period dialog for one row by reading that row's bean, parsing its time range into four
 * numbers and passing them to showPeriodDialog with a PeriodConfirmListener for this row. A null
 * bean or empty time makes the click do nothing.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;

import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.utils.StringUtils;

class PeriodClickListener implements View.OnClickListener {

    final DetectTimePeriodAdapter adapter;
    final int position;

    PeriodClickListener(DetectTimePeriodAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final DetectWeekTimeBean bean = adapter.getItem(position);
        if (bean != null && StringUtils.notNullNorEmpty(bean.getTime())) {
            // The text has to read "HH:mm - HH:mm": for "08:30 - 17:45" the parts give sH 8, sM
            // 30, eH 17 and eM 45.
            String[] time = bean.getTime().split(" - ");
            String[] begin = time[0].split(":");
            String[] end = time[1].split(":");
            int sH = Integer.valueOf(begin[0]);
            int sM = Integer.valueOf(begin[1]);
            int eH = Integer.valueOf(end[0]);
            int eM = Integer.valueOf(end[1]);
            adapter.showPeriodDialog(sH, sM, eH, eM, new PeriodConfirmListener(this, bean));
        }
    }
}
