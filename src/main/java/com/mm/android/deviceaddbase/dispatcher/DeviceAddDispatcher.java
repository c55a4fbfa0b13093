/*
 * Runs the cloud-side checks that come before binding a device to the user's account and reports
 * each outcome to the UI as a Handler message whose what is a fixed numeric code. startDeviceCheck
 * starts CheckDeviceTask and, on its own thread, a cloud online query whose answer lands in
 * cloudOnline. The task's result then either short-circuits on cloudOnline or walks bind status,
 * registration, platform and online status before starting BindDeviceTask. A second path, entered
 * from the online-check callback, runs a P2P login check and then binds. buildDeviceEntity must
 * run first, because device is handed to the bind and P2P tasks and read in the bind and time-zone
 * callbacks.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.ids.main.StringRes;
import app.provider3.ProviderHub;

import com.cloud.buss.adddevice.CheckDeviceIsOnlineTask;
import com.cloud.buss.adddevice.CheckDeviceP2PLoginResultTask;
import com.cloud.buss.adddevice.CheckDeviceTask;
import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.buss.task.BindDeviceTask;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

/**
 * 设备增加信息发送
 */
public class DeviceAddDispatcher implements CheckDeviceTask.OnCheckDeviceResultListener,
        BindDeviceTask.OnBindDeviceResultListener,
		SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener,
		CheckDeviceIsOnlineTask.OnCheckDeviceIsOnlineListener,
		CheckDeviceP2PLoginResultTask.OnCheckDeviceP2PLoginListener {

	/**
	 * Last reply from CheckDeviceTask; null until onCheckDeviceResult runs.
	 */
	public DeviceAddInfo deviceAddInfo;

    private Handler handler;
    private DeviceEntity device;

    private Context context;
	private boolean cloudOnline;

    public DeviceAddDispatcher(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    public DeviceAddInfo getDeviceAddInfo() {
        // The fallback object is not stored, so before the first check each call returns a fresh
        // empty DeviceAddInfo.
        return deviceAddInfo == null ? new DeviceAddInfo() : deviceAddInfo;
    }

    public DeviceEntity buildDeviceEntity(String deviceSn, String userName, String pwd, String deviceName, int previewType, int playbackType){
        device = new DeviceEntity();
        device.setBelongModule(0);
	    // The password is AES-256 encrypted with the account key before it goes into the entity;
	    // pwd itself is not kept.
	    String encryptPwd = Easy4IpComponentApi.instance().AesEncrypt256(ProviderHub.getUserProvider().getAccountKey(), pwd);
	    device.setSN(deviceSn);
        device.setDeviceName(deviceName);
        device.setUserName(userName);
        device.setPassWord(encryptPwd);
        // Offset types: a previewType of 0 is stored as 2 and a playbackType of 0 as 1. The port
        // is always the string 37777, and alarm subscription starts at "0".
        device.setPreviewType(previewType + 2);
        device.setPlaybackType(playbackType + 1);
        device.setPort("37777");
        device.setAlarmSunscription("0");
        return device;
    }

    public void startDeviceCheck(String sn) {
	    CheckDeviceTask checkDeviceTask = new CheckDeviceTask(this);
	    // The task gets two empty strings and the SN as its third argument.
	    checkDeviceTask.execute(new String[]{"", "", sn});
	    // The cloud query thread starts after the task and calls onCheckCloudOver on that same
	    // task once cloudOnline has been assigned.
	    CloudOnlineChecker checker = new CloudOnlineChecker(sn, checkDeviceTask);
	    Thread thread = new Thread(checker);
	    thread.start();
    }

	@Override
	public void onCheckDeviceResult(int errorCode, DeviceAddInfo deviceAddInfo) {
		this.deviceAddInfo = deviceAddInfo;
		// A positive cloud answer skips every check below and sends 800 at once, with no bind task
		// started.
		if (cloudOnline) {
			handler.obtainMessage(800).sendToTarget();
		} else {
			// 20000 is the success code here, as in the P2P and bind callbacks; any other code
			// sends 705.
			if (errorCode == 20000) {
				// Each check sends its own message and returns false on failure, so the first
				// failing check is the only one reported.
				if (!this.checkBindStatus(deviceAddInfo)) {
					return;
				}
				if (!this.checkRegistered(deviceAddInfo)) {
					return;
				}
				if (!this.checkPlatform(deviceAddInfo)) {
					return;
				}
				this.checkDeviceOnline(deviceAddInfo);
			} else {
				handler.obtainMessage(705).sendToTarget();
			}
		}
	}

	private boolean checkBindStatus(DeviceAddInfo deviceAddInfo) {
		String bindStatus = deviceAddInfo.getBindStatus();
		String account = deviceAddInfo.getBindAcount();
		if ("bindByMe".equalsIgnoreCase(bindStatus)) {//被本用户绑定
			handler.obtainMessage(701).sendToTarget();
			return false;
		}else if("bindByOther".equalsIgnoreCase(bindStatus)){//被其他用户绑定
			String bindByOtherFormat = context.getResources().getString(StringRes.cloud_add_device_bind_by_others_new);
			try {
				String bindName;
				// The account is shown without a leading c_, so c_x1 is displayed as x1.
				if (account.startsWith("c_")) {
					bindName = String.format(bindByOtherFormat, account.substring(2));
				} else {
					bindName = String.format(bindByOtherFormat, account);
				}
				handler.obtainMessage(702, bindName).sendToTarget();
			} catch (Exception e) {
				String showStr = context.getResources().getString(StringRes.cloud_add_device_bind_repeat);
				handler.obtainMessage(703, showStr).sendToTarget();
			}
			return false;
		}
		// Any bind status other than the two above, including null, counts as not bound.
		LogHelper.i("jdoe", "checkBind pass", null);
		return true;
	}

	private boolean checkRegistered(DeviceAddInfo deviceAddInfo) {
		String deviceState = deviceAddInfo.getDeviceExist();
		// Only a deviceExist of exist (in any case) passes; null or any other value sends 700.
		if ("exist".equalsIgnoreCase(deviceState)) {
			LogHelper.i("jdoe", "checkRegister pass", null);
			return true;
		}
		handler.obtainMessage(700).sendToTarget();
		LogHelper.i("jdoe", "checkRegister failed", null);
		return false;
	}

	private boolean checkPlatform(DeviceAddInfo deviceAddInfo) {
		String AccessType = deviceAddInfo.getAccessType();
		// This one access type ends the flow with 800, the same message as a device found online
		// in the cloud; PaaS and every other value, null included, pass.
		if ("Easy4IP".equalsIgnoreCase(AccessType)) {
			LogHelper.d("jdoe", "device platform = 1 AccessType:" + AccessType, null);
			handler.obtainMessage(800).sendToTarget();
			return false;
		}else if("PaaS".equalsIgnoreCase(AccessType)){
			LogHelper.d("blue", "device platform = paas", null);
			return true;
		}else{
			LogHelper.d("blue", "device platform = else", null);
			return true;
		}
	}

	private void checkDeviceOnline(DeviceAddInfo deviceAddInfo) {
		LogUtil.d("jdoe", "checkIsOnline getDeviceSn:"+deviceAddInfo.getDeviceSn());
		String status = deviceAddInfo.getStatus();
		// An empty or null status is treated as offline.
		if (TextUtils.isEmpty(status)) {
			status = DeviceAddInfo.Status.offline.name();
		}
        // Online, sleeping and upgrading devices bind at once; an offline one binds only if the
        // reply says it is both in the server and a P2P device. The double[2] passed to the bind
        // task holds zeros.
        if (DeviceAddInfo.Status.online.name().equals(status)
                || DeviceAddInfo.Status.sleep.name().equals(status)
                || DeviceAddInfo.Status.upgrading.name().equals(status)
                || (DeviceAddInfo.Status.offline.name().equals(status) && deviceAddInfo.isDeviceInServer() && deviceAddInfo.isP2PDev() )) {
			new BindDeviceTask(deviceAddInfo, new double[2], this, "", device, ProviderHub.getUserProvider().getAccountKey(), ProviderHub.getApiAccountProvider().getUsername(3), context).execute(new String[0]);
		} else {
			handler.obtainMessage(704).sendToTarget();
		}
	}

	@Override
	public void onCheckDeviceIsOnlineResult(int errorCode, DeviceAddInfo deviceAddInfo) {
		// Here 0, not 20000, is the success code.
		if (errorCode == 0) {
			LogHelper.i("jdoe", "checkIsOnline pass", null);
			checkP2PLogin(deviceAddInfo);
		} else {
			//设备不在线，但accesstype=P2P,也继续后续流程
			if ("P2P".equalsIgnoreCase(deviceAddInfo.getAccessType())) {
				LogHelper.i("jdoe", "PlatForm 0, continue add AccessType:" + deviceAddInfo.getAccessType(), null);
				checkP2PLogin(deviceAddInfo);
			}else {
				handler.obtainMessage(704).sendToTarget();
				LogHelper.i("jdoe", "checkIsOnline failed", null);
			}
		}
	}

	private void checkP2PLogin(DeviceAddInfo deviceAddInfo) {
		LogHelper.d("jdoe", DeviceAddDispatcher.class.getSimpleName() + ".checkP2PLoginResult, begin CheckDeviceP2PLoginResultTask...", null);
        new CheckDeviceP2PLoginResultTask(device, ProviderHub.getUserProvider().getAccountKey(), this, deviceAddInfo, context, ProviderHub.getApiAccountProvider().getUsername(3)).execute(new String[0]);
	}

	@Override
	public void onCheckDeviceP2PLoginResult(int errorCode, int errId, int channelCount,
			DeviceAddInfo deviceAddInfo) {
        if (errorCode == 20000) {
            LogHelper.i("jdoe", "checkP2PLoginResult pass", null);
			// The channel count reported by the P2P login check is written into device before
			// binding.
			device.setChannelCount(channelCount);
			new BindDeviceTask(deviceAddInfo, new double[2], this, "", device, ProviderHub.getUserProvider().getAccountKey(), ProviderHub.getApiAccountProvider().getUsername(3), context).execute(new String[0]);
		} else {
			LogHelper.i("jdoe", "checkP2PLoginResult failed", null);
			// The error code and errId travel as arg1 and arg2 of message 709.
			handler.obtainMessage(709, errorCode, errId).sendToTarget();
		}
	}

	@Override
	public void onBindDeviceResult(int bindResult) {
		if (bindResult == 20000) {
			LogHelper.i("jdoe", "checkBindResult pass", null);
			LogHelper.d("jdoe", "deviceType=" + device.getDeviceType(), null);
			// Examples: platform 1 with type 3 sends 803; platform 2 with type 6 sends 802;
			// platform 0 with type 3 sends 801. The device entity rides in obj for all three.
			if(device.getDevPlatform() >= 1 && device.getDeviceType() != 6){
				handler.obtainMessage(803, device).sendToTarget();
			}else {
				if (device.getDeviceType() == 6) {
					handler.obtainMessage(802, device).sendToTarget();
				}else{
					handler.obtainMessage(801, device).sendToTarget();
				}
			}
		}else if(bindResult == 13045 || bindResult == 13046) {
			// These two result codes are forwarded as the message what itself, with no object.
			handler.obtainMessage(bindResult).sendToTarget();
		}else if(bindResult == 3036) {
			// Result 3036 becomes message 901; every other failure becomes 708.
			handler.obtainMessage(901).sendToTarget();
		}else {
			handler.obtainMessage(708).sendToTarget();
		}
	}

	@Override
	public void onSetDeviceTimeZoneResult(int result) {
		// The result value is ignored; the message depends only on device type, following the same
		// type-6 split as onBindDeviceResult.
		if (device.getDeviceType() == 6) {
			handler.obtainMessage(802, device).sendToTarget();
		}else{
			handler.obtainMessage(801, device).sendToTarget();
		}
	}

	/**
	 * Wraps the cloud online query so it runs off the thread that called startDeviceCheck.
	 */
	public class CloudOnlineChecker implements Runnable{
		private String deviceSn;
		private CheckDeviceTask checkDeviceTask;

		public CloudOnlineChecker(String deviceSn, CheckDeviceTask checkDeviceTask){
			this.deviceSn = deviceSn;
			this.checkDeviceTask = checkDeviceTask;
		}

		@Override
		public void run() {
			LogHelper.i("jdoe", "isExamplecorpDeviceOnline start", null);
			// cloudOnline is written from this worker thread and read later in
			// onCheckDeviceResult.
			cloudOnline = LoginSAASModule.instance().isDeviceOnline(deviceSn, "www.p2pcloud.example");
			LogHelper.i("jdoe", "isExamplecorpDeviceOnline overresult: " + cloudOnline, null);
			// Called whether or not the device was reported online, so the task is told the cloud
			// answer is in either way.
			checkDeviceTask.onCheckCloudOver();
		}
	}
}
