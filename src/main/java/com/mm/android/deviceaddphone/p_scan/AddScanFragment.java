package com.mm.android.deviceaddphone.p_scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;

import app.ids.main.R;
import device.setup.contract.ExternalLinkPresenter;

/**
 * First page of adding by QR code. The camera scans; a code is handed to the presenter, which
 * either imports the device card it holds or parses one device and asks this page to confirm its
 * serial number on the serial page. The serial can also be typed there, and a QR image picked from
 * the album. The presenter's other answers lead where they lead from the serial page.
 */
public class AddScanFragment<T extends ExternalLinkPresenter> extends AddEditFragment<T>
        implements BaseScannerView.OnDecodeResultListener {
    static final int REQUEST_ALBUM = 101;

    private DHScannerView scannerView;

    public static Fragment newInstance() {
        return new AddScanFragment<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_scan_phone, container, false);
    }

    @Override
    protected void initView(View view) {
        initTitle(view);
        scannerView = view.findViewById(R.id.dh_scanview);
        scannerView.setHandleDecodeResuleListener(this);
        view.findViewById(R.id.add_scan_input_sn).setOnClickListener(this);
        view.findViewById(R.id.add_scan_album).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        scannerView.startScan();
    }

    @Override
    public void onPause() {
        scannerView.stopScan();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        scannerView.release();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getActivity().finish();
        } else if (id == R.id.add_scan_input_sn) {
            DeviceAddNavigator.gotoSerialInput(this, "");
        } else if (id == R.id.add_scan_album) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALBUM && resultCode == Activity.RESULT_OK && data != null) {
            mPresenter.handleIntent(data);
        }
    }

    @Override
    public void handleDecode(String result) {
        mPresenter.setSource(result);
    }

    @Override
    public void onScanFailed() {
        showToastInfo(getString(R.string.permission_camera_tips, getString(R.string.app_name)));
    }

    /** One device parsed from the code: its serial goes to the serial page to be confirmed. */
    @Override
    public void showTip(String sn) {
        DeviceAddNavigator.gotoSerialInput(this, sn);
    }

    /** A text that is no device code: shown as it is, then scanning goes on. */
    @Override
    public void showTitle(String text) {
        new CommonAlertDialog.Builder(getActivity()).setMessage(text)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        scannerView.startScan();
                    }
                }).show();
    }

    @Override
    public void showRetry() {
        scannerView.startScan();
    }

    @Override
    public void enableButton() {
        scannerView.startScan();
    }

    /** A device card was imported: the device list reloads. */
    @Override
    public void showSuccess() {
        new DeviceManagerCommonEvent("import_device_card_action").notifyEvent();
    }
}
