/*
 * Shows a device's remote settings as a two-level expandable list and sends each tapped row to the
 * matching settings page. Rows are read from a raw XML resource and then trimmed using intent
 * extras and the device's cloud data. allItems holds every remaining row, and displayItems holds
 * the rows currently drawn by the adapter. A tapped row either opens its page at once or, when no
 * channel came with the intent, first asks for a channel. The channel is stored in a field, a
 * manager query starts behind a progress dialog, and the matching callback opens the page with the
 * loaded configuration.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceDetailPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.HardDiskView;
import com.mm.android.devicemodule.devicemanager_base.presenter.DevicePresenter;
import com.mm.android.devicemodule.devicemanager_phone.bean.SingleChannelDisk;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.OpenDetectTimeActivity;
import com.mm.android.phone.remoteconfig.ModifyPasswordActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmboxin.AlarmboxInActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmmotion.AlarmMotionActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmnet.AlarmNetActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutline.AlarmIpcOutlineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutside.AlarmIpcOutsideActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect.BlindDetectConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect.BlindDetectConfigManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.DiskStateActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode.ChannelConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode.RemoteEncodeConfig;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.flashlight.FlashlightConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectConfig;
import com.mm.android.phone.remoteconfig.MotionDetectConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.pir.LightConfigActivity;
import app.remoteconfig.record.RecordConfigManager;
import app.remoteconfig.record.callback.RecordInfoCallback;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan.RecordPlanConfigActivity;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import alarm.input.AlarmInputManager;
import app.device.peripheral.CoaxialManager;
import core.module.business.config.motion.CoaxialInfoTask;
import alarm.exinput.ExAlarmInputManager;
import app.localalarm.LocalAlarmManager;
import app.netmonitor.NetMonitorManager;
import app.shelter.ShelterQueryTask;
import com.mm.common.R;
import app.provider3.ProviderHub;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The generic T is only a cast target: initPresenter builds a DevicePresenter, and every use of
 * mPresenter casts it back to DeviceDetailPresenter. The class is the listener for many singleton
 * managers, registered in onResume, so their query results arrive in the callback methods below.
 * Two different AlarmInputManager types are involved. The imported one serves row 23 through
 * onQueryResult with CFG_ALARMIN_INFO. The fully qualified one serves row 24 through
 * onStateQueried.
 */
public class TeleConfigListActivity<T extends DeviceDetailPresenter> extends BaseMvpActivity<T> implements RemoteEncodeConfig.EncodeCallback, AlarmInputManager.AlarmInputListener, app.alarm.input.AlarmInputManager.InputListener, ExAlarmInputManager.ExAlarmInputListener, NetMonitorManager.NetMonitorListener, LocalAlarmManager.LocalAlarmListener, CoaxialInfoTask.CoaxialInfoCallback, ShelterQueryTask.ShelterQueryListener, RecordInfoCallback, ConfigManager.ConfigCallback, CoaxialManager.DeviceStateListener ,HardDiskView, AdapterView.OnItemClickListener {


    private ListView listView;
    /**
     * The adapter counts and draws this list, and the position passed to onItemClick indexes into
     * it, so any insert or remove must be followed by notifyDataSetChanged.
     */
    private List<ListElement> displayItems = new ArrayList<>(); // 当前页面显示的item集合
    /**
     * Expanding a top-level row copies its children from this list into displayItems, so a child
     * removed here can no longer be shown.
     */
    private List<ListElement> allItems = new ArrayList<>(); // 所有的item集合
    /**
     * Replaced on every accepted click. The expand and collapse logic reads it right after the
     * per-id action.
     */
    private ListElement selectedItem;
    private ConfigListAdapter adapter = null;

    private Device device;
    private int deviceId;
    /**
     * -1 when the intent carries no channel. Any other value makes the channel-based rows skip the
     * picker and query this channel directly.
     */
    private int channelNum;
    /**
     * Channel used by the motion, blind-detect, encode, record, external alarm input and net
     * monitor queries. Most result callbacks copy it into the response or extras and then reset it
     * to 0.
     */
    private int chooseChannel;
    /**
     * Channel used by the alarm input rows 23 and 24 and by the coaxial light row 27. It is kept
     * apart from chooseChannel because those callbacks read this field.
     */
    private int channelIndex;
    /**
     * Alarm-box input picked for row 61. onFetchResult for the local alarm passes it on and then
     * resets it to 0.
     */
    private int alarmBoxChannel;
    /**
     * The defaults for hasIo and hasFlash are overwritten from intent extras in refreshItemList.
     * showItem21 is read there but not assigned in this class.
     */
    private boolean hasIo = true;
    private boolean hasFlash = true;
    private boolean showItem21 = false;
    private boolean hasAlarmBoxIn = false;
    /**
     * Names of the device's normal channels. They are reloaded before the picker opens and before
     * the preview is built. onCoaxialCaps indexes this array with channelIndex in its error text.
     */
    private String channelNames[];

    /**
     * Labels shown by the alarm input picker, built by initAlarmInNames only when the intent
     * reports I/O.
     */
    private String alarmInNames[];
    private String alarmBoxInNames[];
    /**
     * Row references cached by id in refreshItemList so the rows can be dropped from both lists by
     * object identity.
     */
    private ListElement alarmInItem = null;
    private ListElement alarmBoxOutItem = null;
    private ListElement item21 = null;
    private ListElement item22 = null;
    private ListElement alarmBoxItem = null; // alarmbox报警
    private ListElement eventManagerItem = null; //事件管理

    private ListElement cloudItem = null; //存储信息

    /**
     * Copied from the intent in refreshItemList when alarm-box inputs exist, and forwarded
     * unchanged to AlarmboxInActivity.
     */
    private int alarmBoxInCount = 0;
    private int alarmBoxOutCount = 0;
    private ArrayList<Integer> alarmBoxInIndexes = new ArrayList<>();
    private ArrayList<Integer> alarmBoxOutIndexes = new ArrayList<>();

