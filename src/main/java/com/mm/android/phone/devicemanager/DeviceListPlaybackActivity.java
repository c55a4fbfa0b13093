/*
 * Shows cloud and local devices as a tree of channel rows where the user picks channels and a time
 * range for playback or preview; the choice goes back to the calling activity through setResult.
 * initData fills three ListElement lists: allElements (every device and channel), topLevelElements
 * (devices only) and visibleElements (the rows the adapter draws). visibleElements starts with
 * devices only and gains a device's channels when it is expanded. Checks on channels roll up to
 * their device as a tri-state and copy to same-id rows; cameraSelectedIds and doorSelectedIds keep
 * each tab's picks across rebuilds and hold the total to four. The start and end times live in a
 * PlaybackTimeRange object, and onCreate must run initData before initViews.
 */
package com.mm.android.phone.devicemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;
import app.provider3.ProviderHub;

import com.mm.android.base.views.CustomListView;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.CalendarPopupWindow;
import com.mm.android.mobilecommon.widget.TimePickerPopupWindow;
import com.mm.android.phone.devicemanager.listener.DeviceManagerMarker;
import com.mm.android.phone.devicemanager.listener.PlaybackTimeListener;
import com.mm.android.phone.devicemanager.listener.TimeSelectListener;
import com.mm.android.playmodule.helper.PlayConfigPrefs;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own listener for the time controller, both popups and view clicks, so every
 * time pick and button tap is handled by methods in this class.
 */
