/*
 * Writes one channel's PIR alarm parameters, taken from a previously read parameter object, to the
 * device and reports the SDK result through a callback.
 */
package app.device.peripheral;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SET_PIR_ALARM_PARAM;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.NET_OUT_SET_PIR_ALARM_PARAM;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class PirAlarmSetTask extends BaseTask {

	private int channelId;
	private NET_OUT_GET_PIR_ALARM_PARAM pirInfo;
	private SetPirCallback callback;

	public PirAlarmSetTask(Device device, int channelId, NET_OUT_GET_PIR_ALARM_PARAM infoEx, SetPirCallback callback) {
		mLoginDevice = device;
		this.channelId= channelId;
		pirInfo = infoEx;
		this.callback = callback;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandler, String... args) {
		NET_IN_SET_PIR_ALARM_PARAM inParam = new NET_IN_SET_PIR_ALARM_PARAM();
		inParam.nChannel = channelId;
		inParam.nPirAlarmNum = 1;
		// Changes the caller's object in place: its first entry's window count becomes 1, and the
		// array itself, not a copy, is sent. pirInfo must be non-null with at least one entry.
		// Only the first entry counts, since the alarm number is 1.
		pirInfo.stPirAlarmInfoEx[0].nDetectWindowCount = 1;
		inParam.stPirAlarmInfoEx = pirInfo.stPirAlarmInfoEx;
		NET_OUT_SET_PIR_ALARM_PARAM setOutData = new NET_OUT_SET_PIR_ALARM_PARAM();
		if (INetSDK.SetPirAlarmParam(loginHandler.handle, inParam, setOutData, 5000)) {
			return 0;
		}
		return INetSDK.GetLastError();
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (callback != null) {
			callback.onResult(result);
		}
	}

	public interface SetPirCallback {
		void onResult(int result);
	}
}
