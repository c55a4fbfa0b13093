/*
 * Watches the phone's network through NetworkStatePresenter while the view exists, binding it in
 * initData and unbinding it in onDestroyView. The connect button opens the system Wi-Fi settings
 * and leaves this page in place. When the presenter reports a connection through showLoading, the
 * local search replaces this page. showMessage and hideLoading only pass on the presenter's toast
 * and close its progress dialog.
 */
package com.mm.android.deviceaddphone.p_onlinesearch;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import app.adddevice.presenter.NetworkStatePresenter;
import app.ids.main.R;
import device.setup.contract.ProgressView;
import device.setup.contract.ServicePresenter;

/**
 * Shown instead of the local search when the phone has no Wi-Fi. It offers the system Wi-Fi
 * settings and turns into the search as soon as Wi-Fi connects.
 */
public class OnlineSearchNoWifiFragment<T extends ServicePresenter> extends BaseMvpFragment<T>
        implements ProgressView, View.OnClickListener {

    public static Fragment newInstance() {
        return new OnlineSearchNoWifiFragment<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.online_search_no_wifi_phone, container, false);
    }

    @Override
    protected void initPresenter() {
        // Built with the activity as context; the cast to T is unchecked.
        mPresenter = (T) new NetworkStatePresenter(this, getActivity());
    }

    @Override
    protected void initView(View view) {
        ImageView back = view.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title_center)).setText(R.string.device_add_title);
        view.findViewById(R.id.online_no_wifi_connect).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The bind is paired with the unbind in onDestroyView; both use getActivity(), so they run
        // only while the page is attached.
        mPresenter.bindService(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Unbound before super, so the presenter stops reporting before the view goes away.
        mPresenter.unbindService(getActivity());
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Back leaves the whole activity, because this page is shown as the entry page with no
            // back-stack entry under it.
            getActivity().finish();
        } else if (id == R.id.online_no_wifi_connect) {
            // Opens the system Wi-Fi settings as a separate activity. Nothing is handled on
            // return, since the bound presenter reports the connection itself.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    /** Wi-Fi is connected: the search takes this page's place. */
    @Override
    public void showLoading() {
        // gotoOnlineSearch goes through show, so the search also becomes entryPage, and back from
        // it finishes the activity instead of returning here.
        DeviceAddNavigator.gotoOnlineSearch(getFragmentManager());
    }

    @Override
    public void showMessage(String msg) {
        showToastInfo(msg);
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }
}
