/*
 * Turns stored push messages from PushMsgDao into display beans for one mixed message list. Alarm
 * messages (types 2 and 3) become MessageBean, doorbell messages (type 1) become DoorMessageBean,
 * and CCTV messages (type 0) become CCTVMessageBean. Each loader splits the raw text on "::",
 * reads fields by position, looks up device or channel names and appends its beans to the caller's
 * list. The public add methods run one or all loaders and then sort that whole list newest first.
 * The list is never cleared, so entries already in it are kept and sorted together with the new
 * ones.
 */
package com.mm.android.messagemodule.common;

import android.content.Context;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.db.AlarmPartDao;
import com.mm.db.PushMsgDao;
import com.mm.db.PushMsgHolder;
import app.provider3.ProviderHub;
import app.res.anim.StringRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageListBuilder {

    public MessageListBuilder() {
        new ArrayList<Object>();
    }

    /**
     * Orders beans by their time string, descending, because it compares rhs to lhs: for "09" and
     * "10", "10" comes first. The order is lexicographic, so it is chronological only when all
     * time strings share one fixed-width layout. Objects of any other type get an empty time and
     * sort after every non-empty one.
     */
    private class MessageTimeComparator implements Comparator<Object> {

        @Override
        public int compare(final Object lhs, final Object rhs) {
            String ltime = "";
            String rtime = "";
            if (lhs instanceof MessageBean) {
                MessageBean lMessageBean = (MessageBean) lhs;
                ltime = lMessageBean.getmMessage().getAlarmTime();
            } else if (lhs instanceof DoorMessageBean) {
                DoorMessageBean lMessageBean = (DoorMessageBean) lhs;
                ltime = lMessageBean.mDateTime;
            } else if (lhs instanceof CCTVMessageBean) {
                CCTVMessageBean lMessageBean = (CCTVMessageBean) lhs;
                ltime = lMessageBean.alarmTime.toString();
            }

            if (rhs instanceof MessageBean) {
                MessageBean rMessageBean = (MessageBean) rhs;
                rtime = rMessageBean.getmMessage().getAlarmTime();
            } else if (rhs instanceof DoorMessageBean) {
                DoorMessageBean rMessageBean = (DoorMessageBean) rhs;
                rtime = rMessageBean.mDateTime;
            } else if (rhs instanceof CCTVMessageBean) {
                CCTVMessageBean rMessageBean = (CCTVMessageBean) rhs;
                rtime = rMessageBean.alarmTime.toString();
            }

            return rtime.compareTo(ltime);
        }
    }

    //报警消息
    private void loadAlarmMessages(final List<Object> mMessageLists) {
        // Types 2 and 3 are both alarm messages; the type 3 list is appended to the type 2 list
        // before the loop.
        List<PushMsgHolder> list = PushMsgDao.getInstance().getMessagesByType(2);
        List<PushMsgHolder> list2 = PushMsgDao.getInstance().getMessagesByType(3);
        list.addAll(list2);
        List<MessageBean> lMessageBeens = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // The UID maps to a device serial, and the serial plus the channel number select the
            // alarm part whose name labels the bean; a non-numeric channel number throws
            // NumberFormatException.
            String deviceSN = DeviceManager.instance().getDeviceSN(list.get(i).getmStrUID());
            AlarmPart alarmPart = AlarmPartDao.getInstance().getAlarmPart(deviceSN, Integer.valueOf(list.get(i).getmStrChnNum()));
            MessageBean messageBean = new MessageBean();
            messageBean.setmMessage(PushMsgDao.getInstance().toAlarmMessage(list.get(i), deviceSN));
            messageBean.setmChannelName(alarmPart.getName());
            lMessageBeens.add(messageBean);
        }
        // Beans are collected locally and appended in one step, so an exception inside the loop
        // leaves the caller's list unchanged.
        mMessageLists.addAll(lMessageBeens);
    }

    //视频门铃
    private void loadDoorMessages(final List<Object> mMessageLists) {
        final List<DoorMessageBean> lMessageBeens = new ArrayList<>();
        // Raw doorbell text is read by position: field 2 is the event type, 3 the numeric device
        // id, 4 the call id and 6 the time, with an optional field 8. A message with fewer than
        // seven fields throws ArrayIndexOutOfBoundsException.
        List<PushMsgHolder> xList = PushMsgDao.getInstance().getMessagesByType(1);
        for (int i = 0; i < xList.size(); i++) {
            String[] strs = xList.get(i).getmParseMsg().split("::");
            String eventType = strs[2];
            int deviceId = Integer.valueOf(strs[3]);
            String cid = strs[4];
            String time = strs[6];
            DoorMessageBean messageBeen = new DoorMessageBean();
            messageBeen.mMsg = xList.get(i).getmParseMsg(); // 包含所有原始数据
            messageBeen.mMessageKey = String.valueOf(xList.get(i).getmMessageID());
            messageBeen.mEventType = eventType;
            messageBeen.mDeviceId = deviceId;
            messageBeen.mCallID = cid;
            messageBeen.mDateTime = time;
            messageBeen.mIsRead = xList.get(i).mMsgRead;
            messageBeen.mDeviceName = DeviceManager.instance().getDeviceName(deviceId);
            // Field 8 sets mAnswered only when it exists and is neither "true" nor "false", in any
            // case. It is then parsed as an integer, so "1" gives true and "0" gives false. For
            // the text forms the bean's own default stays.
            if (strs.length > 8 && !"false".equalsIgnoreCase(strs[8]) && !"true".equalsIgnoreCase(strs[8])) {
                messageBeen.mAnswered = (Integer.valueOf(strs[8]) != 0);
            }
            lMessageBeens.add(messageBeen);
        }
        mMessageLists.addAll(lMessageBeens);
    }

    //CCTV消息
    private void loadCctvMessages(final List<Object> mMessageLists) {
        Context ctx = ProviderHub.getAppProvider().getContext();
        String alarmType, alarmTypeName, alarmTime, alarmId, alarmPushType, alarmRead, deviceName;
        List<PushMsgHolder> msglist = PushMsgDao.getInstance().getMessagesByType(0);
        List<CCTVMessageBean> lCctvMessageBean = new ArrayList<CCTVMessageBean>();
        for (int i = 0; i < msglist.size(); i++) {
            PushMsgHolder pushholder = msglist.get(i);
            String[] pushstrs = pushholder.getmParseMsg().split("::");
            alarmType = pushholder.getmStrAlarmType();
            deviceName = pushholder.getmStrDevName();
            String channelName = "";
            int deviceid = pushholder.getmDeviceId();
            // Device ids above 1000000 mark cloud devices. Subtracting 1000000 gives the id in the
            // per-account DeviceDao, and ChannelDao supplies the name by serial and channel
            // number. Smaller ids use ChannelManager instead. If a lookup finds nothing,
            // channelName stays empty.
            if (deviceid > 1000000) {
                ChannelDao cdao = ChannelDao.getInstance(ctx, ProviderHub.getAccountProvider().getUsername(3));
                DeviceDao ddao = DeviceDao.getInstance(ctx, ProviderHub.getAccountProvider().getUsername(3));
                DeviceEntity mDevice = ddao.getDeviceById(pushholder.getmDeviceId() - 1000000);
                if (mDevice != null) {
                    ChannelEntity mChannelEntity = cdao.getChannelBySNAndNum(mDevice.getSN(), Integer.parseInt(pushholder.getmStrChnNum()));
                    if (mChannelEntity != null) {
                        channelName = mChannelEntity.getName();
                    }
                }
            } else {
                Channel mChannel = ChannelManager.instance().getChannelByDIDAndNum(pushholder.getmDeviceId(), Integer.parseInt(pushholder.getmStrChnNum()));
                if (mChannel != null) {
                    channelName = mChannel.getName();
                }
            }
            // The displayed channel number is the stored one plus one, so "0" shows as "1".
            String strNum = String.valueOf(Integer.parseInt(pushholder.getmStrChnNum()) + 1);
            // Without a Context no strings can be loaded, so the type name is left empty.
            if (ctx != null) {
                // For face comparison, field 17 equal to "1" marks a stranger. Any other value, or
                // a missing field 17, formats the check text from field 8 and field 13, and a
                // literal "null" in field 13 is replaced by the no-name string.
                if (alarmType.equals("FaceComparision")) {
                    if (pushstrs.length > 17 && "1".equals(pushstrs[17])) {
                        alarmTypeName = ctx.getString(StringRes.push_stranger);

                    } else if (pushstrs.length > 17 && "0".equals(pushstrs[17])) {
                        alarmTypeName = String.format(ctx.getString(StringRes.push_check),
                                pushstrs[8] + "-" + ((pushstrs[13].equals("null")) ? ctx.getString(StringRes.common_no_name) : pushstrs[13]));
                    } else {
                        alarmTypeName = String.format(ctx.getString(StringRes.push_check),
                                pushstrs[8] + "-" + ((pushstrs[13].equals("null")) ? ctx.getString(StringRes.common_no_name) : pushstrs[13]));
                    }
                } else if (alarmType.equals("FaceComparision&FaceDetection")) {
                    alarmTypeName = ctx.getString(StringRes.push_face);
                } else {
                    // Local alarms with more than ten fields carry a part and are named as part
                    // switches; shorter ones get the generic name for their type.
                    if (alarmType.equals("AlarmLocal")) {
                        if (pushstrs.length > 10) {
                            alarmTypeName = ctx.getString(StringRes.push_type_part_switch);
                        } else {

                            alarmTypeName = StringUtility.getAlarmStringByType(ctx, alarmType);
                        }
                    } else {
                        alarmTypeName = StringUtility.getAlarmStringByType(ctx, alarmType);
                    }
                }
            } else {
                alarmTypeName = "";
            }

            alarmTime = pushholder.getmStrDateTime();
            alarmId = pushstrs[5];
            try {
                // Unanswered calls get push type "3". Every other type reads field 6, and if that
                // field is missing, the exception handler sets the type to "0".
                if (alarmType.equals("NoAnswerCall") || alarmType.equals("CallNoAnswered")) {
                    alarmPushType = String.valueOf(3);
                } else if (alarmType.contains("FaceComparision")) { //人脸识别消息
                    alarmPushType = pushstrs[6];
                } else {
                    alarmPushType = pushstrs[6];
                }

            } catch (Exception e) {
                e.printStackTrace();
                alarmPushType = "0";
            }

            alarmRead = (pushholder.ismMsgRead() ? "1" : "0");

            CCTVMessageBean mAlarmMessage = new CCTVMessageBean();
            mAlarmMessage.alarmKey = String.valueOf(pushholder.getmMessageID());

            mAlarmMessage.alarmType = alarmTypeName;
            mAlarmMessage.alarmKeyType = pushholder.getmStrAlarmType();

            // The device label depends on the alarm type. Storage and battery alarms show only the
            // device name; the other types append " - " and a channel or alarm-input label.
            if (pushholder.getmStrAlarmType().equals("StorageNotExist") ||
                    pushholder.getmStrAlarmType().equals("StorageLowSpace") ||
                    pushholder.getmStrAlarmType().equals("StorageFailure")) {
                mAlarmMessage.alarmDevice = deviceName;
            } else if ("BatteryLowPower".equals(pushholder.getmStrAlarmType())) {
                mAlarmMessage.alarmDevice = deviceName;
            } else if (pushholder.getmStrAlarmType().equals("AlarmBoxAlarm") && pushstrs.length > 10) {
                String chnInfo = pushstrs[10];
                String mainChn = chnInfo.split("&&")[0];
                String normalChn = chnInfo.split("&&")[1];
                deviceName += " - ";
                deviceName += (ctx == null ? "" : ctx.getString(StringRes.remote_chn_num)) + mainChn + "_" + normalChn;
                mAlarmMessage.alarmDevice = deviceName;
            } else if (pushholder.getmStrAlarmType().equalsIgnoreCase("AlarmLocal")) {
                if (pushstrs.length > 10) {
                    deviceName += " - ";
                    if (channelName.equals(""))
                        channelName = (ctx == null ? "" : ctx.getString(StringRes.remote_chn_num)) + " " + strNum;
                    deviceName += channelName;
                    mAlarmMessage.alarmDevice = deviceName;
                } else {

                    deviceName += " - ";
                    deviceName += ctx == null ? "" : ctx.getString(StringRes.remote_type_alarm_local);
                    mAlarmMessage.alarmDevice = deviceName + " " + strNum;
                }

            } else if (pushholder.getmStrAlarmType().equals("AlarmNet")) {
                deviceName += " - ";
                deviceName += ctx == null ? "" : ctx.getString(StringRes.remote_alarm_in);
                mAlarmMessage.alarmDevice = deviceName + " " + strNum;
            } else if (pushholder.getmStrAlarmType().equals("Low battery")
                    || pushholder.getmStrAlarmType().equals("Battery sufficiently charged")) {
                mAlarmMessage.alarmDevice = deviceName;
            } else {
                // For any other type, the label is the channel name, or, when none was found, the
                // channel-number label, a space and the one-based number; stored channel 2 ends in
                // " 3".
                deviceName += " - ";
                if (channelName.equals(""))
                    channelName = (ctx == null ? "" : ctx.getString(StringRes.remote_chn_num)) + " " + strNum;
                deviceName += channelName;
                mAlarmMessage.alarmDevice = deviceName;
            }

            mAlarmMessage.channelNum = strNum;
            mAlarmMessage.deviceId = String.valueOf(pushholder.getmDeviceId());

            mAlarmMessage.alarmTime = alarmTime;
            mAlarmMessage.alarmMsg = pushholder.getmParseMsg();

            mAlarmMessage.alarmPushType = alarmPushType;
            mAlarmMessage.alarmId = alarmId;
            mAlarmMessage.alarmRead = alarmRead;
            // The cloud flag is "false" unless the message has exactly ten fields, in which case
            // field 9 is used.
            mAlarmMessage.cloud = "false";
            if (pushstrs.length == 10) mAlarmMessage.cloud = pushstrs[9];

            // Line- and region-crossing messages with more than ten fields carry the object type,
            // small image and big image in fields 10 to 12.
            if (alarmType.equals("CrossLineDetection") && pushstrs.length > 10) {
                mAlarmMessage.objectType = pushstrs[10];
                mAlarmMessage.smallImage = pushstrs[11];
                mAlarmMessage.bigImage = pushstrs[12];
            }

            if (alarmType.equals("CrossRegionDetection") && pushstrs.length > 10) {
                mAlarmMessage.objectType = pushstrs[10];
                mAlarmMessage.smallImage = pushstrs[11];
                mAlarmMessage.bigImage = pushstrs[12];
            }

            // Field 10 means different things by type: the alarm part for local alarms, the
            // reading for temperature and humidity alarms, and the motion type for video motion.
            if (alarmType.equals("CoaxialAlarmLocal")) {
                mAlarmMessage.mPart = pushstrs[10];
            }
            if (alarmType.equals("AlarmLocal") && pushstrs.length > 10) {
                mAlarmMessage.mPart = pushstrs[10];
            }
            if (alarmType.equals("CoaxialHighTemperatureAlarm") || alarmType.equals("CoaxialLowTemperatureAlarm")
                    || alarmType.equals("CoaxialHighHumidityAlarm") || alarmType.equals("CoaxialLowHumidityAlarm")) {
                mAlarmMessage.value = pushstrs[10];
            }
            if (alarmType.equals("VideoMotion") && pushstrs.length > 10) {
                mAlarmMessage.vmTYpe = pushstrs[10];
            }


            // A bean is kept only if its device still exists. Cloud ids are checked in DeviceDao
            // after removing the offset, and local ids in DeviceManager, so messages of removed
            // devices are dropped.
            if (deviceid > 1000000) {
                // 云设备
                DeviceDao ddao = DeviceDao.getInstance(ctx, ProviderHub.getAccountProvider().getUsername(3));
                DeviceEntity deviceEntity = ddao.getDeviceById(deviceid - 1000000);
                if (deviceEntity != null) {
                    lCctvMessageBean.add(mAlarmMessage);
                }
            } else {
                boolean devExist = DeviceManager.instance().isDevExistByDid(deviceid);
                if (devExist) {
                    lCctvMessageBean.add(mAlarmMessage);
                }
            }
        }
        mMessageLists.addAll(lCctvMessageBean);
    }

    /**
     * Null or empty lists are skipped; otherwise the entire list is sorted, including entries it
     * held before.
     */
    private void sortMessages(final List<Object> mMessageLists) {
        if (mMessageLists != null && mMessageLists.size() != 0) {
            Collections.sort(mMessageLists, new MessageTimeComparator());
        }
    }

    /**
     * Each single-kind method appends and then sorts everything, so calling several in turn still
     * leaves one list in newest-first order.
     */
    public void addCctvSorted(final List<Object> mMessageLists) {
        loadCctvMessages(mMessageLists);
        sortMessages(mMessageLists);
    }

    public void addDoorSorted(final List<Object> mMessageLists) {
        loadDoorMessages(mMessageLists);
        sortMessages(mMessageLists);
    }

    public void addAlarmsSorted(final List<Object> mMessageLists) {
        loadAlarmMessages(mMessageLists);
        sortMessages(mMessageLists);
    }

    /**
     * Collections.sort is stable, so beans with equal times keep this loading order: CCTV, then
     * doorbell, then alarm.
     */
    public void addAllSorted(final List<Object> mMessageLists) {
        loadCctvMessages(mMessageLists);
        loadDoorMessages(mMessageLists);
        loadAlarmMessages(mMessageLists);
        sortMessages(mMessageLists);
    }
}
