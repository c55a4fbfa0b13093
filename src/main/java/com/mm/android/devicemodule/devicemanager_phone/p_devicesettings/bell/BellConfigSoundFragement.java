/*
 * Shows the ringtones passed in the arguments as a list and reports the checked one through an
 * event. initPresenter creates a RingSoundPresenter bound to this view. initData hands that
 * presenter the arguments and also gives it to the adapter as its player, so playback started from
 * the list runs through the presenter. On save the chosen ring's index is sent, or -1 if none is
 * checked, and the activity finishes. When the view is torn down, the presenter's reload runs
 * before the base class cleanup.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.EmptyBaseView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ReloadPresenter;
import com.mm.android.devicemodule.devicemanager_base.presenter.RingSoundPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.doorbell.RingtoneAdapter;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BellConfigSoundFragement<T extends ReloadPresenter> extends BaseMvpFragment<T> implements View.OnClickListener, EmptyBaseView
{
  private ListView listView;
  private RingtoneAdapter adapter;
  private ArrayList<RingsInfo> soundList;
  private View saveButton;

  public static BellConfigSoundFragement newInstance(Bundle args)
  {
    BellConfigSoundFragement fragment = new BellConfigSoundFragement<>();
    if (args != null) {
      fragment.setArguments(args);
    }
    return fragment;
  }

  protected void initData()
  {
    ((ReloadPresenter)this.mPresenter).dispatchBundleData(getArguments());
    // The list is taken from the arguments as is and may be null if the key is missing; it is
    // passed straight to the adapter.
    this.soundList = ((ArrayList)getArguments().getSerializable("soundList"));
    this.adapter = new RingtoneAdapter(getActivity(), LayoutRes.device_module_bellconfig_item);
    this.listView.setAdapter(this.adapter);
    this.adapter.setData(this.soundList);
    // The cast holds because initPresenter always stores a RingSoundPresenter in mPresenter.
    this.adapter.setPlayer((RingSoundPresenter)this.mPresenter);
  }

  protected void initPresenter()
  {
    this.mPresenter = (T) new RingSoundPresenter<>(this);
  }

  protected void initView(View view)
  {
    this.listView = ((ListView)view.findViewById(IdRes.bellconfig_sound_list));
    this.saveButton = view.findViewById(IdRes.save_btn);
    this.saveButton.setOnClickListener(this);
  }

  public void onClick(View v)
  {
    if (v.getId() == IdRes.save_btn)
    {
      List<RingsInfo> ringInfoList = this.adapter.getData();
      // -1 is sent when no row is checked.
      int selectedIndex = -1;
      // The loop keeps the last checked row: if rows two and five are checked, row five's
      // getIndex() is sent, which is the ring's own index rather than its list position.
      Iterator<RingsInfo> iterator = ringInfoList.iterator();
      while (iterator.hasNext())
      {
        RingsInfo ringsInfo = iterator.next();
        if (ringsInfo.isChecked())
          selectedIndex = ringsInfo.getIndex();
      }
      Bundle bundle = new Bundle();
      bundle.putInt("index", selectedIndex);
      new DeviceManagerCommonEvent("bell_config_sound_index_select_action", bundle).notifyEvent();
      getActivity().finish();
    }
  }

  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    return inflater.inflate(LayoutRes.device_module_bellconfig_sound_layout, container, false);
  }

  public void onDestroyView()
  {
    ((ReloadPresenter)this.mPresenter).reload();
    // reload is called while the presenter and view still exist, before the base class runs its
    // own teardown.
    super.onDestroyView();
  }
}
