/*
 * Shows a popup listing a device's alarm outputs and lets the user change each one, either by
 * picking a trigger mode (auto, manual, off) or by switching an output on or off. loadDevice
 * resolves the Device first. showPopup then builds the empty popup and asks AlarmOutputManager for
 * trigger modes, and the answers come back through the AlarmOutputListener callbacks, which fill
 * the rows. If the device answers the trigger query with one particular error code, the popup
 * sends the on/off query instead. For both kinds, a confirmed array holds the last state the
 * device accepted and a working copy holds the request in flight; the set callbacks either commit
 * the copy or reset it from the confirmed array.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import com.app.core.R;
import app.provider3.ProviderHub;
import app.alarm.output.AlarmOutputManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/***
 * 窗口实例
 *
 */
public class AlarmPopWindow implements AlarmOutputManager.AlarmOutputListener {
    private Context      mContext;
    /**
     * Created anew by each showPopup call. The query callbacks dismiss it or check that it is
     * showing, so showPopup must run before any answer arrives.
     */
    private PopupWindow mPopupWindow;
    /**
     * Kept only while it is in use; hideProgressDialog drops the reference, so the next
     * showProgressDialog builds a new dialog.
     */
    private ProgressDialog progressDialog;

    // 信息集合
    private LinearLayout mLlLayout;
    /**
     * The id as passed to loadDevice, offset included. It is also the key under which
     * AlarmChannelManager stores this device's channels.
     */
    private int deviceId;
    private Device device;
    private ALARM_CONTROL[] alarmControls;// 所有报警输出
    /**
     * Working copy sent by toggleAlarmOut. It is rebuilt from alarmControls before each change and
     * copied back into it when the device accepts.
     */
    private ALARM_CONTROL[] alarmControlsCopy;
    /**
     * Trigger modes the device last accepted; triggerCopy is rebuilt from this array before each
     * change.
     */
    private TRIGGER_MODE_CONTROL[] triggerControls;
    /**
     * Working copy sent by setTriggerMode, committed into triggerControls on success.
     */
    private TRIGGER_MODE_CONTROL[] triggerCopy;
    /**
     * Switch icon of the row pressed last; onAlarmControlsSet flips its image when the device
     * accepts the change.
     */
    private ImageView selectedIcon;
    /**
     * Read only while views are built, so setDarkTheme must be called before showPopup.
     */
    private boolean darkTheme;
    /**
     * One Auto/Manual/Off button triple per trigger row, in row order, so onTriggerModesSet can
     * reselect the buttons after a refused change.
     */
    private List<TextView[]> triggerButtons = new ArrayList<>();

    public AlarmPopWindow(Context context) {
        mContext = context;
        // The instance listens to the shared AlarmOutputManager from construction on; unregister
        // clears that listener and register sets it again.
        AlarmOutputManager.getInstance().setListener(this);
    }

