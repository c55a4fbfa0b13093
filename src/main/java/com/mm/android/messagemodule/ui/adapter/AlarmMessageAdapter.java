/*
 * Binds alarm messages to swipeable rows grouped under sticky per-day headers, with an edit mode
 * for selecting several messages. Selection lives in selectedIds, keyed by message id.
 * setSelectAll, the row checkboxes and setEditMode write it, while getSelectedMessages and
 * clearSelected read it back against the shared message list. Each bind in convert sets the time,
 * an alarm label, the unread mark and a thumbnail. The thumbnail is loaded through ImageLoader
 * with a decoding listener built from deviceName, which resetState derives from the first message.
 * Swiping is allowed only outside edit mode and while swipeEnabled is set.
 */
package com.mm.android.messagemodule.ui.adapter;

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

import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import message.alarm.AlarmMessageHelper;
import message.alarm.MessageDisplayHelper;
import app.provider3.ProviderHub;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.provider.MessageProvider;
import com.mm.android.messagemodule.ui.activity.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.widget.RoundedCornerDisplayer;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.sticky.stickylistheaders.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.decode.DecodingImageDecoder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 报警消息列表展示
 *
 */
public class AlarmMessageAdapter extends CommonSwipeAdapter<UniAlarmMessageInfo> implements StickyListHeadersAdapter {

    /**
     * Built once in the constructor and shared by every thumbnail load, placeholders included.
     */
    private DisplayImageOptions imageOptions;
    /**
     * View tag keys under which each thumbnail ImageView remembers the url and the deviceName it
     * was last loaded with.
     */
    private final int imageUrlTagKey = IdRes.message_module_image_url;
    private final int passwordTagKey = IdRes.message_module_password;
    private String channelId;
    /** 上下文 */
    private Context context;
    /** 是否开启编辑模式 */
    public boolean editMode = false;
    /** 是否全选 */
    private boolean selectAll = false;
    /** 用户选中的消息id列表 */
    private HashMap<Long, Boolean> selectedIds = new HashMap<>();
    /** 消息列表 */
    private List<UniAlarmMessageInfo> messages;
    /** 设备密码 */
    private String deviceName;
    /** 是否开启滑动删除 */
    private boolean swipeEnabled = true;

    public AlarmMessageAdapter(int layoutId, List<UniAlarmMessageInfo> data, String channelId,
                               Context context, OnMenuItemClickListener listener) {
        super(layoutId, data, context, listener);
        // messages is the same list object as the base adapter's mList, so removals made through
        // it change what the adapter shows.
        this.messages = mList;
        this.channelId = channelId;
        this.context = context;
        this.imageOptions = buildImageOptions();
        if (context instanceof AlarmMessageActivity) {
            AlarmMessageActivity activity = (AlarmMessageActivity) context;
        }
    }


