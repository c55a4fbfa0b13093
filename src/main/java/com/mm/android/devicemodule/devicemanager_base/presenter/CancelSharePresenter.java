/*
 * Cancels a device share for one friend. dispatchIntentData loads the friend record and the device
 * serial number, then sendWord stores the given text as the cancel reason on that record and sends
 * the record to the model's shareDevice call. The reply comes back on an LCBusinessHandler, which
 * hides the progress dialog and then either opens the next screen with the updated record or shows
 * a toast. dispatchIntentData must run first, because sendWord dereferences the friend record.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.IntentView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.WordPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.CloudUpgradeModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ShareModel;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import app.core.common.R;

/**
 * 描述：取消共享
 */
public class CancelSharePresenter<T extends IntentView,K extends ShareModel> extends BasePresenter<T> implements WordPresenter {

    /**
     * Created in the constructor as a CloudUpgradeModel and cast to K, so every use of the model
     * goes through that one concrete class.
     */
    private K model;
    private Context context;
    private ShareFriendInfo shareFriendInfo;
    private String deviceSN;

    public CancelSharePresenter(T view, Context context) {
        super(view);
        this.context = context;
        model = (K) new CloudUpgradeModel();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null){
            shareFriendInfo = (ShareFriendInfo) intent.getSerializableExtra("shareFriendInfo");
            deviceSN = intent.getStringExtra("deviceSN");
        }
    }

    @Override
    public void sendWord(String word) {
        mView.get().showProgressDialog(R.string.common_msg_wait,false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {

            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // When what is 1, obj holds a Boolean that tells whether the cancel took effect.
                // Any other what holds a BusinessException, which is turned into a readable error
                // tip.
                if(1 == msg.what) {
                    boolean result = (Boolean)msg.obj;
                    if(result) {
                        mView.get().showToastInfo(R.string.deposit_cancel_success, 20000);
                        Intent intent = new Intent();
                        // The cancelled record, which now holds the reason, is passed under the
                        // cancelShare extra of the intent given to the view's startIntent.
                        intent.putExtra("cancelShare",shareFriendInfo);
                        mView.get().startIntent(intent);
                    }else {
                        mView.get().showToastInfo(R.string.deposit_cancel_failed, Toast.LENGTH_SHORT);
                    }
                }else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context),Toast.LENGTH_SHORT);
                }
            }
        };
        // The reason is written onto the shared record before the request, because the model is
        // sent the whole record and not the text alone.
        shareFriendInfo.setCancelReason(word);
        model.shareDevice(handler,deviceSN, shareFriendInfo, null);
    }
}
