/*
 * Lets the user assign each part of an alarm box to three scene modes (HOME, OUTSIDE, CUSTOM), one
 * BoxModeFragment at a time, and writes the result to the device. On create it reads the box and a
 * "CommGlobal" config from the intent, loads the box's parts from AlarmPartDao, and fills
 * modeStates with each part's mode state keyed by serial name. Every click first copies the
 * visible fragment's states into modeStates, then either switches tabs or starts a save. Saving is
 * two asynchronous steps through ConfigManager: fetch the current config, rebuild each scene's
 * alarm-in channel list from modeStates, and send it back. Only after the device accepts it are
 * the states stored in preferences and the screen closed.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.device.task.TaskCallback;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.deviceaddbase.helper.AlarmBoxHelper.AlarmBoxMode;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.db.AlarmPartDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BoxModeSettingActivity extends BaseMvpFragmentActivity implements View.OnClickListener,
        TaskCallback, ConfigManager.ConfigCallback {

    ImageView titleLeftImage;
    BoxModeFragment modeFragment;
    AlarmBoxDevice alarmBox;

    SharedPreferences preferences;

    /**
     * Tab currently shown; set by showModeFragment.
     */
    AlarmBoxMode mode;

    /**
     * Part serial name to mode-state value. It is kept across tab switches because each switch
     * builds a new fragment, and saveSceneConfig reads it to decide which parts go into each
     * scene.
     */
    HashMap<String, Integer> modeStates;

    private TextView indoorText;

    private TextView outdoorText;

    private TextView mystyleText;

    /**
     * Starts as the intent's copy and is replaced by the config fetched from the device during a
     * save.
     */
    CFG_COMMGLOBAL_INFO commGlobalInfo;

    private void readIntentData() {
        alarmBox = (AlarmBoxDevice) this.getIntent().getSerializableExtra("alarmBoxInfo");
        commGlobalInfo = (CFG_COMMGLOBAL_INFO) this.getIntent().getSerializableExtra(
                "alarmBoxStateInfo");
        // Needs alarmBox from the intent to be non-null, and needs preferences already set by
        // initViews.
        loadAlarmParts();
    }

    private void initViews() {
        initTitleBar();
        findViewById(IdRes.indoor_view).setOnClickListener(this);
        findViewById(IdRes.outdoor_view).setOnClickListener(this);
        findViewById(IdRes.mystyle_view).setOnClickListener(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        indoorText = (TextView) findViewById(IdRes.indoor_text);
        outdoorText = (TextView) findViewById(IdRes.outdoor_text);
        mystyleText = (TextView) findViewById(IdRes.mystyle_text);
    }

    private void loadAlarmParts() {
        List<AlarmPart> parts = AlarmPartDao.getInstance().getAlarmParts(
                alarmBox.getIp());
        // The cast succeeds only when the DAO hands back an ArrayList.
        alarmBox.setChildDevices((ArrayList<AlarmPart>) parts);
        modeStates = new HashMap<String, Integer>();
        // Runs before the loop, which copies each part's getModeState() into modeStates. Parts
        // sharing a serial name share one entry, and the last one wins.
        AlarmBoxHelper.readModeStates(preferences, alarmBox);
        for (AlarmPart part : alarmBox.getChildDevices()) {
            modeStates.put(part.getSnName(), part.getModeState());
        }
    }

    private void initTitleBar() {
        View titleView = findViewById(IdRes.mode_setting_title);
        titleLeftImage = (ImageView) titleView.findViewById(IdRes.title_left_image);
        titleLeftImage.setBackgroundResource(DrawableRes.title_manage_back_btn);
        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView centerText = (TextView) titleView.findViewById(IdRes.title_center);
        centerText.setText(StringRes.alarmbox_mode_type_setting);
        titleView.findViewById(IdRes.title_right_image).setVisibility(View.GONE);
        TextView textView = (TextView) titleView.findViewById(IdRes.title_right_text);
        textView.setVisibility(View.VISIBLE);
        textView.setText(StringRes.common_save);
        textView.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_module_alarmbox_mode_setting);
        // initViews must run before readIntentData because loadAlarmParts passes the preferences
        // field that initViews assigns.
        initViews();
        readIntentData();
        showModeFragment((AlarmBoxMode) getIntent().getSerializableExtra("mode"));
        // Registers for config results, which arrive in onGetNewDevConfigResult and
        // OnSetNewDevConfigResult. onDestroy removes it again.
        com.mm.android.mobilecommon.mm.commonconfig.ConfigManager.instance().setCallback(BoxModeSettingActivity.this);
    }

    @Override
    protected void onDestroy() {
        com.mm.android.mobilecommon.mm.commonconfig.ConfigManager.instance().removeCallback(this);
        super.onDestroy();
    }

    /**
     * Rebuilds the first three scenes of the fetched config. emName 1 selects OUTSIDE, 8 selects
     * CUSTOM, and anything else selects HOME. For example, if parts with channels 4 and 7 are in
     * OUTSIDE, that scene gets channels [4, 7] with a count of 2.
     */
    private void saveSceneConfig(AlarmBoxDevice device) {
        AlarmBoxMode sceneMode;
        for (int i = 0; i < 3; i++) {
            CFG_SCENE_INFO sceneInfo = commGlobalInfo.stuScense[i];
            sceneMode = AlarmBoxMode.HOME;
            if (sceneInfo.emName == 1) {
                sceneMode = AlarmBoxMode.OUTSIDE;
            } else if (sceneInfo.emName == 8) {
                sceneMode = AlarmBoxMode.CUSTOM;
            }
            int channels = 0;
            for (AlarmPart part : modeFragment.getAlarmParts()) {
                if (AlarmBoxHelper.isInMode(sceneMode, modeStates.get(part.getSnName()))) {
                    // Channels are written from index 0 in part order, and the count on the next
                    // line tells the device how many entries are valid.
                    sceneInfo.pnAlarmInChannels[channels++] = part.getChannelID();
                }
            }
            sceneInfo.nAlarmInChannelsCount = channels;
            commGlobalInfo.stuScense[i] = sceneInfo;
        }
        // The result of this set arrives in OnSetNewDevConfigResult, which also hides the progress
        // dialog left open since the save click.
        com.mm.android.mobilecommon.mm.commonconfig.ConfigManager.instance().setNewDevConfigAsync(device, -1,
                "CommGlobal", commGlobalInfo);
    }

    /**
     * Builds a fresh fragment with the mode and box as arguments, then highlights exactly one of
     * the three tab labels.
     */
    private void showModeFragment(AlarmBoxMode mode) {
        this.mode = mode;
        modeFragment = new BoxModeFragment();
        Bundle data = new Bundle();
        data.putSerializable("mode", mode);
        data.putSerializable("alarmBoxInfo", alarmBox);
        modeFragment.setArguments(data);
        replaceFragment(modeFragment, IdRes.mode_container);
        switch (mode) {
            case HOME:
                indoorText.setSelected(true);
                mystyleText.setSelected(false);
                outdoorText.setSelected(false);
                break;
            case OUTSIDE:
                indoorText.setSelected(false);
                mystyleText.setSelected(false);
                outdoorText.setSelected(true);
                break;
            case CUSTOM:
                indoorText.setSelected(false);
                mystyleText.setSelected(true);
                outdoorText.setSelected(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void OnQueryNewSystemInfoResult(int result, int param, Object info) {

    }

    @Override
    public void OnSetNewDevConfigResult(int result) {
        // Result 0 is success. On failure the screen stays open so the user can retry, and local
        // preferences are not touched.
        hideProgressDialog();
        if (result != 0) {
            showToastInfo(StringRes.common_msg_save_cfg_failed,
                    0);
        } else {
            showToastInfo(StringRes.common_msg_save_cfg_success,
                    20000);
            AlarmBoxHelper.saveModeStates(preferences, alarmBox);
            finish();
        }
    }

    /**
     * A null fragment is ignored. commit() schedules the transaction rather than running it at
     * once.
     */
    public void replaceFragment(Fragment fragment, int layoutId) {
        if (fragment == null)
            return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(layoutId, fragment);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        // Saves the outgoing fragment's edits into modeStates before it is replaced, so switching
        // tabs does not lose changes.
        loadModeStates(mode);
        int id = v.getId();
        if (id == IdRes.indoor_view) {
            showModeFragment(AlarmBoxMode.HOME);
        } else if (id == IdRes.outdoor_view) {
            showModeFragment(AlarmBoxMode.OUTSIDE);
        } else if (id == IdRes.mystyle_view) {
            showModeFragment(AlarmBoxMode.CUSTOM);
        } else if (id == IdRes.title_right_text) {
            // Copies the edited parts into the box so saveModeStates later writes the current
            // states.
            alarmBox.setChildDevices(modeFragment.getAlarmParts());
            showProgressDialog(StringRes.common_msg_save_cfg, false);
            requestSaveConfig(alarmBox);
        }
    }

    /**
     * Fetches the live config first so that the three scenes are edited on top of the device's
     * current values. The local object, sized by the part count, is only the request buffer; the
     * field is set in the callback.
     */
    private void requestSaveConfig(AlarmBoxDevice device) {
        int channelCount = modeFragment.getAlarmParts().size();
        CFG_COMMGLOBAL_INFO commGlobalInfo = new CFG_COMMGLOBAL_INFO(channelCount);
        com.mm.android.mobilecommon.mm.commonconfig.ConfigManager.instance()
                .getNewDevConfigAsync(device,
                        -1,
                        "CommGlobal",
                        commGlobalInfo);
    }


    @Override
    public void onGetNewDevConfigResult(int result, int paramType, Object config) {

        // Both failure paths hide the dialog here. On success it stays up until the set completes.
        if (result != 0) {
            hideProgressDialog();
            showToastInfo(StringRes.common_msg_save_cfg_failed,
                    0);
            return;
        }
        if (!(config instanceof CFG_COMMGLOBAL_INFO)) {
            hideProgressDialog();
            showToastInfo(StringRes.common_msg_save_cfg_failed,
                    0);
            return;
        }
        commGlobalInfo = (CFG_COMMGLOBAL_INFO) config;
        saveSceneConfig(alarmBox);
    }

    /**
     * Returns the activity's own map, not a copy, so changes made by callers affect what gets
     * saved.
     */
    public HashMap<String, Integer> getModeStates(AlarmBoxMode mode) {
        return modeStates;
    }

    /**
     * Overwrites entries by serial name with the states shown in the current fragment.
     */
    public void loadModeStates(AlarmBoxMode mode) {
        for (AlarmPart part : modeFragment.getAlarmParts()) {
            modeStates.put(part.getSnName(), part.getModeState());
        }

    }

    /**
     * Left empty; setup is done in onCreate.
     */
    @Override
    protected void initLayout() {
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

}
