/*
 * Drives a doorbell ring-settings screen: it loads the ring list, submits a share selection, and
 * applies ring targets. Each request opens a wait dialog and hands the model one of three
 * handlers, and the matching handler closes the dialog. The serial number and the list of ring ids
 * come from the "devSN" and "aboutedRingList" extras, so a dispatch method must run before any
 * request. A handler treats a what of 20000 as success.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RingsListView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ShareePresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DoorbellModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.RingModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.ids.alt.StringRes;

import java.util.ArrayList;
import java.util.List;

public class RingSettingPresenter2<T extends RingsListView,F extends RingModel> extends BasePresenter<T> implements ShareePresenter {

    private String serialNumber;
    /**
     * Passed unchanged to updateRingTargets, and null if the extra was absent.
     */
    private ArrayList<String> ringList;

    Handler ringListHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if(msg.what== 20000){
                // The unchecked cast of msg.obj is only reached on success, so a failed reply's
                // obj is never read.
                List<RingsInfo> devList = (List<RingsInfo>) msg.obj;
                mView.get().showRingsList(devList);
            }else {
                mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed,0);

            }
        }

    };

    Handler saveHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if(msg.what== 20000){
                mView.get().showToastInfo(StringRes.common_msg_save_cfg_success,20000);
                // A successful save hides the ring list after the toast.
                mView.get().hideRingsList();
            }else {
                mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed,0);
            }
        }

    };

    // Only a failure is reported to the view
    Handler applyHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            // On success the dialog just closes, with no toast and no view update.
            if(msg.what!= 20000){
                mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed,0);
            }
        }

    };
    private F model;

    public RingSettingPresenter2(T view){
        super(view);
        // The model is always a DoorbellModel, through an unchecked cast to F.
        model = (F) new DoorbellModel();

    }

    @Override
    public void selectShare(int shareType) {
        mView.get().showProgressDialog(StringRes.common_msg_wait,false);
        // The share type goes to checkDoorbell, and the reply is handled by saveHandler.
        model.checkDoorbell(serialNumber,shareType,saveHandler);
    }

    @Override
    public void refreshShare() {
        mView.get().showProgressDialog(StringRes.common_msg_wait,false);
        // The ring list arrives in ringListHandler, which shows the list or a load-failure toast.
        model.getRingsInfo(serialNumber,ringListHandler);
    }

    /**
     * This method is not part of ShareePresenter, so callers need the concrete type; the tab index
     * is sent along with the stored ringList.
     */
    public void saveRingList(int tabIndex){

        mView.get().showProgressDialog(StringRes.common_msg_wait,false);
        model.updateRingTargets(serialNumber,tabIndex,ringList,applyHandler);

    }


    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        if(data!=null){

            serialNumber = data.getString("devSN");
            // The bundle and intent paths set the same two fields, so whichever runs last wins.
            ringList = data.getStringArrayList("aboutedRingList");

        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent!=null){

            serialNumber = intent.getStringExtra("devSN");
            ringList = intent.getStringArrayListExtra("aboutedRingList");

        }
    }

}
