/*
 * Edits the alarm-input configuration of one device channel. A CFG_ALARMIN_INFO arrives in the
 * launching Intent, is shown as switches, delay texts and channel lists, is edited through child
 * screens, and is sent back through AlarmInputManager. onCreate runs initArgs, setContentView,
 * initData and initViews in that order; initData posts a message to the Handler so refreshUi runs
 * after onCreate returns and the views are bound. Child screens report back through
 * onActivityResult, keyed by request codes 102 to 112, and write straight into alarmInInfo. Switch
 * states live only as "on"/"off" view tags until saveConfig copies them into the config.
 */
package com.mm.android.phone.remoteconfig;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;
import alarm.input.AlarmInputManager;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DetectShowActivity;
import com.mm.android.base.views.ChannelChooseActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.phone.devicemanager.DelaySettingActivity;

import java.util.ArrayList;
import java.util.Locale;

public class AlarmMotionActivity extends BaseActivity implements AlarmInputManager.AlarmInputListener {

	private View alarmInLayout;
	private View detectLayout;
	private View alarmChannelLayout;
	private View startupLayout;
	private View detailLayout;
	private View dejitterLayout;
	private View sensorLayout;
	private View flashLightLayout;
	private View flashLightDelayLayout;
	private View recordLayout;
	private View recordDelayLayout;
	private View alarmOutLayout;
	private View alarmOutChannelLayout;
	private View alarmOutDelayLayout;
	private View snapLayout;
	private View snapChannelLayout;
	private View recordChannelLayout;
	private TextView alarmChannelText;
	private TextView alarmInText;
	private TextView detectText;
	private TextView dejitterText;
	private TextView flashLightDelayText;
	private TextView alarmOutDelayText;
	private TextView recordDelayText;
	private TextView alarmOutChannelText;
	private TextView snapChannelText;
	private TextView recordChannelText;

	private ImageView startupIcon;
	private ImageView sensorIcon;
	private ImageView detailIcon;
	private ImageView flashLightIcon;
	private ImageView recordIcon;
	private ImageView alarmOutIcon;
	private ImageView snapIcon;

	private Device device;
	private DBHelper dbHelper;
	private String[] channelNames;
	/**
	 * True when the device has more than one alarm input; initData sets it, and hideUnusedLayouts
	 * hides the per-channel rows when it is false.
	 */
	private boolean multiAlarmIn = true;
	private int deviceId;
	/**
	 * Channel whose config is being edited; read from the Intent's config and changed by the 108
	 * picker result. A value of -1 is shown as 0.
	 */
	private int channelId = 0;
	private int dvrType;
	/**
	 * Index of the alarm input selected through the 110 picker, zero-based; it is displayed as
	 * index + 1.
	 */
	private int alarmInChannel = 0;
	private Integer alarmInCount = 0;
	private Integer alarmOutCount = 0;
	private String[] alarmInNames;
	private String[] alarmOutNames;
	/**
	 * Starts from the "flashLightInfo" extra and is forced to false whenever a loaded config has
	 * abFlashEn unset; refreshUi hides both flash rows when it is false.
	 */
	private boolean flashLightEnabled = true;
	/**
	 * Config being edited; every switch, delay and mask edit is written into this object, and
	 * onQueryResult replaces it with the device's copy.
	 */
	private CFG_ALARMIN_INFO alarmInInfo;

	private View detailParent;

	private Animation pushInAnimation;
	private Animation pushOutAnimation;

	private DisconnectReceiver disconnectReceiver;
	/**
	 * Set when a disconnect broadcast arrives while paused, so onResume can show the dialog once
	 * the screen is visible again.
	 */
	private boolean disconnectedWhilePaused = false;
	/**
	 * Lock guarding state and disconnectedWhilePaused between the lifecycle methods and the
	 * broadcast receiver.
	 */
	private byte[] stateLock = new byte[1];

	private ActivityState state;

