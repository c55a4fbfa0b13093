/*
 * Writes one channel's extended alarm output configuration to a logged-in device in the background
 * and reports the outcome through a callback. The constructor stores the device, channel and
 * config. doTask, given a login handle, sends them as an "ExAlarmOut" config command, and
 * onPostExecute passes the resulting code on.
 */
package app.alarm.output;

import com.company.NetSDK.CFG_EXALARMOUTPUT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

public class AlarmOutputTask extends BaseTask {

	private CFG_EXALARMOUTPUT_INFO alarmOutputInfo;
	private int channelId;
	private ResultCallback callback;

	public AlarmOutputTask(Device device, int channelId, CFG_EXALARMOUTPUT_INFO alarmOutputInfo,
						   ResultCallback callback) {
		this.mLoginDevice = device;
		this.channelId = channelId;
		this.alarmOutputInfo = alarmOutputInfo;
		this.callback = callback;
	}
	@Override
	protected Integer doTask(LoginHandle loginHandler, String... args) {
		IN_SetNewDevConfig inParam = new IN_SetNewDevConfig();
		inParam.nCommand = "ExAlarmOut";
		inParam.nChannelID = channelId;
		inParam.nCommandObject = alarmOutputInfo;
		OUT_SetNewDevConfig outParam = new OUT_SetNewDevConfig();
		// The config server returns false on failure, and the SDK's last error code is returned in
		// place of 0, so callers must treat any nonzero code as failure.
		boolean bResult = CommonConfigServer.instance().setNewDevConfig(loginHandler.handle, inParam, outParam);
		if (!bResult) {
			LogHelper.d("blue", "SetDevConfig failed!", null);
			return INetSDK.GetLastError();
		} else {
			LogHelper.d("blue", "SetDevConfig Succeed!", null);
		}
		return 0;
	}

	/**
	 * Nothing happens when no callback was given, so the result is then dropped.
	 */
	@Override
	protected void onPostExecute(Integer result) {
		if (callback != null) {
			callback.onResult(result);
		}
	}

	public interface ResultCallback {
		void onResult(int result);
	}
}
