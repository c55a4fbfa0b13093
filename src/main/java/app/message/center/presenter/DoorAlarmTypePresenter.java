/*
 * Lists a device's door-access alarm types with their on/off state and subscribes the ones the
 * user picks. dispatchIntentData reads the device id, shows the device name and shows the fixed
 * alarm list. An entry in that list is checked when a stored push item of the device has the same
 * type. loadDoorAccess turns the checked entries into a type-to-channel map, keeps it in
 * alarmChannelMap and starts the subscription. refreshDoorAccess then replaces the stored push
 * items with that map's keys, so a map must have been built first.
 */
package app.message.center.presenter;

import android.content.Context;
import android.content.Intent;

import app.res.anim.StringRes;
import app.alarm.subscribe.PushSubscriptionManager;
import app.message.contract.DoorAccessPresenter;
import app.message.contract.DoorAccessView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.PushDoorAccessInfo;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoorAlarmTypePresenter<T extends DoorAccessView> extends BasePresenter<T> implements DoorAccessPresenter{
	private Context context;
	/**
	 * Set from the intent extra in dispatchIntentData, -1 when the extra is absent; every other
	 * method reads it.
	 */
	private int deviceId;
	/**
	 * Built by buildAlarmChannelMap and read by refreshDoorAccess; null until the first build.
	 */
	private HashMap<String, ArrayList<Integer>> alarmChannelMap;
	public DoorAlarmTypePresenter(T view, Context context) {
		super(view);
		this.context = context;
	}
	/**
	 * Returns seven entries in a fixed order. Each entry starts unchecked and becomes checked once
	 * any push item of the device matches its type, ignoring case, so duplicate stored items have
	 * no extra effect.
	 */
	private List<PushDoorAccessInfo> buildAlarmInfoList(){
		List<PushDoorAccessInfo> infoList = new ArrayList<PushDoorAccessInfo>();
		// Read once and reused for all seven matches below.
		List<PushItem> pushList = PushManager.instance().getPushItemsByDid(deviceId);
		PushDoorAccessInfo tempPeccInfo = new PushDoorAccessInfo();
		tempPeccInfo.setAlarmName(context.getString(StringRes.push_type_anatomytemp_detect));
		tempPeccInfo.setAlarmType("AnatomyTempDetectToPhone");
		tempPeccInfo.setChecked(false);
		for(int i=0;i< pushList.size();i++){
			if(pushList.get(i).getType().equalsIgnoreCase(tempPeccInfo.getAlarmType())){
				tempPeccInfo.setChecked(true);
				break;
			}
		}
		infoList.add(tempPeccInfo);

		PushDoorAccessInfo tlsInfo = new PushDoorAccessInfo();
		tlsInfo.setAlarmName(context.getString(StringRes.door_time_out));
		tlsInfo.setAlarmType("DoorNotClosed");
		tlsInfo.setChecked(false);
		for(int i=0;i< pushList.size();i++){
			if(pushList.get(i).getType().equalsIgnoreCase(tlsInfo.getAlarmType())){
				tlsInfo.setChecked(true);
				break;
			}
		}
		infoList.add(tlsInfo);

		PushDoorAccessInfo bsInfo = new PushDoorAccessInfo();
		bsInfo.setAlarmName(context.getString(StringRes.someone_broke_in));
		bsInfo.setAlarmType("BreakIn");
		bsInfo.setChecked(false);
		for(int i=0;i< pushList.size();i++){
			if(pushList.get(i).getType().equalsIgnoreCase(bsInfo.getAlarmType())){
				bsInfo.setChecked(true);
				break;
			}
		}
		infoList.add(bsInfo);

		PushDoorAccessInfo tlInfo = new PushDoorAccessInfo();
		tlInfo.setAlarmName(context.getString(StringRes.message_msgtype_sensorabnormal));
		tlInfo.setAlarmType("ChassisIntruded");
		tlInfo.setChecked(false);
		for(int i=0;i< pushList.size();i++){
			if(pushList.get(i).getType().equalsIgnoreCase(tlInfo.getAlarmType())){
				tlInfo.setChecked(true);
				break;
			}
		}
		infoList.add(tlInfo);

		PushDoorAccessInfo blInfo = new PushDoorAccessInfo();
		blInfo.setAlarmName(context.getString(StringRes.blacklist_alarm));
		blInfo.setAlarmType("AccessControlBlacklist");
		blInfo.setChecked(false);
		for(int i=0;i< pushList.size();i++){
			if(pushList.get(i).getType().equalsIgnoreCase(blInfo.getAlarmType())){
				blInfo.setChecked(true);
				break;
			}
		}
		infoList.add(blInfo);

		PushDoorAccessInfo malicousInfo = new PushDoorAccessInfo();
		malicousInfo.setAlarmName(context.getString(StringRes.malicious_alarm));
		malicousInfo.setAlarmType("MaliciousAccessControl");
		malicousInfo.setChecked(false);
		for(int i=0;i< pushList.size();i++){
			if(pushList.get(i).getType().equalsIgnoreCase(malicousInfo.getAlarmType())){
				malicousInfo.setChecked(true);
				break;
			}
		}
		infoList.add(malicousInfo);


		PushDoorAccessInfo stressInfo = new PushDoorAccessInfo();
		stressInfo.setAlarmName(context.getString(StringRes.stress_alarm));
		stressInfo.setAlarmType("Duress");
		stressInfo.setChecked(false);
		for(int i=0;i< pushList.size();i++){
			if(pushList.get(i).getType().equalsIgnoreCase(stressInfo.getAlarmType())){
				stressInfo.setChecked(true);
				break;
			}
		}
		infoList.add(stressInfo);


		return infoList;
	}
	/**
	 * Maps each checked alarm type to the channel indices 0 to channelCount-1; for example, 3
	 * channels give [0, 1, 2] for every checked type. With no channels the map stays empty even
	 * when types are checked. Each call replaces alarmChannelMap.
	 */
	public HashMap<String, ArrayList<Integer>> buildAlarmChannelMap(int deviceId, List<PushDoorAccessInfo> infoList){
		int channelCount = ChannelManager.instance().getChannelCountByDid(deviceId);
		LogHelper.d("blue", "subscribeDoorAccessAsync channelCount ="+channelCount, null);
		alarmChannelMap = new HashMap<String, ArrayList<Integer>>();
		ArrayList<Integer> channelList = new ArrayList<Integer>();
		for(int i=0;i<channelCount;i++){
			channelList.add(i);
		}
		if(channelList.size()>0) {
			for (PushDoorAccessInfo info : infoList) {
				if (info.isChecked()) {
					LogHelper.d("blue", "select alarm type ="+info.getAlarmType(), null);
					// The same list instance is shared by every key, so changing it for one type
					// changes it for all.
					alarmChannelMap.put(info.getAlarmType(), channelList);
				}
			}
		}
		return alarmChannelMap;
	}
	@Override
	public void loadDoorAccess(List<PushDoorAccessInfo> infoList) {
		mView.get().showProgressDialog(StringRes.common_msg_wait, false);
		PushSubscriptionManager pushSubManager = new PushSubscriptionManager();
		// The map passed here is the one stored in alarmChannelMap, which refreshDoorAccess later
		// reads.
		pushSubManager.subscribeDoorAccess(deviceId,buildAlarmChannelMap(deviceId,infoList));
	}
	@Override
	public void dispatchIntentData(Intent intent) {
		super.dispatchIntentData(intent);
		if(null != intent){
			// Must be set before buildAlarmInfoList runs, since it looks up push items by this id.
			deviceId = intent.getIntExtra("deviceId", -1);
			Device device = DeviceManager.instance().getDeviceByID(deviceId);
			String deviceName = "";
			if(device!=null){
				deviceName = device.getDeviceName();
			}
			mView.get().showDoorError(deviceName);
			mView.get().showDoorAccess(buildAlarmInfoList());
		}
	}
	@Override
	public void refreshDoorAccess() {
				// Deletes every stored push item of the device, then inserts one item per key of
				// alarmChannelMap, so unchecked types disappear and the stored list matches the
				// last map built. A map left empty for lack of channels clears them all.
				PushManager.instance().delPushByDeviceId(deviceId);
				for (Map.Entry<String, ArrayList<Integer>> entry : alarmChannelMap.entrySet()) {
					PushItem pushItem = new PushItem();
					pushItem.setDeviceId(deviceId);
					pushItem.setType(entry.getKey());
					PushManager.instance().insertPushItem(pushItem);
				}
	}
}
