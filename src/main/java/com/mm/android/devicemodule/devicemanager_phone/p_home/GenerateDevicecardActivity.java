/*
 * Lets the user pick up to ten locally stored devices from a one-column list and export them,
 * either through a password screen or straight to a QR code screen. The list arrives as a
 * serializable intent extra and is handed to GenerateDevicecardAdapter. Selection state lives in
 * the check flags of the Device objects. Each tap, select-all toggle and confirm rebuilds the view
 * state (title count, select-all label, confirm button) from those flags. Cloud devices are never
 * toggled here, and entries with id -1 or -2 are left out of the selection lists built here.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.GenerateDevicecardAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceManagerDeviceCardPwdActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.QRCodeActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.buss.commonmodule.device.DeviceQrCodeHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GenerateDevicecardActivity extends BaseMvpActivity implements View.OnClickListener {
    private RecyclerView deviceListView;
    private GenerateDevicecardAdapter deviceAdapter;
    /**
     * Starts empty and is replaced in initData by the list from the "devices" extra. onItemClick
     * indexes it with the adapter position, which assumes it matches the adapter's list in order.
     */
    private List<Device> devices = new ArrayList<>();

    private TextView titleView;
    private TextView rightImageView;
    private TextView selectAllView;
    private View confirmButton;

    /**
     * When disabled, the confirm button is dimmed to half opacity so the state shows. When
     * enabled, it is back at full opacity.
     */
    private void setConfirmEnabled(boolean status) {
        confirmButton.setEnabled(status);
        float alpha = status ? 1.0f : 0.5f;
        confirmButton.setAlpha(alpha);
    }

    /**
     * Returns false at the first local (non-cloud) device, other than ids -1 and -2, that is
     * unchecked. Cloud devices are ignored, so an empty list, or one holding only cloud devices,
     * counts as all selected.
     */
    public boolean isAllSelected() {
        for (Device device : devices) {
            if (device.getId() != -1 && device.getId() != -2) {
                if (!device.isFromCloud() && !device.isCheck()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only local devices change; cloud devices keep their current flag. notifyDataSetChanged
     * redraws the list because the flags are changed on the objects directly.
     */
    public void setAllChecked(boolean checked) {
        for (Device device : devices) {
            if (!device.isFromCloud()) {
                device.setCheck(checked);
            }
        }
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Unchecked cast of the serialized extra. The list is replaced before the adapter is
            // built below, so the adapter gets the passed devices rather than the empty default.
            devices = (List<Device>) intent.getSerializableExtra("devices");
            LogUtil.d("jsmith", "initData devices:" + devices.size() + "--mAdapter:" + deviceAdapter);
        }

        deviceAdapter = new GenerateDevicecardAdapter(getApplication(), devices);
        deviceListView.setAdapter(deviceAdapter);
        // A grid with span count 1 lays the items out as a single column.
        deviceListView.setLayoutManager(new GridLayoutManager(getApplication(), 1));
        deviceAdapter.setOnItemClickListener(new GenerateDevicecardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Device device = devices.get(position);
                if (!device.isFromCloud()) {
                    // At the limit of ten, a tap can only uncheck: a checked device is cleared,
                    // and an unchecked one gets the max-output toast instead. Below ten, the tap
                    // toggles. Example: with 10 checked, tapping an unchecked device leaves the
                    // count at 10.
                    if (deviceAdapter.getCheckedCount() >= 10) {
                        if (device.isCheck()) {
                            device.setCheck(!device.isCheck());
                        } else {
                            showToastInfo(R.string.dev_ouput_max);
                        }
                    } else {
                        device.setCheck(!device.isCheck());
                    }
                    // The adapter's checked count is appended to the localized title. With 3
                    // checked, the title ends in " (3)".
                    String strTitle = String.format(getResources().getString(R.string.dev_device_card_title) + " (%s)",
                            deviceAdapter.getCheckedCount());
                    titleView.setText(strTitle);
                    deviceAdapter.notifyDataSetChanged();

                    // After each tap, the select-all control's selected state and label follow the
                    // list, so the header toggle in onClick starts from the right state.
                    boolean isSelectAll = isAllSelected();
                    selectAllView.setSelected(isSelectAll);
                    if (isSelectAll) {
                        selectAllView.setText(getResources().getText((R.string.device_module_unselect_all)));
                    } else {
                        selectAllView.setText(getResources().getText((R.string.device_module_select_all)));
                    }

                    // Confirm is enabled only while at least one device, not counting ids -1 and
                    // -2, is checked.
                    List<Device> selectList = new ArrayList();
                    for (Device selectItem : deviceAdapter.getDevices()) {
                        if (selectItem.getId() != -1 && selectItem.getId() != -2) {
                            if (selectItem.isCheck()) {
                                selectList.add(selectItem);
                            }
                        }
                    }
                    if (selectList.size() > 0) {
                        setConfirmEnabled(true);
                    } else {
                        setConfirmEnabled(false);
                    }
                }
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_generate_devicecard);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.title_center);
        String strTitle = String.format(getResources().getString(R.string.dev_device_card_title) + " (%s)",
                0);
        titleView.setText(strTitle);

        selectAllView = (TextView) findViewById(R.id.title_leftex_txt);
        selectAllView.setOnClickListener(this);
        selectAllView.setText(getResources().getText((R.string.device_module_select_all)));

        rightImageView = (TextView) findViewById(R.id.title_rightex_image);
        rightImageView.setOnClickListener(this);

        confirmButton = findViewById(R.id.device_manager_device_card);
        confirmButton.setOnClickListener(this);

        deviceListView = (RecyclerView) findViewById(R.id.device_listview);
        // Confirm starts disabled because nothing is checked yet; the title above likewise shows a
        // count of 0.
        setConfirmEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.device_manager_device_card) {
            // Rebuilds the selection from the adapter's devices rather than relying on the button
            // state. It then rejects an empty selection, or more than ten devices with the limit
            // toast.
            final List<Device> selectList = new ArrayList();
            for (Device selectItem : deviceAdapter.getDevices()) {
                if (selectItem.getId() != -1 && selectItem.getId() != -2) {
                    if (selectItem.isCheck()) {
                        selectList.add(selectItem);
                    }
                }
            }

            if (selectList.isEmpty()) {
                return;
            }

            if (selectList.size() > 10) {
                showToastInfo(R.string.dev_ouput_max, 0);
                return;
            }

            final List<Device> selectDevices = new ArrayList();
            selectDevices.addAll(selectList);
            // The confirm button sends the selection to the password screen under "allDevice". The
            // cancel button encodes it with an empty second argument and opens the QR code screen
            // with the result.
            new CommonAlertDialog.Builder(this)
                    .setMessage(R.string.device_manager_export_device_tips)
                    .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("allDevice", (Serializable) selectDevices);
                            intent.setClass(GenerateDevicecardActivity.this, DeviceManagerDeviceCardPwdActivity.class);
                            goToActivityForResult(intent, 10001);
                        }
                    })
                    .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            String qrCodeInfo = DeviceQrCodeHelper.getInstance().encodeDevices(selectDevices, "");
                            Intent intent = new Intent(GenerateDevicecardActivity.this, QRCodeActivity.class);
                            intent.putExtra("encodeResult", qrCodeInfo);
                            goToActivityForResult(intent, 10001);
                        }
                    })
                    .show();

        } else if (v.getId() == R.id.title_rightex_image) {
            finish();
        } else if (v.getId() == R.id.title_leftex_txt) {

            // Select-all only counts local devices other than ids -1 and -2. If there are none,
            // nothing happens. If there are more than ten, it shows the limit toast and changes
            // nothing, so select-all works only for ten or fewer. Example: with 12 local devices,
            // the user must tick them one by one, up to ten.
            List<Device> selectList = new ArrayList();
            for (Device selectItem : deviceAdapter.getDevices()) {
                if (selectItem.getId() != -1 && selectItem.getId() != -2) {
                    if (!selectItem.isFromCloud()) {
                        selectList.add(selectItem);
                    }
                }
            }

            if (selectList.isEmpty()) {
                return;
            }

            if (selectList.size() > 10) {
                showToastInfo(R.string.dev_ouput_max);
                return;
            }

            // The control's selected state decides the direction. Selected means clear all and
            // disable confirm; otherwise check every local device and enable confirm.
            if (selectAllView.isSelected()) {
                selectAllView.setSelected(false);
                selectAllView.setText(getResources().getText(R.string.device_module_select_all));
                setConfirmEnabled(false);
                setAllChecked(false);
            } else {
                selectAllView.setSelected(true);
                setAllChecked(true);
                selectAllView.setText(getResources().getText((R.string.device_module_unselect_all)));
                setConfirmEnabled(true);
            }

            // The title count is refreshed from the adapter after the toggle, in either direction.
            String strTitle = String.format(getResources().getString(R.string.dev_device_card_title) + " (%s)",
                    deviceAdapter.getCheckedCount());
            titleView.setText(strTitle);
        }
    }
}
