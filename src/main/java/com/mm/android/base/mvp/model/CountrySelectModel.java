/*
 * Supplies the country list from the countries XML resource and applies a country choice.
 * getEntries and getString each walk the same XML with a fresh parser and turn item elements into
 * labels through resolveLabel. removeKey stores the chosen value and resets name-resolution and
 * relay state, then logs everyone out. When no cloud account is needed but an account is stored,
 * it also blanks the account and runs clearLocalData on a background thread. It resets the app
 * defaults last.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.FrontlineWatcher.R;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mm.db.TcpRelayCache;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

import app.util.AppUtils;
import app.util.SessionUtil;
import app.util.SettingsPrefs;
import app.provider3.ProviderHub;

public class CountrySelectModel implements ConfigStore {
	private Context context;

	public CountrySelectModel(Context context) {
		this.context = context;
	}

	@Override
	public void removeKey(String key) {
		// key is an item value from the countries XML. It is saved first and then used as the TCP
		// relay info for the P2P strategy.
		SettingsPrefs.setFirstSelectCountry(context, key);
		NameSolution.instance().resetAllPolicy();
		TcpRelayCache.newInstance().clearTcpRelayInfo();
		NameSolution.instance().setTcpRelayInfo(LoginModule.P2P_STRATEGY, key);
		LoginModule.instance().logOutAll();

		String account = ProviderHub.getUserProvider().getAccount();
		// Local cleanup runs only when no cloud account is needed and an account is stored. The
		// account is blanked before the thread starts, and removeKey goes on to the defaults
		// without waiting for it.
		if (!OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(account)) {
			ProviderHub.getUserProvider().setAccount("", "");
			new Thread(new Runnable() {

				@Override
				public void run() {
					LogHelper.i("blue", "onHandleLogout delete group", null);
					clearLocalData();
				}
			}).start();
		}
		AppUtils.setOemDefaults(context);
		ProviderHub.getAppProvider().resetApp();
	}

	private String resolveLabel(String name, String value) {
		// An item whose text is "title" uses its name attribute as the label. Any other item looks
		// up name as a string resource in this package, so name "x" with value "y" shows the
		// string resource named x.
		if (value.equalsIgnoreCase("title")) {
			return name;
		}
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return context.getString(id);
	}

	@Override
	public List<Map<String, String>> getEntries() {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		XmlResourceParser xrp = context.getResources().getXml(R.xml.countries);
		try {
			if (xrp == null) {
				return result;
			}
			// Each pass checks the current pull event and then advances. nextText consumes the
			// item's text and stops on its end tag, which the following next() moves past.
			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlResourceParser.START_TAG) {
					if (xrp.getName().equals("item")) {
						Map<String, String> entry = new HashMap<String, String>();
						String name = xrp.getAttributeValue(null, "name");
						String value = xrp.nextText();
						entry.put("name", resolveLabel(name, value));
						entry.put("value", value);
						result.add(entry);
					}
				}
				xrp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (xrp != null) {
				xrp.close();
			}
		}
		return result;
	}

	@Override
	public String getString(String key) {
		String label = "";
		XmlResourceParser xrp = context.getResources().getXml(R.xml.countries);
		try {
			if (xrp == null) {
				return label;
			}
			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlResourceParser.START_TAG) {
					if (xrp.getName().equals("item")) {
						String name = xrp.getAttributeValue(null, "name");
						String value = xrp.nextText();
						// The match is exact and case-sensitive, and the loop stops at the first
						// matching item. If nothing matches or parsing fails, the empty string is
						// returned.
						if (value.equals(key)) {
							label = resolveLabel(name, value);
							break;
						}
					}
				}
				xrp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (xrp != null) {
				xrp.close();
			}
		}
		return label;
	}

	/**
	 * removeKey runs this on a worker thread. Each group drops its channel ids above 1000000. Then
	 * the push messages and push records of every locally stored device are removed, and the
	 * session is logged out.
	 */
	public void clearLocalData() {
		List<Group> groups = GroupManager.instance().getAllGroups(context,
				ProviderHub.getApiAccountProvider().getUsername(3));
		for (Group group : groups) {
			Map<Integer, String> channelMap = group.getChannelMap();
			List<Integer> removeList = new ArrayList<Integer>();
			for (Integer channelId : channelMap.keySet()) {
				// Ids are collected first and removed afterwards, because removing from a standard
				// Java map while iterating its keySet throws ConcurrentModificationException.
				if (channelId > 1000000) {
					removeList.add(channelId);
				}
			}
			for (Integer id : removeList) {
				channelMap.remove(id);
			}
			group.setChannelMap(channelMap);
			GroupManager.instance().updateGroup(group);
		}
		LogHelper.i("blue", "onHandleLogout delete message", null);
		List<DeviceEntity> localList = DeviceDao.getInstance(context,
				ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceList();
		for (DeviceEntity entity : localList) {
			PushMessageManager.getInstance(context).removeMessagesByType(entity.toDevice().getId());
			// Push records are deleted under the device id offset by 1000000, so device 5 becomes
			// 1000005.
			PushManager.instance().delPushByDeviceId(entity.getId() + 1000000);
		}
		LogHelper.i("blue", "onHandleLogout logout", null);
		SessionUtil.logout(context);
	}
}