	/**
	 * Builds one label per alarm input, numbered from 1 with two digits; for a count of 3 it
	 * yields the label followed by " 01", " 02" and " 03". Locale.US keeps the digits ASCII.
	 */
	private void buildAlarmInNames(int alarmInCount) {
		String alarmIn = getString(R.string.remote_alarm_in);
		alarmInNames = new String[alarmInCount];
		for (int i = 0; i < alarmInCount; ++i) {
			String alarmInName = alarmIn + String.format(Locale.US, " %02d", i + 1);
			alarmInNames[i] = alarmInName;
		}
	}

	/**
	 * Opens ChannelChooseActivity for a request code, passing the names to list and the channels
	 * currently selected. Codes 110 and 108 send a single current index with type 100; 109, 111
	 * and 112 turn the record, alarm-out and snapshot bitmasks into index lists. Any other code
	 * sends null extras. Needs alarmInInfo to be non-null.
	 */
	private void startChannelChoose(int requestCode) {
		int[] usefulChannels = null;
		String[] channelList = null;
		Intent intent = new Intent();
		CFG_ALARM_MSG_HANDLE handler = alarmInInfo.stuEventHandler;
		switch (requestCode) {
		case 110:
			intent.putExtra("type", 100);
			usefulChannels = new int[] { alarmInChannel };
			channelList = alarmInNames;
			break;
		case 109:
			usefulChannels = StringUtility.getUseFulChns(handler.dwRecordMask);
			channelList = channelNames;
			break;
		case 111:
			usefulChannels = StringUtility.getUseFulChns(handler.dwAlarmOutMask);
			channelList = alarmOutNames;
			break;
		case 112:
			usefulChannels = StringUtility.getUseFulChns(handler.dwSnapshot);
			channelList = channelNames;
			break;
		case 108:
			intent.putExtra("type", 100);
			usefulChannels = new int[] { channelId };
			channelList = alarmInNames;
			break;
		default:
			break;
		}
		intent.putExtra("usefulChannel", usefulChannels);
		intent.putExtra("channelNames", channelList);
		intent.setClass(this, ChannelChooseActivity.class);
		goToActivityForResult(intent, requestCode);
	}

	private void toggleDetail() {
		// The panel is hidden by the pushOutAnimation listener from initArgs when the animation
		// ends, so it stays visible while sliding out.
		if (detailIcon.getTag().equals("off")) {
			detailIcon.setTag("on");
			detailIcon.setSelected(true);
			detailParent.setVisibility(View.VISIBLE);
			detailParent.startAnimation(pushInAnimation);
		} else {
			detailIcon.setTag("off");
			detailIcon.setSelected(false);
			detailParent.startAnimation(pushOutAnimation);
		}
	}

	/**
	 * Reached from both exitActivity and onDestroy. The receiver step checks for null and clears
	 * the field, so a second call does not unregister the receiver again.
	 */
	private void releaseResources() {
		dbHelper.close();
		onSaveFinished();
		unregisterDisconnectReceiver();
	}

