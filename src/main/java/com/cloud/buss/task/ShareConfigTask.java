/*
 * Adds or removes a share of one device with one account through the SaaS provider, then keeps the
 * local device table's has-accounts flag in step. doInBackground builds a one-entry share list and
 * calls add or delete depending on mIsShare. It maps the outcome to 20000, 60002 or the
 * BusinessException code, and updates the DeviceDao row for the logged-in account. onPostExecute
 * routes the code to one of two listener methods by the same flag.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.provider3.ProviderHub;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.cloud.SharedAccountEntity;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareConfigTask extends AsyncTask<Integer, Integer, Integer> {

    private boolean mIsShare;
    private String mDeviceSN;
    private String mToAccount;
    private String mUserId;
    private List<SharedAccountEntity> mSharedAccountEntites;
    private OnShareConfigResultListener mListener;

    public ShareConfigTask(boolean isShare, String deviceSN, String toAccount, OnShareConfigResultListener listener, List<SharedAccountEntity> sharedAccountEntites) {
        mListener = listener;
        mIsShare = isShare;
        mDeviceSN = deviceSN;
        mToAccount = toAccount;
        mSharedAccountEntites = sharedAccountEntites;
        // Starts empty so that an add call which throws still reports an empty user ID.
        mUserId = "";
    }

    @Override
    protected Integer doInBackground(Integer... integers) {
        LogHelper.d("blue", "start shareconfig", null);
        LogUtil.d("tasklog", "start shareconfig is enter mIsShare:" + mIsShare + "--mDeviceSN:" + mDeviceSN + "--mToAccount:" + mToAccount );
        String loginAccount = ProviderHub.getApiAccountProvider().getUsername(3);
        // The device row is read before the remote call; a null row skips every local update
        // below.
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getContext(), loginAccount);
        DeviceEntity deviceSourceEntity = deviceDao.getDeviceBySN(mDeviceSN);
        boolean result;
        int code;
        List<ShareInfo> list = new ArrayList<>();
        // The single entry is created as an Email account with empty functions. A removal switches
        // the same entry to "userId" before sending, so on removal mToAccount is sent labelled as
        // a user ID.
        ShareInfo subUserInfo = new ShareInfo();
        subUserInfo.setAccount(mToAccount);
        subUserInfo.setFunctions("");
        subUserInfo.setAccountType(UniAccountUniversalInfo.AccountType.Email.name());
        list.add(subUserInfo);
        try{
            if (mIsShare){
                LogHelper.d("blue", "start shareconfig interface start", null);
                mUserId = ProviderHub.getSaasProvider().addDeviceShare(mDeviceSN,"",list,15000);
                LogHelper.d("blue", "start shareconfig interface end", null);
                // An add succeeds only when a non-empty user ID comes back. A false or empty
                // result becomes 60002.
                result = !TextUtils.isEmpty(mUserId);
            }else {
                subUserInfo.setAccountType("userId");
                result = ProviderHub.getSaasProvider().deleteDeviceShare(mDeviceSN,"",list,15000);
            }

            if (!result){
                code = 60002;
            }else {
                code = 20000;
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            code = e.errorCode;
        }

        if (mIsShare){
            if (code == 20000){
                SharedAccountEntity sharedAccountEntity = new SharedAccountEntity();
                sharedAccountEntity.setDeviceSN(mDeviceSN);
                sharedAccountEntity.setToAccount(mToAccount);
                // A successful add sets the flag to 1 only if it was 0, so no write happens when
                // it is already set.
                if (deviceSourceEntity != null && deviceSourceEntity.getHasAccounts() == 0) {
                    deviceSourceEntity.setHasAccounts(1);
                    deviceDao.updateDevice(deviceSourceEntity);
                }
            }
        }else {
            // A successful removal clears the flag only when the passed share list held exactly
            // one entry, for this device. That means the share just removed was the last one; with
            // two entries the flag stays 1.
            if (code == 20000 && deviceSourceEntity != null && mSharedAccountEntites.size() == 1 && mSharedAccountEntites.get(0).getDeviceSN().equals(mDeviceSN)) {
                deviceSourceEntity.setHasAccounts(0);
                deviceDao.updateDevice(deviceSourceEntity);
            }
        }

        return code;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (null == mListener) {
            return;
        }

        // Add results also carry the target account and the returned user ID; removals report only
        // the code.
        if (mIsShare){
            mListener.onAddShareResult(result, mToAccount, mUserId);
        }else {
            mListener.onShareConfigResult(result);
        }
    }

    public interface OnShareConfigResultListener {
        void onAddShareResult(int errCode, String shareAccount, String userId);
        void onShareConfigResult(int errCode);
    }
}
