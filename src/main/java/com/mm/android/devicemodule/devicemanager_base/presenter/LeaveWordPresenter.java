/*
 * Lists a device's leave-word records. dispatchIntentData stores deviceId and channelId, then
 * setLeaveWordEditable searches every record from 1970-01-01 to today. The found records and
 * record files are kept in fields, their URLs are handed to LeaveWordDownloadTask, and the list is
 * grouped by date for display. loadLeaveWord fetches more records by index, appends them, and
 * regroups the whole list. leaveWordInfos, recordFiles and currentDate are shared by these
 * handlers and by groupByDate.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.LeaveWordModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.RecordPlanModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.LeaveWordView;
import com.mm.android.devicemodule.devicemanager_phone.p_leaveword.LeaveWordDownloadTask;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;

import app.provider3.ProviderHub;
import app.ids.alt.StringRes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LeaveWordPresenter<T extends LeaveWordView, F extends RecordPlanModel>
        extends BasePresenter<T> implements com.mm.android.devicemodule.devicemanager_base.ui.contract.LeaveWordPresenter {
    private int deviceId;
    private int channelId;
    protected F model;

    /**
     * Number of entries per display row: 3 by default, 7 when the tablet layout is active.
     * groupByDate pads and splits rows by this value.
     */
    private int pageSize = 3;
    /**
     * Replaced wholesale by each search result and extended by loadLeaveWord.
     */
    private ArrayList<LeaveWordInfo> leaveWordInfos = new ArrayList<>();
    private List<NET_RECORDFILE_INFO> recordFiles;
    private String currentDate;

    public LeaveWordPresenter(T view) {
        super(view);
        model = (F) new LeaveWordModel();
        if (ProviderHub.getDmssLocalDataProvider().isTabletLayout()) {
            pageSize = 7;
        }
    }

    @Override
    public Bundle getLeaveWordArgs() {
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        // The record files travel through WeakDataHolder under this key rather than in the bundle;
        // the receiving screen must read the same key.
        WeakDataHolder.getInstance().saveData(
                "PLAYBACK_RECORD_INFOS_PLAY", recordFiles);
        return args;
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            deviceId = data.getIntExtra("deviceId", -1);
            channelId = data.getIntExtra("channelId", 0);
            LogUtil.d("LeaveWord", "deviceId:" + deviceId);

        }
    }

    @Override
    public void setLeaveWordEditable(boolean edit) {
        if (edit) {
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        }
        DHBaseHandler handler = new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {
                LogUtil.d("LeaveWord", "getLeaveWordRecords is enter :" + msg.what);
                // Replies that arrive after the view is gone or inactive are dropped.
                if (mView != null && mView.get() != null
                        && mView.get().isViewActive()) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        Bundle bundle = msg.getData();

                        if (bundle != null) {
                            leaveWordInfos = bundle.getParcelableArrayList("leaveWordInfos");
                            recordFiles = (List<NET_RECORDFILE_INFO>) bundle.getSerializable("recordfile_infos");

                            if (leaveWordInfos != null && leaveWordInfos.size() > 0) {
                                ArrayList<String> fileNames = new ArrayList<>();
                                for (int i = 0; i < leaveWordInfos.size(); i++) {
                                    fileNames.add(leaveWordInfos.get(i).getUrl());
                                }

                                new LeaveWordDownloadTask(deviceId, fileNames).execute();
                            }

                            long findHandle = bundle.getLong("findHandle");
                            // groupByDate adds a first header only while currentDate is null, so
                            // it is cleared before each regroup.
                            currentDate = null;
                            ArrayList<LeaveWordInfo> grouped = groupByDate(leaveWordInfos);
                            mView.get().showLeaveWords(grouped, findHandle);
                        } else {
                            mView.get().showLeaveWordCount(0);
                        }
                    } else {
                        // On failure, an Integer in obj is shown as the record count; anything
                        // else shows 0.
                        if (msg.obj instanceof Integer) {
                            mView.get().showLeaveWordCount((Integer) msg.obj);
                        } else {
                            mView.get().showLeaveWordCount(0);
                        }
                    }
                }
            }
        };

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added; for example, March gives 2 + 1 = 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        LogUtil.d("LeaveWord", "getLeaveWordRecords endYear:" + year + "--endMonth:" + month + "--endDay:" + day);
        model.searchRecords(1970, 1, 1, year, month, day,
                deviceId, handler);
    }

    @Override
    public List<LeaveWordInfo> getLeaveWords() {
        // Returns the field itself, so callers see later appends from loadLeaveWord.
        return leaveWordInfos;
    }

    // Groups the records by date, inserting header and filler entries so each row holds pageSize items
    private ArrayList<LeaveWordInfo> groupByDate(ArrayList<LeaveWordInfo> leaveWordInfos) {
        ArrayList<LeaveWordInfo> result = new ArrayList<>();
        if (leaveWordInfos != null && leaveWordInfos.size() != 0) {
            for (int i = 0; i < leaveWordInfos.size(); i++) {
                // Each record's name becomes the first 10 characters of its title, and that name
                // is the grouping key. Titles must therefore have at least 10 characters.
                leaveWordInfos.get(i).setName(leaveWordInfos.get(i).getTitle().substring(0, 10));
            }

            if (currentDate == null) {
                currentDate = leaveWordInfos.get(0).name;
                LeaveWordInfo head = new LeaveWordInfo();
                head.setRead(true);
                head.setName(currentDate);
                head.setSent(true);
                result.add(head);
            }

            // Example with pageSize 3 and records A1, A2, A3, B1: the header for A is followed by
            // A1 and A2, filling a row of 3. Because A3 shares the date, a continuation entry
            // (sent false) opens the next row before A3 is added. At B1 the while loop pads that
            // row with one filler (read false, selected true) up to 6 entries. A header for B and
            // then B1 follow, and the last row is not padded.
            for (int i = 0; i < leaveWordInfos.size(); i++) {
                if (leaveWordInfos.get(i).name.equals(currentDate)) {
                    result.add(leaveWordInfos.get(i));
                    // A continuation entry is added only when the row is full and the next record
                    // has the same date, so a row never starts on a date that does not continue.
                    if (result.size() % pageSize == 0
                            && i < leaveWordInfos.size() - 1
                            && leaveWordInfos.get(i + 1).name
                            .equals(currentDate)) {
                        LeaveWordInfo data = new LeaveWordInfo();
                        data.setRead(true);
                        data.setName(currentDate);
                        data.setSent(false);
                        result.add(data);
                    }
                } else {
                    while (result.size() % pageSize != 0) {
                        LeaveWordInfo data = new LeaveWordInfo();
                        data.setRead(false);
                        data.setName(currentDate);
                        data.setSelected(true);
                        result.add(data);
                    }
                    currentDate = leaveWordInfos.get(i).name;
                    LeaveWordInfo head = new LeaveWordInfo();
                    head.setRead(true);
                    head.setSent(true);
                    head.setName(currentDate);
                    result.add(head);
                    result.add(leaveWordInfos.get(i));
                }
            }
        }
        return result;
    }

    @Override
    public void loadLeaveWord(long index) {
        DHBaseHandler handler = new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {
                LogUtil.d("LeaveWord", "getLeaveWordRecords is enter :" + msg.what);
                if (mView != null && mView.get() != null
                        && mView.get().isViewActive()) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            ArrayList<LeaveWordInfo> newData = bundle.getParcelableArrayList("leaveWordInfos");
                            if (newData != null && leaveWordInfos != null) {
                                leaveWordInfos.addAll(newData);
                            }
                            List<NET_RECORDFILE_INFO> recordfiles = (List<NET_RECORDFILE_INFO>) bundle.getSerializable("recordfile_infos");
                            recordFiles.addAll(recordfiles);

                            if (newData != null && newData.size() > 0) {
                                ArrayList<String> fileNames = new ArrayList<>();
                                for (int i = 0; i < newData.size(); i++) {
                                    fileNames.add(newData.get(i).getUrl());
                                }

                                new LeaveWordDownloadTask(deviceId, fileNames).execute();
                            }

                            long findHandle = bundle.getLong("findHandle");
                            currentDate = null;
                            ArrayList<LeaveWordInfo> grouped = groupByDate(leaveWordInfos);
                            mView.get().appendLeaveWords(grouped, findHandle);
                        }
                    }
                }
            }
        };
        model.getPlanByIndex(deviceId, handler, index);
    }

    @Override
    public void deleteLeaveWord(long planId) {
        DHBaseHandler handler = new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {
            }
        };

        model.getPlanById(planId, handler);
    }
}
