/*
 * Routes the related-device screen's three actions through RelateDeviceModel: loading a page of
 * devices, sending a command to check a device, and querying a device's status. Each action builds
 * its own LCBusinessHandler, which checks the view again and maps message code 1 to a success
 * callback and any other code to an error callback.
 */
package com.mm.android.phone.me.checkTool.presenter;

import android.content.Context;
import android.os.Message;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.RelateDeviceInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.phone.me.checkTool.contract.RelateDevicePresenter;
import com.mm.android.phone.me.checkTool.contract.RelateDeviceView;
import com.mm.android.phone.me.checkTool.model.DeviceModel;
import com.mm.android.phone.me.checkTool.model.RelateDeviceModel;

import java.util.List;

public class RelateDevicePresenterImpl<T extends RelateDeviceView, M extends DeviceModel> extends BasePresenter<T> implements RelateDevicePresenter {
    private M model = (M) new RelateDeviceModel();
    private Context context;

    public RelateDevicePresenterImpl(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void loadRelateDevices(final boolean refresh, int startIndex, int count) {
        // The handler hides the progress dialog, although this method does not show one.
        LCBusinessHandler resultHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) return;
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // refresh is captured from the call and handed back to the view unchanged,
                    // together with the list.
                    mView.get().showDevices(refresh, (List<RelateDeviceInfo>) msg.obj);
                } else {
                    mView.get().showDeviceListError();
                }
            }
        };
        model.loadRelateDevices(resultHandler, startIndex, count);
    }

    @Override
    public void checkDeviceStatus(String sn) {
        // No dialog is shown or hidden on this path. The model's sendDeviceCommand posts only code
        // 1, so showCheckFailed is reached only for other codes.
        LCBusinessHandler resultHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) return;
                if (msg.what == 1){
                    mView.get().showCheckSuccess();
                }else{
                    mView.get().showCheckFailed();
                }
            }
        };
        model.sendDeviceCommand(sn, resultHandler);
    }

    /**
     * The argument goes to queryDeviceStatus as a serial, as in
     * PasswordCheckPresenterImpl.checkPassword, but there is no frozen branch. Here 16007 shows
     * the not-exist error and any other failure shows the network error. mView.get() is used
     * before any null check, so the view must be attached.
     */
    @Override
    public void verifyPassword(String sn) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler resultHandler = new LCBusinessHandler(context){
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) return;
                mView.get().hideProgressDialog();
                if (msg.what == 1){
                    mView.get().showResult((String) msg.obj);
                }else if (msg.arg1 == 16007){
                    mView.get().showNotExistError();
                }else {
                    mView.get().showNetworkError();
                }
            }
        };
        model.queryDeviceStatus(resultHandler, sn);
    }
}
