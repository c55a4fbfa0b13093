/*
 * Shows a device's alarm outputs as one flat list and sends the user's changes to the device. The
 * list has up to three sections, each with a header row: local outputs, alarm box outputs and horn
 * outputs. Local outputs appear as on/off switches when alarmType is "alarmstate", or as
 * auto/manual/off buttons when it is "alarmmode". loadIntentData builds channelList and the
 * parallel control arrays from the intent, and the inner adapter draws rows straight from
 * channelList. Row taps go to AlarmOutputManager, AlarmOutputTask or EventLog, and the callbacks
 * either apply the confirmed values or restore the previous ones.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.provider3.ProviderHub;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.alarm.output.AlarmOutputManager;
import app.alarm.output.AlarmOutputTask;
import lib.shared.device.remote.horn.EventLog;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.mobilecommon.base.BaseListActivity;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.utils.CloneUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the listener for three kinds of device request. Only the "set" callbacks and
 * onAlarmBoxOutputsQueried do any work; the other query callbacks are empty.
 */
public class AlarmOutActivity extends BaseListActivity implements
		AlarmOutputManager.AlarmOutputListener, AlarmOutputTask.ResultCallback,
		EventLog.ResultListener {


	/**
	 * Read from the "deviceId" extra, with -1 when it is absent. It keys the AlarmChannelManager
	 * storage and is passed on to the channel settings screen.
	 */
	private int deviceId;
	/**
	 * Confirmed on/off state of each local output in "alarmstate" mode. Entry i matches the i-th
	 * local channel row, whatever header comes before it.
	 */
	private ALARM_CONTROL[] alarmControls;
	/**
	 * Working array that is sent to the device. At start both arrays hold the same objects, but
	 * each edit path first clones every entry of alarmControls into it, so an edit does not touch
	 * the confirmed values.
	 */
	private ALARM_CONTROL[] alarmControlsBackup;
	/**
	 * Confirmed trigger mode of each local output in "alarmmode" mode, indexed like alarmControls.
	 */
	private TRIGGER_MODE_CONTROL[] triggerModeControls;
	/**
	 * Working copy of triggerModeControls, filled by cloning before each edit and sent whole to
	 * the device.
	 */
	private TRIGGER_MODE_CONTROL[] triggerModeControlsBackup;
	/**
	 * Local channels taken from the "alarmout_channel" extra. Whether it is empty decides if a
	 * local header row exists, and that changes every position-to-index mapping below.
	 */
	private List<AlarmChannel> alarmOutChannels;
	/**
	 * Rows the adapter draws, in section order. Header rows have num -1 and no mode. Box rows are
	 * tagged "alarmboxmode" and horn rows "alarmlightmode"; click handlers use these tags to route
	 * each row.
	 */
	private List<AlarmChannel> channelList = new ArrayList();
	private ArrayList<AlarmboxAlarmOutInfo> alarmBoxOutputs;
	/**
	 * Index into alarmBoxOutputs of the box output last changed. onResult and addAlarmBoxChannels
	 * rely on it.
	 */
	private int selectedAlarmBoxIndex;
	private int selectedOutputMode;
	/**
	 * Mode the selected box output had before the last change, kept so onResult can roll it back.
	 */
	private int previousOutputMode;
	private ArrayList<AlarmHornInfo> alarmHorns;
	/**
	 * Value of the "alarmstate" extra. It is expected to be "alarmstate" or "alarmmode" and picks
	 * the switch or trigger-mode layout for local rows.
	 */
	private String alarmType;
	/**
	 * The box section is loaded only when this equals "alarmboxmode".
	 */
	private String alarmStateAnd;
	/**
	 * The horn section is loaded only when this equals "alarmlightmode".
	 */
	private String alarmStateLight;
	private Device device;
	private AlarmOutAdapter adapter;
	/**
	 * Set when the channel settings screen is started, so repeated taps do not start it twice. It
	 * is cleared in onActivityResult.
	 */
	private boolean isLaunchingSettings = false;

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Cleared on every result, not only on success, so the settings screen can be opened again
		// after a cancel.
		this.isLaunchingSettings = false;

		// 102 is the request code used by openChannelSettings. The
		// current arrays are re-applied so the list is rebuilt from AlarmChannelManager after the
		// settings screen returns.
		if ((reqCode == 102) && (resultCode == RESULT_OK)) {
			// Picks which confirmed array to re-apply based on the layout in use.
			if ("alarmstate".equals(this.alarmType))
				applyAlarmControls(this.alarmControls);
			else
				applyTriggerModes(this.triggerModeControls);
		}
		super.onActivityResult(reqCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so the provider's setup runs before the base activity's
		// own creation.
		ProviderHub.getMainProvider().beforeActivityCreate();
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.device_module_alarmout_listtree);

		// channelList is filled before initViews attaches the adapter, so the first layout shows
		// every section.
		loadIntentData();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is set here and cleared in onPause, so the manager refers to this activity
		// only while it is resumed.
		AlarmOutputManager.getInstance().setListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AlarmOutputManager.getInstance().setListener(null);
	}

	/**
	 * Writes the selected mode back into the selected box output, then appends a row for each box
	 * output to channelList and redraws. It does not clear channelList or add a header first.
	 */
	private void addAlarmBoxChannels() {
		this.alarmBoxOutputs.get(this.selectedAlarmBoxIndex)
				.getExalarmoutput_info().nOutputMode = this.selectedOutputMode;
		Iterator iterator = this.alarmBoxOutputs.iterator();
		while (iterator.hasNext()) {
			AlarmboxAlarmOutInfo alarmBoxOutput = (AlarmboxAlarmOutInfo) iterator
					.next();
			AlarmChannel channel = new AlarmChannel();
			// The label number is one-based, so box output num 0 is shown as the remote_alarm_out
			// text followed by 1.
			channel.setName(getString(StringRes.remote_alarm_out)
					+ (alarmBoxOutput.getNum() + 1));
			channel.setState(alarmBoxOutput.getExalarmoutput_info().nOutputMode);
			channel.setNum(alarmBoxOutput.getNum());
			channel.setMode("alarmboxmode");
			this.channelList.add(channel);
		}
		this.adapter.notifyDataSetChanged();
	}

	private void initViews() {
		ImageView backView = (ImageView) findViewById(IdRes.title_left_image);
		backView.setBackgroundResource(DrawableRes.title_btn_back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlarmOutActivity.this.finish();
			}
		});
		((TextView) findViewById(IdRes.title_center)).setText(StringRes.fun_alarm_out);

		// The list argument is not stored; the adapter reads the activity's channelList on each
		// call.
		this.adapter = new AlarmOutAdapter(this,
				LayoutRes.device_moudle_alarm_activity_item, this.channelList);
		setListAdapter(this.adapter);
	}

	/**
	 * Builds channelList in a fixed order: local header and local rows, box header and box rows,
	 * then horn header and horn rows. It also fills the control arrays for the current layout.
	 * Every position-to-index mapping later depends on this order.
	 */
	private void loadIntentData() {
		this.deviceId = getIntent().getIntExtra("deviceId", -1);
		this.device = ((Device) getIntent().getSerializableExtra("device"));

		this.alarmType = getIntent().getStringExtra("alarmstate");
		this.alarmStateAnd = getIntent().getStringExtra("alarmstate_and");
		this.alarmStateLight = getIntent().getStringExtra("alarmstate_light");

		this.alarmOutChannels = (List) getIntent().getExtras().getSerializable("alarmout_channel");
		// This test, meaning local channels exist and the type is one of the two layouts, recurs
		// in each method that maps positions. It decides whether one header row comes before the
		// local rows.
		if ((this.alarmOutChannels != null) && (this.alarmOutChannels.size() > 0)
				&& (("alarmstate".equals(this.alarmType)) || ("alarmmode".equals(this.alarmType)))) {
			AlarmChannel channel = new AlarmChannel();
			channel.setName(getString(StringRes.remote_type_alarm_local));
			channel.setNum(-1);
			this.channelList.add(channel);
		}

		// Inside this branch the type test is already true, so only the emptiness of
		// alarmOutChannels chooses the inner branch.
		if ("alarmstate".equals(this.alarmType)) {
			this.channelList.addAll(this.alarmOutChannels);
			int i;
			if ((this.alarmOutChannels != null) && (this.alarmOutChannels.size() > 0)
					&& (("alarmstate".equals(this.alarmType)) || ("alarmmode".equals(this.alarmType)))) {
				// With a header at row 0, the array is one shorter than the list. For example,
				// three local channels give channelList [header, c0, c1, c2], arrays of length 3,
				// and alarmControls[0] taken from channelList[1].
				this.alarmControls = new ALARM_CONTROL[this.channelList.size() - 1];
				this.alarmControlsBackup = new ALARM_CONTROL[this.channelList.size() - 1];
				for (i = 0; i < this.channelList.size() - 1; i++) {
					ALARM_CONTROL alarmControl = new ALARM_CONTROL();
					alarmControl.index = (short) this.channelList.get(i + 1).getNum();
					alarmControl.state = (short) this.channelList.get(i + 1).getState();
					this.alarmControls[i] = alarmControl;
					// The same ALARM_CONTROL object goes into both arrays; toggleAlarmControl
					// clones before editing the backup.
					this.alarmControlsBackup[i] = alarmControl;
				}
			}
			else {
				// Without a header, the arrays mirror channelList one-to-one.
				this.alarmControls = new ALARM_CONTROL[this.channelList.size()];
				this.alarmControlsBackup = new ALARM_CONTROL[this.channelList.size()];
				for (i = 0; i < this.channelList.size(); i++) {
					ALARM_CONTROL alarmControl = new ALARM_CONTROL();
					alarmControl.index = (short) this.channelList.get(i).getNum();
					alarmControl.state = (short) this.channelList.get(i).getState();
					this.alarmControls[i] = alarmControl;
					this.alarmControlsBackup[i] = alarmControl;
				}
			}
		}
		else if ("alarmmode".equals(this.alarmType)) {
			this.channelList.addAll(this.alarmOutChannels);
			int i;
			if ((this.alarmOutChannels != null) && (this.alarmOutChannels.size() > 0) && ((
					("alarmstate".equals(this.alarmType)) || ("alarmmode".equals(this.alarmType))))) {
				this.triggerModeControls = new TRIGGER_MODE_CONTROL[this.channelList.size() - 1];
				this.triggerModeControlsBackup = new TRIGGER_MODE_CONTROL[this.channelList.size() - 1];
				for (i = 0; i < this.channelList.size() - 1; i++) {
					TRIGGER_MODE_CONTROL triggerModeControl = new TRIGGER_MODE_CONTROL();
					triggerModeControl.index = (short) this.channelList.get(i + 1).getNum();
					triggerModeControl.mode = (short) this.channelList.get(i + 1).getState();
					this.triggerModeControls[i] = triggerModeControl;
					this.triggerModeControlsBackup[i] = triggerModeControl;
				}
			} else {
				this.triggerModeControls = new TRIGGER_MODE_CONTROL[this.channelList.size()];
				this.triggerModeControlsBackup = new TRIGGER_MODE_CONTROL[this.channelList.size()];
				for (i = 0; i < this.channelList.size(); i++) {
					TRIGGER_MODE_CONTROL triggerModeControl = new TRIGGER_MODE_CONTROL();
					triggerModeControl.index = (short) this.channelList.get(i).getNum();
					triggerModeControl.mode = (short) this.channelList.get(i).getState();
					this.triggerModeControls[i] = triggerModeControl;
					this.triggerModeControlsBackup[i] = triggerModeControl;
				}
			}
		}
		if ("alarmboxmode".equals(this.alarmStateAnd)) {
			this.alarmBoxOutputs = (ArrayList) getIntent().getExtras().getSerializable("alarmboxalarmout_channel");
			// The header row is added only for a non-empty list.
			if ((this.alarmBoxOutputs != null) && (this.alarmBoxOutputs.size() > 0)) {
				AlarmChannel alarmBoxOutput = new AlarmChannel();
				alarmBoxOutput.setName(getString(StringRes.fun_alarm_box));
				alarmBoxOutput.setNum(-1);
				this.channelList.add(alarmBoxOutput);
			}
			// Each box row takes its state from the box's nOutputMode and its num from the box
			// number.
			Iterator iterator = this.alarmBoxOutputs.iterator();
			while (iterator.hasNext()) {
				AlarmboxAlarmOutInfo alarmBoxOutput = (AlarmboxAlarmOutInfo) iterator.next();
				AlarmChannel channel = new AlarmChannel();
				channel.setName(getString(StringRes.remote_alarm_out)
						+ (alarmBoxOutput.getNum() + 1));
				channel.setState(alarmBoxOutput.getExalarmoutput_info().nOutputMode);
				channel.setNum(alarmBoxOutput.getNum());
				channel.setMode("alarmboxmode");
				this.channelList.add(channel);
			}
		}

		if ("alarmlightmode".equals(this.alarmStateLight)) {
			// Horn rows take the horn's own name, its state and its channel number as num.
			this.alarmHorns = ((ArrayList) getIntent().getExtras().getSerializable("alarmlightout_channel"));
			if ((this.alarmHorns != null) && (this.alarmHorns.size() > 0)) {
				AlarmChannel alarmHornInfo = new AlarmChannel();
				alarmHornInfo.setName(getString(StringRes.alarm_out_horn));
				alarmHornInfo.setNum(-1);
				this.channelList.add(alarmHornInfo);
			}
			Iterator iterator = this.alarmHorns.iterator();
			while (iterator.hasNext()) {
				AlarmHornInfo alarmHornInfo = (AlarmHornInfo) iterator.next();
				AlarmChannel channel = new AlarmChannel();
				channel.setName(alarmHornInfo.getName());
				channel.setState(alarmHornInfo.getState());
				channel.setNum(alarmHornInfo.getChannel());
				channel.setMode("alarmlightmode");
				this.channelList.add(channel);
			}
		}
	}

	/**
	 * Starts the provider's channel activity with type 2, the device id and the channel id, using
	 * request code 102, which onActivityResult checks. Further calls do nothing until that result
	 * arrives.
	 */
	private void openChannelSettings(int channelNum) {
		if (!this.isLaunchingSettings) {
			Intent intent = new Intent();

			Bundle bundle = new Bundle();
			bundle.putInt("type", 2);
			bundle.putInt("deviceId", deviceId);

			bundle.putInt("channel_id", channelNum);

			intent.putExtras(bundle);

			intent.setClass(getApplicationContext(), ProviderHub.getMainProvider().getChannelActivityClass());
			startActivityForResult(intent, 102);
			this.isLaunchingSettings = true;
		}
	}

	/**
	 * Maps a list position to an index in alarmBoxOutputs and updates that box output locally
	 * before sending it. For example, with two local channels, offset is 1 + 2 + 1 = 4, so
	 * position 4 gives index 0 and position 5 gives index 1. The result comes back through
	 * onResult.
	 */
	private void setAlarmBoxOutput(int position, int mode) {
		int offset = 0;

		// skip the local alarm rows and their header
		if ((this.alarmOutChannels != null) && (this.alarmOutChannels.size() > 0)
				&& ((
				("alarmstate".equals(this.alarmType)) || ("alarmmode".equals(this.alarmType))))) {
			offset++;
			offset += this.alarmOutChannels.size();
		}

		// skip the alarm box header
		if ((this.alarmBoxOutputs != null) && (this.alarmBoxOutputs.size() > 0)) {
			offset++;
		}

		// The index and mode are recorded before the null check, so they are set even when no
		// request is sent.
		this.selectedAlarmBoxIndex = (position - offset);
		this.selectedOutputMode = mode;
		if (this.alarmBoxOutputs == null) {
			return;
		}

		// The old mode is saved so onResult can restore it if the device rejects the change.
		this.previousOutputMode = this.alarmBoxOutputs.get(this.selectedAlarmBoxIndex)
				.getExalarmoutput_info().nOutputMode;
		this.alarmBoxOutputs.get(this.selectedAlarmBoxIndex)
				.getExalarmoutput_info().nOutputMode = mode;
		// Rows are matched by mode tag and box number, not by position, so the right row is
		// updated wherever the sections sit.
		for (int i = 0; i < this.channelList.size(); i++) {
			if (("alarmboxmode".equals(this.channelList.get(i).getMode()))
					&& (this.channelList.get(i).getNum() == this.alarmBoxOutputs.get(this.selectedAlarmBoxIndex).getNum())) {
				this.channelList.get(i).setState(mode);
			}
		}

		// The wait dialog stays up until onResult hides it.
		showProgressDialog(StringRes.common_msg_wait, false);
		new AlarmOutputTask(this.device,
				this.alarmBoxOutputs.get(this.selectedAlarmBoxIndex).getNum(),
				this.alarmBoxOutputs.get(this.selectedAlarmBoxIndex).getExalarmoutput_info(), this).execute(new String[0]);
	}

	/**
	 * Sends a new trigger mode for one local output. When a header exists, the position is reduced
	 * by one to get the array index; row 2 becomes triggerModeControlsBackup[1]. The whole backup
	 * array is sent, and onTriggerModesSet either applies it or resets the backup.
	 */
	private void setTriggerMode(int postion, int mode) {
		int position = postion;
		if ((this.alarmOutChannels != null) && (this.alarmOutChannels.size() > 0)
				&& ((
				("alarmstate".equals(this.alarmType)) || ("alarmmode".equals(this.alarmType)))))
			position--;
		int i;
		// The backup is refreshed from the confirmed modes first, so only the tapped output
		// differs from what the device last accepted.
		for (i = 0; i < this.triggerModeControlsBackup.length; i++) {
			this.triggerModeControlsBackup[i] = CloneUtils.clone(this.triggerModeControls[i]);
		}

		// Local rows use 2 for auto, 1 for manual and 0 for off, as the adapter's buttons pass
		// them.
		this.triggerModeControlsBackup[position].mode = ((short) mode);
		showProgressDialog(StringRes.common_msg_wait, false);
		AlarmOutputManager.getInstance().setTriggerModes(this.device,
				this.triggerModeControlsBackup);
	}

	/**
	 * Maps a position to a horn index. The offset skips the whole local section and the whole box
	 * section, headers included, and the extra minus one skips the horn header. For example, 2
	 * local and 3 box outputs give offset 3 + 4 = 7; the horn header is row 7, so row 8 gives horn
	 * 0.
	 */
	private void setAlarmLightOutput(int position, int mode) {
		int offset = 0;
		if ((this.alarmOutChannels != null) && (this.alarmOutChannels.size() > 0)
				&& ((
				("alarmstate".equals(this.alarmType)) || ("alarmmode".equals(this.alarmType)))))
			offset = offset + 1 + this.alarmOutChannels.size();
		if ((this.alarmBoxOutputs != null) && (this.alarmBoxOutputs.size() > 0))
			offset = offset + 1 + this.alarmBoxOutputs.size();
		AlarmHornInfo alarmhornInfo = this.alarmHorns.get(position - offset - 1);
		// Horns whose name contains "USB" are left alone: no row is updated and no request is
		// sent.
		if (!alarmhornInfo.getName().contains("USB"))
		{
			for (int i = 0; i < this.channelList.size(); i++) {
				if ("alarmlightmode".equals(this.channelList.get(i).getMode())
						&& (this.channelList.get(i).getNum() == this.alarmHorns.get(position - offset - 1).getChannel())) {
					this.channelList.get(i).setState(mode);
				}
			}

			showProgressDialog(StringRes.common_msg_wait, false);

			// The result comes back through onEventLogResult, which hides the wait dialog.
			new EventLog(this.device, alarmhornInfo.getChannel(), mode, this).execute(new String[0]);
		}
	}

	/**
	 * Flips one local output between on and off and sends the whole array. When a header exists,
	 * the position is reduced by one; a confirmed state of 1 becomes 0 in the backup and 0 becomes
	 * 1. A state other than 0 or 1 is sent unchanged.
	 */
	private void toggleAlarmControl(ImageView iconView, int position) {
		int pos = position;
		if ((this.alarmOutChannels != null) && (this.alarmOutChannels.size() > 0)
				&& ((
				("alarmstate".equals(this.alarmType)) || ("alarmmode".equals(this.alarmType)))))
			pos--;
		// The current state is read from the confirmed array, not from the backup, so a rejected
		// earlier toggle does not affect this one.
		short alarmState = this.alarmControls[pos].state;

		for (int i = 0; i < this.alarmControlsBackup.length; i++) {
			this.alarmControlsBackup[i] = CloneUtils.clone(this.alarmControls[i]);
		}

		switch (alarmState) {
			case 0:
				this.alarmControlsBackup[pos].state = 1;
				break;
			case 1:
				this.alarmControlsBackup[pos].state = 0;
		}

		showProgressDialog(StringRes.common_msg_wait, false);
		AlarmOutputManager.getInstance().setAlarmControls(this.device,
				this.alarmControlsBackup);
	}

	@Override
	public void onResult(int errorCode) {
		// Result of the box output task. The row state was already changed before sending; on
		// failure the previous mode is restored and the rows are redrawn from channelList.
		hindProgressDialog();
		if (errorCode != 0) {
			AlarmboxAlarmOutInfo box = this.alarmBoxOutputs.get(this.selectedAlarmBoxIndex);
			box.getExalarmoutput_info().nOutputMode = this.previousOutputMode;
			// selectedOutputMode is reset too, so a later addAlarmBoxChannels writes the restored
			// mode back rather than the rejected one.
			this.selectedOutputMode = this.previousOutputMode;
			for (AlarmChannel channel : this.channelList) {
				if ("alarmboxmode".equals(channel.getMode()) && (channel.getNum() == box.getNum()))
					channel.setState(this.previousOutputMode);
			}
			this.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * On failure, shows the provider's message for code 60005 and re-clones the confirmed modes
	 * into the backup, so the next edit starts from accepted values. On success, applies the
	 * returned modes.
	 */
	@Override
	public void onTriggerModesSet(int errorCode, TRIGGER_MODE_CONTROL[] modes) {
		hindProgressDialog();
		// The dialog is hidden first, so a closing screen is not left with it showing; nothing
		// else is done for that screen.
		if (isFinishing())
			return;

		if (errorCode != 0) {
			String errorMessage = ProviderHub.getMainProvider().getErrorMessage(this, 60005, "");
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
			for (int i = 0; i < this.triggerModeControls.length; i++) {
				this.triggerModeControlsBackup[i] = CloneUtils.clone(this.triggerModeControls[i]);
			}
		}
		else {
			applyTriggerModes(modes);
		}
	}

	/**
	 * Left empty: the initial values come from the intent, not from a query.
	 */
	@Override
	public void onAlarmControlsQueried(int errorCode, ALARM_CONTROL[] parameter) {
	}

	/**
	 * Mirrors onTriggerModesSet for the on/off switches: it restores the backup on failure or
	 * applies the returned controls on success.
	 */
	@Override
	public void onAlarmControlsSet(int errorCode, ALARM_CONTROL[] controls) {
		hindProgressDialog();
		if (isFinishing())
			return;

		if (errorCode != 0) {
			String errorMessage = ProviderHub.getMainProvider().getErrorMessage(this, 60005, "");
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
			for (int i = 0; i < this.alarmControls.length; i++) {
				this.alarmControlsBackup[i] = CloneUtils.clone(this.alarmControls[i]);
			}
		}
		else {
			applyAlarmControls(controls);
		}
	}

	/**
	 * Stores the confirmed controls through AlarmChannelManager, then rebuilds channelList from
	 * scratch: local header, this device's stored channels, then the box and horn sections. The final loop
	 * copies the backup that was sent back into alarmControls.
	 */
	private void applyAlarmControls(ALARM_CONTROL[] alarmControl) {
		List<AlarmChannel> alarmChannelList = new ArrayList();
		for (int i = 0; i < alarmControl.length; i++) {
			AlarmChannel channel = new AlarmChannel();
			channel.setNum(alarmControl[i].index);
			channel.setState(alarmControl[i].state);
			alarmChannelList.add(channel);
		}

		// The local rows below are read back from AlarmChannelManager, so they show what it holds
		// for this device after this update.
		AlarmChannelManager.instance().updateAlarmChannlsByDev(this.deviceId,
				alarmChannelList, getString(StringRes.remote_alarm_out));

		// From here alarmControls refers to the array passed in.
		this.alarmControls = alarmControl;
		this.channelList.clear();

		if ((this.alarmOutChannels != null) && (this.alarmOutChannels.size() > 0)
				&& (("alarmstate".equals(this.alarmType)) || ("alarmmode".equals(this.alarmType)))) {
			AlarmChannel channel = new AlarmChannel();
			channel.setName(getString(StringRes.remote_type_alarm_local));
			channel.setNum(-1);
			this.channelList.add(channel);
		}

		List<AlarmChannel> alarmChannelsByDev = AlarmChannelManager.instance().getAlarmChannelsByDev(this.deviceId);
		this.channelList.addAll(alarmChannelsByDev);

		if ((this.alarmBoxOutputs != null) && (this.alarmBoxOutputs.size() > 0)) {
			AlarmChannel channel = new AlarmChannel();
			channel.setName(getString(StringRes.fun_alarm_box));
			channel.setNum(-1);
			this.channelList.add(channel);

			AlarmChannel tempChannel = null;
			for (AlarmboxAlarmOutInfo box : this.alarmBoxOutputs) {
				tempChannel = new AlarmChannel();
				tempChannel.setName(getString(StringRes.remote_alarm_out) + (box.getNum() + 1));
				tempChannel.setState(box.getExalarmoutput_info().nOutputMode);
				tempChannel.setNum(box.getNum());
				tempChannel.setMode("alarmboxmode");
				this.channelList.add(tempChannel);
			}
		}

		if ((this.alarmHorns != null) && (this.alarmHorns.size() > 0)) {
			AlarmChannel channel = new AlarmChannel();
			channel.setName(getString(StringRes.alarm_out_horn));
			channel.setNum(-1);
			this.channelList.add(channel);

			for (AlarmHornInfo horn : this.alarmHorns) {
				AlarmChannel tempChannel = new AlarmChannel();
				tempChannel.setName(horn.getName());
				tempChannel.setState(horn.getState());
				tempChannel.setNum(horn.getChannel());
				tempChannel.setMode("alarmlightmode");
				this.channelList.add(tempChannel);
			}
		}

		this.adapter.notifyDataSetChanged();
		for (int i = 0; i < this.alarmControlsBackup.length; i++)
			this.alarmControls[i] = CloneUtils.clone(this.alarmControlsBackup[i]);
	}

	/**
	 * Does the same as applyAlarmControls for trigger modes: stores the confirmed modes, rebuilds
	 * channelList in section order with headers, redraws, then clones the backup into
	 * triggerModeControls entry by entry.
	 */
	private void applyTriggerModes(TRIGGER_MODE_CONTROL[] triggerMode)
	{
		List<AlarmChannel> alarmChannelList = new ArrayList();
		for (int i = 0; i < triggerMode.length; i++) {
			AlarmChannel channel = new AlarmChannel();
			channel.setNum(triggerMode[i].index);
			channel.setState(triggerMode[i].mode);
			alarmChannelList.add(channel);
		}

		// Trigger modes are stored through the same channel storage as on/off states, with the
		// mode in each channel's state.
		AlarmChannelManager.instance().updateAlarmChannlsByDev(this.deviceId, alarmChannelList, getString(StringRes.remote_alarm_out));

		this.triggerModeControls = triggerMode;
		this.channelList.clear();

		if ((this.alarmOutChannels != null) && (this.alarmOutChannels.size() > 0))
		{
			if (("alarmstate".equals(this.alarmType)) || ("alarmmode".equals(this.alarmType))) {
				AlarmChannel channel = new AlarmChannel();
				channel.setName(getString(StringRes.remote_type_alarm_local));
				channel.setNum(-1);
				this.channelList.add(channel);
			}
		}
		List<AlarmChannel> alarmChannelsByDev = AlarmChannelManager.instance().getAlarmChannelsByDev(this.deviceId);
		this.channelList.addAll(alarmChannelsByDev);

		if ((this.alarmBoxOutputs != null) && (this.alarmBoxOutputs.size() > 0))
		{
			AlarmChannel channel = new AlarmChannel();
			channel.setName(getString(StringRes.fun_alarm_box));
			channel.setNum(-1);
			this.channelList.add(channel);

			for (AlarmboxAlarmOutInfo box : this.alarmBoxOutputs) {
				AlarmChannel tempChannel = new AlarmChannel();
				tempChannel.setName(getString(StringRes.remote_alarm_out) + (box.getNum() + 1));
				tempChannel.setState(box.getExalarmoutput_info().nOutputMode);
				tempChannel.setNum(box.getNum());
				tempChannel.setMode("alarmboxmode");
				this.channelList.add(tempChannel);
			}
		}

		if ((this.alarmHorns != null) && (this.alarmHorns.size() > 0))
		{

			AlarmChannel channel = new AlarmChannel();
			channel.setName(getString(StringRes.alarm_out_horn));
			channel.setNum(-1);
			this.channelList.add(channel);

			for (AlarmHornInfo horn : this.alarmHorns) {
				AlarmChannel tempChannel = new AlarmChannel();
				tempChannel.setName(horn.getName());
				tempChannel.setState(horn.getState());
				tempChannel.setNum(horn.getChannel());
				tempChannel.setMode("alarmlightmode");
				this.channelList.add(tempChannel);
			}

		}

		this.adapter.notifyDataSetChanged();
		// Copies each entry of the sent backup into the confirmed array as a clone, so later edits
		// to the backup do not change it.
		for (int i = 0; i < this.triggerModeControlsBackup.length; i++)
			this.triggerModeControls[i] = CloneUtils.clone(this.triggerModeControlsBackup[i]);
	}

	/**
	 * The horn row's state was changed before sending. On a nonzero code the list is redrawn from
	 * channelList; channel and alarmState are not used.
	 */
	@Override
	public void onEventLogResult(int errorCode, int channel, int alarmState) {
		hindProgressDialog();
		if (errorCode != 0)
			this.adapter.notifyDataSetChanged();
	}

	/**
	 * On an error code, shows the provider's message for code 60005 and then rebuilds box rows
	 * from the box outputs held locally, through addAlarmBoxChannels.
	 */
	@Override
	public void onAlarmBoxOutputsQueried(int errorCode,
								  ArrayList<AlarmboxAlarmOutInfo> alarmoutExalarmoutDetail) {
		hindProgressDialog();
		if (errorCode != 0) {
			showToast(ProviderHub.getMainProvider().getErrorMessage(this, 60005, ""));
			addAlarmBoxChannels();
		}
	}

	@Override
	public void onAlarmHornsQueried(int errorCode, ArrayList<AlarmHornInfo> horns) {
	}

	@Override
	public void onTriggerModesQueried(int errorCode,
			TRIGGER_MODE_CONTROL[] triggerModes) {
	}

	/**
	 * Draws channelList from the enclosing activity. getItem returns null and getItemId returns 0,
	 * so rows are identified only by position in the click handlers.
	 */
	private class AlarmOutAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int resource;

		public AlarmOutAdapter(Context context, int resource, List<AlarmChannel> objects) {
			this.inflater = LayoutInflater.from(context);
			this.resource = resource;
		}

		@Override
		public int getCount() {
			return AlarmOutActivity.this.channelList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0L;
		}

		/**
		 * Uses the holder stored in the view's tag to avoid repeated findViewById calls. The
		 * listeners are bound again on each call because they capture this position, and a
		 * recycled view may now show a different row.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder2 viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder2();
				convertView = this.inflater.inflate(this.resource, null);
				viewHolder.nameText = ((TextView)convertView.findViewById(IdRes.device_alarm_name));
				viewHolder.autoTriggerView = ((TextView)convertView.findViewById(IdRes.device_alarm_trigger_auto));
				viewHolder.manualTriggerView = ((TextView)convertView.findViewById(IdRes.device_alarm_trigger_manual));
				viewHolder.offTriggerView = ((TextView)convertView.findViewById(IdRes.device_alarm_trigger_off));
				viewHolder.iconView = ((ImageView)convertView.findViewById(IdRes.device_push_icon));
				viewHolder.modeLayout = convertView
						.findViewById(IdRes.alarm_out_trigger_mode_layout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder2) convertView.getTag();
			}

			viewHolder.nameText.setText(AlarmOutActivity.this.channelList.get(position).getName());
			viewHolder.nameText.setHint(String.valueOf(AlarmOutActivity.this.channelList.get(position).getNum()));

			// The switch icon is hidden by default; only the "alarmstate" layout shows it, and
			// never on header rows.
			viewHolder.iconView.setVisibility(View.INVISIBLE);

			if ("alarmstate".equals(AlarmOutActivity.this.alarmType)) {
				viewHolder.modeLayout.setVisibility(View.GONE);
				// State 1 draws the switch as on; any other value draws it as off.
				if (AlarmOutActivity.this.channelList.get(position).getState() == 1) {
					viewHolder.iconView.setTag("on");
					viewHolder.iconView.setImageResource(DrawableRes.common_body_switchon_n);
				} else {
					viewHolder.iconView.setTag("off");
					viewHolder.iconView.setImageResource(DrawableRes.common_body_switchoff_n);
				}
				viewHolder.iconView.setVisibility(View.VISIBLE);

				// header rows (num -1) have no switch
				if(AlarmOutActivity.this.channelList.get(position).getNum() == -1){
					viewHolder.iconView.setVisibility(View.GONE);
				}else{
					viewHolder.iconView.setVisibility(View.VISIBLE);
				}

				// Switch taps on box and horn rows are ignored; only local rows toggle.
				viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlarmChannel channel = AlarmOutActivity.this.channelList.get(position);
						if (!"alarmboxmode".equals(channel.getMode())
								&& !"alarmlightmode".equals(channel.getMode()))
							AlarmOutActivity.this.toggleAlarmControl((ImageView)v, position);
					}
				});
			}
			else if (AlarmOutActivity.this.channelList.get(position).getNum() == -1){
				viewHolder.modeLayout.setVisibility(View.GONE);
			} else {
				viewHolder.modeLayout.setVisibility(View.VISIBLE);
				viewHolder.autoTriggerView.setVisibility(View.VISIBLE);
				viewHolder.manualTriggerView.setVisibility(View.VISIBLE);
				viewHolder.offTriggerView.setVisibility(View.VISIBLE);
			}

			// Box and horn rows map 0 to auto, 1 to manual and 2 to off. Local rows below use the
			// reverse, 2 auto and 0 off, matching the values their buttons send. So a local row
			// with state 0 shows off selected, while a box row with state 0 shows auto.
			if ("alarmboxmode".equals(AlarmOutActivity.this.channelList.get(position).getMode())) {
				if (AlarmOutActivity.this.channelList.get(position).getState() == 0) {
					viewHolder.autoTriggerView.setSelected(true);
					viewHolder.manualTriggerView.setSelected(false);
					viewHolder.offTriggerView.setSelected(false);
				} else if (AlarmOutActivity.this.channelList.get(position).getState() == 1) {
					viewHolder.autoTriggerView.setSelected(false);
					viewHolder.manualTriggerView.setSelected(true);
					viewHolder.offTriggerView.setSelected(false);
				} else if (AlarmOutActivity.this.channelList.get(position).getState() == 2) {
					viewHolder.autoTriggerView.setSelected(false);
					viewHolder.manualTriggerView.setSelected(false);
					viewHolder.offTriggerView.setSelected(true);
				}
			} else if ("alarmlightmode".equals(AlarmOutActivity.this.channelList.get(position).getMode())) {
				if (AlarmOutActivity.this.channelList.get(position).getState() == 0) {
					viewHolder.autoTriggerView.setSelected(true);
					viewHolder.manualTriggerView.setSelected(false);
					viewHolder.offTriggerView.setSelected(false);
				} else if (AlarmOutActivity.this.channelList.get(position).getState() == 1) {
					viewHolder.autoTriggerView.setSelected(false);
					viewHolder.manualTriggerView.setSelected(true);
					viewHolder.offTriggerView.setSelected(false);
				} else if (AlarmOutActivity.this.channelList.get(position).getState() == 2) {
					viewHolder.autoTriggerView.setSelected(false);
					viewHolder.manualTriggerView.setSelected(false);
					viewHolder.offTriggerView.setSelected(true);
				}
			} else if (AlarmOutActivity.this.channelList.get(position).getState() == 2) {
				viewHolder.autoTriggerView.setSelected(true);
				viewHolder.manualTriggerView.setSelected(false);
				viewHolder.offTriggerView.setSelected(false);
			} else if (AlarmOutActivity.this.channelList.get(position).getState() == 1) {
				viewHolder.autoTriggerView.setSelected(false);
				viewHolder.manualTriggerView.setSelected(true);
				viewHolder.offTriggerView.setSelected(false);
			} else if (AlarmOutActivity.this.channelList.get(position).getState() == 0) {
				viewHolder.autoTriggerView.setSelected(false);
				viewHolder.manualTriggerView.setSelected(false);
				viewHolder.offTriggerView.setSelected(true);
			}
			// Only local, non-header rows open channel settings, with the position minus one as
			// channel id; with the local header at row 0, row 1 opens channel 0.
			viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((!"alarmboxmode".equals(AlarmOutActivity.this.channelList.get(position).getMode()))
							&& (!"alarmlightmode".equals(AlarmOutActivity.this.channelList.get(position).getMode())) &&
							// header rows (num -1) open nothing
							(( AlarmOutActivity.this.channelList.get(position)).getNum() != -1))
						AlarmOutActivity.this.openChannelSettings(position-1);
				}
			});
			// The selection is drawn at once, before the device answers. The row's mode tag then
			// picks the request: auto sends 0 for box and horn rows and 2 for local rows.
			viewHolder.autoTriggerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewHolder.autoTriggerView.setSelected(true);
					viewHolder.manualTriggerView.setSelected(false);
					viewHolder.offTriggerView.setSelected(false);
					if ("alarmboxmode".equals(AlarmOutActivity.this.channelList.get(position).getMode()))
						AlarmOutActivity.this.setAlarmBoxOutput(position, 0);
					else if ("alarmlightmode".equals(AlarmOutActivity.this.channelList.get(position).getMode()))
						AlarmOutActivity.this.setAlarmLightOutput(position, 0);
					else
						AlarmOutActivity.this.setTriggerMode(position, 2);
				}
			});
			// Manual sends 1 for all three kinds of row.
			viewHolder.manualTriggerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewHolder.autoTriggerView.setSelected(false);
					viewHolder.manualTriggerView.setSelected(true);
					viewHolder.offTriggerView.setSelected(false);
					if ("alarmboxmode".equals(AlarmOutActivity.this.channelList.get(position).getMode()))
						AlarmOutActivity.this.setAlarmBoxOutput(position, 1);
					else if ("alarmlightmode".equals(AlarmOutActivity.this.channelList.get(position).getMode()))
						AlarmOutActivity.this.setAlarmLightOutput(position, 1);
					else
						AlarmOutActivity.this.setTriggerMode(position, 1);
				}
			});
			// Off sends 2 for box and horn rows and 0 for local rows, the reverse of the auto
			// mapping.
			viewHolder.offTriggerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewHolder.autoTriggerView.setSelected(false);
					viewHolder.manualTriggerView.setSelected(false);
					viewHolder.offTriggerView.setSelected(true);
					if ("alarmboxmode".equals(AlarmOutActivity.this.channelList.get(position).getMode()))
						AlarmOutActivity.this.setAlarmBoxOutput(position, 2);
					else if ("alarmlightmode".equals(AlarmOutActivity.this.channelList.get(position).getMode()))
						AlarmOutActivity.this.setAlarmLightOutput(position, 2);
					else
						AlarmOutActivity.this.setTriggerMode(position, 0);
				}
			});
			return convertView;
		}

		/**
		 * Holds the row views found once at inflation. It is stored as the row's tag so recycled
		 * rows reuse it.
		 */
		class ViewHolder2 {
			TextView nameText;
			TextView autoTriggerView;
			TextView manualTriggerView;
			TextView offTriggerView;
			ImageView iconView;
			View modeLayout;

			ViewHolder2() {
			}
		}
	}
}