public class DeviceListPlaybackActivity extends BaseActivity
  implements TimeSelectListener, PlaybackTimeListener, DeviceManagerMarker, View.OnClickListener, CalendarPopupWindow.onStatueChanedListener, TimePickerPopupWindow.onTimeChanedListener
{
  /**
   * Value of the "source" intent extra, compared against "playback", "playpitcure", "live" and
   * "emap" to choose the default time range, button labels, whether the record type row shows and
   * what a channel tap returns.
   */
  private String source;
  /**
   * Channel ids from the "openChannels" extra; these rows start checked, and outside multiopen a
   * tap on one shows an already-open dialog instead of returning it.
   */
  private ArrayList<Integer> openChannels;
  private CalendarPopupWindow calendarPopup;
  private TimePickerPopupWindow timePickerPopup;
  private TextView startTimeText;
  private TextView endTimeText;
  /**
   * Rows the adapter draws, in display order: device rows, each expanded device followed directly
   * by its channel rows. release sets it to null, which getCount allows for.
   */
  private ArrayList<ListElement> visibleElements = new ArrayList<>();
  private DeviceTreeAdapter adapter;
  private Context appContext;
  private CustomListView deviceListView;
  /**
   * Row last tapped in the list; onActivityResult reads its id, number and names to build a
   * RESULT_OK reply, so it must be set before such a reply arrives.
   */
  private ListElement selectedElement;
  private LinearLayout startParent;
  private TextView startPreviewText;
  /**
   * Value of the "type" extra: "multiopen" turns channel taps into check toggles with a start
   * button, "singleopen" hides that button and the device check box, and "emap" changes the
   * already-open message.
   */
  private String openType;
  private PlaybackTimeRange timeController;
  /**
   * Set to the listener created in each getView call; every row's arrow keeps its own listener, so
   * this field only refers to the row bound last.
   */
  private View.OnClickListener childClickListener;
  /**
   * Device rows only; searched to find a channel's parent and the device that is currently
   * expanded.
   */
  private ArrayList<ListElement> topLevelElements = new ArrayList<>();
  /**
   * Every device and channel row, each device followed by its channels; selection state is read
   * and written here whether or not a row is visible.
   */
  private ArrayList<ListElement> allElements = new ArrayList<>();
  private View recordTypeView;
  private TextView currentRecordTypeText;
  /**
   * -1 to 3, as mapped to labels in setRecordType; sent as "playbackType" in every result that
   * carries a time range.
   */
  private int recordType = -1;
  private View selectText;
  private TextView doorTypeText;
  private TextView cameraTypeText;
  /**
   * Camera tab picks, refreshed from the tree by updateSelectedCount while that tab is active;
   * together with doorSelectedIds it forms the total held to four.
   */
  private ArrayList<Integer> cameraSelectedIds = new ArrayList<>();
  private ArrayList<Integer> doorSelectedIds = new ArrayList<>();
  /**
   * "sourcemoduledoor" makes initData load door devices and hides the record type row; tapping the
   * camera tab sets it to "sourcemodulecctv".
   */
  private String sourceModule;

  /**
   * Unchecks every channel row whose id matches a channel that getZeroChannelsByDid returns for
   * the device owning paramInt, then copies that state to same-id rows and their parents. Does
   * nothing when no device owns the channel. onElementClicked calls it before checking a row that
   * has a preview number.
   */
  private void syncChannelSelection(int paramInt)
  {
    Device localDevice = DeviceManager.instance().getDeviceByChannelID(paramInt);
    if (localDevice == null)
      return;
    List<Channel> localList = ChannelManager.instance().getZeroChannelsByDid(localDevice.getId());
    for (ListElement localListElement : this.allElements)
    {
      for (Channel localChannel : localList)
      {
        // Device rows are skipped, so only channel rows are unchecked.
        if ((localChannel.getId() != localListElement.getId()) || (localListElement.isMhasChild()))
          continue;
        localListElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
        syncSameChannelState(localListElement);
      }
    }
  }

  /**
   * Stores the type and shows its label; a value outside -1 to 3 is stored but leaves the label
   * unchanged.
   */
  private void setRecordType(int paramInt)
  {
    this.recordType = paramInt;
    switch (paramInt)
    {
    case -1:
      this.currentRecordTypeText.setText(R.string.pb_record_all);
      break;
    case 0:
      this.currentRecordTypeText.setText(R.string.pb_record_normal);
      break;
    case 1:
      this.currentRecordTypeText.setText(R.string.pb_record_alarm);
      break;
    case 2:
      this.currentRecordTypeText.setText(R.string.pb_record_motion);
      break;
    case 3:
      this.currentRecordTypeText.setText(R.string.pb_record_smart);
      break;
    default:
      break;
    }
  }

  /**
   * Linear scan of the ids passed in; used while building rows so open channels start checked.
   */
  private boolean isOpenChannel(int paramInt)
  {
    for (Integer localInteger : this.openChannels)
    {
      if (localInteger.intValue() == paramInt)
        return true;
    }
    return false;
  }

  /**
   * True when the id is among the stored picks of whichever tab is active, so a rebuilt tree keeps
   * the checks made before a tab switch.
   */
  private boolean isSelectedChannel(int paramInt)
  {
    // The null checks matter because onCreate runs initData before initViews assigns these views;
    // on that first build nothing counts as picked here and only open channels start checked.
    if ((this.cameraTypeText != null) && (this.cameraTypeText.isSelected()))
    {
      for (Integer localInteger : this.cameraSelectedIds)
      {
        if (localInteger.intValue() == paramInt)
          return true;
      }
    }
    else if ((this.doorTypeText != null) && (this.doorTypeText.isSelected()))
    {
      for (Integer localInteger : this.doorSelectedIds)
      {
        if (localInteger.intValue() == paramInt)
          return true;
      }
    }
    return false;
  }

  /**
   * Empties and drops the three row lists and the tapped row; called on every path that sends a
   * result and again from onDestroy. The null checks make the second call do nothing.
   */
  private void release()
  {
    if (this.visibleElements != null)
    {
      this.visibleElements.clear();
      this.visibleElements = null;
      // The adapter is told straight away so getCount reports zero instead of drawing rows from a
      // list that is now gone.
      if (this.adapter != null)
        this.adapter.notifyDataSetChanged();
    }
    if (this.allElements != null)
    {
      this.allElements.clear();
      this.allElements = null;
    }
    if (this.topLevelElements != null)
    {
      this.topLevelElements.clear();
      this.topLevelElements = null;
    }
    this.selectedElement = null;
    System.gc();
  }

  private int getRecordType()
  {
    return this.recordType;
  }

  /**
   * Collects ids of checked channel rows, skipping device rows, favorite rows and ids already
   * collected, so an id shown in several rows counts once. It only sees the tree currently built,
   * that is the active tab's devices.
   */
  private ArrayList<Integer> getSelectedIds()
  {
    ArrayList<Integer> localArrayList = new ArrayList<>();
    for (ListElement localListElement : this.allElements)
    {
      if ((localListElement.isMhasChild()) || (!isAllSelected(localListElement)) || (localListElement.getIsFavorite() == 1) || (localArrayList.contains(localListElement.getId())))
        continue;
      localArrayList.add(Integer.valueOf(localListElement.getId()));
    }
    return localArrayList;
  }

  /**
   * Looks up the views, builds both popups, seeds the time range, sets up the title buttons and
   * the list, and wires the start button. Needs timeController created and the rows built first,
   * since it writes times to the controller and counts checked rows.
   */
  private void initViews()
  {
    this.cameraTypeText = ((TextView)findViewById(com.mm.android.FrontlineWatcher.R.id.device_playback_type_camera_text));
    this.doorTypeText = ((TextView)findViewById(com.mm.android.FrontlineWatcher.R.id.device_playback_type_door_text));
    this.cameraTypeText.setSelected(true);
    this.doorTypeText.setSelected(false);
    findViewById(com.mm.android.FrontlineWatcher.R.id.device_playback_type_camera_layout).setOnClickListener(this);
    findViewById(com.mm.android.FrontlineWatcher.R.id.device_playback_type_door_layout).setOnClickListener(this);
    this.selectText = findViewById(com.mm.android.FrontlineWatcher.R.id.device_playback_select_text);
    this.startTimeText = ((TextView)findViewById(com.mm.android.FrontlineWatcher.R.id.start_time_text));
    this.startTimeText.setOnClickListener(this);
    this.endTimeText = ((TextView)findViewById(com.mm.android.FrontlineWatcher.R.id.end_time_text));
    this.endTimeText.setOnClickListener(this);
    findViewById(com.mm.android.FrontlineWatcher.R.id.start_time_layout);
    findViewById(com.mm.android.FrontlineWatcher.R.id.end_time_layout);
    // Stays -1, the all-types label, unless a saved type is read below.
    int pbType = -1;
    this.calendarPopup = new CalendarPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    this.calendarPopup.setOnStatueChangeListener(this);
    this.calendarPopup.setFocusable(true);
    this.calendarPopup.setOutsideTouchable(true);
    this.calendarPopup.setBackgroundDrawable(new BitmapDrawable());
    this.timePickerPopup = new TimePickerPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    this.timePickerPopup.setOnStatueChangeListener(this);
    this.timePickerPopup.setFocusable(true);
    this.timePickerPopup.setOutsideTouchable(true);
    this.timePickerPopup.setBackgroundDrawable(new BitmapDrawable());
    // The end time defaults to now with seconds cleared; the start lies one unit before it, the
    // TimeUtils field used depending on whether the source is picture mode.
    Date endDate = new Date();
    endDate.setSeconds(0);
    Date startDate;
    if ("playpitcure".equals(this.source))
    {
      startDate = TimeUtils.addDate(endDate, 12, -1);
      this.selectText.setVisibility(View.VISIBLE);
    }
    else
    {
      startDate = TimeUtils.addDate(endDate, 5, -1);
      this.selectText.setVisibility(View.VISIBLE);
    }
    startDate.setSeconds(0);
    // Outside picture mode, a saved start, end and record type from PlayConfigPrefs replace the
    // defaults, each only when present; saved times use the same yyyy-MM-dd HH:mm format as the
    // labels.
    if (!"playpitcure".equals(this.source))
    {
      String savedTime = PlayConfigPrefs.getInstance().getPbStartTime();
      if (!TextUtils.isEmpty(savedTime))
        startDate = TimeUtils.string2Date(savedTime, "yyyy-MM-dd HH:mm");
      savedTime = PlayConfigPrefs.getInstance().getPbEndTime();
      if (!TextUtils.isEmpty(savedTime))
        endDate = TimeUtils.string2Date(savedTime, "yyyy-MM-dd HH:mm");
      pbType = PlayConfigPrefs.getInstance().getPbType();
    }
    // The controller gets the same dates the labels show, so later checks of the range see what
    // the user sees.
    this.timeController.setStartTime(startDate);
    this.timeController.setEndTime(endDate);
    this.startTimeText.setText(TimeUtils.Date2String(startDate, "yyyy-MM-dd HH:mm"));
    this.endTimeText.setText(TimeUtils.Date2String(endDate, "yyyy-MM-dd HH:mm"));
    this.recordTypeView = findViewById(com.mm.android.FrontlineWatcher.R.id.record_type);
    this.recordTypeView.setOnClickListener(this);
    this.currentRecordTypeText = ((TextView)findViewById(com.mm.android.FrontlineWatcher.R.id.current_record_type));
    setRecordType(pbType);
    // The record type row is hidden for picture mode and for the door module; onClick repeats this
    // rule when tabs switch.
    if ((!"playpitcure".equals(this.source)) && (!"sourcemoduledoor".equals(this.sourceModule)))
      this.recordTypeView.setVisibility(View.VISIBLE);
    else
      this.recordTypeView.setVisibility(View.GONE);
    ImageView backImage = (ImageView)findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
    backImage.setBackgroundResource(R.drawable.title_btn_back);
    backImage.setVisibility(View.INVISIBLE);
    findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image).setVisibility(View.GONE);
    ((TextView)findViewById(com.mm.android.FrontlineWatcher.R.id.title_center)).setText(R.string.common_dev_list);
    ImageView addImage = (ImageView)findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image);
    addImage.setBackgroundResource(R.drawable.title_add_btn);
    findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image).setVisibility(View.GONE);
    findViewById(com.mm.android.FrontlineWatcher.R.id.device_playback_select_text).bringToFront();
    // The list starts with device rows only; ItemClickListener inserts channels on expand.
    deviceListView = ((CustomListView)findViewById(com.mm.android.FrontlineWatcher.R.id.list_tree));
    deviceListView.setFocusable(false);
    adapter = new DeviceTreeAdapter(this);
    deviceListView.setAdapter(this.adapter);
    deviceListView.setOnItemClickListener(new ItemClickListener());
    backImage.setVisibility(View.VISIBLE);
    backImage.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        DeviceListPlaybackActivity.this.finish();
      }
    });
    addImage.setVisibility(View.VISIBLE);
    addImage.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        // The second argument 100 is the request code onActivityResult checks for the device-add
        // reply.
        ProviderHub.getDeviceAddProvider().startDeviceAdd(DeviceListPlaybackActivity.this, 100);
      }
    });
    // Adding a device is offered only when the list was opened for live view.
    if (!"live".equals(this.source))
      addImage.setVisibility(View.INVISIBLE);
    this.startParent = ((LinearLayout)findViewById(com.mm.android.FrontlineWatcher.R.id.start_parent));
    this.startPreviewText = ((TextView)findViewById(com.mm.android.FrontlineWatcher.R.id.start_preview));
    // Counts rows already checked after initData, such as open channels, to label the start
    // button, for example "(2)" when two open channels were passed in.
    int size = getSelectedIds().size();
    String startText;
    if ("playback".equals(this.source))
      startText = getString(R.string.pb_start_play) + "(" + size + ")";
    else
      startText = getString(R.string.dev_start_preview) + "(" + size + ")";
    this.startPreviewText.setText(startText);
    // In multiopen the start button is shown, and disabled and faded while nothing is checked;
    // updateSelectedCount re-enables it after a pick.
    if ((this.openType != null) && (this.openType.equals("multiopen")))
    {
      this.startParent.setVisibility(View.VISIBLE);
      if (size == 0)
      {
        this.startParent.setEnabled(false);
        this.startParent.setAnimation(AppUtils.createFadeOutAnimation());
      }
    }
    if ((this.openType != null) && (this.openType.equals("singleopen")))
      this.startParent.setVisibility(View.GONE);
    this.startParent.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        LogHelper.d("pbopt", "DeviceListPlaybackActivity, playback begin...", null);
        // Stops when the time controller rejects the current range for this source.
        if (!DeviceListPlaybackActivity.this.timeController.isValidRange(DeviceListPlaybackActivity.this.source))
          return;
        // Both tabs' picks are sent together, so channels checked on the camera and door tabs come
        // back in one list.
        ArrayList<Integer> localArrayList = new ArrayList<>();
        localArrayList.addAll(DeviceListPlaybackActivity.this.cameraSelectedIds);
        localArrayList.addAll(DeviceListPlaybackActivity.this.doorSelectedIds);
        // Applies the same four-channel cap that onElementClicked uses while picking, to the
        // combined list.
        if (localArrayList.size() > 4)
        {
          DeviceListPlaybackActivity.this.showToast(R.string.playback_channel_maxnum, 0);
          return;
        }
        Intent localIntent = new Intent();
        localIntent.putIntegerArrayListExtra("gIds", localArrayList);
        localIntent.putExtra("playbackType", DeviceListPlaybackActivity.this.getRecordType());
        localIntent.putExtra("startTime", DeviceListPlaybackActivity.this.timeController.getStartTime());
        localIntent.putExtra("endTime", DeviceListPlaybackActivity.this.timeController.getEndTime());
        localIntent.putExtra("sourceModule", DeviceListPlaybackActivity.this.sourceModule);
        LogHelper.d("dmssopt", "DeviceListPlaybackActivity, playback continue, params:\n" + localIntent.getExtras().toString(), null);
        // Result code 1 marks a multi-channel pick in "gIds"; single-channel picks in
        // ItemClickListener return RESULT_OK instead.
        DeviceListPlaybackActivity.this.setResult(1, localIntent);
        DeviceListPlaybackActivity.this.release();
        DeviceListPlaybackActivity.this.finish();
      }
    });
  }

  /**
   * Reads the checked ids from the tree into the active tab's list, shows that count on the tab
   * label, then sets the start button's state and label from the total over both tabs. Example:
   * two camera picks stored and one door pick just made on the door tab gives the door label "(1)"
   * and the button "(3)".
   */
  private void updateSelectedCount()
  {
    int i = getSelectedIds().size();
    if (this.cameraTypeText.isSelected())
    {
      this.cameraSelectedIds = getSelectedIds();
      if (i == 0)
        this.cameraTypeText.setText(R.string.mian_menu_camera);
      else
        this.cameraTypeText.setText(getString(R.string.mian_menu_camera) + "(" + i + ")");
    }
    else if (this.doorTypeText.isSelected())
    {
      this.doorSelectedIds = getSelectedIds();
      if (i == 0)
        this.doorTypeText.setText(R.string.mian_menu_door);
      else
        this.doorTypeText.setText(getString(R.string.mian_menu_door) + "(" + i + ")");
    }
    // The button stays enabled while either tab holds picks, even when the tree on screen has none
    // checked.
    if ((this.cameraSelectedIds.size() == 0) && (this.doorSelectedIds.size() == 0))
    {
      this.startParent.setEnabled(false);
      this.startParent.setAnimation(AppUtils.createFadeOutAnimation());
    }
    else
    {
      this.startParent.setEnabled(true);
      this.startParent.clearAnimation();
    }
    int j = this.cameraSelectedIds.size() + this.doorSelectedIds.size();
    String startText;
    if ("playback".equals(this.source))
    {
      if (j == 0)
        startText = getString(R.string.pb_start_play);
      else
        startText = getString(R.string.pb_start_play) + "(" + j + ")";
    }
    else if (j == 0)
      startText = getString(R.string.dev_start_preview);
    else
      startText = getString(R.string.dev_start_preview) + "(" + j + ")";
    this.startPreviewText.setText(startText);
  }

  /**
   * Rebuilds all three row lists for the active module: cloud devices first, only when a cloud
   * token exists, then local devices. In allElements each device row is followed by its channel
   * rows, while visibleElements gets only devices. A channel starts checked if it is open or
   * stored as picked for the active tab. Each device's tri-state is set only after its channels
   * are added, because computeSelectState reads them from allElements.
   */
  private void initData()
  {
    String cloudToken = ProviderHub.getUserProvider().getCloudToken();
    this.visibleElements.clear();
    this.allElements.clear();
    this.topLevelElements.clear();
    if ((this.sourceModule != null) && ("sourcemoduledoor".equals(this.sourceModule)))
    {
      if (!TextUtils.isEmpty(cloudToken))
      {
        for (DeviceEntity localDeviceEntity : DeviceDao.getInstance(this.appContext, ProviderHub.getApiAccountProvider().getUsername(3)).getDoorDeviceList())
        {
          // Door devices of type 6 get no row and none of their channels are loaded.
          if (localDeviceEntity.getDeviceType() == 6)
            continue;
          // cloud devices and channels are kept apart from local ones by an id offset of 1000000
          ListElement deviceElement = new ListElement(localDeviceEntity.getId() + 1000000, -1, localDeviceEntity.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1);
          // The shared flag chooses which description getView shows under this cloud device.
          if (localDeviceEntity.getIsShared() == 1)
            deviceElement.setShared(true);
          else
            deviceElement.setShared(false);
          this.visibleElements.add(deviceElement);
          this.allElements.add(deviceElement);
          this.topLevelElements.add(deviceElement);
          // Channels are found by the device serial, and each row stores the device's shifted id
          // as its parent so findParentElement can match it.
          List<ChannelEntity> localList = ChannelDao.getInstance(this.appContext, ProviderHub.getApiAccountProvider().getUsername(3)).getChannelListBySN(localDeviceEntity.getSN());
          ArrayList<ListElement> localArrayList = new ArrayList<>();
          for (ChannelEntity localChannelEntity : localList)
          {
            ListElement channelElement = new ListElement(localChannelEntity.getId() + 1000000, localChannelEntity.getNum(), localChannelEntity.getName(), true, false, localDeviceEntity.getId() + 1000000, localDeviceEntity.getDeviceName(), 1, false, 1, 0, -1);
            if ((!isOpenChannel(localChannelEntity.getId() + 1000000)) && (!isSelectedChannel(localChannelEntity.getId() + 1000000)))
              channelElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
            else
              channelElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
            localArrayList.add(channelElement);
          }
          this.allElements.addAll(localArrayList);
          deviceElement.setSelectState(computeSelectState(localDeviceEntity.getId() + 1000000, 0));
        }
      }
      // Local devices are listed with argument 1 in door mode and 0 in the camera branch below.
      for (Device localDevice : DeviceManager.instance().getAllDevice(1))
      {
        ListElement deviceElement = new ListElement(localDevice.getId(), -1, localDevice.getDeviceName(), false, true, -2, null, 0, false, 1, 0, -1);
        this.visibleElements.add(deviceElement);
        this.allElements.add(deviceElement);
        this.topLevelElements.add(deviceElement);
        List<Channel> localList = ChannelManager.instance().getChannelsByDid(localDevice.getId());
        // A local door device with no channels gets one channel named "Channel 01" written through
        // ChannelManager, and the list is read again so the device still has a row to pick.
        if (localList.size() <= 0)
        {
          ChannelManager.instance().updateChannelNames(localDevice.getId(), new String[] { "Channel 01" });
          localList = ChannelManager.instance().getChannelsByDid(localDevice.getId());
        }
        ArrayList<ListElement> localArrayList = new ArrayList<>();
        for (Channel localChannel : localList)
        {
          ListElement channelElement = new ListElement(localChannel.getId(), localChannel.getNum(), localChannel.getName(), true, false, localDevice.getId(), localDevice.getDeviceName(), 1, false, 1, 0, -1);
          if ((!isOpenChannel(localChannel.getId())) && (!isSelectedChannel(localChannel.getId())))
            channelElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
          else
            channelElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
          // Channels with a preview number stay out of the device's child batch: in live mode they
          // go into allElements on their own with that number set, in other modes they get no row.
          // With previewNum set they are ignored by getChildElements and by all counts.
          int i = localChannel.getPreviewNo();
          if (i != -1)
          {
            if ("live".equals(this.source))
            {
              channelElement.setPreviewNum(i);
              this.allElements.add(channelElement);
            }
            continue;
          }
          localArrayList.add(channelElement);
        }
        // The batch goes in after the loop, so live-mode preview rows sit just before it; this
        // order is the order channels appear in when the device is expanded.
        this.allElements.addAll(localArrayList);
        deviceElement.setSelectState(computeSelectState(localDevice.getId(), 0));
      }
    }
    else
    {
      // Camera branch: all cloud devices with no type filter and no shared flag, then local
      // devices, which get no placeholder channel when they have none.
      if (!TextUtils.isEmpty(cloudToken))
      {
        for (DeviceEntity localDeviceEntity : DeviceDao.getInstance(this.appContext, ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceList())
        {
          ListElement deviceElement = new ListElement(localDeviceEntity.getId() + 1000000, -1, localDeviceEntity.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1);
          this.visibleElements.add(deviceElement);
          this.allElements.add(deviceElement);
          this.topLevelElements.add(deviceElement);
          List<ChannelEntity> localList = ChannelDao.getInstance(this.appContext, ProviderHub.getApiAccountProvider().getUsername(3)).getChannelListBySN(localDeviceEntity.getSN());
          ArrayList<ListElement> localArrayList = new ArrayList<>();
          for (ChannelEntity localChannelEntity : localList)
          {
            ListElement channelElement = new ListElement(localChannelEntity.getId() + 1000000, localChannelEntity.getNum(), localChannelEntity.getName(), true, false, localDeviceEntity.getId() + 1000000, localDeviceEntity.getDeviceName(), 1, false, 1, 0, -1);
            if ((!isOpenChannel(localChannelEntity.getId() + 1000000)) && (!isSelectedChannel(localChannelEntity.getId() + 1000000)))
              channelElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
            else
              channelElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
            localArrayList.add(channelElement);
          }
          this.allElements.addAll(localArrayList);
          deviceElement.setSelectState(computeSelectState(localDeviceEntity.getId() + 1000000, 0));
        }
      }
      for (Device localDevice : DeviceManager.instance().getAllDevice(0))
      {
        ListElement deviceElement = new ListElement(localDevice.getId(), -1, localDevice.getDeviceName(), false, true, -2, null, 0, false, 1, 0, -1);
        this.visibleElements.add(deviceElement);
        this.allElements.add(deviceElement);
        this.topLevelElements.add(deviceElement);
        List<Channel> localList = ChannelManager.instance().getChannelsByDid(localDevice.getId());
        ArrayList<ListElement> localArrayList = new ArrayList<>();
        for (Channel localChannel : localList)
        {
          ListElement channelElement = new ListElement(localChannel.getId(), localChannel.getNum(), localChannel.getName(), true, false, localDevice.getId(), localDevice.getDeviceName(), 1, false, 1, 0, -1);
          if ((!isOpenChannel(localChannel.getId())) && (!isSelectedChannel(localChannel.getId())))
            channelElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
          else
            channelElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
          int i = localChannel.getPreviewNo();
          if (i != -1)
          {
            if ("live".equals(this.source))
            {
              channelElement.setPreviewNum(i);
              this.allElements.add(channelElement);
            }
            continue;
          }
          localArrayList.add(channelElement);
        }
        this.allElements.addAll(localArrayList);
        deviceElement.setSelectState(computeSelectState(localDevice.getId(), 0));
      }
    }
  }

  /**
   * Returns the device row whose id equals the row's parent and whose favorite flag matches, or
   * null; only topLevelElements is searched, so a parent must be a device row.
   */
  private ListElement findParentElement(ListElement paramListElement)
  {
    for (ListElement localListElement : this.topLevelElements)
    {
      if ((localListElement.getId() == paramListElement.getParent()) && (localListElement.getIsFavorite() == paramListElement.getIsFavorite()))
        return localListElement;
    }
    return null;
  }

  /**
   * Only a full check counts; HALF_SELECTED is treated as unchecked.
   */
  private boolean isAllSelected(ListElement paramListElement)
  {
    return paramListElement.getSelectState() == ListElement.SELECT_STATE.ALL_SELECTED;
  }

  /**
   * Recomputes the parent device's tri-state after one of its channels changed; nothing happens
   * when no parent row is found.
   */
  private void refreshParentState(ListElement paramListElement)
  {
    int i = paramListElement.getParent();
    ListElement localListElement = findParentElement(paramListElement);
    if (localListElement == null)
      return;
    localListElement.setSelectState(computeSelectState(i, paramListElement.getIsFavorite()));
  }

  /**
   * Copies the row's state to every other channel row with the same id and refreshes each of those
   * rows' parents, so one channel listed in several places reads the same everywhere. Device rows
   * and the row itself are skipped.
   */
  private void syncSameChannelState(ListElement paramListElement)
  {
    for (ListElement localListElement : this.allElements)
    {
      if ((paramListElement == localListElement) || (paramListElement.getId() != localListElement.getId()) || (localListElement.isMhasChild()))
        continue;
      localListElement.setSelectState(paramListElement.getSelectState());
      refreshParentState(localListElement);
    }
  }

  /**
   * Applies a device's new state to its channels with the same favorite flag, then syncs same-id
   * rows. Preview rows are touched only when the device is not fully checked, so checking a device
   * never checks them but unchecking it clears them.
   */
  private void updateChildrenState(ListElement paramListElement)
  {
    ArrayList<ListElement> localArrayList = new ArrayList<>();
    for (ListElement localListElement : this.allElements)
    {
      int i = paramListElement.getIsFavorite();
      if ((paramListElement.getId() == localListElement.getParent()) && (localListElement.getIsFavorite() == i) && ((localListElement.previewNum == -1) || (!isAllSelected(paramListElement))))
      {
        localListElement.setSelectState(resolveSelectState(paramListElement));
        localArrayList.add(localListElement);
      }
    }
    for (ListElement localListElement : localArrayList)
      syncSameChannelState(localListElement);
  }

  /**
   * Toggles a check. A device row goes fully off, or fully on when its unchecked channels plus the
   * current total stay within four; a channel row goes off, or on when the total plus one stays
   * within four. Example: a device with three channels, one checked, and one pick in total gives 2
   * + 1 = 3, so all three become checked. Counts, labels and list redraw follow in every case.
   */
  private void onElementClicked(ListElement paramListElement)
  {
    if (!paramListElement.isMhasParent())
    {
      if (isAllSelected(paramListElement))
      {
        paramListElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
        updateChildrenState(paramListElement);
      }
      else if (countChildElements(paramListElement) + (this.cameraSelectedIds.size() + this.doorSelectedIds.size()) <= 4)
      {
        paramListElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
        updateChildrenState(paramListElement);
      }
      else
      {
        showToast(R.string.playback_channel_maxnum, 0);
      }
    }
    else
    {
      if (isAllSelected(paramListElement))
      {
        paramListElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
      }
      else
      {
        // Before a row with a preview number is checked, the device's channels from
        // getZeroChannelsByDid are unchecked.
        if (paramListElement.previewNum != -1)
          syncChannelSelection(paramListElement.getId());
        // Over the limit only a toast shows; the row stays unchecked and the refresh below leaves
        // its parent as it was.
        if (this.cameraSelectedIds.size() + this.doorSelectedIds.size() + 1 <= 4)
          paramListElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
        else
          showToast(R.string.playback_channel_maxnum, 0);
      }
      // Parent refresh comes after the row's own change so the device's tri-state counts it.
      refreshParentState(paramListElement);
      syncSameChannelState(paramListElement);
    }
    // The stored per-tab ids, and with them the totals used by the limit checks above, are updated
    // only here.
    updateSelectedCount();
    this.adapter.notifyDataSetChanged();
  }

  /**
   * Channels of the given parent with the matching favorite flag, leaving out preview rows so they
   * never affect a device's state.
   */
  private ArrayList<ListElement> getChildElements(int parentId, int isFavorite)
  {
    ArrayList<ListElement> localArrayList = new ArrayList<>();
    for (ListElement localListElement : this.allElements)
    {
      if ((parentId == localListElement.getParent()) && (isFavorite == localListElement.getIsFavorite()) && (localListElement.previewNum == -1))
        localArrayList.add(localListElement);
    }
    return localArrayList;
  }

  /**
   * NO_SELECTED when no child is checked, which includes a device with no children, HALF_SELECTED
   * when some are and ALL_SELECTED when every one is. Example: two of three checked gives
   * HALF_SELECTED.
   */
  private ListElement.SELECT_STATE computeSelectState(int parentId, int isFavorite)
  {
    ArrayList<ListElement> localArrayList = getChildElements(parentId, isFavorite);
    int i = 0;
    for (ListElement localListElement : localArrayList)
    {
      if ((localListElement.getParent() == parentId) && (localListElement.getIsFavorite() == isFavorite) && (!localListElement.isMhasChild()) && (localListElement.previewNum == -1) && (isAllSelected(localListElement)))
        i++;
    }
    if (i == 0)
      return ListElement.SELECT_STATE.NO_SELECTED;
    if ((i > 0) && (i < localArrayList.size()))
      return ListElement.SELECT_STATE.HALF_SELECTED;
    return ListElement.SELECT_STATE.ALL_SELECTED;
  }

  /**
   * Maps ALL_SELECTED to itself and anything else, HALF_SELECTED included, to NO_SELECTED, so
   * children always end fully on or fully off.
   */
  private ListElement.SELECT_STATE resolveSelectState(ListElement paramListElement)
  {
    if (paramListElement.getSelectState() == ListElement.SELECT_STATE.ALL_SELECTED)
      return ListElement.SELECT_STATE.ALL_SELECTED;
    return ListElement.SELECT_STATE.NO_SELECTED;
  }

  /**
   * Shows the given string resource as a short toast.
   */
  @Override
  public void onIndexSelected(int paramInt)
  {
    showToast(paramInt, 0);
  }

  @Override
  public void onTimeRangeReset()
  {
    if ((this.timePickerPopup != null) && (this.timePickerPopup.isShowing()))
      this.timePickerPopup.dismiss();
  }

  @Override
  public void onTimeRangeCleared()
  {
    if ((this.calendarPopup != null) && (this.calendarPopup.isShowing()))
      this.calendarPopup.dismiss();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent paramIntent)
  {
    super.onActivityResult(requestCode, resultCode, paramIntent);
    // Request 102 is the record type screen; result 103 carries the chosen type under
    // "reecordTypeResult", with -1 when the extra is missing.
    if ((requestCode == 102) && (resultCode == 103))
      setRecordType(paramIntent.getIntExtra("reecordTypeResult", -1));
    // Any RESULT_OK with data, whatever the request code, returns the last tapped channel and ends
    // the activity; so for request 100 the rebuild below runs only when RESULT_OK comes without
    // data.
    if ((resultCode == RESULT_OK) && (paramIntent != null))
    {
      Device localDevice = DeviceManager.instance().getDeviceByChannelID(this.selectedElement.getId());
      // Playback type of the device owning the channel, or 1 when no device owns it.
      paramIntent.putExtra("subType", localDevice != null ? localDevice.getPlaybackType() : 1);
      paramIntent.putExtra("channelId", this.selectedElement.getId());
      paramIntent.putExtra("channelNum", this.selectedElement.getNum());
      paramIntent.putExtra("channelName", this.selectedElement.getName());
      paramIntent.putExtra("deviceName", this.selectedElement.getParentName());
      setResult(RESULT_OK, paramIntent);
      release();
      finish();
    }
    else if (requestCode == 100)
    {
      if (resultCode == 101)
      {
        setResult(1, paramIntent);
        release();
        finish();
      }
      else if (resultCode == RESULT_OK)
      {
        // Rebuilds the tree from the stores so changes made on the device-add screen show;
        // expansion state is lost.
        initData();
        this.adapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * The calendar's content view tag chooses the target: tag 1 goes to updateStartTime, any other
   * to updateEndTime. onEndTimeChanged sets tag 1 and onTimeChanged sets tag 2.
   */
  @Override
  public void onCalendarConform(Date paramDate)
  {
    if ((this.calendarPopup != null) && (this.calendarPopup.getContentView() != null))
    {
      if (((Integer)this.calendarPopup.getContentView().getTag()).intValue() == 1)
        this.timeController.updateStartTime(paramDate);
      else
        this.timeController.updateEndTime(paramDate);
    }
  }

  @Override
  public void onClick(View paramView)
  {
    int id = paramView.getId();
    switch (id)
    {
    // Switching tabs rebuilds the tree for that module; isSelectedChannel restores the tab's
    // earlier picks, while expanded devices collapse.
    case com.mm.android.FrontlineWatcher.R.id.device_playback_type_camera_layout:
      this.cameraTypeText.setSelected(true);
      this.doorTypeText.setSelected(false);
      this.sourceModule = "sourcemodulecctv";
      // sourceModule was just set to the camera value, so only the source decides visibility here.
      if ((!"playpitcure".equals(this.source)) && (!"sourcemoduledoor".equals(this.sourceModule)))
        this.recordTypeView.setVisibility(View.VISIBLE);
      else
        this.recordTypeView.setVisibility(View.GONE);
      initData();
      this.adapter.notifyDataSetChanged();
      break;
    case com.mm.android.FrontlineWatcher.R.id.device_playback_type_door_layout:
      this.cameraTypeText.setSelected(false);
      this.doorTypeText.setSelected(true);
      this.recordTypeView.setVisibility(View.GONE);
      this.sourceModule = "sourcemoduledoor";
      initData();
      this.adapter.notifyDataSetChanged();
      break;
    case com.mm.android.FrontlineWatcher.R.id.end_time_layout:
    case com.mm.android.FrontlineWatcher.R.id.end_time_text:
      // updateTimeView gets 2 for the end time fields and 1 for the start time fields.
      this.timeController.updateTimeView(2);
      break;
    case com.mm.android.FrontlineWatcher.R.id.record_type:
    {
      Intent localIntent = new Intent();
      localIntent.setClass(this, DeviceListPlaybackRecordTypeActivity.class);
      localIntent.putExtra("currentRecordType", getRecordType());
      // The reply is read in onActivityResult under request code 102, with the current type passed
      // in so that screen can show it.
      startActivityForResult(localIntent, 102);
      break;
    }
    case com.mm.android.FrontlineWatcher.R.id.start_time_layout:
    case com.mm.android.FrontlineWatcher.R.id.start_time_text:
      this.timeController.updateTimeView(1);
      break;
    default:
      break;
    }
    // Clicks from any of the record type checkbox ids also save the current type to
    // PlayConfigPrefs, where initViews reads it next time.
    if ((id == com.mm.android.FrontlineWatcher.R.id.normal_checkbox) || (id == com.mm.android.FrontlineWatcher.R.id.alarm_checkbox) || (id == com.mm.android.FrontlineWatcher.R.id.motion_checkbox) || (id == com.mm.android.FrontlineWatcher.R.id.all_checkbox) || (id == com.mm.android.FrontlineWatcher.R.id.smart_checkbox))
      PlayConfigPrefs.getInstance().setPbType(getRecordType());
  }

  /**
   * Reads the intent extras, creates the time controller and registers this activity with it as
   * callback, view and record source, then builds rows before views.
   */
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    requestWindowFeature(1);
    getWindow().setFlags(1024, 1024);
    setContentView(com.mm.android.FrontlineWatcher.R.layout.device_channel_list_playback);
    getWindow().setBackgroundDrawable(null);
    this.appContext = ProviderHub.getAppProvider().getAppContext();
    this.openChannels = getIntent().getIntegerArrayListExtra("openChannels");
    this.openType = getIntent().getStringExtra("type");
    this.source = getIntent().getStringExtra("source");
    this.sourceModule = getIntent().getStringExtra("sourceModule");
    this.timeController = new PlaybackTimeRange();
    this.timeController.setCallback(this);
    this.timeController.setPlaybackView(this);
    this.timeController.setRecordSource(this);
    initData();
    initViews();
  }

  /**
   * Closes the shared DBHelper before dropping the lists; release does nothing if a result path
   * already ran it.
   */
  @Override
  protected void onDestroy()
  {
    DBHelper.instance().close();
    release();
    super.onDestroy();
    System.gc();
  }

  /**
   * The time picker's tag chooses the target: tag 1 saves the date as the start time, any other
   * tag as the end time, with the source passed along. onDateSelected sets tag 1 and
   * onStartTimeChanged sets tag 2.
   */
  @Override
  public void onTimePickerConform(Date paramDate)
  {
    if ((this.timePickerPopup != null) && (this.timePickerPopup.getContentView() != null))
    {
      if (((Integer)this.timePickerPopup.getContentView().getTag()).intValue() == 1)
        this.timeController.saveStartTime(paramDate, this.source);
      else
        this.timeController.saveEndTime(paramDate, this.source);
    }
  }

  /**
   * Opens the time picker with tag 2, so confirming it goes to saveEndTime, preset to the given
   * date.
   */
  @Override
  public void onStartTimeChanged(Date paramDate)
  {
    this.timePickerPopup.showAtLocation(AppUtils.getContentView(this), 80, 0, 0);
    this.timePickerPopup.getContentView().setTag(Integer.valueOf(2));
    this.timePickerPopup.setSelectedDate(paramDate);
  }

  /**
   * Shows the date on the start label in the yyyy-MM-dd HH:mm format also used for saved times.
   */
  @Override
  public void onStartDateSet(Date paramDate)
  {
    this.startTimeText.setText(TimeUtils.Date2String(paramDate, "yyyy-MM-dd HH:mm"));
  }

  /**
   * Shows the date on the end label in the same format as the start label.
   */
  @Override
  public void onDateChanged(Date paramDate)
  {
    this.endTimeText.setText(TimeUtils.Date2String(paramDate, "yyyy-MM-dd HH:mm"));
  }

  /**
   * Opens the time picker with tag 1, so confirming it goes to saveStartTime, preset to the given
   * date.
   */
  @Override
  public void onDateSelected(Date paramDate)
  {
    this.timePickerPopup.showAtLocation(AppUtils.getContentView(this), 80, 0, 0);
    this.timePickerPopup.getContentView().setTag(Integer.valueOf(1));
    this.timePickerPopup.setSelectedDate(paramDate);
  }

  /**
   * Opens the calendar with tag 2, so confirming it goes to updateEndTime.
   */
  @Override
  public void onTimeChanged(Date paramDate)
  {
    this.calendarPopup.showAtLocation(AppUtils.getContentView(this), 80, 0, 0);
    this.calendarPopup.getContentView().setTag(Integer.valueOf(2));
    this.calendarPopup.setSelectedDate(paramDate);
  }

  /**
   * Opens the calendar with tag 1, so confirming it goes to updateStartTime.
   */
  @Override
  public void onEndTimeChanged(Date paramDate)
  {
    this.calendarPopup.showAtLocation(AppUtils.getContentView(this), 80, 0, 0);
    this.calendarPopup.getContentView().setTag(Integer.valueOf(1));
    this.calendarPopup.setSelectedDate(paramDate);
  }

  /**
   * Preview rows are not counted, which keeps this in line with the selection limit and
   * computeSelectState. Children already selected are not counted either.
   */
  private int countChildElements(ListElement paramListElement)
  {
    int i = 0;
    for (ListElement localListElement : this.allElements)
    {
      if ((paramListElement.getId() == localListElement.getParent()) && (paramListElement.getIsFavorite() == localListElement.getIsFavorite()) && (localListElement.previewNum == -1) && (!isAllSelected(localListElement)))
        i++;
    }
    return i;
  }

  /**
   * Draws visibleElements. The arrow icon doubles as the check box: its image shows the row's
   * tri-state and a tap on it goes to onElementClicked.
   */
  private class DeviceTreeAdapter extends BaseAdapter
  {
    private int channelIconRes;
    private int checkedIconRes;
    private int collapsedIconRes;
    private Context context;
    private int expandedIconRes;
    private int halfCheckedIconRes;
    private LayoutInflater inflater;
    private int uncheckedIconRes;

    public DeviceTreeAdapter(Context context)
    {
      this.context = context;
      this.collapsedIconRes = com.mm.android.FrontlineWatcher.R.drawable.selector_rightopen_icon;
      this.expandedIconRes = com.mm.android.FrontlineWatcher.R.drawable.selector_downopen_icon;
      this.channelIconRes = R.drawable.common_list_channel_n;
      this.checkedIconRes = R.drawable.common_body_check_h;
      this.halfCheckedIconRes = R.drawable.common_body_checkhalf_n;
      this.uncheckedIconRes = R.drawable.common_body_check_n;
      this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
      // Zero after release has set the list to null.
      return DeviceListPlaybackActivity.this.visibleElements == null ? 0 : DeviceListPlaybackActivity.this.visibleElements.size();
    }

    @Override
    public Object getItem(int paramInt)
    {
      // Returns null; the click listener reads rows from visibleElements by position instead.
      return null;
    }

    @Override
    public long getItemId(int paramInt)
    {
      return 0L;
    }

    /**
     * Reuses the ViewHolder2 stored on a recycled view, resets the parts that vary by row, then
     * styles the row as a device or channel and sets the check image from the row's state.
     */
    @Override
    @SuppressLint({"StringFormatInvalid"})
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      ViewHolder2 holder;
      if (paramView == null)
      {
        paramView = this.inflater.inflate(com.mm.android.FrontlineWatcher.R.layout.device_item, null);
        holder = new ViewHolder2();
        holder.indentIcon = ((ImageView)paramView.findViewById(com.mm.android.FrontlineWatcher.R.id.device_magin));
        holder.deviceIcon = ((ImageView)paramView.findViewById(com.mm.android.FrontlineWatcher.R.id.device_icon));
        holder.descText = ((TextView)paramView.findViewById(com.mm.android.FrontlineWatcher.R.id.device_item_desc));
        holder.arrowIcon = ((ImageView)paramView.findViewById(com.mm.android.FrontlineWatcher.R.id.device_arrow));
        holder.descExText = ((TextView)paramView.findViewById(com.mm.android.FrontlineWatcher.R.id.device_item_desc_ex));
        paramView.findViewById(R.id.line);
        holder.rootView = paramView.findViewById(com.mm.android.FrontlineWatcher.R.id.root);
        paramView.setTag(holder);
      }
      else
      {
        holder = (ViewHolder2)paramView.getTag();
      }
      ListElement element = DeviceListPlaybackActivity.this.visibleElements.get(paramInt);
      holder.descText.setText(element.getName());
      // A new listener per bind ties the arrow to this position's row even when the view was
      // recycled from another row.
      DeviceListPlaybackActivity.this.childClickListener = new ElementClickListener(element);
      holder.arrowIcon.setOnClickListener(DeviceListPlaybackActivity.this.childClickListener);
      holder.deviceIcon.setVisibility(View.VISIBLE);
      ImageView deviceIcon = holder.deviceIcon;
      deviceIcon.setPadding(0, deviceIcon.getPaddingTop(), 0, holder.deviceIcon.getPaddingBottom());
      holder.arrowIcon.setVisibility(View.VISIBLE);
      holder.descText.setTextColor(DeviceListPlaybackActivity.this.getResources().getColorStateList(com.mm.android.FrontlineWatcher.R.color.color_common_main_text));
      holder.descExText.setVisibility(View.GONE);
      // Rows with id -4 get smaller plain text with no icons and no check box, and skip the rest
      // of the styling.
      if (element.getId() == -4)
      {
        holder.deviceIcon.setVisibility(View.GONE);
        holder.indentIcon.setVisibility(View.GONE);
        holder.descText.setText(element.getName());
        holder.descText.setTextColor(DeviceListPlaybackActivity.this.getResources().getColorStateList(com.mm.android.FrontlineWatcher.R.color.color_common_main_text));
        holder.descText.setTextSize(14.0F);
        holder.arrowIcon.setVisibility(View.GONE);
        holder.rootView.setBackgroundResource(R.drawable.cameralist_list_transparent_selector);
        return paramView;
      }
      holder.descText.setTextSize(18.0F);
      holder.rootView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
      if (!element.isMhasParent())
      {
        // The device check box is hidden in picture mode and in singleopen; elsewhere it toggles
        // all the device's channels.
        if ((!"playpitcure".equals(DeviceListPlaybackActivity.this.source)) && ((DeviceListPlaybackActivity.this.openType == null) || (!DeviceListPlaybackActivity.this.openType.equals("singleopen"))))
          holder.arrowIcon.setVisibility(View.VISIBLE);
        else
          holder.arrowIcon.setVisibility(View.GONE);
        holder.indentIcon.setVisibility(View.VISIBLE);
        if (element.isExpanded())
          holder.indentIcon.setBackgroundResource(this.expandedIconRes);
        else
          holder.indentIcon.setBackgroundResource(this.collapsedIconRes);
        // Parent -5 marks a cloud device row; its second line is a shared notice or the account
        // email as masked by StringHelper, filled into the string resource.
        if (element.getParent() == -5)
        {
          holder.descExText.setVisibility(View.VISIBLE);
          String desc;
          if (element.isShared())
          {
            desc = this.context.getResources().getString(R.string.device_moudle_clouddev_othershare);
          }
          else
          {
            String secretEmail = StringHelper.getSecretEmail(ProviderHub.getUserProvider().getEmail());
            desc = String.format(this.context.getResources().getString(R.string.device_moudle_clouddev_prefiex), secretEmail);
          }
          holder.descExText.setText(desc);
        }
        else
        {
          holder.descExText.setVisibility(View.GONE);
        }
        holder.deviceIcon.setVisibility(View.GONE);
      }
      else
      {
        // Channel check boxes show only in multiopen; in other modes a row tap returns the channel
        // directly.
        if ((DeviceListPlaybackActivity.this.openType != null) && (DeviceListPlaybackActivity.this.openType.equals("multiopen")))
          holder.arrowIcon.setVisibility(View.VISIBLE);
        else
          holder.arrowIcon.setVisibility(View.GONE);
        holder.indentIcon.setVisibility(View.GONE);
        holder.deviceIcon.setBackgroundResource(this.channelIconRes);
        // Favorite channel rows show their owning device's name as a second line, looked up from
        // the cloud or local store.
        if (element.getIsFavorite() == 1)
        {
          // Ids at or above 1000000 are cloud channels; subtracting the offset added in initData
          // gives the id ChannelDao knows, and the device is then found by serial.
          if (element.getId() >= 1000000)
          {
            ChannelEntity localChannel = ChannelDao.getInstance(this.context, ProviderHub.getApiAccountProvider().getUsername(3)).getChannelEntityById(element.getId() - 1000000);
            if (localChannel != null)
            {
              DeviceEntity localDeviceEntity = DeviceDao.getInstance(this.context, ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceBySN(localChannel.getDeviceSN());
              if (localDeviceEntity != null)
              {
                holder.descExText.setVisibility(View.VISIBLE);
                holder.descExText.setText(localDeviceEntity.getDeviceName());
              }
            }
            holder.deviceIcon.setVisibility(View.VISIBLE);
            holder.deviceIcon.setBackgroundResource(R.drawable.common_body_list_account_n);
          }
          else
          {
            Device localDevice = DeviceManager.instance().getDeviceByChannelID(element.getId());
            if (localDevice != null)
            {
              holder.descExText.setVisibility(View.VISIBLE);
              holder.descExText.setText(localDevice.getDeviceName());
            }
            holder.deviceIcon.setVisibility(View.GONE);
          }
        }
      }
      // Any state other than the three named ones falls back to the unchecked image.
      switch (element.getSelectState())
      {
      case ALL_SELECTED:
        holder.arrowIcon.setBackgroundResource(this.checkedIconRes);
        break;
      case HALF_SELECTED:
        holder.arrowIcon.setBackgroundResource(this.halfCheckedIconRes);
        break;
      case NO_SELECTED:
        holder.arrowIcon.setBackgroundResource(this.uncheckedIconRes);
        break;
      default:
        holder.arrowIcon.setBackgroundResource(this.uncheckedIconRes);
        break;
      }
      return paramView;
    }
  }

  /**
   * Routes a tap on a row's arrow to onElementClicked for the row it was created with.
   */
  class ElementClickListener
    implements View.OnClickListener
  {
    private ListElement element;

    public ElementClickListener(ListElement element)
    {
      this.element = element;
    }

    @Override
    public void onClick(View paramView)
    {
      DeviceListPlaybackActivity.this.onElementClicked(this.element);
    }
  }

  /**
   * Handles a tap on a whole row: a channel row is toggled in multiopen or returned as the result,
   * and a device row is expanded or collapsed, closing the device that was open before.
   */
  class ItemClickListener
    implements AdapterView.OnItemClickListener
  {
    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
    {
      // Taps that AppUtils.isFastClick reports as too quick are ignored, so a double tap is
      // handled once.
      if (AppUtils.isFastClick())
        return;
      DeviceListPlaybackActivity.this.selectedElement = DeviceListPlaybackActivity.this.visibleElements.get(paramInt);
      // Rows with id -4 do nothing, but they are still stored as the tapped row.
      if (DeviceListPlaybackActivity.this.selectedElement.getId() == -4)
        return;
      // first top-level element that is currently expanded
      ListElement expandedElement = null;
      for (ListElement localListElement : DeviceListPlaybackActivity.this.topLevelElements)
      {
        if (localListElement.isExpanded())
        {
          expandedElement = localListElement;
          break;
        }
      }
      if (!DeviceListPlaybackActivity.this.selectedElement.isMhasChild())
      {
        // A channel tap needs a valid time range for this source before anything else happens.
        if (!DeviceListPlaybackActivity.this.timeController.isValidRange(DeviceListPlaybackActivity.this.source))
          return;
        if ((DeviceListPlaybackActivity.this.openType != null) && (DeviceListPlaybackActivity.this.openType.equals("multiopen")))
        {
          DeviceListPlaybackActivity.this.onElementClicked(DeviceListPlaybackActivity.this.selectedElement);
        }
        else
        {
          // Already open channels are refused with a dialog whose text speaks of binding when the
          // type is emap.
          for (Integer localInteger : DeviceListPlaybackActivity.this.openChannels)
          {
            if (localInteger.intValue() == DeviceListPlaybackActivity.this.selectedElement.getId())
            {
              int m = (DeviceListPlaybackActivity.this.openType != null) && (DeviceListPlaybackActivity.this.openType.equals("emap")) ? R.string.emap_chn_already_bind : R.string.preview_chn_already_open;
              new CommonAlertDialog.Builder(DeviceListPlaybackActivity.this).setMessage(m).setCancelable(false).setPositiveButton(R.string.common_confirm, null).show();
              return;
            }
          }
          // For a preview row, if any channel from getZeroChannelsByCid is already open, the tap
          // is ignored without a message.
          if (DeviceListPlaybackActivity.this.selectedElement.previewNum != -1)
          {
            int j = DeviceListPlaybackActivity.this.selectedElement.getId();
            for (Channel localChannel : ChannelManager.instance().getZeroChannelsByCid(j))
            {
              if (DeviceListPlaybackActivity.this.openChannels.contains(localChannel.getId()))
                return;
            }
          }
          // live and emap return the channel identity; playback and playpitcure return the channel
          // with record type and time range, "picture" being true for playpitcure; any other
          // source leaves the activity open.
          if ((!"live".equals(DeviceListPlaybackActivity.this.source)) && (!"emap".equals(DeviceListPlaybackActivity.this.source)))
          {
            if (("playback".equals(DeviceListPlaybackActivity.this.source)) || ("playpitcure".equals(DeviceListPlaybackActivity.this.source)))
            {
              boolean bool = "playpitcure".equals(DeviceListPlaybackActivity.this.source);
              Intent localIntent = new Intent();
              localIntent.putExtra("picture", bool);
              localIntent.putExtra("channelId", DeviceListPlaybackActivity.this.selectedElement.getId());
              localIntent.putExtra("playbackType", DeviceListPlaybackActivity.this.getRecordType());
              localIntent.putExtra("startTime", DeviceListPlaybackActivity.this.timeController.getStartTime());
              localIntent.putExtra("endTime", DeviceListPlaybackActivity.this.timeController.getEndTime());
              DeviceListPlaybackActivity.this.setResult(RESULT_OK, localIntent);
              DeviceListPlaybackActivity.this.release();
              DeviceListPlaybackActivity.this.finish();
            }
          }
          else
          {
            Intent localIntent = new Intent();
            localIntent.putExtra("channelId", DeviceListPlaybackActivity.this.selectedElement.getId());
            localIntent.putExtra("channelNum", DeviceListPlaybackActivity.this.selectedElement.getNum());
            localIntent.putExtra("channelName", DeviceListPlaybackActivity.this.selectedElement.getName());
            localIntent.putExtra("deviceName", DeviceListPlaybackActivity.this.selectedElement.getParentName());
            DeviceListPlaybackActivity.this.setResult(RESULT_OK, localIntent);
            DeviceListPlaybackActivity.this.release();
            DeviceListPlaybackActivity.this.finish();
          }
        }
        return;
      }
      // Collapsing removes the rows after this one whose level is deeper, stopping at the first
      // row of the same or lower level. Example: rows D1, C1, C2, D2 with D1 tapped removes C1 and
      // C2 and keeps D2.
      if (DeviceListPlaybackActivity.this.selectedElement.isExpanded())
      {
        DeviceListPlaybackActivity.this.selectedElement.setExpanded(false);
        ArrayList<ListElement> localArrayList = new ArrayList<>();
        for (int n = paramInt + 1; (n < DeviceListPlaybackActivity.this.visibleElements.size()) && (DeviceListPlaybackActivity.this.selectedElement.getLevel() < DeviceListPlaybackActivity.this.visibleElements.get(n).getLevel()); n++)
          localArrayList.add(DeviceListPlaybackActivity.this.visibleElements.get(n));
        DeviceListPlaybackActivity.this.visibleElements.removeAll(localArrayList);
        DeviceListPlaybackActivity.this.adapter.notifyDataSetChanged();
      }
      else
      {
        DeviceListPlaybackActivity.this.selectedElement.setExpanded(true);
        int childLevel = DeviceListPlaybackActivity.this.selectedElement.getLevel() + 1;
        // Walking allElements backwards and inserting each child at paramInt + 1 keeps their
        // allElements order: found as C, B, A, they end up as A, B, C under the device. Index 0 is
        // skipped; it is always a device row, since initData adds every device before its
        // channels.
        for (int i = DeviceListPlaybackActivity.this.allElements.size() - 1; i > 0; i--)
        {
          int isFavorite = DeviceListPlaybackActivity.this.selectedElement.getIsFavorite();
          if ((DeviceListPlaybackActivity.this.selectedElement.getId() == DeviceListPlaybackActivity.this.allElements.get(i).getParent()) && (DeviceListPlaybackActivity.this.allElements.get(i).getIsFavorite() == isFavorite))
          {
            // Children get the device level plus one, which the collapse loops compare against.
            DeviceListPlaybackActivity.this.allElements.get(i).setLevel(childLevel);
            DeviceListPlaybackActivity.this.allElements.get(i).setExpanded(false);
            DeviceListPlaybackActivity.this.visibleElements.add(paramInt + 1, DeviceListPlaybackActivity.this.allElements.get(i));
          }
        }
      }
      // collapse the previously expanded device when another device is expanded
      if ((expandedElement != null) && (expandedElement.isExpanded()) && (!expandedElement.isMhasParent()) && (!DeviceListPlaybackActivity.this.selectedElement.isMhasParent()) && (expandedElement != DeviceListPlaybackActivity.this.selectedElement))
      {
        expandedElement.setExpanded(false);
        // The index is looked up after the insertions above, so it matches the list as it is now.
        int i = DeviceListPlaybackActivity.this.visibleElements.indexOf(expandedElement);
        ArrayList<ListElement> localArrayList = new ArrayList<>();
        for (int k = i + 1; (k < DeviceListPlaybackActivity.this.visibleElements.size()) && (expandedElement.getLevel() < DeviceListPlaybackActivity.this.visibleElements.get(k).getLevel()); k++)
          localArrayList.add(DeviceListPlaybackActivity.this.visibleElements.get(k));
        DeviceListPlaybackActivity.this.visibleElements.removeAll(localArrayList);
      }
      // Moves the list to the tapped device's current position, which shifts when rows above it
      // were added or removed.
      for (ListElement visibleElement : DeviceListPlaybackActivity.this.visibleElements)
      {
        if (DeviceListPlaybackActivity.this.selectedElement == visibleElement)
        {
          DeviceListPlaybackActivity.this.deviceListView.setSelection(DeviceListPlaybackActivity.this.visibleElements.indexOf(visibleElement));
          break;
        }
      }
      DeviceListPlaybackActivity.this.adapter.notifyDataSetInvalidated();
    }
  }

  /**
   * Caches a row's child views on its tag so recycled rows skip the findViewById lookups.
   */
  class ViewHolder2
  {
    ImageView indentIcon;
    ImageView deviceIcon;
    TextView descText;
    TextView descExText;
    ImageView arrowIcon;
    View rootView;
  }
}
