/*
 * Lists who a device is shared with and, when the app type is 101, the companies it is deposited
 * with, and lets the user add, cancel or change these entries. DeviceSharePresenter holds three
 * lists: selected friends (user shares, shown by shareUserAdapter), friends (company entries,
 * shown by shareCompanyAdapter) and all friends, which takes every company entry plus the user
 * shares added here under app type 101. The six-entry limit and the empty view both read all
 * friends. The presenter fills the lists through showFriends and appendFriends. Adding or changing
 * an entry opens another screen, and onActivityResult then updates the presenter lists and
 * adapters in place; leaving returns both list sizes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.provider3.ProviderHub;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SharePresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ShareFriendView;
import com.mm.android.devicemodule.devicemanager_base.presenter.DeviceSharePresenter;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.devicemodule.devicemanager_phone.adapter.ShareCompanyAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.ShareAccountAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.ScrollListView;
import com.mm.android.mobilecommon.widget.popwindow.PopWindowFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

/**
 * @Description 设备的分享列表
 */
public class DeviceShareListActivity<T extends SharePresenter> extends BaseMvpActivity<T> implements ShareFriendView, View.OnClickListener, OnRefreshListener {

    /**
     * User share list; it gets its adapter in showFriends.
     */
    private ScrollListView shareListView;
    /**
     * Shown when setRefreshing gets true; noDataView is its opposite, so exactly one of the two is
     * visible after each call.
     */
    private View hasDataView;
    private View noDataView;
    /**
     * Pull-down wrapper; in this class the pull gesture switches the lists into edit mode (see
     * onRefresh) and requests no reload.
     */
    private SmartRefreshLayout refreshLayout;
    private ShareAccountAdapter shareUserAdapter;

    /**
     * Holds the company list; initData shows it only for app type 101.
     */
    private View companyAreaView;
    private ScrollListView companyListView;
    /**
     * Bound to the presenter's company entries in appendFriends; made editable while the pull
     * gesture is active.
     */
    private ShareCompanyAdapter shareCompanyAdapter;

