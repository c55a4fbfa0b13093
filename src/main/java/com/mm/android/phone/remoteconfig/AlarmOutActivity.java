/*
 * Shows and edits one device's alarm outputs as one flat list with up to three sections: the
 * device's own outputs, alarm box outputs and alarm light horns. Each section starts with a header
 * row whose num is -1. loadIntentData builds the rows and the control arrays from intent extras.
 * The inner adapter draws each row and routes its clicks to setTriggerMode, toggleAlarmState,
 * setBoxOutputMode or setLightHornMode, each of which sends a request and waits for a callback on
 * this activity. Success stores the new values and rebuilds or updates the rows; failure copies
 * the kept state back, and the list is redrawn on every path except a failed alarm state toggle.
 * The manager listener is registered in onResume and cleared in onPause.
 */
package com.mm.android.phone.remoteconfig;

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

import app.alarm.output.AlarmOutputManager;
import app.alarm.output.AlarmOutputTask;
import app.alarm.output.AlarmOutputTask.ResultCallback;
import lib.shared.device.remote.horn.EventLog;
import app.util.AppUtils;
import app.util.ErrorMessages;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.base.BaseListActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.android.phone.devicemanager.DialogActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the callback target for the alarm output manager, the box output task and the horn task,
 * so every send in this class reports its outcome back through one of the overridden methods
 * below.
 */
