package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.List;

import app.provider3.ProviderHub;

/**
 * A cloud device's shares: the accounts and companies it is shared with (message 1000 with the
 * list), a share with a company (message 1 with the user id the cloud gives it), and the end of a
 * share (message 1 with true or false). Failures come as message 2 with the BusinessException.
 */
public class CloudUpgradeModel implements ShareModel {
    private static final int TIMEOUT = 15000;
    private final RxThread rxThread = new RxThread();

    @Override
    public void getShareFriends(final Handler handler, final String deviceSn) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                DeviceShareInfo info = ProviderHub.getSaasProvider().getDeviceShare(deviceSn, "", TIMEOUT);
                ArrayList<ShareFriendInfo> friends = new ArrayList<>();
                if (info != null && info.getShareFriends() != null) {
                    friends.addAll(info.getShareFriends());
                }
                send(getHander(), 1000, friends);
            }
        });
    }

    /**
     * Shares the device with a company: operateType tells the kind of share ("2" renews a
     * deposit), functions the rights, endTime its end (or its length in days).
     */
    @Override
    public void shareWithCode(final Handler handler, final String deviceSn, final String companyId,
                              final String operateType, final String functions, final String endTime,
                              final String deviceName) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                ShareInfo share = new ShareInfo();
                share.setAccount(companyId);
                share.setOperateType(operateType);
                share.setFunctions(functions);
                share.setEndTime(endTime);
                List<ShareInfo> shares = new ArrayList<>();
                shares.add(share);
                String userId = ProviderHub.getSaasProvider().shareDevice(deviceSn, deviceName, shares, TIMEOUT);
                send(getHander(), 1, userId);
            }
        });
    }

    /** Ends the device's share with the friend (or company). */
    @Override
    public void shareDevice(final Handler handler, final String deviceSn, final ShareFriendInfo friendInfo,
                            ArrayList<ShareFriendInfo> channelUsers) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                ShareInfo share = new ShareInfo();
                share.setAccount(friendInfo.getUserId());
                share.setOperateType(friendInfo.getShareType());
                share.setCancelReason(friendInfo.getCancelReason());
                List<ShareInfo> shares = new ArrayList<>();
                shares.add(share);
                boolean done = ProviderHub.getSaasProvider().deleteDeviceShare(deviceSn, "", shares, TIMEOUT);
                send(getHander(), 1, done);
            }
        });
    }

    private static void send(Handler handler, int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }
}
