/*
 * Handles a recorded custom ringtone. showThumbnail uploads the recorded bytes through the user
 * provider and passes the returned download URL, together with the stored ringtone config, to the
 * view. saveThumbnail plays the bytes through the model, and clearThumbnail releases the model.
 * dispatchIntentData supplies the config and sets the relate type, which getThumbnailSize uses to
 * pick a tip text.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Intent;
import android.os.Message;

import app.ids.alt.StringRes;
import app.provider3.ProviderHub;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RingtoneBindView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ICustomRingRecordPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.RingtoneModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.RingtoneModelImpl;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.UploadSuccessInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class CustomRingPresenter<T extends RingtoneBindView, F extends RingtoneModel> extends BasePresenter<T> implements ICustomRingRecordPresenter {
    protected F model;

    protected  RingstoneConfig ringtoneConfig;
    protected Device.RelateType relateType;
    public CustomRingPresenter(T mView) {
        super(mView);
        this.model = (F) new RingtoneModelImpl();
    }


    @Override
    public void clearThumbnail() {
        model.release();
    }

    @Override
    public void dispatchIntentData(Intent data) {
        // Fields are set only when the intent carries extras; otherwise ringtoneConfig and
        // relateType keep their previous values.
        if (data.getExtras() != null) {
            data.getExtras();
            data.getStringExtra("deviceSN");
            data.getStringExtra("channelNum");
            ringtoneConfig = (RingstoneConfig) data.getSerializableExtra("config");
            // Intent data always sets the device relation here, whatever the extras contain.
            relateType = Device.RelateType.device;
        }
    }

    @Override
    public int getThumbnailSize() {
        // Returns a string resource id, not a size: the ring tip by default and the reply tip for
        // reply relations.
        int sizeId = StringRes.device_manager_record_ring_tip1;
        if (relateType== Device.RelateType.reply) {
           sizeId = StringRes.device_manager_record_reply_tip1;
        }
        return sizeId;
    }

    @Override
    public void showThumbnail(byte[] buf) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView){
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what == 1) {
                    // A what 1 reply whose obj is not a String is ignored apart from hiding the
                    // dialog.
                    if(msg.obj instanceof String) {
                        String resultMsg = (String) msg.obj;
                        // The reply is JSON parsed into UploadSuccessInfo; a missing result or
                        // data block is treated as a failed upload.
                        UploadSuccessInfo uploadSuccessInfo = Gsoner.getInstance().fromJson(resultMsg,UploadSuccessInfo.class);
                        if(uploadSuccessInfo != null && uploadSuccessInfo.getData() != null) {
                            mView.get().showRingtoneFor(uploadSuccessInfo.getData().getDownloadUrl(), ringtoneConfig);
                        } else {
                            mView.get().showToastInfo(mView.get().getContextInfo().getString(StringRes.mobile_common_bec_account_save_icon_fail));
                        }
                    }
                } else {
                    mView.get().showToastInfo(mView.get().getContextInfo().getString(StringRes.mobile_common_bec_account_save_icon_fail));
                }
            }

        };
        ProviderHub.getUserProvider().uploadFile(UploadInfo.UploadType.customRingtone, buf, handler);
    }

    @Override
    public void saveThumbnail(byte[] buf) {
        //放音
        DHBaseHandler handler = new DHBaseHandler(mView){
            @Override
            protected void handleBussiness(Message msg) {


            }
        };
        // The handler passed here has an empty body, so the playback result does not reach the
        // view.
        model.playSound(buf, handler);
    }
}
