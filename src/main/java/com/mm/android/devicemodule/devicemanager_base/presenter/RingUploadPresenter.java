/*
 * Registers a newly uploaded ringtone under a name the user chooses. Device SN, channel number,
 * the uploaded file URL and the existing ring list arrive through either dispatch method.
 * isNameValid checks the name against that list. checkName sends an aac request carrying the URL
 * and relate type to the model and shows a loading view on success.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import app.ids.alt.StringRes;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.LoadingView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ICustomRingRenamePresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.RingtoneModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.RingtoneModelImpl;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.List;

public class RingUploadPresenter<T extends LoadingView, F extends RingtoneModel> extends BasePresenter<T>  implements ICustomRingRenamePresenter {
    protected String deviceSN;
    protected int channelNum;
    private RingtoneModel model;
    protected Device.RelateType relateType;
    private String url;
    protected RingstoneConfig ringtoneConfig;

    public RingUploadPresenter(T mView) {
        super(mView);
        model = new RingtoneModelImpl();
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        if (data == null) {
            return;
        }
        // Both this path and dispatchIntentData set url, which checkName sends with the request.
        deviceSN = data.getString("deviceSN");
        // channelNum falls back to -1 when the key is missing; relateType is fixed to device on
        // both dispatch paths.
        channelNum = data.getInt("channelNum", -1);
        relateType = Device.RelateType.device;
        url = data.getString("url");
        ringtoneConfig = (RingstoneConfig) data.getSerializable("config");
    }


    @Override
    public void dispatchIntentData(Intent data) {
        // Without extras nothing changes, so values from an earlier bundle dispatch remain.
        if (data.getExtras() != null) {
            data.getExtras();
            deviceSN = data.getStringExtra("deviceSN");
            channelNum = data.getIntExtra("channelNum", -1);
            relateType = Device.RelateType.device;
            url = data.getStringExtra("url");
            ringtoneConfig = (RingstoneConfig) data.getSerializableExtra("config");
        }
    }

    /**
     * Returns true when the name duplicates an existing ring, showing the repeat toast; with no
     * config or no match it returns false. For example, a list [Bell, Chime] with name Chime
     * returns true.
     */
    @Override
    public boolean isNameValid(String name) {
        //判断是否重名
        if (ringtoneConfig != null) {
            List<RingstoneConfig.RingBean> ringBeans = ringtoneConfig.getList();
            for (RingstoneConfig.RingBean bean : ringBeans) {
                // Matching is exact and case-sensitive, and null entries in the list are skipped.
                if (bean != null && bean.getName().equals(name)) {
                    mView.get().showToastInfo(StringRes.mobile_common_bec_device_ring_repeat);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void checkName(String name) {
        UploadRingRequest requestBody = new UploadRingRequest();
        requestBody.setName(name);
        requestBody.setType(UploadRingRequest.RingType.aac);
        requestBody.setUrl(url);
        requestBody.setRelateType(relateType);

        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        DHBaseHandler handler = new DHBaseHandler(mView){
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().showLoading();
                } else {
                    // Error 3061 gets its specific tip from BusinessErrorTip; every other failure
                    // shows the generic save-failed text.
                    if (msg.arg1 == 3061) {
                        mView.get().showToastInfo(BusinessErrorTip.getErrorTipInt(msg.arg1));
                    } else {
                        mView.get().showToastInfo(StringRes.mobile_common_bec_account_save_icon_fail);
                    }
                }
            }
        };
        // deviceSN and channelNum come from the last dispatch; channelNum is -1 if it was absent.
        model.addRingtoneSound(deviceSN, channelNum, requestBody, handler);
    }
}
