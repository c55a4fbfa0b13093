/*
 * Lets the user turn alarm push on or off for one device and choose which channels push for each
 * alarm type, then sends that choice to a server and stores it locally. onCreate loads the device
 * and its channels from the local databases. It builds a list of PushNode rows (motion, head or
 * human detection, local alarm inputs) whose children are per-channel items, and pre-checks and
 * enables those items from each channel's stored alarm types and abilities. Tapping a row opens a
 * selection screen, and onActivityResult writes the returned choice back into the rows; Save
 * registers the push id when needed and then submitPush picks one of three request paths by device
 * platform. Each success callback rewrites channel alarm types and the device subscription flag on
 * a background thread, returns the device id to the caller and closes the screen.
 */
package com.mm.android.messagemodule.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;
import app.provider3.ProviderHub;

import com.cloud.buss.ability.DeviceAbilityTaskServer;
import com.cloud.buss.ability.SetChannelAbilityStatusByPaasTask;
import com.cloud.buss.ability.SetChannelListAbilityStatusTask;
import com.cloud.buss.task.AlarmCloudPushTask;
import com.cloud.buss.task.AlarmDevicePushTask;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.buss.task.SetAlarmServerConfigTask;
import com.mm.android.messagemodule.common.PushNode;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerActivity;
import com.mm.android.mobilecommon.widget.CommonSpinnerItem;
import com.mm.android.messagemodule.common.SelectionState;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.MD5Utility;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public class PushCloudConfigActivity extends BaseMvpActivity implements SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener,
AlarmCloudPushTask.AlarmCloudPushListener, AlarmDevicePushTask.AlarmDevicePushListener, SendPushIdTask.SendPushIdListener, SetChannelAbilityStatusByPaasTask.SetChannelAbilityStatusByPaasListener {

    /**
     * Id taken from the intent; the database lookup subtracts 1000000 from it, while the unchanged
     * value is what the success callbacks put into the result intent.
     */
    private int deviceId;
    private DeviceEntity device;
    private List<ChannelEntity> channels;
    /**
     * These four item lists become the children of the rows built in buildPushNodes, so checking
     * an item through a row changes the same list object.
     */
    private ArrayList<PushNode> alarmLocalItems;
    private ArrayList<PushNode> pushNodes;
    private ArrayList<PushNode> videoMotionItems;
    private ArrayList<PushNode> faceDetectionItems;
    private TextView deviceNameText;
    private ImageView enableImage;

    private View pushTypeLayout;
    private View switchLayout;

    /**
     * Records which top-level row was last tapped (level 1 plus its position), so onActivityResult
     * knows which row's items to update.
     */
    private SelectionState selectionState;
    private TextView saveButton;
    /**
     * Boxed count of alarm inputs; it is unboxed in initAlarmLocalItems and compared with 0 in
     * buildPushNodes, and it defaults to 0 when the extra is absent.
     */
    private Integer alarmInCount;
    private ListView listView;
    private PushNodeAdapter pushNodeAdapter = null;
    /**
     * -1 means the screen edits all channels; any other value is a channel number that is also
     * used as an index into each row's item list, for example getPushItems().get(channelNum).
     */
    private int channelNum = -1;
    /**
     * Created only for platform 2 devices; holds every offered type key set to false, and each
     * channel gets its own copy as a baseline so unchecked types are sent as explicitly disabled.
     */
    private HashMap<String,Boolean> typeEnabledMap;
    /**
     * Follows the enable switch and only decides which success toast the channel-ability callbacks
     * show.
     */
    private boolean pushEnabled =false;

    /**
     * The four base-class hooks are left empty; this activity builds its screen in onCreate
     * instead.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntentExtras must run before initViews, because initViews reads device, channels and
        // alarmInCount that it sets.
        setContentView(LayoutRes.message_module_push_config_layout);
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            deviceId = extras.getInt("deviceId",-1);
            alarmInCount = extras.getInt("alarmInCount",0);
            // Both DAOs are keyed by the account username; the channel list is then fetched by the
            // device serial number, so the device must be found here.
            device = DeviceDao.getInstance(this, ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceById(deviceId - 1000000);
            channels = ChannelDao.getInstance(this, ProviderHub.getApiAccountProvider().getUsername(3)).getChannelListBySN(device.getSN());
            // getInt without a default returns 0 when the extra is absent, which selects channel 0
            // rather than the all-channels value -1.
            channelNum = extras.getInt("channelNum");
        }
        // Selection starts at level 0; only a row tap sets level 1, and a spinner result is
        // applied only at level 1.
        selectionState = new SelectionState(0, 0);
        // Other platforms leave the map null, and every later put on it is guarded by a null test.
        if(device.getDevPlatform() == 2){
            typeEnabledMap =new HashMap<>();
        }
    }
    /**
     * 初始化控件
     */
    private void initViews() {
        // The three item lists must exist before buildPushNodes attaches them as row children,
        // which fixes the order of the init calls below.
        initTitleBar();
        switchLayout = findViewById(IdRes.switch_open_layout);

        deviceNameText =  (TextView) findViewById(IdRes.push_config_device_name);
        deviceNameText.setText(device.getDeviceName());
        pushTypeLayout =  findViewById(IdRes.push_config_pushtype_layout);
        pushTypeLayout.setVisibility(View.GONE);
        enableImage =  (ImageView) findViewById(IdRes.push_config_enable_img);
        switchLayout = findViewById(IdRes.switch_open_layout);
        // A stored subscription of "1" starts the switch on and shows the type rows; any other
        // value, including null, starts it off.
        if("1".equals(device.getAlarmSunscription())){
            enableImage.setSelected(true);
            switchLayout.setVisibility(View.VISIBLE);
            pushEnabled = true;
        }else{
            enableImage.setSelected(false);
            switchLayout.setVisibility(View.GONE);
            pushEnabled = false;
        }
        enableImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // pushEnabled is computed from the selection before the toggle, so after the next
                // line it equals the new selection.
                pushEnabled = !enableImage.isSelected();
                enableImage.setSelected(!enableImage.isSelected());
                switchLayout.setVisibility(enableImage.isSelected()?View.VISIBLE:View.GONE);
            }
        });
        initVideoMotionItems();
        initFaceDetectionItems();
        initAlarmLocalItems();
        buildPushNodes();
        listView = (ListView) findViewById(IdRes.common_list);
        pushNodeAdapter = new PushNodeAdapter(this);
        listView.setAdapter(pushNodeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                    long id) {
                // The position is recorded before any early return, so onActivityResult always
                // refers to the most recently tapped row.
                selectionState.select(1, position);
                // In single-channel mode the motion rows are toggled through the check box drawn
                // in the row by the adapter, so a tap on the row itself does nothing for them,
                // unless the device is platform 2 with VideoMotionSMD.
                if(channelNum != -1){
                    if((device.getDevPlatform() != 2 || !hasAbility("VideoMotionSMD"))
                            &&  ("VideoMotion".equals(pushNodes.get(position).getType()) || "motionDetect".equals(pushNodes.get(position).getType()) || "mobileDetect".equals(pushNodes.get(position).getType()) || "SMDType".equals(pushNodes.get(position).getType()) || "MDType".equals(pushNodes.get(position).getType())) ){
                        //点击箭头选定频道之后
                        return;
                    }
                }
                // A row whose items have their own children (the SMD and MD groups) opens
                // PushSelectActivity with the raw nodes; a flat row opens the multi-select spinner
                // with event id 10.
                if(pushNodes.get(position).hasGrandson()){
                    startPushSelectActivity(pushNodes.get(position).getPushItems(),pushNodes.get(position).getTitle(), 0);
                } else {
                    startSpinnerActivity(toSpinnerItems(pushNodes.get(position).getPushItems()), true, pushNodes.get(position).getTitle(), 10);
                }
            }
        });
        // Returning false leaves long presses unconsumed, so they have no effect here.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                return false;
            }

        });
    }

    /**
     * Builds one spinner item per node in the same order, copying the checked and enabled flags so
     * the picker starts from the current state.
     */
    private ArrayList<CommonSpinnerItem> toSpinnerItems(ArrayList<PushNode> list) {
        ArrayList<CommonSpinnerItem> spinnerList = new ArrayList<CommonSpinnerItem>();
        CommonSpinnerItem item;
        for (PushNode node : list) {
            item = new CommonSpinnerItem(node.getTitle(), node.getId());
            item.isChecked = node.isChecked();
            item.isEnable = node.isEnable();
            spinnerList.add(item);
        }
        return spinnerList;
    }

    /**
     * Sets up the title bar: device name in the centre, a back image that finishes without saving,
     * and the save text that starts the push flow.
     */
    private void initTitleBar() {
        View renderView  =  findViewById(IdRes.title_layout);
        TextView titleText = (TextView) renderView.findViewById(IdRes.title_center);
        titleText.setText(device.getDeviceName());

        ImageView backImage = (ImageView) renderView.findViewById(IdRes.title_left_image);
        backImage.setVisibility(View.VISIBLE);
        backImage.setBackgroundResource(DrawableRes.title_btn_back);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveButton = (TextView) renderView.findViewById(IdRes.title_right_text);
        saveButton.setText(StringRes.common_save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The progress dialog is shown before the checks, so each early exit below must
                // hide it again.
                showProgressDialog(getString(StringRes.common_msg_wait), false);
                // Without a push id nothing is sent and the dialog is closed without a message.
                if (ProviderHub.getAppProvider().getPushId(PushCloudConfigActivity.this) == null) {
                    hideProgressDialog();
                    return;
                }
                // An unregistered push id is sent first; onSendPushIdResult continues into
                // submitPush on success, so both branches end in the same submit.
                if (!ProviderHub.getAppProvider().isPushIdRegistered()) {
                    sendPushId();
                } else {
                    submitPush();
                }
            }
        });
    }

    /**
     * All parameters go through the constructor; the single empty string passed to execute carries
     * no data. The result arrives in onSendPushIdResult.
     */
    private void sendPushId() {
        new SendPushIdTask(OEMMoudle.instance().getSenderID(), ProviderHub.getAppProvider().getPushId(this),ProviderHub.getAppProvider().getPushAccount(), TimeUtils.getTimeOffset(),
                this).execute(new String[] { "" });
    }

    @Override
    public void onSendPushIdResult(int resultCode) {
        // Result code 1 means success; the registered flag is stored so later saves skip straight
        // to submitPush.
        if (resultCode == 1) {
            ProviderHub.getAppProvider().setPushIdRegistered(true);
            submitPush();
        } else {
            hideProgressDialog();
            showToastInfo(StringRes.push_push_failed, 0);
        }
    }


    /**
     * 提交推送
     */
    private void submitPush() {
        // When the switch is off the map stays empty, so every path sends a request with nothing
        // checked; on platform 2 that means each channel receives the all-false baseline from
        // typeEnabledMap.
        HashMap<String, ArrayList<Integer>> checkedTypeMap = new HashMap<String, ArrayList<Integer>>();
        if(enableImage.isSelected()){
            checkedTypeMap.putAll(buildCheckedTypeMap());
        }
            if (device.getDevPlatform() == 2) {
                // The group keys shown to the user are expanded into the server's keys: SMDType
                // channels are sent under both smdHuman and smdVehicle, MDType under mobileDetect
                // or motionDetect depending on ability. For example {SMDType:[0,2]} becomes
                // {smdHuman:[0,2], smdVehicle:[0,2]}.
                if(hasAbility("VideoMotionSMD")){
                    if(checkedTypeMap.containsKey("SMDType")){
                        checkedTypeMap.put("smdHuman", checkedTypeMap.get("SMDType"));
                        checkedTypeMap.put("smdVehicle", checkedTypeMap.get("SMDType"));
                        checkedTypeMap.remove("SMDType");
                    }
                    if(checkedTypeMap.containsKey("MDType")){
                        if(hasAbility("MobileDetect")){
                            checkedTypeMap.put("mobileDetect", checkedTypeMap.get("MDType"));

                        }else {
                            checkedTypeMap.put("motionDetect", checkedTypeMap.get("MDType"));
                        }
                        checkedTypeMap.remove("MDType");
                    }
                }

                // Each channel gets its own copy of the baseline, so marking a type true for one
                // channel does not touch the others. With channels 0 and 1, baseline
                // {motionDetect:false} and checked {motionDetect:[1]}, the result is
                // {0:{motionDetect:false}, 1:{motionDetect:true}}.
                HashMap<Integer, HashMap<String, Boolean>> channelsTypeEnableMap = new HashMap<>();
                for (ChannelEntity entity : channels) {
                   HashMap<String,Boolean> map = new HashMap<>();
                   map.putAll(typeEnabledMap);
                    channelsTypeEnableMap.put(entity.getNum(),map);
                }
                for (Map.Entry<String, ArrayList<Integer>> entry : checkedTypeMap.entrySet()) {
                    // The checked numbers are used as channel keys, so every one of them must be
                    // the number of a channel in channels.
                    for (Integer integer : entry.getValue()) {
                        channelsTypeEnableMap.get(integer).put(entry.getKey(),true);
                    }
                }

                // Single-channel mode sends only that channel's map; otherwise the map for every
                // channel is sent. The results come back through the two
                // setChannelAbilityStatusResult overloads.
                if(channelNum != -1){
                    DeviceAbilityTaskServer.instance().setChannelAblityStatusByPaas(this,device.getSN(),channelNum,channelsTypeEnableMap.get(channelNum));
                }else {
                    DeviceAbilityTaskServer.instance().setChannelListAblityStatus(this,device.getSN(),channelsTypeEnableMap);
                }
            } else if(device.getDevPlatform() == 1) {
                try {
                    String request = JsonUtil.makeAlarmCloudPushRequest(device, checkedTypeMap, 0);
                    new AlarmCloudPushTask(this, 0, checkedTypeMap).execute(new String[]{request,device.getSN()});
                } catch (Exception e) {
                    hideProgressDialog();
                    showToastInfo(StringRes.push_push_failed, 0);
                }
            }else {
                // The remaining platforms send the MD5 of the upper-cased username with the serial
                // number and name; the result arrives in alarmDevicePushResult.
                try {
                    String userMac = MD5Utility.getMD5(ProviderHub.getApiAccountProvider().getUsername(3).toUpperCase());
                    new AlarmDevicePushTask(device.toDevice(), this, 0, checkedTypeMap).execute(new String[]{userMac, device.getSN(), device.getDeviceName()});
                } catch (Exception e) {
                    // Any exception while building or starting the request closes the dialog and
                    // shows the failure toast, leaving the screen open.
                    hideProgressDialog();
                    showToastInfo(StringRes.push_push_failed, 0);
                }
            }
    }


    @Override
    public void setChannelAbilityStatusResult(int resultCode, String deviceSN,
            HashMap<Integer, HashMap<String, Boolean>> channelAbilityStatusMap) {
        // On success, a background thread stores, for each channel, the types reported true; one
        // true value anywhere sets the device subscription to "1". The device id is then returned
        // to the caller and the screen closes, while a failure only shows a toast.
        hideProgressDialog();
        if(resultCode == 20000){
            if(pushEnabled) {
                showToastInfo(StringRes.push_push_success, 20000);
            }else{
                showToastInfo(StringRes.push_cancel_push, 20000);
            }
            final HashMap<Integer, HashMap<String, Boolean>> resultMap = channelAbilityStatusMap;
            new Thread(new Runnable(){
                public void run() {
                    int vedioAlarmEnable = 0;
                    // The outer keys are channel numbers, which is what updateChannelAlarm
                    // receives as its second argument.
                    for (Map.Entry<Integer, HashMap<String, Boolean>> entity : resultMap.entrySet()) {
                        List<String> types = new ArrayList<String>();
                        for (Map.Entry<String, Boolean> entry : entity.getValue().entrySet()) {
                            if(entry.getValue()){
                                types.add(entry.getKey());
                                vedioAlarmEnable = 1;
                            }
                        }
                        ChannelDao.getInstance(PushCloudConfigActivity.this, ProviderHub.getApiAccountProvider().getUsername(3)).updateChannelAlarm(device.getSN(), entity.getKey(), types);
                    }
                    device.setAlarmSunscription(vedioAlarmEnable != 0 ? "1" : "0");//0：取消 1：开启
                    DeviceDao.getInstance(PushCloudConfigActivity.this, ProviderHub.getApiAccountProvider().getUsername(3)).updateDevice(device);
                    Intent intent = new Intent();
                    intent.putExtra("deviceId", deviceId);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }).start();
        }else {
            showToastInfo(StringRes.push_push_failed, 0);
        }
    }



    /**
     * Nodes or items with nothing checked are left out of the map entirely, so keys never map to
     * empty lists. Without VideoMotionSMD the key is the parent node's type, and only items whose
     * own type is one of the six listed count. With VideoMotionSMD the key is the SMDType or
     * MDType group, and the numbers come from its checked grandchildren.
     */
    private HashMap<String, ArrayList<Integer>> buildCheckedTypeMap() {
        HashMap<String, ArrayList<Integer>> checkedTypeMap = new HashMap<>();
        for (PushNode node : pushNodes) {
            ArrayList<PushNode> items = node.getPushItems();
            // This test gives the same answer for every row, so all rows take one branch. For a
            // row of type motionDetect whose channel items 1 and 2 are checked, the result is
            // {motionDetect:[1,2]}.
            if (device.getDevPlatform() != 2 || !hasAbility("VideoMotionSMD")) {
                ArrayList<Integer> nums = new ArrayList<Integer>();
                for (PushNode item : items) {
                    if (("mobileDetect".equals(item.getType()) || "headerDetect".equals(item.getType()) || "humanDetect".equals(item.getType()) || "VideoMotion".equals(item.getType()) || "FaceDetection".equals(item.getType()) || "AlarmLocal".equals(item.getType()))
                            && item.isChecked()) {
                        nums.add(item.getNum());
                    }
                }
                if (nums.size() > 0) {
                    checkedTypeMap.put(node.getType(), nums);
                }
            } else {
                // Here the items of the video row are the SMDType and MDType groups, and their
                // checked children supply the numbers. Items of other types, such as
                // head-detection channels, fail the type test, leave nums empty and so add no key.
                for (PushNode item : items) {
                    ArrayList<Integer> nums = new ArrayList<Integer>();
                    if (("SMDType".equals(item.getType()) || "MDType".equals(item.getType()))) {
                        ArrayList<PushNode> subItems = item.getPushItems();
                        for (PushNode subItem : subItems) {
                            if (("SMDType".equals(subItem.getType()) || "MDType".equals(subItem.getType()))
                                    && subItem.isChecked()) {
                                nums.add(subItem.getNum());
                            }
                        }
                    }
                    if (nums.size() > 0) {
                        checkedTypeMap.put(item.getType(), nums);
                    }
                }
            }
        }
        return checkedTypeMap;
    }

    /**
     * Creates one item per alarm input, numbered from 0. Each item borrows the id of the channel
     * at the same index, or of the last channel when there are more inputs than channels. The
     * title is the localized label plus a two-digit 1-based index, so input index 2 ends in " 03".
     */
    private void initAlarmLocalItems() {
        this.alarmLocalItems = new ArrayList();
        for (int i = 0; i < this.alarmInCount.intValue(); i++) {
            ChannelEntity channelEntity;
            if (i >= this.channels.size()) {
                channelEntity = (ChannelEntity) this.channels.get(this.channels.size() - 1);
            } else {
                channelEntity = (ChannelEntity) this.channels.get(i);
            }
            String title = getString(StringRes.remote_type_alarm_local) + " " + String.format(Locale.US, "%02d", new Object[] {Integer.valueOf(i + 1) });
            this.alarmLocalItems.add(new PushNode(channelEntity.getId(), title, "AlarmLocal", i));
        }
    }

    /**
     * With platform 2 and VideoMotionSMD the motion row gets two group nodes (SMDType, MDType),
     * each with one child per channel; otherwise it gets one flat item per channel whose number is
     * the channel number.
     */
    private void initVideoMotionItems() {
        if ((device.getDevPlatform() == 2) && hasAbility("VideoMotionSMD")) {
            videoMotionItems = new ArrayList<PushNode>();
            ArrayList<String> names = new ArrayList<String>();
            ArrayList<String> types = new ArrayList<String>();
            types.add("SMDType");
            names.add(getString(StringRes.push_type_lehead_detection));
            types.add("MDType");
            names.add(getString(StringRes.push_type_vedio_motion));
            fillNodes(videoMotionItems, names, types);
        }else{
            videoMotionItems = new ArrayList<PushNode>();
            ChannelEntity entity;
            for (int i = 0; i < channels.size(); i++) {
                entity = channels.get(i);
                PushNode node = new PushNode(entity.getId(), entity.getName(), "VideoMotion", entity.getNum());
                videoMotionItems.add(node);
            }
        }
    }

    /**
     * names and types are parallel lists paired by index. Each group gets freshly created
     * children, so checks in the SMD group and the MD group stay independent.
     */
    private void fillNodes(ArrayList<PushNode> parentArray,
            ArrayList<String> names, ArrayList<String> types) {
        int size = names.size();
        for (int i = 0; i < size; i++) {
            PushNode node = new PushNode();
            node.setTitle(names.get(i));
            node.setType(types.get(i));
            ArrayList<PushNode> list = new ArrayList<PushNode>();
            PushNode pushNode;
            for (int j = 0; j < channels.size(); j++) {
                ChannelEntity entity = channels.get(j);
                pushNode = new PushNode(entity.getId(), entity.getName(), types.get(i), entity.getNum());
                list.add(pushNode);
            }
            node.setPushItems(list);
            parentArray.add(node);
        }
    }

    /**
     * 初始化“人脸检测”
     */
    private void initFaceDetectionItems() {
        // One flat item per channel with type FaceDetection; these become the children of the head
        // or human detection row.
        faceDetectionItems = new ArrayList();
        ChannelEntity entity;
        PushNode node;
        for (int i = 0; i < channels.size(); i++) {
            entity = channels.get(i);
            node = new PushNode(entity.getId(),entity.getName(), "FaceDetection", entity.getNum());
            faceDetectionItems.add(node);
        }
    }

    private void buildPushNodes() {
        // Row ids are fixed: 0 for motion, 1 for head or human detection, 2 for local alarms. The
        // motion row is always first, which the adapter relies on when it applies check-box
        // changes to pushNodes.get(0).
        pushNodes =  new ArrayList<PushNode>();
        PushNode videoNode = new PushNode();
        videoNode.setTitle(getString(StringRes.push_type_vedio_motion));
        // On platform 2 the motion row's type follows the MobileDetect ability, and the baseline
        // map gets a false entry under the same key.
        if(device.getDevPlatform() != 2){
            videoNode.setType("VideoMotion");
        }else{
            if(hasAbility("MobileDetect")){
                videoNode.setType("mobileDetect");
                if(typeEnabledMap != null){typeEnabledMap.put("mobileDetect",false);};
            }else{
                videoNode.setType("motionDetect");
                if(typeEnabledMap != null){typeEnabledMap.put("motionDetect",false);};
            }
        }
        videoNode.setId(0);
        videoNode.setPushItems(videoMotionItems);
        pushNodes.add(videoNode);
        // The detection row exists only when the device or a channel reports the ability; its type
        // is headerDetect on platform 2 and humanDetect on platform 1.
        if((device.getDevPlatform() == 2 && hasAbility("HeaderDetect"))
                || (device.getDevPlatform() == 1 && hasAbility("HumanDetect"))){
            PushNode node = new PushNode();
            node.setTitle(getString(StringRes.device_alarm_type_header_motion));
            if(device.getDevPlatform() == 2){
                node.setType("headerDetect");
            }else{
                node.setType("humanDetect");
            }
            node.setId(1);
            node.setPushItems(faceDetectionItems);
            pushNodes.add(node);
            if(typeEnabledMap != null){typeEnabledMap.put("headerDetect",false);};
        }
        // Guarantees a motionDetect baseline whenever mobileDetect is absent, so the baseline
        // always carries exactly one of the two motion keys.
        if(typeEnabledMap != null && !typeEnabledMap.containsKey("mobileDetect")){typeEnabledMap.put("motionDetect",false);};

        if(device.getDevPlatform() != 2) {//除了DPS设备，本地报警信息也需列出
            // The local-alarm row is added only when the device has at least one alarm input, so
            // its children are never an empty list.
            if (alarmInCount != 0) {
                PushNode localNode = new PushNode();
                localNode.setTitle(getString(StringRes.remote_type_alarm_local));
                localNode.setType("alarmLocal");
                localNode.setId(2);
                localNode.setPushItems(alarmLocalItems);
                pushNodes.add(localNode);
            }
        }

        // Pre-checks items from what each channel has stored. An item is checked when its number
        // equals the channel number and the channel's stored type string contains the row type;
        // this is a substring test on the string.
        for(ChannelEntity entity : channels){
            for (PushNode node : pushNodes) {
                if(node.getId() == 10){
                    continue;
                }else{
                    if(entity.getAlarmTypeString() != null && entity.getAlarmTypeString().contains(node.getType())){
                        for(PushNode itemNode : node.getPushItems()){
                            if(itemNode.getNum() == entity.getNum()){
                                itemNode.setChecked(true);
                            }
                        }
                    }

                    // Reverses the key expansion in submitPush: an SMDType child is checked if
                    // smdHuman or smdVehicle is stored for its channel, and an MDType child if
                    // motionDetect or mobileDetect is stored.
                    if(device.getDevPlatform() == 2 && hasAbility("VideoMotionSMD") && entity.getAlarmTypeString() != null){
                        for (PushNode child : node.getPushItems()) {
                            for(PushNode grandson : child.getPushItems()){
                                if(grandson.getType().equals("SMDType") && (entity.getAlarmTypeString().contains("smdHuman") || entity.getAlarmTypeString().contains("smdVehicle")) && grandson.getNum() == entity.getNum()){
                                    grandson.setChecked(true);
                                }
                                if(grandson.getType().equals("MDType") && (entity.getAlarmTypeString().contains("motionDetect") || entity.getAlarmTypeString().contains("mobileDetect")) && grandson.getNum() == entity.getNum()){
                                    grandson.setChecked(true);
                                }
                            }
                        }
                    }

                    // An item becomes enabled when its channel has online status 0 and the AlarmMD
                    // or MobileDetect ability; in SMD mode the grandchildren are enabled instead.
                    // Nothing in this method sets an item back to disabled.
                    if(entity.getOnlineStatus() == 0 && (entity.hasAbility("AlarmMD") || entity.hasAbility("MobileDetect"))){
                        if(device.getDevPlatform() == 2 && hasAbility("VideoMotionSMD")){
                            for (PushNode child : node.getPushItems()) {
                                for(PushNode grandson : child.getPushItems()){
                                    if(grandson.getNum() == entity.getNum()){
                                        grandson.setEnable(true);
                                    }
                                }
                            }
                        }else{
                            for(PushNode itemNode : node.getPushItems()){
                                if(itemNode.getNum() == entity.getNum()){
                                    itemNode.setEnable(true);
                                }
                            }
                        }
                    }
                    // A device with exactly one channel enables its items from the device's own
                    // abilities, whatever the channel's online status.
                    if(device.getChannelCount() == 1 && (device.hasAbility("AlarmMD") || device.hasAbility("MobileDetect"))){
                        if(device.getDevPlatform() == 2 && hasAbility("VideoMotionSMD")){
                            for (PushNode child : node.getPushItems()) {
                                for(PushNode grandson : child.getPushItems()){
                                    if(grandson.getNum() == entity.getNum()){
                                        grandson.setEnable(true);
                                    }
                                }
                            }
                        }else{
                            for(PushNode itemNode : node.getPushItems()){
                                if(itemNode.getNum() == entity.getNum()){
                                    itemNode.setEnable(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Substring test on the device's ability string first, then on each channel's; one match
     * anywhere returns true, and null strings are skipped.
     */
    private boolean hasAbility(String ability){
        if(device.getAbility() != null && device.getAbility().contains(ability)){
            return true;
        }else{
            for(ChannelEntity entity:channels){
                if(entity.getAbility() != null && entity.getAbility().contains(ability)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Request code 148 pairs this launch with the branch in onActivityResult that replaces the
     * tapped row's items.
     */
    private void startPushSelectActivity(ArrayList<PushNode> data, String title, int eventId){
        Bundle b = buildPushBundle(data, title , eventId);
        Intent intent = new Intent();
        intent.putExtras(b);
        intent.setClass(this, PushSelectActivity.class);
        startActivityForResult(intent, 148);
    }

    /**
     * Packs the items, the multi-select flag, the event id, a fixed from value of 0 and the title
     * into the bundle that CommonSpinnerActivity receives.
     */
    private Bundle buildSpinnerBundle(ArrayList<CommonSpinnerItem> data, String title, boolean isMulti, int eventId) {
        Bundle b = new Bundle();
        b.putSerializable("items", data);
        b.putBoolean("isMutSelect", isMulti);
        b.putInt("eventId", eventId);
        b.putInt("from", 0);
        b.putString("title", title);
        return b;
    }


    private Bundle buildPushBundle(ArrayList<PushNode> data, String title, int eventId) {
        Bundle b = new Bundle();
        b.putSerializable("data", data);
        b.putInt("eventId", eventId);
        b.putString("title", title);
        // channelNum is passed on so the selection screen knows whether it is editing a single
        // channel.
        b.putInt("channelNum", channelNum);
        return b;
    }

    private void startSpinnerActivity(ArrayList<CommonSpinnerItem> data, boolean isMulti, String title, int eventId) {
        Bundle b = buildSpinnerBundle(data, title, isMulti, eventId);
        Intent intent = new Intent();
        intent.putExtras(b);
        intent.setClass(this, CommonSpinnerActivity.class);
        // Request code 118 pairs this launch with the branch that applies the returned checked
        // ids.
        startActivityForResult(intent, 118);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the rows if they were lost, so the position saved in selectionState can still
        // be resolved.
        if ((this.pushNodes == null) || (this.pushNodes.size() == 0)) {
            buildPushNodes();
        }
        if ((requestCode == 118) && (resultCode == RESULT_OK)) {
            // The returned ids are positions in the list built by toSpinnerItems, which has the
            // same order as the node's items.
            ArrayList<Integer> checkedPos = data.getIntegerArrayListExtra("item_selected_ids");
            if (this.selectionState.getLevel() == 1) {
                applyCheckedSelection((ArrayList) ((PushNode) this.pushNodes.get(this.selectionState.getPosition())).getPushItems(),
                        checkedPos);
            }
        } else if ((requestCode == 148) && (resultCode == RESULT_OK)) {
            // The tapped row's items are replaced with the list returned by the selection screen.
            ArrayList<PushNode> list = (ArrayList) data.getSerializableExtra("data");
            ((PushNode) this.pushNodes.get(this.selectionState.getPosition())).setPushItems(list);
        }
    }

    /**
     * Clears every item first, so items missing from data end up unchecked. For four items and
     * data [0,2], only items 0 and 2 stay checked. The list is then refreshed so the row summaries
     * redraw.
     */
    private void applyCheckedSelection(ArrayList<PushNode> list, ArrayList<Integer> data) {
        for (PushNode item : list) {
            item.setChecked(false);
        }
        for (Integer i : data) {
            ((PushNode) list.get(i.intValue())).setChecked(true);
        }
        pushNodeAdapter.notifyDataSetChanged();
    }

    /**
     * Collects the checked channel numbers of the node, then adds or removes the current channel.
     */
    public void onNodeChecked(PushNode node, boolean isChecked, ArrayList<Integer> checkedPositions) {
        // Starts from the numbers of the items already checked. Unchecking removes the first entry
        // equal to channelNum; checking appends it. With items 1 and 3 checked and channel 3
        // unchecked, [1,3] becomes [1]. The caller treats the result as list positions, which
        // matches only when each channel's number equals its index in the item list.
        pushNodeAdapter.collectCheckedNums(node, checkedPositions);
        if(!isChecked){
            int j = -1;
            for(int i = 0; i < checkedPositions.size(); i++){
                if(checkedPositions.get(i).intValue() == channelNum){
                    j = i;
                    break;
                }
            }
            if(j != -1){
                // j is an int, so remove(int) is chosen and the entry at that index is removed,
                // not the first element equal to j.
                checkedPositions.remove(j);
            }
            return;
        }
        checkedPositions.add(Integer.valueOf(channelNum));
    }

    @Override
    public void alarmCloudPushResult(int resuletCode, int optionCode,final HashMap<String, ArrayList<Integer>> checkedTypeMap) {
        // Success always shows the push-success toast, whether the switch was on or off. The
        // thread stores, for each channel, every key whose number list contains that channel's
        // number; a non-empty list for any channel sets the subscription to "1".
        hideProgressDialog();
        if (resuletCode == 20000) {
            showToastInfo(StringRes.push_push_success,20000);
            new Thread(new Runnable() {
                public void run() {
                    int vedioAlarmEnable = 0;
                    for (ChannelEntity entity : channels) {
                        List<String> types = new ArrayList<String>();
                        for (Map.Entry<String, ArrayList<Integer>> entry : checkedTypeMap.entrySet()) {
                            if(entry.getValue().contains(entity.getNum())){
                                types.add(entry.getKey());
                            }
                        }
                        if(types.size() != 0 && vedioAlarmEnable == 0){
                            vedioAlarmEnable = 1;
                        }
                        ChannelDao.getInstance(PushCloudConfigActivity.this, ProviderHub.getApiAccountProvider().getUsername(3)).updateChannelAlarm(device.getSN(), entity.getNum(), types);
                    }
                    device.setAlarmSunscription(vedioAlarmEnable != 0 ? "1" : "0");
                    DeviceDao.getInstance(PushCloudConfigActivity.this, ProviderHub.getApiAccountProvider().getUsername(3)).updateDevice(device);
                    Intent intent = new Intent();
                    intent.putExtra("deviceId", deviceId);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }).start();
        }else{
            showToastInfo(StringRes.push_push_failed,0);
        }
    }

    @Override
    public void setChannelAbilityStatusResult(int resultCode, String deviceSN, int channelNum,
            HashMap<String, Boolean> abilityResult) {
        // Single-channel counterpart of the map overload: it stores the types reported true for
        // this screen's channel. this.channelNum is written out because the parameter of the same
        // name hides the field.
        hideProgressDialog();
        if(resultCode == 20000){
            if(pushEnabled) {
                showToastInfo(StringRes.push_push_success, 20000);
            }else{
                showToastInfo(StringRes.push_cancel_push, 20000);
            }
            final HashMap<String, Boolean> resultMap = abilityResult;
            new Thread(new Runnable(){
                public void run() {
                    List<String> types = new ArrayList<String>();
                    int vedioAlarmEnable = 0;
                    for (Map.Entry<String, Boolean> entry: resultMap.entrySet()) {
                        if(entry.getValue()){
                            types.add(entry.getKey());
                            vedioAlarmEnable = 1;
                        }
                    }
                    ChannelDao.getInstance(PushCloudConfigActivity.this, ProviderHub.getApiAccountProvider().getUsername(3)).updateChannelAlarm(device.getSN(), PushCloudConfigActivity.this.channelNum, types);
                    device.setAlarmSunscription(vedioAlarmEnable != 0 ? "1" : "0");//0：取消 1：开启
                    DeviceDao.getInstance(PushCloudConfigActivity.this, ProviderHub.getApiAccountProvider().getUsername(3)).updateDevice(device);
                    Intent intent = new Intent();
                    intent.putExtra("deviceId", deviceId);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }).start();
        }else {
            showToastInfo(StringRes.push_push_failed, 0);
        }
    }

    @Override
    public void alarmDevicePushResult(int optionCode, final int resultCode, final HashMap<String, ArrayList<Integer>> mPushTypes) {
        // Success is read from the first argument here. On success the same type map is also sent
        // as an alarm server configuration before the local channel and device records are
        // updated.
        if (optionCode == 20000) {
            try {
                hideProgressDialog();
                showToastInfo(StringRes.push_push_success, 20000);
                String body = JsonUtil.makeAlarmServerConfigBody(mPushTypes, device.getSN());
                new SetAlarmServerConfigTask(null, 0).execute(new String[] { "1", body });
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        int vedioAlarmEnable = 0;
                        for (ChannelEntity entity : PushCloudConfigActivity.this.channels)
                        {
                            List<String> types = new ArrayList();
                            for (Map.Entry<String, ArrayList<Integer>> entry : mPushTypes.entrySet()) {
                                if (entry.getValue().contains(Integer.valueOf(entity.getNum()))) {
                                    types.add(entry.getKey());
                                }
                            }
                            if ((types.size() != 0) && (vedioAlarmEnable == 0)) {
                                vedioAlarmEnable = 1;
                            }
                            ChannelDao.getInstance(PushCloudConfigActivity.this, ProviderHub.getApiAccountProvider().getUsername(3)).updateChannelAlarm(PushCloudConfigActivity.this.device.getSN(), entity.getNum(), types);
                        }
                        PushCloudConfigActivity.this.device.setAlarmSunscription(vedioAlarmEnable != 0 ? "1" : "0");
                        DeviceDao.getInstance(PushCloudConfigActivity.this, ProviderHub.getApiAccountProvider().getUsername(3)).updateDevice(PushCloudConfigActivity.this.device);
                        Intent intent = new Intent();
                        intent.putExtra("deviceId", deviceId);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }).start();
            } catch (JSONException e) {
                hideProgressDialog();
                showToastInfo(StringRes.push_push_failed, 0);
            }
        }else {
            hideProgressDialog();
            showToastInfo(StringRes.push_push_failed, 0);
        }
    }


    /**
     * Draws one row per push node; it reads pushNodes on every call, so notifyDataSetChanged is
     * enough after any check changes.
     */
    private class PushNodeAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public PushNodeAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns 0 while pushNodes is still null, so the list can be bound before it is
            // built.
            return pushNodes == null ? 0 : pushNodes.size();
        }

        @Override
        public PushNode getItem(int position) {
            return pushNodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder = null;
            // Views are recycled through a holder, so each bind below resets line visibility,
            // state text and arrow before applying this row's values.
            if(convertView == null){
                convertView = inflater.inflate(LayoutRes.message_module_device_item,
                        null);
                holder = new ViewHolder2();
                holder.icon = (ImageView) convertView.findViewById(IdRes.device_icon);
                holder.descText = (TextView) convertView.findViewById(IdRes.device_item_desc);
                holder.stateText = (TextView) convertView.findViewById(IdRes.device_state);
                holder.arrowImage = (ImageView) convertView.findViewById(IdRes.device_arrow);
                holder.line = convertView.findViewById(IdRes.line);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder2) convertView.getTag();
            }
            final PushNode node = pushNodes.get(position);
            // The divider is hidden only under the last row.
            if (position == getCount() - 1) {
                holder.line.setVisibility(View.GONE);
            }else{
                holder.line.setVisibility(View.VISIBLE);
            }
            holder.icon.setVisibility(View.GONE);
            holder.stateText.setVisibility(View.VISIBLE);
            holder.stateText.setText("");
            holder.arrowImage.setVisibility(View.VISIBLE);

            // In single-channel mode the motion row shows a check box for that channel instead of
            // the arrow, selected when that channel's item is checked.
            if(channelNum != -1){
                if((device.getDevPlatform() != 2 || !hasAbility("VideoMotionSMD")) &&
                        ("VideoMotion".equals(node.getType()) || "motionDetect".equals(pushNodes.get(position).getType()) || "mobileDetect".equals(pushNodes.get(position).getType()))){
                    //点击箭头选定频道之后
                    holder.arrowImage.setImageResource(DrawableRes.common_body_check_selector);
                    if(isChannelChecked(node)){
                        holder.arrowImage.setSelected(true);
                    }else{
                        holder.arrowImage.setSelected(false);
                    }
                    // The click listener is attached only when that channel's item is enabled; the
                    // channel number is used directly as an index into the row's items.
                    if(pushNodes.get(position).getPushItems().get(channelNum).isEnable()){
                        holder.arrowImage.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if("VideoMotion".equals(node.getType())){
                                }
                                boolean isChecked;
                                if(v.isSelected()){
                                    v.setSelected(false);
                                    isChecked = false;
                                }else{
                                    v.setSelected(true);
                                    isChecked = true;
                                }
                                // Toggles the channel inside the motion row's current selection
                                // and applies it to pushNodes.get(0), the motion row at fixed
                                // index 0.
                                ArrayList<Integer> checkPositions = new ArrayList<Integer>();
                                onNodeChecked(node, isChecked, checkPositions);
                                applyCheckedSelection((ArrayList) pushNodes.get(0).getPushItems(), checkPositions);
                            }
                        });
                    }
                }else{
                    holder.arrowImage.setImageResource(DrawableRes.devicemanager_arrow_select);
                }
            }else{
                holder.arrowImage.setImageResource(DrawableRes.devicemanager_arrow_select);
            }

            holder.descText.setText(node.getTitle());
            // Joins the titles of checked items with two spaces, for example "Ch1  Ch3", as the
            // row summary; single-channel mode leaves the summary empty.
            ArrayList<String> selecteds = new ArrayList<String>();
            for (PushNode item : node.getPushItems()) {
                if (item.isChecked()) {
                    selecteds.add(item.getTitle());
                }
            }
            if(selecteds.size()>0){
                StringBuffer buffer = new StringBuffer();
                for(int i = 0 ; i < selecteds.size() ; i++){
                    buffer.append(selecteds.get(i));
                    if(i != selecteds.size()-1){
                        buffer.append("  ");
                    }else{
                        break;
                    }
                }
                if(channelNum != -1){
                    holder.stateText.setText("");//点击箭头选定频道之后
                }else{
                    holder.stateText.setText(buffer.toString());
                }
            }

            if(channelNum != -1){
                // Outside SMD mode, a row is dimmed to half opacity when its item for the chosen
                // channel is disabled; in every other case it is drawn at full opacity.
                if((device.getDevPlatform() != 2 || !hasAbility("VideoMotionSMD")) && !pushNodes.get(position).getPushItems().get(channelNum).isEnable()){
                    convertView.setAlpha(0.5f);
                }else{
                    convertView.setAlpha(1.0f);
                }
            }else{
                convertView.setAlpha(1.0f);
            }
            return convertView;
        }

        class ViewHolder2 {
            ImageView icon;
            TextView descText;
            TextView stateText;
            ImageView arrowImage;
            View line;
        }

        /**
         * A checked item adds its number and is not descended into; an unchecked item is searched
         * recursively, and a node without children adds nothing.
         */
        public void collectCheckedNums(PushNode node, ArrayList<Integer> allSelection) {
            if (!node.hasChildren()) {
                return;
            }
            for (PushNode item : node.getPushItems()) {
                if (item.isChecked()) {
                    allSelection.add(item.getNum());
                } else {
                    collectCheckedNums(item, allSelection);
                }
            }
        }

        /**
         * The result comes from direct children only: true when a checked child has the number
         * channelNum, otherwise false.
         */
        private boolean isChannelChecked(PushNode node){
            if(!node.hasChildren()){
                return false;
            }
            for(PushNode item:node.getPushItems()){
                if(item.isChecked() && item.getNum() == channelNum){
                    return true;
                }else{
                    isChannelChecked(item);
                }
            }
            return false;
        }
    }
}
