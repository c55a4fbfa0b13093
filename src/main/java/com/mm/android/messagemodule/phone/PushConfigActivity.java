/*
 * Lets the user choose which alarm events a device pushes to the phone, for which channels, with
 * which display type and during which daily time window, then registers that choice on the device
 * and stores it locally. onCreate reads the device id and capability flags from the intent;
 * loadDeviceAndChannels then logs in on a worker thread, builds one list of PushNode children per
 * event category from the device's channels, assembles them into the pushNodes tree and checks the
 * nodes that PushManager already holds. Taps on list rows open spinner, tree-select or face-group
 * screens. Their results come back through onActivityResult and rewrite check flags in the tree.
 * Saving flattens the checked tree with collectSelectedPushTypes and submitPush, while switching
 * push off registers an empty event map. Every build*Items call must finish before
 * buildPushNodeTree, because the tree only attaches the lists those calls create.
 */
package com.mm.android.messagemodule.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.device.connect.ExAlarmQueryTask;
import app.provider3.ProviderHub;
import app.res.anim.ArrayRes;
import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;

import com.company.NetSDK.DEV_VARIABLE_CARS_MANAGER_FUN_TYPE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_SMART_MOTION_DETECT;
import com.company.NetSDK.NET_IN_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO;
import com.company.NetSDK.NET_IN_DEV_VARIABLE_CAPS_MANAGER_GET_FUNC_TYPE_LIST_INFO;
import com.company.NetSDK.NET_OUT_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO;
import com.company.NetSDK.NET_OUT_DEV_VARIABLE_CAPS_MANAGER_GET_FUNC_TYPE_LIST_INFO;
import com.company.NetSDK.NET_OUT_FIND_GROUP_INFO;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.common.PushNode;
import com.mm.android.messagemodule.common.PushRegistrar;
import com.mm.android.messagemodule.common.SelectionState;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerActivity;
import com.mm.android.mobilecommon.widget.CommonSpinnerItem;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.PeriodSelectDialog;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for editing a device's push subscription. It receives alarm-box counts through
 * ExAlarmListener.onExAlarmCounted and handles clicks on the time-section row through
 * View.OnClickListener. Most state lives in instance fields shared by the UI thread and the loader
 * thread; the loader writes them and then posts its UI update with runOnUiThread.
 */
public class PushConfigActivity extends BaseMvpFragmentActivity implements ExAlarmQueryTask.ExAlarmListener, View.OnClickListener {
    /**
     * Push types for the three disk-alarm children. Index j pairs with the j-th string of the
     * push_storage_type resource in buildHddItems and with hddItems.get(j) in
     * loadExistingPushItems, so the three orders must stay aligned.
     */
    private static final String[] storageTypeNames;

    static {
        storageTypeNames = new String[]{
                "StorageNotExist",
                "StorageLowSpace",
                "StorageFailure"
        };
    }

    /**
     * onDestroy joins this thread if it is still alive, which blocks the UI thread until the
     * thread ends.
     */
    Thread syncThread;
    private TextView timeSectionValue;
    /**
     * Daily push window. initTimeSection fills it from the stored period string, and the period
     * dialog overwrites only the hour and minute fields. savePushPeriod and buildTimeSections read
     * it back, always writing 59 as the end second.
     */
    private int beginHour;
    private int beginMinute;
    private int beginSecond;
    private int endHour;
    private int endMinute;
    private int endSecond;
    /**
     * True when the window crosses midnight. initTimeSection sets it from a two-range stored
     * period and setTimeSectionText from the dialog text; buildTimeSections then emits two
     * sections per day instead of one.
     */
    private boolean hasNextDayPeriod = false;
    /**
     * Raw "H:M:S-H:M:S" range strings read from the stored period JSON. endPeriod is set only when
     * two ranges were stored.
     */
    private String beginPeriod;
    private String endPeriod;
    /**
     * Localized labels from the push_type array. Indices 0, 1, 3, 8 and 9 are used as titles, so
     * that resource needs at least ten entries.
     */
    private String[] pushTypeNames;
    /**
     * Display-type choices shown by the spinner, with ids 1 and 2. onActivityResult uses the first
     * returned id directly as an index into this list and into displayTypes.
     */
    private ArrayList<CommonSpinnerItem> pushTypeItems;
    /**
     * Two labels, preview and local video, indexed by selectedPushType.
     */
    private String[] displayTypes;
    private ListView listView;
    private TextView saveButton;
    private TextView deviceNameText;
    private ImageView enableImage;
    private View pushTypeLayout;
    private View switchOpenLayout;
    private TextView pushTypeText;
    /**
     * Top-level categories shown by the ListView. Each node's pushItems are its children; a child
     * may carry its own children ("grandsons"), and in the sensor group a third level below that.
     */
    private ArrayList<PushNode> pushNodes;
    /**
     * Push rows stored for this device, loaded by loadExistingPushItems and matched against nodes
     * to restore check marks.
     */
    private ArrayList<PushItem> existingPushItems;
    private NodeAdapter adapter = null;
    private List<Channel> channels;
    /**
     * Records which control opened the last spinner. Type 0 means the display-type row; type 1
     * means a list row, whose index is kept as position. onActivityResult, and the result of
     * request 148, read it to know which node to update.
     */
    private SelectionState selectionState;
    /**
     * Index into displayTypes. loadExistingPushItems sets it to 1, and toPushLevel turns it into
     * the level stored with each push row.
     */
    private int selectedPushType;
    private PeriodSelectDialog periodDialog;
    /**
     * Taken from the intent. It shows the time-section row and makes submitPush send a schedule
     * built by buildTimeSections.
     */
    private boolean supportPushEventSchedule = false;
    /**
     * Taken from the intent. When true, face rows open group selection and submitPush sends
     * faceDbMap.
     */
    private boolean supportFaceDB = false;
    /**
     * Device being configured. readIntentExtras loads it from the cloud or local database, and
     * most methods dereference it without a null check.
     */
    Device device;
    /**
     * Face-group list from the intent. markCheckedItems reads it to name stored group ids, and it
     * is forwarded to the face selection screens.
     */
    private NET_OUT_FIND_GROUP_INFO faceDbInfo = null;
    /**
     * Values from 1000000 up map to a cloud database id of deviceId minus 1000000; lower values
     * are local database ids. The value -1 marks a missing extra.
     */
    private int deviceId;
    /**
     * Per-category child lists. The loader fills them, and buildPushNodeTree attaches them to
     * top-level nodes by reference, so checks made through either path are seen by both.
     */
    private ArrayList<PushNode> videoMotionItems;
    private ArrayList<PushNode> videoBlindItems;
    private ArrayList<PushNode> videoLossItems;
    private ArrayList<PushNode> defocusItems;
    private ArrayList<PushNode> faceDetectItems;
    private ArrayList<PushNode> ivsItems;
    private ArrayList<PushNode> sbaItems;
    private ArrayList<PushNode> thermalItems;
    private ArrayList<PushNode> audioItems;
    private ArrayList<PushNode> hddItems;
    private ArrayList<PushNode> voltageItems;
    private ArrayList<PushNode> networkAlarmItems;
    private ArrayList<PushNode> lowPowerItems;
    private ArrayList<PushNode> sensorItems;
    /**
     * Comma-joined feature names from getSupportedFunctions. Tests use String.contains, so they
     * match substrings and the trailing comma does no harm.
     */
    private String supportedFunctions;
    /**
     * Number of alarm channels per alarm box, indexed by box number. It is loaded lazily in
     * collectSelectedPushTypes from the list that onExAlarmCounted saved for the device name.
     */
    private ArrayList<Integer> alarmBoxCounts;
    /**
     * Count of local alarm inputs, 0 when the intent lacks the extra. It decides whether the
     * AlarmLocal row and the AlarmNet entry exist, and how many children they get.
     */
    private Integer alarmInCount;
    /**
     * Box keys and per-box counts copied from the last alarm-box query. They are passed to
     * PushSelectActivity and are null until the first successful query.
     */
    private ArrayList<Integer> alarmBoxChannels;
    private ArrayList<Integer> alarmBoxChannelCounts;
    private ArrayList<PushNode> alarmLocalItems;
    private ArrayList<PushNode> heatImagingItems;
    private ArrayList<PushNode> trafficItems;
    private ArrayList<PushNode> noAnswerCallItems;
    private ArrayList<PushNode> fireWarningItems;
    private ArrayList<PushNode> solarItems;
    /**
     * -1 means whole-device mode. Any other value is single-channel mode, where some rows become
     * check boxes for that channel. When the intent bundle exists but lacks the key, Bundle.getInt
     * gives 0, so the -1 default survives only when there is no bundle at all.
     */
    private int channelNum = -1;
    /**
     * Channel number mapped to the face groups chosen for it. It is rebuilt from stored rows in
     * markCheckedItems, edited by the face screens and sent by submitPush.
     */
    private HashMap<Integer, ArrayList<FaceDBInfo>> faceDbMap = new HashMap<>();

    /**
     * Copies each node's title, id and checked flag into a spinner item, keeping the list order.
     * Positions therefore line up with the node list, which setCheckedItems relies on when it
     * indexes nodes by the returned ids.
     */
    private ArrayList<CommonSpinnerItem> toSpinnerItems(ArrayList<PushNode> nodeList) {
        ArrayList<CommonSpinnerItem> items = new ArrayList<>();
        Iterator it = nodeList.iterator();
        while (it.hasNext()) {
            PushNode node = (PushNode) it.next();
            CommonSpinnerItem item = new CommonSpinnerItem(node.getTitle(), node.getId());
            item.isChecked = node.isChecked();
            items.add(item);
        }
        return items;
    }

    /**
     * Rebuilds pushNodes from the category lists. Only categories enabled in supportedFunctions
     * are added, plus AlarmLocal when alarm inputs exist. VideoMotion is always at position 0; the
     * later positions shift with whichever categories are present. The ids (0, 1, 2, 3, 5, 8 to
     * 14, 17 to 19, 21) are what collectSelectedPushTypes, loadExistingPushItems and the click
     * handler test. Nodes without a type, such as IVS, SBA and the sensor group, are groups whose
     * children carry the event types.
     */
    private void buildPushNodeTree() {
        pushNodes = new ArrayList<>();
        PushNode node = new PushNode();
        // The VideoMotion node has typed children from buildNodes, so it is a three-level node
        // even though it has a type of its own.
        node.setTitle(pushTypeNames[0]);
        node.setType("VideoMotion");
        node.setId(0);
        node.setPushItems(videoMotionItems);
        pushNodes.add(node);

        // String.contains on the comma-joined list, so the test is a substring match.
        if (supportedFunctions.contains("CamMasking")) {
            PushNode node1 = new PushNode();
            node1.setTitle(pushTypeNames[1]);
            node1.setType("VideoBlind");
            node1.setId(1);
            node1.setPushItems(videoBlindItems);
            pushNodes.add(node1);
        }
        if (supportedFunctions.contains("Defocus")) {
            PushNode node3 = new PushNode();
            node3.setTitle(pushTypeNames[8]);
            node3.setType("VideoUnFocus");
            node3.setId(8);
            node3.setPushItems(defocusItems);
            pushNodes.add(node3);
        }
        if (supportedFunctions.contains("FaceDetect")) {
            PushNode node4 = new PushNode();
            node4.setTitle(getResources().getString(StringRes.push_type_face_alarm));
            // The combined "FaceComparision::FaceDetection" type is split into two stored rows by
            // submitPush and matched against both halves by markCheckedItems.
            node4.setType("FaceComparision::FaceDetection");
            node4.setId(2);
            node4.setPushItems(faceDetectItems);
            pushNodes.add(node4);
        }
        if (supportedFunctions.contains("TrafficJunction")) {
            PushNode trafficNode = new PushNode();
            trafficNode.setTitle(getString(StringRes.vehicle_license_recognition));
            trafficNode.setType("TrafficJunction");
            trafficNode.setId(21);
            trafficNode.setPushItems(trafficItems);
            pushNodes.add(trafficNode);
        }
        // No type is set here. collectSelectedPushTypes keys the result by each child's type
        // because this node has grandsons.
        if (supportedFunctions.contains("IVS")) {
            PushNode node4 = new PushNode();
            node4.setTitle(getResources().getString(StringRes.push_type_intelligent));
            node4.setId(10);
            node4.setPushItems(ivsItems);
            pushNodes.add(node4);
        }
        if (supportedFunctions.contains("SBA")) {
            PushNode node5 = new PushNode();
            node5.setTitle(getResources().getString(StringRes.stereo_behavior_analysis));
            node5.setId(18);
            node5.setPushItems(sbaItems);
            pushNodes.add(node5);
        }
        if (supportedFunctions.contains("ThermalImage")) {
            PushNode node5 = new PushNode();
            node5.setTitle(getResources().getString(StringRes.push_type_thermal_imaging));
            node5.setId(11);
            node5.setPushItems(thermalItems);
            pushNodes.add(node5);
        }
        if (supportedFunctions.contains("AudioDetect")) {
            PushNode node6 = new PushNode();
            node6.setTitle(getString(StringRes.push_type_audio_alarm));
            node6.setId(9);
            node6.setPushItems(audioItems);
            pushNodes.add(node6);
        }

        // This row depends on the alarm input count from the intent, not on supportedFunctions.
        if (alarmInCount > 0) {
            PushNode node8 = new PushNode();
            node8.setTitle(pushTypeNames[3]);
            node8.setType("AlarmLocal");
            node8.setId(3);
            node8.setPushItems(alarmLocalItems);
            pushNodes.add(node8);
        }
        // Id 5 is handled by child type alone, without channel numbers, in both
        // collectSelectedPushTypes and loadExistingPushItems.
        if (supportedFunctions.contains("HddAlarm")) {
            PushNode node7 = new PushNode();
            node7.setTitle(getResources().getString(StringRes.push_type_disk_alarm));
            node7.setType("HDD Alarm");
            node7.setId(5);
            node7.setPushItems(hddItems);
            pushNodes.add(node7);
        }
        if (supportedFunctions.contains("VoltageTest")) {
            PushNode node8 = new PushNode();
            node8.setTitle(getString(StringRes.push_type_voltage_detection));
            node8.setId(12);
            node8.setPushItems(voltageItems);
            pushNodes.add(node8);
        }
        if (supportedFunctions.contains("NetworkAlarm")) {
            PushNode node8 = new PushNode();
            node8.setTitle(getString(StringRes.push_type_net_alarm_kind));
            node8.setId(13);
            node8.setPushItems(networkAlarmItems);
            pushNodes.add(node8);
        }
        // Id 17 is handled per type as well; loadExistingPushItems checks its two children by
        // fixed positions 0 and 1.
        if (supportedFunctions.contains("LowPowerAlarm")) {
            PushNode node8 = new PushNode();
            node8.setTitle(getString(StringRes.push_type_low_power_alarm_title));
            node8.setId(17);
            node8.setType("BatteryLowPower");
            node8.setPushItems(lowPowerItems);
            pushNodes.add(node8);
        }
        // Id 14 makes a row click first run the alarm-box query; onExAlarmCounted later finds this
        // node as the last row of pushNodes.
        if (supportedFunctions.contains("SensorAlarm")) {
            PushNode node8 = new PushNode();
            node8.setTitle(getString(StringRes.push_type_sensor_alarm_kind));
            node8.setId(14);
            node8.setPushItems(sensorItems);
            pushNodes.add(node8);
        }
        if (supportedFunctions.contains("Video_Loss")) {
            PushNode node8 = new PushNode();
            node8.setTitle(getString(StringRes.push_type_alarm_offline));
            node8.setType("VideoLoss");
            node8.setId(19);
            node8.setPushItems(videoLossItems);
            pushNodes.add(node8);
        }
    }

