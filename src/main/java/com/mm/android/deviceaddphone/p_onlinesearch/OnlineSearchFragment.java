/*
 * Lists devices found on the local network and hands the chosen one to DeviceSearchPresenter,
 * which answers through the SearchView callbacks below. initData starts the search, the refresh
 * button restarts it, and onDestroyView stops it, so the search runs only while the view exists.
 * Results arrive through showProgress, showSearchResults and showEmpty, which update the count
 * text, the list and the empty text. The presenter's verdict on a chosen device leads through
 * DeviceAddNavigator to the type choice or to the device details.
 */
package com.mm.android.deviceaddphone.p_onlinesearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddphone.adapter.DeviceSearchAdapter;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.List;

import app.adddevice.presenter.DeviceSearchPresenter;
import app.ids.main.R;
import device.setup.contract.SearchPresenter;
import device.setup.contract.SearchView;

/**
 * Adding a device found on the phone's local network: the search runs when the page opens (and
 * again from the refresh button); choosing a found device records it and goes on to its details,
 * or to the type choice when its type is not known.
 */
public class OnlineSearchFragment<T extends SearchPresenter> extends BaseMvpFragment<T>
        implements SearchView, View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView deviceList;
    private TextView emptyText;
    private TextView countText;
    /**
     * Set by showSearchResults to the same list the adapter shows, so a clicked position indexes
     * the device that was tapped; it stays null until the first results arrive.
     */
    private List<DeviceSearchInfo> devices;

    public static Fragment newInstance() {
        return new OnlineSearchFragment<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.online_search_phone, container, false);
    }

    @Override
    protected void initPresenter() {
        // The cast is unchecked, so this page works only where a DeviceSearchPresenter is a T.
        mPresenter = (T) new DeviceSearchPresenter(this);
    }

    @Override
    protected void initView(View view) {
        ImageView back = view.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title_center)).setText(R.string.device_add_title);
        ImageView refresh = view.findViewById(R.id.title_right_image);
        refresh.setBackgroundResource(R.drawable.common_nav_refresh_n);
        refresh.setVisibility(View.VISIBLE);
        refresh.setOnClickListener(this);
        countText = view.findViewById(R.id.online_search_count);
        emptyText = view.findViewById(R.id.online_search_empty);
        deviceList = view.findViewById(R.id.online_search_list);
        deviceList.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        mPresenter.startSearch();
    }

    @Override
    public void onDestroyView() {
        // The search is stopped before super tears the view down, so it does not outlive the list
        // it fills.
        mPresenter.stopSearch();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Back finishes the whole activity instead of popping, because this page is only
            // opened through gotoOnlineSearch, which shows it as the entry page.
            getActivity().finish();
        } else if (id == R.id.title_right_image) {
            // Refresh starts the same search again; the list keeps its old results until the
            // presenter reports new ones.
            mPresenter.startSearch();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPresenter.addSearchedDevice(devices.get(position));
    }

    /** The chosen device's type is not known: the user picks it. */
    @Override
    public void showSearching() {
        DeviceAddNavigator.selectDeviceType(this);
    }

    @Override
    public void showProgress(int count) {
        // Only the count text changes here; the list stays as it is until showSearchResults or
        // showEmpty.
        countText.setText(getString(R.string.device_add_online_found, count));
    }

    @Override
    public void showSearchResults(List<DeviceSearchInfo> found) {
        devices = found;
        // Hides the empty text that showEmpty may have shown, and sets a new adapter on each call
        // rather than updating the old one.
        emptyText.setVisibility(View.GONE);
        deviceList.setVisibility(View.VISIBLE);
        deviceList.setAdapter(new DeviceSearchAdapter(getActivity(), found));
    }

    /** The chosen device is recorded with its type: on to its details. */
    @Override
    public void hideLoading() {
        DeviceAddNavigator.closePage(this);
    }

    @Override
    public void showEmpty() {
        // devices keeps the previous results, but the hidden list takes no clicks.
        deviceList.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
    }
}
