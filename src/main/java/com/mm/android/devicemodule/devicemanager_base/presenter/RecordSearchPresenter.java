/*
 * Loads access records page by page and forwards seek requests. startPlayback passes the query
 * parameters and a handler to the model. The handler uses the findHandle the caller passed in to
 * choose between showing a first page and appending to the list, and it passes the newly returned
 * handle to the view so the caller can use it for the next page. Messages with codes other than 1
 * are reported to the view as progress. seekPlayback forwards a seek time with a handler that
 * ignores every reply.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceAccessModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceAccessRepository;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.AccessRecordView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.PlaybackPresenter;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;

public class RecordSearchPresenter<T extends AccessRecordView, M extends DeviceAccessModel> extends BasePresenter<T> implements PlaybackPresenter{

    /**
     * Always a DeviceAccessRepository, created in the constructor through an unchecked cast to M.
     */
    protected M model;
    public RecordSearchPresenter(T view) {
        super(view);
        this.model = (M) new DeviceAccessRepository();
    }
    @Override
    public void startPlayback(Device device, long findHandle, int channelId, int streamType, int recordType, int beginIndex, int endIndex, int pageRecordCount, int isFault) {
        DHBaseHandler startHandler = new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {
                if (msg.what == 1) {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // A raw list of parcelable records read from the reply bundle.
                        ArrayList openRecords = bundle.getParcelableArrayList("openRecords");
                        // getLong returns 0 when the key is missing, so a missing handle looks the
                        // same as a first query to the next call.
                        long newFindHandle = bundle.getLong("findHandle");
                        // A zero handle means this was the first query, so the list is replaced instead of extended.
                        if (findHandle == 0) {
                            mView.get().showAccessRecords(openRecords, newFindHandle);
                        } else {
                            mView.get().appendAccessRecords(openRecords, newFindHandle);
                        }
                    }
                } else {
                    // Any code other than 1 is read as progress; msg.obj must then be an Integer,
                    // or the cast fails.
                    mView.get().showRecordProgress( ((int) msg.obj));
                }
            }
        };
        // The result comes back only through startHandler.
        model.startPlayback(device, startHandler, findHandle, channelId, streamType, recordType, beginIndex, endIndex, pageRecordCount, isFault);
    }

    @Override
    public void seekPlayback(long seekTime) {
        DHBaseHandler dragHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {

            }
        };
        // Replies to the seek are received and dropped.
        model.seekPlayback(seekTime, dragHandler);
    }
}
