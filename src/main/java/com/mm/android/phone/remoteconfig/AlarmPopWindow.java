/*
 * Shows a device's alarm outputs as rows in a popup and lets the user switch each output on or off
 * or pick its trigger mode, talking to the device through the shared AlarmOutputManager singleton.
 * The constructor registers the instance as that manager's listener, so query and set results
 * arrive through the callback methods. Each kind of setting keeps two arrays: the states the
 * device last reported or accepted, and a pending array that is rebuilt from them, changed at one
 * index and sent whole. On success the pending array becomes the confirmed one, and on failure it
 * is reset from it. Either successful query stores the channels in AlarmChannelManager for the
 * device and builds the rows from what it returns, and set results change state and views only
 * while the popup is showing.
 */
package com.mm.android.phone.remoteconfig;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.alarm.output.AlarmOutputManager;
import app.util.ErrorMessages;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.utils.CloneUtils;

import java.util.ArrayList;
import java.util.List;

public class AlarmPopWindow implements AlarmOutputManager.AlarmOutputListener {

    private PopupWindow popupWindow;
    private Device device;
    private Context context;
    private int deviceId;
    private RequestCallback requestCallback;
    private LinearLayout container;
    /**
     * Last on/off states the device reported or accepted; each toggle and each failed set rebuilds
     * the pending array from these entries.
     */
    private ALARM_CONTROL[] alarmOutStates;
    /**
     * Array sent to the device: each toggle rebuilds it from alarmOutStates, changes one index and
     * sends the whole array.
     */
    private ALARM_CONTROL[] pendingAlarmOutStates;
    /**
     * Last trigger modes the device reported or accepted, indexed like the trigger rows.
     */
    private TRIGGER_MODE_CONTROL[] triggerModes;
    /**
     * Array sent by setTriggerMode, rebuilt from triggerModes before one entry changes.
     */
    private TRIGGER_MODE_CONTROL[] pendingTriggerModes;
    /**
     * Icon of the row whose toggle is in flight; onAlarmControlsSet flips this view's image when
     * the device accepts the change.
     */
    private ImageView switchIcon;
    private boolean darkTheme;
    /**
     * Set by toggleAlarmOut and cleared by onAlarmControlsSet, so at most one on/off request is
     * outstanding and switchIcon is not replaced while one is.
     */
    private boolean alarmOutRequestPending;
    /**
     * Auto, manual and off buttons of each trigger row, in row order; showTriggerMode reads them
     * to restore a selection after a rejected change.
     */
    private List<TextView[]> triggerButtonRows = new ArrayList<>();

    public AlarmPopWindow(Context context) {
        this.context = context;
        // Query and set results requested through the manager come back through the callback
        // methods below.
        AlarmOutputManager.getInstance().setListener(this);
    }

