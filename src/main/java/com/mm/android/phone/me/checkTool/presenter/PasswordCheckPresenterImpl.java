/*
 * Runs a device status query through RelateDeviceModel and shows either the JSON result or an
 * error on the view. The string passed to checkPassword goes to queryDeviceStatus as the serial.
 */
package com.mm.android.phone.me.checkTool.presenter;

import android.content.Context;
import android.os.Message;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.phone.me.checkTool.contract.PasswordCheckPresenter;
import com.mm.android.phone.me.checkTool.contract.PasswordCheckView;
import com.mm.android.phone.me.checkTool.model.DeviceModel;
import com.mm.android.phone.me.checkTool.model.RelateDeviceModel;

public class PasswordCheckPresenterImpl<T extends PasswordCheckView, M extends DeviceModel> extends BasePresenter<T> implements PasswordCheckPresenter {
    /**
     * The generic M is filled by an unchecked cast of a concrete RelateDeviceModel.
     */
    private M model = (M) new RelateDeviceModel();
    private Context context;

    public PasswordCheckPresenterImpl(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void checkPassword(String sn) {
        // This must be called while the view is attached, because mView.get() is used here without
        // the null check that the handler makes.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler resultHandler = new LCBusinessHandler(context){
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) return;
                mView.get().hideProgressDialog();
                if (msg.what == 1){
                    mView.get().showResult((String) msg.obj);
                }else if (msg.arg1 == 16006){
                    mView.get().showFrozenError();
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
