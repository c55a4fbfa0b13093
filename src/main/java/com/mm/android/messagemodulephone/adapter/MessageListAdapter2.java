/*
 * Binds a list of push alarm messages to rows with a sticky per-day header, an optional selection
 * checkbox, a swipe menu and a rounded thumbnail. Headers group rows by the local midnight of each
 * message's parsed time, and getHeaderId and getHeaderText must parse that time the same way so
 * that grouping and labels agree. Selection state lives in selectedMap, keyed by message ID, and
 * is shared by setAllSelected, setEditMode, the checkbox listeners set in convert,
 * getSelectedItems and removeSelected. convert builds the row text from the alarm type and fields,
 * then looks up device IP and channel to load a cached snapshot from disk.
 */
package com.mm.android.messagemodulephone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import core.shared.app.R;

import app.provider3.ProviderHub;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.ui.activity.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.widget.RoundedCornerDisplayer;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.sticky.stickylistheaders.StickyListHeadersAdapter;
import com.mm.db.AlarmPartDao;
import com.mm.db.PushMsgHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Swipe menus and edit mode exclude each other: swipe is offered only while editMode is false and
 * swipeEnabled is true.
 */
public class MessageListAdapter2 extends CommonSwipeAdapter<PushMsgHolder> implements StickyListHeadersAdapter {
    private Context context;

    /**
     * Public flag read by convert to show the checkboxes; change it through setEditMode so that
     * leaving edit mode also clears the selection.
     */
    public boolean editMode = false;//是编辑模式
    /**
     * Set only by setAllSelected and cleared by setEditMode(false) or any checkbox change that
     * leaves fewer entries than rows; checking boxes one by one never sets it back to true.
     */
    private boolean allSelected = false;//全选

    /**
     * Holds one entry per distinct selected message ID, and only true values are stored, since
     * unchecking removes the key. Duplicate IDs in the list therefore keep its size below
     * getCount().
     */
    private HashMap<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();
    /**
     * Points at the base class's mList, so removeSelected edits the list the base adapter draws
     * from.
     */
    private List<PushMsgHolder> items;
    private boolean swipeEnabled = true;


    /**
     * Built once in the constructor and reused for every thumbnail so that the memory and disk
     * caches and the placeholder are shared.
     */
    private DisplayImageOptions displayOptions;


    public MessageListAdapter2(int layoutId, List<PushMsgHolder> values, Context context, OnMenuItemClickListener listener) {
        super(layoutId, values, context, listener);
        this.context = context;
        // items must be assigned after super so that it refers to the list the base class has
        // already stored.
        this.items = mList;
        this.displayOptions = buildDisplayOptions();
        if (context instanceof AlarmMessageActivity) {
            AlarmMessageActivity activity = (AlarmMessageActivity) context;
        }
    }

