/*
 * Shows the device-type picker for adding a device: a grid of type names supplied by the
 * presenter, plus two fixed tiles. Each grid item or tile forwards a type constant to the
 * presenter's selectItem. initData builds the grid adapter from the screen width and then starts
 * the presenter. The presenter answers through showNames and through navigation callbacks that
 * open list, refresh or tip pages, close this page, pop the back stack or show an unsupported-type
 * dialog. On compact layouts the two fixed tiles are resized from the screen width.
 */
package com.mm.android.deviceaddphone.p_deivceType;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import device.setup.contract.ListPresenter;
import device.setup.contract.NameListView;
import app.adddevice.presenter.AddDeviceTypeSelectPresenter;
import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;
import app.deviceadd.DeviceAddHelper;
import app.provider3.ProviderHub;

import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.adapter.DeviceTypeAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.ScrollGridView;

import java.util.List;

/**
 * Generic only in its presenter type; initPresenter always assigns an AddDeviceTypeSelectPresenter
 * cast to T.
 */
public class AddDeviceTypeSelectFragment<T extends ListPresenter> extends BaseMvpFragment<T> implements NameListView, View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView otherIpcText;
    private View otherIpcLine;
    private ScrollGridView typeGrid;
    private DeviceTypeAdapter typeAdapter;
    private LinearLayout leftTypeLayout;
    private LinearLayout centerTypeLayout;

    public static Fragment newInstance() {
        return new AddDeviceTypeSelectFragment<>();
    }

    @Override
    public void showCount(int visibility) {
        // The divider and the other-camera text share one visibility value, so they always show
        // and hide together.
        this.otherIpcLine.setVisibility(visibility);
        this.otherIpcText.setVisibility(visibility);
    }

    @Override
    public void hideList() {
        // hideList, showRefresh and showTip each hand off to another page through the navigator
        // and this fragment's manager.
        DeviceAddNavigator.openListPage(getFragmentManager());
    }

    @Override
    public void showRefresh() {
        DeviceAddNavigator.openRefreshPage(getFragmentManager());
    }

    @Override
    public void showTip() {
        DeviceAddNavigator.openTipPage(getFragmentManager());
    }

    @Override
    public void hideLoading() {
        DeviceAddNavigator.closePage(this);
    }

    @Override
    protected void initData() {
        WindowManager manage = getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        manage.getDefaultDisplay().getMetrics(dm);
        // The display width in pixels is read once and used both for the adapter's item sizing and
        // for the tile height below.
        int widthPixels = dm.widthPixels;
        this.typeAdapter = new DeviceTypeAdapter(getActivity(), LayoutRes.adddevicetypescrollitem, widthPixels);
        // The adapter is created before start() because showNames writes into typeAdapter and
        // would fail if the presenter answered before it existed.
        this.mPresenter.start();
        // Tile height is 60% of the width split over four, with margins removed. For a 1080-pixel
        // display that is 1080 × 0.6 / 4 = 162 pixels. A zero width skips the resize, so the tiles
        // never collapse to zero height.
        if (ProviderHub.getLocalDataProvider().isCompactLayout() && widthPixels != 0) {
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) this.leftTypeLayout.getLayoutParams();
            lp1.height = (int) ((((double) widthPixels) * 0.6d) / 4.0d);
            lp1.setMargins(0, 0, 0, 0);
            this.leftTypeLayout.setLayoutParams(lp1);
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) this.centerTypeLayout.getLayoutParams();
            // The centre tile copies the left tile's height so the two stay equal.
            lp2.height = lp1.height;
            lp2.setMargins(0, 0, 0, 0);
            this.centerTypeLayout.setLayoutParams(lp2);
        }
    }

    @Override
    protected void initPresenter() {
        this.mPresenter = (T) new AddDeviceTypeSelectPresenter<>(this);
    }

    @Override
    protected void initView(View root) {
        ImageView leftImg = (ImageView) root.findViewById(IdRes.title_left_image);
        leftImg.setBackgroundResource(DrawableRes.title_btn_back);
        leftImg.setOnClickListener(this);
        ((TextView) root.findViewById(IdRes.title_center)).setText(StringRes.device_add_title);
        this.typeGrid = (ScrollGridView) root.findViewById(IdRes.add_select_type_grid);
        this.typeGrid.setOnItemClickListener(this);
        this.leftTypeLayout = (LinearLayout) root.findViewById(IdRes.device_type_l26);
        this.leftTypeLayout.setOnClickListener(this);
        this.centerTypeLayout = (LinearLayout) root.findViewById(IdRes.device_type_c26);
        this.centerTypeLayout.setOnClickListener(this);
        this.otherIpcLine = root.findViewById(IdRes.device_type_line20);
        this.otherIpcText = (TextView) root.findViewById(IdRes.device_other_ipc_text);
    }

    @Override
    public void showNames(List<String> list) {
        // Data is set before the adapter is attached, and the adapter is reattached on every call.
        this.typeAdapter.setData(list);
        this.typeGrid.setAdapter(this.typeAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            // When the presenter's count is 101 the whole activity closes. Otherwise the chosen
            // device type is reset to an empty string and only this page is popped.
            if (this.mPresenter.getCount() == 101) {
                getActivity().finish();
            } else {
                DeviceAddHelper.getDeviceInfo().setDeviceType("");
                getFragmentManager().popBackStack();
            }
        } else if (id == IdRes.device_type_l26) {
            this.mPresenter.selectItem(DeviceAddHelper.PREFIX_L26);
        } else if (id == IdRes.device_type_c26) {
            this.mPresenter.selectItem(DeviceAddHelper.PREFIX_C26);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.adddevicetypescrolllayout, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each known type name is forwarded unchanged. A name matching none of the constants is
        // ignored, so a new adapter entry needs its own branch here to have any effect.
        String model = this.typeAdapter.getItem(position);
        if (model.equals(DeviceAddHelper.WIRELESS_CAMERA_TYPE)) {
            this.mPresenter.selectItem(DeviceAddHelper.WIRELESS_CAMERA_TYPE);
        } else if (model.equals(DeviceAddHelper.WIRED_CAMERA_TYPE)) {
            this.mPresenter.selectItem(DeviceAddHelper.WIRED_CAMERA_TYPE);
        } else if (model.equals(DeviceAddHelper.NVR_DEVICES_TYPE)) {
            this.mPresenter.selectItem(DeviceAddHelper.NVR_DEVICES_TYPE);
        } else if (model.equals(DeviceAddHelper.DVR_XVR_DEVICES_TYPE)) {
            this.mPresenter.selectItem(DeviceAddHelper.DVR_XVR_DEVICES_TYPE);
        } else if (model.equals(DeviceAddHelper.IVSS_TYPE)) {
            this.mPresenter.selectItem(DeviceAddHelper.IVSS_TYPE);
        } else if (model.equals(DeviceAddHelper.DOOR_DEVICES_TYPE)) {
            this.mPresenter.selectItem(DeviceAddHelper.DOOR_DEVICES_TYPE);
        } else if (model.equals(DeviceAddHelper.DOORBELL_TYPE)) {
            this.mPresenter.selectItem(DeviceAddHelper.DOORBELL_TYPE);
        } else if (model.equals(DeviceAddHelper.DOOR_ACCESS_TYPE)) {
            this.mPresenter.selectItem(DeviceAddHelper.DOOR_ACCESS_TYPE);
        } else if (model.equals(DeviceAddHelper.ALARM_BOX_TYPE)) {
            this.mPresenter.selectItem(DeviceAddHelper.ALARM_BOX_TYPE);
        } else if (model.equals(DeviceAddHelper.ALARM_HOST_TYPE)) {
            this.mPresenter.selectItem(DeviceAddHelper.ALARM_HOST_TYPE);
        } else if (model.equals(DeviceAddHelper.PREFIX_L26)) {
            this.mPresenter.selectItem(DeviceAddHelper.PREFIX_L26);
        } else if (model.equals(DeviceAddHelper.PREFIX_C26)) {
            this.mPresenter.selectItem(DeviceAddHelper.PREFIX_C26);
        } else if (model.equals(DeviceAddHelper.BELL_RING_TYPE)) {
            this.mPresenter.selectItem(DeviceAddHelper.BELL_RING_TYPE);
        }
    }

    @Override
    public void showFooter() {
        // The null check skips the pop when the fragment has no manager, as after it is detached.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void showDetail() {
        // The dialog only informs: its single button dismisses it and leaves the selection state
        // as it was.
        new CommonAlertDialog.Builder(getActivity()).setMessage(StringRes.device_add_type_not_support).setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog commonAlertDialog, int which) {
                commonAlertDialog.dismiss();
            }
        }).show();
    }
}
