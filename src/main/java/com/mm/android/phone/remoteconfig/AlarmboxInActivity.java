/*
 * Edits and saves the local extended alarm configuration of one alarm-box input on a device.
 * readIntentExtras loads the device, the counts and the starting config from the intent. initData
 * builds the label arrays and posts handler messages, and initViews wires each row. Those messages
 * run on the main queue after onCreate returns, so refreshViews finds the views already bound.
 * Each row opens a chooser or delay screen, and onActivityResult writes the result into the shared
 * alarmConfig. Saves and fetches go through LocalAlarmManager, whose callbacks reach this activity
 * after onResume registers it as listener.
 */
package com.mm.android.phone.remoteconfig;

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

import app.util.AppUtils;
import app.localalarm.LocalAlarmManager;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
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

public class AlarmboxInActivity extends BaseActivity implements
        LocalAlarmManager.LocalAlarmListener {
	private int deviceId;
	private int dvrType;
	/**
	 * Number of alarm-box inputs; sizes both alarmInNames and alarmTypeNames, and above 1 keeps
	 * the channel-choice rows visible.
	 */
	private Integer alarmInCount = 0;
	/**
	 * Number of alarm outputs; 0 leaves alarmOutNames null, which showAlarmOutChannels handles
	 * separately.
	 */
	private Integer alarmOutCount = 0;
	/**
	 * Index into alarmTypeNames and the channel passed to fetchLocalAlarm; a value of -1 is turned
	 * into 0 before use.
	 */
	private int alarmChannel = 0;
	/**
	 * Position in alarmInNames picked with chooser 110; it only changes the shown label and is
	 * sent as arg2 of refresh messages.
	 */
	private int alarmInIndex = 0;
	private boolean hasMultipleAlarmIn = true;
	/**
	 * The one mutable config that every editor writes into and saveConfig sends; onFetchResult
	 * replaces it with the device's copy.
	 */
	private CFG_LOCAL_EXT_ALARME_INFO alarmConfig;
	/**
	 * Passed to the channel chooser as "showlist" for request 108; the alarm-output list plays the
	 * same role for 111.
	 */
	private ArrayList<Integer> alarmBoxInList = null;
	private ArrayList<Integer> alarmBoxOutList = null;
	/**
	 * Labels indexed by alarmChannel, one per alarm-box input.
	 */
	private String[] alarmTypeNames;
	private String[] channelNames;
	private String[] alarmOutNames;
	private String[] alarmInNames;
	// 用来决定是否显示闪光灯选项
	private boolean flashLightEnabled = true;
	// 运行Activity时是否接收到断开连接的广播
	private boolean disconnected = false;
	// 用来标记activity的状态，Pause或Resume
	private ActivityState activityState;
	// 从操作Activity状态和显示断开连接时用此lock同步
	private byte[] stateLock = new byte[1];
	/**
	 * Set to null once unregistered, so a second cleanup does not unregister it again.
	 */
	private DisconnectReceiver disconnectReceiver;

	private DBHelper dbHelper;
	private Device device;
	private TextView alarmChannelText;
	private View alarmChannelLayout;
	private ImageView startupImage;
	private View startupLayout;
	private ImageView detailImage;
	private View detailLayout;
	private View detailParent;
	private TextView alarmInText;
	private View alarmInLayout;
	private TextView detectText;
	private View detectLayout;
	private TextView dejitterText;
	private View dejitterLayout;
	private ImageView sensorImage;
	private View sensorLayout;
	private ImageView flashlightImage;
	private View flashlightLayout;
	private TextView flashlightDelayText;
	private View flashlightDelayLayout;
	private ImageView recordImage;
	private View recordLayout;
	private TextView recordDelayText;
	private View recordDelayLayout;
	private TextView recordChannelText;
	private View recordChannelLayout;
	private ImageView alarmOutImage;
	private View alarmOutLayout;
	private TextView alarmOutDelayText;
	private View alarmOutDelayLayout;
	private TextView alarmOutChannelText;
	private View alarmOutChannelLayout;
	private ImageView snapImage;
	private TextView snapChannelText;
	private View snapLayout;
	private View snapChannelChooseLayout;
	private Animation showAnimation;
	private Animation hideAnimation;

    private enum ActivityState {
        Pause, Resume
    }

	/**
	 * Created on the main thread, so messages posted during onCreate run only after layout and
	 * view binding finish. Code 100 carries the alarm channel in arg1 and the alarm-in index in
	 * arg2; code 101 hides the extra rows.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages still queued when the screen closes are dropped instead of touching its
			// views.
			if (AlarmboxInActivity.this.isFinishing())
				return;

			switch (msg.what) {
			case 100:
				refreshViews(msg.arg1, msg.arg2);
				break;
			case 101:
				hideExtraRows();
				break;
			default:
				break;
			}
		}
	};


    /**
     * Listens for the "disconnect" action registered in onCreate and decides whether the dialog
     * appears now or on the next resume.
     */
    private class DisconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 收到断开连接的广播时判断当前窗口状态，
            // 如果是pause状态，则标记已断开，等恢复时再显示提示信息，
            // 否则直接显示提示信息;

            if (intent.getAction().equals("disconnect")) {

                // Takes the same lock as onPause and onResume, so the pause check and the deferred
                // flag cannot interleave with a state change.
                synchronized (stateLock) {
                    if (activityState == ActivityState.Pause) {
                        disconnected = true;
                    } else {
                        showDisconnectDialog(R.string.dev_state_disconnected,
                                true);
                    }
                }
                // Removes itself after the first disconnect, so later broadcasts raise no second
                // dialog.
                unregisterDisconnectReceiver();
            }
        }
    }

    /**
     * With a single alarm input there is nothing to choose, so the channel rows are hidden.
     */
    private void hideExtraRows() {
		if (!hasMultipleAlarmIn) {
			alarmChannelLayout.setVisibility(View.GONE);
			recordChannelLayout.setVisibility(View.GONE);
			// The record-channel row below is gone, so the record-delay row becomes the last item
			// of its group and takes that background.
			recordDelayLayout
					.setBackgroundResource(R.drawable.table_last_item);
			alarmOutChannelLayout.setVisibility(View.GONE);
		}
	}

    /**
     * Every click handler here either flips a switch tag, opens the channel chooser with code 108
     * to 112, or opens the delay editor with code 103 to 106. onActivityResult dispatches on these
     * same codes, so both sides must change together.
     */
    private void initViews() {
		((TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_center))
				.setText(R.string.remote_type_alarmbox_alarm_in);
		ImageView selectBack = (ImageView)findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
		selectBack.setBackgroundResource(R.drawable.title_btn_back);
		selectBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		ImageView saveBtn = (ImageView)findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image);
		saveBtn.setBackgroundResource(R.drawable.title_save_btn);
		saveBtn.setVisibility(View.VISIBLE);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveConfig();
			}
		});

		// / 通道选择开始
		alarmChannelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_channel);
		alarmChannelLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_channel_layout);
		alarmChannelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChooser(108);
			}
		});
		// / 通道选择结束

		// / 报警启动开关开始
		startupImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_startup);
		startupLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_startup_layout);
		startupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(startupImage);
			}
		});
		// / 报警启动开关结束

		// / 展开详细配置开始
		detailImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_detail);
		detailLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_detail_layout);
		detailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleDetailPanel();
			}
		});
		detailParent = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_detail_parent);
		// / 展开详细配置结束

		// / 报警输入通道选择开始
		alarmInText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_in);
		alarmInLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_in_layout);
		alarmInLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChooser(110);
			}
		});
		// / 报警输入通道选择结束

		// / 检测时段设置开始
		detectText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_detect);
		detectLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_detect_layout);
		detectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetectSettings();
			}
		});
		// / 检测时段设置结束

		// / 防抖动时间开始
		dejitterText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_dejitter);
		dejitterLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_dejitter_layout);
		dejitterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dejitter may range from 0 to 600, or only up to 100 when dvrType is 20.
				int maxValue = 600;
				if (20 == dvrType) {
					maxValue = 100;
				}
				// The current value from alarmConfig is sent so the editor starts from it.
				int oldValue = alarmConfig.stuEventHandler.nEventLatch;
				openDelaySetting(103, oldValue, 0, maxValue,
						getString(R.string.remote_dejitter));
			}
		});
		// Stays hidden; no code here makes the dejitter row visible again. The sensor row below is
		// handled the same way.
		dejitterLayout.setVisibility(View.GONE);
		// / 防抖动时间结束

		// / 传感器开始
		sensorImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_sensor);
		sensorLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_sensor_layout);
		sensorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(sensorImage);
			}
		});
		sensorLayout.setVisibility(View.GONE);
		// / 传感器结束

		// / 闪光灯开始
		flashlightImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_flash_light);
		flashlightLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_flashlight_layout);
		flashlightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(flashlightImage);
			}
		});

		flashlightDelayText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_flashlight_delay);
		flashlightDelayLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_flashlight_delay_layout);
		flashlightDelayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int oldValue = alarmConfig.stuEventHandler.nFlashLatch;
				// Flash delay is bounded to 10 to 300; the record delay uses the same bounds, and
				// the alarm-output delay uses 0 to 300.
				openDelaySetting(104, oldValue, 10, 300,
						getString(R.string.remote_delay));
			}
		});
		// / 闪光灯结束

		// / 录像开始
		recordImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record);
		recordLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record_layout);
		recordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(recordImage);
			}
		});
		recordDelayText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record_delay);
		recordDelayLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record_delay_layout);
		recordDelayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int oldValue = alarmConfig.stuEventHandler.nRecordLatch;
				openDelaySetting(105, oldValue, 10, 300,
						getString(R.string.remote_delay));
			}
		});
		recordChannelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record_channel);
		recordChannelLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_record_channel_layout);
		recordChannelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChooser(109);
			}
		});
		// / 录像结束

		// / 报警输出开始
		alarmOutImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout);
		alarmOutLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_layout);
		alarmOutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(alarmOutImage);
			}
		});
		alarmOutDelayText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_delay);
		alarmOutDelayLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_delay_layout);
		alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int oldValue = alarmConfig.stuEventHandler.nAlarmOutLatch;
				openDelaySetting(106, oldValue, 0, 300,
						getString(R.string.remote_delay));
			}
		});
		alarmOutChannelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_channel);
		alarmOutChannelLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_channel_layout);
		alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChooser(111);
			}
		});
		// / 报警输出结束

		// / 抓图开始
		snapImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_snap);
		snapChannelText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.snap_channel);
		snapLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_snap_layout);
		snapLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(snapImage);
			}
		});
		snapChannelChooseLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.alarm_alarmout_snap_channel_choose_layout);
		snapChannelChooseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChooser(112);
			}
		});

		// channelNames was filled by initData, which runs first; with one channel there is nothing
		// to pick for snapshots. A null array, when no device was found, leaves the row shown.
		if (channelNames != null && channelNames.length == 1) {
			snapChannelChooseLayout.setVisibility(View.GONE);
		}
		// / 抓图结束
	}

    /**
     * 打开设置检测时段的界面
     */
    private void openDetectSettings() {
        // Flattens the 7 by 6 grid row by row into 42 strings of the form "mask
        // HH:MM:SS-HH:MM:SS", e.g. mask 1 from 8:00:00 to 17:30:00 gives "1 08:00:00-17:30:00".
        // parseTimeSection reads exactly this shape back. Locale.US keeps the digits ASCII so
        // Integer.parseInt accepts them.
        ArrayList<String> timeSections = new ArrayList<>(7 * 6);

        CFG_TIME_SECTION[][] stuTimeSection = alarmConfig.stuEventHandler.stuTimeSection.stuTimeSection;
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6; j++) {
				String timeSection = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
						stuTimeSection[i][j].dwRecordMask,
						stuTimeSection[i][j].nBeginHour,
						stuTimeSection[i][j].nBeginMin,
						stuTimeSection[i][j].nBeginSec,
						stuTimeSection[i][j].nEndHour,
						stuTimeSection[i][j].nEndMin,
						stuTimeSection[i][j].nEndSec);
				timeSections.add(timeSection);
			}
		}
		Intent intent = new Intent();
		intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", timeSections);
		// Result code 102 comes back to applyTimeSections through onActivityResult.
		goToActivityForResult(intent, 102);
	}

    /**
     * 保存配置
     */
    private void saveConfig() {
		// The progress dialog stays up until onSetResult hides it.
		showProgressDialog(R.string.common_msg_wait, false);
		CFG_LOCAL_EXT_ALARME_INFO alarmConfig = this.alarmConfig;
		// Both locals alias the field's objects, so the writes below land in the config that is
		// sent.
		CFG_ALARM_MSG_HANDLE stuEventHandler = this.alarmConfig.stuEventHandler;
		// Only the switch states are copied here; delays, masks and time sections were already
		// written as each sub-screen returned. Only the exact tag "on" counts as enabled.
		alarmConfig.bEnable = startupImage.getTag().equals("on");
		stuEventHandler.bFlashEnable = flashlightImage.getTag().equals("on");
		stuEventHandler.bRecordEnable = recordImage.getTag().equals("on");
		stuEventHandler.bAlarmOutEn = alarmOutImage.getTag().equals("on");
		stuEventHandler.bSnapshotEn = snapImage.getTag().equals("on");
		// Asynchronous; the outcome arrives in onSetResult.
		LocalAlarmManager.getInstance().setLocalAlarm(device, alarmChannel,
				alarmConfig);
	}

    /**
     * 读取并保存，启动这个activity需要的数据
     */
    private void readIntentExtras() {
		// Must run before initData, which needs the device, counts and config read here.
		AppUtils.initStorage(this);
		dbHelper = new DBHelper();

		// 以下是从上一个Activity中传过来的参数
		flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
		// Defaults to -1 when absent; if no device is found for it, initData shows a timeout toast
		// and skips its setup.
		deviceId = getIntent().getIntExtra("deviceId", -1);
		dvrType = getIntent().getIntExtra("dvrType", 0);
		alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
		alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
		alarmBoxInList = getIntent().getIntegerArrayListExtra("alarmboxin");
		alarmBoxOutList = getIntent().getIntegerArrayListExtra("alarmboxout");
		// The key string must match the one the launching screen used.
		alarmConfig = (CFG_LOCAL_EXT_ALARME_INFO) getIntent()
				.getSerializableExtra("alamrNetInfo");
		// May be -1; refreshChannel maps that to 0.
		alarmChannel = getIntent().getIntExtra("chooseChannel", 0);

		device = DeviceManager.instance().getDeviceByID(deviceId);

		showAnimation = AnimationUtils.loadAnimation(this,
				com.mm.android.FrontlineWatcher.R.anim.push_top_in2);
		hideAnimation = AnimationUtils.loadAnimation(this,
				com.mm.android.FrontlineWatcher.R.anim.push_top_out2);

		// The panel is set to GONE only when the slide-out ends, so it stays visible while
		// animating.
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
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

    /**
     * 把注册的断开连接的广播反注册取消掉
     */
    private void unregisterDisconnectReceiver() {
		// Clearing the field lets both goBack and onDestroy call this without a second unregister.
		if (disconnectReceiver != null) {
			unregisterReceiver(disconnectReceiver);
			disconnectReceiver = null;
		}
	}

    private void initData() {
		if (device == null) {
			showToast(R.string.common_msg_connect_timeout);
			return;
		}
		// E.g. alarmInCount 1 gives false, and the 101 message then hides the channel rows.
		if (this.alarmInCount.intValue() > 1) {
			hasMultipleAlarmIn = true;
		} else {
			hasMultipleAlarmIn = false;
		}
		// Posted rather than called because initViews has not yet bound the rows.
		handler.sendEmptyMessage(101);

		// Holds 1-based output numbers, e.g. a count of 3 gives {1, 2, 3}, which become the
		// suffixes 01, 02 and 03.
		Integer alarmOutMask = alarmOutCount;
		int numberOfAlarmOuts = alarmOutMask.intValue();
		int[] alarmOuts = new int[numberOfAlarmOuts];
		for (int i = 0; i < alarmOutMask; i++) {
			alarmOuts[i] = i + 1;
		}

		buildAlarmInNames(this.alarmInCount.intValue());
		buildAlarmTypeNames(this.alarmInCount.intValue());
		buildAlarmOutNames(alarmOuts);

		channelNames = ChannelManager.instance()
				.getNormalChannelNamesByDid(deviceId)
				.toArray(new String[]{});
		// Passing true draws from the intent's config instead of fetching from the device.
		refreshChannel(alarmChannel, 0, true);
	}

    /**
     * Reached from goBack and again from onDestroy.
     */
    private void cleanUp() {
		dbHelper.close();
		noOp();
		unregisterDisconnectReceiver();
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled sub-screen leaves the config untouched. A delay result with no data writes 0.
		if (resultCode == RESULT_OK) {
			// Each delay row shows the number followed by this unit string, e.g. 30 becomes "30"
			// plus the unit.
			String delay = getString(R.string.remote_second);
			int value = 0;
			if (data != null)
				value = data.getIntExtra("delay", 0);
			CFG_ALARM_MSG_HANDLE stuEventHandler = alarmConfig.stuEventHandler;

			switch (requestCode) {
			case 102: // 设置布防时间
				if (data != null) {
					ArrayList<String> values = data.getStringArrayListExtra("time");
					applyTimeSections(values);
				}
				break;
			case 103: // 防抖时间
				dejitterText.setText(value + delay);
				stuEventHandler.nEventLatch = value;
				break;
			case 104: // 闪光灯延时
				flashlightDelayText.setText(value + delay);
				stuEventHandler.nFlashLatch = value;
				break;
			case 105: // 录像延时
				recordDelayText.setText(value + delay);
				stuEventHandler.nRecordLatch = value;
				break;
			case 106: // 报警输出延时
				alarmOutDelayText.setText(value + delay);
				stuEventHandler.nAlarmOutLatch = value;
				break;
			case 108: // 通道选择
				if (data != null) {
					// Switching channel fetches that channel's config; on success onFetchResult
					// replaces alarmConfig, so unsaved edits to the previous channel are dropped.
					alarmChannel = data.getIntExtra("channelNum", 0);
					refreshChannel(alarmChannel, alarmInIndex, false);
				}
				break;
			case 109: // 录像通道选择
				if (data != null) {
					int[] choosed = data.getIntArrayExtra("usefulChannel");
					// The old mask is passed in with the picks; abRecordMask is only set when
					// something was chosen, and an empty choice leaves it unchanged.
					stuEventHandler.dwRecordMask = StringUtility.intArrayToMask(
							choosed, stuEventHandler.dwRecordMask);
					if (choosed.length > 0) {
						stuEventHandler.abRecordMask = true;
					}
					showRecordChannels(choosed);
				}
				break;
			case 110: // 报警输入通道选择
				if (data != null) {
					int channel = data.getIntExtra("channelNum", 0);
					// The returned index addresses alarmInNames directly, so it must be below
					// alarmInCount.
					alarmInText.setText(alarmInNames[channel]);
					alarmInIndex = channel;
					// Redraws from the cached config with no device fetch, unlike a change of
					// alarm channel.
					refreshViews(alarmChannel, alarmInIndex);
				}
				break;
			case 111: // 报警输出通道选择
				if (data != null) {
					int[] choosed = data.getIntArrayExtra("usefulChannel");
					// Same mask update as for recording, here for alarm outputs and
					// abAlarmOutMask.
					stuEventHandler.dwExAlarmOutMask = StringUtility
							.intArrayToMask(choosed, stuEventHandler.dwExAlarmOutMask);
					if (choosed.length > 0) {
						stuEventHandler.abAlarmOutMask = true;
					}
					showAlarmOutChannels(choosed);
				}
				break;
			case 112: // 抓图通道选择
				if (data != null) {
					int[] choosed = data.getIntArrayExtra("usefulChannel");
					// Same mask update again, for snapshot channels and abSnapshot.
					stuEventHandler.dwSnapshot = StringUtility.intArrayToMask(
							choosed, stuEventHandler.dwSnapshot);
					if (choosed.length > 0) {
						stuEventHandler.abSnapshot = true;
					}
					showSnapChannels(choosed);
				}
				break;
			}
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: extras first, then the layout, then initData before initViews because
        // initViews reads channelNames.
        readIntentExtras();

        setContentView(com.mm.android.FrontlineWatcher.R.layout.alarm_box_in_config);
        initData();
        initViews();

        // 只注册断开连接的广播，断开连接时finish掉当前的Activity
        IntentFilter intent = new IntentFilter();
        intent.addAction("disconnect");
        disconnectReceiver = new DisconnectReceiver();
        // Stays registered until it removes itself on disconnect or cleanUp removes it.
        registerReceiver(disconnectReceiver, intent);
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before the superclass tears down the activity.
        cleanUp();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back goes through goBack so cleanup runs before finish; returning true consumes
                // the key.
                goBack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        synchronized (stateLock) {
            // In this state the receiver defers the dialog instead of showing it.
            activityState = ActivityState.Pause;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        synchronized (stateLock) {
            activityState = ActivityState.Resume;
            // A disconnect that arrived while paused is shown now.
            if (disconnected) {
                showDisconnectDialog(R.string.dev_state_disconnected, true);
            }
        }
        // Registered on each resume so save and fetch callbacks reach this instance.
        LocalAlarmManager.getInstance().setListener(this);
        super.onResume();
    }


	@Override
	public void onSetResult(int resultCode) {
		hindProgressDialog();
		// 0 means the save succeeded; any other code shows the failure toast.
		if (resultCode == 0) {
			showToast(R.string.common_msg_save_cfg_success);
		} else {
			showToast(R.string.common_msg_save_cfg_failed);
		}
	}

    /**
     * Builds one label per alarm-box input, e.g. 2 inputs give the label text plus " 01" and "
     * 02".
     */
    private void buildAlarmTypeNames(int numberOfAlarmBoxIns) {
        String txtAlarmBoxAlarmIn = getString(R.string.remote_type_alarmbox_alarm_in);
        alarmTypeNames = new String[numberOfAlarmBoxIns];

        for (int i = 0; i < numberOfAlarmBoxIns; i++) {
            String alarmTypeName = txtAlarmBoxAlarmIn
                    + String.format(Locale.US, " %02d", i + 1);
            alarmTypeNames[i] = alarmTypeName;
        }
    }

    /**
     * Same labelling for alarm inputs; refreshViews builds an identical label inline from alarmIn
     * + 1.
     */
    private void buildAlarmInNames(int numberOfAlarmIns) {
        String txtAlarmIn = getString(R.string.remote_alarm_in);
        alarmInNames = new String[numberOfAlarmIns];

        for (int i = 0; i < numberOfAlarmIns; i++) {
            String alarmInName = txtAlarmIn
                    + String.format(Locale.US, " %02d", i + 1);
            alarmInNames[i] = alarmInName;
        }
    }

    /**
     * An empty array leaves alarmOutNames as it was, null on first use, which showAlarmOutChannels
     * checks.
     */
    private void buildAlarmOutNames(int[] alarmOutChannels) {
        int numOfAlarmOutChannels = alarmOutChannels.length;
        if (numOfAlarmOutChannels > 0) {
            String txtAlarmOut = getString(R.string.fun_alarm_out);
            alarmOutNames = new String[numOfAlarmOutChannels];
            for (int i = 0; i < numOfAlarmOutChannels; i++) {
                String alarmOutName = txtAlarmOut
                        + String.format(Locale.US, " %02d", alarmOutChannels[i]);
                alarmOutNames[i] = alarmOutName;
            }
        }
    }

    /**
     * Without alarmOutNames, labels come from index + 1, e.g. {0, 2} gives the label text plus "
     * 01 " and " 03 ", and an empty pick keeps the old text. With names, each index selects an
     * entry and indexes past the array are skipped.
     */
    private void showAlarmOutChannels(int[] choosed) {
        if (alarmOutNames == null) {
            if (choosed.length == 0) {
                return;
            }
            String txtAlarmOut = getString(R.string.fun_alarm_out);
            StringBuffer sbNames = new StringBuffer();
            for (int i = 0; i < choosed.length; i++) {
                sbNames.append(txtAlarmOut
                        + String.format(Locale.US, " %02d ", choosed[i] + 1));
            }
            alarmOutChannelText.setText(sbNames.toString());
            return;
        }

        if (alarmOutNames == null) {
            return;
        }

        StringBuffer sbChannels = new StringBuffer();
        for (int i = 0; i < choosed.length; i++) {
            if (choosed[i] < alarmOutNames.length) {
                sbChannels.append(alarmOutNames[choosed[i]] + " ");
            }
        }
        alarmOutChannelText.setText(sbChannels.toString());
    }

    /**
     * Indexes from the chooser or from the mask select entries of channelNames; indexes past the
     * array are skipped, and the text ends with a space.
     */
    private void showRecordChannels(int[] choosed) {
        StringBuffer sbChannels = new StringBuffer();
        for (int i = 0; i < choosed.length; i++) {
            if (choosed[i] < channelNames.length) {
                sbChannels.append(channelNames[choosed[i]] + " ");
            }
        }
        recordChannelText.setText(sbChannels.toString());
    }

    /**
     * Same as showRecordChannels, for the snapshot row.
     */
    private void showSnapChannels(int[] choosed) {
        StringBuffer sbChannels = new StringBuffer();
        for (int i = 0; i < choosed.length; i++) {
            if (choosed[i] < channelNames.length) {
                sbChannels.append(channelNames[choosed[i]] + " ");
            }
        }
        snapChannelText.setText(sbChannels.toString());
    }

    /**
     * Requests 108 and 110 send the one current index with "type" 100; the mask-based requests
     * preselect from getUseFulChns. The request code comes back unchanged to onActivityResult.
     */
    private void openChannelChooser(int requestCode) {
        Intent intent = new Intent();
        int[] choosed = null;
        String[] choosedChannelNames = null;
        CFG_ALARM_MSG_HANDLE stuEventHandler = alarmConfig.stuEventHandler;
        switch (requestCode) {
            case 108: {// 报警通道
                intent.putExtra("type", 100);
                intent.putExtra("showlist", alarmBoxInList);
                int[] alarmInChannel = new int[1];
                alarmInChannel[0] = alarmChannel;
                choosed = alarmInChannel;
                choosedChannelNames = alarmTypeNames;
            }
            break;
            case 109: // 需要录像的通道
                int recordMask = stuEventHandler.dwRecordMask;
                choosed = StringUtility.getUseFulChns(recordMask);
                choosedChannelNames = channelNames;
                break;
            case 110: {// 报警输入通道
                intent.putExtra("type", 100);
                int[] alarmInChannel = new int[1];
                alarmInChannel[0] = alarmInIndex;
                choosed = alarmInChannel;
                choosedChannelNames = alarmInNames;
            }
            break;
            case 111: // 报警输出通道
                intent.putExtra("showlist", alarmBoxOutList);
                int alarmOutMask = stuEventHandler.dwExAlarmOutMask;
                choosed = StringUtility.getUseFulChns(alarmOutMask);
                choosedChannelNames = alarmOutNames;
                break;
            case 112: {// 抓图的通道
                int snapshotMask = stuEventHandler.dwSnapshot;
                choosed = StringUtility.getUseFulChns(snapshotMask);
                choosedChannelNames = channelNames;
            }
            break;
            default:
                break;
        }
        intent.putExtra("usefulChannel", choosed);
        intent.putExtra("channelNames", choosedChannelNames);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    private void showDisconnectDialog(int msg, final boolean isClosed) {
        // runOnUiThread lets the receiver and onResume call this; ErrorDialogTask itself checks
        // whether the screen is finishing.
        runOnUiThread(new ErrorDialogTask(this, msg, isClosed));
    }

	/**
	 * Redraws every row from alarmConfig; alarmBoxNum must be a valid index into alarmTypeNames,
	 * while alarmIn is only formatted as a 1-based label.
	 */
	private void refreshViews(int alarmBoxNum, int alarmIn) {
		String delay;
		CFG_ALARM_MSG_HANDLE stuEventHandler = alarmConfig.stuEventHandler;
		alarmChannelText.setText(alarmTypeNames[alarmBoxNum]);
		setSwitchState(startupImage, alarmConfig.bEnable);
		alarmInText.setText(getString(R.string.remote_alarm_in)
				+ String.format(Locale.US, " %02d", alarmIn + 1));
		delay = getString(R.string.remote_second);
		// The detect-period row shows no summary text.
		detectText.setText("");
		dejitterText.setText(String.valueOf(stuEventHandler.nEventLatch)
				+ delay);
		// flashLightEnabled is never set back to true after the intent is read, so once the flash
		// rows are hidden they stay hidden.
		if (flashLightEnabled) {
			setSwitchState(flashlightImage, stuEventHandler.bFlashEnable);
			flashlightDelayText.setText(stuEventHandler.nFlashLatch + delay);
		} else {
			flashlightLayout.setVisibility(View.GONE);
			flashlightDelayLayout.setVisibility(View.GONE);
		}
		setSwitchState(recordImage, stuEventHandler.bRecordEnable);
		recordDelayText.setText(stuEventHandler.nRecordLatch + delay);

		int recordMask = stuEventHandler.dwRecordMask;
		int[] chns = StringUtility.getUseFulChns(recordMask);
		showRecordChannels(chns);

		setSwitchState(alarmOutImage, stuEventHandler.bAlarmOutEn);
		alarmOutDelayText.setText(stuEventHandler.nAlarmOutLatch + delay);

		int exAlarmOutMask = stuEventHandler.dwExAlarmOutMask;
		chns = StringUtility.getUseFulChns(exAlarmOutMask);
		showAlarmOutChannels(chns);

		int snapshotMask = stuEventHandler.dwSnapshot;
		chns = StringUtility.getUseFulChns(snapshotMask);
		showSnapChannels(chns);
		setSwitchState(snapImage, stuEventHandler.bSnapshotEn);
	}

	/**
	 * Package-private so DialogConfirmListener can close the screen with cleanup.
	 */
	final void goBack() {
		cleanUp();
		finish();
	}

	/**
	 * The tag is what toggleSwitch and saveConfig read; the selected state is kept in step with
	 * it.
	 */
	private void setSwitchState(ImageView view, boolean enabled) {
		if (enabled) {
			view.setTag("on");
			view.setSelected(true);
		} else {
			view.setTag("off");
			view.setSelected(false);
		}
	}

    /**
     * 把时间段字串解析后，将其重新应用给alarmConfig.stuEventHandler.stuTimeSection
     * @param sections 时间段
     */
    private void applyTimeSections(ArrayList<String> sections) {
		// Expects at least 42 entries ordered as openDetectSettings built them, at index i * 6 +
		// j, e.g. day 2 slot 3 is entry 15; fewer entries throw IndexOutOfBoundsException.
		CFG_TIME_SECTION[][] stuTimeSection = alarmConfig.stuEventHandler.stuTimeSection.stuTimeSection;
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6; j++) {
				String section = sections.get(i * 6 + j);
				parseTimeSection(section, stuTimeSection[i][j]);
			}
		}
	}

    /**
     * 把"0000 00:00:00-00:00:00"这样的字串解析到CFG_TIME_SECTION
     */
    private void parseTimeSection(String text, CFG_TIME_SECTION timeSection) {
        // E.g. "1 08:00:00-17:30:00" gives mask 1, begin 8:0:0 and end 17:30:0. Text of any other
        // shape throws from parseInt or array indexing.
        String[] tokens = text.split(" ");
        timeSection.dwRecordMask = Integer.parseInt(tokens[0]);
        String[] timeTokens = tokens[1].split("-");
		String[] beginTimeTokens = timeTokens[0].split(":");
		String[] endTimeTokens = timeTokens[1].split(":");
		timeSection.nBeginHour = Integer.parseInt(beginTimeTokens[0]);
		timeSection.nBeginMin = Integer.parseInt(beginTimeTokens[1]);
		timeSection.nBeginSec = Integer.parseInt(beginTimeTokens[2]);
		timeSection.nEndHour = Integer.parseInt(endTimeTokens[0]);
		timeSection.nEndMin = Integer.parseInt(endTimeTokens[1]);
		timeSection.nEndSec = Integer.parseInt(endTimeTokens[2]);
	}

    /**
     * Only the exact tag "off" switches on; any other tag switches off.
     */
    private void toggleSwitch(ImageView btn) {
		if (btn.getTag().equals("off")) {
			btn.setTag("on");
			btn.setSelected(true);
		} else {
			btn.setTag("off");
			btn.setSelected(false);
		}
	}

    /**
     * min and max bound the editor; the chosen value comes back as the "delay" extra under request
     * code cmd.
     */
    private void openDelaySetting(int cmd, int value, int min, int max, String configTitle) {
		Intent intent = new Intent();
		intent.setClass(this, DelaySettingActivity.class);
		intent.putExtra("delay", value);
		intent.putExtra("min", min);
		intent.putExtra("max", max);
		intent.putExtra("configTitle", configTitle);
		goToActivityForResult(intent, cmd);
	}

    /**
     * 打开或关闭显示详细操作的面板
     */
    private void toggleDetailPanel() {
		if (detailImage.getTag().equals("off")) {
			detailImage.setTag("on");
			detailImage.setSelected(true);
			// Made visible before the show animation so it has something to draw.
			detailParent.setVisibility(View.VISIBLE);
			detailParent.startAnimation(showAnimation);
		} else {
			detailImage.setTag("off");
			detailImage.setSelected(false);
			// Visibility is cleared later by the hideAnimation listener when the slide-out ends.
			detailParent.startAnimation(hideAnimation);
		}
	}

    /**
     * With loadFromDb false the config is fetched asynchronously and onFetchResult finishes the
     * job. With true the current config is drawn through a posted message.
     */
    private void refreshChannel(int channel, int alarmIn, boolean loadFromDb) {
		if (!loadFromDb) {
			showProgressDialog(R.string.common_msg_wait, false);
			LocalAlarmManager.getInstance().fetchLocalAlarm(this.device, channel);
			return;
		}

		boolean abFlashEn = this.alarmConfig.stuEventHandler.abFlashEn;
		// A device config without flash support hides the flash rows for the rest of this screen.
		if (!abFlashEn)
			flashLightEnabled = false;

		Message msg = new Message();
		// A channel of -1 becomes 0 both in the message and in alarmChannel.
		if (channel == -1) {
			channel = 0;
			alarmChannel = 0;
		}
		msg.what = 100;
		msg.arg1 = channel;
		msg.arg2 = alarmIn;
		handler.sendMessage(msg);
	}

	@Override
	public void onFetchResult(int resultCode, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO info) {
		// On failure the previous config and views stay as they were.
		hindProgressDialog();
		if (resultCode == 0) {
			alarmConfig = info;
			boolean abFlashEn = alarmConfig.stuEventHandler.abFlashEn;
			if (!abFlashEn)
				flashLightEnabled = false;
			Message msg = new Message();
			// Same -1 to 0 rule as refreshChannel; the refresh uses the current alarm-in index.
			if (alarmChannel == -1) {
				alarmChannel = 0;
			}
			msg.what = 100;
			msg.arg1 = alarmChannel;
			msg.arg2 = alarmInIndex;
			handler.sendMessage(msg);
		} else {
			showToast(R.string.common_msg_get_cfg_failed);
		}
	}

    private void noOp() {}
}