    /**
     * Uses one rounded mask bitmap as the loading, empty-URI and failure image, so a row with no
     * snapshot looks the same as one still loading. The radius is 8dp converted to pixels for the
     * current screen density.
     */
    private DisplayImageOptions buildDisplayOptions() {
        Bitmap EmptyBack = BitmapFactory.decodeResource(context.getResources(), R.drawable.menu_list_default_small_bg);
        RoundedCornerDisplayer.RoundedBitmapDrawable mMaskBitmap = new RoundedCornerDisplayer.RoundedBitmapDrawable(EmptyBack, UIUtils.dip2px(context, 8.0F), 15);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(mMaskBitmap)
                .showImageForEmptyUri(mMaskBitmap)
                .showImageOnFail(mMaskBitmap)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedCornerDisplayer(UIUtils.dip2px(context, 8.0F), 15));
        return builder.build();
    }

    /**
     * Selecting all writes every current item's ID into selectedMap rather than only raising a
     * flag, so getSelectedItems and removeSelected work without a rebind. Deselecting clears the
     * whole map. Items added later are not covered until this is called again.
     */
    public void setAllSelected(boolean allSelected) {
        if (allSelected) {
            for (PushMsgHolder item : items) {
                selectedMap.put(item.getmMessageID(), true);
            }
        } else {
            selectedMap.clear();
        }
        this.allSelected = allSelected;
        notifyDataSetChanged();
    }

    /**
     * Only stored here; getSwipeLayoutEnable reads it on each bind, so callers need a refresh for
     * open rows to pick up the change.
     */
    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    /**
     * Returns the local-midnight timestamp of the message's day, so all rows from the same day
     * share one header. For example, a time of 14:35:20 is truncated to 00:00:00 of that day. A
     * null item gives 0. An unparsable time leaves the value at 0, so such rows group under the
     * day of epoch in the local zone.
     */
    @Override
    public long getHeaderId(int position) {
        PushMsgHolder message = getItem(position);
        if (null == message) {
            return 0;
        }
        long linux_msec = 0;
        try {
            String mStrDateTime = message.getmStrDateTime();
            // A new SimpleDateFormat is built on each call, because that class keeps parsing state
            // and is not shared between calls here.
            Date mDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mStrDateTime);
            linux_msec = mDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(linux_msec);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    /**
     * Caches the header's title view in the header view's tag so that a recycled header skips
     * findViewById.
     */
    static class HeaderHolder {
        TextView titleView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            // The view is inflated with a null parent, so layout parameters in the header XML root
            // are not applied from a parent here.
            convertView = LayoutInflater.from(context).inflate(R.layout.message_module_list_header_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        // The text comes from getHeaderText, which parses the same time as getHeaderId, so each
        // header label matches its group.
        String headerText = getHeaderText(position);
        holder.titleView.setText(headerText);
        return convertView;
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        return !editMode && swipeEnabled;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe;
    }

    /**
     * Removes every item whose ID is in selectedMap, in one pass. The selected IDs themselves stay
     * in selectedMap after removal.
     */
    public void removeSelected() {
        List<PushMsgHolder> selectedItems = getSelectedItems();
        items.removeAll(selectedItems);
        notifyDataSetChanged();
    }

    /**
     * 是否进入编辑模式
     *
     * @param isEdit
     */
    public void setEditMode(boolean isEdit) {
        // Returns early when the mode does not change, so repeated calls neither clear the
        // selection nor force a redraw.
        if ((isEdit == true && editMode == true) || (isEdit == false && editMode == false)) {
            return;
        }
        if (isEdit) {
            editMode = true;
        } else {
            // Leaving edit mode drops all selection state, so entering it again starts with
            // nothing checked.
            editMode = false;
            selectedMap.clear();
            allSelected = false;
        }
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * For each selected key, the first item with that ID is found by a linear scan of items, which
     * costs keys times items. Keys with no matching item are skipped. The result follows HashMap
     * key order, not list order. The Integer keys widen to long here, so the == comparison is
     * numeric.
     */
    public ArrayList<PushMsgHolder> getSelectedItems() {
        ArrayList<PushMsgHolder> list = new ArrayList<PushMsgHolder>();
        for(long key : selectedMap.keySet()) {
            for(PushMsgHolder item : items) {
                if(item.getmMessageID() == key) {
                    list.add(item);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Concatenates the localized part, object type, value and alarm type texts in that order. Each
     * piece is appended only when its field is non-null and non-empty, and the value gets a
     * leading space. All four empty gives "".
     */
    private String getAlarmDescription(PushMsgHolder mCurrentMessage) {
        String desc = "";
        if (null != mCurrentMessage.mPartName && !mCurrentMessage.mPartName.equals("")) {
            desc += StringUtility.getPartByType(this.context, mCurrentMessage.mPartName);
        }
        if (null != mCurrentMessage.objectType && !mCurrentMessage.objectType.equals("")) {
            desc += StringUtility.getObjectStringByType(this.context, mCurrentMessage.objectType);
        }
        if (null != mCurrentMessage.value && !mCurrentMessage.value.equals("")) {
            desc += " " + mCurrentMessage.value;
        }
        if (null != mCurrentMessage.mAlarmType && !mCurrentMessage.mAlarmType.equals("")) {
            desc += StringUtility.getAlarmTypeStringByType(this.context, mCurrentMessage.mAlarmType);
        }
        return desc;
    }

    @Override
    public void convert(com.mm.android.mobilecommon.common.ViewHolder viewHolder, PushMsgHolder item, final int position, ViewGroup parent) {

        // The row is read through getItem(position) rather than the item argument, so the checkbox
        // listener closes over the message at this position.
        final PushMsgHolder mCurrentMessage = getItem(position);
        TextView messageTV = (TextView) viewHolder.findViewById(R.id.message_tv);
        TextView timeTV = (TextView) viewHolder.findViewById(R.id.time_tv);
        CheckBox seleteCB = (CheckBox) viewHolder.findViewById(R.id.delete_checkbox);
        ImageView imgView = (ImageView) viewHolder.findViewById(R.id.icon_view);
        ImageView unReadImg = (ImageView) viewHolder.findViewById(R.id.mark_img);
        ImageView arrowImg = (ImageView) viewHolder.findViewById(R.id.arrow_img);
        arrowImg.setVisibility(View.GONE);

        imgView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The listener is attached before the checked state is restored below. A recycled checkbox
        // therefore drops the previous row's listener first, and the setChecked calls that follow
        // update only the current message's entry.
        seleteCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked == true) {
                    selectedMap.put(mCurrentMessage.getmMessageID(), isChecked);
                    viewHolder.getView().setBackgroundResource(R.drawable.message_module_message_list_item_select_bg);
                } else {
                    selectedMap.remove(mCurrentMessage.getmMessageID());
                    viewHolder.getView().setBackgroundResource(R.drawable.message_module_list_bg);
                }

                // Any check change that leaves fewer selected entries than rows clears
                // allSelected, so the next bind restores each box from selectedMap instead of
                // forcing it on.
                if (selectedMap.size() < getCount()) {
                    allSelected = false;
                }
            }
        });

        // While allSelected is true, every bound row re-adds its ID, so rows drawn after
        // setAllSelected(true) stay checked even if they were unchecked through a recycled view.
        if (allSelected) {
            selectedMap.put(mCurrentMessage.getmMessageID(), true);
            seleteCB.setChecked(true);
            viewHolder.getView().setBackgroundResource(R.drawable.message_module_message_list_item_select_bg);
        } else {
            if (null != selectedMap && selectedMap.containsKey(mCurrentMessage.getmMessageID())) {
                seleteCB.setChecked(selectedMap.get(mCurrentMessage.getmMessageID()));
                viewHolder.getView().setBackgroundResource(R.drawable.message_module_message_list_item_select_bg);
            } else {
                seleteCB.setChecked(false);
                viewHolder.getView().setBackgroundResource(R.drawable.message_module_list_bg);
            }
        }

        // If parsing fails, 0 is passed to the formatter, so the time shown is that of epoch.
        long linux_msec = 0;
        try {
            String mStrDateTime = mCurrentMessage.getmStrDateTime();
            Date mDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mStrDateTime);
            linux_msec = mDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String timeStrig = TimeUtils.long2String(linux_msec, "HH:mm:ss");
        timeTV.setText(timeStrig);

        // desc starts from the generic text for the alarm type. The branches below replace it for
        // face recognition types and for messages that carry a part name.
        String desc = StringUtility.getAlarmStringByType(this.context, mCurrentMessage.mStrAlarmType);
        if ("FaceComparision".equals(mCurrentMessage.mStrAlarmType)) {
            // Mode "1" means no match, which shows the stranger text. A candidates value of the
            // literal string "null" shows the plain face text. Otherwise the text is filled with
            // "database-name", using the no-name text when the name is the string "null".
            if ("1".equals(mCurrentMessage.getmMode())) {
                desc = context.getString(R.string.push_stranger);//有陌生人出现
            } else {
                if ("null".equals(mCurrentMessage.getmCandidates())) {
                    desc = context.getString(R.string.push_face);//有人出现
                } else {
                    String checkFormat = context.getString(R.string.push_check);
                    desc = String.format(checkFormat, mCurrentMessage.mDataBaseName + "-" + (mCurrentMessage.mName.equals("null") ? context.getString(R.string.common_no_name) : mCurrentMessage.mName));
                }
            }
        } else if (mCurrentMessage.mStrAlarmType.equals("FaceComparision&FaceDetection")) {
            desc = context.getString(R.string.push_face);//有人出现--人脸侦测
        } else {
            if (null != mCurrentMessage.mPartName) {
                desc = context.getString(R.string.push_type_part_switch);//开关量消息的描述
            }
        }
        // This is the default text. Each branch below overwrites it completely, and an alarm that
        // matches no branch keeps this value.
        String messageText = desc + getAlarmDescription(mCurrentMessage);

        // Battery and storage alarms use only the alarm, object type and value texts, so any
        // part-name or alarm-type suffix added by getAlarmDescription is dropped.
        if (mCurrentMessage.mStrAlarmType.contains("BatteryLowPower") ||
                mCurrentMessage.mStrAlarmType.equals("StorageNotExist") ||
                mCurrentMessage.mStrAlarmType.equals("StorageLowSpace") ||
                mCurrentMessage.mStrAlarmType.equals("StorageFailure")) {
            messageText = StringUtility.getAlarmStringByType(this.context, mCurrentMessage.mStrAlarmType) +
                    (null != mCurrentMessage.objectType && !mCurrentMessage.objectType.equals("") ? StringUtility.getObjectStringByType(this.context, mCurrentMessage.objectType) : "") +
                    (null != mCurrentMessage.value && !mCurrentMessage.value.equals("") ? " " + mCurrentMessage.value : "");
        } else if (desc.contains("SCADADevAlarm")) {//太阳能设备
            messageText = StringUtility.getSolarAlarmByType(context, mCurrentMessage.mSolarDesc) + " " + mCurrentMessage.mSolarName + "-" + mCurrentMessage.mSolarDeviceId;
        } else if (desc.contains("ProfileAlarmTransmit")) {
            messageText = ProviderHub.getAppProvider().getSenseMethodString(mCurrentMessage.getmSenseMethod());
        } else {//告警
            // Belong type 2 with mMeans set shows area and zone numbers. Without mMeans, the alarm
            // part for this device serial and channel is looked up to name the input.
            if (mCurrentMessage.getmBelongType() == 2) {
                if (mCurrentMessage.mMeans != null) {
                    messageText = StringUtility.getAlarmStringByType(context, mCurrentMessage.mStrAlarmType) + "    Area" + mCurrentMessage.mAreaNo + "    Zone" + mCurrentMessage.mZoneNo;
                } else {
                    String alarmPushInvadeStr;
                    if ("AlarmLocal".equals(mCurrentMessage.mStrAlarmType)) {
                        alarmPushInvadeStr = context.getResources().getString(R.string.push_type_alarmbox_invade);
                    } else {
                        alarmPushInvadeStr = StringUtility.getAlarmStringByType(context, mCurrentMessage.mStrAlarmType);
                    }
                    int chnNum = mCurrentMessage.getmRealChannelNum();
                    String deviceSn = DeviceManager.instance().getDeviceSN(mCurrentMessage.getmStrUID());
                    AlarmPart part = AlarmPartDao.instance().getAlarmPart(deviceSn, chnNum);
                    if (part == null || part.getName() == null) {
                        String chn = context.getResources().getString(R.string.remote_chn_num);
                        // When no named part is found, the zero-based channel is shown one-based,
                        // so channel 0 reads as channel 1.
                        messageText = alarmPushInvadeStr + "-" + chn + (chnNum + 1);
                    } else {
                        messageText = alarmPushInvadeStr + "-" + part.getName();
                    }
                }
            } else if (mCurrentMessage.getmBelongType() == 3) {
                if (mCurrentMessage.mMeans != null) {
                    messageText = StringUtility.getAlarmStringByType(context, mCurrentMessage.mStrAlarmType) + "    Area" + mCurrentMessage.mAreaNo + "    Zone" + mCurrentMessage.mZoneNo;
                }
            } else if (mCurrentMessage.mStrAlarmType.contains("AlarmLocal") && mCurrentMessage.mPartName == null) {
                // Local alarm inputs and alarm box inputs are numbered one-based from the real
                // channel number: a real channel of 3 shows 4.
                int num = mCurrentMessage.getmRealChannelNum() + 1;
                messageText = StringUtility.getAlarmStringByType(context, mCurrentMessage.mStrAlarmType) + "-" + context.getString(R.string.remote_alarm_in) + num;
            } else if (mCurrentMessage.mStrAlarmType.contains("AlarmBoxAlarm")) {
                int num = mCurrentMessage.getmRealChannelNum() + 1;
                messageText = StringUtility.getAlarmStringByType(context, mCurrentMessage.mStrAlarmType) + "-" + context.getString(R.string.push_type_alarm_box) + num;
            }
        }
        messageTV.setText(messageText);

        seleteCB.setVisibility(editMode ? View.VISIBLE : View.GONE);

        if (mCurrentMessage.ismMsgRead()) {
            unReadImg.setVisibility(View.GONE);
        } else {
            unReadImg.setVisibility(View.VISIBLE);
        }

        // These three values choose the thumbnail. enable stays false unless a branch below finds
        // a target, and then the empty placeholder image is shown.
        String deviceIp = "";
        int channelNum = 0;
        boolean enable = false;
        if (mCurrentMessage.getmBelongType() == 0) {
            // A channel number of "-10000" means the channel is resolved from the device's
            // linked-alarm JSON. That JSON maps alarm type to real channel to an array, and the
            // first element is used: for {"T":{"2":[5]}} with type T and real channel 2,
            // channelNum is 5. A missing key or a JSON error leaves enable false.
            if (mCurrentMessage.getmStrChnNum().equals("-10000")) {
                Device device = DeviceManager.instance().getDeviceByUID(mCurrentMessage.getmStrUID());
                if (null != device) {
                    String link = DeviceManager.instance().getLinkAlarmChannel(device.getId());
                    if (!TextUtils.isEmpty(link)) {
                        try {
                            JSONObject jsonObject = new JSONObject(link);
                            if (jsonObject.has(mCurrentMessage.getmStrAlarmType())) {
                                JSONObject chnobj = jsonObject.getJSONObject(mCurrentMessage.getmStrAlarmType());
                                if (chnobj.has(String.valueOf(mCurrentMessage.getmRealChannelNum()))) {
                                    deviceIp = device.getIp();
                                    JSONArray jsonArray = chnobj.getJSONArray(String.valueOf(mCurrentMessage.getmRealChannelNum()));
                                    channelNum = jsonArray.getInt(0);
                                    enable = true;
                                    LogHelper.d("blue", "array channelNum = " + channelNum, null);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Any other channel string is parsed as a number and used with the device ID to
                // find the channel and then its device.
                Channel channel = ChannelManager.instance().getChannelByDIDAndNum(mCurrentMessage.getmDeviceId(), Integer.valueOf(mCurrentMessage.getmStrChnNum()));
                if (null != channel) {
                    Device myDevice = DeviceManager.instance().getDeviceByChannelID(channel.getId());
                    if (null != myDevice) {
                        deviceIp = myDevice.getIp();
                        channelNum = channel.getNum();
                        enable = true;
                    }
                }
            }
        } else if (mCurrentMessage.getmBelongType() == 1) {
            // Belong types 1 and 4 always use channel 0 of the message's device for the snapshot.
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(mCurrentMessage.getmDeviceId(), 0);
            if (null != channel) {
                Device myDevice = DeviceManager.instance().getDeviceByChannelID(channel.getId());
                if (null != myDevice) {
                    deviceIp = myDevice.getIp();
                    channelNum = channel.getNum();
                    enable = true;
                }
            }
        } else if (mCurrentMessage.getmBelongType() == 2) {
            // Only type 2 messages without mMeans get a thumbnail, through the alarm part's
            // associated channel. enable is set whenever the part exists, even if the device or
            // channel lookup fails, which leaves an empty IP or channel 0 in the cache path.
            if (mCurrentMessage.mMeans == null) {
                int chnNum = mCurrentMessage.getmRealChannelNum();
                String deviceSn = DeviceManager.instance().getDeviceSN(mCurrentMessage.getmStrUID());
                AlarmPart part = AlarmPartDao.instance().getAlarmPart(deviceSn, chnNum);

                if (null != part) {
                    Device myDevice = DeviceManager.instance().getDeviceByChannelID(part.getAssDeviceChannelId());
                    if (null != myDevice) {
                        deviceIp = myDevice.getIp();
                    }
                    Channel channel = ChannelManager.instance().getChannelByID(part.getAssDeviceChannelId());
                    if (null != channel) {
                        channelNum = channel.getNum();
                    }
                    enable = true;
                }
            }
        } else if (mCurrentMessage.getmBelongType() == 4) {
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(mCurrentMessage.getmDeviceId(), 0);
            if (null != channel) {
                Device myDevice = DeviceManager.instance().getDeviceByChannelID(channel.getId());
                if (null != myDevice) {
                    deviceIp = myDevice.getIp();
                    channelNum = channel.getNum();
                    enable = true;
                }
            }
        }

        if (!enable) {
            // An empty URI makes the loader show the showImageForEmptyUri image set in
            // buildDisplayOptions, and it also replaces any image left on a recycled row.
            ImageLoader.getInstance().displayImage("", imgView, displayOptions);
        } else {
            String mCachePath = ProviderHub.getDmssPlayCompatibleProvider().getCachePath(deviceIp, channelNum, false);
            LogHelper.d("blue", "path = " + mCachePath, null);
            ImageLoader.getInstance().displayImage("file://" + mCachePath, imgView, displayOptions);
        }

    }

    /**
     * Uses the same parsing and fallback to 0 as getHeaderId, so an unparsable time gets the
     * header label for epoch, matching its group. A null item gives an empty label.
     */
    private String getHeaderText(int i) {
        PushMsgHolder message = getItem(i);
        if (null == message) {
            return "";
        }
        long linux_msec = 0;
        try {
            String mStrDateTime = message.getmStrDateTime();
            Date mDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mStrDateTime);
            linux_msec = mDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return TimeUtils.getStickyHeader(context, linux_msec);
    }
}
