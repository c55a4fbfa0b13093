package com.mm.android.deviceaddphone.p_scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import app.adddevice.presenter.ScanPresenter;
import app.ids.main.R;
import device.setup.contract.AlertView;
import device.setup.contract.ExternalLinkPresenter;

/**
 * The serial number of the device to add, scanned or typed. Next asks the presenter to check it
 * (already added, bound to another account, online) and goes where the answer leads: the device's
 * details when it is reachable, else the network-config guide of its category, or the type choice
 * when its type is unknown.
 */
public class AddEditFragment<T extends ExternalLinkPresenter> extends BaseMvpFragment<T>
        implements AlertView, View.OnClickListener {

    private EditText snEdit;

    public static Fragment newInstance(String sn) {
        Fragment fragment = new AddEditFragment<>();
        Bundle bundle = new Bundle();
        bundle.putString("sn", sn);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_edit_phone, container, false);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ScanPresenter(this, getActivity());
    }

    @Override
    protected void initView(View view) {
        initTitle(view);
        snEdit = view.findViewById(R.id.add_edit_sn);
        view.findViewById(R.id.add_edit_next).setOnClickListener(this);
    }

    /** The title bar of the adding pages: the back button and the adding title. */
    void initTitle(View view) {
        ImageView back = view.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title_center)).setText(R.string.device_add_title);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            snEdit.setText(getArguments().getString("sn"));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getActivity().onBackPressed();
        } else if (id == R.id.add_edit_next) {
            // Cloud-only device types ask an unsigned user to sign in first.
            if (!mPresenter.isSupported()) {
                mPresenter.openLink(snEdit.getText().toString().trim(), getActivity());
            }
        }
    }

    @Override
    public void showTip(String sn) {
        snEdit.setText(sn);
    }

    @Override
    public void showError(String error) {
        DeviceAddNavigator.gotoBindByOther(this, error);
    }

    /** The device's type is not known: the user picks it. */
    @Override
    public void showProgress() {
        DeviceAddNavigator.selectDeviceType(this);
    }

    /** The device is reachable: on to its details. */
    @Override
    public void clearInput() {
        DeviceAddNavigator.closePage(this);
    }

    /** Offline recorder-type device: the wired guide. */
    @Override
    public void dismiss() {
        DeviceAddNavigator.openTipPage(getFragmentManager());
    }

    /** Offline device that takes its network from its own hotspot: the soft AP guide. */
    @Override
    public void showLoadingDialog() {
        DeviceAddNavigator.openListPage(getFragmentManager());
    }

    /** Offline camera: the Wi-Fi (smart config) guide. */
    @Override
    public void hideLoadingDialog() {
        DeviceAddNavigator.openRefreshPage(getFragmentManager());
    }

    @Override
    public void showRetry() {
        hideProgressDialog();
    }

    @Override
    public void enableButton() {
        hideProgressDialog();
    }

    @Override
    public void showTitle(String title) {
        showToastInfo(title);
    }

    @Override
    public void showSuccess() {
        hideProgressDialog();
    }

    @Override
    public void hideProgress() {
        getActivity().finish();
    }
}