    /**
     * saveTimeSections writes to the device only when this holds a value. The built time table is
     * stored in it before the write.
     */
    private NET_CFG_DISABLE_LINKAGE_TIME_SECTION disableLinkageTimeSection;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_teleconfig);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initPresenter() {
        // Unchecked: the cast succeeds only because T is erased at runtime, and later code casts
        // mPresenter to DeviceDetailPresenter.
        mPresenter = (T) new DevicePresenter<>(this);
    }

    @Override
    protected void initView() {

        initListView();
    }

    @Override
    protected void initData() {

        getIntent().getBooleanExtra("fromDeviceFunction", false);
        // -1 if the launcher passed no id. That value then goes into the channel lookups and every
        // page's deviceId extra.
        deviceId = getIntent().getIntExtra("id", -1);
        device = (Device) getIntent().getSerializableExtra("device");
        channelNum = getIntent().getIntExtra("channelNum", -1);


        // Loaded once here and reloaded before the picker opens, so a rename made elsewhere is
        // seen the next time.
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[]{});

        ((DeviceDetailPresenter) mPresenter).dispatchIntentData(getIntent());
        ((TextView) findViewById(R.id.title_center)).setText(((DeviceDetailPresenter) mPresenter).getDetailDevice().getDeviceName());

        // Depends on the adapter built in initListView, because it calls notifyDataSetChanged, and
        // on the device extra read above.
        refreshItemList();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child page returns here before data is touched, so data is only read for
        // RESULT_OK results.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Picked channel index, 0 if the picker sent none. Each case stores it in the field its
        // result callback reads.
        int channel = data.getIntExtra("channelNum", 0);
        // Request codes equal the list item ids passed to goToActivityForResult by chooseChannels,
        // chooseAlarmInChannels and chooseAlarmBoxChannels. The disk page's code 104 has no case,
        // so its result is ignored.
        switch (requestCode) {
            case 11:
                this.chooseChannel = channel;
                showProgressDialog(R.string.common_msg_wait, false);
                MotionDetectConfig.getInstance().getConfig(device, this.chooseChannel, this);
                break;
            case 25:
                this.chooseChannel = channel;
                showProgressDialog(R.string.common_msg_wait, false);
                ExAlarmInputManager.getInstance().queryInputState(device, chooseChannel);
                break;
            case 26:
                this.chooseChannel = channel;
                showProgressDialog(R.string.common_msg_wait, false);
                NetMonitorManager.getInstance().fetchAbortInfo(device, chooseChannel);
                break;
            case 41:
                this.chooseChannel = channel;
                showProgressDialog(R.string.common_msg_wait, false);
                RecordConfigManager.getInstance().getRecordConfig(device, chooseChannel, this);
                break;
            // Rows 23 and 24 store the pick in channelIndex, because onQueryResult and
            // onStateQueried set that value on the response and then reset it.
            case 23:
                this.channelIndex = channel;
                showProgressDialog(R.string.common_msg_wait, false);
                AlarmInputManager.getInstance().queryInputState(device, channelIndex);
                break;
            case 24:
                this.channelIndex = channel;
                showProgressDialog(R.string.common_msg_wait, false);
                app.alarm.input.AlarmInputManager.getInstance().queryState(device, channelIndex);
                break;
            // Starts the coaxial chain: onCoaxialCaps, then onChannelCount, then either
            // onLightInfo or onPirParam. The dialog shown here is closed at whichever step stops
            // the chain.
            case 27:
                this.channelIndex = channel;
                showProgressDialog(R.string.common_msg_wait, false);
                if (device != null) {
                    CoaxialManager.getInstance().loadCoaxialCaps(device, channelIndex);
                }
                break;
            case 31:
                this.chooseChannel = channel;
                showProgressDialog(R.string.common_msg_wait, false);
                RemoteEncodeConfig.getInstance().queryEncodeConfig(device, this.chooseChannel);
                break;
            case 12:
                this.chooseChannel = channel;
                showProgressDialog(R.string.common_msg_wait, false);
                BlindDetectConfigManager.getInstance().queryConfig(device, this.chooseChannel, this);
                break;
            case 61: //alarmbox报警
                this.alarmBoxChannel = channel;
                showProgressDialog(R.string.common_msg_wait, false);
                if (device != null) {
                    //查询状态
                    LocalAlarmManager.getInstance().fetchLocalAlarm(device, alarmBoxChannel);
                }
                break;
            // Passes the device id as a string together with the current name in a common event
            // bundle. The page itself is not refreshed here.
            case 204:
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", String.valueOf(device.getId()));
                bundle.putString("devName", device.getDeviceName());
                CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_NAME_MODITY, bundle);
                break;
            // The picked sections come back as a "time" string list. When the list is missing the
            // dialog stays up, because only saveTimeSections' handler hides it.
            case 103:
                showProgressDialog(R.string.common_msg_wait, false);
                ArrayList<String> timeSections = data.getStringArrayListExtra("time");
                if (timeSections != null) {
                    saveTimeSections(timeSections);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Closes any dialog still shown by a pending query before the activity is torn down.
        hideWaitDialog();
        super.onDestroy();
    }

    private void hideWaitDialog() {
        hideProgressDialog();
    }

    /**
     * The back arrow goes through exitPage, like the hardware back key in onKeyDown, so both close
     * the progress dialog before finishing.
     */
    private void initListView() {
        // 设置左侧返回按钮
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_btn_back);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitPage();
            }
        });


        listView = (ListView) findViewById(R.id.list);
        adapter = new ConfigListAdapter(this);
        listView.setAdapter(adapter);
        // Row taps go to onItemClick. The adapter reads displayItems directly, so it holds no list
        // of its own.
        listView.setOnItemClickListener(this);
    }

    /**
     * For a logged-in user with a single-channel cloud device whose platform value is 2, the
     * presenter gets the serial number through setDetailName. Any other device gets refreshDetail.
     * The same test hides the storage row in refreshItemList.
     */
    private void requestStorageInfo() {

        if(ProviderHub.getUserProvider().isLogin() && device.getCloudDevice() != null && device.getCloudDevice().getDevPlatform() == 2 && device.getChannelCount() == 1) {
            ((DeviceDetailPresenter) mPresenter).setDetailName(device.getCloudDevice().getSN());
        }else{
            ((DeviceDetailPresenter) mPresenter).refreshDetail();
        }
    }

    @Override
    public void showHardDiskCount(int result) {
        // Result code 14700 shows the no-storage text. Every other code shows the SD-card read
        // failure text.
        if (result == 14700) {
            showToast(getString(R.string.text_no_storage));
        } else {
            showToast(getString(R.string.dev_sdcard_get_faile));
        }
    }

    @Override
    public void showHardDiskIds(List<Long> result) {
        // A closing page shows only the no-storage toast and opens nothing.
        if (isFinishing()) {
            showToastInfo(R.string.text_no_storage, Toast.LENGTH_SHORT);
            return;
        }
        // The list must hold total space at index 0 and used space at index 1. Fewer entries, or
        // no detail device, end with the no-storage toast.
        if (result == null || result.size() < 2 || ((DeviceDetailPresenter) mPresenter).getDetailDevice() == null) {
            LogHelper.d("blue", "presenter get device is null", null);
            showToastInfo(R.string.text_no_storage, Toast.LENGTH_SHORT);
            return;
        }
        SingleChannelDisk disk = new SingleChannelDisk();
        disk.setTotalSpace(result.get(0));
        disk.setUsedSpace(result.get(1));
        // Free space is total minus used. For example, total 64000 and used 16000 give 48000.
        disk.setFreeSpace(disk.getTotalSpace() - disk.getUsedSpace());
        Intent intent = new Intent();
        intent.putExtra("deviceId", ((DeviceDetailPresenter) mPresenter).getDetailDevice().getId());
        intent.putExtra("pass_single_channel_disk", disk);
        intent.setClass(this, DiskStateActivity.class);

        startActivityForResult(intent, 104);
    }

    @Override
    public void showHardDiskState(int result, SDK_HARDDISK_STATE diskState) {
        hideProgressDialog();
        if (isFinishing()) {
            return;
        }
        // On success, a state reporting zero or fewer disks shows no-storage. Otherwise
        // DiskStateActivity opens with the whole state object under request code 104.
        if (result == 0) {
            if (diskState.dwDiskNum <= 0) {
                showToastInfo(R.string.text_no_storage, Toast.LENGTH_SHORT);
                return;
            }
            if (((DeviceDetailPresenter) mPresenter).getDetailDevice() == null) {
                LogHelper.d("blue", "presenter get device is null", null);
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("deviceId", ((DeviceDetailPresenter) mPresenter).getDetailDevice().getId());
            intent.putExtra("disk_info", diskState);
            intent.setClass(this, DiskStateActivity.class);
            startActivityForResult(intent, 104);
        } else if (result == -2147483623) {
            showToastInfo(ProviderHub.getErrorProvider().getErrorMessage(this, result, ""), Toast.LENGTH_SHORT);
        } else {
            showToastInfo(ProviderHub.getErrorProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Adapts displayItems to rows. A row with no parent is a top-level entry with an expand arrow.
     * A row with a parent is an indented leaf.
     */
    private class ConfigListAdapter extends BaseAdapter {
        private int iconOpen = R.drawable.selector_rightopen_icon;
        private int iconDown = R.drawable.selector_downopen_icon;
        private LayoutInflater inflater;

        public ConfigListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // displayItems is created at field init, so the null branch guards against nothing in
            // practice and the count is simply the list size.
            return displayItems == null ? 0 : displayItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the ListElement. onItemClick reads displayItems itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches the child views once per recycled view. A reused view gets its
            // holder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.device_module_changel_item, null);
                holder = new ViewHolder();
                holder.idIcon = (ImageView) convertView.findViewById(R.id.changel_id);
                holder.icon = (ImageView) convertView.findViewById(R.id.changel_icon);
                holder.deviceNameView = (TextView) convertView.findViewById(R.id.changel_item_dname);
                holder.channelNameView = (TextView) convertView.findViewById(R.id.changel_item_cname);
                holder.itemIcon = (ImageView) convertView.findViewById(R.id.change_item_icon);
                holder.rootView = convertView.findViewById(R.id.root);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setVisibility(View.VISIBLE);
            // Indent is 35 pixels per level, so a top-level row at level 0 gets no left padding.
            int iLevel = displayItems.get(position).getLevel();
            holder.idIcon.setPadding(iLevel * 35, holder.idIcon.getPaddingTop(), 0, holder.idIcon
                    .getPaddingBottom());
            ListElement item = displayItems.get(position);
            // 显示前重置
            holder.itemIcon.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            convertView.setBackgroundResource(0);
            // Top-level rows show their name in the channel-name view. The arrow points down when
            // expanded and right when collapsed.
            if (!item.isMhasParent()) {// 父目录
                convertView.setBackgroundResource(R.drawable
                        .cameralist_list_bg_selector);
                holder.channelNameView.setVisibility(View.VISIBLE);
                holder.channelNameView.setText(item.getName());
                holder.deviceNameView.setVisibility(View.GONE);
                holder.idIcon.setVisibility(View.VISIBLE);
                int resID = item.isExpanded() ? iconDown : iconOpen;
                holder.idIcon.setImageResource(resID);
                // Rows 7, 8, 41 and 4 act on tap instead of listing children, so their arrow is
                // made INVISIBLE. The layout keeps its space, and the text stays aligned with the
                // other top-level rows.
                if (item.getId() == 7
                        ||
                        item.getId() == 8
                        ||
                        item.getId() == 41
                        || item.getId() == 4) {
                    holder.idIcon.setVisibility(View.INVISIBLE);
                }

                // Only rows 4 and 8 read the online flag. refreshItemList sets -1 on row 8 for an
                // offline or shared cloud device, which dims the row to half alpha and disables
                // its root view.
                if (item.getId() == 4 || item.getId() == 8) {
                    if (item.getIsOnline() == -1) {  // 禁用状态
                        holder.rootView.setEnabled(false);
                        holder.rootView.setAlpha(0.5f);
                    } else {//启用状态
                        holder.rootView.setEnabled(true);
                        holder.rootView.setAlpha(1);
                    }
                }

            } else if (!item.isMhasChild()) {// 子目录
                convertView.setBackgroundResource(R.drawable
                        .cameralist_list_bg_selector);
                holder.idIcon.setPadding((iLevel - 1) * 35, holder.idIcon.getPaddingTop(), 0,
                        holder.idIcon.getPaddingBottom());
                holder.idIcon.setVisibility(View.INVISIBLE);
                holder.icon.setVisibility(View.GONE);
                holder.deviceNameView.setVisibility(View.VISIBLE);
                holder.deviceNameView.setText(item.getName());
                holder.channelNameView.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Child views looked up once in getView and reused through the view tag.
         */
        class ViewHolder {
            ImageView idIcon;
            ImageView icon;
            TextView deviceNameView;
            TextView channelNameView;
            ImageView itemIcon;
            View rootView;
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // Taps within 500 ms of the previous accepted tap are dropped, so a double tap cannot
        // start two queries or open two pages.
        if (UIUtils.isFastDoubleClick(500)) {
            return;
        }

        selectedItem = displayItems.get(position);

        // Leaves have no children. Their id alone picks the action, and nothing is expanded or
        // collapsed.
        if (!selectedItem.isMhasChild()) {// 点击叶子节点
            int id = selectedItem.getId();
            switch (id) {
                // Changing the password needs no channel, so the page opens at once with the
                // device id.
                case 51:
                    Intent intentModify = new Intent();
                    intentModify.putExtra("deviceId", deviceId);
                    intentModify.setClass(TeleConfigListActivity.this, ModifyPasswordActivity.class);
                    goToActivity(intentModify);
                    break;
                // With a fixed channel from the intent the encode query starts now. Otherwise the
                // picker opens, and onActivityResult case 31 starts the same query.
                case 31:
                    if (channelNum != -1) {
                        openConfigByItem(31);
                    } else {
                        this.chooseChannels(31);
                    }
                    break;
                // Alarm input rows always go through the picker, whose names come from
                // alarmInNames, even when channelNum is set.
                case 23:
                case 24:
                    this.chooseAlarmInChannels(id);
                    break;
                // The alarm-box picker lists only the indexes in alarmBoxInIndexes.
                case 61:
                    this.chooseAlarmBoxChannels(id);
                    break;
                case 11:
                case 12:
                    if (channelNum != -1) {
                        openConfigByItem(id);
                    } else {
                        this.chooseChannels(id);
                    }
                    break;
                case 25:
                case 26:
                case 27:
                    if (channelNum != -1) {
                        openConfigByItem(id);
                    } else {
                        this.chooseChannels(id);
                    }
                    break;
                // The flash light config is requested for channel 0 through ConfigManager.
                // onGetNewDevConfigResult opens FlashlightConfigActivity when the returned bean is
                // a CFG_FLASH_LIGHT.
                case 22:
                    showProgressDialog(R.string.common_msg_wait, false);
                    ConfigManager.instance().getNewDevConfigAsync(device, 0, "FlashLight", new CFG_FLASH_LIGHT());
                    break;
            }
        } else {// 点击父节点
            switch (selectedItem.getId()) {
                case 7:
                case 41:
                    if (channelNum != -1) {
                        openConfigByItem(selectedItem.getId());
                    } else {
                        this.chooseChannels(selectedItem.getId());
                    }
                    break;
                case 4://存储信息
                    this.requestStorageInfo();
                    break;
                // The event time page gets the presenter's detail device, not the device extra
                // read in initData.
                case 8:
                    Intent intent = new Intent(TeleConfigListActivity.this, OpenDetectTimeActivity.class);
                    intent.putExtra("device", ((DeviceDetailPresenter) mPresenter).getDetailDevice());
                    goToActivity(intent);
                    break;
            }
            // Collapsing removes the run of rows right after this one that have a deeper level. It
            // stops at the next row at the same level or higher.
            if (selectedItem.isExpanded() == true) {// 展开状态则收起列表
                selectedItem.setExpanded(false);
                List removes = new ArrayList();
                // Example: with rows [P(0), a(1), b(1), Q(0)] and a tap on P, rows a and b are
                // removed and the scan stops at Q.
                for (int i = position + 1; i < displayItems.size(); i++) {
                    if (selectedItem.getLevel() < displayItems.get(i).getLevel()) {
                        removes.add(displayItems.get(i));
                    } else {
                        break;
                    }
                }
                displayItems.removeAll(removes);
                adapter.notifyDataSetChanged();

            } else {// 收缩状态则展开列表
                // Expanding is done only for rows without a parent. In the two-level tree built by
                // loadItemsFromXml these are all top-level rows.
                selectedItem.setExpanded(true);
                if (!selectedItem.isMhasParent()) { // 从后往前插入子项

                    // allItems is walked from the end and each child is inserted at position + 1,
                    // so each insert lands ahead of the one before it. Children A, B, C are
                    // inserted as C, then B, then A, and appear in file order A, B, C.
                    for (int i = allItems.size() - 1; i > 0; i--) {
                        if (selectedItem.getId() == allItems.get(i).getParent()) {
                            allItems.get(i).setExpanded(false);
                            displayItems.add(position + 1, allItems.get(i));

                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens ChannelChooseActivity for one channel, with request code actionId, so onActivityResult
     * can tell which row asked.
     */
    private void chooseChannels(int actionId) {// 此处只给的单通道
        Intent intent = new Intent();
        // Passed as the picker's "usefulChannel" extra: a one-element array holding 0.
        int[] usefulChannel = new int[1];
        usefulChannel[0] = 0;
        // The preview row 7 sends picker type 101 and the ids of the device's normal channels.
        // Every other row sends type 100 with names only.
        if (actionId == 7) {
            List<Integer> openChannels = ChannelManager.instance().getNormalChannelIdsByDid(deviceId);
            intent.putIntegerArrayListExtra("openChannels", (ArrayList<Integer>) openChannels);//传递工作中的通道list
            intent.putExtra("type", 101);
        } else {
            intent.putExtra("type", 100);
        }
        // Reloaded so the picker shows the current channel names.
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[]{});
        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", channelNames);
        intent.putExtra("key", 1);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, actionId);
    }

    /**
     * Same picker as chooseChannels, with type 100, but it lists the alarm input labels built by
     * initAlarmInNames.
     */
    private void chooseAlarmInChannels(int actionId) {// 此处只给的单通道
        Intent intent = new Intent();
        int[] usefulChannel = new int[1];
        usefulChannel[0] = 0;
        intent.putExtra("type", 100);
        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", alarmInNames);
        intent.putExtra("key", 1);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, actionId);
    }

    /**
     * Adds the "showlist" of alarm-box input indexes, which the picker receives with the alarm-box
     * labels.
     */
    private void chooseAlarmBoxChannels(int actionId) {// 此处只给的单通道
        Intent intent = new Intent();
        int[] usefulChannel = new int[1];
        usefulChannel[0] = 0;
        intent.putExtra("type", 100);
        intent.putExtra("usefulChannel", usefulChannel);
        intent.putExtra("channelNames", alarmBoxInNames);
        intent.putIntegerArrayListExtra("showlist", alarmBoxInIndexes);
        intent.putExtra("key", 1);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, actionId);
    }

    /**
     * Runs a row's action on the channel fixed by the intent, without the picker. Each case copies
     * channelNum into the field that its result callback later reads.
     */
    private void openConfigByItem(int actionId) {
        switch (actionId) {
            case 7: // 预览配置
                // Preview needs no device query, so no progress dialog is shown. It navigates
                // straight to the play module with a single-window bundle.
                this.chooseChannel = this.channelNum;
                Bundle bundle = new Bundle();
                bundle.putBoolean("play_with_single_window", true);
                List<Integer> channelIds = ChannelManager.instance().getNormalChannelIdsByDid(deviceId);
                // The channel's id is added only when channelNum is inside the id list. For
                // example, with 4 ids and channelNum 2, gIds holds the id at index 2.
                if (channelIds != null && this.chooseChannel < channelIds.size()) {
                    ArrayList<Integer> gIds = new ArrayList<>();
                    gIds.add(channelIds.get(this.chooseChannel));
                    bundle.putIntegerArrayList("gIds", gIds);
                }
                channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[]{});
                // channelNames is indexed with the same channel number with no bounds check, so
                // channelNum must be a valid index.
                bundle.putString("channelNames", channelNames[this.chooseChannel]);
                bundle.putBoolean("play_show_settings", false);
                bundle.putBoolean("play_show_none", true);
                // The play type is passed as the ordinal of the config_preview enum, and the
                // bundle goes under "play_param".
                Postcard postcard = ARouter.getInstance().build("/DMSSPlayModule/activity/ ConfigPreviewActivity");
                postcard.withBundle("play_param", bundle);
                postcard.withInt("play_type", AppDefine.PlayType.config_preview.ordinal());
                postcard.navigation();
                break;
            // Each query case shows the wait dialog before calling its manager. The dialog is
            // closed in that manager's result callback.
            case 31:
                this.chooseChannel = this.channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                RemoteEncodeConfig.getInstance().queryEncodeConfig(device, this.chooseChannel);
                break;
            case 41: //录像计划
                this.chooseChannel = this.channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                RecordConfigManager.getInstance().getRecordConfig(device, chooseChannel, this);
                break;
            case 11://移动侦测
                this.chooseChannel = this.channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                MotionDetectConfig.getInstance().getConfig(device, this.chooseChannel, this);
                break;
            case 25:
                this.chooseChannel = this.channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                ExAlarmInputManager.getInstance().queryInputState(device, this.chooseChannel);
                break;
            case 26:
                this.chooseChannel = this.channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                NetMonitorManager.getInstance().fetchAbortInfo(device, this.chooseChannel);
                break;
            // Row 27 writes channelIndex, not chooseChannel, because onCoaxialCaps, onChannelCount
            // and onPirParam read channelIndex.
            case 27:
                this.channelIndex = this.channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                if (device != null) {
                    CoaxialManager.getInstance().loadCoaxialCaps(device, this.channelIndex);
                }
                break;
            case 12://视频遮挡
                this.chooseChannel = this.channelNum;
                showProgressDialog(R.string.common_msg_wait, false);
                BlindDetectConfigManager.getInstance().queryConfig(device, this.chooseChannel, this);
                break;
        }
    }

    /**
     * Builds the row lists for this device. loadItemsFromXml fills allItems and adds the top-level
     * rows to displayItems. Rows the device cannot use are then removed from both lists. The
     * method does not clear displayItems, so it relies on being called only once, from initData.
     */
    private void refreshItemList() {
        if (device == null) {
            return;
        }

        // allItems is cleared first so that the parsed rows are the only source for expansion.
        allItems.clear();
        allItems.addAll(loadItemsFromXml());

        for (int i = 0; i < allItems.size(); i++) {
            // Row 8 is dropped for cloud devices of type 5, 8 or 9. It is shown disabled when the
            // cloud device reports its online flag as "false" or is shared.
            if (allItems.get(i).getId() == 8) {

                if (device.getCloudDevice() != null &&
                        (device.getCloudDevice().getDeviceType() == 5 || device.getCloudDevice().getDeviceType() == 8
                                || device.getCloudDevice().getDeviceType() == 9)) {
                    displayItems.remove(allItems.get(i));
                    allItems.remove(allItems.get(i));
                }else if ((device.getCloudDevice() != null && (
                        "false".equalsIgnoreCase(device.getCloudDevice().getIsOnline())
                                || device.getCloudDevice().getIsShared() == 1))){
                    allItems.get(i).setIsOnline(-1);//-1表示禁用状态
                }

                // Only the first row 8 is looked at. The break also avoids going on after a
                // removal has shifted the indexes.
                break;
            }
        }

        // References are cleared so a device without one of these rows leaves the field null. A
        // null passed to remove changes nothing.
        item21 = null;
        item22 = null;
        alarmBoxItem = null;
        alarmInItem = null;
        alarmBoxOutItem = null;
        // Each cached row is the last item in allItems with that id. The loop keeps the rows in
        // allItems, so later removals can find them by identity.
        for (ListElement item : allItems) {
            if (item.getId() == 21) {
                item21 = item;
            }
            if (item.getId() == 22) {
                item22 = item;
            }
            if (item.getId() == 21) {
                item21 = item;
            }
            if (item.getId() == 6) {
                alarmBoxItem = item;
            }
            if (item.getId() == 8) {
                eventManagerItem = item;
            }

            if (item.getId() == 23) {
                alarmInItem = item;
            }
            if (item.getId() == 24) {
                alarmBoxOutItem = item;
            }
            if (item.getId() == 4) {
                cloudItem = item;
            }
        }

        // These locals read the intent extras. hasFlash and alarmBoxInCount shadow their fields
        // until they are copied over below.
        int ioCount = getIntent().getIntExtra("ioCount", 0);
        boolean hasFlash = getIntent().getBooleanExtra("hasFlash", false);
        int alarmBoxInCount = getIntent().getIntExtra("alarmBoxInCount", 0);
        int alarmBoxOutCount = getIntent().getIntExtra("alarmBoxOutCount", 0);
        ArrayList<Integer> alarmBoxInIndexs = getIntent().getIntegerArrayListExtra("alarmBoxInArr");
        ArrayList<Integer> alarmBoxOutIndexs = getIntent().getIntegerArrayListExtra("alarmBoxOutArr");

        // An I/O count of zero or less hides both alarm input rows.
        hasIo = ioCount > 0;
        // The "alarmBoxInArr" extra must be present, since its size is read with no null check. An
        // empty list hides the alarm-box row.
        hasAlarmBoxIn = alarmBoxInIndexs.size() > 0;
        this.hasFlash = hasFlash;
        // With no alarm-box inputs, row 6 leaves both lists. Otherwise the labels, counts and
        // index lists are stored for the picker and for AlarmboxInActivity.
        if (!hasAlarmBoxIn) {
            allItems.remove(alarmBoxItem);
            displayItems.remove(alarmBoxItem);

        } else {
            this.initAlarmBoxInNames(alarmBoxInCount);
            this.alarmBoxInCount = alarmBoxInCount;
            this.alarmBoxOutCount = alarmBoxOutCount;

            alarmBoxInIndexes.clear();
            alarmBoxOutIndexes.clear();
            alarmBoxInIndexes.addAll(alarmBoxInIndexs);
            alarmBoxOutIndexes.addAll(alarmBoxOutIndexs);
        }

        // Rows 21 and 22 are removed only from allItems, so as children they simply never appear
        // when their parent expands.
        if (!showItem21) {
            allItems.remove(item21);
        }
        if (!hasFlash) {
            allItems.remove(item22);
        }
        // Rows 23 and 24 are removed from displayItems too, in case they are top-level rows that
        // were added there during parsing.
        if (!hasIo) {
            allItems.remove(alarmInItem);
            displayItems.remove(alarmInItem);

            allItems.remove(alarmBoxOutItem);
            displayItems.remove(alarmBoxOutItem);

        } else {
            this.initAlarmInNames(ioCount);
        }
        // Tells the list to redraw after the removals above, which happened before the first draw.
        adapter.notifyDataSetChanged();

        // The event manager row is dropped when the launcher says the device does not support it.
        boolean notSupportEventManager = getIntent().getBooleanExtra("notSupportEventManager", false);
        if (notSupportEventManager) {
            allItems.remove(eventManagerItem);
            displayItems.remove(eventManagerItem);
            adapter.notifyDataSetChanged();
        }

        // The storage row is hidden for a logged-in user with a single-channel cloud device on
        // platform 2. It stays in allItems, where no expand path reaches it.
        if (ProviderHub.getUserProvider().isLogin() && device.getCloudDevice() != null &&
                device.getCloudDevice().getDevPlatform() == 2 && device.getChannelCount() == 1) {
            displayItems.remove(cloudItem);
        }
    }

    /**
     * Builds one label per alarm input. For ioCount 3 the labels are the base text followed by "
     * 01", " 02" and " 03".
     */
    private void initAlarmInNames(int ioCount) {
        String name = getString(R.string.remote_alarm_in);
        alarmInNames = new String[ioCount];
        // The name is reset after each label so the suffixes do not pile up. Locale.US keeps the
        // digits ASCII whatever the user's locale.
        for (int i = 0; i < ioCount; i++) {
            name += String.format(Locale.US, " %02d", i + 1);
            alarmInNames[i] = name;
            name = getString(R.string.remote_alarm_in);
        }
    }

    /**
     * Builds the same kind of labels for alarm-box inputs. ioCount 2 gives the base text followed
     * by " 01" and " 02".
     */
    private void initAlarmBoxInNames(int ioCount) {
        String name = getString(R.string.remote_type_alarmbox_alarm_in);
        alarmBoxInNames = new String[ioCount];
        for (int i = 0; i < ioCount; i++) {
            name += String.format(Locale.US, " %02d", i + 1);
            alarmBoxInNames[i] = name;
            name = getString(R.string.remote_type_alarmbox_alarm_in);
        }
    }

    /**
     * Parses the raw resource tele_config with android.sax. Each item element becomes one
     * ListElement, and top-level ones are also added to displayItems as a side effect.
     */
    private List<ListElement> loadItemsFromXml() {
        final List<ListElement> items = new ArrayList<ListElement>();

        RootElement root = new RootElement("items");
        Element publisher = root.getChild("item");

        // One mutable element gathers the child values of the item being parsed. Values carry
        // over, so an item that lacks a field keeps the value from the item before it.
        final ListElement item = new ListElement(0, 0, "", true, true, 0, "", 0, false,0,0,0);

        final ListElement currentItem = item;
        publisher.setEndElementListener(new EndElementListener() {
            public void end() {
                // A copy is taken when each item element ends, because the gathering element is
                // reused for the next item.
                ListElement toAdd = new ListElement(currentItem.getId(),
                        currentItem.getNum(), currentItem.getName(),
                        currentItem.isMhasParent(), currentItem.isMhasChild(),
                        currentItem.getParent(), currentItem.getParentName(),
                        currentItem.getLevel(), currentItem.isExpanded(), currentItem.getIsOnline(),currentItem.getIsFavorite(),currentItem.getGroupId());
                // Rows that can have children, which are the rows with parent -1, are shown at
                // first. Children wait in allItems until their parent expands.
                if (toAdd.isMhasChild() == true) {// 父节点加入显示集合
                    displayItems.add(toAdd);

                }
                items.add(toAdd);
            }
        });

        // The id text must be a decimal integer. A bad value throws inside the parse and ends in
        // the RuntimeException below.
        publisher.getChild("id").setEndTextElementListener(
                new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        currentItem.setId(Integer.parseInt(body));
                    }
                });

        publisher.getChild("num").setEndTextElementListener(
                new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        currentItem.setNum(Integer.parseInt((body)));
                    }
                });

        publisher.getChild("parent").setEndTextElementListener(
                new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        // A parent of -1 marks a top-level row at level 0. Any other value makes a
                        // level-1 child, so the tree is never deeper than two levels.
                        if (Integer.parseInt(body) == -1) {
                            currentItem.setMhasParent(false);
                            currentItem.setMhasChild(true);
                            currentItem.setLevel(0);

                        } else {
                            currentItem.setMhasParent(true);
                            currentItem.setMhasChild(false);
                            currentItem.setLevel(1);

                        }
                        currentItem.setParent(Integer.parseInt(body));
                    }
                });
        // The title text is a resource name, looked up in this app's package. The resulting string
        // becomes the row name.
        publisher.getChild("title").setEndTextElementListener(
                new EndTextElementListener() {
                    public void end(String body) {
                        int resId = getResources().getIdentifier(body, null, getPackageName());
                        currentItem.setName(getString(resId));
                    }
                });

        // Any parse or lookup failure is rethrown unchecked, so a bad resource stops page setup
        // instead of showing a partial list.
        try {
            Xml.parse(getResources().openRawResource(R.raw.tele_config),
                    Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return items;
    }

    /**
     * Converts the picked time strings into a week table and writes it to the device on a worker
     * thread. The handler closes the dialog and toasts the outcome on the main thread.
     */
    private void saveTimeSections(final ArrayList<String> timeSections) {
        // Message 1 means the write succeeded and 2 means it failed. The failure message also
        // carries the SDK's last error as obj, but only what is shown here uses it.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                hideProgressDialog();
                switch (msg.what) {
                    case 1:
                        showToast(getString(R.string.motion_area_save_succeed));
                        break;
                    case 2:
                        showToast(getString(R.string.motion_area_save_failed));
                        break;
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() {
                LoginHandle handle = LoginModule.instance().getLoginHandle(device);

                // The table has 8 rows of 6 sections each. The strings fill rows 0 to 6, and row 7
                // gets empty SDK_TSECT objects.
                int iChannel = 6; // 该设备一天时间段数目
                int iWeek = 8; // 每周天数
                SDK_TSECT[][] tSect = new SDK_TSECT[iWeek][iChannel];

                if (null != timeSections) {
                    for (int i = 0; i < iWeek; i++) {
                        for (int j = 0; j < iChannel; j++) {
                            if (i < 7) {
                                // Strings are laid out day after day, six per day, so day 2
                                // section 3 is at index 2*6+3 = 15. The list must hold at least 42
                                // entries.
                                String section = timeSections.get(i * 6 + j);
                                tSect[i][j] = parseTimeSection(section);
                            } else {
                                SDK_TSECT sdk_tsect = new SDK_TSECT();
                                tSect[i][j] = sdk_tsect;
                            }
                        }
                    }
                }
                // The table is stored into the section object and sent with SetConfig, using
                // channel -1 and a 15000 ms wait, on the login handle's session.
                if (disableLinkageTimeSection != null) {
                    disableLinkageTimeSection.stuTimeSection = tSect;
                    if (INetSDK.SetConfig(handle.handle, 9301, -1,
                            disableLinkageTimeSection, 15000, null, null)) {

                        LogHelper.d("gdmss", "Set DisableLinkageTimeSection Succeed!", null);
                        handler.obtainMessage(1).sendToTarget();
                    } else {
                        LogHelper.d("gdmss",
                                "Set DisableLinkageTimeSection Failed!, error is" + INetSDK.GetLastError(), null);
                        handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                }
            }
        };

        // doTask runs on the thread that RxThread creates, so the blocking SetConfig call stays
        // off the main thread.
        RxThread rxThread = new RxThread();
        rxThread.createThread(task);
    }

    /**
     * Parses one section string of the form "E HH:MM:SS-HH:MM:SS". For example, "1
     * 08:00:00-18:30:00" gives enable 1, start 8:00:00 and end 18:30:00.
     */
    private SDK_TSECT parseTimeSection(String time) {
        SDK_TSECT sTSect = new SDK_TSECT();
        // Every part must be present and numeric. A missing part throws an index error, and
        // non-numeric text throws NumberFormatException.
        String[] arr = time.split(" ");
        sTSect.bEnable = Integer.valueOf(arr[0]);//是否使能
        String[] wTimes = arr[1].split("-"); // 字符开始时间 和结束时间
        String[] start = wTimes[0].split(":");
        String[] end = wTimes[1].split(":");
        sTSect.iBeginHour = Integer.parseInt(start[0]);
        sTSect.iBeginMin = Integer.parseInt(start[1]);
        sTSect.iBeginSec = Integer.parseInt(start[2]);

        sTSect.iEndHour = Integer.parseInt(end[0]);
        sTSect.iEndMin = Integer.parseInt(end[1]);
        sTSect.iEndSec = Integer.parseInt(end[2]);

        return sTSect;
    }

    /**
     * Closes the dialog before finishing, so a query still in flight leaves no dialog on screen.
     */
    private void exitPage() {
        hideWaitDialog();
        this.finish();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The back key is consumed and goes through exitPage(), so the
        // progress dialog is closed first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Set on every resume so this page is the registered receiver whenever it is in front.
        // MotionDetectConfig, RecordConfigManager and BlindDetectConfigManager instead take this as
        // an argument on each query.
        RemoteEncodeConfig.getInstance().setCallback(this);
        // The listeners are set again on each resume, so if another page took them over, results
        // come here again once this page is back in front.
        AlarmInputManager.getInstance().setListener(this);

        ConfigManager.instance().setCallback(this);
        app.alarm.input.AlarmInputManager.getInstance().setListener(this);
        CoaxialManager.getInstance().setListener(this);
        ExAlarmInputManager.getInstance().setListener(this);
        NetMonitorManager.getInstance().setListener(this);
        LocalAlarmManager.getInstance().setListener(this);
        super.onResume();
    }

    @Override
    public void onGetNewDevConfigResult(int result, int channelId, Object bean) {
        hideProgressDialog();
        if (isFinishing()) {
            return;
        }

        if (result != 0) {
            showToast(ProviderHub.getErrorProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
            return;
        }

        if (bean instanceof CFG_FLASH_LIGHT) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("flashLightInfo", (CFG_FLASH_LIGHT) bean);
            intent.setClass(this, FlashlightConfigActivity.class);
            goToActivity(intent);
        }
    }

    /**
     * Only flash light reads are started here, so other ConfigManager results need no handling.
     */
    @Override
    public void OnQueryNewSystemInfoResult(int result, int channelId, Object bean) {

    }

    @Override
    public void OnSetNewDevConfigResult(int result) {

    }


    /**
     * Handles the encode read without a channel list. The same code that shows no-permission
     * elsewhere shows it here too, and every other failure shows the 60004 message.
     */
    @Override
    public void onEncodeInfoLoaded(int result, CFG_ENCODE_INFO info, EncodeCapabilities caps, VideoStandar format) {
        if (isFinishing()) {
            hideProgressDialog();
            return;
        }
        if (result != 0) {
            if (result == -2147483623) {// 设备返回无权限错误
                showToast(getString(R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
            } else {
                hideProgressDialog();
                showToast(ProviderHub.getErrorProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
            }
            hideProgressDialog();
            return;
        }

        // On success the encode page opens with only the device id. The loaded info is not passed
        // on.
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.setClass(this, ChannelConfigActivity.class);
        goToActivity(intent);
        hideProgressDialog();
    }

    @Override
    public void onEncodeInfoLoadedWithList(int result, CFG_ENCODE_INFO info, EncodeCapabilities caps, VideoStandar format, final ArrayList<String> items) {
        hideProgressDialog();
        if (isFinishing()) {
            return;
        }
        switch (result) {
            case -2147483623:
                showToast(getString(R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
                return;
            case -2147483625:
                showToast(getString(R.string.livepreview_function_paas_not_support), Toast.LENGTH_SHORT);
                return;
        }

        if (result != 0) {
            showToast(ProviderHub.getErrorProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
            return;
        }

        // The encode page gets the channel names from the manager and the channel picked here.
        // channelNum is added only when the intent fixed one.
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putStringArrayListExtra("channelNames", items);
        intent.putExtra("chooseChannel", this.chooseChannel);
        if (this.channelNum != -1) {
            intent.putExtra("channelNum", this.channelNum);
        }
        intent.setClass(this, ChannelConfigActivity.class);
        goToActivity(intent);
        // Reset so the next query starts at channel 0 unless a new pick sets it.
        this.chooseChannel = 0;
    }


    @Override
    public void onEncodeSaved(int result) {

    }

    /** A failed encode read ends the wait like a failed load with the list. */
    @Override
    public void onEncodeError(int result) {
        onEncodeInfoLoadedWithList(result, null, null, null, null);
    }

    /** PIR settings are only saved from the light config page. */
    @Override
    public void onResult(int result) {

    }

    @Override
    public void onInputConfigSetResult(int result) {

    }

    @Override
    public void onLightInfo(int result, NET_CFG_COAXIAL_LIGHT_INFO param) {
        // Opens the light page in coaxial mode (isCVI true) with the light info for the channel in
        // channelIndex. Any failure code is passed to the error provider as is.
        hideProgressDialog();
        if (result == 0)//success
        {
            Intent intent = new Intent();
            intent.putExtra("deviceId", device.getId());
            intent.putExtra("channelID", channelIndex);
            intent.putExtra("isCVI", true);
            intent.putExtra("LightPara", param);
            intent.setClass(TeleConfigListActivity.this, LightConfigActivity.class);
            goToActivity(intent);
        } else {
            showToast(ProviderHub.getErrorProvider().getErrorMessage(TeleConfigListActivity.this, result, ""), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onLightSaved(int cmd) {

    }

    @Override
    public void onConfigSet(int cmd) {

    }


    @Override
    public void onChannelCount(int result, int count) {
        if (result == 0) {
            if (count == 1) {
                CoaxialManager.getInstance().loadLightInfo(device, this.channelIndex);
            } else if (count == 2) {
                CoaxialManager.getInstance().loadPirParam(device, this.channelIndex);
            }
            // The dialog closes here, before the follow-up load answers, so no wait is shown for
            // the last step.
            hideProgressDialog();
        } else {
            String error = ProviderHub.getErrorProvider().getErrorMessage(this, result, "");
            LogUtil.d(error);
            hideProgressDialog();
            showToast(error, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onPirParam(int result, NET_OUT_GET_PIR_ALARM_PARAM param) {
        hideProgressDialog();
        if (result == 0)//success
        {
            Intent intent = new Intent();
            intent.putExtra("deviceId", device.getId());
            intent.putExtra("channelID", channelIndex);
            intent.putExtra("isCVI", false);
            intent.putExtra("LightPara", param);
            intent.setClass(TeleConfigListActivity.this, LightConfigActivity.class);
            goToActivity(intent);
        } else {
            showToast(ProviderHub.getErrorProvider().getErrorMessage(TeleConfigListActivity.this, result, ""), Toast.LENGTH_SHORT);

        }
    }

    @Override
    public void onCoaxialCaps(int result, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS caps) {
        if (result == 0) {
            if (caps.bSupportControlLight) {
                CoaxialManager.getInstance().loadChannelCount(device, this.channelIndex);
            } else {
                hideProgressDialog();
                // channelIndex must be a valid index into channelNames, which holds the device's
                // normal channels.
                showToast(channelNames[this.channelIndex] + " " + getString(R.string.pir_light_not_support), Toast.LENGTH_SHORT);
            }
        } else {
            hideProgressDialog();
            showToast(channelNames[this.channelIndex] + " " + getString(R.string.pir_light_not_support), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onQueryResult(int cmd, LoginHandle handle, Integer inCount, Integer outCount, CFG_ALARMIN_INFO resp) {
        if (isFinishing()) {
            hideProgressDialog();
            return;
        }

        hideProgressDialog();

        if (cmd != 0) {
            if (cmd == -2147483623) {
                showToast(ProviderHub.getErrorProvider().getErrorMessage(this, cmd, ""), Toast.LENGTH_SHORT);
                return;
            } else {
                showToast(ProviderHub.getErrorProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
                return;
            }
        }
        // The response is tagged with the picked channel, so the next page edits the input the
        // user chose.
        resp.nChannelID = channelIndex;
        channelIndex = 0;
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("dvrType", handle.dvrType);
        intent.putExtra("alarmInCount", inCount.intValue());
        intent.putExtra("alarmOutCount", outCount.intValue());
        intent.putExtra("alarmMotionInfo", resp);
        intent.putExtra("flashLightInfo", hasFlash);
        intent.setClass(this, AlarmMotionActivity.class);
        goToActivity(intent);
    }

    @Override
    public void onSetResult(int resultCode) {

    }

    @Override
    public void onAbortInfoSetResult(int resultCode) {

    }


    @Override
    public void onQueryResult(int cmd, LoginHandle handle, Integer inCount, Integer outCount, CFG_EXALARMINPUT_INFO resp) {
        if (isFinishing()) {
            hideProgressDialog();
            return;
        }

        hideProgressDialog();
        if (cmd != 0) {
            if (cmd == -2147483623) {
                showToast(ProviderHub.getErrorProvider().getErrorMessage(this, cmd, ""), Toast.LENGTH_SHORT);
            } else {
                showToast(ProviderHub.getErrorProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
            }
            return;
        }
        resp.stuAlarmIn.nChannelID = this.chooseChannel;
        this.chooseChannel = 0;
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("dvrType", handle.dvrType);
        intent.putExtra("alarmInCount", inCount.intValue());
        intent.putExtra("alarmOutCount", outCount.intValue());
        intent.putExtra("alamrNetInfo", resp);
        intent.putExtra("flashLightInfo", hasFlash);
        if (channelNum != -1) {
            intent.putExtra("channelNum", channelNum);
        }
        intent.setClass(this, AlarmIpcOutsideActivity.class);
        goToActivity(intent);
    }

    @Override
    public void onFetchResult(int result, LoginHandle handle, Integer inCount, Integer outCount, CFG_NET_MONITOR_ABORT_INFO p) {
        if (isFinishing()) {
            hideProgressDialog();
            return;
        }

        hideProgressDialog();
        if (result != 0) {
            if (result == -2147483623) {
                showToast(ProviderHub.getErrorProvider().getErrorMessage(this, result, ""), Toast.LENGTH_SHORT);
            } else {
                showToast(ProviderHub.getErrorProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", handle.dvrType);
            intent.putExtra("alarmInCount", inCount.intValue());
            intent.putExtra("alarmOutCount", outCount.intValue());
            intent.putExtra("alamrNetInfo", p);
            intent.putExtra("chooseChannel", this.chooseChannel);
            intent.putExtra("flashLightInfo", hasFlash);

            if (channelNum != -1) {
                intent.putExtra("channelNum", channelNum);
            }
            intent.setClass(this, AlarmIpcOutlineActivity.class);
            goToActivity(intent);
            this.chooseChannel = 0;
        }
    }

    @Override
    public void onMotionInfo(int cmd, LoginHandle loginHandle, int alarmOutNumber, CFG_MOTION_INFO resp) {
        hideProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (cmd == -2147483623) {
            showToast(getString(R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
        } else if (cmd != 0) {
            showToast(ProviderHub.getErrorProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
        } else {
            // Setting the channel before the page opens matters, because the next page edits
            // whatever channel the response names.
            resp.nChannelID = this.chooseChannel;
            this.chooseChannel = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", loginHandle.dvrType);
            intent.putExtra("flashLightInfo", hasFlash);
            intent.putExtra("motionDetect", resp);
            intent.putExtra("alarmout_channel", alarmOutNumber);
            if (channelNum != -1) {
                intent.putExtra("channelNum", channelNum);
            }
            intent.setClass(this, MotionDetectConfigActivity.class);
            goToActivity(intent);
        }

    }

    /**
     * Save results for these settings are handled by the pages that save them.
     */
    public void onLocalAlarmSaved(int returnCode) {

    }

    public void onMotionDetectSaved(int returnCode) {

    }

    public void onShelterSaved(int returnCode) {

    }

    @Override
    public void onResult(int cmd, LoginHandle loginHandle, int alarmOutNumber, CFG_SHELTER_INFO resp) {
        hideProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (cmd == -2147483623) {
            showToast(getString(R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
        } else if (cmd != 0) {
            showToast(ProviderHub.getErrorProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
        } else {
            resp.nChannelID = this.chooseChannel;
            this.chooseChannel = 0;
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("dvrType", loginHandle.dvrType);
            intent.putExtra("motionDetect", resp);
            intent.putExtra("alarmout_channel", alarmOutNumber);
            if (channelNum != -1) {
                intent.putExtra("channelNum", channelNum);
            }
            intent.setClass(this, BlindDetectConfigActivity.class);
            goToActivity(intent);
        }

    }

    @Override
    public void onRecordInfo(int cmd, CFG_RECORD_INFO resp) {
        hideProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (cmd == -2147483623) {
            showToast(getString(R.string.common_msg_no_permission), Toast.LENGTH_SHORT);
            return;
        }
        if (cmd != 0) {
            resp = null;
            showToast(ProviderHub.getErrorProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
        }
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("recordPlan", resp);
        intent.putExtra("chooseChannel", this.chooseChannel);
        if (channelNum != -1) {
            intent.putExtra("channelNum", channelNum);
        }
        intent.setClass(this, RecordPlanConfigActivity.class);
        goToActivity(intent);
        this.chooseChannel = 0;
    }

    /**
     * 获取本地报警输入
     */
    @Override
    public void onFetchResult(int cmd, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO p) {
        if (isFinishing()) {
            hideProgressDialog();
            return;
        }

        hideProgressDialog();
        if (cmd != 0) {
            if (cmd == -2147483623) {
                showToast(ProviderHub.getErrorProvider().getErrorMessage(this, cmd, ""));
            } else {
                showToast(ProviderHub.getErrorProvider().getErrorMessage(this, 60004, ""));
            }
            return;
        }

        // The alarm-box counts and index lists come from the intent extras stored in
        // refreshItemList, not from the device's reply.
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("dvrType", loginHandle.dvrType);
        intent.putExtra("alarmInCount", this.alarmBoxInCount);
        intent.putExtra("alarmOutCount", this.alarmBoxOutCount);
        intent.putExtra("alarmboxin", this.alarmBoxInIndexes);
        intent.putExtra("alarmboxout", this.alarmBoxOutIndexes);
        intent.putExtra("alamrNetInfo", p);
        intent.putExtra("chooseChannel", alarmBoxChannel);
        intent.putExtra("flashLightInfo", hasFlash);
        intent.setClass(this, AlarmboxInActivity.class);
        goToActivity(intent);
        // Reset so that a later open of row 61 with no new pick starts at input 0.
        this.alarmBoxChannel = 0;
    }

    /**
     * 内部网络报警，从设备端获取的
     */
    @Override
    public void onStateQueried(int cmd, LoginHandle loginHandle, Integer magnitudes, Integer alarmouts, CFG_NETALARMIN_INFO resp) {
        if (isFinishing()) {
            hideProgressDialog();
            return;
        }

        hideProgressDialog();
        if (cmd != 0) {
            if (cmd == -2147483623) {
                showToast(ProviderHub.getErrorProvider().getErrorMessage(this, cmd, ""), Toast.LENGTH_SHORT);
            } else {
                showToast(ProviderHub.getErrorProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
            }
            return;
        }

        // Handles row 24. The picked channelIndex is set on the response before AlarmNetActivity
        // opens, and then reset to 0.
        resp.nChannelID = this.channelIndex;
        this.channelIndex = 0;
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("dvrType", loginHandle.dvrType);
        intent.putExtra("alarmInCount", magnitudes.intValue());
        intent.putExtra("alarmOutCount", alarmouts.intValue());
        intent.putExtra("alamrNetInfo", resp);
        intent.putExtra("flashLightInfo", hasFlash);
        intent.setClass(this, AlarmNetActivity.class);
        goToActivity(intent);
    }
}