    /**
     * One child per channel, using the channel's id as node id and the channel's num as number.
     * The same pattern is used by the face, blind, loss, defocus and fire lists.
     */
    private void buildTrafficItems() {
        trafficItems = new ArrayList<>();
        int j = 0;
        while (j < this.channels.size()) {
            Channel channel = channels.get(j);
            PushNode item = new PushNode(channel.getId(), channel.getName(), "TrafficJunction", channel.getNum());
            trafficItems.add(item);
            j++;
        }
    }

    /**
     * Same per-channel pattern with type HeatImagingTemper; the loader builds it regardless of
     * supportedFunctions.
     */
    private void buildHeatImagingItems() {
        heatImagingItems = new ArrayList<>();
        int j = 0;
        while (j < this.channels.size()) {
            Channel channel = channels.get(j);
            PushNode item = new PushNode(channel.getId(), channel.getName(), "HeatImagingTemper", channel.getNum());
            heatImagingItems.add(item);
            j++;
        }
    }

    /**
     * One child per alarm input, numbered from 0, with titles such as "<label> 01". When there are
     * more inputs than channels, the extra inputs reuse the last channel's id; for example, 4
     * inputs and 2 channels give inputs 03 and 04 channel 2's id. The list is empty when
     * alarmInCount is 0.
     */
    private void buildAlarmLocalItems() {
        alarmLocalItems = new ArrayList<>();
        int i = 0;
        while (i < alarmInCount) {
            Channel channel;
            if (i >= channels.size()) {
                channel = channels.get(channels.size() - 1);
            } else {
                channel = channels.get(i);
            }
            // Locale.US keeps the two-digit index in ASCII digits whatever the device locale.
            PushNode item = new PushNode(channel.getId(), pushTypeNames[3] + " " + String.format(Locale.US, "%02d", i + 1), "AlarmLocal", i);
            alarmLocalItems.add(item);
            i++;
        }
    }

    /**
     * Parallel lists of event types and titles, kept at the same index. buildNodes turns each pair
     * into a child node with one grandchild per channel.
     */
    private void buildIvsItems() {
        ivsItems = new ArrayList<>();
        final ArrayList<String> titles = new ArrayList<>();
        final ArrayList<String> types = new ArrayList<>();
        types.add("CrossLineDetection");
        titles.add(getString(StringRes.push_type_crossLine_detection));
        types.add("CrossRegionDetection");
        titles.add(getString(StringRes.push_type_crossregion_detection));
        types.add("LeftDetection");
        titles.add(getString(StringRes.push_type_left_detection));
        types.add("TakenAwayDetection");
        titles.add(getString(StringRes.push_type_takenaway_detection));
        // This whole string, "&" included, is a single event type and is sent and stored as-is.
        types.add("VideoAbnormalDetection&SceneChange");
        titles.add(getString(StringRes.push_type_scenechange));
        types.add("MoveDetection");
        titles.add(getString(StringRes.push_type_quick_move));
        types.add("QueueNumDetection");
        titles.add(getString(StringRes.push_type_queue_num));
        types.add("QueueStayDetection");
        titles.add(getString(StringRes.push_type_queue_stay));
        types.add("ParkingDetection");
        titles.add(getString(StringRes.car_stop_check));
        types.add("WanderDetection");
        titles.add(getString(StringRes.up_down_check));
        buildNodes(ivsItems, titles, types);
    }

    /**
     * Stereo behaviour events, built the same way as the IVS list.
     */
    private void buildSbaItems() {
        sbaItems = new ArrayList<>();
        final ArrayList<String> titles = new ArrayList<>();
        final ArrayList<String> types = new ArrayList<>();
        types.add("TumbleDetection");
        titles.add(getString(StringRes.sba_tumble));
        types.add("StayDetection");
        titles.add(getString(StringRes.sba_stay));
        types.add("FightDetection");
        titles.add(getString(StringRes.sba_fight));
        types.add("DistanceDetection");
        titles.add(getString(StringRes.sba_distance));
        types.add("ManNumDetection");
        titles.add(getString(StringRes.sba_man_num));
        buildNodes(sbaItems, titles, types);
    }

    /**
     * Thermal events, built the same way. The AnatomyTempDetectToPhone type here later picks a
     * different success toast in submitPush.
     */
    private void buildThermalItems() {
        thermalItems = new ArrayList<>();
        final ArrayList<String> titles = new ArrayList<>();
        final ArrayList<String> types = new ArrayList<>();
        types.add("AnatomyTempDetectToPhone");
        titles.add(getString(StringRes.push_type_anatomytemp_detect));
        types.add("HeatImagingTemper");
        titles.add(getString(StringRes.push_type_temperature));
        types.add("BetweenRulesTemperDiffAlarm");
        titles.add(getString(StringRes.push_type_difference_in_temperature));
        types.add("FireWarning");
        titles.add(getString(StringRes.push_type_firewaring));
        types.add("HotSpotWarning");
        titles.add(getString(StringRes.push_type_hotspot_warning));
        types.add("ColdSpotWarning");
        titles.add(getString(StringRes.push_type_coldspot_warning));
        types.add("SmokingDetect");
        titles.add(getString(StringRes.Smoking_alarm));
        types.add("PhoneCallDetect");
        titles.add(getString(StringRes.Phonecall_alarm));
        types.add("SmokeDetection");
        titles.add(getString(StringRes.visible_smoking_alarm));
        buildNodes(thermalItems, titles, types);
    }

    /**
     * Per-channel children for the face row. The number of each child keys faceDbMap when face
     * groups are used.
     */
    private void buildFaceDetectItems() {
        faceDetectItems = new ArrayList<>();
        for (int j = 0; j < channels.size(); j++) {
            Channel channel = channels.get(j);
            PushNode item = new PushNode(channel.getId(), channel.getName(), "FaceComparision::FaceDetection", channel.getNum());
            faceDetectItems.add(item);
        }
    }

    /**
     * Two typed children, each with per-channel grandchildren. SMDType is not stored under that
     * name: submitPush writes SmartMotionHuman and SmartMotionVehicle rows for it.
     */
    private void buildVideoMotionItems() {
        videoMotionItems = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        types.add("SMDType");
        titles.add(getString(StringRes.smart_detection));
        types.add("VideoMotion");
        titles.add(getString(StringRes.push_type_vedio_motion));
        buildNodes(videoMotionItems, titles, types);
    }

    /**
     * Per-channel children for the VideoBlind row. In single-channel mode the adapter toggles them
     * through a check box instead of a spinner.
     */
    private void buildVideoBlindItems() {
        videoBlindItems = new ArrayList<>();
        for (int j = 0; j < channels.size(); j++) {
            Channel channel = channels.get(j);
            PushNode item = new PushNode(channel.getId(), channel.getName(), "VideoBlind", channel.getNum());
            videoBlindItems.add(item);
        }
    }

    /**
     * Per-channel children for the VideoLoss row, built only when Video_Loss is in
     * supportedFunctions.
     */
    private void buildVideoLossItems() {
        videoLossItems = new ArrayList<>();
        for (int j = 0; j < channels.size(); j++) {
            Channel channel = channels.get(j);
            PushNode item = new PushNode(channel.getId(), channel.getName(), "VideoLoss", channel.getNum());
            videoLossItems.add(item);
        }
    }

    /**
     * Per-channel children for the VideoUnFocus row, another row that becomes a check box in
     * single-channel mode.
     */
    private void buildDefocusItems() {
        defocusItems = new ArrayList<>();
        for (int j = 0; j < channels.size(); j++) {
            Channel channel = channels.get(j);
            PushNode item = new PushNode(channel.getId(), channel.getName(), "VideoUnFocus", channel.getNum());
            defocusItems.add(item);
        }
    }

    /**
     * Only channels whose isVTO is true get a NoAnswerCall child, so the list can be empty.
     */
    private void buildNoAnswerCallItems() {
        noAnswerCallItems = new ArrayList<>();
        for (int j = 0; j < channels.size(); j++) {
            Channel channel = channels.get(j);
            if (channel.isVTO()) {
                PushNode item = new PushNode(channel.getId(), channel.getName(), "NoAnswerCall", channel.getNum());
                noAnswerCallItems.add(item);
            }
        }
    }

    /**
     * Per-channel FireWarning children, built regardless of supportedFunctions.
     */
    private void buildFireWarningItems() {
        fireWarningItems = new ArrayList<>();
        for (int j = 0; j < channels.size(); j++) {
            Channel channel = channels.get(j);
            PushNode item = new PushNode(channel.getId(), channel.getName(), "FireWarning", channel.getNum());
            fireWarningItems.add(item);
        }
    }

    /**
     * The first title comes from pushTypeNames[9] rather than from a single string resource.
     */
    private void buildAudioItems() {
        audioItems = new ArrayList<>();
        final ArrayList<String> titles = new ArrayList<>();
        final ArrayList<String> types = new ArrayList<>();
        types.add("AudioAnomaly");
        titles.add(pushTypeNames[9]);
        types.add("AudioMutation");
        titles.add(getString(StringRes.push_type_audio_mutation));
        buildNodes(audioItems, titles, types);
    }

    /**
     * One child per string of push_storage_type, all bound to the first channel's id with number
     * 0. The resource must not hold more than three entries, or storageTypeNames[j] runs past its
     * end. channels must be non-empty.
     */
    private void buildHddItems() {
        hddItems = new ArrayList<>();
        String[] strs = getResources().getStringArray(ArrayRes.push_storage_type);
        for (int j = 0; j < strs.length; j++) {
            PushNode item = new PushNode(channels.get(0).getId(), strs[j], storageTypeNames[j], 0);
            hddItems.add(item);
        }
    }

    /**
     * Under- and over-voltage types, each with per-channel grandchildren.
     */
    private void buildVoltageItems() {
        voltageItems = new ArrayList<>();
        final ArrayList<String> titles = new ArrayList<>();
        final ArrayList<String> types = new ArrayList<>();
        types.add("UnderVoltage");
        titles.add(getString(StringRes.push_type_under_voltage));
        types.add("OverVoltage");
        titles.add(getString(StringRes.push_type_over_voltage));
        buildNodes(voltageItems, titles, types);
    }

