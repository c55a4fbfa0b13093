/*
 * Backs a record-type and month picker. It reads the selected device, channel, date and record
 * type from the bundle, sets up the view, and has a PlayPresenter search the shown month on the
 * device. createShareIntent hands the chosen type and date back under the same keys the bundle is
 * read from, and refreshRecords stores them in PlayConfigPrefs.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.main.StringRes;
import app.play.contract.RecordFileListView;
import app.play.contract.RecordPresenter;
import app.play.control.presenter.PlaybackDataRepository;
import app.play.control.presenter.PlaybackDataSource;
import app.playback.presenter.PlayPresenter;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.helper.PlayConfigPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * M is created as a PlaybackDataRepository and shared with searchPresenter.
 */
public class PlayBackTypePresenter<T extends RecordFileListView, M extends PlaybackDataSource> extends BasePresenter<T> implements RecordPresenter {
    private Device device;
    private int channelNum;
    private PBRecordType recordType;
    private Date playDate;
    private boolean isSpecialRecord = false;
    private boolean isPaas;
    private boolean isNorthAmerica;
    M model;
    PlayPresenter searchPresenter;

    public PlayBackTypePresenter(T view) {
        super(view);
        this.model = (M) new PlaybackDataRepository();
        this.searchPresenter = new PlayPresenter(this.mView, this, null, this.model);
    }

    @Override
    public Intent createShareIntent() {
        Intent intent = new Intent();
        intent.putExtra("type", this.recordType);
        intent.putExtra("seria_param", this.playDate);
        return intent;
    }

    /**
     * False for special records and North America devices, the same cases in which
     * dispatchBundleData hides the list.
     */
    public boolean canPlayback() {
        return (this.isSpecialRecord || this.isNorthAmerica) ? false : true;
    }

    /**
     * Builds five types numbered -1 (all) through 3 (smart) with labels from the view's context,
     * so the view must still be attached.
     */
    @Override
    public List<PBRecordType> getRecordTypes() {
        Context context = ((RecordFileListView) this.mView.get()).getContextInfo();
        List<PBRecordType> list = new ArrayList();
        PBRecordType all = new PBRecordType(context.getString(StringRes.pb_record_all), -1);
        PBRecordType normal = new PBRecordType(context.getString(StringRes.pb_record_normal), 0);
        PBRecordType alarm = new PBRecordType(context.getString(StringRes.pb_record_alarm), 1);
        PBRecordType md = new PBRecordType(context.getString(StringRes.pb_record_motion), 2);
        PBRecordType smart = new PBRecordType(context.getString(StringRes.pb_record_smart), 3);
        list.add(all);
        list.add(normal);
        list.add(alarm);
        list.add(md);
        list.add(smart);
        return list;
    }

    public void setRecordType(PBRecordType recordType) {
        this.recordType = recordType;
    }

    @Override
    public void setRange(int year, int month) {
        if (this.device != null) {
            this.searchPresenter.startDevicePlay(this.device, this.channelNum, this.isPaas, year, month, String.valueOf(this.recordType.getRecordType()));
        }
    }

    @Override
    public void dispatchBundleData(Bundle extrasBundle) {
        super.dispatchBundleData(extrasBundle);
        if (extrasBundle != null) {
            this.playDate = (Date) extrasBundle.getSerializable("seria_param");
            this.recordType = (PBRecordType) extrasBundle.getSerializable("type");
            this.isSpecialRecord = extrasBundle.getBoolean("bool_param");
            this.isPaas = extrasBundle.getBoolean("is_paas");
            this.isNorthAmerica = extrasBundle.getBoolean("is_northAmerica_device");
            this.device = (Device) extrasBundle.getSerializable("devSN");
            this.channelNum = extrasBundle.getInt("channelNum");
            ((RecordFileListView) this.mView.get()).setPage(this.recordType.getRecordType());
            ((RecordFileListView) this.mView.get()).setHint(TimeUtils.Date2String(this.playDate, "yyyy/MM"));
            ((RecordFileListView) this.mView.get()).setDateLabel(this.playDate);
            ((RecordFileListView) this.mView.get()).setListVisible(!this.isSpecialRecord && !this.isNorthAmerica);
            ((RecordFileListView) this.mView.get()).setLoadingState(TimeUtils.isCurrentMonthOrBefore(TimeUtils.date2Calendar(this.playDate)));
            // Field 1 is the year and field 2 the zero-based month, hence the + 1: a date in March
            // gives 2, sent as 3.
            Calendar calendar = TimeUtils.date2Calendar(this.playDate);
            setRange(calendar.get(1), calendar.get(2) + 1);
        }
    }

    @Override
    public void refreshRecords() {
        PlayConfigPrefs.getInstance().setPbStartTime(TimeUtils.date2String(this.playDate, "yyyy-MM-dd HH:mm:ss"));
        PlayConfigPrefs.getInstance().setPbType(this.recordType.getRecordType());
    }

    @Override
    public void setDate(Date date) {
        this.playDate = date;
    }
}
