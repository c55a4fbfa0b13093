/*
 * Shows one area of a wired alarm box, with its zones in a list, four arming buttons and the area
 * name as the title. initData reads the device and the area DataBean from the launching Intent. An
 * arming button picks a target state, and startArming sends the request on a new thread. The
 * outcome returns through the handler, which updates the buttons on the main thread. The settings
 * icon and the list rows open area and zone editors for a result, with request codes 10 and 11.
 * onActivityResult then rereads names from SharedPreferences files keyed by the device IP.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.module.device.res.event.alarm.BasePushHandler;

import com.company.NetSDK.NET_IN_SET_ALARMMODE;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.manager.WiredDeviceManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.ModifyAreaConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.ModifyZoneConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.adapter.ChildZoneAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ZonesAboutActivity extends BaseMvpActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Filled from the Intent extras "device" and "zonesAbout" in initData.
     */
    Device device;
    DataBean areaData;
    /**
     * The area's zone list, handed to the adapter and edited in place when a zone editor returns.
     */
    ArrayList<DataBean.ChildBean> childBeans;
    private TextView titleText;
    private ListView zonesList;
    private Button totalButton;// 总防
    private Button p1Button;// P1
    private Button p2Button;// P2
    private Button disarmButton;// 撤防
    /**
     * State code the buttons show once the request succeeds. It can differ from the armType sent
     * to the device: P1 sends type 2 but records 4 when P2 is already selected.
     */
    private int pendingArmState;
    private ChildZoneAdapter zoneAdapter;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    updateArmingState(msg.arg1);
                    break;
                case 101:
                    Toast.makeText(ZonesAboutActivity.this, StringRes.setareaconfig_failed, Toast.LENGTH_SHORT).show();
                    break;
            }
            // Reached for both message codes, so it closes the dialog opened by startArming
            // whether arming worked or not.
            hideProgressDialog();
        }
    };

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        zoneAdapter = new ChildZoneAdapter(this, LayoutRes.device_module_zone_item);
        device = (Device) getIntent().getSerializableExtra("device");
        areaData = (DataBean) getIntent().getSerializableExtra("zonesAbout");
        childBeans = areaData.getChildBeanArrayList();
        // Selects the buttons for the stored state, so the buttons found in initView must already
        // exist here.
        updateArmingState(areaData.getParentArmingState());
        if (childBeans != null) zoneAdapter.setData(childBeans);
        zonesList.setAdapter(zoneAdapter);
        // The title is the saved area name, or an empty string if none was ever stored.
        titleText.setText(getAreaName(device.getIp(), areaData.getPosition()));
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_fragment_zones_about_layout);
    }

    @Override
    protected void initView() {
        ImageView left = (ImageView) findViewById(IdRes.title_left_image);
        left.setBackgroundResource(DrawableRes.title_btn_back);
        left.setOnClickListener(this);

        ImageView right = (ImageView) findViewById(IdRes.title_right_image);
        right.setVisibility(View.VISIBLE);
        right.setBackgroundResource(DrawableRes.common_nav_setting_n);
        right.setOnClickListener(this);

        titleText = (TextView) findViewById(IdRes.title_center);
        zonesList = (ListView) findViewById(IdRes.zones_list);
        zonesList.setOnItemClickListener(this);

        totalButton = (Button) findViewById(IdRes.total_btn);
        p1Button = (Button) findViewById(IdRes.p1_btn);
        p2Button = (Button) findViewById(IdRes.p2_btn);
        disarmButton = (Button) findViewById(IdRes.disarm_btn);

        totalButton.setOnClickListener(this);
        p1Button.setOnClickListener(this);
        p2Button.setOnClickListener(this);
        disarmButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the area editor returns OK, the name is reread from preferences and copied into
        // areaData, so a later edit starts from it.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            String areaName = getAreaName(device.getIp(), areaData.getPosition());
            titleText.setText(areaName);
            areaData.setParentAreaName(areaName);
        }else if(requestCode == 11 && resultCode == RESULT_OK && data != null) {
            DataBean.ChildBean modifiedChildZone = (DataBean.ChildBean) data.getSerializableExtra("resultDataBean");
            String aboutChannel = data.getStringExtra("aboutChannel");
            for (int i = 0; i < childBeans.size(); i++) {
                // Rows are matched by zone number, not by list position.
                if (childBeans.get(i).getChildZoneNum() == modifiedChildZone.getChildZoneNum()){
                    childBeans.get(i).setChildZoneName(getZoneName(device.getIp(), childBeans.get(i).getChildZoneNum()));//设置防区的名称
                    // arrModes is indexed by zone number minus one, so zone 1 reads arrModes[0].
                    childBeans.get(i).setChildZoneBypassState(getBypassStateText(WiredDeviceManager.bypassModeResult.arrModes[childBeans.get(i).getChildZoneNum() - 1]));
                    if (StringUtils.notNullNorEmpty(aboutChannel))
                        childBeans.get(i).setChildZoneRelativeIPC(aboutChannel);
                    else
                        childBeans.get(i).setChildZoneRelativeIPC(getString(StringRes.no_linked_ipc));
                }
            }
            // Passes the list back to the adapter so the changed rows are drawn again.
            zoneAdapter.setData(childBeans);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            finish();
        } else if (id == IdRes.title_right_image) {
            Intent intent = new Intent(this, ModifyAreaConfigActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("alarmBoxInfo", device);
            bundle.putSerializable("dataBean", areaData);
            intent.putExtras(bundle);
            startActivityForResult(intent, 10);
        } else if (id == IdRes.total_btn) {
            // Each arming button acts only when it is not already selected, so a repeat tap sends
            // nothing.
            if (!totalButton.isSelected()) {
                pendingArmState = 1;
                startArming(1);
            }
        } else if (id == IdRes.p1_btn) {
            // P1 and P2 are refused while total arming is selected; the user is shown a tip
            // instead.
            if (totalButton.isSelected()) {
                showToast(StringRes.alarm_disalarm_tip);
                return;
            }
            if (!p1Button.isSelected()) {
                // If P2 is already on, choosing P1 records the combined state 4 while still
                // sending type 2.
                if (p2Button.isSelected())
                    pendingArmState = 4;
                else
                    pendingArmState = 2;
                startArming(2);
            }
        } else if (id == IdRes.p2_btn) {
            if (totalButton.isSelected()) {
                showToast(StringRes.alarm_disalarm_tip);
                return;
            }
            if (!p2Button.isSelected()) {
                if (p1Button.isSelected())
                    pendingArmState = 4;
                else
                    pendingArmState = 3;
                startArming(3);
            }
        } else if (id == IdRes.disarm_btn) {
            // Disarming records state 6 but sends armType 4 to the device.
            if (!disarmButton.isSelected()){
                pendingArmState = 6;
                startArming(4);
            }
        }
    }

    private void startArming(final int armType) {
        showProgressDialog(getString(StringRes.common_msg_wait), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                NET_IN_SET_ALARMMODE setAlarmMode = new NET_IN_SET_ALARMMODE();
                // Sets a single area, given one-based: position 0 becomes area 1.
                setAlarmMode.nAreaNum = 1;
                setAlarmMode.emArmType = armType;
                // The stored password's bytes are copied into the fixed szPwd buffer from index 0.
                byte[] szPwd = DeviceManager.instance().getCurrentDevicePSD(device.getId()).getBytes();
                System.arraycopy(szPwd, 0, setAlarmMode.szPwd, 0, szPwd.length);
                setAlarmMode.arrAreas[0] = areaData.getPosition() + 1;
                // On success, an event with the same state is posted on EventBus for other
                // listeners before the UI is told.
                if (WiredDeviceManager.getInstance().setArmMode(setAlarmMode)) {
                    EventBus.getDefault().post(new BasePushHandler(pendingArmState));
                    sendSuccessMessage(pendingArmState);
                } else {
                    sendFailedMessage();
                }
            }
        }).start();
    }

    /**
     * Stores the state in areaData first, so it travels with the bean to the editors. Codes 1 and
     * 5 both select total, and 4 selects P1 and P2 together. Code 0 and any unlisted code leave
     * the buttons as they were.
     */
    private void updateArmingState(int armingState) {
        areaData.setParentArmingState(armingState);
        switch (armingState){
            case 0:
                break;
            case 1:
            case 5:
                totalButton.setSelected(true);
                p1Button.setSelected(false);
                p2Button.setSelected(false);
                disarmButton.setSelected(false);
                break;
            case 2:
                totalButton.setSelected(false);
                p1Button.setSelected(true);
                p2Button.setSelected(false);
                disarmButton.setSelected(false);
                break;
            case 3:
                totalButton.setSelected(false);
                p1Button.setSelected(false);
                p2Button.setSelected(true);
                disarmButton.setSelected(false);
                break;
            case 4:
                totalButton.setSelected(false);
                p1Button.setSelected(true);
                p2Button.setSelected(true);
                disarmButton.setSelected(false);
                break;
            case 6:
                totalButton.setSelected(false);
                p1Button.setSelected(false);
                p2Button.setSelected(false);
                disarmButton.setSelected(true);
                break;
        }
    }

    /**
     * Runs on the worker thread and hands the failure to the main-thread handler.
     */
    private void sendFailedMessage(){
        Message message = handler.obtainMessage();
        message.what = 101;
        handler.sendMessage(message);
    }

    /**
     * Passes the new state in arg1 so the handler can redraw the buttons.
     */
    private void sendSuccessMessage(int armingState) {
        Message message = handler.obtainMessage();
        message.what = 100;
        message.arg1 = armingState;
        handler.sendMessage(message);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ModifyZoneConfigActivity.class);
        Bundle bundle = new Bundle();
        // position indexes childBeans directly, since the adapter was given the same list.
        bundle.putSerializable("dataBean", childBeans.get(position));
        bundle.putSerializable("alarmBoxInfo", device);
        intent.putExtras(bundle);
        startActivityForResult(intent, 11);
    }

    /**根据状态码获取旁路状态的描述*/
    public String getBypassStateText(int bypassState) {
        // Codes 1 to 5 map to bypass text; any other code gives an empty string.
        switch (bypassState) {
            case 1:
                return getResources().getString(StringRes.bypass_state_off);
            case 2:
                return getResources().getString(StringRes.bypass_state_active);
            case 3:
                return getResources().getString(StringRes.bypass_state_bypassed);
            case 4:
                return getResources().getString(StringRes.bypass_state_isolated);
            case 5:
                return getResources().getString(StringRes.bypass_state_test);
        }
        return "";
    }

    public String getAreaName(String ip,int position){
        SharedPreferences shared = getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" +ip, Context.MODE_PRIVATE);
        // The key uses position + 1, so position 2 reads WIRED_ALARM_DEVICE_AREA_3 from the file
        // WIRED_ALARM_DEVICE_AREA_ followed by the IP.
        return shared.getString("WIRED_ALARM_DEVICE_AREA_" + (position + 1), "");
    }

    public String getZoneName(String ip,int childZoneNum){
        SharedPreferences shared = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_"+ip, Context.MODE_PRIVATE);
        // The zone number is used as is, with no offset, unlike area names.
        return shared.getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + (childZoneNum), "");
    }
}