    private void showAlertDialog(String strMessage, boolean isNeedCancel) {
        // The dialog can't be cancelled, and its only button also closes the popup.
        new CommonAlertDialog.Builder(mContext).setMessage(strMessage)
            .setCancelable(false)
            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dismissPopup();
                }
            })
            .show();
    }

    public void register() {
        AlarmOutputManager.getInstance().setListener(this);
    }

    public void unregister() {
        AlarmOutputManager.getInstance().setListener(null);
    }

    /**
     * Lets the host react to the popup. onLoadStart fires when a query answer arrives, before rows
     * or error dialogs appear. onDismiss fires when the popup closes.
     */
    public interface AlarmCallback {
        public void onLoadStart();

        public void onDismiss();
    }

    /**
     * Cleared after the first onDismiss, so setListener must be called again for each popup that
     * is shown.
     */
    private AlarmCallback listener;

    public void setListener(AlarmCallback listener) {
        this.listener = listener;
    }

    /**
     * Must run before showPopup, which sends no query while device is null. If no entity is found
     * for a high id, device keeps whatever it held before.
     */
    public void loadDevice(int deviceId) {
        this.deviceId = deviceId;
        // Ids at or above 1000000 come from the account's DeviceDao with the offset taken off, so
        // 1000005 looks up entity 5. Smaller ids go to DeviceManager unchanged.
        if (this.deviceId >= 1000000) {
            DeviceEntity mDeviceEntity = DeviceDao.getInstance(mContext,
                    ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceById(this.deviceId - 1000000);
            if (mDeviceEntity != null) {
                String mDeivePassWord = Easy4IpComponentApi.instance().AesDecrypt256(ProviderHub.getUserProvider().getPasswordKey(), mDeviceEntity.getPassWord()); // 原来的密码已使用加密算法加密，需解密后使用
                device = mDeviceEntity.toDevice();
                // The Device built from the entity gets the decrypted password in place of the
                // stored one.
                device.setPassWord(mDeivePassWord);
            }
        } else {
            device = DeviceManager.instance().getDeviceByID(this.deviceId);
        }
    }

    /**
     * Does nothing when no dialog is showing.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    // 查询的对应的触发方式
    @Override
    public void onTriggerModesQueried(int errorId, TRIGGER_MODE_CONTROL[] trigger_mode_control) {
        // 该错误码时改为查询报警输出
        if (errorId == -2147483569) {
            // For this error code no rows are built here. The alarm-control query is sent instead,
            // and its answer arrives in onAlarmControlsQueried, which calls onLoadStart itself.
            AlarmOutputManager.getInstance().queryAlarmControls(device);
            return;
        }

        if (listener != null) {
            listener.onLoadStart();
        }

        if (errorId == 0) {
            // An empty list closes the popup and only shows a toast.
            if (trigger_mode_control.length <= 0) {
                mPopupWindow.dismiss();
                Toast.makeText(mContext, R.string.remote_no_alarm_out, Toast.LENGTH_SHORT).show();
                return;
            } else {

                List<AlarmChannel> mAlarmChannelList = new ArrayList<AlarmChannel>();
                // The queried array becomes the confirmed state, and each entry is cloned into
                // triggerCopy so that edits to the copy never touch it.
                triggerControls = trigger_mode_control;
                triggerCopy = new TRIGGER_MODE_CONTROL[triggerControls.length];
                for (int i = 0; i < triggerControls.length; i++) {
                    triggerCopy[i] = CloneUtils.clone(triggerControls[i]);

                    AlarmChannel mAlarmChannel = new AlarmChannel();
                    mAlarmChannel.setNum(triggerControls[i].index);
                    mAlarmChannel.setState(triggerControls[i].mode);
                    mAlarmChannelList.add(mAlarmChannel);
                }
                // Channels are written to AlarmChannelManager under deviceId and read back, and
                // the rows are built from the stored list. Row position i is later used as the
                // index into triggerCopy, so the stored order must match the queried array.
                AlarmChannelManager.instance().updateAlarmChannlsByDev(deviceId, mAlarmChannelList, mContext.getString(R.string.remote_alarm_out));
                List<AlarmChannel> mAlarmChannels = AlarmChannelManager.instance().getAlarmChannelsByDev(deviceId);
                if (mAlarmChannels != null) {
                    // Emptied so that the button triples match the rows built in this pass.
                    triggerButtons.clear();
                    for (int i = 0; i < mAlarmChannels.size(); i++) {
                        View mRlLayout = View.inflate(mContext, R.layout.alarmout_item, null);
                        TextView mTvAlarmName = (TextView) mRlLayout.findViewById(R.id.device_alarm_name);
                        mTvAlarmName.setText(mContext.getResources().getString(R.string.alarm_out));
                        if(darkTheme){
                            mTvAlarmName.setTextColor(mContext.getResources().getColor(R.color.color_common_main_text));
                        }else {
                            mTvAlarmName.setTextColor(mContext.getResources().getColor(R.color.color_common_button_text));
                        }

                        TextView mTvAlarmNum = (TextView) mRlLayout.findViewById(R.id.device_alarm_num);
                        mTvAlarmNum.setText(":" + mAlarmChannels.get(i).getNum());
                        if(darkTheme){
                            mTvAlarmNum.setTextColor(mContext.getResources().getColor(R.color.color_common_main_text));
                        }else {
                            mTvAlarmNum.setTextColor(mContext.getResources().getColor(R.color.color_common_button_text));
                        }

                        TextView mTvAuto = (TextView) mRlLayout.findViewById(R.id.device_alarm_trigger_auto);
                        TextView mTvManual = (TextView) mRlLayout.findViewById(R.id.device_alarm_trigger_manual);
                        TextView mTvOff = (TextView) mRlLayout.findViewById(R.id.device_alarm_trigger_off);
                        mTvAuto.setVisibility(View.VISIBLE);
                        mTvManual.setVisibility(View.VISIBLE);
                        mTvOff.setVisibility(View.VISIBLE);
                        triggerButtons.add(new TextView[]{mTvAuto, mTvManual, mTvOff});

                        // Mode 2 selects Auto, 1 selects Manual and 0 selects Off; any other value
                        // leaves all three unselected.
                        if (mAlarmChannels.get(i).getState() == 2) {
                            mTvAuto.setSelected(true);
                            mTvManual.setSelected(false);
                            mTvOff.setSelected(false);
                        } else if (mAlarmChannels.get(i).getState() == 1) {
                            mTvAuto.setSelected(false);
                            mTvManual.setSelected(true);
                            mTvOff.setSelected(false);
                        } else if (mAlarmChannels.get(i).getState() == 0) {
                            mTvAuto.setSelected(false);
                            mTvManual.setSelected(false);
                            mTvOff.setSelected(true);
                        }

                        final TextView tvAuto = mTvAuto, tvManual = mTvManual, tvOff = mTvOff;
                        // Captures the row position; every button in the row sends this same
                        // position to setTriggerMode.
                        final int index = i;
                        mTvAuto.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The highlight moves at once. onTriggerModesSet moves it back if
                                // the device refuses the change.
                                tvAuto.setSelected(true);
                                tvManual.setSelected(false);
                                tvOff.setSelected(false);
                                setTriggerMode(index, 2);
                            }
                        });

                        mTvManual.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                tvAuto.setSelected(false);
                                tvManual.setSelected(true);
                                tvOff.setSelected(false);
                                setTriggerMode(index, 1);
                            }
                        });

                        tvOff.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                tvAuto.setSelected(false);
                                tvManual.setSelected(false);
                                tvOff.setSelected(true);
                                setTriggerMode(index, 0);
                            }
                        });

                        // Rows are added only when showPopup has inflated the list layout.
                        if (null != mLlLayout) {
                            mLlLayout.addView(mRlLayout);
                        }
                    }
                }
            }
        } else if (errorId == -2147483623) {
            // This error code gets its own message, and every other failure shows the message for
            // 60004. The dialog's button closes the popup.
            showAlertDialog(ProviderHub.getMainProvider().getErrorMessage(mContext, errorId, ""), true);
        } else {
            showAlertDialog(ProviderHub.getMainProvider().getErrorMessage(mContext, 60004, ""), true);
        }

    }

    // 设置触发方式
    @Override
    public void onTriggerModesSet(int errorId, TRIGGER_MODE_CONTROL[] trigger_mode_control) {
        // The wait dialog goes away whatever the result.
        hideProgressDialog();
        // A result that arrives after the popup has closed changes nothing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            if (errorId == 0) {
                // The device took the request, so the working copy becomes the confirmed state.
                // For example, confirmed [2, 0] and sent [2, 1] leave both arrays at [2, 1].
                for (int i = 0; i < triggerCopy.length; i++) {
                    triggerControls[i] = CloneUtils.clone(triggerCopy[i]);
                }
            } else {
                Toast.makeText(mContext, ProviderHub.getMainProvider().getErrorMessage(mContext, 60005, ""), Toast.LENGTH_SHORT).show();
                // On failure the working copy falls back to the last confirmed modes (the array
                // passed here is the refused request), and the buttons show them again.
                for (int i = 0; i < triggerControls.length; i++) {
                    triggerCopy[i] = CloneUtils.clone(triggerControls[i]);
                    if (i < triggerButtons.size()) {
                        triggerButtons.get(i)[0].setSelected(triggerControls[i].mode == 2);
                        triggerButtons.get(i)[1].setSelected(triggerControls[i].mode == 1);
                        triggerButtons.get(i)[2].setSelected(triggerControls[i].mode == 0);
                    }
                }
            }
        }
    }

    /**
     * With no context it returns false and shows nothing. With a null device it shows an empty
     * popup and returns false. Otherwise it shows the popup, sends the trigger-mode query and
     * returns true; the answer fills the list later.
     */
    public boolean showPopup(View anchor, int width, int height, int x, int y) {
        if (mContext == null) {
            return false;
        }
        // 加载PopupWindow的布局文件
        View contentView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.play_preview_alarmout, null);
        mLlLayout = (LinearLayout) contentView.findViewById(R.id.alarm_layout);
        ScrollView scrollView = (android.widget.ScrollView) contentView.findViewById(R.id.alarm_out_contain);
        TextView title = (TextView) contentView.findViewById(R.id.alarm_out_title);
        if (darkTheme) {
            scrollView.setBackgroundColor(mContext.getResources().getColor(R.color.color_common_page_pop_bg));
            title.setTextColor(mContext.getResources().getColor(R.color.color_common_body_pop_text));
            title.setBackgroundColor(mContext.getResources().getColor(R.color.color_common_page_pop_inputbox_bg));
        } else {
            scrollView.setBackgroundColor(mContext.getResources().getColor(R.color.color_common_all_page_bg));
            title.setTextColor(mContext.getResources().getColor(R.color.color_common_dropdown_box_text));
            title.setBackgroundColor(mContext.getResources().getColor(R.color.color_common_all_page_bg));
        }

        // Each call builds a new window and layout, so no rows from an earlier popup are carried
        // over.
        mPopupWindow = new PopupWindow(contentView, width, height);
        // With a background drawable and focus set, touches outside the popup and the Back key
        // close it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);

        mPopupWindow.update();

        mPopupWindow.showAsDropDown(anchor, x, y);

        // Runs on every dismiss, whatever closed the popup; the host callback is dropped after its
        // first use.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != listener) {
                    listener.onDismiss();
                    listener = null;
                }
            }
        });

        if (device == null) {
            return false;
        }

        // The answer arrives in onTriggerModesQueried, or in onAlarmControlsQueried after the
        // fallback.
        AlarmOutputManager.getInstance().queryTriggerModes(device);
        return true;
    }

    /**
     * Closing the popup runs the dismiss listener set in showPopup.
     */
    public void dismissPopup() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Rebuilds alarmControlsCopy from the confirmed array, flips output i and sends the whole
     * array. The icon image changes only later, in onAlarmControlsSet.
     */
    private void toggleAlarmOut(ImageView icon, int i) {
        selectedIcon = icon;

        // Read before the copy is rebuilt below.
        short icurrentState = alarmControlsCopy[i].state;
        for (int j = 0; j < alarmControlsCopy.length; j++) {
            alarmControlsCopy[j] = CloneUtils.clone(alarmControls[j]);
        }
        // State 0 becomes 1 and state 1 becomes 0; for example, confirmed states [0, 1] with i = 0
        // send [1, 1]. Any other state is sent unchanged.
        if (icurrentState == 0) {// 关闭状态切换为开启
            alarmControlsCopy[i].state = 1;
        } else if (icurrentState == 1) {
            alarmControlsCopy[i].state = 0;
        }
        // The dialog can't be cancelled; onAlarmControlsSet hides it.
        showProgressDialog(mContext.getString(R.string.common_msg_wait), false);
        AlarmOutputManager.getInstance().setAlarmControls(device, alarmControlsCopy);
    }

    /**
     * Only position i differs from the confirmed modes in what is sent. For example, confirmed [2,
     * 0] with i = 1 and mode 1 sends [2, 1]. onTriggerModesSet hides the wait dialog.
     */
    private void setTriggerMode(int i, int triggerMode) {
        for (int j = 0; j < triggerCopy.length; j++) {
            triggerCopy[j] = CloneUtils.clone(triggerControls[j]);
        }
        triggerCopy[i].mode = (short) triggerMode;
        showProgressDialog(mContext.getString(R.string.common_msg_wait), false);
        AlarmOutputManager.getInstance().setTriggerModes(device, triggerCopy);
    }

    /**
     * Commits or discards a toggleAlarmOut request, but only while the popup is showing; the wait
     * dialog is hidden in every case.
     */
    @Override
    public void onAlarmControlsSet(int errorId, ALARM_CONTROL[] alarm_controls) {
        hideProgressDialog();
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            if (errorId == 0) {
                // The icon's tag holds the id of the drawable it shows, so the image is switched
                // to the other drawable and the tag follows it.
                Object object = selectedIcon.getTag();
                int tag = (Integer) object;
                if (tag == R.drawable.common_body_switchoff_n) {
                    selectedIcon.setTag(R.drawable.common_body_switchon_n);
                    selectedIcon.setImageResource(R.drawable.common_body_switchon_n);
                } else if (tag == R.drawable.common_body_switchon_n) {
                    selectedIcon.setTag(R.drawable.common_body_switchoff_n);
                    selectedIcon.setImageResource(R.drawable.common_body_switchoff_n);
                }
                // The array that was sent becomes the confirmed state.
                for (int j = 0; j < alarmControlsCopy.length; j++) {
                    alarmControls[j] = CloneUtils.clone(alarmControlsCopy[j]);
                }

            } else {
                Toast.makeText(mContext, ProviderHub.getMainProvider().getErrorMessage(mContext, 60005, ""), Toast.LENGTH_SHORT).show();
                // The icon was not changed before sending, so only the working copy needs
                // restoring.
                for (int j = 0; j < alarmControls.length; j++) {
                    alarmControlsCopy[j] = CloneUtils.clone(alarmControls[j]);
                }
            }
        }
    }

    // 查询的报警输出
    @Override
    public void onAlarmBoxOutputsQueried(int errorID, ArrayList<AlarmboxAlarmOutInfo> alarmoutInfos) {
        //do nothing
    }

    // 查询的报警输出
    @Override
    public void onAlarmControlsQueried(int errorId, ALARM_CONTROL[] alarm_controls) {

        // This handler has no fallback branch, so onLoadStart always runs first here.
        if (listener != null) {
            listener.onLoadStart();
        }

        if (errorId == 0) {
            if (alarm_controls.length <= 0) {
                mPopupWindow.dismiss();
                Toast.makeText(mContext, R.string.remote_no_alarm_out, Toast.LENGTH_SHORT).show();
                return;
            } else {
                List<AlarmChannel> mAlarmChannelList = new ArrayList<AlarmChannel>();
                // As with trigger modes, the answer becomes the confirmed array with a cloned
                // working copy, and the rows are built from the channels stored under deviceId.
                alarmControls = alarm_controls;
                alarmControlsCopy = new ALARM_CONTROL[alarmControls.length];

                for (int i = 0; i < alarmControls.length; i++) {
                    alarmControlsCopy[i] = CloneUtils.clone(alarmControls[i]);

                    AlarmChannel mAlarmChannel = new AlarmChannel();
                    mAlarmChannel.setNum(alarmControls[i].index);
                    mAlarmChannel.setState(alarmControls[i].state);
                    mAlarmChannelList.add(mAlarmChannel);
                }
                AlarmChannelManager.instance().updateAlarmChannlsByDev(deviceId, mAlarmChannelList, mContext.getString(R.string.remote_alarm_out));
                List<AlarmChannel> mAlarmChannels = AlarmChannelManager.instance().getAlarmChannelsByDev(deviceId);
                if (mAlarmChannels != null) {
                    for (int i = 0; i < mAlarmChannels.size(); i++) {
                        RelativeLayout mRlLayout = (RelativeLayout) View.inflate(mContext, R.layout.alarmout_item, null);
                        TextView mTvAlarmName = (TextView) mRlLayout.findViewById(R.id.device_alarm_name);
                        mTvAlarmName.setText(mContext.getResources().getString(R.string.alarm_out));
                        TextView mTvAlarmNum = (TextView) mRlLayout.findViewById(R.id.device_alarm_num);
                        if(darkTheme){
                            mTvAlarmName.setTextColor(mContext.getResources().getColor(R.color.color_common_main_text));
                            mTvAlarmNum.setTextColor(mContext.getResources().getColor(R.color.color_common_main_text));
                        }else {
                            mTvAlarmName.setTextColor(mContext.getResources().getColor(R.color.color_common_button_text));
                            mTvAlarmNum.setTextColor(mContext.getResources().getColor(R.color.color_common_button_text));
                        }
                        mTvAlarmNum.setText(":" + mAlarmChannels.get(i).getNum());
                        final ImageView mIvImage = (ImageView) mRlLayout.findViewById(R.id.device_push_icon);
                        mIvImage.setVisibility(View.VISIBLE);

                        // State 1 shows the on switch and every other state shows off. The tag
                        // records which drawable is shown, for onAlarmControlsSet.
                        if (mAlarmChannels.get(i).getState() == 1) {// 1 开启 正常显示为open，因此tag为open
                            mIvImage.setTag(R.drawable.common_body_switchon_n);
                            mIvImage.setImageResource(R.drawable.common_body_switchon_n);
                        } else {
                            mIvImage.setTag(R.drawable.common_body_switchoff_n);
                            mIvImage.setImageResource(R.drawable.common_body_switchoff_n);
                        }
                        final int index = i;
                        mIvImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toggleAlarmOut((ImageView) v, index);
                            }
                        });
                        // A tap anywhere on the row toggles the same output as a tap on its
                        // switch.
                        mRlLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageView ivImage = (ImageView) mRlLayout.findViewById(R.id.device_push_icon);
                                toggleAlarmOut(ivImage, index);
                            }
                        });
                        if (null != mLlLayout) {
                            mLlLayout.addView(mRlLayout);
                        }
                    }
                }
            }

        } else if (errorId == -2147483623) {
            // Errors are handled the same way as for trigger modes.
            showAlertDialog(ProviderHub.getMainProvider().getErrorMessage(mContext, errorId, ""), true);
        } else {
            showAlertDialog(ProviderHub.getMainProvider().getErrorMessage(mContext, 60004, ""), true);
        }
    }

    /**
     * Alarm-box outputs and horns are not shown in this popup, so this callback and
     * onAlarmBoxOutputsQueried ignore their results.
     */
    @Override
    public void onAlarmHornsQueried(int errorId, ArrayList<AlarmHornInfo> hornInfos) {
        //do nothing
    }

    /**
     * If the dialog is already showing, nothing changes and the new message and cancel flag are
     * ignored. Otherwise the existing dialog, or a new one, is set up and shown.
     */
    public void showProgressDialog(String message, boolean isNeedCancel) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(isNeedCancel);
        } else if (progressDialog.isShowing()) {
            return;
        } else {
            progressDialog.setMessage(message);
            progressDialog.setCancelable(isNeedCancel);
        }
        progressDialog.show();
        // Keeps the screen behind undimmed. The dialog must be shown first so that its window
        // exists.
        Objects.requireNonNull(progressDialog.getWindow()).setDimAmount(0f);
        // Called after show, this replaces the default progress look with the shared layout.
        progressDialog.setContentView(R.layout.common_progressdialog_layout);
    }

    /**
     * Takes effect only for views built afterwards: the popup frame in showPopup and the rows in
     * the query callbacks.
     */
    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
    }
}