public class AlarmOutActivity extends BaseListActivity implements AlarmOutputManager.AlarmOutputListener, ResultCallback, EventLog.Listener {
    /**
     * Looked up once from deviceId and passed to every request this screen sends.
     */
    private Device device;
    /**
     * Falls back to -1 when the intent carries no "deviceId" extra.
     */
    private int deviceId;
    /**
     * "alarmstate" makes the local rows on/off switches backed by alarmControls, and "alarmmode"
     * makes them trigger mode buttons backed by triggerControls; with any other value no local
     * rows are added.
     */
    private String alarmType;
    /**
     * The alarm box section is built only when this equals "alarmboxmode".
     */
    private String alarmStateAnd;
    /**
     * The horn section is built only when this equals "alarmlightmode".
     */
    private String alarmStateLight;
    /**
     * Local channels from the intent; its size fixes where the box and horn sections start in the
     * row list, which the position maths in setBoxOutputMode and setLightHornMode rely on.
     */
    private List<AlarmChannel> channelList;
    /**
     * Every row in display order, header rows included; the adapter reads this field directly, so
     * clearing and refilling it followed by a notify call is enough to redraw.
     */
    private List<AlarmChannel> displayChannels = new ArrayList();
    private AlarmOutAdapter channelAdapter;
    /**
     * Trigger modes last applied; rows 1..n of the local section map to entries 0..n-1.
     */
    private TRIGGER_MODE_CONTROL[] triggerControls;
    /**
     * Working copy that is edited and sent; after a failure it is recloned from triggerControls.
     */
    private TRIGGER_MODE_CONTROL[] triggerControlsBackup;
    /**
     * Alarm states last applied, laid out like triggerControls.
     */
    private ALARM_CONTROL[] alarmControls;
    /**
     * Working copy of alarmControls that toggleAlarmState edits and sends.
     */
    private ALARM_CONTROL[] alarmControlsBackup;
    /**
     * True from the moment the trigger dialog is opened until any result comes back, so a second
     * tap cannot open another dialog.
     */
    private boolean commandPending = false;
    /**
     * Mode to write into the selected box output when rebuildBoxChannels runs.
     */
    private int pendingOutputMode;
    /**
     * Mode the selected box output had before the last change, used by onResult to roll back.
     */
    private int previousOutputMode;
    /**
     * Index into alarmBoxOutputs, not a row position.
     */
    private int selectedBoxIndex;
    /**
     * Box outputs from the intent; their modes are changed in place and are the source for box
     * rows whenever the list is rebuilt.
     */
    private ArrayList<AlarmboxAlarmOutInfo> alarmBoxOutputs;
    /**
     * Horns from the intent; onLightHornResult keeps their states current so rebuilt horn rows
     * show the latest mode.
     */
    private ArrayList<AlarmHornInfo> alarmLightHorns;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared before the request and result checks, so a cancelled dialog also unblocks the
        // next one.
        this.commandPending = false;
        // Request code 102 only comes from openTriggerDialog; on success the current array for the
        // active mode is applied again, which stores it and rebuilds every row from the stored
        // channels.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            if ("alarmstate".equals(this.alarmType)) {
                applyAlarmControls(this.alarmControls);
            } else {
                applyTriggerControls(this.triggerControls);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.initStorage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmout_listtree);
        // Rows are filled before initViews creates the adapter, so the first draw already has
        // data.
        loadIntentData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Manager results reach this screen only while it is in the foreground.
        AlarmOutputManager.getInstance().setListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AlarmOutputManager.getInstance().setListener(null);
    }

    /**
     * Called only on failure paths. It writes pendingOutputMode into the box output at
     * selectedBoxIndex, then copies each box output's mode onto every row tagged "alarmboxmode"
     * with the same num. Example: box output 1 is changed from 0 to 2 and the send fails; onResult
     * sets pendingOutputMode back to 0, so box output 1 and its row return to the auto state.
     */
    private void rebuildBoxChannels() {
        AlarmboxAlarmOutInfo outInfo = this.alarmBoxOutputs.get(this.selectedBoxIndex);
        // Writes the mode kept by setBoxOutputMode, or restored by onResult, back into the box
        // output at the index recorded there.
        outInfo.getExalarmoutput_info().nOutputMode = this.pendingOutputMode;
        // Every box output is compared with every row; the mode check matters because a local or
        // horn row can carry the same num as a box output.
        Iterator<AlarmboxAlarmOutInfo> it = this.alarmBoxOutputs.iterator();
        while (it.hasNext()) {
            AlarmboxAlarmOutInfo boxOutput = it.next();
            for (AlarmChannel channel : this.displayChannels) {
                if ("alarmboxmode".equals(channel.getMode()) && channel.getNum() == boxOutput.getNum()) {
                    channel.setState(boxOutput.getExalarmoutput_info().nOutputMode);
                }
            }
        }
        // Only row contents changed, so notifyDataSetChanged is used rather than invalidating the
        // list.
        this.channelAdapter.notifyDataSetChanged();
    }

    /**
     * Sets up the back button, the title and the adapter over displayChannels.
     */
    private void initViews() {
        ImageView leftBtn = (ImageView) findViewById(R.id.title_left_image);
        leftBtn.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmOutActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.title_center)).setText(com.mm.android.mobilecommon.R.string.fun_alarm_out);
        this.channelAdapter = new AlarmOutAdapter(this, R.layout.alarm_activity_item, this.displayChannels);
        setListAdapter(this.channelAdapter);
    }

    /**
     * Reads the device, the section flags and the channel lists from the intent, then builds the
     * rows in a fixed order: local header and channels, box header and outputs, horn header and
     * horns. The same order is rebuilt by applyTriggerControls and applyAlarmControls.
     */
    private void loadIntentData() {
        this.deviceId = getIntent().getIntExtra("deviceId", -1);
        this.device = DeviceManager.instance().getDeviceByID(this.deviceId);
        this.alarmType = getIntent().getStringExtra("alarmstate");
        this.alarmStateAnd = getIntent().getStringExtra("alarmstate_and");
        this.alarmStateLight = getIntent().getStringExtra("alarmstate_light");
        // Expects a serializable list of AlarmChannel under "alarmout_channel".
        this.channelList = (List) getIntent().getExtras().getSerializable("alarmout_channel");
        // This same test appears throughout the class; when it holds, row 0 is the local header
        // and every local position is shifted by one.
        if (this.channelList != null && this.channelList.size() > 0 && ("alarmstate".equals(this.alarmType) || "alarmmode".equals(this.alarmType))) {
            AlarmChannel alarmLocType = new AlarmChannel();
            alarmLocType.setName(getString(com.mm.android.mobilecommon.R.string.remote_type_alarm_local));
            alarmLocType.setNum(-1);
            this.displayChannels.add(alarmLocType);
        }
        if ("alarmstate".equals(this.alarmType)) {
            // channelList must be non-null when alarmType is "alarmstate" or "alarmmode", since
            // addAll rejects null.
            this.displayChannels.addAll(this.channelList);
            // Inside this branch the test reduces to channelList being non-empty.
            if (this.channelList != null && this.channelList.size() > 0 && ("alarmstate".equals(this.alarmType) || "alarmmode".equals(this.alarmType))) {
                // The first row is the local section header, so controls start at row 1
                this.alarmControls = new ALARM_CONTROL[(this.displayChannels.size() - 1)];
                this.alarmControlsBackup = new ALARM_CONTROL[(this.displayChannels.size() - 1)];
                for (int i = 0; i < this.displayChannels.size() - 1; i++) {
                    ALARM_CONTROL alarmControl = new ALARM_CONTROL();
                    // Control i describes row i + 1. For example, three channels fill rows 1 to 3
                    // and controls 0 to 2, with index taken from the channel num and cast to
                    // short.
                    alarmControl.index = (short) this.displayChannels.get(i + 1).getNum();
                    alarmControl.state = (short) this.displayChannels.get(i + 1).getState();
                    this.alarmControls[i] = alarmControl;
                    // Both arrays hold the same objects at first; each send clones into the backup
                    // before editing, so the originals in alarmControls are not changed by a send.
                    this.alarmControlsBackup[i] = alarmControl;
                }
            } else {
                // Reached when channelList is empty; no rows were added, so both arrays have
                // length zero.
                this.alarmControls = new ALARM_CONTROL[this.displayChannels.size()];
                this.alarmControlsBackup = new ALARM_CONTROL[this.displayChannels.size()];
                for (int i = 0; i < this.displayChannels.size(); i++) {
                    ALARM_CONTROL alarmControl = new ALARM_CONTROL();
                    alarmControl.index = (short) this.displayChannels.get(i).getNum();
                    alarmControl.state = (short) this.displayChannels.get(i).getState();
                    this.alarmControls[i] = alarmControl;
                    this.alarmControlsBackup[i] = alarmControl;
                }
            }
        } else if ("alarmmode".equals(this.alarmType)) {
            this.displayChannels.addAll(this.channelList);
            if (this.channelList != null && this.channelList.size() > 0 && ("alarmstate".equals(this.alarmType) || "alarmmode".equals(this.alarmType))) {
                // Row 0 is the local header, so trigger control i describes row i + 1.
                this.triggerControls = new TRIGGER_MODE_CONTROL[(this.displayChannels.size() - 1)];
                this.triggerControlsBackup = new TRIGGER_MODE_CONTROL[(this.displayChannels.size() - 1)];
                for (int i = 0; i < this.displayChannels.size() - 1; i++) {
                    TRIGGER_MODE_CONTROL modeControl = new TRIGGER_MODE_CONTROL();
                    modeControl.index = (short) this.displayChannels.get(i + 1).getNum();
                    modeControl.mode = (short) this.displayChannels.get(i + 1).getState();
                    this.triggerControls[i] = modeControl;
                    this.triggerControlsBackup[i] = modeControl;
                }
            } else {
                this.triggerControls = new TRIGGER_MODE_CONTROL[this.displayChannels.size()];
                this.triggerControlsBackup = new TRIGGER_MODE_CONTROL[this.displayChannels.size()];
                for (int i = 0; i < this.displayChannels.size(); i++) {
                    TRIGGER_MODE_CONTROL modeControl = new TRIGGER_MODE_CONTROL();
                    modeControl.index = (short) this.displayChannels.get(i).getNum();
                    modeControl.mode = (short) this.displayChannels.get(i).getState();
                    this.triggerControls[i] = modeControl;
                    this.triggerControlsBackup[i] = modeControl;
                }
            }
        }
        if ("alarmboxmode".equals(this.alarmStateAnd)) {
            // Expects a serializable list of AlarmboxAlarmOutInfo under
            // "alarmboxalarmout_channel".
            this.alarmBoxOutputs = (ArrayList) getIntent().getExtras().getSerializable("alarmboxalarmout_channel");
            if (this.alarmBoxOutputs != null && this.alarmBoxOutputs.size() > 0) {
                AlarmChannel boxHeader = new AlarmChannel();
                boxHeader.setName(getString(com.mm.android.mobilecommon.R.string.fun_alarm_box));
                boxHeader.setNum(-1);
                this.displayChannels.add(boxHeader);
            }
            // Iterated without a null check, so the caller must supply this list whenever the box
            // flag is set.
            Iterator<AlarmboxAlarmOutInfo> it = this.alarmBoxOutputs.iterator();
            while (it.hasNext()) {
                AlarmboxAlarmOutInfo boxOutput = it.next();
                AlarmChannel channel = new AlarmChannel();
                // Output numbers are shown one-based: an output with num 0 is labelled with the
                // alarm out text followed by 1.
                channel.setName(getString(com.mm.android.mobilecommon.R.string.remote_alarm_out) + (boxOutput.getNum() + 1));
                channel.setState(boxOutput.getExalarmoutput_info().nOutputMode);
                channel.setNum(boxOutput.getNum());
                // The mode tag tells the adapter and the click handlers that this row belongs to a
                // box output.
                channel.setMode("alarmboxmode");
                this.displayChannels.add(channel);
            }
        }
        if ("alarmlightmode".equals(this.alarmStateLight)) {
            // Expects a serializable list of AlarmHornInfo under "alarmlightout_channel"; like the
            // box list, it must be present when the flag is set.
            this.alarmLightHorns = (ArrayList) getIntent().getExtras().getSerializable("alarmlightout_channel");
            if (this.alarmLightHorns != null && this.alarmLightHorns.size() > 0) {
                AlarmChannel hornHeader = new AlarmChannel();
                hornHeader.setName(getString(com.mm.android.mobilecommon.R.string.alarm_out_horn));
                hornHeader.setNum(-1);
                this.displayChannels.add(hornHeader);
            }
            Iterator<AlarmHornInfo> it = this.alarmLightHorns.iterator();
            while (it.hasNext()) {
                AlarmHornInfo hornInfo = it.next();
                AlarmChannel channel = new AlarmChannel();
                channel.setName(hornInfo.getName());
                channel.setState(hornInfo.getState());
                // A horn row's num is the horn channel, which onLightHornResult uses to find the
                // row again.
                channel.setNum(hornInfo.getChannel());
                channel.setMode("alarmlightmode");
                this.displayChannels.add(channel);
            }
        }
    }

    /**
     * Opens the dialog activity with type 2, the device and the given channel index, and blocks
     * any further opening until onActivityResult clears commandPending.
     */
    private void openTriggerDialog(int position) {
        if (!this.commandPending) {
            Intent intent = new Intent();
            intent.putExtra("type", 2);
            intent.putExtra("deviceId", this.deviceId);
            intent.putExtra("channel_id", position);
            intent.setClass(getApplicationContext(), DialogActivity.class);
            startActivityForResult(intent, 102);
            // Set after starting the activity; only onActivityResult clears it.
            this.commandPending = true;
        }
    }

    /**
     * Maps a row position to an index in alarmBoxOutputs. Example: three local channels use rows 0
     * to 3, so the offset is 4; the box header is row 4, and row 6 gives 6 - 4 - 1 = 1, the second
     * box output.
     */
    private void setBoxOutputMode(int position, int mode) {
        int offset = 0;
        if (this.channelList != null && this.channelList.size() > 0 && ("alarmstate".equals(this.alarmType) || "alarmmode".equals(this.alarmType))) {
            // One header row plus the local channels come before the box section.
            offset = 0 + this.channelList.size() + 1;
        }
        int boxIndex = position - offset;
        // Skip the alarm box section header
        if (this.alarmBoxOutputs != null && this.alarmBoxOutputs.size() > 0) {
            boxIndex--;
        }
        // Kept so that rebuildBoxChannels can reapply the mode if the box outputs callback
        // reports failure. onResult resets it to the previous mode when the set fails.
        this.selectedBoxIndex = boxIndex;
        this.pendingOutputMode = mode;
        if (this.alarmBoxOutputs != null) {
            // The old mode is saved before the model and the matching rows take the new one, so
            // the change shows at once and onResult can roll it back.
            this.previousOutputMode = this.alarmBoxOutputs.get(boxIndex).getExalarmoutput_info().nOutputMode;
            this.alarmBoxOutputs.get(boxIndex).getExalarmoutput_info().nOutputMode = mode;
            // Only rows tagged "alarmboxmode" with the output's num are updated; other sections
            // may reuse the same num.
            for (int j = 0; j < this.displayChannels.size(); j++) {
                if ("alarmboxmode".equals(this.displayChannels.get(j).getMode()) && this.displayChannels.get(j).getNum() == this.alarmBoxOutputs.get(boxIndex).getNum()) {
                    this.displayChannels.get(j).setState(mode);
                }
            }
            // Sends the updated output info for this box output; the outcome arrives in onResult.
            new AlarmOutputTask(this.device, this.alarmBoxOutputs.get(boxIndex).getNum(), this.alarmBoxOutputs.get(boxIndex).getExalarmoutput_info(), this).execute(new String[0]);
        }
    }

    /**
     * Sends every trigger mode with one entry changed. The row position becomes a control index by
     * removing the local header, so row 1 edits entry 0.
     */
    private void setTriggerMode(int position, int mode) {
        TRIGGER_MODE_CONTROL[] backup;
        if (this.channelList != null && this.channelList.size() > 0 && ("alarmstate".equals(this.alarmType) || "alarmmode".equals(this.alarmType))) {
            position--;
        }
        int i = 0;
        while (true) {
            backup = this.triggerControlsBackup;
            if (i >= backup.length) {
                break;
            }
            // Each send starts from fresh clones of the applied modes, so edits from an earlier
            // send that failed do not carry over.
            backup[i] = (TRIGGER_MODE_CONTROL) CloneUtils.clone(this.triggerControls[i]);
            i++;
        }
        // Only the copy that is sent is changed. onTriggerModesSet either applies it or restores
        // it from triggerControls.
        backup[position].mode = (short) mode;
        // The result is delivered to onTriggerModesSet.
        AlarmOutputManager.getInstance().setTriggerModes(this.device, this.triggerControlsBackup);
    }

    /**
     * Ignored once the activity is finishing. On failure the working copy is reset, and on success
     * the returned controls are applied.
     */
    @Override
    public void onTriggerModesSet(int code, TRIGGER_MODE_CONTROL[] controls) {
        if (isFinishing()) {
            return;
        }
        if (code != 0) {
            Toast.makeText(this, ErrorMessages.getErrorMessage(20004, this), Toast.LENGTH_SHORT).show();
            // Resets the working copy to the last applied modes.
            for (int i = 0; i < this.triggerControls.length; i++) {
                this.triggerControlsBackup[i] = (TRIGGER_MODE_CONTROL) CloneUtils.clone(this.triggerControls[i]);
            }
            // setTriggerMode changed only the button selection, not the row state, so redrawing
            // puts the highlighted button back on the stored mode.
            this.channelAdapter.notifyDataSetChanged();
            return;
        }
        applyTriggerControls(controls);
    }

    /**
     * Stores the modes for the device, makes controls the applied array, rebuilds every row from
     * the store and the kept box and horn lists, and finally copies the working copy back into the
     * applied array.
     */
    private void applyTriggerControls(TRIGGER_MODE_CONTROL[] controls) {
        // Each stored channel carries only the control index as num and the mode as state.
        List<AlarmChannel> channels = new ArrayList<>();
        for (int i = 0; i < controls.length; i++) {
            AlarmChannel alarmChannel = new AlarmChannel();
            alarmChannel.setNum(controls[i].index);
            alarmChannel.setState(controls[i].mode);
            channels.add(alarmChannel);
        }
        // The local rows shown afterwards are read back from this store, not from channelList.
        AlarmChannelManager.instance().updateAlarmChannlsByDev(this.deviceId, channels, getString(com.mm.android.mobilecommon.R.string.remote_alarm_out));
        this.triggerControls = controls;
        // The rebuild keeps the section order of loadIntentData. The offset maths still use
        // channelList.size(), so the stored channel list is expected to have the same length.
        this.displayChannels.clear();
        if (this.channelList != null && this.channelList.size() > 0 && ("alarmstate".equals(this.alarmType) || "alarmmode".equals(this.alarmType))) {
            AlarmChannel alarmLocType = new AlarmChannel();
            alarmLocType.setName(getString(com.mm.android.mobilecommon.R.string.remote_type_alarm_local));
            alarmLocType.setNum(-1);
            this.displayChannels.add(alarmLocType);
        }
        List<AlarmChannel> storedChannels = AlarmChannelManager.instance().getAlarmChannelsByDev(this.deviceId);
        this.displayChannels.addAll(storedChannels);
        // Box rows take their modes from alarmBoxOutputs, which already holds every mode set so
        // far.
        if (this.alarmBoxOutputs != null && this.alarmBoxOutputs.size() > 0) {
            AlarmChannel boxHeader = new AlarmChannel();
            boxHeader.setName(getString(com.mm.android.mobilecommon.R.string.fun_alarm_box));
            boxHeader.setNum(-1);
            this.displayChannels.add(boxHeader);
            Iterator<AlarmboxAlarmOutInfo> it = this.alarmBoxOutputs.iterator();
            while (it.hasNext()) {
                AlarmboxAlarmOutInfo boxOutput = it.next();
                AlarmChannel channel = new AlarmChannel();
                channel.setName(getString(com.mm.android.mobilecommon.R.string.remote_alarm_out) + (boxOutput.getNum() + 1));
                channel.setState(boxOutput.getExalarmoutput_info().nOutputMode);
                channel.setNum(boxOutput.getNum());
                channel.setMode("alarmboxmode");
                this.displayChannels.add(channel);
            }
        }
        // Horn rows take their states from alarmLightHorns, which onLightHornResult updates on
        // success.
        if (this.alarmLightHorns != null && this.alarmLightHorns.size() > 0) {
            AlarmChannel hornHeader = new AlarmChannel();
            hornHeader.setName(getString(com.mm.android.mobilecommon.R.string.alarm_out_horn));
            hornHeader.setNum(-1);
            this.displayChannels.add(hornHeader);
            Iterator<AlarmHornInfo> it = this.alarmLightHorns.iterator();
            while (it.hasNext()) {
                AlarmHornInfo hornInfo = it.next();
                AlarmChannel channel = new AlarmChannel();
                channel.setName(hornInfo.getName());
                channel.setState(hornInfo.getState());
                channel.setNum(hornInfo.getChannel());
                channel.setMode("alarmlightmode");
                this.displayChannels.add(channel);
            }
        }
        // The row list was replaced, so the adapter is invalidated rather than just notified of a
        // change.
        this.channelAdapter.notifyDataSetInvalidated();
        // Runs over the working copy's length while writing into triggerControls, so the applied
        // controls must have at least as many entries.
        int i = 0;
        while (true) {
            TRIGGER_MODE_CONTROL[] backup = this.triggerControlsBackup;
            if (i < backup.length) {
                this.triggerControls[i] = (TRIGGER_MODE_CONTROL) CloneUtils.clone(backup[i]);
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * Same steps as applyTriggerControls, using each control's state. In alarm state mode the
     * switch icons change only here, since toggleAlarmState never touches the rows.
     */
    private void applyAlarmControls(ALARM_CONTROL[] controls) {
        List<AlarmChannel> channels = new ArrayList<>();
        for (int i = 0; i < controls.length; i++) {
            AlarmChannel alarmChannel = new AlarmChannel();
            alarmChannel.setNum(controls[i].index);
            alarmChannel.setState(controls[i].state);
            channels.add(alarmChannel);
        }
        // Stores each alarm control with its index as num and its state as state.
        AlarmChannelManager.instance().updateAlarmChannlsByDev(this.deviceId, channels, getString(com.mm.android.mobilecommon.R.string.remote_alarm_out));
        this.alarmControls = controls;
        this.displayChannels.clear();
        if (this.channelList != null && this.channelList.size() > 0 && ("alarmstate".equals(this.alarmType) || "alarmmode".equals(this.alarmType))) {
            AlarmChannel alarmLocType = new AlarmChannel();
            alarmLocType.setName(getString(com.mm.android.mobilecommon.R.string.remote_type_alarm_local));
            alarmLocType.setNum(-1);
            this.displayChannels.add(alarmLocType);
        }
        // Local rows are rebuilt from the store after the update above.
        List<AlarmChannel> storedChannels = AlarmChannelManager.instance().getAlarmChannelsByDev(this.deviceId);
        this.displayChannels.addAll(storedChannels);
        if (this.alarmBoxOutputs != null && this.alarmBoxOutputs.size() > 0) {
            AlarmChannel boxHeader = new AlarmChannel();
            boxHeader.setName(getString(com.mm.android.mobilecommon.R.string.fun_alarm_box));
            boxHeader.setNum(-1);
            this.displayChannels.add(boxHeader);
            Iterator<AlarmboxAlarmOutInfo> it = this.alarmBoxOutputs.iterator();
            while (it.hasNext()) {
                AlarmboxAlarmOutInfo boxOutput = it.next();
                AlarmChannel channel = new AlarmChannel();
                channel.setName(getString(com.mm.android.mobilecommon.R.string.remote_alarm_out) + (boxOutput.getNum() + 1));
                channel.setState(boxOutput.getExalarmoutput_info().nOutputMode);
                channel.setNum(boxOutput.getNum());
                channel.setMode("alarmboxmode");
                this.displayChannels.add(channel);
            }
        }
        if (this.alarmLightHorns != null && this.alarmLightHorns.size() > 0) {
            AlarmChannel hornHeader = new AlarmChannel();
            hornHeader.setName(getString(com.mm.android.mobilecommon.R.string.alarm_out_horn));
            hornHeader.setNum(-1);
            this.displayChannels.add(hornHeader);
            Iterator<AlarmHornInfo> it = this.alarmLightHorns.iterator();
            while (it.hasNext()) {
                AlarmHornInfo hornInfo = it.next();
                AlarmChannel channel = new AlarmChannel();
                channel.setName(hornInfo.getName());
                channel.setState(hornInfo.getState());
                channel.setNum(hornInfo.getChannel());
                channel.setMode("alarmlightmode");
                this.displayChannels.add(channel);
            }
        }
        this.channelAdapter.notifyDataSetInvalidated();
        // Copies the working copy back into the applied array after it has been replaced by
        // controls.
        for (int i = 0; i < this.alarmControlsBackup.length; i++) {
            this.alarmControls[i] = (ALARM_CONTROL) CloneUtils.clone(this.alarmControlsBackup[i]);
        }
    }

    /**
     * Maps a row position to an index in alarmLightHorns. Example: three local channels take rows
     * 0 to 3 and two box outputs take rows 4 to 6, so the offset is 7; the horn header is row 7,
     * and row 9 gives 9 - 7 - 1 = 1.
     */
    private void setLightHornMode(int position, int mode) {
        int offset = 0;
        if (this.channelList != null && this.channelList.size() > 0 && ("alarmstate".equals(this.alarmType) || "alarmmode".equals(this.alarmType))) {
            offset = 0 + this.channelList.size() + 1;
        }
        if (this.alarmBoxOutputs != null && this.alarmBoxOutputs.size() > 0) {
            // The box header plus one row per box output.
            offset = offset + 1 + this.alarmBoxOutputs.size();
        }
        // Subtract one more for the horn section header
        int index = (position - offset) - 1;
        AlarmHornInfo hornInfo = this.alarmLightHorns.get(index);
        // A horn whose name contains "USB" gets no request, so no callback follows for it.
        if (!hornInfo.getName().contains("USB")) {
            // Sends the new mode for this horn channel; the outcome arrives in onLightHornResult
            // with the same channel and mode.
            new EventLog(this.device, hornInfo.getChannel(), mode, this).execute(new String[0]);
        }
    }

    @Override
    public void onLightHornResult(int code, int channel, int mode) {
        // On success the row state takes the new mode, which the click handler already shows.
        // Only failure redraws, bringing back the previous mode.
        if (code != 0) {
            this.channelAdapter.notifyDataSetChanged();
        } else {
            // Rows are matched on the horn mode tag as well as the channel, since local or box
            // rows can share the number.
            for (int i = 0; i < this.displayChannels.size(); i++) {
                if ("alarmlightmode".equals(this.displayChannels.get(i).getMode()) && this.displayChannels.get(i).getNum() == channel) {
                    this.displayChannels.get(i).setState(mode);
                }
            }
            // Kept in the horn list too, which the list rebuilds read.
            for (AlarmHornInfo hornInfo : this.alarmLightHorns) {
                if (hornInfo.getChannel() == channel) {
                    hornInfo.setState(mode);
                }
            }
        }
    }

    /**
     * Flips the alarm state of one local channel and sends all states. Example: with the header
     * present, row 2 edits entry 1; a state of 1 is sent as 0 and 0 is sent as 1, and any other
     * value is sent unchanged.
     */
    private void toggleAlarmState(ImageView view, int position) {
        ALARM_CONTROL[] backup;
        int position2 = position;
        if (this.channelList != null && this.channelList.size() > 0 && ("alarmstate".equals(this.alarmType) || "alarmmode".equals(this.alarmType))) {
            position2--;
        }
        // Read from the applied array, before the working copy is recloned.
        short alarmState = this.alarmControls[position2].state;
        int i = 0;
        while (true) {
            backup = this.alarmControlsBackup;
            if (i >= backup.length) {
                break;
            }
            // Fresh clones each time, so only this toggle differs from the applied states.
            backup[i] = (ALARM_CONTROL) CloneUtils.clone(this.alarmControls[i]);
            i++;
        }
        if (alarmState == 0) {
            backup[position2].state = 1;
        } else if (alarmState == 1) {
            backup[position2].state = 0;
        }
        // The outcome arrives in onAlarmControlsSet, which applies or rolls back this backup.
        AlarmOutputManager.getInstance().setAlarmControls(this.device, this.alarmControlsBackup);
    }

    /**
     * Result of the box output task. Success needs no work, because setBoxOutputMode already
     * changed the model and the rows.
     */
    @Override
    public void onResult(int code) {
        if (code != 0) {
            this.pendingOutputMode = this.previousOutputMode;
            rebuildBoxChannels();
        }
    }

    /**
     * On failure the error is shown and pendingOutputMode is written back into the selected box
     * output; the returned list is not read.
     */
    @Override
    public void onAlarmBoxOutputsQueried(int code, ArrayList<AlarmboxAlarmOutInfo> arrayList) {
        if (code != 0) {
            showToast(ErrorMessages.getErrorMessage(20004, this));
            rebuildBoxChannels();
        }
    }

    /**
     * Ignored once the activity is finishing. Failure resets the working copy, and success stores
     * the states and rebuilds the rows.
     */
    @Override
    public void onAlarmControlsSet(int code, ALARM_CONTROL[] controls) {
        if (isFinishing()) {
            return;
        }
        if (code != 0) {
            Toast.makeText(this, ErrorMessages.getErrorMessage(20004, this), Toast.LENGTH_SHORT).show();
            // No redraw is needed, because the rows were never changed by the toggle.
            for (int i = 0; i < this.alarmControls.length; i++) {
                this.alarmControlsBackup[i] = (ALARM_CONTROL) CloneUtils.clone(this.alarmControls[i]);
            }
            return;
        }
        applyAlarmControls(controls);
    }

    @Override
    public void onAlarmHornsQueried(int code, ArrayList<AlarmHornInfo> arrayList) {
    }

    @Override
    public void onTriggerModesQueried(int code, TRIGGER_MODE_CONTROL[] controls) {
    }

    @Override
    public void onAlarmControlsQueried(int code, ALARM_CONTROL[] controls) {
    }

    /**
     * Draws rows straight from the outer displayChannels field; getItem and getItemId carry no
     * data, so clicks are resolved by position.
     */
    private class AlarmOutAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int layoutId;

        public AlarmOutAdapter(Context context, int resource, List<AlarmChannel> list) {
            this.inflater = LayoutInflater.from(context);
            this.layoutId = resource;
        }

        @Override
        public int getCount() {
            return AlarmOutActivity.this.displayChannels.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Caches one row's views and is stored as the row view's tag so a recycled view can skip
         * the lookups.
         */
        class ViewHolder2 {
            TextView autoView;
            TextView manualView;
            TextView nameView;
            TextView offView;
            ImageView iconView;
            View triggerLayout;

            ViewHolder2() {
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder2;
            View view;
            // A new row is inflated only when there is no view to recycle.
            if (convertView == null) {
                holder2 = new ViewHolder2();
                view = this.inflater.inflate(this.layoutId, null);
                holder2.nameView = (TextView) view.findViewById(R.id.device_alarm_name);
                holder2.autoView = (TextView) view.findViewById(R.id.device_alarm_trigger_auto);
                holder2.manualView = (TextView) view.findViewById(R.id.device_alarm_trigger_manual);
                holder2.offView = (TextView) view.findViewById(R.id.device_alarm_trigger_off);
                holder2.iconView = (ImageView) view.findViewById(R.id.device_push_icon);
                holder2.triggerLayout = view.findViewById(R.id.alarm_out_trigger_mode_layout);
                view.setTag(holder2);
            } else {
                holder2 = (ViewHolder2) convertView.getTag();
                view = convertView;
            }
            // A final copy so the click listeners below can change the button selection.
            final ViewHolder2 holder3 = holder2;
            holder3.nameView.setText(AlarmOutActivity.this.displayChannels.get(position).getName());
            // The hint holds the row's num as text.
            holder3.nameView.setHint(String.valueOf(AlarmOutActivity.this.displayChannels.get(position).getNum()));
            // Alarm state rows override this below and hide the trigger buttons.
            holder3.iconView.setVisibility(View.INVISIBLE);
            // In alarm state mode no row shows trigger buttons; header rows show no switch either.
            if ("alarmstate".equals(AlarmOutActivity.this.alarmType)) {
                holder3.triggerLayout.setVisibility(View.GONE);
                // State 1 shows the switch as on; any other state shows it as off, and the tag
                // records which.
                if (AlarmOutActivity.this.displayChannels.get(position).getState() == 1) {
                    holder3.iconView.setTag("on");
                    holder3.iconView.setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_switchon_n);
                } else {
                    holder3.iconView.setTag("off");
                    holder3.iconView.setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_switchoff_n);
                }
                holder3.iconView.setVisibility(View.VISIBLE);
                // Header rows (num -1) hide the switch.
                if (AlarmOutActivity.this.displayChannels.get(position).getNum() == -1) {
                    holder3.iconView.setVisibility(View.GONE);
                } else {
                    holder3.iconView.setVisibility(View.VISIBLE);
                }
                // The switch only sends a request; its icon changes later, when applyAlarmControls
                // rebuilds the rows.
                holder3.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlarmOutActivity.this.toggleAlarmState((ImageView) v, position);
                    }
                });
            } else if (AlarmOutActivity.this.displayChannels.get(position).getNum() == -1) {
                holder3.triggerLayout.setVisibility(View.GONE);
            } else {
                holder3.triggerLayout.setVisibility(View.VISIBLE);
                holder3.autoView.setVisibility(View.VISIBLE);
                holder3.manualView.setVisibility(View.VISIBLE);
                holder3.offView.setVisibility(View.VISIBLE);
            }
            // Box and horn rows use 0 = auto, 1 = manual, 2 = off, the reverse of the device
            // trigger mode order.
            if ("alarmboxmode".equals(AlarmOutActivity.this.displayChannels.get(position).getMode())) {
                if (AlarmOutActivity.this.displayChannels.get(position).getState() == 0) {
                    holder3.autoView.setSelected(true);
                    holder3.manualView.setSelected(false);
                    holder3.offView.setSelected(false);
                } else if (AlarmOutActivity.this.displayChannels.get(position).getState() == 1) {
                    holder3.autoView.setSelected(false);
                    holder3.manualView.setSelected(true);
                    holder3.offView.setSelected(false);
                } else if (AlarmOutActivity.this.displayChannels.get(position).getState() == 2) {
                    holder3.autoView.setSelected(false);
                    holder3.manualView.setSelected(false);
                    holder3.offView.setSelected(true);
                }
            } else if ("alarmlightmode".equals(AlarmOutActivity.this.displayChannels.get(position).getMode())) {
                if (AlarmOutActivity.this.displayChannels.get(position).getState() == 0) {
                    holder3.autoView.setSelected(true);
                    holder3.manualView.setSelected(false);
                    holder3.offView.setSelected(false);
                } else if (AlarmOutActivity.this.displayChannels.get(position).getState() == 1) {
                    holder3.autoView.setSelected(false);
                    holder3.manualView.setSelected(true);
                    holder3.offView.setSelected(false);
                } else if (AlarmOutActivity.this.displayChannels.get(position).getState() == 2) {
                    holder3.autoView.setSelected(false);
                    holder3.manualView.setSelected(false);
                    holder3.offView.setSelected(true);
                }
            } else if (AlarmOutActivity.this.displayChannels.get(position).getState() == 2) {
                // Device trigger modes: 2 = auto, 1 = manual, 0 = off
                holder3.autoView.setSelected(true);
                holder3.manualView.setSelected(false);
                holder3.offView.setSelected(false);
            } else if (AlarmOutActivity.this.displayChannels.get(position).getState() == 1) {
                holder3.autoView.setSelected(false);
                holder3.manualView.setSelected(true);
                holder3.offView.setSelected(false);
            } else if (AlarmOutActivity.this.displayChannels.get(position).getState() == 0) {
                holder3.autoView.setSelected(false);
                holder3.manualView.setSelected(false);
                holder3.offView.setSelected(true);
            }
            // Only local channel rows open the dialog; box, horn and header rows ignore taps on
            // the name.
            holder3.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"alarmboxmode".equals(AlarmOutActivity.this.displayChannels.get(position).getMode()) && !"alarmlightmode".equals(AlarmOutActivity.this.displayChannels.get(position).getMode()) && AlarmOutActivity.this.displayChannels.get(position).getNum() != -1) {
                        // Removes the local header, so row 1 opens channel index 0.
                        AlarmOutActivity.this.openTriggerDialog(position - 1);
                    }
                }
            });
            // The button is selected before the request is sent, so the row shows the choice at
            // once; failure callbacks redraw to undo it. Auto is sent as 0 for box and horn rows
            // and as 2 for device trigger modes.
            holder3.autoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder3.autoView.setSelected(true);
                    holder3.manualView.setSelected(false);
                    holder3.offView.setSelected(false);
                    if ("alarmboxmode".equals(AlarmOutActivity.this.displayChannels.get(position).getMode())) {
                        AlarmOutActivity.this.setBoxOutputMode(position, 0);
                    } else if ("alarmlightmode".equals(AlarmOutActivity.this.displayChannels.get(position).getMode())) {
                        AlarmOutActivity.this.setLightHornMode(position, 0);
                    } else {
                        AlarmOutActivity.this.setTriggerMode(position, 2);
                    }
                }
            });
            // Manual is sent as 1 for all three kinds of row.
            holder3.manualView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder3.autoView.setSelected(false);
                    holder3.manualView.setSelected(true);
                    holder3.offView.setSelected(false);
                    if ("alarmboxmode".equals(AlarmOutActivity.this.displayChannels.get(position).getMode())) {
                        AlarmOutActivity.this.setBoxOutputMode(position, 1);
                    } else if ("alarmlightmode".equals(AlarmOutActivity.this.displayChannels.get(position).getMode())) {
                        AlarmOutActivity.this.setLightHornMode(position, 1);
                    } else {
                        AlarmOutActivity.this.setTriggerMode(position, 1);
                    }
                }
            });
            // Off is sent as 2 for box and horn rows and as 0 for device trigger modes.
            holder3.offView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder3.autoView.setSelected(false);
                    holder3.manualView.setSelected(false);
                    holder3.offView.setSelected(true);
                    if ("alarmboxmode".equals(AlarmOutActivity.this.displayChannels.get(position).getMode())) {
                        AlarmOutActivity.this.setBoxOutputMode(position, 2);
                    } else if ("alarmlightmode".equals(AlarmOutActivity.this.displayChannels.get(position).getMode())) {
                        AlarmOutActivity.this.setLightHornMode(position, 2);
                    } else {
                        AlarmOutActivity.this.setTriggerMode(position, 0);
                    }
                }
            });
            // Returns the recycled or newly inflated view with its holder already set as the tag.
            return view;
        }
    }
}
