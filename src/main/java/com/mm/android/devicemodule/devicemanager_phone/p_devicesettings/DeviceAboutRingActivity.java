/*
 * Lists the bells or chimes linked to the selected device and lets the user unlink one or open the
 * sound-config and add-ring screens. The presenter gets the intent data in initData, and confirm()
 * is called on the presenter on every onResume. showItems receives serial numbers, resolves each
 * non-empty one to a device name through DeviceDao for the current account, and rebinds the list.
 * The adapter reports a cancel tap through onCancel, which asks for confirmation and then passes
 * that one serial to the presenter's setStrings.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.provider3.ProviderHub;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceSelectPresenter2;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.StringItemsView;
import com.mm.android.devicemodule.devicemanager_base.presenter.DeviceConfigPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.BellListAdapter;
import com.mm.android.mobilecommon.cloud.bean.ConnectBellInfo;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceAboutRingActivity<T extends DeviceSelectPresenter2> extends BaseMvpActivity<T> implements StringItemsView, View.OnClickListener, BellListAdapter.BellCancelListener {

    private ListView ringListView;

    /**
     * Built with this activity as its cancel listener, so row cancel taps come back to onCancel.
     */
    private BellListAdapter ringAdapter;

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());

        ringAdapter = new BellListAdapter(this, LayoutRes.device_module_device_function_about_ring_list_item, this);
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_function_about_ring);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceConfigPresenter<>(this);
    }

    @Override
    protected void initView() {
        ImageView tv_back = this.findViewById(IdRes.title_left_image);
        tv_back.setBackgroundResource(DrawableRes.title_btn_back);
        tv_back.setOnClickListener(this);
        TextView title = this.findViewById(IdRes.title_center);
        title.setText(StringRes.devcei_function_about_ring);
        findViewById(IdRes.device_function_ring_sound_config).setOnClickListener(this);
        findViewById(IdRes.device_function_ring_add_ring).setOnClickListener(this);

        ringListView = this.findViewById(IdRes.device_function_ring_list);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            finish();
        } else if (id == IdRes.device_function_ring_sound_config) {
            // The child screen gets the selected device's serial number and the current selected
            // strings under "aboutedRingList".
            Intent intent = new Intent(this, DeviceRingSoundConfigActivity.class);
            intent.putExtra("devSN", mPresenter.getSelectedDevice().getSN());
            intent.putStringArrayListExtra("aboutedRingList", mPresenter.getSelectedStrings());
            goToActivity(intent);
        } else if (id == IdRes.device_function_ring_add_ring) {
            // Gets the same two extras as the sound-config screen.
            Intent intent = new Intent(this, DeviceAddRingActivity.class);
            intent.putExtra("devSN", mPresenter.getSelectedDevice().getSN());
            intent.putStringArrayListExtra("aboutedRingList", mPresenter.getSelectedStrings());
            goToActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including when the user comes back from the config or add screens.
        mPresenter.confirm();
    }

    @Override
    public void showItems(List<String> strings) {
        List<ConnectBellInfo> connectBellInfoList = new ArrayList<>();

        // An empty input leaves connectBellInfoList empty, and the adapter is cleared below.
        if (strings.size() > 0) {
            for (int i = 0; i < strings.size(); i++) {
                ConnectBellInfo bellInfo = new ConnectBellInfo();

                // Null or empty serials are skipped, so the shown list can be shorter than the
                // input.
                if (!TextUtils.isEmpty(strings.get(i))) {
                    DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderHub.getApiAccountProvider().getUsername(3));
                    bellInfo.setBellSN(strings.get(i));
                    // The lookup result is dereferenced directly, so each non-empty serial must
                    // exist in the local DeviceDao for this account.
                    bellInfo.setBellName(deviceDao.getDeviceBySN(strings.get(i)).getDeviceName());
                    connectBellInfoList.add(bellInfo);
                }
            }
        }

        ringAdapter.setData(connectBellInfoList);
        // Reattached on every call so the list redraws with the new data.
        ringListView.setAdapter(ringAdapter);
    }

    @Override
    public void onCancel(final ConnectBellInfo bellInfo) {
        new CommonAlertDialog.Builder(this)
                .setMessage(StringRes.device_function_about_ring_cancel_tips)
                .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Only the serial of the row that was tapped is passed, wrapped in a
                        // one-element list.
                        List<String> strings = new ArrayList<>();
                        strings.add(bellInfo.getBellSN());
                        mPresenter.setStrings(strings);
                    }
                })
                .setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
