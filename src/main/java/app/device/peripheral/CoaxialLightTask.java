/*
 * Loads or saves the coaxial light configuration of one channel. The isSaved flag chosen at
 * construction picks the direction. The callback receives the result, that flag and the config
 * held in the lightInfo field.
 */
package app.device.peripheral;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class CoaxialLightTask extends BaseTask {

	private int channelId = -1;
	private boolean enable = false;
	private LightCallback callback;

	/**
	 * Null until a load succeeds or a save is given non-null info, so a failed load hands null to
	 * the callback.
	 */
	private NET_CFG_COAXIAL_LIGHT_INFO lightInfo;

	public CoaxialLightTask(Device device, int channelId, boolean isSaved, NET_CFG_COAXIAL_LIGHT_INFO astuLightInfo, LightCallback callback) {
		this.mLoginDevice = device;
		this.channelId = channelId;
		this.callback = callback;
		this.enable = isSaved;
		if (astuLightInfo != null) {
			this.lightInfo = astuLightInfo;
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandler, String... args) {
		if (!enable) {
			// Filled locally and stored in the field only on success, so a failed read never
			// leaves a partly filled config in the field.
			NET_CFG_COAXIAL_LIGHT_INFO lightInfo = new NET_CFG_COAXIAL_LIGHT_INFO();
			if (INetSDK.GetConfig(loginHandler.handle, 6, channelId, lightInfo, 5000, null)) {
				this.lightInfo = lightInfo;
				return 0;
			}
			return INetSDK.GetLastError();
		} else {
			// With no config to save, no SDK call is made, and the SDK's last error code is
			// returned as it stands.
			if (lightInfo != null) {
				if (INetSDK.SetConfig(loginHandler.handle, 6, channelId, lightInfo, 5000, null, null))
					return 0;
				return INetSDK.GetLastError();
			}else {
				return INetSDK.GetLastError();
			}
		}

	}

	@Override
	protected void onPostExecute(Integer result) {
		if (callback != null) {
			callback.onLight(result,enable,lightInfo);
		}
	}

	public interface LightCallback {
		void onLight(int result, boolean isSaved,NET_CFG_COAXIAL_LIGHT_INFO lightInfo);
	}
}
