/*
 * Reads one channel's PIR alarm parameters over a device login and returns them with the SDK
 * result code to a callback, which CoaxialManager forwards to its listener.
 */
package app.device.peripheral;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class PirParamTask extends BaseTask {

	private int channelId;
	private NET_OUT_GET_PIR_ALARM_PARAM pirParam;
	private PirCallback callback;

	public PirParamTask(Device device, int channelId,PirCallback callback) {
		mLoginDevice = device;
		this.channelId= channelId;
		this.callback = callback;
	}
	@Override
	protected Integer doTask(LoginHandle loginHandler, String... args) {
		NET_IN_GET_PIR_ALARM_PARAM inParam = new NET_IN_GET_PIR_ALARM_PARAM();
		inParam.nChannel = channelId;
		// A fresh output object is created on each run. The callback gets it even when the read
		// fails, so check the result code first.
		pirParam = new NET_OUT_GET_PIR_ALARM_PARAM();
		if (INetSDK.GetPirAlarmParam(loginHandler.handle, inParam, pirParam, 5000)) {
			return 0;
		}
		return INetSDK.GetLastError();
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (callback != null) {
			callback.onPir(result, pirParam);
		}
	}

	public interface PirCallback {
		void onPir(int result, NET_OUT_GET_PIR_ALARM_PARAM pirParam);
	}

}
