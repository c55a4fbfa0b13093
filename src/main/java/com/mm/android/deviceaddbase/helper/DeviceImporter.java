/*
 * Imports devices from an exported string: it decodes Base64, decompresses, parses a JSON array of
 * devices and stores each device that is not already saved. Both import methods follow the same
 * path for each device. They check for duplicates through DeviceManager, insert the device, and
 * clear the subscription flag on type 1 devices. They then read the "devices" sequence as the new
 * row id and create its channel rows through ChannelManager. The result map always holds key 0 for
 * the new database ids and key -1 for the JSON ids of skipped duplicates, and further keys mark
 * how the import ended.
 */
package com.mm.android.deviceaddbase.helper;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.MD5Utility;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DeviceImporter {

	/**
	 * Created on the first call to getInstance and reused by every later call.
	 */
	private static DeviceImporter instance;

	private DeviceImporter(){

	}

	public static DeviceImporter getInstance() {
		if(instance == null) {
			instance = new DeviceImporter();
		}
		return instance;
	}

	/**
	 * Besides keys 0 and -1, a string containing "DMSS:" returns with only an empty -99 entry
	 * added and imports nothing. Otherwise 99 is added before decoding, 100 after the loop
	 * finishes and -100 on any exception, and 100 and -100 share the same list as -1. Example: two
	 * entries where one already exists gives {0:[newId], -1:[jsonId], 99:[], 100:[jsonId]}.
	 */
	public HashMap<Integer, List<Integer>> importDevices(String encryptStr) {
		HashMap<Integer, List<Integer>> map = new HashMap<Integer, List<Integer>>();
		List<Integer> successList = new ArrayList<Integer>();
		List<Integer> alreadyList = new ArrayList<Integer>();
		map.put(0, successList);
		map.put(-1, alreadyList);
		try{
			// A null input throws here and is caught by the generic catch, so the map gets -100
			// and no 99.
			LogHelper.d("blue", "解压缩前的数据:" + encryptStr + ",长度：" + encryptStr.getBytes("UTF-8").length, null);
			if(encryptStr.contains("DMSS:")){
				LogHelper.d("blue", "before split result = " + encryptStr, null);
				// "DMSS:a:b" splits into ["DMSS","a","b"]; with fewer than two colons, the index
				// access throws and the catch adds -100 instead of -99.
				String[] result = encryptStr.split(":");
				LogHelper.d("blue", "before split result = " + result[1], null);
				LogHelper.d("blue", "after split result = " + result[2], null);
				map.put(-99, new ArrayList<Integer>());
				return map;
			}
			// Added before decoding, so 99 stays in the map even when decoding or parsing fails
			// and -100 is added too.
			map.put(99, new ArrayList<Integer>());
			byte[] decodeStr = Base64Utils.decode(encryptStr);
			byte[] decompressStr = StringUtility.decompress(decodeStr);
			encryptStr = new String(decompressStr, "utf-8");
			LogHelper.d("blue", "解压缩后的数据:" + encryptStr + ",长度：" + encryptStr.getBytes("UTF-8").length, null);
			JSONArray array = new JSONArray(encryptStr);
			for(int k=0; k<array.length(); k++) {
				// Entries that jsonToDevice turns into null are skipped and appear in neither
				// list.
				Device device = StringUtility.jsonToDevice(array.getJSONObject(k));

				if(device != null) {
					// Types 1 and 2 match on name, upper-cased IP, port and type; types 4 and 0
					// match on name and IP through isDevExistBySN. A match records the id read
					// from the JSON, not a database id.
					if ((device.getDeviceType() == 1 || device.getDeviceType() == 2) && DeviceManager.instance().isDevExist(device.getDeviceName(), device.getIp().toUpperCase(), String.valueOf(device.getPort()), device.getType())) {
						alreadyList.add(device.getId());
						continue;
					}
					if((device.getDeviceType() == 4 ||device.getDeviceType() == 0) && DeviceManager.instance().isDevExistBySN(device.getDeviceName(), device.getIp())){
						alreadyList.add(device.getId());
						continue;
					}
					// Every device that passed the checks above is checked once more, this time
					// with the IP exactly as given.
					if(DeviceManager.instance().isDevExist(device.getDeviceName(), device.getIp(), String.valueOf(device.getPort()), device.getType())) {
						alreadyList.add(device.getId());
					} else {
						// Counts of 0, negative or 1 all become 1, so each new device gets at
						// least one channel row.
						if(device.getChannelCount() <= 1) {
							device.setChannelCount(1);
						}
						DeviceManager.instance().addDevice(device);
						// The stored copy is read back by UID as a DoorDevice and saved with
						// subscribe set to 0.
						if(device.getType() == 1) {// 订阅状态默认不订阅
							DoorDevice doorDev = (DoorDevice) DeviceManager.instance().getDeviceByUID(
									device.getUid());
							if(doorDev != null) {
								doorDev.setSubscribe(0);
								DeviceManager.instance().updateDevice(doorDev);
							}
						}
						// The new device's id is taken from the "devices" sequence, so this must
						// run after addDevice; on -1 no channels are created, but -1 is still
						// added to successList.
						int devId = DBHelper.instance().getSequence(
								"devices");
						if(devId != -1){//向通道表里添加对应的通道
							ChannelManager.instance().insertChannelsByDid(devId,
									device.getChannelCount(), OEMMoudle.instance().getDefaultChnName());
							// setId comes first so that insertZeroChannel sees the database id
							// rather than the id from the JSON.
							if(device.isSupportPreview()) {
								device.setId(devId);
								ChannelManager.instance().insertZeroChannel(device, device.getChannelCount());
							}
							ChannelManager.instance().updateChannelsStreamType(devId, device.getPreviewType());
						}
						successList.add(devId);
					}
				}
				
			}
			// Reached only if every entry was handled without an exception.
			map.put(100, alreadyList);

		}catch (JSONException e){
			e.printStackTrace();
			map.put(-100, alreadyList);
		}catch(Exception e){
			e.printStackTrace();
			map.put(-100, alreadyList);
		}


		return map;
	}
	/**
	 * When the string contains "DMSS:", the second field must equal the MD5 of pin; a mismatch
	 * returns with an empty -66 entry, and a match makes the third field the payload. Strings
	 * without the marker are imported with no pin check. This method adds no 99 or 100 keys, only
	 * -100 on failure.
	 */
	public HashMap<Integer, List<Integer>> importDevicesVerified(String encryptStr,String pin) {
		HashMap<Integer, List<Integer>> map = new HashMap<Integer, List<Integer>>();
		List<Integer> successList = new ArrayList<Integer>();
		List<Integer> alreadyList = new ArrayList<Integer>();
		map.put(0, successList);
		map.put(-1, alreadyList);
		try{
			LogHelper.d("zip", "解压缩前的数据:" + encryptStr + ",长度：" + encryptStr.getBytes("UTF-8").length, null);
			if(encryptStr.contains("DMSS:")){
				LogHelper.d("blue", "before split result = " + encryptStr, null);
				String[] result = encryptStr.split(":");
				LogHelper.d("blue", "before split result = " + result[1], null);
				// The comparison uses equals, so the stored hash must match getMD5's output
				// exactly, including letter case.
				String md5Str = MD5Utility.getMD5(pin);
				if(!md5Str.equals(result[1])){
					map.put(-66, new ArrayList<Integer>());
					return map;
				}else {
					encryptStr = result[2];
					LogHelper.d("blue", "after split result = " + encryptStr, null);
				}
			}
			byte[] decodeStr = Base64Utils.decode(encryptStr);
			byte[] decompressStr = StringUtility.decompress(decodeStr);
			encryptStr = new String(decompressStr, "utf-8");
			LogHelper.d("zip", "解压缩后的数据:" + encryptStr + ",长度：" + encryptStr.getBytes("UTF-8").length, null);
			JSONArray array = new JSONArray(encryptStr);
			for(int k=0; k<array.length(); k++) {
				Device device = StringUtility.jsonToDevice(array.getJSONObject(k));

				// Same duplicate checks, insert and channel setup as in importDevices.
				if(device != null) {
					if ((device.getDeviceType() == 1 || device.getDeviceType() == 2) && DeviceManager.instance().isDevExist(device.getDeviceName(), device.getIp().toUpperCase(), String.valueOf(device.getPort()), device.getType())) {
						alreadyList.add(device.getId());
						continue;
					}
					if((device.getDeviceType() == 4 ||device.getDeviceType() == 0) && DeviceManager.instance().isDevExistBySN(device.getDeviceName(), device.getIp())){
						alreadyList.add(device.getId());
						continue;
					}
					if(DeviceManager.instance().isDevExist(device.getDeviceName(), device.getIp(), String.valueOf(device.getPort()), device.getType())) {
						alreadyList.add(device.getId());
					} else {
						if(device.getChannelCount() <= 1) {
							device.setChannelCount(1);
						}
						DeviceManager.instance().addDevice(device);
						if(device.getType() == 1) {// 订阅状态默认不订阅
							DoorDevice doorDev = (DoorDevice) DeviceManager.instance().getDeviceByUID(
									device.getUid());
							if(doorDev != null) {
								doorDev.setSubscribe(0);
								DeviceManager.instance().updateDevice(doorDev);
							}
						}
						int devId = DBHelper.instance().getSequence(
								"devices");
						if(devId != -1){//向通道表里添加对应的通道
							ChannelManager.instance().insertChannelsByDid(devId,
									device.getChannelCount(), OEMMoudle.instance().getDefaultChnName());
							if(device.isSupportPreview()) {
								device.setId(devId);
								ChannelManager.instance().insertZeroChannel(device, device.getChannelCount());
							}
							ChannelManager.instance().updateChannelsStreamType(devId, device.getPreviewType());
						}
						successList.add(devId);
					}
				}

			}

		}catch (JSONException e){
			e.printStackTrace();
			map.put(-100, alreadyList);
		}catch(Exception e){
			e.printStackTrace();
			map.put(-100, alreadyList);
		}


		return map;
	}
}
