/*
 * Edits the blind-detection (shelter) configuration of one device channel, starting from the
 * CFG_SHELTER_INFO passed in the launching intent and showing its enable switch plus record,
 * alarm-out and snapshot linkage settings. Taps either flip a value directly or open a child
 * screen (channel chooser, time table, delay picker); onActivityResult matches the returned
 * request code and writes the result into shelterInfo through ShelterConfig setters. shelterInfo
 * is the shared state that every edit mutates in memory until saveConfig sends it asynchronously.
 * Choosing another channel fetches that channel's config, whose callback replaces shelterInfo and
 * rebuilds the alarm-out names.
 */
package com.mm.android.phone.remoteconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.shelter.ShelterQueryTask;
import app.shelter.ShelterSetTask;
import app.util.AppUtils;
import app.util.ErrorMessages;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DetectShowActivity;
import com.mm.android.base.remoteconfig.ShelterConfig;
import com.mm.android.base.views.ChannelChooseActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.phone.devicemanager.DelaySettingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as both the query and the save listener, so the two onResult overloads are told apart
 * only by their parameters: the four-argument one delivers a fetched config, the one-argument one
 * reports a save.
 */
public class BlindDetectConfigActivity extends BaseActivity implements View.OnClickListener,
		ShelterQueryTask.ShelterQueryListener, ShelterSetTask.ShelterSetListener {

	/**
	 * Index of the channel being edited, taken from shelterInfo.nChannelID at start and replaced
	 * by chooser result 100; it is also used as an index into channelNames.
	 */
	private int channelNum;
	/**
	 * Set in saveConfig and cleared only in the save callback, so a second tap on save while a
	 * request is outstanding is ignored.
	 */
	private boolean saving = false;

	private ImageView enableBtn;
	private TextView channelChooseText;
	private ImageView moreConfigBtn;
	private RelativeLayout detectTimeLayout;
	private RelativeLayout recordChannelLayout;
	private ImageView recordEnableBtn;
	private RelativeLayout recordChannelLayout1;
	private TextView recordChannelText;
	private RelativeLayout recordTimeLayout;
	private TextView recordTimeText;
	private RelativeLayout alarmOutEnableLayout;
	private ImageView alarmOutEnableBtn;
	private RelativeLayout alarmOutChannelLayout;
	private TextView alarmOutChannelText;
	private RelativeLayout alarmOutTimeLayout;
	private TextView alarmOutTimeText;
	private ImageView snapEnableBtn;
	private TextView snapChannelText;

	private LinearLayout moreConfigLayout;
	private RelativeLayout moreConfigBtnLayout;
	private RelativeLayout channelChooseLayout;
	private RelativeLayout blindEnableLayout;

	/**
	 * Position in this array equals channel number, so mask-derived channel indices are turned
	 * into labels by direct lookup.
	 */
	private String[] channelNames;
	/**
	 * Generated labels, one per alarm output, rebuilt whenever the alarm-out count changes; an
	 * empty array hides the alarm-out rows.
	 */
	private String[] alarmOutChannelNames;

	/**
	 * Config being edited; null after resetViews, which makes every null-guarded handler a no-op
	 * until a query succeeds.
	 */
	private CFG_SHELTER_INFO shelterInfo;
	private int alarmOutChannelCount;

	private Device device;

	private View alarmSnapChannelChooseLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: refreshViews needs both the data from initData and the views bound in
		// initViews.
		AppUtils.initStorage(this);
		setContentView(com.mm.android.FrontlineWatcher.R.layout.blinddetect_config);
		initData();
		initViews();
		refreshViews();
	}

	// Opens the channel chooser; only the snapshot request (112) preselects channels
	private void startChannelChooser(int requestCode) {
		if (null == shelterInfo)
			return;
		Intent intent = new Intent();
		CFG_ALARM_MSG_HANDLE eventHandler = shelterInfo.stuEventHandler;
		int[] useFulChns = null;
		String[] names;
		if (requestCode != 112) {
			names = null;
		} else {
			// Converts the snapshot mask into the channel indices that the chooser shows as
			// preselected.
			useFulChns = StringUtility.getUseFulChns(eventHandler.dwSnapshot);
			names = channelNames;
		}
		// For any request other than 112, both extras are put as null.
		intent.putExtra("usefulChannel", useFulChns);
		intent.putExtra("channelNames", names);
		intent.setClass(BlindDetectConfigActivity.this, ChannelChooseActivity.class);
		goToActivityForResult(intent, requestCode);
	}

	private void resetViews() {
		// Clearing shelterInfo here is what disables the edit handlers after a failed channel
		// query.
		shelterInfo = null;
		recordEnableBtn.setSelected(false);
		recordChannelText.setText("");
		recordTimeText.setText("");
		alarmOutEnableBtn.setSelected(false);
		alarmOutChannelText.setText("");
		alarmOutTimeText.setText("");
		snapEnableBtn.setSelected(false);
	}

	private void initViews() {
		TextView titleCenter = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_center);
		titleCenter.setText(R.string.remote_type_video_detect_blind);

		ImageView titleLeft = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
		titleLeft.setBackgroundResource(R.drawable.title_btn_back);
		titleLeft.setOnClickListener(this);

		ImageView titleRight = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image);
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setBackgroundResource(R.drawable.title_save_btn);
		titleRight.setOnClickListener(this);

		moreConfigLayout = (LinearLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.more_config_layout);
		channelChooseLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.channel_choose_layout);
		channelChooseText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.channel_choose_text);
		blindEnableLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.blind_enable_layout);
		enableBtn = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.enable_btn);
		moreConfigBtn = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.more_config_btn);
		moreConfigBtnLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.more_config_btn_layout);
		detectTimeLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.detect_time_layout);
		recordChannelLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.record_layout);
		recordEnableBtn = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.record_enable_btn);
		recordChannelLayout1 = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.record_channel_layout);
		recordChannelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.record_channel_text);
		recordTimeLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.record_time_layout);
		recordTimeText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.record_time_text);
		alarmOutEnableLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.alarmout_enable_layout);
		alarmOutEnableBtn = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarmout_enable_btn);
		alarmOutChannelLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.alarmout_channel_layout);
		alarmOutChannelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarmout_channel_text);
		alarmOutTimeLayout = (RelativeLayout) findViewById(com.mm.android.FrontlineWatcher.R.id.alarmout_time_layout);
		alarmOutTimeText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarmout_time_text);

		View snapLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.snapt_layout);
		snapEnableBtn = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.snapt_enable);
		alarmSnapChannelChooseLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_snap_channel_choose_layout);
		snapChannelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.snap_channel);
		// The snapshot channel row is wired separately rather than through onClick, and goes to
		// the preselecting chooser with request 112.
		alarmSnapChannelChooseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startChannelChooser(112);
			}
		});

		channelChooseLayout.setOnClickListener(this);
		blindEnableLayout.setOnClickListener(this);
		blindEnableLayout.setOnClickListener(this);
		moreConfigBtnLayout.setOnClickListener(this);
		detectTimeLayout.setOnClickListener(this);
		recordChannelLayout.setOnClickListener(this);
		recordChannelLayout1.setOnClickListener(this);
		recordTimeLayout.setOnClickListener(this);
		alarmOutEnableLayout.setOnClickListener(this);
		alarmOutChannelLayout.setOnClickListener(this);
		alarmOutTimeLayout.setOnClickListener(this);
		snapLayout.setOnClickListener(this);
	}

	private void refreshViews() {
		// The channel label is refreshed even without a config, because channelNum is kept apart
		// from shelterInfo.
		channelChooseText.setText(joinChannelNames(new int[] { channelNum }, channelNames));
		if (null == shelterInfo) {
			resetViews();
			return;
		}
		if (shelterInfo.bEnable) {
			enableBtn.setSelected(true);
		} else {
			enableBtn.setSelected(false);
		}

		String unit = getString(R.string.remote_second);
		CFG_ALARM_MSG_HANDLE eventHandler = shelterInfo.stuEventHandler;
		recordEnableBtn.setSelected(eventHandler.bRecordEnable);
		recordChannelText.setText(joinChannelNames(StringUtility.getUseFulChns(eventHandler.dwRecordMask), channelNames));
		recordTimeText.setText(String.valueOf(eventHandler.nRecordLatch) + unit);

		// With no alarm outputs, the three alarm-out rows are hidden and their texts are left
		// unfilled.
		if (alarmOutChannelNames.length == 0) {
			alarmOutEnableLayout.setVisibility(View.GONE);
			alarmOutTimeLayout.setVisibility(View.GONE);
			alarmOutChannelLayout.setVisibility(View.GONE);
		} else {
			alarmOutEnableBtn.setSelected(eventHandler.bAlarmOutEn);
			alarmOutChannelText.setText(joinChannelNames(StringUtility.getUseFulChns(eventHandler.dwAlarmOutMask),
					alarmOutChannelNames));
			alarmOutTimeText.setText(String.valueOf(eventHandler.nAlarmOutLatch) + unit);
		}

		int[] snapChannels = StringUtility.getUseFulChns(eventHandler.dwSnapshot);
		showSnapChannels(snapChannels);
		snapEnableBtn.setSelected(eventHandler.bSnapshotEn);

		// With a single channel there is nothing to pick, so every channel selector row is hidden.
		if (channelNames.length == 1) {
			channelChooseLayout.setVisibility(View.GONE);
			recordChannelLayout1.setVisibility(View.GONE);
			alarmOutChannelLayout.setVisibility(View.GONE);
			alarmSnapChannelChooseLayout.setVisibility(View.GONE);
		}
	}

	private void showDetectTimeSections() {
		if (null == shelterInfo)
			return;
		// Flattens the 7x6 grid week-major into 42 strings, so entry week*6+section holds one
		// section; mask 1 from 8:00:00 to 17:30:00 becomes "1 08:00:00-17:30:00". Locale.US keeps
		// the digits ASCII so parseTimeSection can read them back.
		ArrayList<String> times = new ArrayList<String>();
		CFG_TIME_SECTION[][] timeSections = shelterInfo.stuTimeSection;
		for (int week = 0; week < 7; week++) {
			for (int section = 0; section < 6; section++) {
				times.add(String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
						(timeSections[week][section]).dwRecordMask,
						(timeSections[week][section]).nBeginHour,
						(timeSections[week][section]).nBeginMin,
						(timeSections[week][section]).nBeginSec,
						(timeSections[week][section]).nEndHour,
						(timeSections[week][section]).nEndMin,
						(timeSections[week][section]).nEndSec));
			}
		}
		Intent intent = new Intent();
		intent.setClass(BlindDetectConfigActivity.this, DetectShowActivity.class);
		intent.putStringArrayListExtra("time", times);
		// The edited list comes back under the same "time" key and is parsed in the 103 branch of
		// onActivityResult.
		goToActivityForResult(intent, 103);
	}

	/**
	 * Sends the whole in-memory shelterInfo; the dialog is dismissed and saving cleared in
	 * onResult(int).
	 */
	private void saveConfig() {
		if (null == shelterInfo)
			return;
		if (saving)
			return;
		saving = true;
		showProgressDialog(R.string.common_msg_save_cfg, false);
		ShelterConfig.getInstance().setConfigAsync(device, channelNum, shelterInfo,
				BlindDetectConfigActivity.this);
	}

	private void toggleAlarmOutEnable() {
		if (null == shelterInfo)
			return;
		// The new value comes from the button's selected state, which refreshViews keeps in step
		// with shelterInfo; the setter then copies it into the config.
		boolean enable = !alarmOutEnableBtn.isSelected();
		alarmOutEnableBtn.setSelected(enable);
		ShelterConfig.getInstance().setAlarmOutEnable(shelterInfo, enable);
	}

	/**
	 * Inverse of the string built in showDetectTimeSections: "1 08:00:00-17:30:00" splits on the
	 * space into mask 1 and the range, then on "-" and ":" into 8,0,0 and 17,30,0. A string not in
	 * this shape throws a NumberFormatException or an ArrayIndexOutOfBoundsException.
	 */
	private CFG_TIME_SECTION parseTimeSection(String text) {
		CFG_TIME_SECTION section = new CFG_TIME_SECTION();
		String[] split = text.split(" ");
		section.dwRecordMask = Integer.valueOf(split[0]);
		String timeStr = split[1];
		split = timeStr.split("-");
		String[] startTimeSplit = split[0].split(":");
		String[] endTimeSplit = split[1].split(":");
		section.nBeginHour = Integer.parseInt(startTimeSplit[0]);
		section.nBeginMin = Integer.parseInt(startTimeSplit[1]);
		section.nBeginSec = Integer.parseInt(startTimeSplit[2]);
		section.nEndHour = Integer.parseInt(endTimeSplit[0]);
		section.nEndMin = Integer.parseInt(endTimeSplit[1]);
		section.nEndSec = Integer.parseInt(endTimeSplit[2]);
		return section;
	}

	private void toggleEnable() {
		if (null == shelterInfo)
			return;
		boolean enable = !enableBtn.isSelected();
		enableBtn.setSelected(enable);
		ShelterConfig.getInstance().setEnable(shelterInfo, enable);
	}

	/**
	 * Only shows or hides the extra settings panel; shelterInfo is not touched, but the null guard
	 * keeps the panel closed until a config is present.
	 */
	private void toggleMoreConfig() {
		if (null == shelterInfo)
			return;
		if (moreConfigBtn.isSelected()) {
			moreConfigBtn.setSelected(false);
			moreConfigLayout.setVisibility(View.GONE);
		} else {
			moreConfigBtn.setSelected(true);
			moreConfigLayout.setVisibility(View.VISIBLE);
		}
	}

	private void toggleRecordEnable() {
		if (null == shelterInfo)
			return;
		boolean enable = !recordEnableBtn.isSelected();
		recordEnableBtn.setSelected(enable);
		ShelterConfig.getInstance().setRecordEnable(shelterInfo, enable);
	}

	private void toggleSnapEnable() {
		if (null == shelterInfo)
			return;
		boolean enable = !snapEnableBtn.isSelected();
		snapEnableBtn.setSelected(enable);
		ShelterConfig.getInstance().setSnapshotEnable(shelterInfo, enable);
	}

	private void initData() {
		// A missing extra gives -1, which is passed unchanged to both lookups.
		int device_id = getIntent().getIntExtra("deviceId", -1);
		device = DeviceManager.instance().getDeviceByID(device_id);

		shelterInfo = (CFG_SHELTER_INFO) getIntent().getSerializableExtra("motionDetect");
		channelNames = ChannelManager.instance().getNormalChannelNamesByDid(device_id)
				.toArray(new String[0]);
		// Defaults to 0 alarm outputs, giving an empty name array and hidden alarm-out rows.
		alarmOutChannelCount = getIntent().getIntExtra("alarmout_channel", 0);
		alarmOutChannelNames = new String[alarmOutChannelCount];
		channelNum = shelterInfo.nChannelID;
		for (int index = 0; index < alarmOutChannelCount; index++) {
			// Labels are the localized channel text plus a two-digit 1-based number, so index 0
			// becomes "... 01".
			String channelName = getString(R.string.remote_chn_num) + " " + String.format("%02d", index + 1);
			alarmOutChannelNames[index] = channelName;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes at once; edits exist only in shelterInfo and reach the device only through
		// saveConfig.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void closeActivity() {
		finish();
	}

	@Override
	public void onResult(int result) {
		// Zero means success; one specific error code gets the no-permission text put in front of
		// the generic save failure message, and every other code shows the generic message alone.
		if (result == 0) {
			showToast(R.string.common_msg_save_cfg_success, 20000);
		} else if (result == -2147483623) {
			showToast(getString(R.string.common_msg_no_permission) + ","
					+ ErrorMessages.getErrorMessage(20004, this), 0);
		} else {
			showToast(ErrorMessages.getErrorMessage(20004, this), 0);
		}
		// Runs on every outcome, so a failed save leaves the screen ready for another attempt.
		hindProgressDialog();
		saving = false;
	}

	@Override
	public void onResult(int seq, LoginHandle loginHandle, int alarmOutChannelCount, CFG_SHELTER_INFO shelterInfo) {
		// The query may finish after the user has left; then only the dialog is dismissed and no
		// state is touched.
		if (isFinishing()) {
			hindProgressDialog();
			return;
		}
		// The config is stored even on failure, but on that path resetViews immediately sets it
		// back to null.
		this.shelterInfo = shelterInfo;
		this.alarmOutChannelCount = alarmOutChannelCount;
		// The new channel may report a different alarm-out count, so the labels are rebuilt before
		// refreshViews reads them.
		alarmOutChannelNames = new String[this.alarmOutChannelCount];
		for (int index = 0; index < this.alarmOutChannelCount; index++) {
			String channelName = getString(R.string.remote_chn_num) + " " + String.format("%02d", index + 1);
			alarmOutChannelNames[index] = channelName;
		}
		if (seq == 0) {
			refreshViews();
		} else {
			resetViews();
			showToast(ErrorMessages.getErrorMessage(20003, this), 0);
		}
		hindProgressDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child closed without returning data is ignored, so the config keeps its current
		// values.
		if (data == null)
			return;
		if (requestCode == 100 && resultCode == RESULT_OK) {
			showProgressDialog(R.string.common_msg_get_cfg, false);
			// The label changes at once, while the progress dialog stays open until the query
			// callback dismisses it.
			channelNum = data.getIntExtra("channelNum", 0);
			channelChooseText.setText(channelNames[channelNum]);
			ShelterConfig.getInstance().getConfigAsync(device, channelNum, BlindDetectConfigActivity.this);
		} else if (requestCode == 103 && resultCode == RESULT_OK) {
			ArrayList<String> list = data.getStringArrayListExtra("time");
			// Reads the list back in the same week-major order: week 2, section 3 is entry 2*6+3 =
			// 15. If the list is null, the grid holds only nulls when it is passed on.
			CFG_TIME_SECTION[][] times = new CFG_TIME_SECTION[7][6];
			if (null != list) {
				for (int index = 0; index < 7; index++) {
					for (int count = 0; count < 6; count++) {
						String timeStr = list.get(index * 6 + count);
						times[index][count] = parseTimeSection(timeStr);
					}
				}
			}
			ShelterConfig.getInstance().setTimeSection(shelterInfo, times);
		} else if (requestCode == 101 && resultCode == RESULT_OK) {
			// The chooser returns the selected channel indices under "usefulChannel"; they become
			// the record mask and are shown as joined names.
			int[] recordChannels = data.getIntArrayExtra("usefulChannel");
			ShelterConfig.getInstance().setRecordMask(shelterInfo, recordChannels);
			String channels = joinChannelNames(recordChannels, channelNames);
			recordChannelText.setText(channels);
		} else if (requestCode == 102 && resultCode == RESULT_OK) {
			int[] alarmOutChannels = data.getIntArrayExtra("usefulChannel");
			ShelterConfig.getInstance().setAlarmOutMask(shelterInfo, alarmOutChannels);
			String channels = joinChannelNames(alarmOutChannels, alarmOutChannelNames);
			alarmOutChannelText.setText(channels);
		} else if (requestCode == 112 && resultCode == RESULT_OK) {
			if (data != null) {
				CFG_ALARM_MSG_HANDLE eventHandler = shelterInfo.stuEventHandler;
				int[] alarmSnapChannels = data.getIntArrayExtra("usefulChannel");
				// Rebuilds dwSnapshot from the chosen indices, passing the current mask to the
				// helper. The abSnapshot flag is set only when at least one channel was chosen and
				// is never cleared here.
				eventHandler.dwSnapshot = StringUtility.intArrayToMask(alarmSnapChannels, eventHandler.dwSnapshot);
				if (alarmSnapChannels.length > 0) {
					eventHandler.abSnapshot = true;
				}
				showSnapChannels(alarmSnapChannels);
			}
		} else if (resultCode == RESULT_OK) {
			// Delay pickers return seconds under "delay": 108 updates the record latch, 109
			// updates the alarm-out latch, and any other code is ignored.
			int intResult = data != null ? data.getIntExtra("delay", 0) : 0;
			String unit = getString(R.string.remote_second);
			switch (requestCode) {
				case 108:
					recordTimeText.setText(intResult + unit);
					ShelterConfig.getInstance().setRecordLatch(shelterInfo, intResult);
					break;
				case 109:
					alarmOutTimeText.setText(intResult + unit);
					ShelterConfig.getInstance().setAlarmOutLatch(shelterInfo, intResult);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Drops indices at or past the end of names, then joins the rest with the localized comma. For
	 * channels {0,2,5} with four names, the result is name0, comma, name2; an empty array gives
	 * "".
	 */
	private String joinChannelNames(int[] channels, String[] names) {
		List<Integer> channelNums = new ArrayList<Integer>();

		for (int index = 0; index < channels.length; index++) {
			if (channels[index] < names.length) {
				channelNums.add(channels[index]);
			}
		}
		StringBuffer buffer = new StringBuffer();
		for (int index = 0; index < channelNums.size(); index++) {
			int numIndex = channelNums.get(index);
			if (index == channelNums.size() - 1) {
				buffer.append(names[numIndex]);
			} else {
				buffer.append(names[numIndex] + getString(R.string.common_title_comma));
			}
		}
		return buffer.toString();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case com.mm.android.FrontlineWatcher.R.id.title_right_image:
				saveConfig();
				break;

			case com.mm.android.FrontlineWatcher.R.id.title_left_image:
				closeActivity();
				break;

			case com.mm.android.FrontlineWatcher.R.id.channel_choose_layout: // 选择通道
				// A single-channel pick keyed by type 100 with the current channel preselected;
				// the record and alarm-out lists below pass type -1.
				startChannelChooserWithType(100, channelNames, new int[] { channelNum }, 100);
				break;

			case com.mm.android.FrontlineWatcher.R.id.blind_enable_layout:
				toggleEnable();
				break;

			case com.mm.android.FrontlineWatcher.R.id.detect_time_layout:
				showDetectTimeSections();
				break;

			case com.mm.android.FrontlineWatcher.R.id.record_layout:
				toggleRecordEnable();
				break;

			case com.mm.android.FrontlineWatcher.R.id.record_channel_layout:
				if (null == shelterInfo)
					return;

				// Preselects the channels already in the record mask; the result returns as
				// request 101.
				int[] recordChannels = StringUtility.getUseFulChns(shelterInfo.stuEventHandler.dwRecordMask);
				startChannelChooserWithType(-1, channelNames, recordChannels, 101);
				break;

			case com.mm.android.FrontlineWatcher.R.id.record_time_layout:
				if (null == shelterInfo)
					return;
				// Record delay is limited to 10–300 seconds, while the alarm-out delay below
				// allows 0–300.
				showDelaySetting(108,
						shelterInfo.stuEventHandler.nRecordLatch, 10, 300, getString(R.string.remote_delay));
				break;

			case com.mm.android.FrontlineWatcher.R.id.alarmout_channel_layout:
				if (null == shelterInfo)
					return;

				// Offers the generated alarm-out labels rather than the video channel names; the
				// result returns as request 102.
				int[] alarmOutChannels = StringUtility.getUseFulChns(shelterInfo.stuEventHandler.dwAlarmOutMask);
				startChannelChooserWithType(-1, alarmOutChannelNames, alarmOutChannels, 102);
				break;
			case com.mm.android.FrontlineWatcher.R.id.alarmout_time_layout:
				if (null == shelterInfo)
					return;
				showDelaySetting(109,
						shelterInfo.stuEventHandler.nAlarmOutLatch, 0, 300, getString(R.string.remote_delay));
				break;

			case com.mm.android.FrontlineWatcher.R.id.alarmout_enable_layout:
				toggleAlarmOutEnable();
				break;

			case com.mm.android.FrontlineWatcher.R.id.more_config_btn_layout:
				toggleMoreConfig();
				break;

			case com.mm.android.FrontlineWatcher.R.id.snapt_layout:
				toggleSnapEnable();
				break;

			default:
				break;
		}
	}

	/**
	 * Unlike startChannelChooser, this always sends the caller's names and preselection along with
	 * a type.
	 */
	private void startChannelChooserWithType(int type, String[] strings, int[] useFulChns, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.putExtra("channelNames", strings);
		intent.putExtra("usefulChannel", useFulChns);
		intent.setClass(BlindDetectConfigActivity.this, ChannelChooseActivity.class);
		goToActivityForResult(intent, requestCode);
	}

	private void showDelaySetting(int requestCode, int delay, int min, int max, String configTitle) {
		// Guarded again here even though the callers already check shelterInfo.
		if (null == shelterInfo)
			return;
		Intent intent = new Intent();
		intent.setClass(BlindDetectConfigActivity.this, DelaySettingActivity.class);
		intent.putExtra("delay", delay);
		intent.putExtra("min", min);
		intent.putExtra("max", max);
		intent.putExtra("configTitle", configTitle);
		goToActivityForResult(intent, requestCode);
	}

	/**
	 * Lists snapshot channels separated by spaces, with a trailing space, skipping indices beyond
	 * channelNames.
	 */
	private void showSnapChannels(int[] alarmSnapChannels) {
		StringBuffer sb = new StringBuffer();
		for (int channel : alarmSnapChannels) {
			if (channel < channelNames.length)
				sb.append(channelNames[channel] + " ");
		}
		snapChannelText.setText(sb.toString());
	}
}