	private void hideUnusedLayouts() {
		// With a single alarm input, the channel picker and the record and alarm-out channel rows
		// are hidden, and the record-delay row takes the table's last-item background.
		if (!multiAlarmIn) {
			alarmChannelLayout.setVisibility(View.GONE);
			recordChannelLayout.setVisibility(View.GONE);
			recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
			alarmOutChannelLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds every row and gives it a click action: toggles flip an icon tag, delay rows open
	 * DelaySettingActivity with a range, and channel rows open the chooser. Must run after
	 * initData, because the snapshot row check at the end reads channelNames.
	 */
	private void initViews() {
		((TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_center)).setText(R.string.remote_type_alarm_local);
		ImageView backImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
		backImage.setBackgroundResource(R.drawable.title_btn_back);
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});
		ImageView saveBtn = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image);
		saveBtn.setBackgroundResource(R.drawable.title_save_btn);
		saveBtn.setVisibility(View.VISIBLE);
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveConfig();
			}
		});

		alarmChannelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_channel);
		alarmChannelLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_channel_layout);
		alarmChannelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startChannelChoose(108);
			}
		});
		startupIcon = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_startup);
		startupLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_startup_layout);
		startupLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSwitch(startupIcon);
			}
		});
		detailIcon = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_detail);
		detailLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_detail_layout);
		detailLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleDetail();
			}
		});
		detailParent = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_detail_parent);
		alarmInText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_in);
		alarmInLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_in_layout);
		alarmInLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startChannelChoose(110);
			}
		});
		detectText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_detect);
		detectLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_detect_layout);
		detectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDetect();
			}
		});
		dejitterText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_dejitter);
		dejitterLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_dejitter_layout);
		dejitterLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// the upper bound depends on the device type
				int maxDelay = 20 == dvrType ? 100 : 600;
				int delay = alarmInInfo.stuEventHandler.nEventLatch;
				startDelaySetting(103, delay, 0, maxDelay, getString(R.string.remote_dejitter));
			}
		});
		sensorIcon = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_sensor);
		sensorLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_sensor_layout);
		sensorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSwitch(sensorIcon);
			}
		});
		flashLightIcon = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_flash_light);
		flashLightLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_flashlight_layout);
		flashLightLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSwitch(flashLightIcon);
			}
		});

		flashLightDelayText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_flashlight_delay);
		flashLightDelayLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_flashlight_delay_layout);
		flashLightDelayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int delay = alarmInInfo.stuEventHandler.nFlashLatch;
				// Flash delay is limited to the range 10 to 300 seconds.
				startDelaySetting(104, delay, 10, 300, getString(R.string.remote_delay));
			}
		});

		recordIcon = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record);
		recordLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record_layout);
		recordLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSwitch(recordIcon);
			}
		});
		recordDelayText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record_delay);
		recordDelayLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record_delay_layout);
		recordDelayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int delay = alarmInInfo.stuEventHandler.nRecordLatch;
				// Record delay uses the same 10 to 300 range as the flash delay.
				startDelaySetting(105, delay, 10, 300, getString(R.string.remote_delay));
			}
		});
		recordChannelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record_channel);
		recordChannelLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record_channel_layout);
		recordChannelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startChannelChoose(109);
			}
		});
		alarmOutIcon = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout);
		alarmOutLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_layout);
		alarmOutLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSwitch(alarmOutIcon);
			}
		});
		alarmOutDelayText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_delay);
		alarmOutDelayLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_delay_layout);
		alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int delay = alarmInInfo.stuEventHandler.nAlarmOutLatch;
				// Alarm-out delay may be 0, unlike the flash and record delays, with the same 300
				// maximum.
				startDelaySetting(106, delay, 0, 300, getString(R.string.remote_delay));
			}
		});
		alarmOutChannelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_channel);
		alarmOutChannelLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_channel_layout);
		alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startChannelChoose(111);
			}
		});
		snapIcon = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_snap);
		snapChannelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.snap_channel);
		snapLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_snap_layout);
		snapLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleSwitch(snapIcon);
			}
		});
		snapChannelLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_snap_channel_choose_layout);
		snapChannelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startChannelChoose(112);
			}
		});

		// With exactly one channel there is nothing to choose, so the snapshot channel row is
		// hidden. channelNames stays null when initData returned early for a missing device.
		if (channelNames != null && channelNames.length == 1) {
			snapChannelLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Flattens the 7-by-6 schedule grid into 42 strings, day by day and then section by section,
	 * in the form "mask HH:MM:SS-HH:MM:SS". A section with mask 1 from 8:00:00 to 17:30:00 becomes
	 * "1 08:00:00-17:30:00". applyDetectSections and parseTimeSection read the edited list back in
	 * the same order.
	 */
	private void openDetect() {
		ArrayList<String> detectTimeInfoList = new ArrayList<String>();
		CFG_TIME_SECTION[][] timeSection = alarmInInfo.stuTimeSection;
		for (int i = 0; i < 7; ++i) {
			for (int j = 0; j < 6; ++j) {
				String timeInfo = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
						timeSection[i][j].dwRecordMask, timeSection[i][j].nBeginHour,
						timeSection[i][j].nBeginMin, timeSection[i][j].nBeginSec, timeSection[i][j].nEndHour,
						timeSection[i][j].nEndMin, timeSection[i][j].nEndSec);
				detectTimeInfoList.add(timeInfo);
			}
		}
		Intent detectIntent = new Intent();
		detectIntent.setClass(this, DetectShowActivity.class);
		detectIntent.putStringArrayListExtra("time", detectTimeInfoList);
		goToActivityForResult(detectIntent, 102);
	}

	// 保存配置
	private void saveConfig() {
		// The dialog is not cancelable and stays up until onInputConfigSetResult hides it.
		showProgressDialog(R.string.common_msg_wait, false);
		// Local alias to the same object as the field, so the writes below change the stored
		// config that is then sent.
		CFG_ALARMIN_INFO alarmInInfo = this.alarmInInfo;
		CFG_ALARM_MSG_HANDLE handler = alarmInInfo.stuEventHandler;
		alarmInInfo.bEnable = startupIcon.getTag().equals("on");
		// The sensor switch maps to alarm type 1 when on and to 0 when off.
		alarmInInfo.nAlarmType = sensorIcon.getTag().equals("on") ? 1 : 0;
		handler.bFlashEnable = flashLightIcon.getTag().equals("on");
		handler.bRecordEnable = recordIcon.getTag().equals("on");
		handler.bAlarmOutEn = alarmOutIcon.getTag().equals("on");
		handler.bSnapshotEn = snapIcon.getTag().equals("on");
		// The outcome arrives through onInputConfigSetResult, which hides the progress dialog and
		// reports success or failure.
		AlarmInputManager.getInstance().setInputConfig(device, channelId, alarmInInfo);
	}

	/**
	 * Reads the launch extras. "alarmMotionInfo" must be present because nChannelID is read from
	 * it at once. A missing "deviceId" becomes -1, and initData handles a device lookup that
	 * returns null.
	 */
	private void initArgs() {
		AppUtils.initStorage(this);
		dbHelper = new DBHelper();
		flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
		deviceId = getIntent().getIntExtra("deviceId", -1);
		dvrType = getIntent().getIntExtra("dvrType", 0);
		alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
		alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
		alarmInInfo = (CFG_ALARMIN_INFO) getIntent().getSerializableExtra("alarmMotionInfo");
		channelId = alarmInInfo.nChannelID;
		device = DeviceManager.instance().getDeviceByID(deviceId);
		pushInAnimation = AnimationUtils.loadAnimation(this, com.mm.android.FrontlineWatcher.R.anim.push_top_in2);
		pushOutAnimation = AnimationUtils.loadAnimation(this, com.mm.android.FrontlineWatcher.R.anim.push_top_out2);
		// Hiding the detail panel is delayed to the end of the push-out animation, so toggleDetail
		// only has to start that animation.
		pushOutAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				detailParent.setVisibility(View.GONE);
			}
		});
	}

	private void unregisterDisconnectReceiver() {
		if (disconnectReceiver != null) {
			unregisterReceiver(disconnectReceiver);
			disconnectReceiver = null;
		}
	}

	private void initData() {
		// Without a device, a toast is shown and no names are built and no view refresh is queued.
		if (device == null) {
			showToast(R.string.common_msg_connect_timeout, Toast.LENGTH_SHORT);
			return;
		} else if (alarmInCount > 1) {
			multiAlarmIn = true;
		} else {
			multiAlarmIn = false;
		}
		// Handled after onCreate returns, at which point initViews has bound the layouts that
		// hideUnusedLayouts changes.
		handler.sendEmptyMessage(ALARMIN_HIND_CHANNEL_NAME);
		// alarm outputs are numbered from 1
		int[] alarmOut = new int[alarmOutCount];
		for (int i = 0; i < alarmOutCount; ++i) {
			// For alarmOutCount 3 this gives [1, 2, 3], which buildAlarmOutNames turns into labels
			// ending " 01" to " 03".
			alarmOut[i] = i + 1;
		}
		buildAlarmInNames(alarmInCount);
		buildAlarmOutNames(alarmOut);
		channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
		// isFirst is true, so the config from the Intent is shown without querying the device.
		requestConfig(channelId, 0, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String secondText = getString(R.string.remote_second);
			int delay = 0;
			if (data != null) {
				delay = data.getIntExtra("delay", 0);
			}
			CFG_ALARM_MSG_HANDLE handler = alarmInInfo.stuEventHandler;
			switch (requestCode) {
			case 110:
				if (data != null) {
					int selectChannelId = data.getIntExtra("channelNum", 0);
					alarmInText.setText(alarmInNames[selectChannelId]);
					alarmInChannel = selectChannelId;
					// Redisplays the current config with the new input selection, mapping a
					// channel id of -1 to 0.
					refreshUi(channelId == -1 ? 0 : channelId, alarmInChannel);
				}
				break;
			case 108:
				if (data != null) {
					int selectChannelId = data.getIntExtra("channelNum", 0);
					channelId = selectChannelId;
					// Changing the channel fetches that channel's config from the device; the
					// reply arrives in onQueryResult.
					requestConfig(channelId, alarmInChannel, false);
				}
				break;
			case 102:
				if (data != null) {
					ArrayList<String> detectTimeInfoList = data.getStringArrayListExtra("time");
					applyDetectSections(detectTimeInfoList);
				}
				break;
			case 103:
				dejitterText.setText(delay + secondText);
				handler.nEventLatch = delay;
				break;
			case 104:
				flashLightDelayText.setText(delay + secondText);
				handler.nFlashLatch = delay;
				break;
			case 109:
				if (data != null) {
					int[] channelArray = data.getIntArrayExtra("usefulChannel");
					// The new mask is built by intArrayToMask from the chosen list and the
					// previous mask. The mask flag is set only for a non-empty choice, so an empty
					// choice leaves it as it was.
					handler.dwRecordMask = StringUtility.intArrayToMask(channelArray, handler.dwRecordMask);
					if (channelArray.length > 0) {
						handler.abRecordMask = true;
					}
					showRecordChannels(channelArray);
				}
				break;
			case 105:
				recordDelayText.setText(delay + secondText);
				handler.nRecordLatch = delay;
				break;
			case 111:
				if (data != null) {
					int[] channelArray = data.getIntArrayExtra("usefulChannel");
					// Same handling as the record mask, applied to the alarm-out mask and its
					// flag.
					handler.dwAlarmOutMask = StringUtility.intArrayToMask(channelArray, handler.dwAlarmOutMask);
					if (channelArray.length > 0) {
						handler.abAlarmOutMask = true;
					}
					showAlarmOutChannels(channelArray);
				}
				break;
			case 106:
				alarmOutDelayText.setText(delay + secondText);
				handler.nAlarmOutLatch = delay;
				break;
			case 112:
				if (data != null) {
					int[] channelArray = data.getIntArrayExtra("usefulChannel");
					// Same handling again, for the snapshot mask.
					handler.dwSnapshot = StringUtility.intArrayToMask(channelArray, handler.dwSnapshot);
					if (channelArray.length > 0) {
						handler.abSnapshot = true;
					}
					showSnapChannels(channelArray);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initArgs loads the config and device that initData uses, and initViews
		// needs channelNames, which initData fills. The disconnect receiver is registered last.
		super.onCreate(savedInstanceState);
		initArgs();
		setContentView(com.mm.android.FrontlineWatcher.R.layout.alarm_motion_config);
		initData();
		initViews();
		IntentFilter filter = new IntentFilter();
		filter.addAction("disconnect");
		disconnectReceiver = new DisconnectReceiver();
		registerReceiver(disconnectReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Also runs after exitActivity has already released resources; the receiver step tolerates
		// the repeat.
		releaseResources();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through exitActivity, so resources are released before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		// Recorded under the lock so the receiver sees a consistent state when deciding whether to
		// delay the dialog.
		synchronized (stateLock) {
			state = ActivityState.Pause;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		synchronized (stateLock) {
			state = ActivityState.Resume;
			// Shows a disconnect that happened while paused, once, and clears the flag.
			if (disconnectedWhilePaused) {
				disconnectedWhilePaused = false;
				showDisconnectDialog(R.string.dev_state_disconnected, true);
			}
		}
		// Registers this screen with the singleton manager on each resume, so query and save
		// results reach onQueryResult and onInputConfigSetResult.
		AlarmInputManager.getInstance().setListener(this);
		super.onResume();
	}

	/**
	 * Acts on the first "disconnect" broadcast and then unregisters itself, so later broadcasts
	 * are not received. While paused it only sets the flag for onResume; otherwise it shows the
	 * dialog, which exits the screen when confirmed.
	 */
	private class DisconnectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("disconnect")) {
				synchronized (stateLock) {
					if (state == ActivityState.Pause) {
						disconnectedWhilePaused = true;
					} else {
						showDisconnectDialog(R.string.dev_state_disconnected, true);
					}
				}
				unregisterDisconnectReceiver();
			}
		}
	}

	@Override
	public void onInputConfigSetResult(int error) {
		hindProgressDialog();
		if (error == 0) {
			showToast(R.string.common_msg_save_cfg_success, 20000);
		} else {
			showToast(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Builds labels from the array itself if none exist yet. Indices are zero-based into
	 * alarmOutNames, so with three names, [0, 2, 5] shows the " 01" and " 03" labels and skips 5.
	 * With no names at all it leaves the text unchanged.
	 */
	private void showAlarmOutChannels(int[] channelArray) {
		if (alarmOutNames == null) {
			buildAlarmOutNames(channelArray);
		}
		if (alarmOutNames == null) {
			return;
		}
		StringBuffer alarmOutBuffer = new StringBuffer();
		for (int i = 0; i < channelArray.length; ++i) {
			if (channelArray[i] < alarmOutNames.length) {
				String channelName = alarmOutNames[channelArray[i]];
				alarmOutBuffer.append(channelName + " ");
			} else {
				continue;
			}
		}
		alarmOutChannelText.setText(alarmOutBuffer.toString());
	}

	/**
	 * Lists the chosen recording channels by their database names, skipping indices past the end
	 * of channelNames; it needs channelNames to be non-null.
	 */
	private void showRecordChannels(int[] channelArray) {
		StringBuffer alarmOutBuffer = new StringBuffer();
		for (int i = 0; i < channelArray.length; ++i) {
			String channelName;
			if (channelArray[i] < channelNames.length) {
				channelName = channelNames[channelArray[i]];
				alarmOutBuffer.append(channelName + " ");
			} else {
				continue;
			}
		}
		recordChannelText.setText(alarmOutBuffer.toString());
	}

	/**
	 * Same as showRecordChannels, but writes to the snapshot channel text.
	 */
	private void showSnapChannels(int[] channelArray) {
		StringBuffer alarmOutBuffer = new StringBuffer();
		for (int i = 0; i < channelArray.length; ++i) {
			String channelName;
			if (channelArray[i] < channelNames.length) {
				channelName = channelNames[channelArray[i]];
				alarmOutBuffer.append(channelName + " ");
			} else {
				continue;
			}
		}
		snapChannelText.setText(alarmOutBuffer.toString());
	}

	/**
	 * runOnUiThread runs the dialog at once on the UI thread, or posts it there from another
	 * thread.
	 */
	private void showDisconnectDialog(int message, final boolean finishAfterDismiss) {
		runOnUiThread(new DialogRunnable(this, message, finishAfterDismiss));
	}

	private void onSaveFinished() {

	}

	/**
	 * Copies the whole config into the widgets. setSwitchState writes the tags that toggleSwitch
	 * and saveConfig later read. The labels use alarmInNames[channelId] and alarmInChannel + 1.
	 * When flash is disabled both flash rows are set to GONE, and nothing here makes them visible
	 * again.
	 */
	private void refreshUi(int channelId, int alarmInChannel) {
		CFG_ALARM_MSG_HANDLE handler = alarmInInfo.stuEventHandler;
		alarmChannelText.setText(alarmInNames[channelId]);
		setSwitchState(startupIcon, alarmInInfo.bEnable);
		alarmInText.setText(getString(R.string.remote_alarm_in) + String.format(Locale.US, " %02d", alarmInChannel + 1));
		String secondText = getString(R.string.remote_second);
		detectText.setText("");
		dejitterText.setText(String.valueOf(handler.nEventLatch) + secondText);
		boolean isOn = alarmInInfo.nAlarmType == 1;
		setSwitchState(sensorIcon, isOn);
		if (flashLightEnabled) {
			setSwitchState(flashLightIcon, handler.bFlashEnable);
			flashLightDelayText.setText(handler.nFlashLatch + secondText);
		} else {
			flashLightLayout.setVisibility(View.GONE);
			flashLightDelayLayout.setVisibility(View.GONE);
		}
		setSwitchState(recordIcon, handler.bRecordEnable);
		recordDelayText.setText(handler.nRecordLatch + secondText);
		showRecordChannels(StringUtility.getUseFulChns(handler.dwRecordMask));
		setSwitchState(alarmOutIcon, handler.bAlarmOutEn);
		alarmOutDelayText.setText(handler.nAlarmOutLatch + secondText);
		showAlarmOutChannels(StringUtility.getUseFulChns(handler.dwAlarmOutMask));
		showSnapChannels(StringUtility.getUseFulChns(handler.dwSnapshot));
		setSwitchState(snapIcon, handler.bSnapshotEn);
	}

	/**
	 * Package-private so DialogClickListener can close the screen from the disconnect dialog.
	 */
	final void exitActivity() {
		releaseResources();
		finish();
	}

	private void setSwitchState(ImageView imageView, boolean state) {
		if (state) {
			imageView.setTag("on");
			imageView.setSelected(true);
		} else {
			imageView.setTag("off");
			imageView.setSelected(false);
		}
	}

	/**
	 * Expects the 42 strings from openDetect in the same order, reading entry i * 6 + j for day i
	 * and section j. A shorter list throws IndexOutOfBoundsException partway, after the earlier
	 * sections have been overwritten.
	 */
	private void applyDetectSections(ArrayList<String> detectTimeInfoList) {
		CFG_TIME_SECTION[][] timeSection = alarmInInfo.stuTimeSection;
		CFG_TIME_SECTION section;
		for (int i = 0; i < 7; ++i) {
			for (int j = 0; j < 6; ++j) {
				section = timeSection[i][j];
				parseTimeSection(detectTimeInfoList.get(i * 6 + j), section);
			}
		}
	}

	private void toggleSwitch(ImageView imageView) {
		// Any tag other than "off" counts as on and flips to "off". The tag must already be set,
		// which refreshUi does through setSwitchState.
		if (imageView.getTag().equals("off")) {
			imageView.setTag("on");
			imageView.setSelected(true);
		} else {
			imageView.setTag("off");
			imageView.setSelected(false);
		}
	}

	/**
	 * Numbers each label with the array value rather than its position. An empty array leaves
	 * alarmOutNames unchanged, which is null if it was never built.
	 */
	private void buildAlarmOutNames(int[] alarmOutArray) {
		int length = alarmOutArray.length;
		if (length > 0) {
			String alarmOut = getString(R.string.fun_alarm_out);
			alarmOutNames = new String[length];
			for (int i = 0; i < length; ++i) {
				String channelName = alarmOut + String.format(Locale.US, " %02d", alarmOutArray[i]);
				alarmOutNames[i] = channelName;
			}
		}
	}

	/**
	 * Message codes for the Handler: hide the unused rows, or refresh the views from the config
	 * with arg1 as the channel and arg2 as the alarm input.
	 */
	private final static int ALARMIN_HIND_CHANNEL_NAME = 101;
	private final static int ALARMIN_UPDATE_VIEW = 100;

	/**
	 * Runs on the main thread. It drops messages once the activity is finishing, so a late refresh
	 * does not touch a closing screen.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case ALARMIN_HIND_CHANNEL_NAME:
				hideUnusedLayouts();
				break;
			case ALARMIN_UPDATE_VIEW:
				int channelId = msg.arg1;
				int alarmInChannel = msg.arg2;
				refreshUi(channelId, alarmInChannel);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Starts DelaySettingActivity with the current value, its range and a title; the chosen value
	 * comes back as the "delay" extra under the same request code.
	 */
	private void startDelaySetting(int requestCode, int delay, int minDelay, int maxDelay, String title) {
		Intent delayIntent = new Intent();
		delayIntent.setClass(this, DelaySettingActivity.class);
		delayIntent.putExtra("delay", delay);
		delayIntent.putExtra("min", minDelay);
		delayIntent.putExtra("max", maxDelay);
		delayIntent.putExtra("configTitle", title);
		goToActivityForResult(delayIntent, requestCode);
	}

	/**
	 * Reverses the openDetect format: "1 08:00:00-17:30:00" sets mask 1, begin 8:0:0 and end
	 * 17:30:0. A malformed string throws NumberFormatException or ArrayIndexOutOfBoundsException.
	 */
	private void parseTimeSection(String timeSectionInfo, CFG_TIME_SECTION time) {
		String[] timeSectionArray = timeSectionInfo.split(" ");
		time.dwRecordMask = Integer.parseInt(timeSectionArray[0]);
		String[] times = timeSectionArray[1].split("-");
		String[] startTimes = times[0].split(":");
		String[] endTimes = times[1].split(":");
		time.nBeginHour = Integer.parseInt(startTimes[0]);
		time.nBeginMin = Integer.parseInt(startTimes[1]);
		time.nBeginSec = Integer.parseInt(startTimes[2]);
		time.nEndHour = Integer.parseInt(endTimes[0]);
		time.nEndMin = Integer.parseInt(endTimes[1]);
		time.nEndSec = Integer.parseInt(endTimes[2]);
	}

	private void requestConfig(int channelId, int alarmInChannel, boolean isFirst) {
		// On later calls the config is fetched again from the device, and the progress dialog is
		// hidden in onQueryResult.
		if (!isFirst) {
			showProgressDialog(R.string.common_msg_wait, false);
			AlarmInputManager.getInstance().queryInputState(device, channelId);
		} else {
			// On the first call the config from the Intent is used as it is; abFlashEn unset turns
			// the flash rows off for the rest of the screen's life.
			if (!alarmInInfo.stuEventHandler.abFlashEn) {
				flashLightEnabled = false;
			}
			Message msg = new Message();
			channelId = channelId == -1 ? 0 : channelId;
			msg.what = ALARMIN_UPDATE_VIEW;
			msg.arg1 = channelId;
			msg.arg2 = alarmInChannel;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onQueryResult(int error, LoginHandle loginHandle, Integer channelId, Integer channelInCount,
			CFG_ALARMIN_INFO alarmInInfo) {
		hindProgressDialog();
		if (error == 0) {
			this.alarmInInfo = alarmInInfo;
			if (!this.alarmInInfo.stuEventHandler.abFlashEn) {
				flashLightEnabled = false;
			}
			Message msg = new Message();
			this.channelId = this.channelId == -1 ? 0 : this.channelId;
			msg.what = ALARMIN_UPDATE_VIEW;
			msg.arg1 = this.channelId;
			msg.arg2 = alarmInChannel;
			handler.sendMessage(msg);
		} else {
			showToast(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Tracked only so the disconnect receiver can tell whether the screen is in the foreground.
	 */
	private enum ActivityState {

		Pause, Resume;

	}

	/**
	 * Shows the non-cancelable disconnect dialog unless the activity is already finishing.
	 * Exceptions from building or showing it are caught and printed, so the broadcast path does
	 * not crash.
	 */
	static class DialogRunnable implements Runnable {

		final AlarmMotionActivity activity;
		final int messageRes;
		final boolean finishOnClose;

		DialogRunnable(AlarmMotionActivity activity, int messageRes, boolean finishOnClose) {
			this.activity = activity;
			this.messageRes = messageRes;
			this.finishOnClose = finishOnClose;
		}

		@Override
		public void run() {
			if (activity.isFinishing())
				return;
			try {
				CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
				builder.setMessage(messageRes).setCancelable(false).setPositiveButton(R.string.common_confirm, new DialogClickListener(this));
				builder.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	static class DialogClickListener implements CommonAlertDialog.OnClickListener {
	
		final DialogRunnable runnable;
	
		DialogClickListener(DialogRunnable runnable){
			this.runnable = runnable;
		}

		@Override
		public void onClick(CommonAlertDialog dialog, int which) {
			// Confirming closes the screen only when the runnable was created with finishOnClose;
			// every call in this class passes true.
			if(runnable.finishOnClose) runnable.activity.exitActivity();
		}

	}
}
