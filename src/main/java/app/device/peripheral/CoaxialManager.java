/*
 * Single shared entry point that starts the coaxial caps, channel-count, light and PIR tasks and
 * funnels all their callbacks to one DeviceStateListener. Each load or save method creates a fresh
 * task with this manager as its callback and executes it. The matching callback method then
 * forwards the code and data to whichever listener is set at that moment. With no listener set,
 * results are dropped. Results carry no device or channel, so a listener must match them to its
 * own requests.
 */
package app.device.peripheral;

import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.mm.android.mobilecommon.entity.db.Device;

public class CoaxialManager implements
		CoaxialCapsTask.CapsCallback,
		ChannelCountTask.ChannelCallback,
		CoaxialLightTask.LightCallback,
		PirParamTask.PirCallback,
		PirAlarmSetTask.SetPirCallback
{
	private DeviceStateListener listener = null;

	public static CoaxialManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * The holder class creates the instance on the first getInstance call, and class
	 * initialization makes that creation happen once.
	 */
	private static class InstanceHolder {
		private static final CoaxialManager instance = new CoaxialManager();
	}

	public void loadPirParam(Device device, int channelId){
		PirParamTask task = new PirParamTask(device, channelId,this);
		task.execute();
	}
	public void loadCoaxialCaps(Device device, int channelId){
		CoaxialCapsTask task = new CoaxialCapsTask(device, channelId,this);
		task.execute();
	}
	public void loadChannelCount(Device device, int channelId){
		ChannelCountTask task = new ChannelCountTask(device,channelId,this);
		task.execute();
	}
	private CoaxialManager() {
	}
	/**
	 * Replaces any earlier listener, so results from tasks still running reach the new one.
	 */
	public void setListener(DeviceStateListener listener) {
		this.listener = listener;
	}
	public  void loadLightInfo(Device mDevice, int channelId) {
		CoaxialLightTask task = new CoaxialLightTask(mDevice,channelId,false, null,this);
		task.execute();
	}
	public void saveLightInfo(Device mDevice, int channelId, NET_CFG_COAXIAL_LIGHT_INFO astuLightInfo) {
		CoaxialLightTask task = new CoaxialLightTask(mDevice,channelId,true,astuLightInfo,this);
		task.execute();
	}
	public void setPirAlarm(Device mDevice,int channelId,NET_OUT_GET_PIR_ALARM_PARAM infoEx) {
		PirAlarmSetTask task = new PirAlarmSetTask(mDevice,channelId,infoEx,this);
		task.execute();
	}
	@Override
	public void onCaps(int result, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS caps) {
		if (listener != null) {
			listener.onCoaxialCaps(result,caps);
		}
	}

	@Override
	public void onChannel(int result, int state) {
		if (listener != null) {
			listener.onChannelCount(result,state);
		}
	}

	@Override
	public void onLight(int result, boolean isSaved, NET_CFG_COAXIAL_LIGHT_INFO lightInfo) {
		if (listener != null) {
			if(isSaved){
				listener.onLightSaved(result);
			}else {
				listener.onLightInfo(result,lightInfo);
			}
		}
	}

	@Override
	public void onPir(int result, NET_OUT_GET_PIR_ALARM_PARAM pirInfo) {
		if (listener != null) {
			listener.onPirParam(result,pirInfo);
		}
	}

	/**
	 * Receives PirAlarmSetTask results. AlarmOutputTask's callback type is separate and is not
	 * implemented here.
	 */
	@Override
	public void onResult(int result) {
		if (listener != null) {
			listener.onResult(result);
		}
	}

	public interface DeviceStateListener {
		void onResult(int result);
		void onChannelCount(int result, int state);
		void onCoaxialCaps(int result, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS vAbilityList);
		void onLightSaved(int result);
		void onLightInfo(int result, NET_CFG_COAXIAL_LIGHT_INFO astuLightInfo);

		void onPirParam(int result, NET_OUT_GET_PIR_ALARM_PARAM pirInfo);
	}
}
