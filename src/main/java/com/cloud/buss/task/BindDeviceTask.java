/*
 * Binds a device to the signed-in cloud account in the background. When the bind succeeds or the
 * device is already bound to this account, it refreshes the local device and channel tables for
 * the current user. doInBackground decrypts the stored device password with the token, calls the
 * SaaS bind service and maps its status or error into a result code, then fetches the device's
 * bind info to work out the platform, type and channels. onPostExecute re-encrypts the password on
 * the entity and, only if the database update finished, starts a rename task and an error-check
 * subscription. It then reports the code to the listener.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.provider3.ProviderHub;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginModeCache;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceBindResult;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.bean.DeviceAddInfoCache;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BindDeviceTask extends AsyncTask<String, Integer, Integer> {
    private Context mContext;
    /**
     * This is ten seconds; the bind and info requests below pass the same value as a literal.
     */
    public static final int DEFAULT_TIMEOUT = 10 * 1000;
    private DeviceAddInfo mAddDeviceInfo;
    private OnBindDeviceResultListener mListener;
    private DeviceEntity mDevice;
    private String mDeviceCode;
    private String mToken;
    private String mLoginUserName;
    private double[] mGpsInfo;
    /**
     * Set only after the device row has been rewritten, and it gates the follow-up steps in
     * onPostExecute.
     */
    private boolean mIsUpdateDevInfo;

    /**
     * Does nothing when the safe-mode flag in DeviceAddInfoCache is on. Otherwise it records the
     * common login type both in the database row and in the in-memory login-mode cache.
     */
    private void saveLoginMode(long deviceid, int modetype) {
        if (!DeviceAddInfoCache.newInstance().getIsToUseSafeMode()) {
            DeviceManager.instance().updateDeviceLoginMode(deviceid, modetype, LoginModule.LOGIN_COMMON_TYPE);
            DeviceLoginModeCache.newInstance().add(deviceid, LoginModule.LOGIN_COMMON_TYPE);
        }
    }

    /**
     * Runs the SaaS call on a new plain thread so that onPostExecute does not wait for it. The
     * result is only logged and a BusinessException is only printed, so a failure here never
     * reaches the listener.
     */
    private void subscribeDeviceErrorCheck(final String deviceSn, final String devUser, final String devPwd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogHelper.d("blue", "subscribeDeviceErrorCheck result = "
                            + ProviderHub.getSaasProvider().subscribeDeviceErrorCheck(deviceSn, devUser, devPwd, 15000), null);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public interface OnBindDeviceResultListener {
        void onBindDeviceResult(int resultCode);
    }

    public BindDeviceTask(DeviceAddInfo addDeviceInfo, double[] gpsInfo, OnBindDeviceResultListener listener, String deviceCode, DeviceEntity device, String token, String loginUserName, Context context) {
        mAddDeviceInfo = addDeviceInfo;
        mGpsInfo = gpsInfo;
        mListener = listener;
        mDevice = device;
        mDeviceCode = deviceCode;
        mToken = token;
        mLoginUserName = loginUserName;
        mContext = context;
    }

    /**
     * Returns null when the info is null. Otherwise it overwrites the device ability with the
     * reported one and builds the channel entities. For platform 2 and above, only reported
     * channels are copied, so the list may be empty. Below 2, an empty ability defaults to
     * "PTZ,AudioTalk", and if no channels are reported one entity is made per existing channel; a
     * count of 4 gives numbers 0 to 3.
     */
    private List<ChannelEntity> updateAibility(DeviceAddInfo deviceAddInfo, int platForm) {
        if (deviceAddInfo == null) {
            return null;
        }
        mDevice.setAbility(deviceAddInfo.getAbility());
        List<ChannelEntity> channelEntities = new ArrayList();
        // PaaS接入通道能力集处理
        if (platForm >= 2) {
            if (deviceAddInfo.channels != null && deviceAddInfo.channels.size() > 0) {
                for (int i = 0; i < deviceAddInfo.channels.size(); i++) {
                    ChannelEntity channel = new ChannelEntity();
                    channel.setDeviceSN(mDevice.getSN());
                    channel.setNum(deviceAddInfo.channels.get(i).channelId);
                    channel.setAbility(deviceAddInfo.channels.get(i).ability);
                    channelEntities.add(channel);
                }
            }
        } else {
            if (TextUtils.isEmpty(mDevice.getAbility())) {
                mDevice.setAbility("PTZ,AudioTalk");
            }
            if (deviceAddInfo.channels != null && deviceAddInfo.channels.size() > 0) {
                for (int i = 0; i < deviceAddInfo.channels.size(); i++) {
                    ChannelEntity channel = new ChannelEntity();
                    channel.setDeviceSN(mDevice.getSN());
                    channel.setNum(deviceAddInfo.channels.get(i).channelId);
                    channel.setAbility(deviceAddInfo.channels.get(i).ability);
                    channelEntities.add(channel);
                }
            } else {
                for (int i = 0; i < mDevice.getChannelCount(); i++) {
                    ChannelEntity channel = new ChannelEntity();
                    channel.setDeviceSN(mDevice.getSN());
                    channel.setNum(i);
                    channel.setAbility("PTZ,AudioTalk");
                    channelEntities.add(channel);
                }
            }
        }
        return channelEntities;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        if (null != mDeviceCode && mDeviceCode.length() > 0) {
            try {
                com.mm.android.mobilecommon.utils.MD5Utility.getMD5(mDeviceCode).toLowerCase();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        String devicePwd;
        String encrypt256Pwd = mDevice.getPassWord();//加密的设备密码
        LogHelper.d("blue", "encrypt256Pwd=" + (TextUtils.isEmpty(encrypt256Pwd) ? "" : "***"), null);
        // The stored password is encrypted, and decrypting it with the account token gives the
        // plain device password used for the bind and for the RTSP auth values.
        devicePwd = Easy4IpComponentApi.instance().AesDecrypt256(mToken, encrypt256Pwd);//得到解密后的密码
        LogHelper.d("blue", "devicePwd=" + (TextUtils.isEmpty(devicePwd) ? "" : "***"), null);
        int result = -1;
        DeviceBindResult deviceBindResult;
        try {
            String stRTSPAuthPwd = com.mm.android.mobilecommon.utils.StringUtils.getRTSPAuthPassword(mDevice.getUserName(), mDevice.getSN());
            String endRTSPAuthPwd;
            // With no decrypted password, the second RTSP value is sent as an empty string instead
            // of being derived.
            if (TextUtils.isEmpty(devicePwd)) {
                endRTSPAuthPwd = "";
            } else {
                endRTSPAuthPwd = com.mm.android.mobilecommon.utils.StringUtils.getRTSPAuthPassword(devicePwd, mDevice.getSN());
            }
            // Only login type 101 sends the plain device password to the bind call; other types
            // send it empty. Both calls read mGpsInfo[0] and mGpsInfo[1], so the array needs at
            // least two entries.
            if (ProviderHub.getAppProvider().getLoginType() == 101) {
                deviceBindResult = ProviderHub.getSaasProvider().bindDevice(mDevice.getSN(), devicePwd, "", "", mGpsInfo[0] + "", mGpsInfo[1] + "", stRTSPAuthPwd, endRTSPAuthPwd, "", 10 * 1000);
            } else {
                deviceBindResult = ProviderHub.getSaasProvider().bindDevice(mDevice.getSN(), "", "", "", mGpsInfo[0] + "", mGpsInfo[1] + "", stRTSPAuthPwd, endRTSPAuthPwd, "", 10 * 1000);
            }
            LogUtil.d("blue", "BindDevice over deviceBindResult = " + deviceBindResult);
            // bindByMe maps to 40116 and bindByOther maps to 40108. Any other status counts as a
            // fresh bind and gives 20000.
            if (DeviceAddInfo.BindStatus.bindByMe.name().equals(deviceBindResult.getBindStatus())) {
                result = 40116;
            } else if (DeviceAddInfo.BindStatus.bindByOther.name().equals(deviceBindResult.getBindStatus())) {
                result = 40108;
            } else {
                result = 20000;
            }
        } catch (BusinessException e) {
            LogUtil.d("blue", "BindDevice over deviceBindResult = " + e.getMessage());
            // Known service errors are translated to local codes, and 3036 passes through
            // unchanged. Any other error code leaves result at -1, which skips the database update
            // below.
            if (e.errorCode == 3062) {
                result = 13043;
            } else if(e.errorCode == 3059){
                result = 13016;
            } else if(e.errorCode == 3063){
                result = 13045;
            } else if(e.errorCode == 3064){
                result = 13046;
            }else if(e.errorCode == 3036){
                result = 3036;
            }
        }
        // 接口调用成功或已绑定时，更新数据库设备和通道信息
        if (result == 20000 || result == 40116) {
            DeviceAddInfo userDeviceInfo;
            try {
                userDeviceInfo = ProviderHub.getSaasProvider().getUserDeviceInfoToBind(mDevice.getSN(), 10 * 1000);
                LogUtil.d("blue", "userDeviceInfoToBindGet is enter " + userDeviceInfo);
                int platForm = 0;
                String catalog = "IPC";
                String model = "";
                if (null != mAddDeviceInfo) {
                    // The access type is matched ignoring case: P2P gives 0, Easy4IP gives 1 and
                    // PaaS gives 2. An unknown type or a null mAddDeviceInfo keeps platform 0, and
                    // the catalog defaults to "IPC" when none is given.
                    if ("P2P".equalsIgnoreCase(mAddDeviceInfo.getAccessType())) {
                        platForm = 0;
                    } else if ("Easy4IP".equalsIgnoreCase(mAddDeviceInfo.getAccessType())) {
                        platForm = 1;
                    } else if ("PaaS".equalsIgnoreCase(mAddDeviceInfo.getAccessType())) {
                        platForm = 2;
                    }
                    if (mAddDeviceInfo.getCatalog() != null && !mAddDeviceInfo.getCatalog().isEmpty()) {
                        catalog = mAddDeviceInfo.getCatalog().toUpperCase();
                    }
                    model = mAddDeviceInfo.getDeviceModel();
                }
                // 更新用户数据库内容
                mDevice.setDevPlatform(platForm);
                mDevice.setIsOnline("true");
                // The type code comes from catalog and model together; a catalog of "ipc" has
                // already been upper-cased to "IPC" before this lookup.
                int typecode = CommonHelper.getDevTypeCodeBySerial(catalog, model);
                mDevice.setDeviceType(typecode);

                ChannelDao channelDao = ChannelDao.getInstance(mContext, mLoginUserName);
                try {
                    // If updateAibility returns null or an empty list, the else branch falls back
                    // to a single channel.
                    List<ChannelEntity> channels = updateAibility(userDeviceInfo, platForm);
                    ArrayList<String> channelNames = new ArrayList<String>();
                    if (channels != null && channels.size() > 0) {
                        LogHelper.i("blue", "channels =" + channels.size(), null);
                        mDevice.setChannelCount(channels.size());
                        for (ChannelEntity entity : channels) {
                            // Each name is the OEM default name plus a two-digit number counted
                            // from one, so channel 0 ends in "01" and channel 11 ends in "12".
                            // Locale.US keeps the digits ASCII.
                            String tmpChnName = String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), entity.getNum()+1);
                            channelNames.add(tmpChnName);
                            entity.setName(tmpChnName);
                        }
                        // Only this path saves whole channel entities; the fallback paths only
                        // rename channels through updateChannelNames.
                        channelDao.addAllWithClear(channels);
                    } else {
                        LogHelper.i("blue", "channels null or 0", null);
                        mDevice.setChannelCount(1);
                        String tmpChnName = String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), 1);
                        channelNames.add(tmpChnName);
                        channelDao.updateChannelNames(mDevice.getSN(), channelNames.toArray(new String[channelNames.size()]));
                    }
                    mDevice.setChannelNames(channelNames);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.i("blue", "channels Exception", null);
                    ArrayList<String> channelNames = new ArrayList<String>();
                    String tmpChnName = String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), 1);
                    channelNames.add(tmpChnName);
                    mDevice.setChannelCount(1);
                    mDevice.setChannelNames(channelNames);
                    channelDao.updateChannelNames(mDevice.getSN(), channelNames.toArray(new String[channelNames.size()]));
                }
                // 插入设备数据库
                DeviceDao deviceDao = DeviceDao.getInstance(mContext, mLoginUserName);
                // Deleting any existing row with the same SN first keeps one row per SN for this
                // user.
                DeviceEntity devInDB = deviceDao.getDeviceBySN(mDevice.getSN());
                if (devInDB != null) {
                    deviceDao.deleteById(devInDB.getId());
                }
                String sn = mDevice.getSN();
                String userName = mDevice.getUserName();
                String port = mDevice.getPort();
                deviceDao.add(mDevice);
                // The device is read back by SN to get its database id for saveLoginMode, and both
                // arguments are offset by 1000000 before saving.
                DeviceEntity temp = deviceDao.getDeviceBySN(sn);
                long devid = temp.getId();
                saveLoginMode(devid + 1000000, mDevice.getDeviceType() + 1000000);
                // The SN, user name and port captured before the insert are written back onto
                // mDevice, which onPostExecute and the follow-up tasks then read.
                mDevice.setSN(sn);
                mDevice.setUserName(userName);
                mDevice.setPort(port);
                mIsUpdateDevInfo = true;
            } catch (BusinessException e) {
                // the bind itself succeeded, so the result stays a success
            }
            // Both a fresh bind and bindByMe reach this line and report 20000, even when fetching
            // the bind info failed and the database was left untouched.
            result = 20000;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // This is false when the info fetch failed, so no rename or subscription is started in
        // that case.
        if (mIsUpdateDevInfo) {
            String encrypt256Pwd = mDevice.getPassWord();
            // Runs on the main thread. The password is decrypted with AesDecrypt256 and
            // re-encrypted with AesEncrypt, and the new value is set only on the in-memory entity,
            // not on the database row written earlier.
            String devicePwd = Easy4IpComponentApi.instance().AesDecrypt256(mToken, encrypt256Pwd);
            String endcodePwd = Easy4IpComponentApi.instance().AesEncrypt(mToken, devicePwd);
            mDevice.setPassWord(endcodePwd);
            // SetDevNameTask runs with a null listener, so its outcome is not reported here.
            new SetDevNameTask(mDevice.getSN(), mDevice.getDeviceName(), null).execute("");
            subscribeDeviceErrorCheck(mDevice.getSN(), mDevice.getUserName(), devicePwd);
        }
        if (mListener != null) {
            // Called in every case, after any follow-up tasks have been started.
            mListener.onBindDeviceResult(result);
        }
    }
}