    /**
     * A single SCADADevAlarm child bound to the first channel, so at least one channel is
     * required. loadExistingPushItems checks it through a node with id 20.
     */
    private void buildSolarItems() {
        solarItems = new ArrayList<>();
        PushNode item = new PushNode();
        item.setTitle(getString(StringRes.Solar_alarm));
        item.setType("SCADADevAlarm");
        item.setId(channels.get(0).getId());
        item.setNum(0);
        solarItems.add(item);
    }

    /**
     * AlarmNet is listed only when alarm inputs exist; buildNodes then gives it one grandchild per
     * input rather than per channel.
     */
    private void buildNetworkAlarmItems() {
        networkAlarmItems = new ArrayList<>();
        final ArrayList<String> titles = new ArrayList<>();
        final ArrayList<String> types = new ArrayList<>();
        if (alarmInCount > 0) {
            types.add("AlarmNet");
            titles.add(getString(StringRes.push_type_net_alarm));
        }
        types.add("NetMonitorAbort");
        titles.add(getString(StringRes.push_type_pic_outline));
        buildNodes(networkAlarmItems, titles, types);
    }

    /**
     * Two children at fixed positions: 0 for BatteryLowPower and 1 for SCADADevAlarm. Both use the
     * first channel's id and number 0, and loadExistingPushItems indexes them by those positions.
     */
    private void buildLowPowerItems() {
        lowPowerItems = new ArrayList<>();
        PushNode item = new PushNode();
        item.setTitle(getString(StringRes.push_type_low_power_alarm_kind));
        item.setType("BatteryLowPower");
        item.setId(channels.get(0).getId());
        item.setNum(0);
        PushNode item1 = new PushNode();
        item1.setTitle(getString(StringRes.Solar_alarm));
        item1.setType("SCADADevAlarm");
        item1.setId(channels.get(0).getId());
        item1.setNum(0);
        lowPowerItems.add(item);
        lowPowerItems.add(item1);
    }

    /**
     * Three typed children first, then a fourth child with id 15 and no type. The fourth child
     * groups the coaxial temperature and humidity types, each of which holds per-channel nodes.
     * collectSelectedPushTypes recognises that group by its null type and reads one level deeper.
     */
    private void buildSensorItems() {
        sensorItems = new ArrayList<>();
        final ArrayList<String> titles = new ArrayList<>();
        final ArrayList<String> types = new ArrayList<>();
        types.add("AlarmBoxAlarm");
        titles.add(getString(StringRes.push_type_alarm_box));
        types.add("AlarmIPC");
        titles.add(getString(StringRes.push_type_pic_outside));
        types.add("CoaxialAlarmLocal");
        titles.add(getString(StringRes.push_type_part_switch));
        buildNodes(sensorItems, titles, types);

        ArrayList<PushNode> simulateItems = new ArrayList<>();
        final ArrayList<String> simulateTitles = new ArrayList<>();
        final ArrayList<String> simulateTypes = new ArrayList<>();
        simulateTypes.add("CoaxialHighTemperatureAlarm");
        simulateTitles.add(getString(StringRes.push_type_high_temperature));
        simulateTypes.add("CoaxialLowTemperatureAlarm");
        simulateTitles.add(getString(StringRes.push_type_low_temperature));
        simulateTypes.add("CoaxialHighHumidityAlarm");
        simulateTitles.add(getString(StringRes.push_type_high_humidity));
        simulateTypes.add("CoaxialLowHumidityAlarm");
        simulateTitles.add(getString(StringRes.push_type_low_humidity));
        buildNodes(simulateItems, simulateTitles, simulateTypes);

        PushNode item = new PushNode();
        item.setTitle(getString(StringRes.push_type_simulate));
        item.setId(15);
        item.setPushItems(simulateItems);
        sensorItems.add(item);
    }

    /**
     * Appends one node per title/type pair to items, giving each node sub-items chosen by its
     * type. AlarmNet gets one sub-item per alarm input, reusing the last channel past the channel
     * count. CoaxialAlarmLocal gets one per channel plus a USB entry. Every other type gets one
     * per channel. titles and types must have the same length; only titles sets the loop count.
     */
    private void buildNodes(ArrayList<PushNode> items, ArrayList<String> titles, ArrayList<String> types) {
        final int count = titles.size();
        for (int i = 0; i < count; i++) {
            PushNode it = new PushNode();
            it.setTitle(titles.get(i));
            it.setType(types.get(i));
            ArrayList<PushNode> subItems = new ArrayList<>();
            // Numbers here are zero-based alarm input indexes, while the titles show them
            // one-based, so input 0 is titled "... 01".
            if (types.get(i).equals("AlarmNet")) {
                int j = 0;
                while (j < alarmInCount) {
                    Channel channel;
                    if (j >= channels.size()) {
                        channel = channels.get(channels.size() - 1);
                    } else {
                        channel = channels.get(j);
                    }
                    PushNode sub = new PushNode(channel.getId(), getString(StringRes.remote_alarm_in) + " " + String.format(Locale.US, "%02d", j + 1), "AlarmNet", j);
                    subItems.add(sub);
                    j++;
                }
            } else if (types.get(i).equals("CoaxialAlarmLocal")) {
                // one extra entry after the channels stands for the USB input
                for (int j = 0; j < channels.size() + 1; j++) {
                    // With 2 channels j runs 0, 1, 2, and j == 2 adds the USB node with id and
                    // number -1. markCheckedItems matches stored rows whose channel id is -1 to
                    // this node.
                    if (j == channels.size()) {
                        PushNode sub = new PushNode(-1, "USB", types.get(i), -1);
                        subItems.add(sub);
                    } else {
                        Channel channel = channels.get(j);
                        PushNode sub = new PushNode(channel.getId(), channel.getName(), types.get(i), channel.getNum());
                        subItems.add(sub);
                    }
                }
            } else {
                for (int j = 0; j < channels.size(); j++) {
                    Channel channel = channels.get(j);
                    PushNode sub = new PushNode(channel.getId(), channel.getName(), types.get(i), channel.getNum());
                    subItems.add(sub);
                }
            }
            it.setPushItems(subItems);
            items.add(it);
        }
    }

