/*
 * Record page presenter on IBasePresenter. It takes a date and an int range, refreshes records,
 * lists PBRecordType values and builds a share Intent.
 */
package app.play.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.playmodule.base.PBRecordType;

import java.util.Date;
import java.util.List;

/**
 * 录像页面 Presenter。
 */
public interface RecordPresenter extends IBasePresenter {
    void setDate(Date date);

    void setRange(int min, int max);

    List<PBRecordType> getRecordTypes();

    void refreshRecords();

    Intent createShareIntent();
}
