/*
 * Shows the stored push messages of three kinds (alarm-box MessageBean, DoorMessageBean and
 * CCTVMessageBean entries) in one list and lets the user open, mark read or delete them.
 * loadMessages builds the list on a pooled thread through MessageListBuilder for the current
 * messageType, sorts it newest first and posts it with what 10 to handler. The handler swaps the
 * list into messages and the adapter on the main thread. Clicks, long clicks, the title bar and
 * the delete button all read messages and finish through refreshList, which reloads only while the
 * fragment is visible. Arguments given at creation can open a detail screen at once, chosen by
 * their "source" value.
 */
package com.mm.android.messagemodule.phone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.provider3.ProviderHub;
import app.common.core.res.DimenRes;
import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;
import alarm.input.AlarmInputGetTask;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.common.AlarmTypePopup;
import com.mm.android.messagemodule.common.CCTVMessageBean;
import com.mm.android.messagemodule.common.DoorMessageBean;
import com.mm.android.messagemodule.common.FacePictureDownloadTask;
import com.mm.android.messagemodule.common.MessageBean;
import com.mm.android.messagemodule.common.MessageListBuilder;
import com.mm.android.messagemodule.common.PopupItem;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.dmss.message.MessageReceiveEvent;
import com.mm.android.mobilecommon.entity.alarmbox.CancelMessageAlarm;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.PullToRefreshListView;
import com.mm.db.AlarmPartDao;
import com.mm.db.Messages;
import com.mm.db.MessagesManager;
import com.mm.db.PushMsgDao;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements OnCancelMessageAlarmListener so the CancelMessageAlarm task started from the
 * alarm-cancel popup reports back through onCancelMessageAlarmResult.
 */
public class PushFragment extends BaseMvpFragment implements CancelMessageAlarm.OnCancelMessageAlarmListener {
    private View contentView;
    private TextView modeNameText;
    private BitmapFactory.Options decodeOptions;
    private View deleteButton;
    private PullToRefreshListView listView;
    private View emptyView;
    private View alarmCancelButton;
    /**
     * Built once by initAlarmCancelPopup at the end of onCreateView and shown by alarmCancelButton
     * anchored to contentView.
     */
    private PopupWindow alarmCancelPopup;
    /**
     * This list is replaced wholesale by the handler, never edited in place by the loader. The
     * click and long-click handlers index into it, so it must stay the same list the adapter is
     * drawing. The adapter is first built over this initial empty instance.
     */
    private List<Object> messages = new ArrayList();
    private PushMessageAdapter adapter;
    /**
     * Only loadMessages synchronizes on this object, so two overlapping reloads build and post
     * their lists one after the other instead of interleaving.
     */
    private Object lock = new Object();
    /**
     * Built without an explicit Looper, so it dispatches on the looper of the thread that creates
     * the fragment, which is where the adapter and views are touched. Only what 10 is handled, and
     * msg.obj must then be a List of message beans.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    // The field is reassigned before setItems so that messages and the adapter's
                    // items are one list again, which keeps click positions pointing at the rows
                    // on screen.
                    PushFragment.this.messages = (List) msg.obj;
                    PushFragment.this.adapter.setItems(PushFragment.this.messages);
                    PushFragment.this.adapter.notifyDataSetChanged();
                    // Closes the wait dialog that loadMessages opened with showProgressDialog
                    // before it started the background build.
                    PushFragment.this.hideProgressDialog();
                    PushFragment.this.updateEmptyView();
                    break;
            }
        }
    };
    /**
     * Holds the most recently decoded face thumbnail. Each face row with a cached file overwrites
     * it, and onDestroy recycles whichever one it holds last.
     */
    private Bitmap thumbBitmap;
    private ProgressDialog progressDialog;
    /**
     * Set by the AlarmLocal alarm-input lookup in the row click handler and passed unchanged to
     * every detail screen that openPushDetail starts. It stays null until that lookup has
     * succeeded at least once.
     */
    private int[] linkChannelNums;
    /**
     * Root folder for downloaded face pictures. Each alarm key gets its own subfolder of
     * timestamp-named .jpg files, as built in getView and removed on long-click delete.
     */
    private String facePicturePath;
    private Activity activity;
    /**
     * The loadMessages branches read 0 as all messages, 1 as camera, 2 as door and any other value
     * as alarm. The delete flows switch on the same value.
     */
    private int messageType;
    private AlarmTypePopup alarmTypePopup;
    /**
     * Category label chosen in the title popup: "all", "FaceDetection", "VideoMotion" or "other",
     * starting at "all" in onCreateView. The title delete removes by this category, and the face
     * picture folder is removed only for "all" or "FaceDetection".
     */
    private String alarmType;
    /**
     * When this list is non-null and non-empty, the alarm-cancel popup lists only the alarm-box
     * devices whose IP appears in it.
     */
    private List<String> filterIps;

    /**
     * Orders mixed bean types by their time strings alone, using plain String comparison rather
     * than parsed dates. That order is chronological only while every time has the same
     * fixed-width, year-first layout, such as the "yyyy-MM-dd HH:mm:ss" that getView parses.
     */
    private class MessageTimeComparator implements Comparator<Object> {
        private MessageTimeComparator() {
        }

        public int compare(Object objOne, Object objTwo) {
            // Items of any other type keep the empty string. Because "" compares below every
            // non-empty time, the reversed comparison places them after all timed items.
            String timeOne = "";
            String timeTwo = "";
            if (objOne instanceof MessageBean) {
                timeOne = ((MessageBean) objOne).getmMessage().getAlarmTime();
            } else if (objOne instanceof DoorMessageBean) {
                timeOne = ((DoorMessageBean) objOne).mDateTime;
            } else if (objOne instanceof CCTVMessageBean) {
                timeOne = ((CCTVMessageBean) objOne).alarmTime.toString();
            }
            if (objTwo instanceof MessageBean) {
                timeTwo = ((MessageBean) objTwo).getmMessage().getAlarmTime();
            } else if (objTwo instanceof DoorMessageBean) {
                timeTwo = ((DoorMessageBean) objTwo).mDateTime;
            } else if (objTwo instanceof CCTVMessageBean) {
                timeTwo = ((CCTVMessageBean) objTwo).alarmTime.toString();
            }
            // Newest first.
            return timeTwo.compareTo(timeOne);
        }
    }

    /**
     * Backs the alarm-cancel popup list, one row per alarm-box Device showing its name. The popup
     * adds a header view, so a list position is one more than the index used here.
     */
    public class AlarmCancelAdapter extends BaseAdapter {
        private Context context;
        private List<Device> devices;
        private LayoutInflater inflater;

        class AlarmCancelViewHolder {
            TextView deviceNameView;

            AlarmCancelViewHolder() {
            }
        }

        public AlarmCancelAdapter(Context context, List<Device> devices) {
            this.context = context;
            this.devices = devices;
            this.inflater = LayoutInflater.from(this.context);
        }

        public int getCount() {
            return this.devices.size();
        }

        public Object getItem(int position) {
            return this.devices.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled row through its view holder and only inflates and looks up the name
         * view when convertView is null.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            AlarmCancelViewHolder alarmCancelViewHolder;
            if (convertView == null) {
                convertView = this.inflater.inflate(LayoutRes.message_module_alarm_cancle_item, null);
                alarmCancelViewHolder = new AlarmCancelViewHolder();
                alarmCancelViewHolder.deviceNameView = (TextView) convertView.findViewById(IdRes.device_name);
                convertView.setTag(alarmCancelViewHolder);
            } else {
                alarmCancelViewHolder = (AlarmCancelViewHolder) convertView.getTag();
            }
            alarmCancelViewHolder.deviceNameView.setText(((Device) this.devices.get(position)).getDeviceName());
            return convertView;
        }
    }

    /**
     * Draws every row of the main list and picks its layout by bean type. Face rows load a cached
     * thumbnail or start a FacePictureDownloadTask, and the adapter itself is that task's
     * ResultCallback.
     */
    private class PushMessageAdapter extends ArrayAdapter<Object> implements FacePictureDownloadTask.ResultCallback {
        private LayoutInflater inflater;
        private List<Object> items;
        private int layoutResId;

        class PushMessageViewHolder {
            TextView pushDeviceView;
            ImageView pushImage;
            TextView pushIdView;
            TextView pushTimeView;
            ImageView pushTypeIcon;
            TextView pushTypeNameView;
            ImageView readTagIcon;
            View lineView;

            PushMessageViewHolder() {
            }
        }

        /**
         * Keeps its own reference to the list and to the row layout. getCount and getView read
         * that reference, so setItems can swap the list without rebuilding the adapter.
         */
        public PushMessageAdapter(Context context, int textViewResourceId, List objects) {
            super(context, textViewResourceId, objects);
            this.inflater = LayoutInflater.from(context);
            this.layoutResId = textViewResourceId;
            this.items = objects;
        }