    /**
     * Returns the first child of the platform content frame, which is the root inflated by
     * setContentView in onCreate.
     */
    public View findContentView(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * These base-class hooks are left empty; setup runs in onCreate through readIntentExtras and
     * initViews instead.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initPresenter() {
    }

    /**
     * Finds the views, wires the push switch, the display-type row, the category list and the
     * time-section row. device must already be set by readIntentExtras, because its name is read
     * at once.
     */
    private void initViews(View rootView) {
        initTitleBar(rootView);
        switchOpenLayout = rootView.findViewById(IdRes.switch_open_layout);
        deviceNameText = (TextView) rootView.findViewById(IdRes.push_config_device_name);
        deviceNameText.setText(device.getDeviceName());
        enableImage = (ImageView) rootView.findViewById(IdRes.push_config_enable_img);
        // An already-subscribed device starts loading immediately, so the switch ends up on once
        // the tree is built.
        if (PushManager.instance().isDeviceSubscribed(deviceId)) {
            loadDeviceAndChannels();
        }
        enableImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a rapid second tap, which would otherwise start a second login or
                // dialog.
                if (UIUtils.isFastDoubleClick()) return;
                // A selected image means push is currently on, so this tap turns it off.
                if (enableImage.isSelected()) {
                    // Only a device that PushManager reports as subscribed needs a confirmation
                    // and a call to the device; otherwise the reset stays local.
                    if (PushManager.instance().isDeviceSubscribed(deviceId)) {
                        new CommonAlertDialog.Builder(PushConfigActivity.this).setMessage(StringRes.push_delete_push).setCancelable(false).setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                showProgressDialog(getString(StringRes.common_msg_connecting), false);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Login runs on this worker thread; a handle of 0 means
                                        // failure, and obtainLoginHandle has already shown the
                                        // error toast.
                                        final LoginHandle handle = obtainLoginHandle();
                                        if (handle.handle == 0) {
                                            hideProgressDialog();
                                            return;
                                        }
                                        // No files directory path means nothing can be registered,
                                        // so the dialog closes and nothing changes.
                                        String save_path = ProviderHub.getAppProvider().getFilesDirPath(PushConfigActivity.this);
                                        if (save_path == null) {
                                            hideProgressDialog();
                                            return;
                                        }
                                        // Registers an empty event map with no schedule and no
                                        // face groups, which leaves the device with no push types
                                        // for this app.
                                        final boolean ret = PushRegistrar.getInstance().startPushAlarm(handle.handle, save_path, 1000L, new HashMap<String, ArrayList<Integer>>(), device.getUid(), device.getDeviceName(), null, null);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (ret) {
                                                    ArrayList<Integer> deviceList = new ArrayList<>();
                                                    deviceList.add(deviceId);
                                                    // The order on success is: clear the tree, delete
                                                    // stored rows, reset the alarm-local list saved
                                                    // under the device name, then hide the switch and
                                                    // the save button.
                                                    clearSelections();
                                                    PushManager.instance().delPushByDeviceId(deviceId);
                                                    ProviderHub.getAppProvider().saveIntegerList(PushConfigActivity.this, device.getDeviceName(), new ArrayList<Integer>());
                                                    enableImage.setSelected(false);
                                                    switchOpenLayout.setVisibility(View.GONE);
                                                    saveButton.setVisibility(View.INVISIBLE);
                                                    adapter.notifyDataSetChanged();
                                                    showToastInfo(StringRes.push_cancel_push, 20000);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("deviceId", deviceId);
                                                    Intent intent = new Intent();
                                                    intent.putExtras(bundle);
                                                    // Result code 130 with the device id tells the
                                                    // caller that push was cancelled for this device.
                                                    setResult(130, intent);
                                                    finish();
                                                } else {
                                                    showToastInfo(StringRes.push_cancel_push_failed, 0);
                                                }
                                                hideProgressDialog();
                                            }
                                        });
                                        // The login is released here whatever the outcome. The
                                        // runnable posted above may still be waiting to run at
                                        // this point.
                                        LoginManager.instance().release(String.valueOf(deviceId));
                                    }
                                }).start();
                            }
                        }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        // An unsubscribed device only has its local selection cleared and the
                        // controls hidden.
                        clearSelections();
                        enableImage.setSelected(false);
                        switchOpenLayout.setVisibility(View.GONE);
                        saveButton.setVisibility(View.INVISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Turning push on just rebuilds the tree; the loader shows the switch as on
                    // after a successful login.
                    showProgressDialog(getString(StringRes.common_msg_wait), false);
                    loadDeviceAndChannels();
                }
            }
        });

        pushTypeLayout = rootView.findViewById(IdRes.push_config_pushtype_layout);
        pushTypeText = (TextView) rootView.findViewById(IdRes.push_config_pushtype_text);
        pushTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State type 0 tells onActivityResult that the result is a display-type choice.
                selectionState.setState(0, 0);
                // Single-select spinner with event id 9, which also makes buildSpinnerBundle leave
                // out the "from" extra.
                startSpinnerActivity("", pushTypeItems, false, getResources().getString(StringRes.push_type), 9);
            }
        });

        this.listView = (ListView) rootView.findViewById(IdRes.common_list);
        adapter = new NodeAdapter(this);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // State type 1 with the row position lets onActivityResult find which node to
                // update.
                selectionState.setState(1, position);
                // In single-channel mode these rows are toggled through the check box that getView
                // puts on them, so a row tap does nothing. The face row falls in this group only
                // when face groups are unsupported.
                if (channelNum != -1 &&
                        ("VideoBlind".equals(((PushNode) pushNodes.get(position)).getType()) ||
                                "VideoUnFocus".equals(((PushNode) pushNodes.get(position)).getType()) ||
                                "TrafficJunction".equals(((PushNode) pushNodes.get(position)).getType()) ||
                                ("FaceComparision::FaceDetection".equals(((PushNode) pushNodes.get(position)).getType())) && !supportFaceDB)) {
                    return;
                }
                // In single-channel mode with face groups supported, the face row opens group
                // selection for channelNum instead.
                if (channelNum != -1 && "FaceComparision::FaceDetection".equals(((PushNode) pushNodes.get(position)).getType()) && supportFaceDB) {
                    openFaceDbSelect();
                    return;
                }
                // Rows whose children have children open the tree selector. The sensor group (id
                // 14) first runs the alarm-box query, and onExAlarmCounted opens the selector
                // afterwards.
                if (((PushNode) pushNodes.get(position)).hasGrandson()) {
                    if (((PushNode) pushNodes.get(position)).getId() == 14) {
                        showProgressDialog(StringRes.common_msg_wait, false);
                        // For a cloud device the stored password field is replaced by its
                        // AES-decrypted form, using the user key, before the query task runs.
                        if (device.getId() >= 1000000) {
                            device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderHub.getUserProvider().getUserKey(), device.getPassWord()));
                            new ExAlarmQueryTask(device, PushConfigActivity.this).execute(new String[0]);
                        } else {
                            new ExAlarmQueryTask(device, PushConfigActivity.this).execute(new String[0]);
                        }
                    } else {
                        startPushSelectActivity(pushNodes.get(position).getPushItems(), pushNodes.get(position).getTitle(), 0);
                    }
                } else {
                    // Two-level rows use the multi-select spinner with event id 10. Its result
                    // arrives as request 118, and setCheckedItems applies it by row index.
                    startSpinnerActivity(((PushNode) pushNodes.get(position)).getType(), toSpinnerItems(pushNodes.get(position).getPushItems()), true, ((PushNode) pushNodes.get(position)).getTitle(), 10);
                }
            }
        });
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // Runs after the list setup because it calls findViewById on the activity, which needs the
        // layout already set.
        initTimeSection();
    }

    /**
     * Opens the face-group picker for channelNum with the device's group list and the current
     * selections. The result arrives as request 216.
     */
    private void openFaceDbSelect() {
        Intent intent = new Intent();
        intent.putExtra("channelNum", channelNum);
        intent.putExtra("faceDBInfo", faceDbInfo);
        intent.putExtra("mapFaceDBList", faceDbMap);
        intent.setClass(PushConfigActivity.this, FaceDBSpinnerActivity.class);
        startActivityForResult(intent, 216);
    }

    /**
     * Shows the time-section row only when schedules are supported, then parses the stored period.
     * Only the "sun" array is read, since savePushPeriod writes the same array for every day. With
     * no stored period, or on a JSON error, the window becomes 00:00:00 to 23:59:59. A stored
     * object without "sun" leaves the fields untouched and the text unset.
     */
    private void initTimeSection() {
        final View time_section_layout = findViewById(IdRes.time_section_layout);
        time_section_layout.setOnClickListener(this);
        time_section_layout.setVisibility(supportPushEventSchedule ? View.VISIBLE : View.GONE);
        timeSectionValue = (TextView) findViewById(IdRes.time_section_value);
        String period = DeviceManager.instance().getPushReceivePeriod(deviceId);
        if (TextUtils.isEmpty(period)) {
            beginHour = 0;
            beginMinute = 0;
            beginSecond = 0;
            endHour = 23;
            endMinute = 59;
            endSecond = 59;
            timeSectionValue.setText("00:00-23:59");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(period);
                if (jsonObject.has("sun")) {
                    JSONArray array1 = jsonObject.getJSONArray("sun");
                    // One range means begin and end fall on the same day, for example
                    // "8:0:0-18:30:59" gives 08:00-18:30.
                    if (array1.length() == 1) {
                        beginPeriod = array1.getString(0);
                        final String[] periods = beginPeriod.split("-");
                        final String[] ts1 = periods[0].split(":");
                        final String[] ts2 = periods[1].split(":");
                        beginHour = Integer.valueOf(ts1[0]);
                        beginMinute = Integer.valueOf(ts1[1]);
                        beginSecond = Integer.valueOf(ts1[2]);
                        endHour = Integer.valueOf(ts2[0]);
                        endMinute = Integer.valueOf(ts2[1]);
                        endSecond = Integer.valueOf(ts2[2]);
                        // The displayed text drops the seconds and pads hours and minutes to two
                        // digits.
                        final String time = String.format("%02d", beginHour)
                                + ":"
                                + String.format("%02d", beginMinute)
                                + "-"
                                + String.format("%02d", endHour)
                                + ":"
                                + String.format("%02d", endMinute);
                        timeSectionValue.setText(time);
                    } else if (array1.length() == 2) {
                        // a period crossing midnight is stored as two ranges
                        hasNextDayPeriod = true;
                        // Two ranges mean the window crosses midnight. For example
                        // ["22:0:0-23:59:59","0:0:0-6:30:59"] gives a begin of 22:00 from the
                        // first range and an end of 06:30 from the second; the end of the first
                        // range and the start of the second are ignored.
                        beginPeriod = array1.getString(0);
                        endPeriod = array1.getString(1);
                        final String[] periodsBegin = beginPeriod.split("-");
                        final String[] periodsEnd = endPeriod.split("-");
                        final String[] ts1 = periodsBegin[0].split(":");
                        beginHour = Integer.valueOf(ts1[0]);
                        beginMinute = Integer.valueOf(ts1[1]);
                        beginSecond = Integer.valueOf(ts1[2]);

                        final String[] ts2 = periodsEnd[1].split(":");
                        endHour = Integer.valueOf(ts2[0]);
                        endMinute = Integer.valueOf(ts2[1]);
                        endSecond = Integer.valueOf(ts2[2]);
                        final String time = String.format("%02d", beginHour)
                                + ":"
                                + String.format("%02d", beginMinute)
                                + "-"
                                + getResources().getString(StringRes.next_day)
                                + String.format("%02d", endHour)
                                + ":"
                                + String.format("%02d", endMinute);
                        timeSectionValue.setText(time);
                    }
                    LogHelper.d("blue", "mBeginHour = " + beginHour + ",mBeginMinute = " + beginMinute +
                            ",mBeginSecond = " + beginSecond + ",mEndHour = " + endHour + ",mEndMinute = " +
                            endMinute + ",mEndSecond = " + endSecond, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogHelper.d("blue", "initPushSchedule exception", null);
                // A malformed stored period falls back to the full-day window, the same as an
                // empty one.
                beginHour = 0;
                beginMinute = 0;
                beginSecond = 0;
                endHour = 23;
                endMinute = 59;
                endSecond = 59;
                timeSectionValue.setText("00:00-23:59");
            }
        }
    }

    /**
     * Builds two display-type spinner items whose ids are 1 and 2 while their list positions are 0
     * and 1.
     */
    private void initDisplayTypes() {
        getResources().getStringArray(ArrayRes.push_display_type);
        displayTypes = new String[2];
        pushTypeItems = new ArrayList<>();
        displayTypes[0] = getString(StringRes.fun_preview);
        displayTypes[1] = getString(StringRes.local_file_video);
        for (int i = 0; i < displayTypes.length; i++) {
            final CommonSpinnerItem item = new CommonSpinnerItem(displayTypes[i], i + 1);
            pushTypeItems.add(item);
        }
    }

    /**
     * Uses the first resource as the dialog message and the second as the positive button label;
     * the button listener is empty.
     */
    protected void showAlertDialog(int title, int msg) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getString(title));
        builder.setPositiveButton(getString(msg), new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
            }
        })
                .show();
    }

    /**
     * Only the time-section row is registered with this listener, in initTimeSection.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.time_section_layout) {
            showTimeSelectDialog();
        }
    }

    /**
     * The dialog listener copies the chosen hours and minutes into the fields and leaves the
     * seconds as they were. setTimeSectionText then sets the midnight-crossing flag from the
     * formatted text, and the dialog closes.
     */
    private void showTimeSelectDialog() {
        final PeriodSelectDialog.PeriodSelectListener listener = new PeriodSelectDialog.PeriodSelectListener() {
            @Override
            public void onPeriodConfirm(int fromHour, int fromMinute, int endHour, int endMinute,
                                        BaseDialogFragment dialog) {
                beginHour = fromHour;
                beginMinute = fromMinute;
                // The qualified name is needed because the endHour and endMinute parameters shadow
                // the fields.
                PushConfigActivity.this.endHour = endHour;
                PushConfigActivity.this.endMinute = endMinute;
                final String time = String.format("%02d", fromHour)
                        + ":"
                        + String.format("%02d", fromMinute)
                        + "-"
                        + String.format("%02d", endHour)
                        + ":"
                        + String.format("%02d", endMinute);
                LogHelper.d("blue", "onPeriodConfirm time；" + time, null);
                setTimeSectionText(time);
                dialog.dismiss();
            }
        };
        showPeriodDialog(beginHour, beginMinute, endHour, endMinute, listener);
    }

    /**
     * Stores the window as JSON with one array per weekday, all seven sharing the same array. A
     * begin at or after the end is split at midnight: 22:00 to 06:30 becomes "22:0:0-23:59:59" and
     * "0:0:0-6:30:59". Numbers are not zero-padded, and initTimeSection parses them back with
     * Integer.valueOf. The end second is always 59.
     */
    private void savePushPeriod(int deviceId) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // Despite its name, the flag is true when the begin time is at or after the end. Equal
            // times, for example 08:00 to 08:00, therefore store two ranges covering the whole
            // day.
            boolean beginCtlTimeBeforeEndCtlTime = (beginHour > endHour)
                    || (beginHour == endHour && beginMinute >= endMinute);
            if (beginCtlTimeBeforeEndCtlTime) {
                String time = beginHour + ":" + beginMinute + ":" + beginSecond + "-" + "23:59:59";
                String time2 = "0:0:0" + "-" + endHour + ":" + endMinute + ":" + 59;
                jsonArray.put(time);
                jsonArray.put(time2);
            } else {
                String time = beginHour + ":" + beginMinute + ":" + beginSecond + "-" + endHour + ":" + endMinute + ":" + 59;
                jsonArray.put(time);
            }
            jsonObject.put("sun", jsonArray);
            jsonObject.put("mon", jsonArray);
            jsonObject.put("tue", jsonArray);
            jsonObject.put("wed", jsonArray);
            jsonObject.put("thu", jsonArray);
            jsonObject.put("fri", jsonArray);
            jsonObject.put("sat", jsonArray);
            LogHelper.d("blue", jsonObject.toString(), null);
            DeviceManager.instance().updatePushReceivePeriod(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the period dialog with the given start and end as initial values under a fixed
     * fragment tag. The field periodDialog keeps the latest instance.
     */
    private void showPeriodDialog(int beginHour, int beginMin, int endHour, int endMin, final PeriodSelectDialog.PeriodSelectListener listener) {
        periodDialog = new PeriodSelectDialog();
        periodDialog.setPeriodSelectListener(listener);
        final Bundle bundle = new Bundle();
        bundle.putInt("BEGIN_HOUR", beginHour);
        bundle.putInt("BEGIN_MINUTE", beginMin);
        bundle.putInt("END_HOUR", endHour);
        bundle.putInt("END_MINUTE", endMin);
        bundle.putString("commonSelectDialogTitle", getResources().getString(StringRes.time_section));
        periodDialog.setArguments(bundle);
        periodDialog.show(getSupportFragmentManager(), "MessagePushTimeSelectDialog");
    }

    /**
     * Expects "HH:MM-HH:MM". For "22:00-06:30" it sets hasNextDayPeriod and shows the next-day
     * label before the end. Text without a dash is shown as 00:00-23:59 and leaves the flag
     * unchanged.
     */
    public void setTimeSectionText(String timeSection) {
        String periodBegin;
        String periodEnd;
        if (timeSection.contains("-")) {
            final String[] periods = timeSection.split("-");
            periodBegin = periods[0];
            periodEnd = periods[1];
            if (isNextDayPeriod(periodBegin, periodEnd)) {
                hasNextDayPeriod = true;
                timeSection = periodBegin + "-" + getResources().getString(StringRes.next_day) + periodEnd;
            } else {
                hasNextDayPeriod = false;
                timeSection = periodBegin + "-" + periodEnd;
            }
        } else {
            periodBegin = "00:00";
            periodEnd = "23:59";
            timeSection = periodBegin + "-" + periodEnd;
        }
        timeSectionValue.setText(timeSection);
    }

    /**
     * Uses the same rule as savePushPeriod: the window crosses midnight when the start is at or
     * after the end. So 08:00/08:00 gives true and 08:00/18:00 gives false. Each value must be
     * "H:M" or longer, or parseInt or the array index throws.
     */
    public boolean isNextDayPeriod(String mPeriodBegin, String mPeriodEnd) {
        final String[] tsStart = mPeriodBegin.split(":");
        final String[] tsEnd = mPeriodEnd.split(":");
        final int sH = Integer.parseInt(tsStart[0]);
        final int sM = Integer.parseInt(tsStart[1]);
        final int eH = Integer.parseInt(tsEnd[0]);
        final int eM = Integer.parseInt(tsEnd[1]);
        return (sH > eH) || (sH == eH && sM >= eM);
    }

    /**
     * Handles the three screens started here. Request 118 is the spinner, 148 the tree selector
     * and 216 the face-group picker; any other code or a non-OK result only triggers the rebuild
     * check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty tree is rebuilt from the category lists that already exist, so the lists must
        // have been built by a previous load.
        if (pushNodes == null || pushNodes.size() == 0) {
            buildPushNodeTree();
        }
        if (requestCode == 118 && resultCode == RESULT_OK) {
            ArrayList<Integer> ids = data.getIntegerArrayListExtra("item_selected_ids");
            int selectType = selectionState.getType();
            // Display-type result: uncheck every item, then check the one whose index came back
            // and show its label.
            if (selectType == 0) {
                int selectedId = ids.get(0);
                for (CommonSpinnerItem item : pushTypeItems) {
                    item.isChecked = false;
                }
                pushTypeItems.get(selectedId).isChecked = true;
                pushTypeText.setText(displayTypes[selectedId]);
                selectedPushType = selectedId;
            } else if (selectType == 1) {
                // Row result: the returned ids are row indexes into the children of the row saved
                // in selectionState.
                setCheckedItems(pushNodes.get(selectionState.getPosition()).getPushItems(), ids);
            }
            // The spinner returns the complete face-group map when it was opened for a face row,
            // so the old map is replaced rather than merged.
            if (data.getBooleanExtra("isFaceDB", false)) {
                faceDbMap = (HashMap<Integer, ArrayList<FaceDBInfo>>) data.getSerializableExtra("mapFaceDBList");
            }
        } else if (requestCode == 148 && resultCode == RESULT_OK) {
            // The tree selector returns a new serialized child list, which replaces the node's
            // children. The category field lists still point to the old objects.
            ArrayList<PushNode> newItems = (ArrayList<PushNode>) data.getSerializableExtra("data");
            pushNodes.get(selectionState.getPosition()).setPushItems(newItems);
            adapter.notifyDataSetChanged();
        } else if (requestCode == 216 && resultCode == RESULT_OK) {
            // An empty group list means the channel no longer has face push, so channelNum is
            // removed from the checked set.
            ArrayList<FaceDBInfo> faceDBS = (ArrayList<FaceDBInfo>) data.getSerializableExtra("faceDBInfoList");
            int resultChannelNum = data.getIntExtra("channelNum", channelNum);
            boolean isChecked = true;
            if (faceDBS.size() <= 0) {
                isChecked = false;
            }

            // Groups are stored under the channel number the picker returned, defaulting to
            // channelNum.
            faceDbMap.put(resultChannelNum, faceDBS);
            ArrayList<Integer> ids = new ArrayList<>();
            // Rebuilds the checked set of the node at list position 3 with channelNum added or
            // removed, then applies it.
            updateChannelSelection(pushNodes.get(3), isChecked, ids);
            setCheckedItems(pushNodes.get(3).getPushItems(), ids);
        }
    }

    /**
     * Collects the numbers of all checked descendants of parent into idList, then removes
     * channelNum when select is false or appends it when select is true. For example, checked
     * numbers [0, 2] with channelNum 2 and select false give [0]; with channelNum 1 and select
     * true they give [0, 2, 1]. Callers hand the result to setCheckedItems, which treats the
     * numbers as row positions.
     */
    public void updateChannelSelection(PushNode parent, boolean select, ArrayList<Integer> idList) {
        adapter.collectCheckedNums(parent, idList);
        if (select == false) {
            int sameChannelIdx = -1;
            for (int i = 0; i < idList.size(); i++) {
                // The Integer element is unboxed for the comparison with the int field.
                if (idList.get(i) == channelNum) {
                    sameChannelIdx = i;
                    break;
                }
            }
            if (sameChannelIdx != -1) {
                // List.remove(int) removes by position, and sameChannelIdx is a position, so the
                // matching number itself is removed.
                idList.remove(sameChannelIdx);
            }
        } else {
            // There is no duplicate check; an id already present is added again, and
            // setCheckedItems simply checks that row twice.
            idList.add(channelNum);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before readIntentExtras and initViews, which look up views and
        // read device.
        setContentView(LayoutRes.message_module_push_config_layout);
        readIntentExtras();
        initViews(findContentView(this));
    }

    // Entry points for the save button handler, which lives outside this class.
    static boolean checkMutexFunction(PushConfigActivity activity, long handle) {
        // Static pass-through to the instance capability check, for callers that only hold the
        // activity.
        return activity.hasMutexFunction(handle);
    }

    static boolean applySmartMotion(PushConfigActivity activity, long handle) {
        // Forwards to the read-modify-write of the smart motion configuration.
        return activity.enableSmartMotion(handle);
    }

    static boolean checkSmdConflict(PushConfigActivity activity, long handle) {
        // Forwards to the function-type list query.
        return activity.hasSmdConflict(handle);
    }

    static void startSubmitPush(PushConfigActivity activity, long handle, String savePath, HashMap pushItems) {
        // Forwards to the registration and local storage step.
        activity.submitPush(handle, savePath, pushItems);
    }

    /**
     * Flattens the checked tree into a map from event type to channel numbers. Nodes 5, 17 and 20
     * map each checked child type to null. Nodes with grandsons are keyed by child, or grandchild,
     * type. Plain nodes are keyed by their own type with the numbers of their checked children.
     * For example, VideoBlind with channel numbers 0 and 2 checked gives "VideoBlind" -> [0, 2].
     * Types with nothing checked are left out, and a later entry with the same type replaces an
     * earlier one.
     */
    final HashMap<String, ArrayList<Integer>> collectSelectedPushTypes() {
        HashMap<String, ArrayList<Integer>> selected = new HashMap<>();
        for (PushNode node : pushNodes) {
            ArrayList<PushNode> children = node.getPushItems();
            if (node.getId() == 5 || node.getId() == 17 || node.getId() == 20) {
                // these kinds are pushed per type, without channel numbers
                for (PushNode child : children) {
                    if (child.isChecked()) {
                        selected.put(child.getType(), null);
                    }
                }
                continue;
            }
            if (node.hasGrandson()) {
                for (PushNode child : children) {
                    ArrayList<Integer> nums = new ArrayList<>();
                    ArrayList<PushNode> grandChildren = child.getPushItems();
                    // A child without a type is the sensor group's nested node. Each of its
                    // children is a typed node whose checked leaves supply the numbers.
                    if (child.getType() == null) {
                        if (child.hasGrandson()) {
                            for (PushNode grandChild : grandChildren) {
                                ArrayList<Integer> subNums = new ArrayList<>();
                                for (PushNode leaf : grandChild.getPushItems()) {
                                    if (leaf.isChecked()) {
                                        subNums.add(leaf.getNum());
                                    }
                                }
                                if (subNums.size() > 0) {
                                    selected.put(grandChild.getType(), subNums);
                                }
                            }
                        }
                        continue;
                    }
                    // Each checked alarm box number n expands to the range from n*c up to
                    // (n+1)*c-1, where c is the saved count for box n. For example, box 1 with
                    // count 8 gives 8 to 15.
                    if (child.getType().equals("AlarmBoxAlarm")) {
                        for (PushNode grandChild : grandChildren) {
                            if (grandChild.isChecked()) {
                                // Loaded once per activity from the list onExAlarmCounted saved
                                // under the device name, and left null if nothing was saved.
                                if (alarmBoxCounts == null) {
                                    alarmBoxCounts = ProviderHub.getAppProvider().getIntegerListForUser(device.getDeviceName(), this);
                                }
                                // Boxes with no saved count add no numbers.
                                if (alarmBoxCounts != null && grandChild.getNum() < alarmBoxCounts.size()) {
                                    for (int i = grandChild.getNum() * alarmBoxCounts.get(grandChild.getNum());
                                         i < (grandChild.getNum() + 1) * alarmBoxCounts.get(grandChild.getNum()); i++) {
                                        nums.add(i);
                                    }
                                }
                            }
                        }
                        if (nums.size() > 0) {
                            selected.put(child.getType(), nums);
                        }
                        continue;
                    }
                    for (PushNode grandChild : grandChildren) {
                        if (grandChild.isChecked()) {
                            nums.add(grandChild.getNum());
                        }
                    }
                    if (nums.size() > 0) {
                        selected.put(child.getType(), nums);
                    }
                }
                continue;
            }
            ArrayList<Integer> nums = new ArrayList<>();
            for (PushNode child : children) {
                if (child.isChecked()) {
                    nums.add(child.getNum());
                }
            }
            if (nums.size() > 0) {
                selected.put(node.getType(), nums);
            }
        }
        return selected;
    }

    /**
     * Queries the device's function-type list (query 49, 5000 ms timeout) and reports whether it
     * contains value 7, the same function type that hasMutexFunction asks about. A failed query
     * only logs and returns false.
     */
    boolean hasSmdConflict(long handle) {
        NET_IN_DEV_VARIABLE_CAPS_MANAGER_GET_FUNC_TYPE_LIST_INFO inParam = new NET_IN_DEV_VARIABLE_CAPS_MANAGER_GET_FUNC_TYPE_LIST_INFO();
        NET_OUT_DEV_VARIABLE_CAPS_MANAGER_GET_FUNC_TYPE_LIST_INFO outParam = new NET_OUT_DEV_VARIABLE_CAPS_MANAGER_GET_FUNC_TYPE_LIST_INFO();
        if (!INetSDK.QueryDevInfo(handle, 49, inParam, outParam, null, 5000)) {
            LogHelper.d("blue", "QueryDevInfoGetFuncTypeListInfo failed,LastError:" + INetSDK.GetLastError(), null);
        } else {
            LogHelper.d("blue", "QueryDevInfoGetFuncTypeListInfo success.", null);
            for (int i : outParam.emFuncTypeList) {
                LogHelper.d("blue", "QueryDevInfoGetFuncTypeListInfo Type = " + i, null);
                if (i == 7) {
                    LogHelper.d("blue", "QueryDevInfoGetFuncTypeListInfo find SMD in ConlictTypeList", null);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Chooses the feature list from the app type. Plus, EasyViewerPlus, Pad, PadLite or a full
     * version get every feature, including SolarAlarm. Lite and EasyViewerLite get the same list
     * without SolarAlarm. Any other type gives an empty string, so the tree holds only
     * VideoMotion, plus AlarmLocal when alarm inputs exist.
     */
    public static String getSupportedFunctions() {
        StringBuilder builder = new StringBuilder();
        String type = ProviderHub.getDmssLocalDataProvider().getAppType();
        if ("Plus".equals(type) || "EasyViewerPlus".equals(type) || "Pad".equals(type) || "PadLite".equals(type)
                || ProviderHub.getDmssLocalDataProvider().isFullVersion()) {
            builder.append("IVS,");
            builder.append("ThermalImage,");
            builder.append("CamMasking,");
            builder.append("Defocus,");
            builder.append("FaceDetect,");
            builder.append("AudioDetect,");
            builder.append("HddAlarm,");
            builder.append("VoltageTest,");
            builder.append("NetworkAlarm,");
            builder.append("SensorAlarm,");
            builder.append("LowPowerAlarm,");
            builder.append("SolarAlarm,");
            builder.append("SBA,");
            builder.append("TrafficJunction,");
        } else if ("Lite".equals(type) || "EasyViewerLite".equals(type)) {
            builder.append("IVS,");
            builder.append("ThermalImage,");
            builder.append("CamMasking,");
            builder.append("Defocus,");
            builder.append("FaceDetect,");
            builder.append("AudioDetect,");
            builder.append("HddAlarm,");
            builder.append("VoltageTest,");
            builder.append("NetworkAlarm,");
            builder.append("SensorAlarm,");
            builder.append("LowPowerAlarm,");
            builder.append("SBA,");
            builder.append("TrafficJunction,");
        }
        return builder.toString();
    }

    /**
     * Reads config 2109 for channel 0 with a 5000 ms timeout, turns on the enable, human and
     * vehicle flags while keeping the other values read, and writes the config back. It returns
     * true only when both the read and the write succeed.
     */
    boolean enableSmartMotion(long handle) {
        NET_CFG_SMART_MOTION_DETECT motionDetect = new NET_CFG_SMART_MOTION_DETECT();
        if (INetSDK.GetConfig(handle, 2109, 0, motionDetect, 5000, null)) {
            LogHelper.d("blue", "bEnable:" + motionDetect.bEnable, null);
            LogHelper.d("blue", "emMotionDetectSensitivityLevel:" + motionDetect.emMotionDetectSensitivityLevel, null);
            LogHelper.d("blue", "bHuman:" + motionDetect.stuMotionDetectObject.bHuman, null);
            LogHelper.d("blue", "bVehicle:" + motionDetect.stuMotionDetectObject.bVehicle, null);
            motionDetect.bEnable = true;
            motionDetect.stuMotionDetectObject.bHuman = true;
            motionDetect.stuMotionDetectObject.bVehicle = true;
            if (INetSDK.SetConfig(handle, 2109, 0, motionDetect, 5000, null, null)) {
                LogHelper.d("blue", "SetConfig success", null);
                return true;
            } else {
                LogHelper.d("blue", "SetConfig failed,LastError:" + INetSDK.GetLastError(), null);
            }
        } else {
            LogHelper.d("blue", "GetConfig failed,LastError:" + INetSDK.GetLastError(), null);
        }
        return false;
    }

    /**
     * Asks the device whether starting function type 7 on channel 0, with smart motion enabled,
     * clashes with functions already running. The output holds two entries, and any entry with a
     * positive mutex count gives true. A failed query gives false.
     */
    boolean hasMutexFunction(long handle) {
        NET_IN_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO pIn = new NET_IN_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO();
        pIn.nChannel = 0;
        pIn.nPtzPresetNum = 0;
        pIn.emFuncType = 7;
        NET_CFG_SMART_MOTION_DETECT net_cfg_smart_motion_detect = new NET_CFG_SMART_MOTION_DETECT();
        net_cfg_smart_motion_detect.bEnable = true;
        pIn.pFuncTypeInfo = net_cfg_smart_motion_detect;
        NET_OUT_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO pOut = new NET_OUT_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO(2);
        if (INetSDK.QueryDevInfo(handle, 48, pIn, pOut, null, 3000)) {
            for (DEV_VARIABLE_CARS_MANAGER_FUN_TYPE_INFO funcType : pOut.pstuCheckStartInfo) {
                LogHelper.d("blue", "已启用的与请求中FuncType互斥的功能列表,列表数量为=" + funcType.nMutexFuncTypeNum, null);
                if (funcType.nMutexFuncTypeNum > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Loads the intent extras, then the device record, the string arrays, the empty node list, the
     * display types and the feature list. initViews runs next and depends on every one of these.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            deviceId = bundle.getInt("deviceId", -1);
            alarmInCount = bundle.getInt("alarmInCount", 0);
            supportPushEventSchedule = bundle.getBoolean("supportPushEventSchedule");
            bundle.getBoolean("supportRPCPush");
            supportFaceDB = bundle.getBoolean("supportFaceDB");
            faceDbInfo = (NET_OUT_FIND_GROUP_INFO) bundle.getSerializable("faceDBInfo");
            channelNum = bundle.getInt("channelNum");
        }
        if (deviceId != -1) {
            // ids from 1000000 up belong to cloud devices
            if (deviceId >= 1000000) {
                // Cloud devices are read from the cloud device table for the current account name
                // and converted to Device.
                device = DeviceDao.getInstance(this, ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceById(deviceId - 1000000).toDevice();
            } else {
                // Local devices come from DeviceManager by their id. When the id extra is -1 no
                // lookup happens and device stays null.
                device = DeviceManager.instance().getDeviceByID(deviceId);
            }
        }
        selectionState = new SelectionState(0, 0);
        pushTypeNames = getResources().getStringArray(ArrayRes.push_type);
        getPackageName();
        // An empty list keeps the adapter at zero rows until the loader builds the tree.
        pushNodes = new ArrayList<>();
        initDisplayTypes();
        supportedFunctions = getSupportedFunctions();
    }

    /**
     * Waits for syncThread if it is still alive, then closes any progress dialog before the base
     * teardown.
     */
    @Override
    protected void onDestroy() {
        if (syncThread != null && syncThread.isAlive()) {
            try {
                syncThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Reads the device's stored push rows and checks matching nodes. Disk (id 5) matches by
     * storage type index, low power (id 17) by fixed child position, and solar (id 20) by type;
     * every other node goes through markCheckedItems. The display type is then reset to index 1
     * whatever level was stored.
     */
    private void loadExistingPushItems() {
        existingPushItems = new ArrayList<>();
        existingPushItems = (ArrayList<PushItem>) PushManager.instance().getPushItemsByDid(deviceId);
        for (int i = 0; i < pushNodes.size(); i++) {
            PushNode node = pushNodes.get(i);
            int id = node.getId();
            // A stored row whose type equals storageTypeNames[j] checks hddItems[j], so the index
            // alignment in buildHddItems matters here.
            if (id == 5) {
                for (PushItem item : existingPushItems) {
                    for (int j = 0; j < storageTypeNames.length; j++) {
                        if (item.getType().equals(storageTypeNames[j])) {
                            hddItems.get(j).setChecked(true);
                        }
                    }
                }
            } else if (id == 17) {
                for (PushItem item : existingPushItems) {
                    if (item.getType().equals("BatteryLowPower")) {
                        lowPowerItems.get(0).setChecked(true);
                    }
                    if (item.getType().equals("SCADADevAlarm")) {
                        lowPowerItems.get(1).setChecked(true);
                    }
                }
            } else if (id == 20) {
                for (PushItem item : existingPushItems) {
                    if (item.getType().equals("SCADADevAlarm")) {
                        solarItems.get(0).setChecked(true);
                    }
                }
            } else {
                markCheckedItems(node);
            }
        }
        // Index 1 is the second display type; toPushLevel maps it to level 0.
        selectedPushType = 1;
    }

    /**
     * Runs login, channel loading and tree building on a new thread. Cloud devices read their
     * channels by serial number from the cloud tables; local devices use ChannelManager. The
     * category lists are built first, then buildPushNodeTree and loadExistingPushItems, and only
     * after that is the UI switched on. A failed login builds nothing and leaves the switch off.
     * The login is released in both cases.
     */
    private void loadDeviceAndChannels() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (obtainLoginHandle().handle != 0) {
                    if (deviceId >= 1000000) {
                        String userName = ProviderHub.getApiAccountProvider().getUsername(3);
                        DeviceEntity devices = DeviceDao.getInstance(PushConfigActivity.this, userName).getDeviceById(deviceId - 1000000);
                        // The cloud device row supplies the serial number used to look up its
                        // channel rows, which are converted to Channel objects.
                        List<ChannelEntity> channelDatas = ChannelDao.getInstance(PushConfigActivity.this, userName).getChannelListBySN(devices.getSN());
                        channels = new ArrayList<>();
                        for (ChannelEntity data : channelDatas) {
                            channels.add(data.toChannel());
                        }
                    } else {
                        channels = ChannelManager.instance().getNormalChannelsByDid(deviceId);
                    }
                    buildVideoMotionItems();
                    if (supportedFunctions.contains("NetworkAlarm")) {
                        buildNetworkAlarmItems();
                    }
                    if (supportedFunctions.contains("LowPowerAlarm")) {
                        buildLowPowerItems();
                    }
                    if (supportedFunctions.contains("SolarAlarm")) {
                        buildSolarItems();
                    }
                    if (supportedFunctions.contains("SensorAlarm")) {
                        buildSensorItems();
                    }
                    if (supportedFunctions.contains("CamMasking")) {
                        buildVideoBlindItems();
                    }
                    if (supportedFunctions.contains("Video_Loss")) {
                        buildVideoLossItems();
                    }
                    if (supportedFunctions.contains("FaceDetect")) {
                        buildFaceDetectItems();
                    }
                    // Alarm-local, no-answer-call, heat-imaging and fire-warning lists are built
                    // whatever the feature string says.
                    buildAlarmLocalItems();
                    buildNoAnswerCallItems();
                    if (supportedFunctions.contains("HddAlarm")) {
                        buildHddItems();
                    }
                    buildHeatImagingItems();
                    buildFireWarningItems();
                    if (supportedFunctions.contains("Defocus")) {
                        buildDefocusItems();
                    }
                    if (supportedFunctions.contains("AudioDetect")) {
                        buildAudioItems();
                    }
                    if (supportedFunctions.contains("VoltageTest")) {
                        buildVoltageItems();
                    }
                    if (supportedFunctions.contains("IVS")) {
                        buildIvsItems();
                    }
                    if (supportedFunctions.contains("ThermalImage")) {
                        buildThermalItems();
                    }
                    if (supportedFunctions.contains("SBA")) {
                        buildSbaItems();
                    }
                    if (supportedFunctions.contains("TrafficJunction")) {
                        buildTrafficItems();
                    }
                    // The tree must come after every list above, because it only links lists that
                    // already exist.
                    buildPushNodeTree();
                    loadExistingPushItems();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread: shows the display type chosen by
                            // loadExistingPushItems and reveals the switch, the option area and
                            // the save button.
                            pushTypeText.setText(displayTypes[selectedPushType]);
                            pushTypeItems.get(selectedPushType).isChecked = true;
                            enableImage.setSelected(true);
                            switchOpenLayout.setVisibility(View.VISIBLE);
                            saveButton.setVisibility(View.VISIBLE);
                        }
                    });
                    hideProgressDialog();
                }
                LoginManager.instance().release(String.valueOf(deviceId));
            }
        }).start();
    }

    /**
     * Logs in to the device, through the cloud with the user key when the id is 1000000 or above,
     * or directly otherwise. On failure it posts the mapped error text as a toast and still
     * returns the handle, whose value is then 0. Callers shown run it on worker threads and then
     * release the login through LoginManager with the device id as a string.
     */
    final LoginHandle obtainLoginHandle() {
        LogHelper.d("blue", "Push Device Name:" + device.getDeviceName(), null);
        if (device.getId() >= 1000000) {
            final LoginHandle loginHandle = LoginModule.instance().getLoginCloudHandle(device.getCloudDevice(), ProviderHub.getUserProvider().getUserKey());
            if (loginHandle.handle == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastInfo(ProviderHub.getAppProvider().getStringById(loginHandle.errorCode, PushConfigActivity.this), 0);
                    }
                });
            }
            return loginHandle;
        } else {
            LogHelper.d("blue", "Push Device login", null);
            final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
            if (loginHandle.handle == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastInfo(ProviderHub.getAppProvider().getStringById(loginHandle.errorCode, PushConfigActivity.this), 0);
                    }
                });
            }
            return loginHandle;
        }
    }

    void submitPush(long handle, String savePath, HashMap<String, ArrayList<Integer>> pushItems) {
        // A device without a uid first gets a random UUID, which is saved through DeviceManager so
        // the registration and the stored rows share it.
        if (device.getUid() == null || "".equals(device.getUid())) {
            device.setUid(UUID.randomUUID().toString().trim());
            DeviceManager.instance().updateDevice(device);
        }
        // Registers the selected types, with the weekly schedule when schedules are supported and
        // the face-group map when face groups are supported.
        boolean ret = PushRegistrar.getInstance().startPushAlarm(handle, savePath, 500654080L, pushItems, device.getUid(), device.getDeviceName(), supportPushEventSchedule
                ? buildTimeSections() : null, supportFaceDB ? faceDbMap : null);
        if (ret) {
            ArrayList<Integer> devices = new ArrayList<>();
            devices.add(deviceId);
            // After a successful registration all old rows for the device are deleted and rebuilt
            // from the tree. The walk goes up to three levels below each top-level node and writes
            // one row per checked node at the deepest level reached. Top-level nodes' own check
            // flags are never read.
            PushManager.instance().delPushByDeviceId(deviceId);
            for (PushNode pushBean : pushNodes) {
                for (PushNode pushChildNode : pushBean.getPushItems()) {
                    if (pushChildNode.hasChildren()) {
                        for (PushNode pushChild : pushChildNode.getPushItems()) {
                            if (pushChild.hasChildren()) {
                                for (PushNode grandSon : pushChild.getPushItems()) {
                                    if (grandSon.isChecked()) {
                                        // Each row gets its expiry as the current time plus the
                                        // same constant passed to startPushAlarm.
                                        long end_time = System.currentTimeMillis() + 500654080L;
                                        // A face node writes two rows, FaceComparision and
                                        // FaceDetection, sharing the group list stored for its
                                        // channel number. An SMDType node writes SmartMotionHuman
                                        // and SmartMotionVehicle rows. A CoaxialAlarmLocal node
                                        // also writes an AlarmLocal row.
                                        if (grandSon.getType().equals("FaceComparision::FaceDetection")) {
                                            ArrayList<FaceDBInfo> dbList = new ArrayList<>();
                                            if (supportFaceDB) {
                                                // The map key is unboxed for the comparison, and a
                                                // number with no entry keeps the empty list.
                                                for (Map.Entry<Integer, ArrayList<FaceDBInfo>> entry : faceDbMap.entrySet()) {
                                                    if (grandSon.getNum() == entry.getKey()) {
                                                        dbList = entry.getValue();
                                                    }
                                                }
                                            }
                                            PushItem faceItem = new PushItem(grandSon.getId(), deviceId, device.getUid(), "FaceComparision", toPushLevel(selectedPushType), end_time);
                                            faceItem.setFaceDBInfo(dbList);
                                            PushManager.instance().insertPushItem(faceItem);
                                            PushItem faceItem2 = new PushItem(grandSon.getId(), deviceId, device.getUid(), "FaceDetection", toPushLevel(selectedPushType), end_time);
                                            faceItem2.setFaceDBInfo(dbList);
                                            PushManager.instance().insertPushItem(faceItem2);
                                        } else if (grandSon.getType().equals("SMDType")) {
                                            PushItem faceItem = new PushItem(grandSon.getId(), deviceId, device.getUid(), "SmartMotionHuman", toPushLevel(selectedPushType), end_time);
                                            PushManager.instance().insertPushItem(faceItem);
                                            PushItem faceItem2 = new PushItem(grandSon.getId(), deviceId, device.getUid(), "SmartMotionVehicle", toPushLevel(selectedPushType), end_time);
                                            PushManager.instance().insertPushItem(faceItem2);
                                        } else {
                                            PushItem item = new PushItem(grandSon.getId(), deviceId, device.getUid(), grandSon.getType(), toPushLevel(selectedPushType), end_time);
                                            PushManager.instance().insertPushItem(item);
                                            if (grandSon.getType().equals("CoaxialAlarmLocal")) {
                                                PushItem item1 = new PushItem(grandSon.getId(), deviceId, device.getUid(), "AlarmLocal", toPushLevel(selectedPushType), end_time);
                                                PushManager.instance().insertPushItem(item1);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Same expansion as above for nodes one level higher, such as the
                                // per-channel children of typed group children.
                                if (pushChild.isChecked()) {
                                    long end_time = System.currentTimeMillis() + 500654080L;
                                    if (pushChild.getType().equals("FaceComparision::FaceDetection")) {
                                        ArrayList<FaceDBInfo> dbList = new ArrayList<>();
                                        if (supportFaceDB) {
                                            for (Map.Entry<Integer, ArrayList<FaceDBInfo>> entry : faceDbMap.entrySet()) {
                                                if (pushChild.getNum() == entry.getKey()) {
                                                    dbList = entry.getValue();
                                                }
                                            }
                                        }
                                        PushItem faceItem = new PushItem(pushChild.getId(), deviceId, device.getUid(), "FaceComparision", toPushLevel(selectedPushType), end_time);
                                        faceItem.setFaceDBInfo(dbList);
                                        PushManager.instance().insertPushItem(faceItem);
                                        PushItem faceItem2 = new PushItem(pushChild.getId(), deviceId, device.getUid(), "FaceDetection", toPushLevel(selectedPushType), end_time);
                                        faceItem2.setFaceDBInfo(dbList);
                                        PushManager.instance().insertPushItem(faceItem2);
                                    } else if (pushChild.getType().equals("SMDType")) {
                                        PushItem faceItem = new PushItem(pushChild.getId(), deviceId, device.getUid(), "SmartMotionHuman", toPushLevel(selectedPushType), end_time);
                                        PushManager.instance().insertPushItem(faceItem);
                                        PushItem faceItem2 = new PushItem(pushChild.getId(), deviceId, device.getUid(), "SmartMotionVehicle", toPushLevel(selectedPushType), end_time);
                                        PushManager.instance().insertPushItem(faceItem2);
                                    } else {
                                        PushItem item = new PushItem(pushChild.getId(), deviceId, device.getUid(), pushChild.getType(), toPushLevel(selectedPushType), end_time);
                                        PushManager.instance().insertPushItem(item);
                                        if (pushChild.getType().equals("CoaxialAlarmLocal")) {
                                            PushItem item1 = new PushItem(pushChild.getId(), deviceId, device.getUid(), "AlarmLocal", toPushLevel(selectedPushType), end_time);
                                            PushManager.instance().insertPushItem(item1);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Same expansion again for direct children of a top-level node, such as
                        // per-channel rows of VideoBlind or face detection.
                        if (pushChildNode.isChecked()) {
                            long end_time = System.currentTimeMillis() + 500654080L;
                            if (pushChildNode.getType().equals("FaceComparision::FaceDetection")) {
                                ArrayList<FaceDBInfo> dbList = new ArrayList<>();
                                if (supportFaceDB) {
                                    for (Map.Entry<Integer, ArrayList<FaceDBInfo>> entry : faceDbMap.entrySet()) {
                                        if (pushChildNode.getNum() == entry.getKey()) {
                                            dbList = entry.getValue();
                                        }
                                    }
                                }
                                PushItem faceItem = new PushItem(pushChildNode.getId(), deviceId, device.getUid(), "FaceComparision", toPushLevel(selectedPushType), end_time);
                                faceItem.setFaceDBInfo(dbList);
                                PushManager.instance().insertPushItem(faceItem);
                                PushItem faceItem2 = new PushItem(pushChildNode.getId(), deviceId, device.getUid(), "FaceDetection", toPushLevel(selectedPushType), end_time);
                                faceItem2.setFaceDBInfo(dbList);
                                PushManager.instance().insertPushItem(faceItem2);
                            } else if (pushChildNode.getType().equals("SMDType")) {
                                PushItem faceItem = new PushItem(pushChildNode.getId(), deviceId, device.getUid(), "SmartMotionHuman", toPushLevel(selectedPushType), end_time);
                                PushManager.instance().insertPushItem(faceItem);
                                PushItem faceItem2 = new PushItem(pushChildNode.getId(), deviceId, device.getUid(), "SmartMotionVehicle", toPushLevel(selectedPushType), end_time);
                                PushManager.instance().insertPushItem(faceItem2);
                            } else {
                                PushItem item = new PushItem(pushChildNode.getId(), deviceId, device.getUid(), pushChildNode.getType(), toPushLevel(selectedPushType), end_time);
                                PushManager.instance().insertPushItem(item);
                                if (pushChildNode.getType().equals("CoaxialAlarmLocal")) {
                                    PushItem item1 = new PushItem(pushChildNode.getId(), deviceId, device.getUid(), "AlarmLocal", toPushLevel(selectedPushType), end_time);
                                    PushManager.instance().insertPushItem(item1);
                                }
                            }
                        }
                    }
                }
            }
            // Thermal body-temperature pushes show their own message in place of the generic
            // success toast.
            if (pushItems.containsKey("AnatomyTempDetectToPhone")) {
                showToastInfo(StringRes.anatomytemp_tips, 20000);
            } else {
                showToastInfo(StringRes.push_push_success, 20000);
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("deviceId", deviceId);
            intent.putExtras(bundle);
            // Result code 129 with the device id reports success to the caller. The period is
            // saved before the activity finishes.
            setResult(129, intent);
            savePushPeriod(deviceId);
            finish();
        } else {
            showToastInfo(StringRes.push_push_failed, 0);
        }
        // Runs on both success and failure, so the login from the save step is always released.
        LoginManager.instance().release(String.valueOf(deviceId));
        hideProgressDialog();
    }

    /**
     * Unchecks every child and then empties each top-level node's child list. The category field
     * lists are the same objects, so they are emptied too until the next load rebuilds them.
     */
    private void clearSelections() {
        for (PushNode node : pushNodes) {
            for (PushNode itemNode : node.getPushItems()) {
                itemNode.setChecked(false);
            }
            node.getPushItems().clear();
        }
    }

    /**
     * Bundle for PushSelectActivity: the serializable node list, the event id and the title.
     */
    private Bundle buildNodeBundle(ArrayList<PushNode> nodes, String title, int id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", nodes);
        bundle.putInt("eventId", id);
        bundle.putString("title", title);
        return bundle;
    }

    /**
     * Bundle for the common spinner. The "from" extra is set to 0 for every event id except 9, the
     * display-type picker.
     */
    private Bundle buildSpinnerBundle(ArrayList<CommonSpinnerItem> items, String title, boolean isMutSelect, int id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", items);
        bundle.putBoolean("isMutSelect", isMutSelect);
        bundle.putInt("eventId", id);
        if (id != 9) {
            bundle.putInt("from", 0);
        }
        bundle.putString("title", title);
        return bundle;
    }

    /**
     * Opens the spinner as request 118. A face row with group support also gets the group list and
     * the current map, and the spinner then returns an updated map.
     */
    private void startSpinnerActivity(String type, ArrayList<CommonSpinnerItem> items, boolean isMutSelect, String title, int id) {
        Bundle bundle = buildSpinnerBundle(items, title, isMutSelect, id);
        if ((type.equals("FaceComparision::FaceDetection") && supportFaceDB)) {
            bundle.putBoolean("isFaceDB", true);
            bundle.putSerializable("faceDBInfo", faceDbInfo);
            bundle.putSerializable("mapFaceDBList", faceDbMap);
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(PushConfigActivity.this, CommonSpinnerActivity.class);
        startActivityForResult(intent, 118);
    }

    /**
     * Opens the tree selector as request 148 with the alarm-box keys and counts, which are null
     * before any box query, and the channel filter.
     */
    private void startPushSelectActivity(ArrayList<PushNode> nodes, String title, int id) {
        Bundle bundle = buildNodeBundle(nodes, title, id);
        bundle.putIntegerArrayList("AlarmBoxChannels", alarmBoxChannels);
        bundle.putIntegerArrayList("AlarmBoxChannelCount", alarmBoxChannelCounts);
        bundle.putInt("channelNum", channelNum);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, PushSelectActivity.class);
        startActivityForResult(intent, 148);
    }

    /**
     * Sets up the title bar: back finishes the activity, and the save button stays invisible until
     * the loader or the switch reveals it. Its click handler receives this activity and reaches it
     * through the static forwarders.
     */
    private void initTitleBar(View rootView) {
        View title_layout = rootView.findViewById(IdRes.title_layout);
        ((TextView) title_layout.findViewById(IdRes.title_center)).setText(device.getDeviceName());
        ImageView leftImage = (ImageView) title_layout.findViewById(IdRes.title_left_image);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setBackgroundResource(DrawableRes.title_btn_back);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PushConfigActivity.this.finish();
            }
        });
        saveButton = (TextView) title_layout.findViewById(IdRes.title_right_text);
        saveButton.setText(StringRes.common_save);
        saveButton.setVisibility(View.INVISIBLE);
        saveButton.setOnClickListener(new ClickHandler(this));
    }

    /**
     * Checks the nodes under rootnode that match stored push rows. With grandsons, a stored row
     * matches when its channel id and type match; stored smart-motion rows check the SMDType
     * child; channel id -1 matches the USB entry. AlarmLocal reads the input numbers saved under
     * the device name. Other flat rows match by channel id and the root's type. Face rows also
     * rebuild faceDbMap from the stored group ids.
     */
    private void markCheckedItems(PushNode rootnode) {
        String type = rootnode.getType();
        if (rootnode.hasGrandson()) {
            ArrayList<PushNode> items = rootnode.getPushItems();
            for (PushNode node : items) {
                if (node.hasGrandson()) {
                    for (PushNode node_detail : node.getPushItems()) {
                        for (int j = 0; j < channels.size(); j++) {
                            Channel channel = channels.get(j);
                            for (PushItem item : existingPushItems) {
                                if (channel.getId() == item.getChannelId() && item.getType().equals(node_detail.getType())) {
                                    PushNode node_small = node_detail.getPushChildByChildId(channel.getId());
                                    if (node_small != null) {
                                        node_small.setChecked(true);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    for (int j = 0; j < channels.size(); j++) {
                        Channel channel = channels.get(j);
                        for (PushItem item : existingPushItems) {
                            // Stored smart-motion rows are the human and vehicle split of SMDType,
                            // so they are matched back to the SMDType child.
                            if (item.getType().equals("SmartMotionHuman") || item.getType().equals("SmartMotionVehicle")) {
                                if (channel.getId() == item.getChannelId() && "SMDType".equals(node.getType())) {
                                    PushNode node_small = node.getPushChildByChildId(channel.getId());
                                    if (node_small != null) {
                                        node_small.setChecked(true);
                                    }
                                }
                            } else {
                                // A stored channel id of -1 is the USB entry that buildNodes adds
                                // for CoaxialAlarmLocal, so that child is looked up by the stored
                                // id rather than by the channel's.
                                if ((channel.getId() == item.getChannelId() || item.getChannelId() == -1) && item.getType().equals(node.getType())) {
                                    PushNode node_small = node.getPushChildByChildId(item.getChannelId());
                                    if (node_small != null) {
                                        node_small.setChecked(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            if ("AlarmLocal".equals(rootnode.getType())) {
                for (int i = 0; i < alarmInCount; i++) {
                    // The saved set holds alarm input numbers as strings, keyed by device name;
                    // each one checks the child whose number it parses to.
                    HashSet<String> alarmList = ProviderHub.getAppProvider().getStringSetForKey(PushConfigActivity.this, device.getDeviceName());
                    if (alarmList.size() > 0) {
                        for (String key : alarmList) {
                            PushNode node_small = rootnode.getPushChildByChildNum(Integer.valueOf(key));
                            if (node_small != null) {
                                node_small.setChecked(true);
                            }
                        }
                    }
                }
            } else {
                for (int j = 0; j < channels.size(); j++) {
                    Channel channel = channels.get(j);
                    for (PushItem item : existingPushItems) {
                        if (item.getType().equals("FaceComparision") || item.getType().equals("FaceDetection")) {
                            if (channel.getId() == item.getChannelId() && "FaceComparision::FaceDetection".equals(type)) {
                                PushNode node_small = rootnode.getPushChildByChildId(channel.getId());
                                if (node_small != null) {
                                    node_small.setChecked(true);
                                    String faceIds = item.getFaceDBIds();
                                    // Stored group ids are comma-separated. For example,
                                    // "3,Stranger" produces two selected FaceDBInfo entries, and
                                    // "Stranger" gets the localized stranger label.
                                    String[] faceArray = faceIds.split(",");
                                    if (faceArray.length > 0) {
                                        ArrayList<FaceDBInfo> faceDbInfoArray = new ArrayList<>();
                                        for (int i = 0; i < faceArray.length; i++) {
                                            FaceDBInfo ferFaceDB = new FaceDBInfo();
                                            ferFaceDB.setSelected(true);
                                            ferFaceDB.setGroupId(faceArray[i]);
                                            if (faceDbInfo.nRetGroupNum > 0) {
                                                for (int j1 = 0; j1 < faceDbInfo.nRetGroupNum; j1++) {
                                                    // Group ids and names are fixed-size byte arrays.
                                                    // trim() strips the trailing NUL padding, because
                                                    // String.trim removes every character up to and
                                                    // including space.
                                                    if (faceArray[i].equalsIgnoreCase(new String(faceDbInfo.pGroupInfos[j1].szGroupId).trim())) {
                                                        ferFaceDB.setGroupName(new String(faceDbInfo.pGroupInfos[j1].szGroupName).trim());
                                                    }
                                                    if ("Stranger".equalsIgnoreCase(faceArray[i])) {
                                                        ferFaceDB.setGroupName(getString(StringRes.common_stranger));
                                                    }
                                                }
                                            } else {
                                                if ("Stranger".equalsIgnoreCase(faceArray[i])) {
                                                    ferFaceDB.setGroupName(getString(StringRes.common_stranger));
                                                }
                                            }
                                            faceDbInfoArray.add(ferFaceDB);
                                        }
                                        // Keyed by the channel number of the matched child, the
                                        // same key submitPush later uses to find the groups.
                                        faceDbMap.put(node_small.getNum(), faceDbInfoArray);
                                    }
                                }
                            }
                        } else if (item.getType().equals("SmartMotionHuman") || item.getType().equals("SmartMotionVehicle")) {
                            if (channel.getId() == item.getChannelId() && "SDMType".equals(type)) {
                                PushNode node_small = rootnode.getPushChildByChildId(channel.getId());
                                if (node_small != null) {
                                    node_small.setChecked(true);
                                }
                            }
                        } else {
                            if (channel.getId() == item.getChannelId() && item.getType().equals(type)) {
                                PushNode node_small = rootnode.getPushChildByChildId(channel.getId());
                                if (node_small != null) {
                                    node_small.setChecked(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unchecks every node, then checks the nodes at the given positions; for example, [0, 2]
     * checks rows 0 and 2. A position past the end throws, and an empty items list throws at
     * items.get(0). For the AlarmLocal list the positions are also saved under the device name,
     * for markCheckedItems to restore.
     */
    private void setCheckedItems(ArrayList<PushNode> items, ArrayList<Integer> ids) {
        for (PushNode node : items) {
            node.setChecked(false);
        }
        for (Integer curRow : ids) {
            items.get(curRow).setChecked(true);
        }

        if ("AlarmLocal".equals(items.get(0).getType())) {
            ProviderHub.getAppProvider().saveIntegerList(PushConfigActivity.this, device.getDeviceName(), ids);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Called with the alarm-box query result. The last row of pushNodes is taken, and the id 14
     * check confirms it is the sensor group. A failed query, or one that finds no boxes, removes
     * the AlarmBoxAlarm child from that group. A successful query copies box keys and counts and
     * saves the counts under the device name. The tree selector opens in every case.
     */
    @Override
    public void onExAlarmCounted(int result, SparseArray<Integer> arrayOfChannelAndCount) {
        hideProgressDialog();
        PushNode alarmNode = pushNodes.get(pushNodes.size() - 1);
        if (result != 0) {
            if (alarmNode.getId() == 14) {
                int idx = -1;
                for (int j = 0; j < alarmNode.getPushItems().size(); j++) {
                    // When several children match, the last one found is removed.
                    if ("AlarmBoxAlarm".equals(alarmNode.getPushItems().get(j).getType())) {
                        idx = j;
                    }
                }
                if (idx != -1) {
                    alarmNode.getPushItems().remove(idx);
                }
            }
            startPushSelectActivity(alarmNode.getPushItems(), alarmNode.getTitle(), 0);
            return;
        }
        alarmBoxChannels = new ArrayList<>();
        alarmBoxChannelCounts = new ArrayList<>();

        for (int i = 0; i < arrayOfChannelAndCount.size(); i++) {
            // SparseArray keys come back in ascending order, and keyAt and valueAt at the same
            // index give one box's key and count.
            alarmBoxChannels.add(arrayOfChannelAndCount.keyAt(i));
            alarmBoxChannelCounts.add(arrayOfChannelAndCount.valueAt(i));
        }
        if (alarmBoxChannels.size() == 0) {
            if (alarmNode.getId() == 14) {
                int idx = -1;
                for (int j = 0; j < alarmNode.getPushItems().size(); j++) {
                    if ("AlarmBoxAlarm".equals(alarmNode.getPushItems().get(j).getType())) {
                        idx = j;
                    }
                }
                if (idx != -1) {
                    alarmNode.getPushItems().remove(idx);
                }
            }
        } else {
            // This saved list is what collectSelectedPushTypes later reads into alarmBoxCounts to
            // expand box numbers.
            ProviderHub.getAppProvider().saveIntegerListForUser(device.getDeviceName(), this, alarmBoxChannelCounts);
        }
        startPushSelectActivity(alarmNode.getPushItems(), alarmNode.getTitle(), 0);
    }

    /**
     * Builds a 7-day by 6-section schedule of fresh SDK_TSECT objects. Only section 0 is enabled,
     * or sections 0 and 1 when the window crosses midnight. For 22:00 to 06:30, section 0 runs
     * 22:00:00 to 23:59:59 and section 1 runs 00:00:00 to 06:30:59. Begin seconds are forced to 0
     * and end seconds to 59.
     */
    private SDK_TSECT[][] buildTimeSections() {
        SDK_TSECT[][] sects = new SDK_TSECT[7][6];
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                sects[i][j] = new SDK_TSECT();
            }
        }
        if (!hasNextDayPeriod) {
            for (int i = 0; i < 7; i++) {
                sects[i][0].bEnable = 1;
                sects[i][0].iBeginHour = beginHour;
                sects[i][0].iBeginMin = beginMinute;
                sects[i][0].iBeginSec = 0;
                sects[i][0].iEndHour = endHour;
                sects[i][0].iEndMin = endMinute;
                sects[i][0].iEndSec = 59;
            }
        } else {
            for (int i = 0; i < 7; i++) {
                sects[i][0].bEnable = 1;
                sects[i][0].iBeginHour = beginHour;
                sects[i][0].iBeginMin = beginMinute;
                sects[i][0].iBeginSec = 0;
                sects[i][0].iEndHour = 23;
                sects[i][0].iEndMin = 59;
                sects[i][0].iEndSec = 59;
            }

            for (int i = 0; i < 7; i++) {
                sects[i][1].bEnable = 1;
                sects[i][1].iBeginHour = 0;
                sects[i][1].iBeginMin = 0;
                sects[i][1].iBeginSec = 0;
                sects[i][1].iEndHour = endHour;
                sects[i][1].iEndMin = endMinute;
                sects[i][1].iEndSec = 59;
            }
        }
        return sects;
    }

    // maps the selected display type to the level stored with each push item
    private int toPushLevel(int selectedPushType) {
        // Index 0 maps to 2 and index 2 to 1; any other index, including 1 as set by
        // loadExistingPushItems, maps to 0.
        switch (selectedPushType) {
            case 0:
                return 2;
            case 2:
                return 1;
        }
        return 0;
    }

    /**
     * Adapter over pushNodes with one row per top-level node. It reads the activity's fields
     * directly, so notifyDataSetChanged must follow each tree change.
     */
    private class NodeAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public NodeAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null tree gives zero rows rather than an exception.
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

        /**
         * Binds a row, reusing the holder of a recycled view. Every field is reset on each bind,
         * because a recycled view keeps the state of the row it showed before.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 holderView = null;
            if (convertView == null) {
                convertView = inflater.inflate(LayoutRes.message_module_device_item, null);
                holderView = new ViewHolder2();
                holderView.icon = (ImageView) convertView.findViewById(IdRes.device_icon);
                holderView.descText = (TextView) convertView.findViewById(IdRes.device_item_desc);
                holderView.stateText = (TextView) convertView.findViewById(IdRes.device_state);
                holderView.arrowImage = (ImageView) convertView.findViewById(IdRes.device_arrow);
                holderView.dividerView = convertView.findViewById(IdRes.line);
                convertView.setTag(holderView);
            } else {
                holderView = (ViewHolder2) convertView.getTag();
            }
            final PushNode node = (PushNode) pushNodes.get(position);
            holderView.dividerView.setVisibility(View.VISIBLE);
            holderView.icon.setVisibility(View.GONE);
            holderView.stateText.setVisibility(View.VISIBLE);
            holderView.stateText.setText("");
            holderView.arrowImage.setVisibility(View.VISIBLE);
            // In whole-device mode every row shows the forward arrow and opens a selection screen
            // when tapped.
            if (channelNum == -1) {
                holderView.arrowImage.setImageResource(DrawableRes.common_body_next_n);
            } else {
                // In single-channel mode, blind, defocus, traffic and (without face-group support)
                // face rows show a check box instead of an arrow. The box is selected when a child
                // for channelNum is checked.
                if (!"VideoBlind".equals(node.getType()) && !"VideoUnFocus".equals(node.getType()) && !"TrafficJunction".equals(node.getType()) &&
                        (!"FaceComparision::FaceDetection".equals(node.getType()) || supportFaceDB)) {
                    holderView.arrowImage.setImageResource(DrawableRes.common_body_next_n);
                } else {
                    holderView.arrowImage.setImageResource(DrawableRes.common_body_check_selector);
                    if (hasCheckedChannel(node)) {
                        holderView.arrowImage.setSelected(true);
                    } else {
                        holderView.arrowImage.setSelected(false);
                    }
                    holderView.arrowImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The node position that gets updated is chosen from the row's type:
                            // VideoMotion 0, VideoBlind 1, VideoUnFocus 2, face 3, TrafficJunction
                            // 4. It is not taken from this row's own position.
                            boolean checked = true;
                            int pos = 0;
                            if ("VideoMotion".equals(node.getType())) {
                                pos = 0;
                            } else if ("VideoBlind".equals(node.getType())) {
                                pos = 1;
                            } else if ("VideoUnFocus".equals(node.getType())) {
                                pos = 2;
                            } else if ("FaceComparision::FaceDetection".equals(node.getType())) {
                                pos = 3;
                            } else if ("TrafficJunction".equals(node.getType())) {
                                pos = 4;
                            }
                            // The click toggles the selection state, and the new state decides
                            // whether channelNum is added to or removed from the checked set.
                            if (v.isSelected()) {
                                v.setSelected(false);
                                checked = false;
                            } else {
                                v.setSelected(true);
                            }
                            ArrayList<Integer> ids = new ArrayList<>();
                            updateChannelSelection(node, checked, ids);
                            setCheckedItems(pushNodes.get(pos).getPushItems(), ids);
                        }
                    });
                }
            }
            holderView.descText.setText(node.getTitle());

            // Counts the checked nodes under the row. In whole-device mode the count is shown as
            // the state text; single-channel mode shows nothing.
            ArrayList<String> checkedList = new ArrayList<>();
            collectCheckedTitles(node, checkedList);
            if (checkedList.size() > 0) {
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < checkedList.size(); i++) {
                    stringBuffer.append(checkedList.get(i));
                    if (i == checkedList.size() - 1) {
                        break;
                    }
                    stringBuffer.append("  ");
                }
                if (channelNum != -1) {
                    holderView.stateText.setText("");
                } else {
                    holderView.stateText.setText("" + checkedList.size());
                }
            }
            return convertView;
        }

        /**
         * Walks the tree depth first. A checked node's title is added and its subtree is skipped;
         * an unchecked node is searched further.
         */
        private void collectCheckedTitles(PushNode node, ArrayList<String> items) {
            if (!node.hasChildren()) {
                return;
            }
            for (final PushNode childNode : node.getPushItems()) {
                if (childNode.isChecked()) {
                    items.add(childNode.getTitle());
                } else {
                    collectCheckedTitles(childNode, items);
                }
            }
        }

        /**
         * Returns true when a direct child of node is checked and its number equals channelNum,
         * and false for a node with no children.
         */
        private boolean hasCheckedChannel(PushNode node) {
            if (!node.hasChildren()) {
                return false;
            }
            for (final PushNode childNode : node.getPushItems()) {
                if (childNode.isChecked() && childNode.getNum() == channelNum) {
                    return true;
                } else {
                    hasCheckedChannel(childNode);
                }
            }
            return false;
        }

        /**
         * Same walk as collectCheckedTitles but collecting numbers. Checked nodes are added
         * without looking below them, and unchecked nodes are searched further.
         */
        public void collectCheckedNums(PushNode node, ArrayList<Integer> items) {
            if (!node.hasChildren()) {
                return;
            }
            for (final PushNode childNode : node.getPushItems()) {
                if (childNode.isChecked()) {
                    items.add(childNode.getNum());
                } else {
                    collectCheckedNums(childNode, items);
                }
            }
        }

        /**
         * Holds the row's views so getView looks them up once per inflated view.
         */
        class ViewHolder2 {
            ImageView icon;
            TextView descText;
            TextView stateText;
            ImageView arrowImage;
            View dividerView;
        }
    }
}
