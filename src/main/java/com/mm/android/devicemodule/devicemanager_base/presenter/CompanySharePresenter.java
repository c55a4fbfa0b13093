/*
 * Shares a device with a company. dispatchIntentData reads the serial number, company id, company
 * name and operation type from the intent, finds the device record in the local DeviceDao for the
 * current account, and shows the company name as a tip. setName keeps the chosen end time.
 * checkName then checks the function list and that end time before it calls the model's
 * shareWithCode with the device name. The reply handler hides the progress dialog and shows either
 * a success tip dialog with the returned string or the business error. Calls must follow that
 * order, because checkName reads fields the other two fill.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.NamePresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.TipView;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.CloudUpgradeModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ShareModel;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import app.core.common.R;
import app.provider3.ProviderHub;

public class CompanySharePresenter<T extends TipView, F extends ShareModel> extends BasePresenter<T> implements NamePresenter {

    private Context context;
    private F model;
    private String companyName;
    private String companyId;
    private String operateType;
    private String deviceSN;
    /**
     * Looked up by serial number in dispatchIntentData. checkName reads its device name, so the
     * lookup must have found a record.
     */
    private DeviceEntity deviceEntity;
    private String endTime;

    public CompanySharePresenter(T tipView, Context context) {
        super(tipView);
        this.context = context;
        model = (F) new CloudUpgradeModel();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null){
            deviceSN = intent.getStringExtra("deviceSN");
            deviceEntity = DeviceDao.getInstance(context,
                    ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceBySN(deviceSN);
            companyId = intent.getStringExtra("companyId");
            companyName = intent.getStringExtra("companyName");
            operateType = intent.getStringExtra("operateType");
            mView.get().showTip(companyName);
        }
    }

    @Override
    public void setName(String name) {
        // The value passed here is kept as the share end time, and checkName will not go on while
        // it is empty.
        endTime = name;
    }

    @Override
    public void checkName(String functions) {
        LogHelper.d("blue", "setShare functions = " + functions + " ,OperateType = " + operateType, null);
        // A missing function list and a missing end time both give the same end-time toast, and
        // neither a progress dialog nor a request is started.
        if (TextUtils.isEmpty(functions) || TextUtils.isEmpty(endTime)){
            mView.get().showToastInfo(R.string.share_to_company_end_time_no, Toast.LENGTH_SHORT);
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_wait,false);
        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if(1 == msg.what) {
                    mView.get().showToastInfo(R.string.deposit_set_success, Toast.LENGTH_SHORT);
                    // On success, obj holds the string returned by the share call, and it is shown
                    // with the company id and name in the tip dialog.
                    String result = (String)msg.obj;
                    mView.get().showTipDialog(20000, result, companyId, companyName);
                }else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        model.shareWithCode(handler,deviceSN,companyId,operateType,functions,endTime,deviceEntity.getDeviceName());
    }
}