    /**
     * Toggles between the list and the empty view: true shows hasDataView and hides noDataView,
     * false does the reverse. onActivityResult passes whether the relevant presenter lists are
     * non-empty.
     */
    @Override
    public void setRefreshing(boolean isRefreshing) {
        if (isRefreshing) {
            hasDataView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        } else {
            hasDataView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNoFriends() {
        // Touches views, so it is posted to the UI thread. It undoes what the refresh callback
        // onRefresh sets on both adapters.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    // In this class, this is the only call that ends the pull gesture started in
                    // onRefresh.
                    refreshLayout.finishRefresh();
                }
                shareUserAdapter.setDisabled(false);
                shareCompanyAdapter.setEditable(false);
            }
        });
    }

    @Override
    protected void initData() {
        // The intent data goes to the presenter before the adapters are built around that
        // presenter.
        mPresenter.dispatchIntentData(getIntent());
        // Both adapters cast the presenter to DeviceSharePresenter, which is what initPresenter
        // creates; a subclass that supplied another presenter type would fail here with
        // ClassCastException.
        shareUserAdapter = new ShareAccountAdapter(this, LayoutRes.device_module_device_function_share_list_item, (DeviceSharePresenter) mPresenter);
        shareCompanyAdapter = new ShareCompanyAdapter(this, LayoutRes.device_module_device_function_share_company_list_item, (DeviceSharePresenter) mPresenter);
        // companyAreaView is assigned in initView, so this line needs initView to have run before
        // initData.
        if(ProviderHub.getAppProvider().getAppType() == 101) {
            companyAreaView.setVisibility(View.VISIBLE);
        } else {
            companyAreaView.setVisibility(View.GONE);
        }
        // Select-all starts on. The refresh callback onRefresh turns it off.
        mPresenter.setSelectAll(true);
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_function_share_list);

    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked, so a mismatch with a subclass's type argument would only
        // surface where mPresenter is used as T.
        mPresenter = (T)new DeviceSharePresenter(this, this, this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(IdRes.title_center)).setText(StringRes.device_function_share);
        // The back arrow and the add button both go to onClick, which tells them apart by view id.
        ImageView dImageView = findViewById(IdRes.title_left_image);
        dImageView.setBackgroundResource(DrawableRes.title_btn_back);
        dImageView.setOnClickListener(this);
        ImageView rightCameraCapture = findViewById(IdRes.title_right_image);
        rightCameraCapture.setBackgroundResource(DrawableRes.title_add_btn);
        rightCameraCapture.setVisibility(View.VISIBLE);
        rightCameraCapture.setOnClickListener(this);
        TextView sharedUserView = findViewById(IdRes.share_shared_user);
        shareListView = (ScrollListView) findViewById(IdRes.share_list);
        companyAreaView = findViewById(IdRes.share_company_area);
        companyListView = (ScrollListView) findViewById(IdRes.share_company_list);
        refreshLayout = findViewById(IdRes.share_list_srl);
        // Load-more is switched off, so pull-down is the only gesture that reaches this listener.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
        hasDataView = findViewById(IdRes.share_list_has_data);
        noDataView = findViewById(IdRes.share_list_no_data);
    }

    @Override
    public void appendFriends(List<ShareFriendInfo> shares) {
        // Replaces the company adapter's data and re-attaches the adapter; the 220 result branch
        // uses this to redraw the list after a removal.
        shareCompanyAdapter.setData(shares);
        companyListView.setAdapter(shareCompanyAdapter);
    }

    protected void finishWithResult() {
        Intent intent = new Intent();
        // Returns the current row counts of both lists with RESULT_CANCELED. The back arrow and
        // the hardware back key both end here, so the caller gets the counts either way.
        intent.putExtra("CurrentShareNum", shareUserAdapter.getData().size());
        intent.putExtra("CurrentDepositNum", shareCompanyAdapter.getData().size());
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the add-share screen, which onClick and onMessageEvent start with 217; only
        // result code 20000 is acted on.
        if (217 == requestCode) {
            if (20000 == resultCode) {
                String account = data.getStringExtra("gx_new_account");
                String userId = data.getStringExtra("gx_new_userid");
                ShareFriendInfo newShare = new ShareFriendInfo();
                // The account is stored in the masked form returned by
                // StringHelper.getSecretEmail. Share type "0" marks a user share, and "1" marks
                // the company entries added under 218.
                newShare.setAccount(StringHelper.getSecretEmail(account));
                newShare.setUserId(userId);
                newShare.setShareType("0");
                // If the list was empty, the adapter is given the presenter's list; otherwise only
                // the presenter's list grows before the redraw below. User shares join the
                // all-friends list only for app type 101.
                if(mPresenter.getSelectedFriends().size() == 0) {
                    mPresenter.getSelectedFriends().add(newShare);
                    if(ProviderHub.getAppProvider().getAppType() == 101) mPresenter.getAllFriends().add(newShare);
                    shareUserAdapter.setData(mPresenter.getSelectedFriends());
                } else {
                    mPresenter.getSelectedFriends().add(newShare);
                    if(ProviderHub.getAppProvider().getAppType() == 101) mPresenter.getAllFriends().add(newShare);
                }
                shareUserAdapter.notifyDataSetChanged();
                // The second call overrides the first, so what is shown depends on both the user
                // share list and the combined list.
                setRefreshing(mPresenter.getSelectedFriends().size() > 0);
                setRefreshing(mPresenter.getSelectedFriends().size() > 0 || mPresenter.getAllFriends().size() > 0);
            }
        } else if (218 == requestCode) {
            // Result from DeviceDepositActivity, opened with 218 after a scan. The new company
            // entry gets deposit status "0" and share type "1" and goes into both the company list
            // and the all-friends list.
            if (20000 == resultCode) {
                String userId = data.getStringExtra("deposit_userId");
                String companyId = data.getStringExtra("deposit_companyId");
                String companyName = data.getStringExtra("deposit_companyName");
                ShareFriendInfo newShare = new ShareFriendInfo();
                newShare.setUserId(userId);
                newShare.setCompanyId(companyId);
                newShare.setCompanyName(companyName);
                newShare.setDepositStatus("0");
                newShare.setShareType("1");
                // Same empty-list handling as the 217 branch, applied to the company adapter.
                if (mPresenter.getFriends().size() == 0) {
                    mPresenter.getFriends().add(newShare);
                    mPresenter.getAllFriends().add(newShare);
                    shareCompanyAdapter.setData(mPresenter.getFriends());
                } else {
                    mPresenter.getFriends().add(newShare);
                    mPresenter.getAllFriends().add(newShare);
                }
                shareCompanyAdapter.notifyDataSetChanged();
                // Visibility follows the all-friends list alone: one company entry and no user
                // shares gives 1 > 0, so the list is shown.
                setRefreshing(mPresenter.getAllFriends().size() > 0);
            }
        } else if (219 == requestCode) {
            // Every company entry with the returned company id gets deposit status "0", both in
            // the company list and among the type "1" entries of the all-friends list.
            if (20000 == resultCode) {
                String userId = data.getStringExtra("deposit_userId");
                String companyId = data.getStringExtra("deposit_companyId");
                String companyName = data.getStringExtra("deposit_companyName");
                for(ShareFriendInfo friend : mPresenter.getFriends()) {
                    if (friend.getCompanyId().equals(companyId)) {
                        friend.setDepositStatus("0");
                    }
                }
                for(ShareFriendInfo friend : mPresenter.getAllFriends()) {
                    if ("1".equals(friend.getShareType()) && friend.getCompanyId().equals(companyId)) {
                        friend.setDepositStatus("0");
                    }
                }
                shareCompanyAdapter.notifyDataSetChanged();
                setRefreshing(mPresenter.getAllFriends().size() > 0);
            }
        } else if (requestCode == 124 && resultCode == RESULT_OK) {
            // Scan result from CaptureActivity: the scanned company is passed to
            // DeviceDepositActivity with operate type "1", and that screen's result returns under
            // 218.
            String companyId = data.getStringExtra("companyId");
            String companyName = data.getStringExtra("companyName");
            LogHelper.d("blue", "CaptureActivity.shareCompany, companyId = " + companyId, null);
            LogHelper.d("blue", "CaptureActivity.shareCompany, companyId = " + companyName, null);
            Intent intent = new Intent(this, DeviceDepositActivity.class);
            // deviceSN carries the device's getIp value, as it does for every screen opened from
            // this class.
            intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
            intent.putExtra("companyId", companyId);
            intent.putExtra("companyName", companyName);
            intent.putExtra("operateType", "1");
            goToActivityForResult(intent, 218);
        } else if (requestCode == 220 && resultCode == RESULT_OK) {
            ShareFriendInfo companyShare = (ShareFriendInfo) data.getSerializableExtra("cancelShare");
            // The cancel-reason screen returns the cancelled share. Only the first type "1" entry
            // with its company id is removed from all friends, and only the first entry with that
            // id is removed from the company list.
            for(int i = 0; i < mPresenter.getAllFriends().size(); i++) {
                if ("1".equals(mPresenter.getAllFriends().get(i).getShareType()) && mPresenter.getAllFriends().get(i).getCompanyId().equals(companyShare.getCompanyId())) {
                    mPresenter.getAllFriends().remove(i);
                    break;
                }
            }
            for(int i = 0; i < mPresenter.getFriends().size(); i++) {
                if (mPresenter.getFriends().get(i).getCompanyId().equals(companyShare.getCompanyId())) {
                    mPresenter.getFriends().remove(i);
                    break;
                }
            }
            // Rebinds the company adapter to the shortened list, so the removed row disappears.
            appendFriends(mPresenter.getFriends());
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == IdRes.title_left_image) {
            finishWithResult();
        } else if (i == IdRes.title_right_image) {
            // The all-friends size caps additions: at 6 or more only a toast appears, and its text
            // depends on the app type. With 5 entries the add flow still opens.
            if (mPresenter.getAllFriends().size() >= 6) {
                if(ProviderHub.getAppProvider().getAppType() == 101) {
                    showToastInfo(StringRes.deposit_or_share_max, 0);
                } else {
                    showToastInfo(StringRes.device_function_add_share_max, 0);
                }
            } else {
                if(ProviderHub.getAppProvider().getAppType() == 101) {
                    // For app type 101 an OPTION6 popup is shown instead of opening the add screen
                    // directly.
                    PopWindowFactory popWindowFactory = new PopWindowFactory();
                    popWindowFactory.createPopWindow(this, null, PopWindowFactory.PopWindowType.OPTION6);
                } else {
                    Intent intent = new Intent(this, DeviceAddShareActivity.class);
                    intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
                    // The current user shares go along with the device, and the result returns
                    // under 217.
                    intent.putExtra("shareUsers", mPresenter.getSelectedFriends());
                    goToActivityForResult(intent, 217);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下的如果是BACK
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key gives the same result as the title back arrow; returning true skips the
            // default back handling.
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // Base handling runs first; after that, only DMSSCommonEvent codes are acted on.
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            if (DMSSCommonEvent.SHARE_TO_OTHER_USER.equals(event.getCode())) {
                // Same add-share launch as the add button uses for other app types.
                Intent intent = new Intent(this, DeviceAddShareActivity.class);
                intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
                intent.putExtra("shareUsers", mPresenter.getSelectedFriends());
                goToActivityForResult(intent, 217);
            } else if (DMSSCommonEvent.SHARE_TO_OTHER_COMPANY.equals(event.getCode())) {
                //请求相机权限
                if (mPresenter.getFriends().size() >= 1) {
                    // Only one company entry is allowed: with one or more, a toast appears and no
                    // scan starts.
                    showToastInfo(StringRes.deposit_only_one, 0);
                } else {
                    // Without camera permission, a dialog explains the request first; with the
                    // permission, CaptureActivity opens at once under 124.
                    if (!HiPermission.checkPermission(DeviceShareListActivity.this, Manifest.permission.CAMERA)) {
                        String appName = "";
                        try {
                            // The dialog text takes the app name from the manifest meta-data key
                            // "app_name"; if the package lookup throws, the name stays empty.
                            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                            Bundle bundle = appInfo.metaData;
                            appName = bundle.getString("app_name");
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        final String message = String.format(getString(StringRes.permission_camera_tips), appName);
                        new CommonAlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(StringRes.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        Context context = DeviceShareListActivity.this;
                                        // CaptureActivity opens under 124 whether the permission
                                        // is granted or denied; a denial shows a toast first.
                                        HiPermission.create(context).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                                            @Override
                                            public void onClose() {
                                            }

                                            @Override
                                            public void onFinish() {
                                            }

                                            @Override
                                            public void onDeny(String permission, int position) {
                                                showToastInfo(StringRes.permission_refused_tips, 0);
                                                Intent intent = new Intent(DeviceShareListActivity.this, CaptureActivity.class);
                                                intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
                                                // The scanner also receives the existing company
                                                // entries.
                                                intent.putExtra("companySharedEntities", mPresenter.getFriends());
                                                intent.putExtra("type", "shareCompany");
                                                startActivityForResult(intent, 124);
                                            }

                                            @Override
                                            public void onGuarantee(String permission, int position) {
                                                Intent intent = new Intent(DeviceShareListActivity.this, CaptureActivity.class);
                                                intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
                                                intent.putExtra("companySharedEntities", mPresenter.getFriends());
                                                intent.putExtra("type", "shareCompany");
                                                startActivityForResult(intent, 124);
                                            }
                                        });
                                    }
                                })
                                .show();
                    } else {
                        Intent intent = new Intent(this, CaptureActivity.class);
                        intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
                        intent.putExtra("companySharedEntities", mPresenter.getFriends());
                        intent.putExtra("type", "shareCompany");
                        startActivityForResult(intent, 124);
                    }
                }
            } else if (DMSSCommonEvent.SHARE_MODIFY_PERMISSION.equals(event.getCode())) {
            } else if (DMSSCommonEvent.SHARE_DEPOSIT_CANCEL.equals(event.getCode())) {
                // Deposit events act on the presenter's selected friend. Cancel opens the reason
                // screen, with its result under 220, while continue, repeat and delete call
                // removeFriend, shareWithFriend with "3" and addFriend respectively.
                Intent intent = new Intent();
                intent.setClass(DeviceShareListActivity.this, DeviceDepositCancelReasonActivity.class);
                intent.putExtra("shareFriendInfo", mPresenter.getSelectedFriend());
                intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
                goToActivityForResult(intent, 220);
            } else if (DMSSCommonEvent.SHARE_DEPOSIT_CONTINUE.equals(event.getCode())) {
                mPresenter.removeFriend(mPresenter.getSelectedFriend());
            } else if (DMSSCommonEvent.SHARE_DEPOSIT_REPEAT.equals(event.getCode())) {
                mPresenter.shareWithFriend(mPresenter.getSelectedFriend(), "3");
            } else if (DMSSCommonEvent.SHARE_DEPOSIT_DELETE.equals(event.getCode())) {
                mPresenter.addFriend(mPresenter.getSelectedFriend());
            }
        }
    }

    @Override
    public void showFriends(List<ShareFriendInfo> friendInfos) {
        // Loads the user share list and re-attaches its adapter; the company list is loaded
        // separately through appendFriends.
        shareUserAdapter.setData(friendInfos);
        shareListView.setAdapter(shareUserAdapter);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        LogHelper.d("blue", "smart onRefresh", null);
        // Disables the user rows, makes the company rows editable and clears select-all; no reload
        // is requested from the presenter here.
        shareUserAdapter.setDisabled(true);
        shareCompanyAdapter.setEditable(true);
        mPresenter.setSelectAll(false);
    }
}