    @Override
    public void onAlarmControlsQueried(int result, ALARM_CONTROL[] alarmOutStates) {
        // The callback runs before the result is checked, so it is told the query finished on
        // success and on failure alike.
        if (requestCallback != null) {
            requestCallback.onFinished();
        }

        if (result == 0) {
            // No outputs closes the popup and shows a toast.
            if (alarmOutStates.length <= 0) {
                dismiss();
                Toast.makeText(context, R.string.remote_no_alarm_out, Toast.LENGTH_SHORT).show();
                return;
            }

            List<AlarmChannel> alarmOutList = new ArrayList<>();

            // The queried array is kept as the confirmed state, and each pending entry is filled
            // with a CloneUtils clone of the matching queried entry.
            this.alarmOutStates = alarmOutStates;
            pendingAlarmOutStates = new ALARM_CONTROL[this.alarmOutStates.length];

            for (int i = 0; i < this.alarmOutStates.length; i++) {
                pendingAlarmOutStates[i] = CloneUtils.clone(this.alarmOutStates[i]);

                AlarmChannel alarmOut = new AlarmChannel();
                alarmOut.setNum(this.alarmOutStates[i].index);
                alarmOut.setState(this.alarmOutStates[i].state);
                alarmOutList.add(alarmOut);
            }

            // Channels are stored under deviceId and read back, and the rows are built from the
            // stored list rather than from the array just received.
            AlarmChannelManager.instance().updateAlarmChannlsByDev(deviceId, alarmOutList, context.getString(R.string.remote_alarm_out));
            final List<AlarmChannel> alarms = AlarmChannelManager.instance().getAlarmChannelsByDev(deviceId);
            if (alarms != null) {
                for (int i = 0; i < alarms.size(); i++) {
                    // The row position is used directly as the index into pendingAlarmOutStates in
                    // toggleAlarmOut, so the rows are taken to follow the queried array's order.
                    final int index = i;
                    RelativeLayout item = (RelativeLayout) View.inflate(context, com.mm.android.FrontlineWatcher.R.layout.alarm_item, null);
                    TextView deviceAlarmName = (TextView) item.findViewById(com.mm.android.FrontlineWatcher.R.id.device_alarm_name);
                    deviceAlarmName.setText(context.getResources().getString(com.mm.android.mobilecommon.R.string.alarm_out));
                    if (darkTheme) {
                        deviceAlarmName.setTextColor(context.getResources().getColor(com.mm.android.FrontlineWatcher.R.color.color_common_main_text));
                    } else {
                        deviceAlarmName.setTextColor(context.getResources().getColor(com.mm.android.mobilecommon.R.color.color_common_dropdown_box_text));
                    }
                    TextView deviceAlarmNum = (TextView) item.findViewById(com.mm.android.FrontlineWatcher.R.id.device_alarm_num);

                    deviceAlarmNum.setText("" + alarms.get(i).getNum());
                    final ImageView pushIcon = (ImageView) item.findViewById(com.mm.android.FrontlineWatcher.R.id.device_push_icon);
                    pushIcon.setVisibility(View.VISIBLE);

                    // State 1 shows the on switch and any other value shows the off switch; the
                    // tag records which drawable is shown because onAlarmControlsSet decides the
                    // flip by reading it.
                    if (alarms.get(i).getState() == 1) {
                        pushIcon.setTag(com.mm.android.mobilecommon.R.drawable.common_body_switchon_n);
                        pushIcon.setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_switchon_n);
                    } else {
                        pushIcon.setTag(com.mm.android.mobilecommon.R.drawable.common_body_switchoff_n);
                        pushIcon.setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_switchoff_n);
                    }
                    pushIcon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            toggleAlarmOut((ImageView) v, index);
                        }

                    });
                    // Tapping anywhere on the row does the same as tapping its switch icon.
                    item.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ImageView pushIcon = (ImageView) item.findViewById(com.mm.android.FrontlineWatcher.R.id.device_push_icon);
                            toggleAlarmOut(pushIcon, index);
                        }

                    });

                    if (container != null) {
                        container.addView(item);
                    }
                }
            }
        } else {
            // That one result code gets its own error text, and every other failure shows the
            // message for 20003; confirming either dialog closes the popup.
            if (result == (int) 0x80000019) {
                showErrorDialog(ErrorMessages.getErrorMessage(result, context), true);
            } else {
                showErrorDialog(ErrorMessages.getErrorMessage(20003, context), true);
            }

        }
    }

    public interface RequestCallback {
        public void onFinished();
    }

    /**
     * Does nothing when the popup was never created or is already hidden.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void toggleAlarmOut(ImageView icon, int index) {
        // Taps while a set request is outstanding are dropped, so switchIcon and the pending array
        // stay tied to the request in flight.
        if (alarmOutRequestPending) {
            return;
        }
        switchIcon = icon;
        // The tapped entry's state is read before pending is rebuilt from the confirmed states,
        // then flipped: 0 becomes 1 and 1 becomes 0, while any other value is sent unchanged.
        // Example: confirmed [0, 1] and a tap on row 0 sends [1, 1].
        short state = pendingAlarmOutStates[index].state;
        for (int i = 0; i < pendingAlarmOutStates.length; i++) {
            pendingAlarmOutStates[i] = CloneUtils.clone(alarmOutStates[i]);
        }
        switch (state) {
            case 0:
                pendingAlarmOutStates[index].state = 1;
                break;
            case 1:
                pendingAlarmOutStates[index].state = 0;
                break;
            default:
                break;
        }

        alarmOutRequestPending = true;
        AlarmOutputManager.getInstance().setAlarmControls(device, pendingAlarmOutStates);
    }

    private void showTriggerMode(int index) {
        // Rows exist only after a successful trigger-mode query, so an index past them is ignored.
        if (index >= triggerButtonRows.size()) {
            return;
        }
        TextView[] buttons = triggerButtonRows.get(index);
        short mode = triggerModes[index].mode;
        // Buttons are ordered auto, manual and off, matching modes 2, 1 and 0; a mode outside
        // these leaves no button selected.
        buttons[0].setSelected(mode == 2);
        buttons[1].setSelected(mode == 1);
        buttons[2].setSelected(mode == 0);
    }

    private void setTriggerMode(int index, int mode) {
        // Pending is rebuilt from the confirmed modes first, so only the clicked row differs from
        // what the device last accepted. No in-flight flag guards this path, so each click sends a
        // new request.
        for (int i = 0; i < pendingTriggerModes.length; i++) {
            pendingTriggerModes[i] = CloneUtils.clone(triggerModes[i]);
        }
        pendingTriggerModes[index].mode = (short) mode;
        AlarmOutputManager.getInstance().setTriggerModes(device, pendingTriggerModes);
    }

    private void showErrorDialog(String error, boolean isAlarmOut) {
        // The dialog is not cancelable, so the user must press confirm, which also closes the
        // popup.
        new CommonAlertDialog.Builder(context).setMessage(error).setCancelable(false)
            .setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dismiss();
                }
            }).show();
    }

    @Override
    public void onAlarmControlsSet(int result, ALARM_CONTROL[] alarmOutStates) {
        // The in-flight flag clears even when the popup is hidden, so later taps are accepted;
        // everything after it runs only while the popup is showing.
        alarmOutRequestPending = false;
        if (popupWindow != null && popupWindow.isShowing()) {
            if (result == 0) {
                // The icon flips from its own tag and the result array passed in is not read.
                // Example: a tag of switchoff_n becomes switchon_n and the on image is shown.
                switch ((Integer) switchIcon.getTag()) {
                    case com.mm.android.mobilecommon.R.drawable.common_body_switchoff_n:
                        switchIcon.setTag(com.mm.android.mobilecommon.R.drawable.common_body_switchon_n);
                        switchIcon.setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_switchon_n);
                        break;
                    case com.mm.android.mobilecommon.R.drawable.common_body_switchon_n:
                        switchIcon.setTag(com.mm.android.mobilecommon.R.drawable.common_body_switchoff_n);
                        switchIcon.setImageResource(com.mm.android.mobilecommon.R.drawable.common_body_switchoff_n);
                        break;
                    default:
                        break;
                }
                // Pending becomes the confirmed state, so the next toggle starts from what the
                // device accepted.
                for (int i = 0; i < pendingAlarmOutStates.length; i++) {
                    this.alarmOutStates[i] = CloneUtils.clone(pendingAlarmOutStates[i]);
                }
            } else {
                // The icon was never changed by the tap, so on failure it still shows the old
                // state while pending is reset to discard the rejected change.
                Toast.makeText(context, ErrorMessages.getErrorMessage(20004, context),
                    Toast.LENGTH_SHORT).show();
                for (int i = 0; i < this.alarmOutStates.length; i++) {
                    pendingAlarmOutStates[i] = CloneUtils.clone(this.alarmOutStates[i]);
                }
            }
        }
    }

    @Override
    public void onAlarmHornsQueried(int result, ArrayList<AlarmHornInfo> info) {

    }

    @Override
    public void onTriggerModesQueried(int result, TRIGGER_MODE_CONTROL[] triggerModes) {
        // On this error code fall back to querying the alarm outputs directly
        if (result == (int) 0x8000004F) {
            // requestCallback is not notified here. onAlarmControlsQueried notifies it when the answer
            // to this fallback query arrives.
            AlarmOutputManager.getInstance().queryAlarmControls(device);
            return;
        }

        if (requestCallback != null) {
            requestCallback.onFinished();
        }

        if (result == 0) {
            if (triggerModes.length <= 0) {
                dismiss();
                Toast.makeText(context, R.string.remote_no_alarm_out, Toast.LENGTH_SHORT).show();
                return;
            }
            List<AlarmChannel> alarmOutList = new ArrayList<>();

            this.triggerModes = triggerModes;
            this.pendingTriggerModes = new TRIGGER_MODE_CONTROL[this.triggerModes.length];

            for (int i = 0; i < this.triggerModes.length; i++) {
                pendingTriggerModes[i] = CloneUtils.clone(this.triggerModes[i]);

                AlarmChannel alarmOut = new AlarmChannel();
                alarmOut.setNum(this.triggerModes[i].index);
                alarmOut.setState(this.triggerModes[i].mode);
                alarmOutList.add(alarmOut);
            }

            // Here each channel's state holds the trigger mode (2 auto, 1 manual, 0 off), the same
            // values showTriggerMode later reads from triggerModes.
            AlarmChannelManager.instance().updateAlarmChannlsByDev(deviceId, alarmOutList, context.getString(R.string.remote_alarm_out));
            final List<AlarmChannel> alarms = AlarmChannelManager.instance().getAlarmChannelsByDev(deviceId);
            if (alarms != null) {
                // Cleared before the rebuild so each triggerButtonRows index matches the row added
                // at the same position below.
                triggerButtonRows.clear();
                for (int i = 0; i < alarms.size(); i++) {
                    final int index = i;
                    View item = View.inflate(context, com.mm.android.FrontlineWatcher.R.layout.alarm_item, null);
                    TextView deviceAlarmName = (TextView) item.findViewById(com.mm.android.FrontlineWatcher.R.id.device_alarm_name);
                    deviceAlarmName.setText(context.getResources().getString(com.mm.android.mobilecommon.R.string.alarm_out));
                    if (darkTheme) {
                        deviceAlarmName.setTextColor(context.getResources().getColor(com.mm.android.FrontlineWatcher.R.color.color_common_main_text));
                    } else {
                        deviceAlarmName.setTextColor(context.getResources().getColor(com.mm.android.mobilecommon.R.color.color_common_dropdown_box_text));
                    }
                    TextView deviceAlarmNum = (TextView) item.findViewById(com.mm.android.FrontlineWatcher.R.id.device_alarm_num);
                    deviceAlarmNum.setText("" + alarms.get(i).getNum());
                    final TextView autoButton = (TextView) item.findViewById(com.mm.android.FrontlineWatcher.R.id.device_alarm_trigger_auto);
                    final TextView manualButton = (TextView) item.findViewById(com.mm.android.FrontlineWatcher.R.id.device_alarm_trigger_manual);
                    final TextView offButton = (TextView) item.findViewById(com.mm.android.FrontlineWatcher.R.id.device_alarm_trigger_off);
                    autoButton.setVisibility(View.VISIBLE);
                    manualButton.setVisibility(View.VISIBLE);
                    offButton.setVisibility(View.VISIBLE);
                    triggerButtonRows.add(new TextView[]{autoButton, manualButton, offButton});
                    // A stored state outside 2, 1 and 0 makes no setSelected call, leaving the
                    // buttons as the layout inflated them.
                    if (alarms.get(i).getState() == 2) {
                        autoButton.setSelected(true);
                        manualButton.setSelected(false);
                        offButton.setSelected(false);
                    } else if (alarms.get(i).getState() == 1) {
                        autoButton.setSelected(false);
                        manualButton.setSelected(true);
                        offButton.setSelected(false);
                    } else if (alarms.get(i).getState() == 0) {
                        autoButton.setSelected(false);
                        manualButton.setSelected(false);
                        offButton.setSelected(true);
                    }

                    // The selection changes before the device answers. onTriggerModesSet restores
                    // it if the device rejects the change.
                    autoButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            autoButton.setSelected(true);
                            manualButton.setSelected(false);
                            offButton.setSelected(false);
                            setTriggerMode(index, 2);
                        }

                    });
                    manualButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            autoButton.setSelected(false);
                            manualButton.setSelected(true);
                            offButton.setSelected(false);
                            setTriggerMode(index, 1);
                        }
                    });

                    offButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            autoButton.setSelected(false);
                            manualButton.setSelected(false);
                            offButton.setSelected(true);
                            setTriggerMode(index, 0);
                        }
                    });
                    if (container != null) {
                        container.addView(item);
                    }
                }
            }
        } else {
            if (result == (int) 0x80000019) {
                showErrorDialog(ErrorMessages.getErrorMessage(result, context), true);
            } else {
                showErrorDialog(ErrorMessages.getErrorMessage(20003, context), true);
            }
        }
    }

    @Override
    public void onTriggerModesSet(int result, TRIGGER_MODE_CONTROL[] triggerModes) {
        // Results arriving after the popup is hidden leave both arrays untouched.
        if (popupWindow != null && popupWindow.isShowing()) {
            if (result == 0) {
                for (int i = 0; i < pendingTriggerModes.length; i++) {
                    // Success makes the sent modes the confirmed ones; the buttons already show
                    // them from the click.
                    this.triggerModes[i] = CloneUtils.clone(pendingTriggerModes[i]);
                }
            } else {
                Toast.makeText(context, ErrorMessages.getErrorMessage(20004, context),
                    Toast.LENGTH_SHORT).show();
                // On failure pending is rolled back to the last confirmed modes (the array passed
                // here is the rejected request), and the buttons show them again.
                for (int i = 0; i < this.triggerModes.length; i++) {
                    pendingTriggerModes[i] = CloneUtils.clone(this.triggerModes[i]);
                    showTriggerMode(i);
                }
            }
        }
    }

    @Override
    public void onAlarmBoxOutputsQueried(int result, ArrayList<AlarmboxAlarmOutInfo> outputs) {

    }
}
