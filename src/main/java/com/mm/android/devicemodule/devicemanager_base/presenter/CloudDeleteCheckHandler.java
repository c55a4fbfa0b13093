/*
 * Decides, from the share-friend query started by CloudDeleteListener, whether a cloud device may
 * be unbound. A what of 1000 carries the friend list in obj: if any entry has share type "1" the
 * delete is refused with a toast, and otherwise, including a null or empty list, the presenter's
 * unbindCloudDevice runs. Any other what is read as a BusinessException and shown as an error tip.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.ids.alt.StringRes;

import java.util.List;

class CloudDeleteCheckHandler extends LCBusinessHandler {

    final CloudDeleteListener listener;


    CloudDeleteCheckHandler(CloudDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleBusiness(Message msg) {
        if (msg.what == 1000) {
            List<ShareFriendInfo> result = (List<ShareFriendInfo>) msg.obj;
            if (result != null && result.size() > 0) {
                // The loop checks every entry without stopping early; a single entry of type "1"
                // is enough to block the delete.
                boolean existSuperShare = false;
                for (ShareFriendInfo shareFriendInfo : result) {
                    if ("1".equals(shareFriendInfo.getShareType())) {
                        existSuperShare = true;
                    }
                }
                if (existSuperShare) {
                    listener.presenter.mView.get().hideProgressDialog();
                    listener.presenter.mView.get().showToastInfo(StringRes.cancel_deposti_before_delete, 0);
                    return; //存在超级分享 不能删除
                } else {
                    listener.presenter.unbindCloudDevice(listener.device);
                }
            } else {
                listener.presenter.unbindCloudDevice(listener.device);
            }
        } else {
            // CloudDeleteListener showed the wait dialog, so each refusal or error closes it here.
            // The unbind path leaves it to unbindCloudDevice, which closes it on every result.
            listener.presenter.mView.get().hideProgressDialog();
            listener.presenter.mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,listener.presenter.mView.get().getActivity()), 0);
        }
    }
}
