/*
 * Shows a wait dialog, hands the decrypt request to DeviceDecryptModelImpl, and turns the single
 * message the model posts back into one view callback. The view is read through mView.get() and
 * checked again when the result arrives, because the screen may have gone away by then.
 */
package com.mm.android.phone.me.checkTool.presenter;

import android.content.Context;
import android.os.Message;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.phone.me.checkTool.contract.DeviceDecryptPresenter;
import com.mm.android.phone.me.checkTool.contract.DeviceDecryptView;
import com.mm.android.phone.me.checkTool.model.DeviceDecryptModel;
import com.mm.android.phone.me.checkTool.model.DeviceDecryptModelImpl;

public class DeviceDecryptPresenterImpl<T extends DeviceDecryptView, M extends DeviceDecryptModel> extends BasePresenter<T> implements DeviceDecryptPresenter {
    /**
     * The generic M is filled by an unchecked cast of a concrete DeviceDecryptModelImpl, so
     * callers cannot supply a different model.
     */
    private M model = (M) new DeviceDecryptModelImpl();
    private Context context;
    public DeviceDecryptPresenterImpl(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void decryptDeviceInfo(DeviceRelateEncryptInfo encryptInfo, String userName, String psw) {
        // Without a live view nothing is started, which means no dialog is left open.
        if (mView == null || mView.get() == null) return;
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler resultHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) return;
                // The dialog is hidden for every message code before the code is dispatched.
                mView.get().hideProgressDialog();
                switch (msg.what){
                    case 1:
                        mView.get().showSuccess();
                        break;
                    case 3:
                        mView.get().showDecryptFailed();
                        break;
                    // Any other code, such as 2 from the model, is sorted by arg1: 16005 maps to
                    // showWrongPassword, 16008 to showKeyError, and anything else to
                    // showUnknownError. A message built by obtainMessage(2) carries arg1 0, so it
                    // reaches showUnknownError.
                    default:
                        if (msg.arg1 == 16005){
                            mView.get().showWrongPassword();
                        }else if (msg.arg1 == 16008){
                            mView.get().showKeyError();
                        }else{
                            mView.get().showUnknownError();
                        }
                        break;
                }
            }
        };
        model.decryptDeviceInfo(resultHandler, encryptInfo, userName, psw);
    }
}
