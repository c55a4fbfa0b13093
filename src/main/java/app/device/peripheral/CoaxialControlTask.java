/*
 * Switches a channel's coaxial output on or off and reports the outcome. It uses either a device
 * SDK login or remote service calls, chosen by the local flag in doInBackground. Unlike the other
 * tasks here, it obtains and releases its own login. onPostExecute echoes the local flag, result,
 * channel type, switch state, device id and channel, so the callback can match each outcome to its
 * request.
 */
package app.device.peripheral;

import android.os.AsyncTask;

import app.provider3.ProviderHub;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_CONTROL_COAXIAL_CONTROL_IO;
import com.company.NetSDK.NET_OUT_CONTROL_COAXIAL_CONTROL_IO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;

public class CoaxialControlTask extends AsyncTask<String, Integer, Integer> {
	private Device device;
	private boolean local = false;
	private ControlCallback callback;
	private boolean switchOn;
	private int channelType;
	private int channel;

	public CoaxialControlTask(Device device, boolean local, int channel, int channelType, boolean switchOn, ControlCallback callback) {
		this.device = device;
		this.local = local;
		this.callback = callback;
		this.switchOn = switchOn;
		this.channelType = channelType;
		this.channel = channel;
	}

	@Override
	protected Integer doInBackground(String... params) {
		if (!local) {
			LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
			// A zero handle means login failed. Its error code is returned, and no release is
			// made.
			if (loginHandle.handle == 0) {
				return loginHandle.errorCode;
			}
			int result = controlCoaxialIo(loginHandle);
			// Released only after the control call, which needs the handle, and keyed by the
			// device id as a string.
			LoginManager.instance().release(String.valueOf(device.getId()));
			return result;
		} else {
			return setWhiteLightRemote();
		}

	}

	/**
	 * Switches the coaxial IO output of the channel through the SDK login.
	 */
	private Integer controlCoaxialIo(LoginHandle loginHandle){
		// Fills one info entry. Channel type 0 uses type 1 and channel type 1 uses type 2, both
		// with switch 1 for on, 2 for off, and mode 2. Any other channel type leaves the entry as
		// constructed.
		NET_IN_CONTROL_COAXIAL_CONTROL_IO stuIn = new NET_IN_CONTROL_COAXIAL_CONTROL_IO();
		stuIn.nChannel = channel;
		stuIn.nInfoCount = 1;
		if (channelType == 0) {
			stuIn.stInfo[0].emType = 1;
			if (switchOn) {
				stuIn.stInfo[0].emSwicth = 1;
			} else {
				stuIn.stInfo[0].emSwicth = 2;
			}
			stuIn.stInfo[0].emMode = 2;
		} else if (channelType == 1) {
			stuIn.stInfo[0].emType = 2;
			if (switchOn) {
				stuIn.stInfo[0].emSwicth = 1;
			} else {
				stuIn.stInfo[0].emSwicth = 2;
			}
			stuIn.stInfo[0].emMode = 2;
		}
		NET_OUT_CONTROL_COAXIAL_CONTROL_IO stuOut = new NET_OUT_CONTROL_COAXIAL_CONTROL_IO();
		boolean success = INetSDK.ControlDeviceEx(loginHandle.handle, 65559, stuIn, stuOut, 5000);
		if (success) {
			return 0;
		} else {
			return INetSDK.GetLastError();
		}
	}

	/**
	 * Switches the output through the remote API instead of a device login.
	 */
	private Integer setWhiteLightRemote(){
		try {
			HashMap<String, Boolean> map = new HashMap<>();
			// Type 0 sends a JSON body built from whiteLight mapped to switchOn, addressed by the
			// device's IP field, and parses the reply into a code. Type 1 calls the SaaS provider
			// with a formatted time string, returning 20_000 for a non-null reply and -1
			// otherwise.
			if (channelType == 0) {
				map.put("whiteLight", switchOn);
				String json = JsonUtil.makeSetDeviceAbilityStatusBody(map).toString();
				String result = Easy4IpComponentApi.instance().SetDeviceAbilityStatus(device.getIp(), json);
				return JsonUtil.parseJSONToResult(result);
			} else if (channelType == 1) {
				if (ProviderHub.getSaasProvider().controlDevice(
						device.getIp(), TimeUtils.changeTimeFormat("%04d%02d%02dT%02d%02d%02d"), 15000) != null) {
					return 20_000;
				} else {
					return -1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on any exception, or when the channel type is neither 0 nor 1.
		return -1;
	}
	@Override
	protected void onPostExecute(Integer integer) {
		if (callback != null) {
			callback.onControl(local,integer,channelType,switchOn,device.getId(),channel);
		}
	}

	public interface ControlCallback {
		void onControl(boolean local,int result, int channelType, boolean switchOn,int deviceId,int channel);

	}
}
