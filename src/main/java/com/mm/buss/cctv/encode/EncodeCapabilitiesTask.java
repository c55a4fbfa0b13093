/*
 * Runs one encode-capability query for a channel of a logged-in device and reports it through a
 * callback. The constructor creates empty EncodeCapabilities and VideoStandar objects. doTask has
 * EncodeConfigurator fill them, and possibly change encodeInfo, using the login handle it is
 * given. onPostExecute then hands the result code and these same objects to the callback.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

public class EncodeCapabilitiesTask extends BaseTask<Integer> {
	private int channel;
	private EncodeCapabilitiesCallback callback;
	private EncodeCapabilities capabilities;
	private VideoStandar videoStandar;
	private CFG_ENCODE_INFO encodeInfo;

	public EncodeCapabilitiesTask(Device mLoginDevice, int channel, CFG_ENCODE_INFO encodeInfo, EncodeCapabilitiesCallback callback) {
		this.channel = channel;
		// mLoginDevice is a field of BaseTask, not one declared in this class.
		this.mLoginDevice = mLoginDevice;
		this.encodeInfo = encodeInfo;
		capabilities = new EncodeCapabilities();
		videoStandar = new VideoStandar();
		this.callback = callback;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		return EncodeConfigurator.getInstance().queryEncodeCapabilities(loginHandle.handle, channel, videoStandar, encodeInfo, capabilities);
	}

	@Override
	protected void onPostExecute(final Integer result) {
		// A null callback is allowed; in that case the result is dropped.
		if(callback != null){
			callback.onResult(result, channel, encodeInfo, capabilities, videoStandar);
		}
	}

	public interface EncodeCapabilitiesCallback{
		void onResult(int result, int channel, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar);
	}
}
