/*
 * Lets the user pick one of two chime types and tick which of the account's devices of type 6
 * belong with the doorbell, then reports the choice through an event. initView must run before
 * initData, because initData writes into the list, empty-text and chime views that initView looks
 * up. initData reads the previously ticked serial numbers and chime index from the fragment
 * arguments. It builds one unchecked row per matching device, ticks the rows whose serial was
 * passed in, and highlights the stored chime. onClick moves the highlight and selectedIndex. On
 * save it packs the index and the ticked serials into a bundle, sends the event and finishes the
 * activity.
 */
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

public class BellConfigAboutFragment extends BaseMvpFragment implements View.OnClickListener
{
  private View mechanicalChimeView;
  private View electronicChimeView;
  private ListView listView;
  private DoorbellAboutAdapter adapter;
  // 1: mechanical chime, 2: electronic chime
  private int selectedIndex = -1;
  private View saveButton;
  /**
   * Serial numbers that should start ticked, read from the arguments; may be null or empty, in
   * which case every row stays unchecked.
   */
  private ArrayList<String> aboutedRings;
  private TextView noDsText;

  /**
   * Arguments are only attached when non-null, but initData reads getArguments() without a check,
   * so this fragment must be created with a bundle.
   */
  public static BellConfigAboutFragment newInstance(Bundle args)
  {
    BellConfigAboutFragment fragment = new BellConfigAboutFragment();
    if (args != null) {
      fragment.setArguments(args);
    }
    return fragment;
  }

  protected void initData()
  {
    this.aboutedRings = ((ArrayList)getArguments().getSerializable("aboutedRingList"));
    // getInt falls back to 0 when the key is absent, so neither highlight branch runs and 0 is
    // what save sends unless a chime is tapped.
    this.selectedIndex = getArguments().getInt("selectedThirdIndex");
    this.adapter = new DoorbellAboutAdapter(getActivity(), LayoutRes.device_module_bellconfig_about_item);
    this.listView.setAdapter(this.adapter);
    // The device list comes from the local device store for the current account, not from the
    // network.
    List<DeviceEntity> allDeviceList = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3)).getALLDeviceList();
    ArrayList<AboutDSInfo> listInfo = new ArrayList();
    for (int i = 0; i < allDeviceList.size(); i++)
    {
      // Only devices whose type equals 6 become rows, in the order the store returns them.
      if (allDeviceList.get(i).getDeviceType() != 6)
        continue;
      AboutDSInfo aboutInfo = new AboutDSInfo();
      aboutInfo.setName(allDeviceList.get(i).getDeviceName());
      aboutInfo.setSn(allDeviceList.get(i).getSN());
      aboutInfo.setChecked(false);
      listInfo.add(aboutInfo);
    }
    // Matching ignores case, so a passed serial "abc123" ticks a row whose serial is "ABC123"; a
    // serial that matches no row is simply ignored.
    if ((this.aboutedRings != null) && (this.aboutedRings.size() > 0))
    {
      Iterator infoIterator = listInfo.iterator();
      while (infoIterator.hasNext())
      {
        AboutDSInfo aboutDSInfo = (AboutDSInfo)infoIterator.next();
        Iterator ringIterator = this.aboutedRings.iterator();
        while (ringIterator.hasNext())
          if (((String)ringIterator.next()).equalsIgnoreCase(aboutDSInfo.getSn()))
            aboutDSInfo.setChecked(true);
      }
    }
    // With no matching devices the list is hidden and the adapter is never given data, so save
    // then collects from whatever the adapter already holds.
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
    // Any index other than 1 or 2 leaves both chime views with their layout backgrounds.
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

  protected void initView(View view)
  {
    this.mechanicalChimeView = view.findViewById(IdRes.bellconfig_about_mechanical_chime);
    this.mechanicalChimeView.setOnClickListener(this);
    this.electronicChimeView = view.findViewById(IdRes.bellconfig_about_electronic_chime);
    this.electronicChimeView.setOnClickListener(this);
    this.listView = ((ListView)view.findViewById(IdRes.bellconfig_about_list));
    this.noDsText = ((TextView)view.findViewById(IdRes.no_ds_txt));
    this.saveButton = view.findViewById(IdRes.save_btn);
    this.saveButton.setOnClickListener(this);
  }

  public void onClick(View v)
  {
    int id = v.getId();
    if (id == IdRes.bellconfig_about_mechanical_chime)
    {
      this.mechanicalChimeView.setBackgroundResource(DrawableRes.shape_corner_device_bg_8dp);
      this.electronicChimeView.setBackgroundResource(DrawableRes.shape_corner_white_8dp);
      this.selectedIndex = 1;
    }
    else if (id == IdRes.bellconfig_about_electronic_chime)
    {
      this.mechanicalChimeView.setBackgroundResource(DrawableRes.shape_corner_white_8dp);
      this.electronicChimeView.setBackgroundResource(DrawableRes.shape_corner_device_bg_8dp);
      this.selectedIndex = 2;
    }
    else if (id == IdRes.save_btn)
    {
      Bundle bundle = new Bundle();
      // Sends the chime from arguments or from the last tap, whichever set selectedIndex most
      // recently.
      bundle.putInt("thirdSelected", this.selectedIndex);
      ArrayList<String> selectedSns = new ArrayList();
      // Reads the checked flags back from the adapter's rows, so any ticking the adapter does on
      // touch shows up here; only checked rows contribute their serial.
      Iterator<AboutDSInfo> iterator = this.adapter.getData().iterator();
      while (iterator.hasNext())
      {
        AboutDSInfo aboutDSInfo = iterator.next();
        if (aboutDSInfo.isChecked())
          selectedSns.add(aboutDSInfo.getSn());
      }
      bundle.putSerializable("bellSelected", selectedSns);
      // Listeners receive the chime under "thirdSelected" and the serial list under
      // "bellSelected"; the activity is finished right after sending.
      new DeviceManagerCommonEvent("bell_config_about_select_action", bundle).notifyEvent();
      getActivity().finish();
    }
  }

  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    // attachToRoot is false so the fragment system, not the inflater, adds the view to the
    // container.
    return inflater.inflate(LayoutRes.device_module_bellconfig_about_layout, container, false);
  }
}
