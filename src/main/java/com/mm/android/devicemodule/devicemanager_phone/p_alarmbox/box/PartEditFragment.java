/*
 * Edits one alarm box part: its name, enable state and linked video channel, plus deletion or key
 * management for some part types. onCreate reads the part and its alarm box from the arguments,
 * which must happen before onCreateView fills the views from them. Save writes the part to
 * AlarmPartDao on the phone only, while the enable toggle reads the device's alarm-in config
 * through ConfigManager, writes the flipped bell flag back, and only then updates the switch and
 * database. Delete removes the part on the device, then its record and channel messages locally.
 * Preview copies the unsaved edits into the host activity's extras before showing a preview
 * fragment.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.device.task.LowRateWpanRemoveTask;
import app.device.task.NewDevConfigTask;
import app.device.task.SmartLockRegisterQueryTask;
import app.provider3.ProviderHub;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.part.KeyManagerActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.db.AlarmPartDao;
import com.mm.db.MessagesDao;

public class PartEditFragment extends BaseMvpFragment implements View.OnClickListener, LowRateWpanRemoveTask.RemoveCallback,
        ConfigManager.ConfigCallback, NewDevConfigTask.NewDevConfigCallback, SmartLockRegisterQueryTask.SmartLockRegisterCallback {
    private ClearPasswordEditText nameEdit;
    private TextView snText;
    private TextView deleteButton;
    private ImageView enableSwitch;
    private RelativeLayout linkDeviceRow;
    private TextView linkDeviceValue;
    private TextView linkDevicePreview;
    /**
     * Channel id of the linked device; 0 means no link, which the preview button checks and
     * onActivityResult sets on cancel.
     */
    private int linkedChannelId = 0;

    private LinearLayout linkLayout;
    private LinearLayout keyManagerLayout;

    private View snRow;
    private AlarmPart alarmPart;
    private Device device;
    /**
     * Switch state at the moment the enable row was clicked; the config callbacks show and store
     * its inverse once the device agrees.
     */
    private boolean alarmEnabled;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View root) {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run here, before onCreateView, because initViews reads alarmPart and device.
        loadPartInfo();
    }

    private void loadPartInfo()
    {
        // Requires the "alarmPartInfo" argument. The device is the alarm box handed on as
        // "alarmBoxInfo", else the one found by the part's alarm box SN.
        alarmPart = (AlarmPart) getArguments().getSerializable("alarmPartInfo");
        device = (Device) getArguments().getSerializable("alarmBoxInfo");
        if (device == null) {
            device = DeviceManager.instance().getDeviceBySN(alarmPart.getAlarmboxsn());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        // Any cancelled or empty result clears the link: the row shows the no-link text and the id
        // drops to 0, so backing out of the list unlinks the part.
        if(resultCode == Activity.RESULT_OK && data != null)
        {
            ((PartDetailActivity) activity).channelName = data.getStringExtra("channelName");
            linkDeviceValue.setText(data.getStringExtra("channelName"));
            linkedChannelId = data.getIntExtra("channelID", 0);
        } else
        {
            linkDeviceValue.setText(getActivity().getResources().getString(StringRes.part_detail_link_device_no));
            linkedChannelId = 0;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View viewLayout = inflater.inflate(LayoutRes.device_module_part_edit_layout, container, false);
        initViews(viewLayout);
        return viewLayout;
    }

    @Override
    public void onClick(View view)
    {
        // Ignores a second click that comes too soon after the first, so one tap cannot start two
        // saves or device requests.
        if (UIUtils.isFastDoubleClick())
            return;
        int viewId = view.getId();
        if (viewId == IdRes.title_left_image) {
            Activity activity = getActivity();
            activity.finish();
        } else if (viewId == IdRes.title_right_text) {
            if (!validateName())
                return;
            alarmPart.setName(nameEdit.getText().toString().trim());
            // Type 5 parts have the link layout hidden in initViews, so their stored enable flag
            // and link id are left as they are.
            if (alarmPart.getPartType() != 5) {
                alarmPart.setEnable(enableSwitch.isSelected());
                alarmPart.setAssDeviceChannelId(linkedChannelId);
            }
            // Saving is local only; the device's enable state is written separately by the enable
            // toggle.
            AlarmPartDao.instance().update(alarmPart);
            showToastInfo(getResources().getString(StringRes.emap_save_success), 20000);
            Activity activity = getActivity();
            activity.finish();
        } else if (viewId == IdRes.part_edit_alarm_enable) {
            // The device is only written after its current config is read, so the clicked state is
            // kept for comparison in onGetNewDevConfigResult.
            alarmEnabled = view.isSelected();
            showProgressDialog(StringRes.common_msg_connecting, false);
            CFG_ALARMIN_INFO config = new CFG_ALARMIN_INFO();
            ConfigManager.instance().setCallback(this);
            ConfigManager.instance().getNewDevConfigAsync(device, alarmPart.getChannelID(), "Alarm", config);
        } else if (viewId == IdRes.link_device_row) {
            Intent intent = new Intent(getActivity(), LinkDeviceListActivity.class);
            intent.putExtra("from", 2);
            intent.putExtra("channelID", linkedChannelId);
            Activity activity = getActivity();
            // onActivityResult reads channelName and channelID from the returned data without
            // checking this request code.
            startActivityForResult(intent, 1);
        } else if (viewId == IdRes.set_key_manager_layout) {
            showProgressDialog(StringRes.common_msg_get_cfg, false);
            // The query answer arrives in onRegisterInfo, which opens KeyManagerActivity with it.
            SmartLockRegisterQueryTask task = new SmartLockRegisterQueryTask(device, this, alarmPart.getSnName());
            task.execute();
        } else if (viewId == IdRes.part_edit_link_device_preview) {
            // 0 means no channel is linked, so there is nothing to preview.
            if (linkedChannelId == 0) {
                showToastInfo(getResources().getString(StringRes.part_detail_select_link_device), Toast.LENGTH_SHORT);
                return;
            }
            PartDetailActivity activity = (PartDetailActivity) getActivity();
            // Unsaved edits are copied into alarmPart and the host's extras so a PartEditFragment
            // shown after the preview is built from them.
            alarmPart.setName(nameEdit.getText().toString());
            alarmPart.setEnable(enableSwitch.isSelected());
            alarmPart.setAssDeviceChannelId(linkedChannelId);
            Bundle extras = new Bundle();
            extras.putSerializable("alarmPartInfo", alarmPart);
            extras.putSerializable("alarmBoxInfo", device);
            activity.setExtras(extras);
            Device linkDevice = DeviceManager.instance().getDeviceByChannelID(linkedChannelId);
            // A type 0 linked device gets a channel preview keyed by channel id, a type 1 device a
            // device preview keyed by device id; an unknown channel or any other type opens
            // nothing.
            if (null != linkDevice && linkDevice.getType() == 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("channel_id", linkedChannelId);
                bundle.putBoolean("isPushAlarmBox", true);
                bundle.putBoolean("bool_param", true);
                bundle.putBoolean("attach_external_activity", true);
                bundle.putSerializable("alarm_device", device);
                Fragment fragment = ProviderHub.getCompatibleProvider().createChannelPreviewFragment(bundle);
                activity.showFragment(fragment, linkDevice.getType());
            } else if (null != linkDevice && linkDevice.getType() == 1) {
                Bundle bundle = new Bundle();
                bundle.putInt("deviceId", linkDevice.getId());
                bundle.putBoolean("isPushAlarmBox", true);
                bundle.putBoolean("bool_param", true);
                bundle.putBoolean("attach_external_activity", true);
                bundle.putSerializable("alarm_device", device);
                Fragment fragment = ProviderHub.getCompatibleProvider().createDevicePreviewFragment(bundle);
                activity.showFragment(fragment, linkDevice.getType());
            }
        } else if (viewId == IdRes.part_edit_delete) {
            // Only the confirm button starts the removal; its result comes back through onResult.
            new CommonAlertDialog.Builder(getActivity())
                    .setMessage(StringRes.dev_msg_delete)
                    .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int whichButton) {
                            showProgressDialog(getResources().getString(StringRes.common_msg_wait), false);
                            LowRateWpanRemoveTask task = new LowRateWpanRemoveTask(device, alarmPart.getSnName(), PartEditFragment.this);
                            task.execute();
                        }
                    }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int whichButton) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    public void onResult(int result) {
        hideProgressDialog();
        // 0 means the device removed the part; the SNs are trimmed before they are used as delete
        // keys.
        if (result == 0) {
            AlarmPartDao partDao = AlarmPartDao.instance();
            partDao.delete(alarmPart.getSnName().trim(), alarmPart.getAlarmboxsn().trim());
            MessagesDao messageDao = MessagesDao.instance();
            messageDao.deleteByChannel(alarmPart.getAlarmboxsn().trim(), alarmPart.getChannelID());
            Activity activity = getActivity();
            // Result code 152 is returned to the screen that started the host activity before it
            // finishes.
            activity.setResult(152);
            Activity activity1 = getActivity();
            activity1.finish();
        } else {
            showToastInfo(getResources().getString(StringRes.part_detail_del_part_failed), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies the current error so the field still shows it after the configuration change.
        nameEdit.setError(nameEdit.getError());
        super.onConfigurationChanged(newConfig);
    }

    private boolean validateName() {
        // Both checks use the trimmed name; the first failure sets the field error, moves focus
        // there and stops the save.
        if (nameEdit.getText().toString().trim().length() == 0) {
            nameEdit.setError(getString(StringRes.dev_msg_name_null));
            nameEdit.requestFocus();
            return false;
        } else if (!StringHelper.stringFilter(nameEdit.getText().toString().trim())) {
            nameEdit.setError(getString(StringRes.common_name_invalid));
            nameEdit.requestFocus();
            return false;
        }
        return true;
    }

    private void initTitleBar(View view) {
        ImageView backIv = (ImageView) view.findViewById(IdRes.title_left_image);
        backIv.setBackgroundResource(DrawableRes.title_manage_back_btn);
        TextView titleTv = (TextView) view.findViewById(IdRes.title_center);

        titleTv.setText(getPartTitle(alarmPart.getPartType()));
        View rightTv = view.findViewById(IdRes.title_right_image);
        rightTv.setVisibility(View.GONE);
        TextView rightText = (TextView) view.findViewById(IdRes.title_right_text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(StringRes.common_save);
        backIv.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    /**
     * Maps the part type to a title string; types not listed here, such as 1, 2, 7 or 10, give an
     * empty title.
     */
    private String getPartTitle(int type) {
        String title = "";
        Resources mResources = ProviderHub.getAppProvider().getAppContext().getResources();
        switch (type) {
            case 0:
                title = mResources.getString(StringRes.part_detail_red);
                break;
            case 11:
                title = mResources.getString(StringRes.part_detail_flood_detector);
                break;
            case 3:
                title = mResources.getString(StringRes.part_detail_remotecontrol);
                break;
            case 4:
                title = mResources.getString(StringRes.part_detail_magnetomer);
                break;
            case 5:
                title = mResources.getString(StringRes.part_detail_alarm);
                break;
            case 6:
                title = mResources.getString(StringRes.part_detail_curtain_sensor);
                break;
            case 8:
                title = mResources.getString(StringRes.part_detail_smartlock);
                break;
            case 9:
                title = mResources.getString(StringRes.part_detail_detect_area);
                break;
            default:

                break;
        }
        return title;
    }

    @Override
    public void onConfigLoaded(int result, Object config) {
        // Mirrors the bell flag read from the device into the switch and the part, without writing
        // the database.
        if (result == 0 && config instanceof CFG_ALARMIN_INFO) {
            CFG_ALARMIN_INFO outconfig = (CFG_ALARMIN_INFO) config;
            enableSwitch.setSelected(outconfig.stuEventHandler.bAlarmBellEn);
            alarmPart.setEnable(outconfig.stuEventHandler.bAlarmBellEn);
        }
    }

    @Override
    public void onGetNewDevConfigResult(int result, int status, Object config) {
        // A non-zero result ends the toggle with the provider's error text; switch and database
        // keep their old state.
        if (result != 0) {
            hideProgressDialog();
            showToastInfo(ProviderHub.getMainProvider().getErrorMessage(getActivity(), result, ""), Toast.LENGTH_SHORT);
            return;
        } else if (config instanceof CFG_ALARMIN_INFO) {
            CFG_ALARMIN_INFO outconfig = (CFG_ALARMIN_INFO) config;
            // The device still holds the shown state: write the toggled value
            if (alarmEnabled == outconfig.stuEventHandler.bAlarmBellEn) {
                outconfig.stuEventHandler.bAlarmBellEn = !alarmEnabled;
                ConfigManager.instance().setNewDevConfigAsync(device, alarmPart.getChannelID()
                        , "Alarm", outconfig);
                return;
            } else {
                hideProgressDialog();
                enableSwitch.setSelected(!alarmEnabled);
                alarmPart.setEnable(!alarmEnabled);
                // The new state is stored only after the device reports it, so the database
                // follows the device.
                AlarmPartDao.instance().update(alarmPart);
                showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
                return;
            }
        } else {
            // A successful read that is not an alarm-in config is reported as a failed connection.
            hideProgressDialog();
            showToastInfo(StringRes.common_connect_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void OnQueryNewSystemInfoResult(int result, int nSeq, Object varObj) {

    }

    @Override
    public void OnSetNewDevConfigResult(int result) {
        // The dialog opened by the enable click is closed here for both outcomes.
        hideProgressDialog();
        if (result != 0) {
            showToastInfo(ProviderHub.getMainProvider().getErrorMessage(getActivity(), result, ""), Toast.LENGTH_SHORT);
            return;
        }
        // The write succeeded, so the switch and the database take the inverse of the state seen
        // at the click.
        enableSwitch.setSelected(!alarmEnabled);
        alarmPart.setEnable(!alarmEnabled);
        AlarmPartDao.instance().update(alarmPart);
        showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
    }

    @Override
    public void onRegisterInfo(int result, NET_OUT_GET_SMART_LOCK_REGISTER_INFO outGetParam) {
        // KeyManagerActivity opens whatever the result, with the register info, the alarm box and
        // the part SN.
        hideProgressDialog();
        Intent intent = new Intent();
        intent.setClass(getActivity(), KeyManagerActivity.class);
        intent.putExtra("outGetParam", outGetParam);
        intent.putExtra("device", device);
        intent.putExtra("partSN", alarmPart.getSnName());
        startActivity(intent);
    }

    private void initViews(View view) {
        initTitleBar(view);

        enableSwitch = (ImageView) view.findViewById(IdRes.part_edit_alarm_enable);

        linkLayout = view.findViewById(IdRes.set_link_layout);

        nameEdit = (ClearPasswordEditText) view.findViewById(IdRes.part_edit_name);
        snText = (TextView) view.findViewById(IdRes.part_edit_sn);
        nameEdit.setNeedEye(false);
        linkDeviceValue = (TextView) view.findViewById(IdRes.part_edit_link_device_value);
        linkDevicePreview = (TextView) view.findViewById(IdRes.part_edit_link_device_preview);
        deleteButton = (TextView) view.findViewById(IdRes.part_edit_delete);
        linkDeviceRow = view.findViewById(IdRes.link_device_row);
        keyManagerLayout = view.findViewById(IdRes.set_key_manager_layout);
        snRow = view.findViewById(IdRes.sn_row);

        // Views start from the stored part, before any device config arrives.
        nameEdit.setText(alarmPart.getName());
        snText.setText(alarmPart.getSnName());
        enableSwitch.setSelected(alarmPart.isEnable());
        // Type 5 hides the link layout and preview; other types fetch the alarm-in config from the
        // device so the switch can follow it.
        if (alarmPart.getPartType() == 5) {
            linkLayout.setVisibility(View.GONE);
            linkDevicePreview.setVisibility(View.GONE);
            deleteButton.setText(getResources().getString(StringRes.common_title_del));
        } else {
            linkLayout.setVisibility(View.VISIBLE);
            linkDevicePreview.setVisibility(View.VISIBLE);
            deleteButton.setText(getResources().getString(StringRes.common_title_del));
            CFG_ALARMIN_INFO config = new CFG_ALARMIN_INFO();
            NewDevConfigTask task = new NewDevConfigTask(device, alarmPart.getChannelID(), config, this);
            task.execute();
        }

        // Key management is shown only for type 8 parts; type 9 parts hide the SN row and the
        // delete button.
        if (alarmPart.getPartType() == 8) {
            keyManagerLayout.setVisibility(View.VISIBLE);
        } else {
            keyManagerLayout.setVisibility(View.GONE);
        }

        if (alarmPart.getPartType() == 9) {
            snRow.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else {
            snRow.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        }

        // The link name comes from ChannelManager, else from the host's channelName, else the
        // no-link text is shown.
        if(alarmPart.getAssDeviceChannelId() != 0) {
            linkedChannelId = alarmPart.getAssDeviceChannelId();
            Channel channel = ChannelManager.instance().getChannelByID(linkedChannelId);
            if(channel != null) {
                linkDeviceValue.setText(channel.getName());
            } else {
                String name = ((PartDetailActivity) getActivity()).channelName;
                if(name != null && !"".equals(name)) {
                    linkDeviceValue.setText(((PartDetailActivity) getActivity()).channelName);
                } else {
                    linkDeviceValue.setText(getActivity().getResources().getString(StringRes.part_detail_link_device_no));
                }
            }

        } else {
            linkDeviceValue.setText(getActivity().getResources().getString(StringRes.part_detail_link_device_no));
        }

        // Puts the cursor after the trimmed name; a trailing space stays after the cursor.
        nameEdit.setSelection(nameEdit.getText().toString().trim().length());
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The error from validateName clears once the name is no longer blank.
                if (nameEdit.getText().toString().trim().length() > 0) {
                    nameEdit.setError(null);
                }
            }
        });
        // Click listeners are set last, after every view has been filled.
        keyManagerLayout.setOnClickListener(this);
        linkDeviceRow.setOnClickListener(this);
        enableSwitch.setOnClickListener(this);
        linkDevicePreview.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }
}