        /**
         * Only stores the new list. The caller must call notifyDataSetChanged afterwards, as the
         * handler does, or the list view keeps drawing from the old count.
         */
        public void setItems(List<Object> items) {
            this.items = items;
        }

        public int getCount() {
            return this.items.size();
        }

        /**
         * Rows are recycled, so each branch sets the icons, visibility and text it needs from the
         * bean at this position. The divider is hidden for every type.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            PushMessageViewHolder holder;
            if (convertView == null) {
                holder = new PushMessageViewHolder();
                convertView = this.inflater.inflate(this.layoutResId, null);
                holder.pushIdView = (TextView) convertView.findViewById(IdRes.push_id);
                holder.pushDeviceView = (TextView) convertView.findViewById(IdRes.push_device);
                holder.pushTimeView = (TextView) convertView.findViewById(IdRes.push_time);
                holder.pushTypeNameView = (TextView) convertView.findViewById(IdRes.push_type_name);
                holder.pushTypeIcon = (ImageView) convertView.findViewById(IdRes.push_type);
                holder.pushImage = (ImageView) convertView.findViewById(IdRes.push_img);
                holder.readTagIcon = (ImageView) convertView.findViewById(IdRes.read_tag);
                holder.lineView = convertView.findViewById(IdRes.line);
                convertView.setTag(holder);
            } else {
                holder = (PushMessageViewHolder) convertView.getTag();
            }
            // The divider is hidden on every row.
            holder.lineView.setVisibility(View.GONE);
            Object item = this.items.get(position);
            // Alarm-box rows take their read state from the stored Messages' checked flag and
            // their label from the alarm type and channel data.
            if (item instanceof MessageBean) {
                MessageBean messageBean = (MessageBean) item;
                String AlarmType = messageBean.getmMessage().getAlarmType();
                String AlarmTime = messageBean.getmMessage().getAlarmTime();
                int ChannelNum = messageBean.getmMessage().getChannelNum();
                boolean isChecked = messageBean.getmMessage().getChecked();
                String ChannelName = messageBean.getmChannelName();
                // A checked message hides the unread tag and uses the dimmed alarm-box icon. An
                // unchecked one shows the unread tag, uses the normal icon and resets the three
                // text views to full opacity.
                if (isChecked) {
                    holder.readTagIcon.setVisibility(View.INVISIBLE);
                    holder.pushTypeIcon.setImageResource(DrawableRes.common_list_alrambox_d);
                } else {
                    holder.readTagIcon.setVisibility(View.VISIBLE);
                    holder.readTagIcon.setImageResource(DrawableRes.message_list_unread_n);
                    holder.pushTypeIcon.setImageResource(DrawableRes.common_list_alrambox_n);
                    holder.pushDeviceView.setAlpha(1.0f);
                    holder.pushTimeView.setAlpha(1.0f);
                    holder.pushTypeNameView.setAlpha(1.0f);
                }
                // "AlarmLocal" gets a fixed intrusion string. Every other type is mapped through
                // StringUtility.getAlarmStringByType.
                if ("AlarmLocal".equals(AlarmType)) {
                    holder.pushTypeNameView.setText(getContext().getResources().getString(StringRes.push_type_alarmbox_invade));
                } else {
                    holder.pushTypeNameView.setText(StringUtility.getAlarmStringByType(getContext(), AlarmType));
                }
                // The device label depends on channel data. Example: no channel name, channel 0
                // and "AreaAlarm" with device "Hub", means "Wired", area 1 and zone 3 give "Hub
                // Wired Area1 Zone3". "SystemTamper" and "ACLoss" show the bare device name.
                if (ChannelName == null) {
                    if (ChannelNum == 0) {
                        if ("AreaAlarm".equals(AlarmType) || "SystemTamper".equals(AlarmType) || "ZoneModuleLost".equals(AlarmType) || "ACLoss".equals(AlarmType)) {
                            if (messageBean.getmMessage() != null) {
                                if ("SystemTamper".equals(AlarmType) || "ACLoss".equals(AlarmType)) {
                                    holder.pushDeviceView.setText(messageBean.getmMessage().getDeviceName());
                                } else {
                                    holder.pushDeviceView.setText(new StringBuilder(String.valueOf(messageBean.getmMessage().getDeviceName())).append(" ").append(messageBean.getmMessage().getMeans()).append(" Area").append(messageBean.getmMessage().getAreaNo()).append(" Zone").append(messageBean.getmMessage().getZoneNo()).toString());
                                }
                            } else {
                                holder.pushDeviceView.setText(messageBean.getmMessage().getDeviceName());
                            }
                        } else {
                            holder.pushDeviceView.setText(messageBean.getmMessage().getDeviceName());
                        }
                    } else {
                        // Channel numbers are stored zero-based and shown one-based. Channel 2 on
                        // device "Hub" becomes "Hub_" plus the remote channel string plus "3".
                        holder.pushDeviceView.setText(new StringBuilder(String.valueOf(messageBean.getmMessage().getDeviceName())).append("_").append(getContext().getResources().getString(StringRes.remote_chn_num)).append(ChannelNum + 1).toString());
                    }
                } else if (ChannelNum == 0 && AlarmType.equals("RCEmergencyCall")) {
                    holder.pushDeviceView.setText(messageBean.getmMessage().getDeviceName());
                } else {
                    holder.pushDeviceView.setText(new StringBuilder(String.valueOf(messageBean.getmMessage().getDeviceName())).append("_").append(ChannelName).toString());
                }
                holder.pushTimeView.setText(AlarmTime);
                holder.pushImage.setVisibility(View.GONE);
            } else if (item instanceof DoorMessageBean) {
                DoorMessageBean doorMessageBean = (DoorMessageBean) item;
                if ("call".equals(doorMessageBean.mEventType)) {
                    if (doorMessageBean.mIsRead) {
                        holder.readTagIcon.setVisibility(View.VISIBLE);
                        holder.readTagIcon.setImageResource(DrawableRes.message_list_answering_d);
                        holder.pushTypeIcon.setImageResource(DrawableRes.common_list_vto_d);
                    } else {
                        holder.readTagIcon.setVisibility(View.VISIBLE);
                        holder.readTagIcon.setImageResource(DrawableRes.message_list_no_answering_n);
                        holder.pushTypeIcon.setImageResource(DrawableRes.common_list_vto_n);
                        holder.pushDeviceView.setAlpha(1.0f);
                        holder.pushTimeView.setAlpha(1.0f);
                        holder.pushTypeNameView.setAlpha(1.0f);
                    }
                    // Call rows show a fixed call string as their type. Other door events show
                    // their raw event type string, as set below.
                    holder.pushTypeNameView.setText(StringRes.push_door_call);
                    holder.pushDeviceView.setText(doorMessageBean.mDeviceName);
                    holder.pushTimeView.setText(doorMessageBean.mDateTime);
                    holder.pushImage.setVisibility(View.GONE);
                } else {
                    if (doorMessageBean.mIsRead) {
                        holder.readTagIcon.setVisibility(View.INVISIBLE);
                        holder.pushTypeIcon.setImageResource(DrawableRes.common_list_vto_d);
                    } else {
                        holder.readTagIcon.setVisibility(View.VISIBLE);
                        holder.readTagIcon.setImageResource(DrawableRes.message_list_unread_n);
                        holder.pushTypeIcon.setImageResource(DrawableRes.common_list_vto_n);
                        holder.pushDeviceView.setAlpha(1.0f);
                        holder.pushTimeView.setAlpha(1.0f);
                        holder.pushTypeNameView.setAlpha(1.0f);
                    }
                    holder.pushTypeNameView.setText(doorMessageBean.mEventType);
                    holder.pushDeviceView.setText(doorMessageBean.mDeviceName);
                    holder.pushTimeView.setText(doorMessageBean.mDateTime);
                    holder.pushImage.setVisibility(View.GONE);
                }
            } else if (item instanceof CCTVMessageBean) {
                // Every CCTV field except value is turned into a String with toString(), so those
                // fields must be non-null for the row to draw.
                final CCTVMessageBean cctvMessageBean = (CCTVMessageBean) item;
                String deviceId = cctvMessageBean.deviceId.toString();
                String channkel = cctvMessageBean.channelNum.toString();
                String alarmId = cctvMessageBean.alarmId.toString();
                String AlarmDevice = cctvMessageBean.alarmDevice.toString();
                String AlarmTime = cctvMessageBean.alarmTime.toString();
                String AlarmType = cctvMessageBean.alarmType.toString();
                String AlartTypeKey = cctvMessageBean.alarmKeyType.toString();
                String AlarmRead = cctvMessageBean.alarmRead.toString();
                String resultvalue = StringUtils.isEmpty(cctvMessageBean.value) ? "" : cctvMessageBean.value.toString();
                // An alarmRead value of "1" marks the row read. Any other value, including "0",
                // shows it as unread.
                if (AlarmRead.equals("1")) {
                    holder.readTagIcon.setVisibility(View.INVISIBLE);
                    holder.pushTypeIcon.setImageResource(DrawableRes.common_list_livepreview_d);
                } else {
                    holder.readTagIcon.setVisibility(View.VISIBLE);
                    holder.readTagIcon.setImageResource(DrawableRes.message_list_unread_n);
                    holder.pushTypeIcon.setImageResource(DrawableRes.common_list_livepreview_n);
                    holder.pushDeviceView.setAlpha(1.0f);
                    holder.pushTimeView.setAlpha(1.0f);
                    holder.pushTypeNameView.setAlpha(1.0f);
                }
                String AlarmMsg = cctvMessageBean.alarmMsg.toString();
                AlarmTime.substring(AlarmTime.indexOf("-") + 1);
                String pushType = cctvMessageBean.alarmPushType.toString();
                // The hint carries the raw "::" separated push message and the text carries the
                // push type number. The click handler reads both back from this view, so they must
                // stay in these two slots.
                holder.pushIdView.setHint(AlarmMsg);
                holder.pushIdView.setText(pushType);
                holder.pushDeviceView.setText(AlarmDevice);
                holder.pushTimeView.setText(AlarmTime);
                // Without a value, the type name is AlarmType followed by the part, object type
                // and motion type strings, each added only when non-empty. With a value, the value
                // is appended in red through Html.fromHtml.
                if (StringUtils.isEmpty(cctvMessageBean.value)) {
                    holder.pushTypeNameView.setText(new StringBuilder(String.valueOf(AlarmType)).append((cctvMessageBean.mPart == null || cctvMessageBean.mPart.equals("")) ? "" : StringUtility.getPartByType(getContext(), cctvMessageBean.mPart)).append((cctvMessageBean.objectType == null || cctvMessageBean.objectType.equals("")) ? "" : StringUtility.getObjectStringByType(getContext(), cctvMessageBean.objectType)).append((cctvMessageBean.vmTYpe == null || cctvMessageBean.vmTYpe.equals("")) ? "" : StringUtility.getAlarmTypeStringByType(getContext(), cctvMessageBean.vmTYpe)).toString());
                } else {
                    holder.pushTypeNameView.setText(Html.fromHtml(new StringBuilder(String.valueOf(AlarmType)).append(" <font color=\"#FF0000\">").append(resultvalue).append("</font>").toString()));
                }
                holder.pushImage.setVisibility(View.GONE);
                // Only "FaceDetection" and "FaceOverHeating" rows show a picture. They first show
                // the placeholder face icon and tag the image view with the row position, and that
                // tag is passed to the download task together with the view.
                if (AlartTypeKey.equals("FaceDetection") || AlartTypeKey.equals("FaceOverHeating")) {
                    holder.pushImage.setVisibility(View.VISIBLE);
                    holder.pushImage.setImageResource(DrawableRes.message_eventlist_face);
                    final String positionTag = String.valueOf(position);
                    holder.pushImage.setTag(positionTag);
                    // The alarm time is turned into a 14-digit tag in yyyyMMddHHmmss form. For
                    // example, 09:05:03 supplies the "090503" part. If parsing fails, the calendar
                    // keeps the current time, so the tag names a file for now rather than for the
                    // alarm.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    Date date = null;
                    try {
                        date = format.parse(AlarmTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar calendar = Calendar.getInstance();
                    if (date != null) {
                        calendar.setTime(date);
                    }
                    // These are the Calendar YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and
                    // SECOND fields. MONTH counts from 0, hence the +1.
                    int year = calendar.get(1);
                    int month = calendar.get(2) + 1;
                    int Day = calendar.get(5);
                    int Hour = calendar.get(11);
                    int Minute = calendar.get(12);
                    int Second = calendar.get(13);
                    String tag = String.format("%04d%02d%02d%02d%02d%02d", new Object[]{Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(Day), Integer.valueOf(Hour), Integer.valueOf(Minute), Integer.valueOf(Second)});
                    // The file layout is facePicturePath + alarmKey + "/" + tag + ".jpg", with the
                    // thumbnail at tag + "thumb.jpg". The long-click delete rebuilds these same
                    // names, so both places must change together.
                    String picPath = PushFragment.this.facePicturePath + cctvMessageBean.alarmKey + "/";
                    String fileName = picPath + tag + ".jpg";
                    String thumbName = picPath + tag + "thumb.jpg";
                    File thumbFile = new File(thumbName);
                    // A cached thumbnail is decoded and scaled to 64×64 pixels for the row. When
                    // no thumbnail file exists, a download task is started instead.
                    if (thumbFile.exists()) {
                        PushFragment.this.thumbBitmap = BitmapFactory.decodeFile(thumbName, null);
                        if (PushFragment.this.thumbBitmap != null) {
                            LogHelper.d("DownFacePictureTask", "alarmId：" + alarmId + ",本地缩略图已存在，直接显示" + PushFragment.this.thumbBitmap.getWidth() + "," + PushFragment.this.thumbBitmap.getHeight(), null);
                            PushFragment.this.thumbBitmap = Bitmap.createScaledBitmap(PushFragment.this.thumbBitmap, 64, 64, false);
                            holder.pushImage.setImageBitmap(PushFragment.this.thumbBitmap);
                        }
                    } else {
                        // deviceId and the channel must be decimal strings, or parseInt throws.
                        // The channel is passed minus one because the push stores it one-based.
                        final Integer DevID = Integer.valueOf(Integer.parseInt(deviceId));
                        final Device device = DeviceManager.instance().getDeviceByID(DevID.intValue());
                        new FacePictureDownloadTask(10, holder.pushImage, device, Integer.parseInt(channkel) - 1, positionTag, picPath, fileName, thumbName, AlarmTime, this).execute(new String[0]);
                    }
                } else {
                    holder.pushImage.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        @Override
        public void onResult(int errorCode, String filePath, String alarmId) {
            if (errorCode == 0) {
                LogHelper.d("DownFacePictureTask", "下载图片成功", null);
            } else if (errorCode == -1) {
                LogHelper.d("DownFacePictureTask", "图片已存在，不重复下载", null);
            } else {
                LogHelper.d("DownFacePictureTask", "下载图片失败：" + errorCode, null);
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        this.activity.getWindow().clearFlags(128);
        // The initial message type comes from the app provider. onMessageEvent re-reads it from
        // the provider whenever a new push arrives.
        this.messageType = ProviderHub.getAppProvider().getMessageType();
    }

    /**
     * The order matters. alarmType and facePicturePath are set before initViews, initViews creates
     * the views that updateEmptyView touches, the three argument handlers may start another
     * screen, and the cancel popup is built last.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local shadows the contentView field. The field is filled in initViews from the
        // IdRes.content child and is used as the popup anchor.
        View contentView = inflater.inflate(LayoutRes.message_module_push_fragment_layout, container, false);
        this.alarmType = "all";
        this.decodeOptions = new BitmapFactory.Options();
        this.decodeOptions.inSampleSize = 1;
        this.facePicturePath = SDCardUtil.getFacePicturePath(getActivity());
        this.modeNameText = (TextView) contentView.findViewById(IdRes.mode_name);
        initViews(contentView);
        updateEmptyView();
        handlePushArguments();
        openDoorPushFromArgs();
        openAlarmEventFromArgs();
        initAlarmCancelPopup();
        return contentView;
    }

    public void onDestroy() {
        dismissProgressDialog();
        if (this.thumbBitmap != null) {
            this.thumbBitmap.recycle();
            this.thumbBitmap = null;
        }
        super.onDestroy();
    }

    /**
     * Handles opening a push from a notification, for any source other than 8 and 10, which the
     * other two handlers cover. Field 3 of the "::" separated msg is the event type, so msg must
     * have at least four fields. "BatteryLowPower" is never opened here, and both flags must be
     * true.
     */
    private void handlePushArguments() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getInt("source") != 10 && bundle.getInt("source") != 8 && hasValidChannel(bundle)) {
            boolean isPushSet = bundle.getBoolean("isPushEvent", false);
            boolean isGotoPushTabSet = bundle.getBoolean("isGoToPushTab", false);
            if (bundle.getString("msg") == null || !"BatteryLowPower".equals(bundle.getString("msg").split("::")[3])) {
                if (isPushSet && isGotoPushTabSet) {
                    openPushDetail(bundle.getString("msg"), bundle.getInt("pushType"));
                }
            }
        }
    }

    /**
     * For source 8 the msg must have exactly nine fields, with field 1 "alarmPIR" and field 8
     * "true". Field 3 is a cloud device ID offset by 1000000, so "1000042" looks up cloud device
     * 42. A new five-field msg (name::id::0::type::field 6) is then routed to the door push
     * screen.
     */
    private void openDoorPushFromArgs() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getInt("source") == 8) {
            String[] msgs = bundle.getString("msg").split("::");
            if (msgs.length == 9 && msgs[1].equals("alarmPIR") && msgs[8].equals("true")) {
                DeviceEntity dbEntity = DeviceDao.getInstance(getActivity(), ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceById(Integer.parseInt(msgs[3]) - 1000000);
                if (dbEntity == null) {
                    return;
                }
                Device dbDevice = dbEntity.toDevice();
                bundle = new Bundle();
                bundle.putString("msg", dbDevice.getDeviceName() + "::" + msgs[3] + "::" + "0" + "::" + msgs[1] + "::" + msgs[6]);
                Postcard routeBuilder = ARouter.getInstance().build("/MainModule/activity/DoorPushEventsTabActivityPath");
                routeBuilder.with(bundle);
                routeBuilder.navigation();
            }
        }
    }

    /**
     * Reads the device ID from field 1 and the channel number from field 2 of msg. A missing msg,
     * device or channel gives false, and non-numeric fields make parseInt throw.
     */
    private boolean hasValidChannel(Bundle bundle) {
        String msg = bundle.getString("msg");
        if (msg == null) {
            return false;
        }
        String[] msgs = msg.split("::");
        String deviceId = msgs[1];
        String channelNum = msgs[2];
        // IDs of 1000000 and above are offset cloud device IDs.
        if (Integer.parseInt(deviceId) >= 1000000) {
            // Example: ID 1000007 looks up cloud device 7 for the current account, then checks its
            // channel by serial number and channel number.
            DeviceEntity dbDevice = DeviceDao.getInstance(getActivity(), ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceById(Integer.parseInt(deviceId) - 1000000);
            if (dbDevice == null) {
                return false;
            }
            return ChannelDao.getInstance(getActivity(), ProviderHub.getApiAccountProvider().getUsername(3)).getChannelBySNAndNum(dbDevice.getSN(), Integer.parseInt(channelNum)) != null;
        }
        Channel localChannel = ChannelManager.instance().getChannelByDIDAndNum(Integer.parseInt(deviceId), Integer.parseInt(channelNum));
        if (localChannel == null) {
            return false;
        }
        return true;
    }

    /**
     * Free space is block size × available blocks. For example, 4096-byte blocks × 8000 free =
     * 32,768,000 bytes, which is above 31,457,280, so the check passes.
     */
    private boolean hasEnoughStorage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // More than 30 MB free.
        return ((long) stat.getBlockSize()) * ((long) stat.getAvailableBlocks()) > 31457280L;
    }

    /**
     * The empty view and the list swap visibility based on messages alone. The alarm-cancel button
     * depends only on whether PushMsgDao holds alarm-box messages, whatever the current list
     * shows.
     */
    private void updateEmptyView() {
        int cancelButtonVisibility = View.GONE;
        if (this.messages.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
        }
        View view = this.alarmCancelButton;
        if (PushMsgDao.getInstance().hasAlarmBoxMessages()) {
            cancelButtonVisibility = View.VISIBLE;
        }
        view.setVisibility(cancelButtonVisibility);
    }

    /**
     * Closes only the dialog stored in progressDialog, which the delete-all flows create.
     * loadMessages and the cancel-alarm click use showProgressDialog, which is paired with
     * hideProgressDialog instead.
     */
    private void dismissProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * The device list is fixed at three 48dp rows. At density 2.0 that is 96 px × 3 = 288 px, and
     * longer lists scroll.
     */
    private void initAlarmCancelPopup() {
        View alarmCancelView = View.inflate(this.activity, LayoutRes.message_module_menu_alarm_cancle, null);
        int alarmCancelListHeight = UIUtils.dip2px(this.activity, 48.0f) * 3;
        ListView alarmCancelList = (ListView) alarmCancelView.findViewById(IdRes.alarmcancel_list);
        alarmCancelList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, alarmCancelListHeight));
        alarmCancelList.setHeaderDividersEnabled(false);
        // An empty header view is added, which is why the click handler below reads the adapter at
        // position - 1.
        alarmCancelList.addHeaderView(new View(getActivity()));
        // Alarm-box devices come from DeviceManager, and any filtering by filterIps is applied to
        // that same list before the adapter is built.
        List<Device> alarmBox = DeviceManager.instance().getAllDevice(2);
        // Keep only the devices whose IP is in the filter list.
        if (this.filterIps != null && this.filterIps.size() > 0) {
            List<Device> tmp = new ArrayList();
            for (Device d : alarmBox) {
                if (!this.filterIps.contains(d.getIp())) {
                    tmp.add(d);
                }
            }
            alarmBox.removeAll(tmp);
        }
        final AlarmCancelAdapter alarmCancelAdapter = new AlarmCancelAdapter(this.activity, alarmBox);
        alarmCancelList.setAdapter(alarmCancelAdapter);
        alarmCancelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                PushFragment.this.showProgressDialog(StringRes.common_msg_wait, false);
                Device device = (Device) alarmCancelAdapter.getItem(position - 1);
                if (device != null) {
                    // The task reports through onCancelMessageAlarmResult, which closes the wait
                    // dialog opened just above.
                    new CancelMessageAlarm(device, PushFragment.this).execute(new String[0]);
                }
            }
        });
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        // The popup width is the shorter screen side, despite the variable's name. Both 1080×1920
        // and 1920×1080 give 1080. The height of -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
        if (displayWidth <= displayHeight) {
            displayHeight = displayWidth;
        }
        this.alarmCancelPopup = new PopupWindow(alarmCancelView, displayHeight, -2);
        // The background and the outside-touch and focusable settings let a tap outside the popup
        // or the back key close it.
        this.alarmCancelPopup.setBackgroundDrawable(new BitmapDrawable());
        this.alarmCancelPopup.setOutsideTouchable(true);
        this.alarmCancelPopup.setFocusable(true);
    }

    /**
     * Shows the wait dialog, then on a pooled thread under lock sets the title for messageType on
     * the UI thread. It builds and sorts the matching messages, fires the init-over event and,
     * when asked, the delete event, then posts the list to handler.
     */
    private void loadMessages(final boolean needDeleteReceiver) {
        showProgressDialog(StringRes.common_msg_wait, false);
        new RxThread().createThreadWithThreadPool(new BaseRxOnSubscribe(this.handler) {
            public void doTask() throws BusinessException {
                synchronized (PushFragment.this.lock) {
                    PushFragment.this.getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (PushFragment.this.messageType == 0) {
                                PushFragment.this.modeNameText.setText(StringRes.messgae_all_type);
                            } else if (PushFragment.this.messageType == 1) {
                                PushFragment.this.modeNameText.setText(StringRes.messgae_camera_type);
                            } else if (PushFragment.this.messageType == 2) {
                                PushFragment.this.modeNameText.setText(StringRes.messgae_door_type);
                            } else {
                                PushFragment.this.modeNameText.setText(StringRes.messgae_alarm_type);
                            }
                        }
                    });
                    ArrayList<Object> tmpList = new ArrayList();
                    MessageListBuilder messageListSearcher = new MessageListBuilder();
                    // Each messageType picks one MessageListBuilder method that fills tmpList.
                    // Type 0 takes every kind, and values other than 0, 1 and 2 all take the alarm
                    // branch.
                    if (PushFragment.this.messageType == 0) {
                        messageListSearcher.addAllSorted(tmpList);
                    } else if (PushFragment.this.messageType == 1) {
                        messageListSearcher.addCctvSorted(tmpList);
                    } else if (PushFragment.this.messageType == 2) {
                        messageListSearcher.addDoorSorted(tmpList);
                    } else {
                        messageListSearcher.addAlarmsSorted(tmpList);
                    }
                    // Reorders the merged list newest first by each item's time string.
                    PushFragment.this.sortMessages(tmpList);
                    new MessageCenterEvent("message_init_over_action").notifyEvent();
                    if (needDeleteReceiver) {
                        new MessageCenterEvent("message_delete_action").notifyEvent();
                    }
                    // The finished list goes to the main-thread handler, so this worker never
                    // touches the adapter or the messages field directly.
                    PushFragment.this.handler.obtainMessage(10, tmpList).sendToTarget();
                }
            }
        });
    }

    /**
     * Null or empty lists are left untouched and nothing is sorted.
     */
    private void sortMessages(List<Object> messageList) {
        if (messageList != null && messageList.size() != 0) {
            Collections.sort(messageList, new MessageTimeComparator());
        }
    }

    /**
     * Deletes stored type 0 and the push image folder on a background thread. Face pictures are
     * removed only when the category is "all" or "FaceDetection". refreshList(true) also posts the
     * delete event.
     */
    public void confirmDeleteCameraMessages() {
        // The blocking dialog is created here on the main thread. The worker thread deletes the
        // rows and files, then closes the dialog and marks the activity result as canceled. The
        // reload is posted back to the UI thread.
        new CommonAlertDialog.Builder(getActivity()).setMessage(StringRes.common_msg_del_allpush_confirm).setCancelable(false).setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
            public void onClick(CommonAlertDialog alertDialog, int which) {
                PushFragment.this.progressDialog = ProgressDialog.show(PushFragment.this.getActivity(), PushFragment.this.getString(StringRes.common_msg_wait), PushFragment.this.getString(StringRes.common_msg_wait));
                PushFragment.this.progressDialog.setCancelable(false);
                new Thread() {
                    public void run() {
                        PushMsgDao.getInstance().deleteMessagesByType(0);
                        String pkgName = PushFragment.this.getActivity().getPackageName();
                        FileUtils.DeleteFolder("sdcard/" + pkgName.substring(pkgName.lastIndexOf("")) + "/pushImage/");
                        if (PushFragment.this.alarmType.equals("FaceDetection") || PushFragment.this.alarmType.equals("all")) {
                            FileUtils.DeleteFolder(PushFragment.this.facePicturePath);
                        }
                        PushFragment.this.dismissProgressDialog();
                        PushFragment.this.getActivity().setResult(Activity.RESULT_CANCELED, null);
                        PushFragment.this.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                PushFragment.this.refreshList(true);
                            }
                        });
                    }
                }.start();
            }
        }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
            public void onClick(CommonAlertDialog alertDialog, int which) {
                alertDialog.cancel();
            }
        }).show();
    }

    /**
     * Same flow as the camera delete, but every stored push message is removed instead of only
     * type 0.
     */
    public void confirmDeleteAllMessages() {
        new CommonAlertDialog.Builder(getActivity()).setMessage(StringRes.common_msg_del_allpush_confirm).setCancelable(false).setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
            public void onClick(CommonAlertDialog alertDialog, int which) {
                PushFragment.this.progressDialog = ProgressDialog.show(PushFragment.this.getActivity(), PushFragment.this.getString(StringRes.common_msg_wait), PushFragment.this.getString(StringRes.common_msg_wait));
                PushFragment.this.progressDialog.setCancelable(false);
                new Thread() {
                    public void run() {
                        PushMsgDao.getInstance().deleteAllMessages();
                        String pkgName = PushFragment.this.getActivity().getPackageName();
                        FileUtils.DeleteFolder("sdcard/" + pkgName.substring(pkgName.lastIndexOf("")) + "/pushImage/");
                        if (PushFragment.this.alarmType.equals("FaceDetection") || PushFragment.this.alarmType.equals("all")) {
                            FileUtils.DeleteFolder(PushFragment.this.facePicturePath);
                        }
                        PushFragment.this.dismissProgressDialog();
                        PushFragment.this.getActivity().setResult(Activity.RESULT_CANCELED, null);
                        PushFragment.this.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                PushFragment.this.refreshList(true);
                            }
                        });
                    }
                }.start();
            }
        }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
            public void onClick(CommonAlertDialog alertDialog, int which) {
                alertDialog.cancel();
            }
        }).show();
    }

    /**
     * Alarm messages are stored under PushMsgDao types 2 and 3, so both are deleted. This runs on
     * the main thread without a progress dialog, then reloads with the delete event.
     */
    public void confirmDeleteAlarmMessages() {
        new CommonAlertDialog.Builder(getActivity()).setMessage(StringRes.common_msg_del_allpush_confirm).setCancelable(false).setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
            public void onClick(CommonAlertDialog alertDialog, int which) {
                PushMsgDao.getInstance().deleteMessagesByType(2);
                PushMsgDao.getInstance().deleteMessagesByType(3);
                PushFragment.this.refreshList(true);
            }
        }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
            public void onClick(CommonAlertDialog alertDialog, int which) {
                alertDialog.cancel();
            }
        }).show();
    }

    /**
     * Door messages are stored as PushMsgDao type 1. They are deleted on the main thread, then the
     * list reloads with the delete event.
     */
    public void confirmDeleteDoorMessages() {
        new CommonAlertDialog.Builder(getActivity()).setMessage(StringRes.common_msg_del_allpush_confirm).setCancelable(false).setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
            public void onClick(CommonAlertDialog alertDialog, int which) {
                PushMsgDao.getInstance().deleteMessagesByType(1);
                PushFragment.this.refreshList(true);
            }
        }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
            public void onClick(CommonAlertDialog alertDialog, int which) {
                alertDialog.cancel();
            }
        }).show();
    }

    /**
     * Maps messageType to a delete: 0 deletes all stored messages, 1 deletes PushMsgDao type 0, 2
     * deletes type 1 and 3 deletes types 2 and 3. Any other value does nothing, and an empty list
     * only shows the no-data toast. The delete button in initViews uses the same switch.
     */
    public void confirmDeleteByType() {
        if (this.messages == null || this.messages.size() == 0) {
            showToastInfo(StringRes.push_no_data, 0);
            return;
        }
        switch (this.messageType) {
            case 0:
                confirmDeleteAllMessages();
                return;
            case 1:
                confirmDeleteCameraMessages();
                return;
            case 2:
                confirmDeleteDoorMessages();
                return;
            case 3:
                confirmDeleteAlarmMessages();
                return;
            default:
                return;
        }
    }

    /**
     * Closes the wait dialog from the popup click, then shows the success toast for error code 0
     * and the failure toast for any other code.
     */
    public void onCancelMessageAlarmResult(int errorCode) {
        hideProgressDialog();
        if (errorCode == 0) {
            showToastInfo(StringRes.alarmbox_message_cancel_alarm_success, 20000);
        } else {
            showToastInfo(StringRes.alarmbox_message_cancel_alarm_failed, 0);
        }
    }

    /**
     * The title is shown unless the "hidden_title" argument is true. Tapping the center opens the
     * alarm-type popup, and the right image deletes everything in the current alarmType category.
     */
    private void initTitleBar(View view) {
        final RelativeLayout titleView = (RelativeLayout) view.findViewById(IdRes.title);
        Bundle bundle = getArguments();
        if (bundle == null || !bundle.getBoolean("hidden_title")) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        ((ImageView) titleView.findViewById(IdRes.title_left_image)).setVisibility(View.VISIBLE);
        final TextView titleCenter = (TextView) titleView.findViewById(IdRes.title_center);
        titleCenter.setText(StringRes.fun_event_list);
        final ImageView titleDown = (ImageView) view.findViewById(IdRes.title_center_image);
        titleDown.setVisibility(View.GONE);
        view.findViewById(IdRes.title_center_parent).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                titleDown.setSelected(true);
                PushFragment.this.alarmTypePopup.showAsDropDown(titleView, 0, 0);
            }
        });
        ImageView deleteButtton = (ImageView) view.findViewById(IdRes.title_right_image);
        deleteButtton.setBackgroundResource(DrawableRes.localfile_delete_s);
        deleteButtton.setVisibility(View.VISIBLE);
        deleteButtton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (PushFragment.this.messages == null || PushFragment.this.messages.size() == 0) {
                    PushFragment.this.showToastInfo(StringRes.push_no_data, 0);
                    return;
                }
                new CommonAlertDialog.Builder(PushFragment.this.getActivity()).setMessage(StringRes.common_msg_del_allpush_confirm).setCancelable(false).setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                    public void onClick(CommonAlertDialog alertDialog, int which) {
                        PushFragment.this.progressDialog = ProgressDialog.show(PushFragment.this.getActivity(), PushFragment.this.getString(StringRes.common_msg_wait), PushFragment.this.getString(StringRes.common_msg_wait));
                        PushFragment.this.progressDialog.setCancelable(false);
                        new Thread() {
                            public void run() {
                                // Removal by category goes through PushMessageManager rather than
                                // PushMsgDao, and the reload that follows is posted without the
                                // delete event.
                                PushMessageManager.getInstance(PushFragment.this.getActivity()).removeMessagesByCategory(PushFragment.this.alarmType);
                                String pkgName = PushFragment.this.getActivity().getPackageName();
                                FileUtils.DeleteFolder("sdcard/" + pkgName.substring(pkgName.lastIndexOf("")) + "/pushImage/");
                                if (PushFragment.this.alarmType.equals("FaceDetection") || PushFragment.this.alarmType.equals("all")) {
                                    FileUtils.DeleteFolder(PushFragment.this.facePicturePath);
                                }
                                // The face-comparison snapshot folder is removed for every
                                // category, unlike the face picture folder just above.
                                FileUtils.DeleteFolder(Environment.getExternalStorageDirectory().getPath() + "/snapshot/faceComparision");
                                PushFragment.this.dismissProgressDialog();
                                PushFragment.this.getActivity().setResult(Activity.RESULT_CANCELED, null);
                                PushFragment.this.getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        PushFragment.this.refreshList();
                                    }
                                });
                            }
                        }.start();
                    }
                }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    public void onClick(CommonAlertDialog alertDialog, int which) {
                        alertDialog.cancel();
                    }
                }).show();
            }
        });
        // Each item's value is the text shown in the title and its label is the category string
        // stored in alarmType. The order here is the order of the dropdown.
        ArrayList<PopupItem> popupList = new ArrayList();
        PopupItem item0 = new PopupItem();
        item0.setValue(getString(StringRes.push_all_alarm));
        item0.setLabel("all");
        popupList.add(item0);
        PopupItem item1 = new PopupItem();
        item1.setValue(StringUtility.getAlarmStringByType(getActivity(), "FaceDetection"));
        item1.setLabel("FaceDetection");
        popupList.add(item1);
        PopupItem item2 = new PopupItem();
        item2.setValue(StringUtility.getAlarmStringByType(getActivity(), "VideoMotion"));
        item2.setLabel("VideoMotion");
        popupList.add(item2);
        PopupItem item3 = new PopupItem();
        item3.setValue(getString(StringRes.push_other_alarm));
        item3.setLabel("other");
        popupList.add(item3);
        this.alarmTypePopup = new AlarmTypePopup(getActivity(), popupList, -1, getResources().getDimensionPixelOffset(DimenRes.alarmtype_list_height));
        this.alarmTypePopup.setListener(new AlarmTypePopup.PopupListener() {
            public void onDismiss() {
                titleDown.setSelected(false);
            }

            @Override
            public void onItemSelected(PopupItem item) {
                titleCenter.setText(item.getValue());
                // Stores the chosen category and reloads through refreshList.
                PushFragment.this.alarmType = item.getLabel();
                PushFragment.this.refreshList();
            }
        });
    }

    /**
     * initTitleBar runs first because it creates alarmTypePopup. The adapter is built over the
     * current messages list, and the list listeners depend on messages matching what that adapter
     * draws.
     */
    private void initViews(View rootView) {
        initTitleBar(rootView);
        this.deleteButton = rootView.findViewById(IdRes.message_delete);
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (PushFragment.this.messages == null || PushFragment.this.messages.size() == 0) {
                    PushFragment.this.showToastInfo(StringRes.push_no_data, 0);
                    return;
                }
                // Same mapping from messageType to a delete as confirmDeleteByType.
                switch (PushFragment.this.messageType) {
                    case 0:
                        PushFragment.this.confirmDeleteAllMessages();
                        return;
                    case 1:
                        PushFragment.this.confirmDeleteCameraMessages();
                        return;
                    case 2:
                        PushFragment.this.confirmDeleteDoorMessages();
                        return;
                    case 3:
                        PushFragment.this.confirmDeleteAlarmMessages();
                        return;
                    default:
                        return;
                }
            }
        });
        this.adapter = new PushMessageAdapter(getActivity(), LayoutRes.message_module_push_message_item, this.messages);
        this.emptyView = rootView.findViewById(IdRes.empty_message_lv);
        this.alarmCancelButton = rootView.findViewById(IdRes.alarm_cancle);
        this.alarmCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Gravity 80 is Gravity.BOTTOM, so the popup opens along the bottom edge of the
                // content view.
                PushFragment.this.alarmCancelPopup.showAtLocation(PushFragment.this.contentView, 80, 0, 0);
            }
        });
        this.contentView = rootView.findViewById(IdRes.content);
        this.listView = (PullToRefreshListView) rootView.findViewById(IdRes.device_listview);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean isCCTVAlarm;
                // The list has a header row, so positions are shifted by one.
                Object item = PushFragment.this.messages.get(position - 1);
                // CCTV rows are marked read in the database, then handled from the raw message
                // string stored in the row's hint, whose field 7 is the SharedPreferences key of
                // that message.
                if (item instanceof CCTVMessageBean) {
                    isCCTVAlarm = true;
                } else {
                    isCCTVAlarm = false;
                }
                if (isCCTVAlarm) {
                    CCTVMessageBean cctvMessageBean = (CCTVMessageBean) item;
                    PushMsgDao.getInstance().markAsRead(Integer.valueOf(cctvMessageBean.alarmKey));
                    final TextView pushIdView = (TextView) view.findViewById(IdRes.push_id);
                    final String AlarmMsg = pushIdView.getHint().toString();
                    try {
                        final String[] msgs = AlarmMsg.split("::");
                        String key = msgs[7];
                        SharedPreferences sharedPreferences = PushFragment.this.getActivity().getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
                        // Flip the stored read flag of this push message to "1".
                        if ((msgs[3].contains("FaceComparision") && msgs.length > 17) || (msgs[3].equals("FaceDetection") && msgs.length > 10)) {
                            // Face messages keep the read flag nine fields from the end. For
                            // example, a 12-field "FaceDetection" message flips index 3. Other
                            // messages flip the first "0" found at length-2, then length-3, then
                            // length-5.
                            if ("0".equals(msgs[msgs.length - 9])) {
                                msgs[msgs.length - 9] = "1";
                            }
                        } else if ("0".equals(msgs[msgs.length - 2])) {
                            msgs[msgs.length - 2] = "1";
                        } else if ("0".equals(msgs[msgs.length - 3])) {
                            msgs[msgs.length - 3] = "1";
                        } else if ("0".equals(msgs[msgs.length - 5])) {
                            msgs[msgs.length - 5] = "1";
                        }
                        // Fields are rejoined with "::", and the two trailing characters are then
                        // cut. ["a", "b"] becomes "a::b::" and then "a::b".
                        StringBuilder builder = new StringBuilder();
                        for (String temp : msgs) {
                            builder.append(temp).append("::");
                        }
                        builder.delete(builder.length() - 2, builder.length());
                        String value = builder.toString();
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(key, value);
                        editor.commit();
                        String eventType = msgs[3];
                        // These event types have no detail screen. Tapping them only saves the
                        // read flag and reloads, and it skips the click event at the end.
                        if ("StorageNotExist".equals(eventType) || "StorageLowSpace".equals(eventType) || "StorageFailure".equals(eventType) || "BatteryLowPower".equals(eventType) || "AlarmBoxAlarm".equals(eventType)) {
                            PushFragment.this.refreshList();
                            return;
                        }
                        // Short "AlarmLocal" messages, ten fields or fewer, first fetch the alarm
                        // input settings of device msgs[1], input msgs[2]. The detail screen opens
                        // from the callback with the linked record channels.
                        if ("AlarmLocal".equals(eventType) && msgs.length <= 10) {
                            PushFragment.this.showProgressDialog(StringRes.common_msg_wait, false);
                            final Device device = DeviceManager.instance().getDeviceByID(Integer.parseInt(msgs[1]));
                            new AlarmInputGetTask(device, Integer.valueOf(msgs[2]), new AlarmInputGetTask.GetCallback() {
                                @Override
                                public void onGetResult(int errid, CFG_ALARMIN_INFO alarminInfo) {
                                    PushFragment.this.hideProgressDialog();
                                    if (errid != 0) {
                                        PushFragment.this.showToastInfo(ProviderHub.getAppProvider().getErrorDescription(errid, PushFragment.this.getActivity()), 0);
                                        return;
                                    }
                                    PushFragment.this.linkChannelNums = StringUtility.getUseFulChns(alarminInfo.stuEventHandler.dwRecordMask);
                                    for (int i = 0; i < PushFragment.this.linkChannelNums.length; i++) {
                                        LogHelper.i("push_alarm", "channelNum:" + PushFragment.this.linkChannelNums[i], null);
                                    }
                                    // When no record channel is linked, the message's own channel
                                    // is used, clamped when it is past the device's channel count.
                                    // Channel 5 on a four-channel device becomes 3, while channel
                                    // 2 stays 2.
                                    if (PushFragment.this.linkChannelNums.length == 0) {
                                        PushFragment.this.linkChannelNums = new int[1];
                                        int count = ChannelManager.instance().getChannelCountByDid(device.getId());
                                        if (Integer.valueOf(msgs[2]).intValue() > count) {
                                            PushFragment.this.linkChannelNums[0] = count - 1;
                                        } else {
                                            PushFragment.this.linkChannelNums[0] = Integer.valueOf(msgs[2]).intValue();
                                        }
                                    }
                                    // The push type is read from the row text when the callback
                                    // runs. This path returns before the click event at the end is
                                    // fired.
                                    int type = Integer.parseInt(pushIdView.getText().toString());
                                    PushFragment.this.checkStorageAndOpen(AlarmMsg, type);
                                }
                            }).execute(new String[0]);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int type = 0;
                    try {
                        type = Integer.parseInt(pushIdView.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PushFragment.this.checkStorageAndOpen(AlarmMsg, type);
                } else if (item instanceof DoorMessageBean) {
                    DoorMessageBean messageBean = (DoorMessageBean) item;
                    // Door "call" rows ignore taps completely. Other unread door rows are marked
                    // read in the bean and the database, then reloaded, and read rows only fire
                    // the click event.
                    if ("call".equals(messageBean.mEventType)) {
                        return;
                    }
                    if (!messageBean.mIsRead) {
                        messageBean.mIsRead = true;
                        PushMsgDao.getInstance().markAsRead(Integer.valueOf(messageBean.mMessageKey));
                        PushFragment.this.refreshList();
                    }
                } else if (item instanceof MessageBean) {
                    // The message is marked checked in the Messages store and read in PushMsgDao
                    // before the reload. The linked camera or door is then looked up through the
                    // alarm part that matches the device serial number and channel.
                    MessageBean alarmBoxBean = (MessageBean) item;
                    Messages messages = alarmBoxBean.getmMessage();
                    messages.setChecked(true);
                    MessagesManager.getInstance().updateMessage(messages);
                    PushMsgDao.getInstance().markAsRead(((MessageBean) item).getmMessage().getId());
                    PushFragment.this.refreshList();
                    Channel channel = null;
                    int deviceType = 0;
                    int doorDeviceId = 0;
                    AlarmPart alarmPart = AlarmPartDao.getInstance().getAlarmPart(messages.getDeviceSN(), messages.getChannelNum());
                    Device linkedDevice = DeviceManager.instance().getDeviceByChannelID(alarmPart.getAssDeviceChannelId());
                    Intent intent;
                    Bundle bundle;
                    if (linkedDevice != null) {
                        // A linked device of type 0 opens events for its channel with DeviceType
                        // 0. Any other type is cast to DoorDevice and opens with DeviceType 1 and
                        // its ID.
                        if (linkedDevice.getType() == 0) {
                            channel = ChannelManager.instance().getChannelByID(alarmPart.getAssDeviceChannelId());
                            deviceType = 0;
                        } else {
                            doorDeviceId = ((DoorDevice) linkedDevice).getId();
                            deviceType = 1;
                        }
                        if (deviceType == 0) {
                            if (channel != null) {
                                intent = new Intent();
                                bundle = new Bundle();
                                bundle.putSerializable("Message", messages);
                                bundle.putInt("ChannelID", channel.getId());
                                bundle.putInt("DeviceType", deviceType);
                                intent.putExtras(bundle);
                                intent.setClass(PushFragment.this.getActivity(), EventsTabActivity.class);
                                PushFragment.this.startActivity(intent);
                            }
                        } else {
                            intent = new Intent();
                            bundle = new Bundle();
                            bundle.putSerializable("Message", messages);
                            bundle.putInt("DeviceType", deviceType);
                            bundle.putInt("DeviceID", doorDeviceId);
                            intent.putExtras(bundle);
                            intent.setClass(PushFragment.this.getActivity(), EventsTabActivity.class);
                            PushFragment.this.startActivity(intent);
                        }
                    } else if (((MessageBean) item).getmMessage() != null) {
                        // Without a linked device, the four zone alarm types look up a camera
                        // channel from the saved wired-alarm zone mapping. Nothing opens when no
                        // mapping is saved.
                        String AlarmType = ((MessageBean) item).getmMessage().getAlarmType();
                        Messages oldMessage = ((MessageBean) item).getmMessage();
                        if ("AreaAlarm".equals(AlarmType) || "SystemTamper".equals(AlarmType) || "ZoneModuleLost".equals(AlarmType) || "ACLoss".equals(AlarmType)) {
                            String sn = oldMessage.getDeviceSN();
                            int channelId = PushFragment.this.getWiredAlarmChannelId(sn, messages.getZoneNo());
                            if (channelId != -1) {
                                intent = new Intent();
                                bundle = new Bundle();
                                bundle.putSerializable("Message", messages);
                                bundle.putInt("ChannelID", channelId);
                                bundle.putInt("DeviceType", 0);
                                intent.putExtras(bundle);
                                intent.setClass(PushFragment.this.getActivity(), EventsTabActivity.class);
                                PushFragment.this.startActivity(intent);
                            }
                        }
                    }
                }
                // Paths that do not return early end here by broadcasting the clicked bean under
                // "message_item_click_action".
                Bundle clickBundle = new Bundle();
                if (isCCTVAlarm) {
                    clickBundle.putSerializable("message_item_click_flag", (CCTVMessageBean) item);
                } else if (item instanceof DoorMessageBean) {
                    clickBundle.putSerializable("message_item_click_flag", (DoorMessageBean) item);
                } else if (item instanceof MessageBean) {
                    clickBundle.putSerializable("message_item_click_flag", (MessageBean) item);
                }
                new MessageCenterEvent("message_item_click_action", clickBundle).notifyEvent();
            }
        });
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row id is used directly as the index into messages, while the click handler
                // uses position - 1 instead.
                final Object item = PushFragment.this.messages.get((int) id);
                if (item instanceof CCTVMessageBean) {
                    final CCTVMessageBean cctvMessageBean = (CCTVMessageBean) item;
                    final String alarmId = cctvMessageBean.alarmKey.toString();
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(PushFragment.this.getActivity());
                    builder.setMessage(StringRes.common_msg_del_confirm);
                    builder.setCancelable(false);
                    builder.setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                        public void onClick(CommonAlertDialog alertDialog, int which) {
                            String AlarmTime = cctvMessageBean.alarmTime;
                            String pushType = cctvMessageBean.alarmKeyType;
                            LogHelper.d("blue", "delete msg pushType = " + pushType, null);
                            // Face comparison files live in the external
                            // "snapshot/faceComparision" folder. They are named by the time with
                            // spaces, colons and dashes removed, then the alarm ID and a suffix,
                            // so alarm 57 gives "<14 digits>57capture.jpg" and its two sibling
                            // files.
                            if (pushType.equals("FaceComparision")) {
                                int alarmID = Integer.parseInt(alarmId);
                                String fileTime = AlarmTime.replace(" ", "").replace(":", "").replace("-", "");
                                String facePath = Environment.getExternalStorageDirectory().getPath() + "/snapshot/faceComparision";
                                FileUtils.deleteFile(facePath + "/" + fileTime + alarmID + "capture.jpg");
                                FileUtils.deleteFile(facePath + "/" + fileTime + alarmID + "dataBase.jpg");
                                FileUtils.deleteFile(facePath + "/" + fileTime + alarmID + "oriCap.jpg");
                            }
                            // These names must match the ones getView builds for downloads: the
                            // face picture folder, the alarm key as a subfolder and the converted
                            // time with ".jpg", "bp.jpg" or "thumb.jpg".
                            if (pushType.equals("FaceDetection") || pushType.equals("FaceOverHeating")) {
                                String imgName = alarmId;
                                String conAlarmTime = TimeUtils.getConStringByString(AlarmTime, "yyyy-MM-dd HH:mm:ss");
                                String imgPath = PushFragment.this.facePicturePath + imgName + "/";
                                FileUtils.deleteFile(imgPath + conAlarmTime + ".jpg");
                                FileUtils.deleteFile(imgPath + conAlarmTime + "bp.jpg");
                                FileUtils.deleteFile(imgPath + conAlarmTime + "thumb.jpg");
                            }
                            // The alarm key must be numeric. The row is deleted by that key and
                            // the list reloads with the delete event.
                            PushMsgDao.getInstance().deleteMessage(Integer.parseInt(alarmId));
                            PushFragment.this.refreshList(true);
                        }
                    });
                    builder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                        public void onClick(CommonAlertDialog alertDialog, int which) {
                            alertDialog.cancel();
                        }
                    });
                    builder.show();
                } else if (item instanceof DoorMessageBean) {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(PushFragment.this.getActivity());
                    builder.setMessage(StringRes.common_msg_del_confirm);
                    builder.setCancelable(false);
                    builder.setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                        public void onClick(CommonAlertDialog alertDialog, int which) {
                            DoorMessageBean messageBean = (DoorMessageBean) item;
                            PushMsgDao.getInstance().deleteMessage(Integer.parseInt(messageBean.mMessageKey));
                            PushFragment.this.refreshList(true);
                        }
                    });
                    builder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                        public void onClick(CommonAlertDialog alertDialog, int which) {
                            alertDialog.cancel();
                        }
                    });
                    builder.show();
                } else if (item instanceof MessageBean) {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(PushFragment.this.getActivity());
                    builder.setMessage(StringRes.common_msg_del_confirm);
                    builder.setCancelable(false);
                    builder.setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                        public void onClick(CommonAlertDialog alertDialog, int which) {
                            // Alarm-box rows are deleted from PushMsgDao by the stored message's
                            // ID, with no file cleanup, then the list reloads with the delete
                            // event.
                            PushMsgDao.getInstance().deleteMessage(((MessageBean) item).getmMessage().getId());
                            PushFragment.this.refreshList(true);
                        }
                    });
                    builder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                        public void onClick(CommonAlertDialog alertDialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    builder.show();
                }
                return true;
            }
        });
    }

    /**
     * Chooses the screen from field 3 of the message. Each branch passes msg, pushType and
     * linkChannelNums, which is still null unless an AlarmLocal lookup ran.
     */
    private void openPushDetail(String alarmMsg, int pushType) {
        String[] msgShow = alarmMsg.split("::");
        String eventType = msgShow[3];
        if (eventType.equals("FaceComparision")) {
            Intent intent = new Intent();
            intent.putExtra("msg", alarmMsg);
            intent.putExtra("pushType", pushType);
            intent.putExtra("linkChannelNums", this.linkChannelNums);
            intent.putExtra("isFromNotification", true);
            // A face comparison message with more than 17 fields opens the stranger detail screen.
            // Shorter ones open the face detail screen.
            if (msgShow.length > 17) {
                intent.setClass(getActivity(), FaceDetectStrangerDetail.class);
            } else {
                intent.setClass(getActivity(), FaceDetectDetail.class);
            }
            startActivity(intent);
        } else if (eventType.equals("FaceComparision&FaceDetection")) {
            Intent faceOverdetectIntent = new Intent();
            faceOverdetectIntent.putExtra("msg", alarmMsg);
            faceOverdetectIntent.putExtra("pushType", pushType);
            faceOverdetectIntent.putExtra("linkChannelNums", this.linkChannelNums);
            faceOverdetectIntent.putExtra("isFromNotification", true);
            faceOverdetectIntent.putExtra("FaceDetection", true);
            faceOverdetectIntent.setClass(getActivity(), FaceDetectStrangerDetail.class);
            startActivity(faceOverdetectIntent);
        } else if (eventType.equals("CrossLineDetection") && msgShow.length > 10) {
            Intent perimeterIntent = new Intent();
            perimeterIntent.putExtra("msg", alarmMsg);
            perimeterIntent.putExtra("pushType", pushType);
            perimeterIntent.putExtra("linkChannelNums", this.linkChannelNums);
            perimeterIntent.setClass(getActivity(), PerimeterDetailActivity.class);
            startActivity(perimeterIntent);
        } else if (eventType.equals("CrossRegionDetection") && msgShow.length > 10) {
            Intent regionIntent = new Intent();
            regionIntent.putExtra("msg", alarmMsg);
            regionIntent.putExtra("pushType", pushType);
            regionIntent.putExtra("linkChannelNums", this.linkChannelNums);
            regionIntent.setClass(getActivity(), PerimeterDetailActivity.class);
            startActivity(regionIntent);
        } else {
            // Every other event, including short crossing messages, goes through the router to the
            // generic push events screen.
            Bundle bundle = new Bundle();
            bundle.putString("msg", alarmMsg);
            bundle.putInt("pushType", pushType);
            bundle.putIntArray("linkChannelNums", this.linkChannelNums);
            Postcard routeBuilder = ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity");
            routeBuilder.with(bundle);
            routeBuilder.navigation();
        }
    }

    /**
     * Types 2 and 3 open without the storage check. Type 0 opens only with storage mounted and
     * more than 30 MB free, and type 1 only with storage mounted.
     */
    private void checkStorageAndOpen(String alarmMsg, int pushType) {
        if (pushType == 2 || pushType == 3) {
            openPushDetail(alarmMsg, pushType);
            return;
        }
        // With storage mounted, any type other than 0 and 1 returns silently. With storage
        // unmounted, types 0 and 1 and all others show the missing-storage toast.
        if (Environment.getExternalStorageState().equals("mounted")) {
            switch (pushType) {
                case 0:
                    if (hasEnoughStorage()) {
                        openPushDetail(alarmMsg, pushType);
                        return;
                    } else {
                        showToastInfo(StringRes.common_msg_sdcard_full, 0);
                        return;
                    }
                case 1:
                    openPushDetail(alarmMsg, pushType);
                    return;
                default:
                    return;
            }
        }
        showToastInfo(StringRes.pb_sdcard_not_exist, 0);
    }

    /**
     * Only the first flag is used, and none means false. Calls made while the fragment is not
     * visible or is detached do nothing, so the list catches up at the next onResume.
     */
    private void refreshList(boolean... needDeleteReceiver) {
        if (isVisible() && getContext() != null) {
            if (needDeleteReceiver.length > 0) {
                loadMessages(needDeleteReceiver[0]);
            } else {
                loadMessages(false);
            }
        }
    }

    /**
     * Each device serial number has its own preferences file, and each zone has its own key.
     * Serial "ABC" with zone 2 reads key "WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_2" from file
     * "WIRED_ALARM_DEVICE_ZONE_ABC". The result is -1 when there is no activity or no saved entry.
     */
    public int getWiredAlarmChannelId(String sn, int zone) {
        if (getActivity() == null) {
            return -1;
        }
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + sn, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return -1;
        }
        return sharedPreferences.getInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + zone, -1);
    }

    /**
     * Left empty. Setup happens in onCreate and onCreateView instead of these hooks.
     */
    protected void initPresenter() {
    }

    protected void initData() {
    }

    protected void initView(View view) {
    }

    /**
     * On a new push, the fragment re-reads the message type from the app provider and reloads on
     * the UI thread. Events that arrive before initViews built the adapter are ignored, and
     * exceptions from the reload are swallowed.
     */
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof MessageReceiveEvent) {
            LogHelper.i("info", "onReceive", null);
            if (this.adapter == null) {
                return;
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if (PushFragment.this.messageType != ProviderHub.getAppProvider().getMessageType()) {
                                PushFragment.this.messageType = ProviderHub.getAppProvider().getMessageType();
                            }
                            PushFragment.this.refreshList();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

    public void onResume() {
        // Reloads each time the fragment resumes, which also picks up changes made while it was
        // hidden.
        refreshList();
        super.onResume();
    }

    /**
     * Reloads only when the type actually changes.
     */
    public void setMessageType(int type) {
        if (this.messageType != type) {
            this.messageType = type;
            refreshList();
        }
    }

    /**
     * For source 10 the msg holds the device name in field 0, the master device UID in field 1,
     * the zone or channel in field 2, the time in field 4 and the stored message ID in field 5.
     * The stored message is marked checked before anything opens.
     */
    private void openAlarmEventFromArgs() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getInt("source") == 10) {
            int deviceType = 0;
            int id = 0;
            String msg = bundle.getString("msg");
            String[] newMsg = msg.split("::");
            Messages message = MessagesManager.getInstance().getMessageById(Integer.valueOf(newMsg[5]).intValue());
            if (message != null) {
                message.setChecked(true);
                MessagesManager.getInstance().updateMessage(message);
            }
            Channel channel = null;
            Device masterDevice = DeviceManager.instance().getDeviceByUID(newMsg[1]);
            if (masterDevice == null) {
                return;
            }
            // The alarm part is found by the master device's IP and the field-2 number, and its
            // associated channel gives the linked device.
            AlarmPart alarmPart = AlarmPartDao.getInstance().getAlarmPart(masterDevice.getIp(), Integer.valueOf(newMsg[2]).intValue());
            Device device = DeviceManager.instance().getDeviceByChannelID(alarmPart.getAssDeviceChannelId());
            if (device != null) {
                if (device.getType() == 0) {
                    channel = ChannelManager.instance().getChannelByID(alarmPart.getAssDeviceChannelId());
                    deviceType = 0;
                } else {
                    id = ((DoorDevice) device).getId();
                    deviceType = 1;
                }
                Intent intent;
                Bundle eventBundle;
                if (deviceType == 0) {
                    if (channel != null) {
                        intent = new Intent();
                        eventBundle = new Bundle();
                        // The camera screen receives a new Messages holding only the name and time
                        // from msg, not the stored message read above.
                        message = new Messages();
                        message.setDeviceName(newMsg[0]);
                        message.setAlarmTime(newMsg[4]);
                        eventBundle.putSerializable("Message", message);
                        eventBundle.putInt("ChannelID", channel.getId());
                        intent.putExtras(eventBundle);
                        intent.setClass(getActivity(), EventsTabActivity.class);
                        startActivity(intent);
                        return;
                    }
                    return;
                } else {
                    // A linked door device opens events with only DeviceType 1 and its ID, without
                    // any message.
                    intent = new Intent();
                    eventBundle = new Bundle();
                    eventBundle.putInt("DeviceType", 1);
                    eventBundle.putInt("DeviceID", id);
                    intent.putExtras(eventBundle);
                    intent.setClass(getActivity(), EventsTabActivity.class);
                    startActivity(intent);
                    return;
                }
            } else if (message == null) {
                return;
            } else {
                // With no linked device, only the four zone alarm types open. They use the saved
                // wired-alarm channel, and no screen opens when none is saved.
                String AlarmType = message.getAlarmType();
                if ("AreaAlarm".equals(AlarmType) || "SystemTamper".equals(AlarmType) || "ZoneModuleLost".equals(AlarmType) || "ACLoss".equals(AlarmType)) {
                    String sn = message.getDeviceSN();
                    int channelId = getWiredAlarmChannelId(sn, message.getZoneNo());
                    if (channelId != -1) {
                        Intent zoneIntent = new Intent();
                        Bundle zoneBandle = new Bundle();
                        zoneBandle.putSerializable("Message", message);
                        zoneBandle.putInt("ChannelID", channelId);
                        zoneBandle.putInt("DeviceType", 0);
                        zoneIntent.putExtras(zoneBandle);
                        zoneIntent.setClass(getActivity(), EventsTabActivity.class);
                        startActivity(zoneIntent);
                        return;
                    }
                    return;
                }
            }
        }
    }
}