    /**
     * 创建ImageLoader用的DisplayImageOptions
     * 缺省图片默认为圆角
     *
     * @return DisplayImageOptions
     */
    private DisplayImageOptions buildImageOptions() {
        // The locked cover icon gets the same rounded corners as loaded images (8dp radius) and is
        // shown while loading, for an empty url and on failure.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), DrawableRes.message_module_common_cover_locked_small);
        RoundedCornerDisplayer.RoundedCornerDrawable emptyDrawable = new RoundedCornerDisplayer.RoundedCornerDrawable(icon,
                UIUtils.dip2px(context, 8.0F), 15);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(emptyDrawable)
                .showImageForEmptyUri(emptyDrawable)
                .showImageOnFail(emptyDrawable)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedCornerDisplayer(UIUtils.dip2px(context, 8.0F), 15))
                .build();
        return options;
    }

    /**
     * 设置全选或者全不选
     *
     * @param select 是否全选
     */
    public void setSelectAll(boolean select) {
        // Selecting all puts every current message id into the map with true; deselecting empties
        // the map.
        if (select) {
            for (UniAlarmMessageInfo unimsg : messages) {
                selectedIds.put(unimsg.getId(), true);
            }
        } else {
            selectedIds.clear();
        }
        selectAll = select;
        notifyDataSetChanged();
    }

    /**
     * 设置是否可以滑动
     *
     * @param enabled 是否可以滑动
     */
    public void setShareRestricted(boolean enabled) {
        // Read by getSwipeLayoutEnable, where edit mode takes precedence over it.
        this.swipeEnabled = enabled;
    }


    /**
     * 刷新DeviceName
     */
    public void resetState() {
        // Only the first message's device is consulted, and the one value it yields is used for
        // the thumbnails of every row.
        if (messages == null || messages.size() == 0) {
            deviceName = null;
        } else {
            deviceName = getDeviceName(messages.get(0).getDeviceId());
        }
    }

    @Override
    public long getHeaderId(int position) {
        // 以消息所在当天的零点作为分组头的ID
        UniAlarmMessageInfo info = getItem(position);
        if (info == null) {
            return 0;
        }
        // The seconds value is cast to long before multiplying by 1000, since about 1.7e9 seconds
        // times 1000 would overflow an int. Clearing the hours down to milliseconds maps a 09:15
        // and a 21:40 message from the same local day to the same midnight value, so they share
        // one header.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(((long) info.getTime()) * 1000);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime().getTime();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        // Header views are recycled, and the holder stored in the tag saves a findViewById on
        // reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutRes.message_module_list_header_item, null);
            holder = new HeaderHolder();
            holder.headerText = (TextView) convertView.findViewById(IdRes.text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        String headerText = getHeaderTitle(position);
        holder.headerText.setText(headerText);
        return convertView;
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        return !editMode && swipeEnabled;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return IdRes.swipe;
    }

    /**
     * 移除选择的item项
     */
    public void clearSelected() {
        // Removal goes through List.removeAll, which matches items by equals.
        List<UniAlarmMessageInfo> selectedItems = getSelectedMessages();
        messages.removeAll(selectedItems);
        notifyDataSetChanged();
    }

    /**
     * 进入或退出编辑模式
     */
    public void setEditMode(boolean isEditModeEnable) {
        // A call that does not change the mode returns early without a refresh. Leaving edit mode
        // drops every selection and the select-all flag.
        if (isEditModeEnable && editMode) return;
        if (!isEditModeEnable && !editMode) return;

        if (isEditModeEnable) {
            editMode = true;
        } else {
            editMode = false;
            selectedIds.clear();
            selectAll = false;
        }
        notifyDataSetChanged();
    }

    /**
     * 是否全选
     */
    public boolean isSelectAll() {
        return selectAll;
    }

    private boolean isPasswordTagChanged(ImageView imageView, String url) {
        Object tag = imageView.getTag(passwordTagKey);
        // Returns true when the view has no stored value yet or holds a different one. In convert,
        // the value compared is deviceName rather than a url.
        return tag == null || !url.equals(tag);
    }

    /**
     * 获取选中的项
     *
     * @return 选中项的集合
     */
    public ArrayList<UniAlarmMessageInfo> getSelectedMessages() {
        // For each selected id, the list is scanned up to the first message with that id. Results
        // follow the map's iteration order, not list order, and ids no longer in the list are
        // skipped.
        ArrayList<UniAlarmMessageInfo> selectedMessages = new ArrayList<>();
        for (long id : selectedIds.keySet()) {
            for (UniMessageInfo msg : messages) {
                if (msg.getId() == id) {
                    selectedMessages.add((UniAlarmMessageInfo) msg);
                    break;
                }
            }
        }
        return selectedMessages;
    }

    @Override
    public void convert(ViewHolder viewHolder, UniAlarmMessageInfo info, int position, ViewGroup adapterView) {
        // The row's item is fetched by position rather than taken from the info argument.
        final UniAlarmMessageInfo item = getItem(position);
        item.getAlarmMessageType();

        TextView messageTextView = (TextView) viewHolder.findViewById(IdRes.message_tv);
        TextView timeTextView = (TextView) viewHolder.findViewById(IdRes.time_tv);
        CheckBox checkBox = (CheckBox) viewHolder.findViewById(IdRes.delete_checkbox);
        ImageView iconImageView = (ImageView) viewHolder.findViewById(IdRes.icon_view);
        ImageView markImageView = (ImageView) viewHolder.findViewById(IdRes.mark_img);
        ImageView arrowImageView = (ImageView) viewHolder.findViewById(IdRes.arrow_img);// 箭头图片
        arrowImageView.setVisibility(View.INVISIBLE);
        iconImageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The listener is replaced before the setChecked calls below, so on a recycled row the
        // checkbox change applies to this row's item, not the one shown there before.
        // CompoundButton calls it only when the checked state actually changes.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedIds.put(item.getId(), isChecked);
                    viewHolder.getView().setBackgroundResource(DrawableRes.message_module_message_list_item_select_bg);
                } else {
                    selectedIds.remove(item.getId());
                    viewHolder.getView().setBackgroundResource(DrawableRes.message_module_list_bg);
                }
                // Unchecking any row while all were selected turns selectAll off, but checking the
                // last remaining row does not turn it back on.
                if (selectedIds.size() < getCount()) {
                    selectAll = false;
                }
            }
        });

        // In select-all mode each bound row adds its own id, which also covers messages added
        // after setSelectAll was called.
        if (selectAll) {
            selectedIds.put(item.getId(), true);
            checkBox.setChecked(true);
            viewHolder.getView().setBackgroundResource(DrawableRes.message_module_message_list_item_select_bg);
        } else {
            if (selectedIds != null && selectedIds.containsKey(item.getId())) {
                checkBox.setChecked(selectedIds.get(item.getId()));
                viewHolder.getView().setBackgroundResource(DrawableRes.message_module_message_list_item_select_bg);
            } else {
                checkBox.setChecked(false);
                viewHolder.getView().setBackgroundResource(DrawableRes.message_module_list_bg);
            }
        }

        // Only the time of day is shown here, because the day comes from the sticky header.
        timeTextView.setText(TimeUtils.long2String(item.getTime(), "HH:mm:ss"));

        String messageText = item.getAlarmMessageType();
        // For app type 1, known alarm types map to fixed keys, and some types share a key:
        // videoMotion and mobileDetect both become VideoMotion. Any other type keeps its raw name.
        // In both branches the result goes through getLocalizedText.
        if (ProviderHub.getAppProvider().getAppType() == 1) {
            if (UniAlarmMessageType.videoMotion.name().equalsIgnoreCase(messageText) || UniAlarmMessageType.mobileDetect.name().equalsIgnoreCase(messageText)) {
                messageText = "VideoMotion";
            } else if (UniAlarmMessageType.human.name().equalsIgnoreCase(messageText)) {
                messageText = "HumanDetection";
            } else if (UniAlarmMessageType.callBellEvent.name().equalsIgnoreCase(messageText) ||
                    UniAlarmMessageType.callEvent.name().equalsIgnoreCase(messageText) ||
                    UniAlarmMessageType.callNoAnswered.name().equalsIgnoreCase(messageText)) {
                messageText = "DoorbellCall";
            } else if (UniAlarmMessageType.electricity.name().equalsIgnoreCase(messageText)) {
                messageText = "LowBattery";
            } else if (UniAlarmMessageType.magnetomerAlarm.name().equalsIgnoreCase(item.getAlarmMessageType())) {
                messageText = "IntrusionAlarm";
            } else if (UniAlarmMessageType.videoBlind.name().equalsIgnoreCase(item.getAlarmMessageType())) {
                messageText = "VideoBlind";
            } else if (UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(item.getAlarmMessageType())) {
                messageText = "AlarmPIR";
            }
        } else {
            messageText = MessageDisplayHelper.getDisplayText(context, item);
        }
        messageTextView.setText(ProviderHub.getAppProvider().getLocalizedText(messageText));

        String iconUrl = item.getThumbUrl();
        LogHelper.d("blue", "url = " + iconUrl, null);
        if (!TextUtils.isEmpty(iconUrl)) {
            // Both branches start the same load. The first also records the url and deviceName in
            // the view's tags, so later binds can compare against them.
            if (isImageTagChanged(iconImageView, iconUrl) || isPasswordTagChanged(iconImageView, deviceName)) {
                iconImageView.setTag(imageUrlTagKey, iconUrl);
                iconImageView.setTag(passwordTagKey, deviceName);
                ImageLoader.getInstance().
                        displayImage(iconUrl, iconImageView,
                                DecodingImageDecoder.withDecoder(imageOptions,
                                ProviderHub.getDecodeProvider().getImageLoadingListener(deviceName, item.getDeviceId())));
            } else {
                ImageLoader.getInstance().displayImage(iconUrl, iconImageView, DecodingImageDecoder.withDecoder(imageOptions, ProviderHub.getDecodeProvider().getImageLoadingListener(deviceName, item.getDeviceId())));
            }
        } else {
            // With an empty uri, ImageLoader shows the showImageForEmptyUri placeholder, the
            // rounded locked icon.
            ImageLoader.getInstance().displayImage("", iconImageView, imageOptions);
        }

        // Checkboxes appear only in edit mode.
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);

        if (!editMode) {
            item.hasLinkage();
            if (MessageProvider.getChildType(channelId) != UniChannelLatestMessageInfo.ChildType.Ap) {
                MessageProvider.getChildType(channelId);
            }
            if (MessageProvider.getChildType(channelId) == UniChannelLatestMessageInfo.ChildType.Channel) {
                AlarmMessageHelper.isNotifiableAlarm(item.getAlarmMessageType());
            }
        }

        // The unread mark shows for any read type other than Readed.
        if (item.getReadType() == UniAlarmMessageInfo.ReadType.Readed) {
            markImageView.setVisibility(View.GONE);
        } else {
            markImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works like isPasswordTagChanged, but against the url tag.
     */
    private boolean isImageTagChanged(ImageView imageView, String url) {
        Object tag = imageView.getTag(imageUrlTagKey);
        return tag == null || !url.equals(tag);
    }

    /**
     * Returns the password the device provider holds for this device when it is non-empty, and
     * otherwise falls back to the device id.
     */
    private String getDeviceName(String devId) {
        String pwd = null;
        String deviceId = devId;
        pwd = ProviderHub.getDeviceProvider().getDevicePassword(deviceId);
        if (!TextUtils.isEmpty(pwd)) {
            return pwd;
        } else {
            return deviceId;
        }
    }

    static class HeaderHolder {
        TextView headerText;
    }

    /**
     * Builds the header text for the day of the item at this position from its time in
     * milliseconds, and returns an empty string when there is no item.
     */
    private String getHeaderTitle(int position) {

        UniAlarmMessageInfo info = getItem(position);
        if (info == null) {
            return "";
        }

        return TimeUtils.getStickyHeader(context, info.getTime() * 1000L);
    }
}
