/*
 * Lets the user pick a Wi-Fi network for a device and hands the choice back to the calling screen
 * as an activity result. The presenter receives the launching intent and a Wi-Fi receiver, then
 * calls back into the WifiView methods to fill the list, show the current network and switch
 * between the status panels. Tapping an open network goes straight to the presenter's connectWifi.
 * A secured one opens DeviceWifiPwdActivity, and that screen's result is passed on unchanged. Back
 * navigation, the offline-reconfigure flow and a successful selection each finish this screen with
 * their own result code.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.WifiPresenter2;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.WifiView;
import com.mm.android.devicemodule.devicemanager_base.presenter.WifiListPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.WifiListAdapter;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

/**
 *  wifi 列表页面
 */
public class DeviceWifiConfigListActivity<T extends WifiPresenter2> extends BaseMvpActivity<T> implements WifiView, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * wifi 列表
     */
    private ListView wifiListView;
    /**
     * Created on the first showWifiList call and reused after that, so later refreshes replace its
     * data instead of building a new adapter.
     */
    private WifiListAdapter wifiListAdapter;

    /**
     * 当前选中的 wifi名称
     */
    private TextView curWifiText;
    /**
     * Shown together with curWifiText only when showWifiState gets a non-empty SSID.
     */
    private View curWifiStateLayout;
    private TextView selectedWifiName;
    private ImageView selectedWifiLock;

    /**
     * The five panels below make up the screen's status area; showWifiStatus makes exactly one of
     * them visible for each status code it handles.
     */
    private View wifiErrorLayout;
    private View wifiEmptyLayout;
    private View deviceOfflineLayout;
    private View phoneNoWifiLayout;
    private View wifiListLayout;

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_function_wifi_config_list);
    }

    @Override
    protected void initPresenter() {
        // The unchecked cast relies on WifiListPresenter satisfying whatever T the screen is
        // created with.
        mPresenter = (T) new WifiListPresenter<>(this);
    }

    @Override
    protected void initView() {
        ImageView titleBack = findViewById(IdRes.title_left_image);
        titleBack.setBackgroundResource(DrawableRes.title_btn_back);
        titleBack.setOnClickListener(this);

        TextView refreshText = findViewById(IdRes.title_right_text);
        refreshText.setVisibility(View.VISIBLE);
        refreshText.setText(getResources().getString(StringRes.device_add_onlien_no_wifi_refresh));
        // Refresh has no separate refresh call; onClick simply registers the Wi-Fi receiver with
        // the presenter again.
        refreshText.setOnClickListener(this);

        TextView stepText = findViewById(IdRes.title_center);
        stepText.setText(StringRes.smartconfig_step1);

        TextView offlineReconfig = findViewById(IdRes.wifi_config_device_offline_reconfig);
        // Underlines the reconfigure link by adding UNDERLINE_TEXT_FLAG to its text paint.
        offlineReconfig.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        offlineReconfig.setOnClickListener(this);

        wifiErrorLayout = findViewById(IdRes.wifi_config_wifi_error);
        wifiEmptyLayout = findViewById(IdRes.wifi_config_wifi_empty);
        deviceOfflineLayout = findViewById(IdRes.wifi_config_device_offline);
        wifiListLayout = findViewById(IdRes.wifi_config_wifi_list_layout);

        selectedWifiName = findViewById(IdRes.selected_wifi_name);
        selectedWifiLock = findViewById(IdRes.selected_wifi_right_lock);

        wifiListView = findViewById(IdRes.select_wifi_list);
        wifiListView.setOnItemClickListener(this);

        curWifiText = findViewById(IdRes.cur_wifi_text);
        curWifiStateLayout = findViewById(IdRes.cur_wifi_state_layout);

        phoneNoWifiLayout = findViewById(IdRes.wifi_config_phone_no_wifi);
    }

    @Override
    protected void initData() {
        // Intent data goes to the presenter before the receiver is registered, so the presenter
        // already holds that data when Wi-Fi updates begin arriving.
        mPresenter.dispatchIntentData(getIntent());

        mPresenter.registerWifiReceiver(this);
    }

    @Override
    public void showWifiList(List<WifiInfo> wifiInfoList) {
        if (wifiListAdapter == null) {
            wifiListAdapter = new WifiListAdapter(this, LayoutRes.device_module_wifi_config_item);
        }
        // The adapter is set again after new data is supplied, so the ListView rebinds every row.
        wifiListAdapter.setData(wifiInfoList);
        wifiListView.setAdapter(wifiListAdapter);
    }

    @Override
    public void showCurrentWifi(CurWifiInfo curWifiInfo) {  // 选中当前 wifi 后关闭
        // Result 302 with a "curWifiInfo" extra signals a chosen network; the password screen
        // returns the same shape, so the caller handles both paths the same way.
        Intent intent = new Intent();
        intent.putExtra("curWifiInfo", curWifiInfo);
        setResult(302, intent);
        finish();
    }

    @Override
    public void showWifiState(String ssid, boolean secState) {
        // An empty SSID hides the whole current-network block; otherwise the name is filled in and
        // the lock icon is always shown.
        if (ssid.isEmpty()) {
            curWifiText.setVisibility(View.GONE);
            curWifiStateLayout.setVisibility(View.GONE);
        } else {
            curWifiText.setVisibility(View.VISIBLE);
            curWifiStateLayout.setVisibility(View.VISIBLE);
            selectedWifiName.setText(ssid);
            selectedWifiLock.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 300 is the request code used when starting the reconfigure flow; its 301 result is
        // forwarded so the caller also leaves Wi-Fi selection.
        if (requestCode == 300 && resultCode == 301) {  // 重新配置
            setResult(301);
            finish();
        } else if (requestCode == 303 && resultCode == 302 && data != null) {  // 输入密码
            setResult(302, data);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each status code from 0 to 4 hides the other panels explicitly. For example, 3 shows only
     * the device-offline panel with its reconfigure link. Any other value leaves the current
     * visibility unchanged.
     */
    @Override
    public void showWifiStatus(int status) {
        // 0 正常显示
        // 1 Wi-Fi 错误
        // 2 搜索无 wifi
        // 3 设备离线
        // 4 手机断网
        if (status == 0) {
            wifiListLayout.setVisibility(View.VISIBLE);
            wifiErrorLayout.setVisibility(View.GONE);
            wifiEmptyLayout.setVisibility(View.GONE);
            deviceOfflineLayout.setVisibility(View.GONE);
            phoneNoWifiLayout.setVisibility(View.GONE);
        } else if (status == 1) {
            wifiListLayout.setVisibility(View.GONE);
            wifiErrorLayout.setVisibility(View.VISIBLE);
            wifiEmptyLayout.setVisibility(View.GONE);
            deviceOfflineLayout.setVisibility(View.GONE);
            phoneNoWifiLayout.setVisibility(View.GONE);
        } else if (status == 2) {
            wifiListLayout.setVisibility(View.GONE);
            wifiErrorLayout.setVisibility(View.GONE);
            wifiEmptyLayout.setVisibility(View.VISIBLE);
            deviceOfflineLayout.setVisibility(View.GONE);
            phoneNoWifiLayout.setVisibility(View.GONE);
        } else if (status == 3) {
            wifiListLayout.setVisibility(View.GONE);
            wifiErrorLayout.setVisibility(View.GONE);
            wifiEmptyLayout.setVisibility(View.GONE);
            deviceOfflineLayout.setVisibility(View.VISIBLE);
            phoneNoWifiLayout.setVisibility(View.GONE);
        } else if (status == 4) {
            wifiListLayout.setVisibility(View.GONE);
            wifiErrorLayout.setVisibility(View.GONE);
            wifiEmptyLayout.setVisibility(View.GONE);
            deviceOfflineLayout.setVisibility(View.GONE);
            phoneNoWifiLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is not a plain cancel: it returns the presenter's current Wi-Fi with result 305.
        finishWithCurWifi();
    }

    /**
     * 页面没有选中 wifi
     */
    public void finishWithCurWifi() {
        Intent intent = new Intent();
        intent.putExtra("curWifiInfo", mPresenter.getCurrentWifi());
        // 305 means no network was picked here; the caller still gets whatever getCurrentWifi
        // reports.
        setResult(305, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == IdRes.title_left_image) {
            finishWithCurWifi();
        } else if (i == IdRes.title_right_image || i == IdRes.title_right_text) {
            // The title_right_image id is handled the same as the refresh text.
            mPresenter.registerWifiReceiver(this);
        } else if (i == IdRes.wifi_config_device_offline_reconfig) {  // 重新配置
            Postcard route = ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity");
            // Starts the add-device route in mode 104 with the presenter's device, under request
            // code 300, which onActivityResult checks.
            route.withInt("addWay", 104);
            route.withSerializable("deviceEntity", mPresenter.getWifiDevice());
            route.navigation(this, 300);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  // 选择 wifi 如果有加密，跳转输入密码页面，没加密直接选中当前 wifi
        // Position indexes the adapter's current data, which is the list last passed to
        // showWifiList.
        final WifiInfo wifiInfo = wifiListAdapter.getItem(position);
        // The literal comes first, so a null auth value counts as secured and goes to the password
        // screen.
        if ("OPEN".equalsIgnoreCase(wifiInfo.getAuth())) {
            mPresenter.connectWifi(wifiInfo);
        } else {
            Intent intent = new Intent(this, DeviceWifiPwdActivity.class);
            intent.putExtra("wifiInfo", wifiInfo);
            intent.putExtra("deviceEntity", mPresenter.getWifiDevice());
            // The network and device are passed as extras; the 303 result comes back through
            // onActivityResult.
            startActivityForResult(intent, 303);  // 请求输入密码
        }
    }

}
