/*
 * Shows people-count pages for one or more devices in a swipeable pager and lets the user edit the
 * selected device's warning limit. onCreate finds the views first and builds an empty pager. It
 * then fills the pager from the deviceSN extra through initData, or later from onActivityResult;
 * both paths go through refreshPager, which selects the first device. The fragment pages post
 * WarnLimitEvent and StayNumberEvent, and the @Subscribe methods store those values for the bottom
 * button and for LimitSettingDialog. Saving in that dialog pushes the new limit back into the
 * fragment of the current page.
 */
package com.mm.android.devicemodule.devicemanager_phone.SMB;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.provider3.ProviderHub;

import com.mm.android.devicemodule.devicebase.helper.CloudLoginState;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeFragment;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.WarnLimitCorrectNum;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HumanLimitActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    /**
     * Shared with every adapter built here and read by the page listener by position, so its order
     * is the page order.
     */
    private List<Device> devices = new ArrayList();
    private CommonTitle titleBar;
    private TextView bottomButton;
    /**
     * Starts as an empty object and is replaced whenever a WarnLimitEvent arrives; the bottom
     * button hands it to the limit dialog.
     */
    private WarnLimitCorrectNum warnLimitNum = new WarnLimitCorrectNum();
    private Device selectedDevice;
    /**
     * One-based number of the shown page; showLimitDialog subtracts one to get the adapter
     * position.
     */
    private int currentPage = 1;
    private TextView indicatorText;
    private ViewPager viewPager;
    private TextView noticeText;
    private FragmentViewPagerAdapter pagerAdapter;
    /**
     * Latest stay count from StayNumberEvent; LimitSettingDialog reads it through getStayNumber to
     * bound negative offsets.
     */
    private int stayNumber;
    private ProgressDialogFragment progressDialog;

    public HumanLimitActivity() {
    }

    private void initTitle() {
        this.titleBar = (CommonTitle)this.findViewById(IdRes.title);
        // initTitle runs in onCreate before initData, so on that path no device is selected yet
        // and refreshPager sets the name later.
        if (this.selectedDevice != null) {
            this.titleBar.setTitleTextCenter(this.selectedDevice.getDeviceName());
        }

        // Both title icons depend on the same provider flag, taking the white variants when it is
        // set.
        this.titleBar.setIconLeft(ProviderHub.getLocalDataProvider().useWhiteTitleIcons() ? DrawableRes.common_nav_home_white_selector : DrawableRes.common_nav_home_selector);
        this.titleBar.setIconRight2(ProviderHub.getLocalDataProvider().useWhiteTitleIcons() ? DrawableRes.common_nav_setting_n1 : DrawableRes.common_nav_cameralist_h);
        this.titleBar.setOnTitleClickListener(this);
    }

    /**
     * Opens the device list with an empty channel list in "singleopen" mode and keeps this screen
     * in portrait.
     */
    private void openSingleOpen() {
        ArrayList channels = new ArrayList();
        ProviderHub.getMainProvider().openDeviceList(this, channels, "singleopen", false);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void initData() {
        // Without a deviceSN extra the pager stays on the empty adapter created in onCreate.
        if (this.getIntent().hasExtra("deviceSN")) {
            this.devices.clear();
            // The device is looked up by serial in the current user's cloud device store only when
            // a login token exists and the app is not in local mode; otherwise the list stays
            // empty and the pager is not refreshed.
            if (!TextUtils.isEmpty(ProviderHub.getUserProvider().getLoginToken())) {
                String username = ProviderHub.getApiAccountProvider().getUsername(3);
                if (!CloudLoginState.getInstance().isLocalMode()) {
                    DeviceEntity cloudDevice = DeviceDao.getInstance(this, username).getDeviceBySN(this.getIntent().getStringExtra("deviceSN"));
                    this.devices.add(cloudDevice.toDevice());
                }
            }

            if (!this.devices.isEmpty()) {
                this.refreshPager(this.devices);
            }
        }

    }

    /**
     * Replaces the adapter so the pager rebuilds its pages from the list, then selects the first
     * device, which also enables the bottom button. With currentPage 1 and one device the
     * indicator reads "1/1".
     */
    private void refreshPager(List<Device> deviceList) {
        this.pagerAdapter = null;
        this.pagerAdapter = new FragmentViewPagerAdapter(this.getSupportFragmentManager(), deviceList);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.updateSelectedDevice(deviceList.get(0));
        if (this.selectedDevice != null) {
            this.titleBar.setTitleTextCenter(this.selectedDevice.getDeviceName());
        }

        this.indicatorText.setText(this.currentPage + "/" + deviceList.size());
    }

    public int getStayNumber() {
        return this.stayNumber;
    }

    /**
     * Keeps one progress dialog and shows it only if it is not already added, visible or being
     * removed, so repeated calls do not add it twice. LimitSettingDialog calls this before sending
     * a limit.
     */
    public void showProgressDialog2() {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialogFragment();
        }

        if (!this.progressDialog.isAdded() && !this.progressDialog.isVisible() && !this.progressDialog.isRemoving()) {
            this.progressDialog.show(this.getSupportFragmentManager(), "");
        }

    }

    /**
     * Dismisses with state loss allowed, so it still works after the activity state is saved, and
     * drops the instance so the next show builds a new one.
     */
    public void hideProgressDialogFragment() {
        if (this.progressDialog != null) {
            this.progressDialog.dismissAllowingStateLoss();
            this.progressDialog = null;
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 120 with result code 1 replaces the list with the single device returned
        // under "devices" and rebuilds the pager.
        if (requestCode == 120 && resultCode == 1) {
            this.devices.clear();
            this.devices.add((Device) data.getSerializableExtra("devices"));
            this.refreshPager(this.devices);
        }

    }

    public void onClick(View v) {
    }

    /**
     * Button id 0 closes the screen and id 3 opens the device list; every other id is ignored.
     */
    public void onCommonTitleClick(int buttonId) {
        switch(buttonId) {
            case 0:
                this.finish();
                break;
            case 1:
            case 2:
            default:
                break;
            case 3:
                this.openSingleOpen();
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.activity_human_limit);
        this.initTitle();
        // The views must be found before initData runs, because refreshPager writes to the title,
        // pager, indicator and bottom button.
        this.bottomButton = (TextView)this.findViewById(IdRes.tv_bottom);
        this.indicatorText = (TextView)this.findViewById(IdRes.tv_indicator);
        this.noticeText = (TextView)this.findViewById(IdRes.tv_notice);
        // With no devices counted on the home screen the notice shows the no-device tip; otherwise
        // it invites the user to pick a device.
        if (HomeFragment.deviceCount == 0) {
            this.noticeText.setText(StringRes.no_device_tip);
        } else {
            this.noticeText.setText(StringRes.select_device);
        }

        this.noticeText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The notice opens the device list only while it shows the select-device text, so
                // tapping the no-device tip does nothing.
                if (noticeText.getText().toString().equals(HumanLimitActivity.this.getResources().getString(StringRes.select_device))) {
                    HumanLimitActivity.this.openSingleOpen();
                }

            }
        });
        this.viewPager = (ViewPager)this.findViewById(IdRes.viewpager);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // Converts the zero-based position to the one-based page number: position 0 of
                // three devices shows "1/3".
                currentPage = position + 1;
                selectedDevice = devices.get(position);
                updateSelectedDevice(selectedDevice);
                indicatorText.setText(currentPage + "/" + devices.size());
            }
        });
        this.pagerAdapter = new FragmentViewPagerAdapter(this.getSupportFragmentManager(), this.devices);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.initData();
        this.bottomButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog opens with whatever limit was last stored, which is the empty initial
                // object if no WarnLimitEvent has arrived.
                if (warnLimitNum != null) {
                    showLimitDialog(warnLimitNum);
                }

            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onGetMessage(WarnLimitEvent event) {
        // Kept for the next opening of the limit dialog.
        this.warnLimitNum = event.warnLimitNum;
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onStayEvent(StayNumberEvent event) {
        this.stayNumber = event.stayNumber;
    }

    /**
     * Any selection, whether the first device or a swiped page, makes the bottom button fully
     * opaque and clickable.
     */
    private void updateSelectedDevice(Device device) {
        this.selectedDevice = device;
        this.bottomButton.setAlpha(1.0F);
        this.bottomButton.setClickable(true);
    }

    private void showLimitDialog(WarnLimitCorrectNum warnLimitNum) {
        // The dialog keeps this same limit object and writes the entered values into it before
        // sending.
        LimitSettingDialog dialog = new LimitSettingDialog(this, this.selectedDevice, warnLimitNum);
        dialog.show();
        dialog.setOnLimitSavedListener(new LimitSettingDialog.OnLimitSavedListener() {
            // On a FragmentPagerAdapter, instantiateItem returns the fragment already added for
            // that position, so the saved limit reaches the page on screen, which then fetches its
            // stats again.
            public void onLimitSaved(WarnLimitCorrectNum limit) {
                ((HumanLimitFragment) pagerAdapter.instantiateItem(viewPager, HumanLimitActivity.this.currentPage - 1)).setWarnLimit(limit);
                ((HumanLimitFragment) pagerAdapter.instantiateItem(viewPager, HumanLimitActivity.this.currentPage - 1)).refreshStats();
            }
        });
        // Bottom sheet style: full width, two thirds of the screen height
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(17170445);
        WindowManager.LayoutParams params = window.getAttributes();
        Display display = window.getWindowManager().getDefaultDisplay();
        params.width = display.getWidth();
        // The multiply runs before the integer divide: a 1920-pixel-high display gives a
        // 1280-pixel dialog.
        params.height = display.getHeight() * 2 / 3;
        params.gravity = 80;
        if (params.gravity == 80) {
            params.y = 0;
        }

        window.setAttributes(params);
    }
}
