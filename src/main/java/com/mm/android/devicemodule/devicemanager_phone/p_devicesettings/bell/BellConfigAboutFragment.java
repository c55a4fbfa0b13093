package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;

import app.provider3.ProviderHub;

import com.mm.android.devicemodule.devicemanager_phone.adapter.doorbell.DoorbellAboutAdapter;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Screen for choosing a mechanical or electronic chime and ticking related devices. Save posts the
 * choice as an event and closes the hosting activity.
 */
public class BellConfigAboutFragment extends BaseMvpFragment implements View.OnClickListener
{
  private View mechanicalChimeView;
  private View electronicChimeView;
  private ListView listView;
  private DoorbellAboutAdapter adapter;
  // 1: mechanical chime, 2: electronic chime
  private int selectedIndex = -1;
  private View saveButton;
  private ArrayList<String> aboutedRings;
  private TextView noDsText;

  /**
   * Arguments are attached only when the bundle is non-null. initData reads getArguments()
   * directly, so callers must pass a bundle.
   */
  public static BellConfigAboutFragment newInstance(Bundle paramBundle)
  {
    BellConfigAboutFragment localBellConfigAboutFragment = new BellConfigAboutFragment();
    if (paramBundle != null) {
      localBellConfigAboutFragment.setArguments(paramBundle);
    }
    return localBellConfigAboutFragment;
  }

  /**
   * Uses listView, noDsText and both chime views, so initView must already have bound them.
   */
  protected void initData()
  {
    this.aboutedRings = ((ArrayList)getArguments().getSerializable("aboutedRingList"));
    // A missing key gives 0, which matches neither 1 nor 2, so neither chime is highlighted.
    this.selectedIndex = getArguments().getInt("selectedThirdIndex");
    this.adapter = new DoorbellAboutAdapter(getActivity(), LayoutRes.device_module_bellconfig_about_item);
    this.listView.setAdapter(this.adapter);
    // Only devices of type 6 in the local device table are offered. Each one starts unchecked.
    List<DeviceEntity> allDeviceList = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3)).getALLDeviceList();
    ArrayList<AboutDSInfo> listInfo = new ArrayList();
    for (int i = 0; i < allDeviceList.size(); i++)
    {
      if (((DeviceEntity)allDeviceList.get(i)).getDeviceType() != 6)
        continue;
      AboutDSInfo aboutInfo = new AboutDSInfo();
      aboutInfo.setName(((DeviceEntity)allDeviceList.get(i)).getDeviceName());
      aboutInfo.setSn(((DeviceEntity)allDeviceList.get(i)).getSN());
      aboutInfo.setChecked(false);
      listInfo.add(aboutInfo);
    }
    // Serials are matched ignoring case. A serial listed twice just sets checked again. A null or
    // empty list leaves every entry unchecked.
    if ((this.aboutedRings != null) && (this.aboutedRings.size() > 0))
    {
      Iterator localIterator2 = listInfo.iterator();
      while (localIterator2.hasNext())
      {
        AboutDSInfo aboutDSInfo = (AboutDSInfo)localIterator2.next();
        Iterator localIterator1 = this.aboutedRings.iterator();
        while (localIterator1.hasNext())
          if (((String)localIterator1.next()).equalsIgnoreCase(aboutDSInfo.getSn()))
            aboutDSInfo.setChecked(true);
      }
    }
    // With no matching devices the list is hidden, the empty text is shown, and the adapter gets
    // no data.
    if (listInfo.size() <= 0)
    {
      this.listView.setVisibility(View.GONE);
      this.noDsText.setVisibility(View.VISIBLE);
    }
    else
    {
      this.listView.setVisibility(View.VISIBLE);
      this.noDsText.setVisibility(View.GONE);
      this.adapter.setData(listInfo);
    }
    // Uses the same drawables as onClick, so a restored selection looks the same as a tapped one.
    if (this.selectedIndex == 1)
    {
      this.mechanicalChimeView.setBackgroundResource(DrawableRes.shape_corner_device_bg_8dp);
      this.electronicChimeView.setBackgroundResource(DrawableRes.shape_corner_white_8dp);
    }
    if (this.selectedIndex == 2)
    {
      this.mechanicalChimeView.setBackgroundResource(DrawableRes.shape_corner_white_8dp);
      this.electronicChimeView.setBackgroundResource(DrawableRes.shape_corner_device_bg_8dp);
    }
  }

  protected void initPresenter()
  {
  }

  protected void initView(View paramView)
  {
    this.mechanicalChimeView = paramView.findViewById(IdRes.bellconfig_about_mechanical_chime);
    this.mechanicalChimeView.setOnClickListener(this);
    this.electronicChimeView = paramView.findViewById(IdRes.bellconfig_about_electronic_chime);
    this.electronicChimeView.setOnClickListener(this);
    this.listView = ((ListView)paramView.findViewById(IdRes.bellconfig_about_list));
    this.noDsText = ((TextView)paramView.findViewById(IdRes.no_ds_txt));
    this.saveButton = paramView.findViewById(IdRes.save_btn);
    this.saveButton.setOnClickListener(this);
  }

  /**
   * Chime taps only change the highlight and selectedIndex. Nothing is sent until Save.
   */
  public void onClick(View paramView)
  {
    int i = paramView.getId();
    if (i == IdRes.bellconfig_about_mechanical_chime)
    {
      this.mechanicalChimeView.setBackgroundResource(DrawableRes.shape_corner_device_bg_8dp);
      this.electronicChimeView.setBackgroundResource(DrawableRes.shape_corner_white_8dp);
      this.selectedIndex = 1;
    }
    else if (i == IdRes.bellconfig_about_electronic_chime)
    {
      this.mechanicalChimeView.setBackgroundResource(DrawableRes.shape_corner_white_8dp);
      this.electronicChimeView.setBackgroundResource(DrawableRes.shape_corner_device_bg_8dp);
      this.selectedIndex = 2;
    }
    else if (i == IdRes.save_btn)
    {
      // Sends selectedIndex, which is the initial value if no chime was tapped. Checked serials
      // follow in adapter order.
      Bundle localBundle = new Bundle();
      localBundle.putInt("thirdSelected", this.selectedIndex);
      ArrayList<String> localArrayList = new ArrayList();
      Iterator<AboutDSInfo> localIterator = this.adapter.getData().iterator();
      while (localIterator.hasNext())
      {
        AboutDSInfo aboutDSInfo = localIterator.next();
        if (aboutDSInfo.isChecked())
          localArrayList.add(aboutDSInfo.getSn());
      }
      localBundle.putSerializable("bellSelected", localArrayList);
      new DeviceManagerCommonEvent("bell_config_about_select_action", localBundle).notifyEvent();
      getActivity().finish();
    }
  }

  @Nullable
  public View onCreateView(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, @Nullable Bundle paramBundle)
  {
    return paramLayoutInflater.inflate(LayoutRes.device_module_bellconfig_about_layout, paramViewGroup, false);
  }
}
