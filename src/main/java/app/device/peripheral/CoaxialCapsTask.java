/*
 * Reads the coaxial control IO capabilities of one channel over a device login and hands them to a
 * callback along with the SDK result code. doTask fills the caps field in the background, and
 * onPostExecute passes that same object on.
 */
package app.device.peripheral;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.utils.LogUtil;

/*
 * Loads the coaxial control IO capabilities of a channel asynchronously.
 */
public class CoaxialCapsTask extends BaseTask {

	private int channelId;
	private CapsCallback callback;
	/**
	 * Allocated anew in each doTask run before the SDK call, so the callback receives it even when
	 * the call fails. Check the result code before reading it.
	 */
	private NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS caps;
	public CoaxialCapsTask(Device device, int channelId, CapsCallback callback) {
		this.mLoginDevice = device;
		this.callback = callback;
		this.channelId = channelId;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandler, String... args) {
		caps = new NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS();
		NET_IN_GET_COAXIAL_CONTROL_IO_CAPS in_getCaps = new NET_IN_GET_COAXIAL_CONTROL_IO_CAPS();
		in_getCaps.nChannel = channelId;
		LogUtil.e("call GetDevCaps", "before");
		boolean success = INetSDK.GetDevCaps(loginHandler.handle, 30, in_getCaps, caps, 10000);
		LogUtil.e("call GetDevCaps", "after " + success);
		if (success) {
			return 0;
		} else {
			// GetLastError is read once for the log and again for the return value.
			LogUtil.e("call GetDevCaps", "INetSDK.GetLastError() " + INetSDK.GetLastError());
			return INetSDK.GetLastError();
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (callback != null) {
			callback.onCaps(result,caps);
		}
	}

	public interface CapsCallback {
		void onCaps(int result, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS vAbilityList);

	}
}
