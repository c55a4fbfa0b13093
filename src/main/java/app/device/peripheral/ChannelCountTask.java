/*
 * Queries a device's channel counts and classifies one channel into a state code, which goes to a
 * callback together with the SDK result. When the query fails, it also starts a PIR parameter load
 * through the shared CoaxialManager.
 */
package app.device.peripheral;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_CHN_COUNT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class ChannelCountTask extends BaseTask {
	/**
	 * Stays 0 when no rule sets it, for example when the reported total is 0, or when the channel
	 * is negative on a device with 4 or more inputs.
	 */
	int state = 0;
	int channel = -1;
	private ChannelCallback callback;

	public ChannelCountTask(Device device, int channel, ChannelCallback callback) {
		mLoginDevice = device;
		this.channel = channel;
		this.callback = callback;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandler, String... args) {
		NET_DEV_CHN_COUNT_INFO info = new NET_DEV_CHN_COUNT_INFO();
		if(INetSDK.QueryDevState(loginHandler.handle, 82, info, 5000)){
			/**
			 * Fewer than 4 video inputs: state 2.
			 * Otherwise a channel below the local count is state 1, one at or above it state 2.
			 */
			if(info.stuVideoIn.nMaxTotal < 4 && info.stuVideoIn.nMaxTotal > 0){
				state = 2;
			}else if(info.stuVideoIn.nMaxTotal >= 4){
				// Example: with a total of 8 and a local count of 4, channel 2 gives state 1 and
				// channel 5 gives state 2.
				if(channel < info.stuVideoIn.nMaxLocal && channel >= 0){
					state = 1;
				}else if(channel >= info.stuVideoIn.nMaxLocal){
					state = 2;
				}
			}
			return 0;
		}else {
			// Starts before the error code is returned, and its result comes back separately
			// through the manager's listener.
			CoaxialManager.getInstance().loadPirParam(mLoginDevice,channel);

			return INetSDK.GetLastError();
		}

	}

	@Override
	protected void onPostExecute(Integer result) {
		if (callback != null) {
			callback.onChannel(result, state);
		}
	}

	public interface ChannelCallback {
		void onChannel(int result, int state);
	}
}
