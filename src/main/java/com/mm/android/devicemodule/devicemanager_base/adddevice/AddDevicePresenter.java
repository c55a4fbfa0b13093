/*
 * Adds a cloud device by serial number through a chain of async tasks, each of which calls back
 * into this presenter. The chain runs a cloud check, then the register, platform and bind checks,
 * an online check, a P2P login, a bind, and finally reports the device as added. A separate thread
 * sets isCloudDevice while CheckDeviceTask runs, and then calls onCheckCloudOver on that task.
 * createDeviceEntity must have set deviceEntity before the chain reaches loginP2PDevice, because
 * every later step reads it. Each failure goes to the view as a numeric code: 700 to 706, or 708.
 */
package com.mm.android.devicemodule.devicemanager_base.adddevice;

import android.annotation.SuppressLint;
import android.content.Context;

import app.provider3.ProviderHub;
import app.ids.alt.StringRes;

import com.cloud.buss.adddevice.CheckDeviceIsOnlineTask;
import com.cloud.buss.adddevice.CheckDeviceP2PLoginResultTask;
import com.cloud.buss.adddevice.CheckDeviceTask;
import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.buss.task.BindDeviceTask;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.contract.AddDeviceView;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.ExtP2PInfo;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

public class AddDevicePresenter implements CheckDeviceTask.OnCheckDeviceResultListener, BindDeviceTask.OnBindDeviceResultListener, SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener, CheckDeviceIsOnlineTask.OnCheckDeviceIsOnlineListener, CheckDeviceP2PLoginResultTask.OnCheckDeviceP2PLoginListener{

    private Context context;

    /**
     * Written by the CloudStatusChecker thread and read in onCheckDeviceResult. A true value ends
     * the flow with error 706, not supported.
     */
    private boolean isCloudDevice;
    private AddDeviceView view;

    /**
     * Built by createDeviceEntity and read from loginP2PDevice onward. Its channel count is filled
     * in from the P2P login result.
     */
    private DeviceEntity deviceEntity;

