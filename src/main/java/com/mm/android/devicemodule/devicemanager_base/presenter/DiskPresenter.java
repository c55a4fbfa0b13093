/*
 * Serves the disk settings view with three background operations. Each one reports to the view
 * through a method named for rights. updateChannelState fetches a device token through
 * DeviceTokenModel into a handler. modifyDeviceInfo runs a QueryRightsTask and updateDiskState
 * runs a DiskControlTask, each given this presenter as its callback; their results arrive in
 * onRightsQueried and onDiskControlResult.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.os.Message;

import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceDiskPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RightsView;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceTokenModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DiskModel;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.DiskControlTask;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.QueryRightsTask;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DiskPresenter<T extends RightsView, M extends DiskModel> extends BasePresenter<T> implements DeviceDiskPresenter
        , QueryRightsTask.QueryRightsCallback
        , DiskControlTask.DiskControlCallback
{
    /**
     * The model is always a DeviceTokenModel, whatever M is bound to.
     */
    private DiskModel model = new DeviceTokenModel();
    protected DHBaseHandler handler;

    public DiskPresenter(T view) {
        super(view);
    }

    @Override
    public void updateChannelState(String deviceId, int channelId) {

        if(handler != null) {
            // Drops messages still queued on the previous handler, so queued results from an
            // earlier request are not delivered to the view.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // what == 1 carries the token as a String; any other value only hides the progress
                // view.
                if(msg.what == 1){
                    String token = (String) msg.obj;
                    mView.get().showRightsMessage(token);
                }else{
                    mView.get().hideProgress();
                }
            }
        };

        model.fetchDeviceToken(deviceId, channelId, handler);
    }

    @Override
    public void modifyDeviceInfo(Device entity,String operate, String disk_status) {
        // operate and disk_status become the task's execute arguments; the result comes back
        // through onRightsQueried.
        new QueryRightsTask(entity,this).execute(operate,disk_status);
    }

    @Override
    public void updateDiskState(int diskIndex, Device entity,NET_DEV_DISKSTATE p){
        new DiskControlTask(entity,p,this,diskIndex).execute();
    }

    @Override
    public void onRightsQueried(OUT_QueryRights info) {
        // nErrorCode 0 shows the rights; any other value shows the no-rights state.
        if(info.nErrorCode == 0)
            mView.get().showRights(info);
        else
            mView.get().showNoRights();
    }

    @Override
    public void onDiskControlResult(Integer errorCode, int diskIndex) {
        // Zero reports success for diskIndex; any other code reports that disk's status instead.
        if(errorCode == 0)
            mView.get().showRightsCount(diskIndex);
        else
            mView.get().showRightsStatus(diskIndex);
    }
}
