/*
 * Searches the devices handed in through the intent bundle and lets the user open a result for
 * playback or settings. The activity is the HomeCardView of a HomeDevicePresenter. Typing calls
 * the presenter with the device list and the filter text, and an empty box asks it for the default
 * device view. The view callbacks showHomeSections and showHomeCards fill
 * HomeDeviceSearchTypeAdapter and switch between the tip, no-result and result views. Choosing a
 * result hides the keyboard, then after a short delay starts a device or group by its type and
 * reports the choice with openHomeCard.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.HomeCardView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.HomeMenuPresenter;
import com.mm.android.devicemodule.devicemanager_base.presenter.HomeDevicePresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceSearchTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.DeviceChannelItem;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.HomeData;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;
import app.provider3.ProviderHub;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter type is generic, but initPresenter always creates a HomeDevicePresenter and casts
 * it to T.
 */
public class HomeDeviceSearchActivity<T extends HomeMenuPresenter> extends BaseMvpActivity<T>
        implements HomeCardView {

    private ClearPasswordEditText searchEdit;
    private RecyclerView resultRecyclerView;
    private LinearLayout defaultTipLayout;
    private RoundTextView cancelView;
    private HomeDeviceSearchTypeAdapter typeAdapter;
    /**
     * Set only from the "DEVICES_LIST" bundle entry in initData. It stays null when that entry is
     * absent and is passed as it is to the presenter calls.
     */
    private ArrayList<Device> devices;
    private View noResultView;


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_home_device_search);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new HomeDevicePresenter(this);
    }

    @Override
    public void initView() {
        searchEdit = (ClearPasswordEditText) findViewById(R.id.device_search_search_edit);
        // Makes the keyboard show a search action, which the editor action listener in bindEvent
        // handles.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        resultRecyclerView = (RecyclerView) findViewById(R.id.rv_search_result);
        defaultTipLayout = (LinearLayout) findViewById(R.id.ll_default_tip);
        cancelView = (RoundTextView) findViewById(R.id.tv_cancel);
        noResultView = findViewById(R.id.ll_no_search_result);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return to this screen, the default device view is reloaded only when the search box
        // is empty and there are devices; an active filter is left as it is.
        if (searchEdit != null && StringUtils.isNullOrEmpty(searchEdit.getText().toString().trim())) {
            if (devices != null && devices.size() > 0) {
                mPresenter.openHomeDevices(this, devices);
            }
        }

    }

    private void initResultList() {
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        typeAdapter = new HomeDeviceSearchTypeAdapter(R.layout.adapter_home_device_result_type);
        resultRecyclerView.setAdapter(typeAdapter);
    }

    /**
     * Wraps the item's group id in a one-element list, the form the play screen's "gIds" entry
     * takes for a type 0 group.
     */
    private ArrayList<Integer> buildGroupIds(DeviceChannelItem item) {
        ArrayList<Integer> groupids = new ArrayList<>();
        groupids.add(item.getGroup().getGroupId());
        return groupids;
    }

    public void setDefaultTipVisible(boolean isVisible) {
        if (isVisible) {
            defaultTipLayout.setVisibility(View.VISIBLE);
        } else {
            defaultTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The default tip is always hidden here. Then either the no-result view or the result list is
     * shown, never both.
     */
    public void setNoResultVisible(boolean isVisible) {
        defaultTipLayout.setVisibility(View.GONE);
        if (isVisible) {
            noResultView.setVisibility(View.VISIBLE);
            resultRecyclerView.setVisibility(View.GONE);
        } else {
            noResultView.setVisibility(View.GONE);
            resultRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        showSoftInputFromWindow(searchEdit);
        Bundle bundle = getIntent().getBundleExtra(AppConstant.BUNDLE_KEY);
        if (bundle != null && bundle.containsKey("DEVICES_LIST")) {
            devices = (ArrayList<Device>) bundle.getSerializable("DEVICES_LIST");
        }
    }

    @Override
    public void bindEvent() {
        // The adapter must exist before the listeners below are attached to it.
        initResultList();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String filterText = s.toString();

                // Any non-empty text, even only spaces, filters through saveHomeDevices and hides
                // the default tip. Clearing the text goes back to openHomeDevices.
                if (filterText.length() > 0) {
                    setDefaultTipVisible(false);
                    mPresenter.saveHomeDevices(devices, filterText);
                } else {
                    mPresenter.openHomeDevices(HomeDeviceSearchActivity.this, devices);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing search applies the current text and hides the keyboard; returning true
                // consumes the action. Other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPresenter.saveHomeDevices(devices, v.getText().toString());
                    hideSoftKeyBoard();
                    return true;
                }

                return false;
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                // finish is posted 50 ms later instead of being called at once, so the keyboard
                // hide is issued first.
                cancelView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 50);
            }
        });

        typeAdapter.setItemSelectListener(new HomeDeviceSearchTypeAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(final DeviceChannelItem item) {
                hideSoftKeyBoard();
                // Playback starts 100 ms after the keyboard hide. A device takes priority over a
                // group when both are set. The second argument to openHomeCard is 1 for a device
                // and -1 for a group. An item with neither does nothing.
                resultRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (item.getDevice() != null) {
                            playDevice(item);
                            mPresenter.openHomeCard(HomeDeviceSearchActivity.this, 1, item);
                        } else if (item.getGroup() != null) {
                            playGroup(item);
                            mPresenter.openHomeCard(HomeDeviceSearchActivity.this, -1, item);
                        }
                    }
                }, 100);
            }
        });

        typeAdapter.setActionListener(new HomeDeviceSearchTypeAdapter.SearchActionListener() {
            @Override
            public void onDeleteAllClick() {
                // Deleting all entries reloads the menu and brings back the default tip. Deleting
                // one entry reloads the menu for that structure id and then the device list.
                mPresenter.openHomeMenu(HomeDeviceSearchActivity.this);
                setDefaultTipVisible(true);
            }

            @Override
            public void onDeleteItemClick(int structureId) {
                mPresenter.openHomeMenuAt(HomeDeviceSearchActivity.this, structureId);
                mPresenter.openHomeDevices(HomeDeviceSearchActivity.this, devices);
            }
        });
    }

    public void openAlarmBoxSettings(Device alarmBox) {
        // Hands the device under "alarmBoxInfo", with settings shown, to the main provider's
        // player settings screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable("alarmBoxInfo", alarmBox);
        bundle.putBoolean("play_show_settings", true);
        bundle.putBoolean("play_show_none", false);
        ProviderHub.getMainProvider().openPlayerSettings(this, bundle, 4);
    }

    public void goLocalPreview(Bundle bundle) {
        LogHelper.d("blue", "goLocalPreview", null);
        // Starts playback with the preview play type, passing the application context rather than
        // this activity.
        ProviderHub.getPlayProvider().startPlay(bundle, AppDefine.PlayType.preview.ordinal(), getApplicationContext());
    }

    @Override
    public void showHomeSections(List<HomeData> data) {
        // A null or empty list shows the no-result view; otherwise the sections replace the
        // adapter's items.
        if (data != null && data.size() > 0) {
            setNoResultVisible(false);
            typeAdapter.setItems(data);
        } else {
            setNoResultVisible(true);
        }

    }

    @Override
    public void showHomeCards(List<DeviceChannelItem> cards) {
        // Non-empty cards are wrapped in a single HomeData with count 2 as its favorite items. An
        // empty or null list only shows the default tip and leaves the result and no-result views
        // as they were.
        if (cards != null && cards.size() > 0) {
            setNoResultVisible(false);
            List<HomeData> dataList = new ArrayList<>();
            HomeData data = new HomeData();
            data.setCount(2);
            data.setFavoriteItems(cards);
            dataList.add(data);
            typeAdapter.setItems(dataList);
        } else {
            setDefaultTipVisible(true);
        }
    }

    private void openPlayIndex() {
        Intent intent = new Intent(this, ProviderHub.getCompatibleProvider().getPlayActivityClass());
        // Opens the play screen with index type 14 and an empty parameter bundle.
        intent.putExtra("index_type", 14);
        intent.putExtra("index_params", new Bundle());
        goToActivity(intent);
    }

    private void playGroup(DeviceChannelItem item) {
        Bundle bundle = new Bundle();
        // Group type 0 opens the play activity for this single group in one window with its name.
        // Type 1 starts door playback with the group id as a plain int under the same "gIds" key.
        // Other types start nothing.
        switch (item.getType()) {
            case 0:
                bundle.putIntegerArrayList("gIds", buildGroupIds(item));
                bundle.putBoolean("play_with_single_window", true);
                bundle.putString("fav_group_name", item.getGroup().getGroupName());
                bundle.putBoolean("play_show_settings", true);

                Intent intent = new Intent(this, ProviderHub.getCompatibleProvider().getPlayActivityClass());
                intent.putExtra("index_type", 0);
                intent.putExtra("index_params", bundle);
                goToActivity(intent);
                break;
            case 1:
                bundle.putInt("gIds", item.getGroupId());
                bundle.putBoolean("play_show_settings", true);
                ProviderHub.getPlayProvider().startPlay(bundle, AppDefine.PlayType.door.ordinal(), getApplicationContext());
                break;
        }

    }

    private void playDevice(DeviceChannelItem item) {
        Bundle bundle = new Bundle();
        switch (item.getDevice().getType()) {
            case 0:
                // Type 0 previews over the home menu ids the presenter returns for the device, in
                // single-window mode when there is at most one id. Cloud devices add a cloud
                // preview type and their getIp value as the serial.
                ArrayList<Integer> DeviceGIds = mPresenter.getHomeMenuIds(item.getDevice().getId());
                if (DeviceGIds.size() <= 1) {
                    bundle.putBoolean("play_with_single_window", true);
                }

                if (item.getDevice().isFromCloud()) {
                    bundle.putString("previewType", "cloud");
                    bundle.putString("deviceSN", item.getDevice().getIp());
                }
                bundle.putIntegerArrayList("gIds", DeviceGIds);
                bundle.putBoolean("play_show_settings", true);

                goLocalPreview(bundle);

                break;
            case 1:
                // Type 1 starts door playback only when the device has at least one menu id. It
                // passes the device id itself as the int "gIds", not the id list.
                ArrayList<Integer> gIds = mPresenter.getHomeMenuIds(item.getDevice().getId());
                if (gIds != null && gIds.size() > 0) {
                    if (item.getDevice().isFromCloud()) {
                        bundle.putString("previewType", "cloud");
                        bundle.putString("deviceSN", item.getDevice().getIp());
                    }
                    bundle.putInt("gIds", item.getDevice().getId());
                    bundle.putBoolean("play_show_settings", true);
                    ProviderHub.getPlayProvider().startPlay(bundle, AppDefine.PlayType.door.ordinal(), getApplicationContext());
                }
                break;
            // Types 2 and 3 open alarm box settings, 4 opens the play index, and any other type
            // does nothing.
            case 2:
            case 3:
                openAlarmBoxSettings(item.getDevice());
                break;
            case 4:
                openPlayIndex();
                break;
        }
    }
}