    public AddDevicePresenter(AddDeviceView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Starts the cloud check and the cloud-status thread together. The thread gets the task so it
     * can call onCheckCloudOver once isCloudDevice has been written.
     */
    public void startCloudCheck(String sn) {
        CheckDeviceTask checkDeviceTask = new CheckDeviceTask(this);
        checkDeviceTask.execute("", "", sn);
        CloudStatusChecker checker = new CloudStatusChecker(sn, checkDeviceTask);
        new Thread(checker).start();
    }

    @Override
    public void onCheckDeviceResult(int result, DeviceAddInfo deviceAddInfo) {
        LogUtil.d("dev", "onCheckDeviceResult result:" + result + "--mIsCloudDevice:" + isCloudDevice);
        if (isCloudDevice) {
            view.onCloudCheckError(706, result);
        } else {
            // 20000 means the check succeeded. The checks run in order, and each one reports its
            // own error to the view and returns false, which stops the chain.
            if (result == 20000) {
                // 设备注册情况校验
                if (!checkRegister(deviceAddInfo)) return;
                // 设备接入平台校验
                if (!checkPlatform(deviceAddInfo)) return;
                // 设备绑定情况校验
                if (!checkBindStatus(deviceAddInfo)) return;
                // 设备在线情况校验
                checkDeviceOnline(deviceAddInfo);
            } else {
                view.onCloudCheckError(705, result);
            }
        }
    }

    /**
     * Inner class so that run can write the outer isCloudDevice field directly.
     */
    public class CloudStatusChecker implements Runnable {
        private String deviceSn;
        private CheckDeviceTask checkTask;

        public CloudStatusChecker(String deviceSn, CheckDeviceTask checkTask) {
            this.deviceSn = deviceSn;
            this.checkTask = checkTask;
        }

        @Override
        public void run() {
            LogHelper.i("blue", "isCloudDeviceOnline start", null);
            isCloudDevice = LoginSAASModule.instance().isDeviceOnline(deviceSn, "www.device-cloud.example");
            LogHelper.i("blue", "isCloudDeviceOnline overresult: " + isCloudDevice, null);
            checkTask.onCheckCloudOver();
        }
    }

    /**
     * Returns true only when the device is free to bind. When local synchronizing is selected, it
     * always hands the single bound account to the view and stops, whatever the bind status is.
     */
    @SuppressLint("StringFormatInvalid")
    private boolean checkBindStatus(DeviceAddInfo deviceAddInfo) {
        String bindStatus = deviceAddInfo.getBindStatus();
        String bindAcount = deviceAddInfo.getBindAcount();

        if(view.isSynchronizeLocalSelected()){
            LogHelper.d("blue", "checkBind by other, synchronize true", null);
            List<String> accounts = new ArrayList<>();
            accounts.add(bindAcount);
            view.goSynchronizeLocal(accounts, deviceAddInfo.getDeviceSn());
            return  false;
        } else {
            if ("bindByMe".equalsIgnoreCase(bindStatus)) {
                view.onCloudCheckError(701, deviceAddInfo);
                return false;
            } else if ("bindByOther".equalsIgnoreCase(bindStatus)) {
                String format = context.getResources().getString(StringRes.cloud_add_device_bind_by_others);
                try {
                    // String.format throws when the resource's placeholders don't fit one string
                    // argument. In that case the generic repeat-bind message is sent with code 703
                    // instead of 702.
                    format = String.format(format, bindAcount);
                    view.onCloudCheckError(702, format);
                } catch (Exception e) {
                    format = context.getResources().getString(StringRes.cloud_add_device_bind_repeat);
                    view.onCloudCheckError(703, format);
                }
                return false;
            } else {
                LogHelper.i("blue", "checkBind pass", null);
                return true;
            }
        }
    }

    /**
     * Easy4IP devices and PaaS devices outside the listed model families are added locally and
     * stop the cloud flow. Every other access type, including null, continues. Example: the model
     * "ipc-hdw" uppercases to "IPC-HDW", which contains "IPC", so it passes. The match is by
     * substring anywhere in the model.
     */
    private boolean checkPlatform(DeviceAddInfo deviceAddInfo) {
        if ("Easy4IP".equalsIgnoreCase(deviceAddInfo.getAccessType())) {
            LogHelper.d("blue", "device platform = 1", null);
            view.addDeviceLocally();
            return false;
        } else if ("PaaS".equalsIgnoreCase(deviceAddInfo.getAccessType())) {
            if (deviceAddInfo.getDeviceModel().toUpperCase().contains("IPC")
                    || deviceAddInfo.getDeviceModel().toUpperCase().contains("NVR")
                    || deviceAddInfo.getDeviceModel().toUpperCase().contains("SD")
                    || deviceAddInfo.getDeviceModel().toUpperCase().contains("HCVR")
                    || deviceAddInfo.getDeviceModel().toUpperCase().contains("DVR")
                    || deviceAddInfo.getDeviceModel().toUpperCase().contains("XVR")
                    || deviceAddInfo.getDeviceModel().toUpperCase().contains("IVSS")) {
                return true;
            } else {
                LogHelper.d("blue", "mClass not contain, current =" + deviceAddInfo.getDeviceModel(), null);
                view.addDeviceLocally();
                return false;
            }
        } else {
            return true;
        }

    }


    /**
     * Only a device-exist value equal to "exist", ignoring case, passes. Anything else, including
     * null, reports 700.
     */
    private boolean checkRegister(DeviceAddInfo deviceAddInfo) {
        if (!"exist".equalsIgnoreCase(deviceAddInfo.getDeviceExist())) {
            view.onCloudCheckError(700, deviceAddInfo);
            LogHelper.i("blue", "checkRegister failed", null);
            return false;
        } else {
            LogHelper.i("blue", "checkRegister pass", null);
            return true;
        }
    }

    /**
     * Runs in the background; the result arrives in onCheckDeviceIsOnlineResult.
     */
    private void checkDeviceOnline(DeviceAddInfo deviceAddInfo) {
        new CheckDeviceIsOnlineTask(deviceAddInfo, this).execute();
    }

    /**
     * 0 means online. An offline device with access type P2P still goes on to login; any other
     * offline device ends with 704.
     */
    @Override
    public void onCheckDeviceIsOnlineResult(int result, DeviceAddInfo deviceAddInfo) {
        if (result == 0) {
            LogHelper.i("blue", "checkIsOnline pass", null);
            loginP2PDevice(deviceAddInfo);
        } else {
            if ("P2P".equalsIgnoreCase(deviceAddInfo.getAccessType())) {
                LogHelper.i("blue", "PlatForm 0, continue add", null);
                loginP2PDevice(deviceAddInfo);
            } else {
                view.onCloudCheckError(704, result);
                LogHelper.i("blue", "checkIsOnline failed", null);
            }
        }
    }

    /**
     * Registers one login entry for the SN from deviceEntity, with port 37777 and the password
     * already encrypted by createDeviceEntity. It then asks for the device port and starts the
     * task that checks the login result. The P2P destination port falls back to 554 when the RTSP
     * port is 0 or negative: rtspPort 0 gives 554, and 8554 stays 8554.
     */
    private void loginP2PDevice(DeviceAddInfo deviceAddInfo) {
        List<DeviceLoginParams> loginParamList = new ArrayList<>();
        DeviceLoginParams deviceLoginParams = new DeviceLoginParams(deviceEntity.getSN(), 0,
                37777,
                deviceEntity.getUserName(), deviceEntity.getPassWord());

        ExtP2PInfo extP2PInfo = new ExtP2PInfo();
        extP2PInfo.setDstPort(deviceEntity.getRtspPort() > 0 ? deviceEntity.getRtspPort() : 554);
        List<ExtP2PInfo> extP2PInfoList = new ArrayList<>();
        extP2PInfoList.add(extP2PInfo);
        deviceLoginParams.setExtP2PInfo(extP2PInfoList);
        loginParamList.add(deviceLoginParams);

        LoginSAASModule.instance().addP2PDevices(loginParamList);
        LoginSAASModule.instance().fetchDevicePort(loginParamList);

        new CheckDeviceP2PLoginResultTask(deviceEntity, ProviderHub.getUserProvider().getEncryptKey(), this, deviceAddInfo, context, ProviderHub.getApiAccountProvider().getUsername(3)).execute();
    }

    /**
     * On 20000 the link count becomes the entity's channel count before binding, so the bind sends
     * it. Any other result passes both result and errorCode to onLoginFailed.
     */
    @Override
    public void onCheckDeviceP2PLoginResult(int result, int errorCode, int oLinkNum, DeviceAddInfo deviceAddInfo) {
        if (result == 20000) {// 成功;链路数
            LogHelper.i("blue", "checkP2PLoginResult pass", null);
            deviceEntity.setChannelCount(oLinkNum);
            new BindDeviceTask(deviceAddInfo, new double[2], this, "", deviceEntity, ProviderHub.getUserProvider().getEncryptKey(), ProviderHub.getApiAccountProvider().getUsername(3), context).execute();
        } else {
            LogHelper.i("blue", "checkP2PLoginResult failed", null);
            view.onLoginFailed(result, errorCode);
        }
    }

    /**
     * Both success branches end in onCloudDeviceAdded. Platform 1 or higher goes through
     * onSetDeviceTimeZoneResult with -1, which ignores its argument.
     */
    @Override
    public void onBindDeviceResult(int result) {
        if (result == 20000) {
            LogHelper.i("blue", "checkBindResult pass", null);
            if (deviceEntity.getDevPlatform() >= 1) {
                onSetDeviceTimeZoneResult(-1);
            } else {
                view.onCloudDeviceAdded(deviceEntity.getSN());
            }
        } else {
             view.onCloudCheckError(708, new Object());
        }
    }

    @Override
    public void onSetDeviceTimeZoneResult(int result) {
        view.onCloudDeviceAdded(deviceEntity.getSN());
    }

    /**
     * Replaces the entity the chain uses and also returns it. The password is stored AES-256
     * encrypted with the user's encrypt key. The preview type is offset by 2 and the playback type
     * by 1: previewType 0 becomes 2, and playbackType 1 becomes 2.
     */
    public DeviceEntity createDeviceEntity(String deviceSn, String userName, String password, String deviceName,
                                           int previewType, int playbackType) {
        deviceEntity = new DeviceEntity();
        deviceEntity.setBelongModule(0);
        String enPwd = Easy4IpComponentApi.instance().AesEncrypt256(ProviderHub.getUserProvider().getEncryptKey(), password);
        deviceEntity.setSN(deviceSn);
        deviceEntity.setDeviceName(deviceName);
        deviceEntity.setUserName(userName);
        deviceEntity.setPassWord(enPwd);
        deviceEntity.setPreviewType(2 + previewType);
        deviceEntity.setPlaybackType(1 + playbackType);
        deviceEntity.setPort("37777");
        deviceEntity.setAlarmSunscription("0");
        return deviceEntity;
    }

}
