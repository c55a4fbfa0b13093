/*
 * Edits the details of a device being added: name, serial number or address and port, credentials,
 * registration mode and room number. Reading and submitting are handed to a DeviceDetailPresenter.
 * The presenter drives the screen through the DeviceDetailView callbacks (showItem, showPort,
 * showOffset, setRange, showLevel and others) and reads input back through getters, each of which
 * returns the trimmed text of one particular widget. The root view is inflated once and cached;
 * initPresenter, initView and initData run only on that first inflation, in that order. Title-bar
 * clicks and EventBus events call into the presenter. The navigation callbacks each open the next
 * screen, post a device-list refresh event and finish the host activity.
 */
package com.mm.android.deviceaddphone.p_deviceDetail;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import device.setup.contract.DeviceDetailView;
import device.setup.contract.ResultPresenter;
import app.event.ActionEvent;
import app.deviceadd.DeviceAddHelper;
import app.adddevice.presenter.DeviceDetailPresenter;
import app.provider3.ProviderHub;
import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.helper.ErrorMessageHelper;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.p_timezone.TimeZoneConfigActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.mm.bean.DeviceAddInfoCache;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class DeviceDetailFragment<T extends ResultPresenter> extends BaseMvpFragment<T> implements DeviceDetailView, View.OnClickListener {

    /**
     * Kept across onCreateView calls so the bound widgets and what the user has typed survive when
     * the view is requested again.
     */
    private View rootView;

    public static Fragment newInstance() {
        return new DeviceDetailFragment();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceDetailPresenter(this, getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reset on every creation, including when the cached view is reused, so the base class
        // sees the view as live again.
        isDestoryView = false;
        // 已创建过的视图直接复用，只从原父布局中移除
        if (rootView != null) {
            // A View can have only one parent, so the cached view must be detached from its old
            // container before it is returned; adding a view that still has a parent throws
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(LayoutRes.device_edit_phone, container, false);
            // The presenter is created before initData, which calls it right away. The widgets are
            // bound before initData because the presenter's callbacks write into them.
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    /**
     * Overridden without calling super, so the parent implementation is not run here.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    /**
     * Bound once in initView and reused with the cached root view; the presenter's callbacks and
     * getters all go through these references.
     */
    private ClearPasswordEditText nameEdit;
    private TextView snText;
    private View snRow;
    private ClearPasswordEditText userNameEdit;
    private View usernameRow;
    private ClearPasswordEditText passwordEdit;
    private View passwordRow;
    private View registerModeRow;
    private View addressRow;
    private ClearPasswordEditText addressEdit;
    private View portRow;
    private ClearPasswordEditText portEdit;
    private TextView registerModeText;

    private View checkReasonRow;
    private View roomnumRow;
    private TextView roomnumText;
    private ImageView roomnumLoading;
    private TextView roomnumReload;
    private ImageView addWayArrow;

    @Override
    protected void initView(View parentView) {
        initTitleBar(parentView);

        nameEdit = (ClearPasswordEditText) parentView.findViewById(IdRes.device_edit_name);

        // This character-class pattern is combined with a 63-character LengthFilter on the name
        // field.
        InputFilter deviceNameFilter = new WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]");
        nameEdit.setFilters(new InputFilter[]{deviceNameFilter, new InputFilter.LengthFilter(63)}); //过滤表情,最长63字符
        snText = (TextView) parentView.findViewById(IdRes.device_edit_sn);
        snRow = parentView.findViewById(IdRes.sn_row);
        userNameEdit = (ClearPasswordEditText) parentView.findViewById(IdRes.device_edit_user_name);
        usernameRow = parentView.findViewById(IdRes.username_row);
        passwordEdit = (ClearPasswordEditText) parentView.findViewById(IdRes.device_edit_password);
        passwordEdit.setNeedEye(true);
        passwordRow = parentView.findViewById(IdRes.password_row);
        registerModeRow = parentView.findViewById(IdRes.register_mode_row);
        registerModeRow.setOnClickListener(this);
        registerModeText = (TextView) parentView.findViewById(IdRes.register_mode_text);
        addWayArrow = (ImageView) parentView.findViewById(IdRes.device_addway_arrow);
        addressRow = parentView.findViewById(IdRes.address_row);
        portRow = parentView.findViewById(IdRes.port_row);
        addressEdit = (ClearPasswordEditText) parentView.findViewById(IdRes.device_edit_address);
        portEdit = (ClearPasswordEditText) parentView.findViewById(IdRes.device_edit_port);

        // The same filter class is built with a non-digit pattern. getDescription hands this port
        // text to the presenter as typed, only trimmed.
        portEdit.setFilters(new InputFilter[]{new WordInputFilter("[^0-9]")}); //只允许输入数字


        roomnumRow = parentView.findViewById(IdRes.roomnum_row);
        roomnumText = (TextView) parentView.findViewById(IdRes.device_roomnum_show);
        roomnumLoading = (ImageView) parentView.findViewById(IdRes.detail_roomnum_loading);
        roomnumReload = (TextView) parentView.findViewById(IdRes.detail_roomnum_reload);
        // Reload calls mPresenter.cancelResult(), the same call initData ends with.
        roomnumReload.setOnClickListener(this);


        checkReasonRow = parentView.findViewById(IdRes.check_reason_row);
        // Only the row's visibility is kept as a field (set by showCount); the clickable child
        // inside it opens the check-reason screen through onClick.
        parentView.findViewById(IdRes.check_reason).setOnClickListener(this);

        parentView.findViewById(IdRes.preview_btn).setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Startup order: submitResult, then setVisible(false) on the presenter, then cancelResult.
        // The reload button later repeats only the last of these.
        mPresenter.submitResult();
        mPresenter.setVisible(false);
        mPresenter.cancelResult();
    }

    /***通过观察者模式监听EventBus***/
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof ActionEvent) {
            if (ActionEvent.DEVICE_ADD_MODE_ACTION.equals(event.getCode())) {
                // When the add-mode event arrives, the presenter is told setVisible(true),
                // reversing the false passed in initData.
                mPresenter.setVisible(true);
            } else if (ActionEvent.DEVICE_DETAIL_BACK.equals(event.getCode()) && isViewActive()) {
                LogHelper.d("blue", "DEVICE_DETAIL_BACK", null);
                mPresenter.startResult();
            } else if (ActionEvent.ABOUT_DS_BACK.equals(event.getCode())) {
                LogHelper.d("blue", "ABOUT_DS_BACK DeviceDetailFragment", null);
                // The event's bundle is passed unchanged to the presenter's restoreState.
                mPresenter.restoreState(((ActionEvent) event).getBundle());
            }
        } else if (event instanceof LoginSuccessEvent && isViewActive() && isVisible()) {
            // After a successful login, the save is retried 500 ms later, but only if the view is
            // active and the fragment is visible at the time the event arrives.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.loadResult();
                }
            }, 500);
        }
    }

    /**
     * Left image goes back, the right text becomes the save action, and the right image is hidden,
     * so the title bar has one button on each side.
     */
    private void initTitleBar(View parentView) {
        ImageView leftImage = (ImageView) parentView.findViewById(IdRes.title_left_image);
        leftImage.setBackgroundResource(DrawableRes.title_manage_back_btn);
        leftImage.setOnClickListener(this);
        ((TextView) parentView.findViewById(IdRes.title_center)).setText(StringRes.device_add_title);
        parentView.findViewById(IdRes.title_right_image).setVisibility(View.GONE);
        TextView right = (TextView) parentView.findViewById(IdRes.title_right_text);
        right.setVisibility(View.VISIBLE);
        right.setText(StringRes.common_save);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {// 左上角返回
            // Back goes through the same presenter call as the DEVICE_DETAIL_BACK event.
            mPresenter.startResult();
        } else if (id == IdRes.title_right_text) {// 保存
            hideSoftKeyBoard();
            // The safe-mode flag is set to true before each manual save; onSafeModeChoice sets it
            // to false and retries through the same loadResult call.
            DeviceAddInfoCache.newInstance().setIsToUseSafeMode(true);
            mPresenter.loadResult();
        } else if (id == IdRes.register_mode_row) {
            // 注册方式
            DeviceAddNavigator.goRegisterModeSelect(this);
        } else if (id == IdRes.detail_roomnum_reload) {
            mPresenter.cancelResult();
        } else if (id == IdRes.check_reason) {
            DeviceAddNavigator.goCheckReason(this);
        }
    }

    @Override
    public void clearInput() {
        // Posts the device-list refresh event and the go-to-device-manager event before finishing
        // the activity.
        LogHelper.d("blue", "goDeviceList", null);//跳转到设备列表
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        new DMSSCommonEvent(DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START).notifyEvent();
        getActivity().finish();
    }

    @Override
    public void initState(Bundle bundle) {
        LogHelper.d("blue", "goAlarmbox", null);
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.OTHER_ALARMBOX_PAGE_START);
        // The bundle and page number 4 are passed on to the main provider unchanged.
        ProviderHub.getDmssMainProvider().startPage(getActivity(), bundle, 4);
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void restoreState(Bundle bundle) {
        LogHelper.d("blue", "goCloudPreview", null);
        // Cloud and local preview both start playback with PlayType.preview; updateState and
        // loadState use PlayType.door instead.
        ProviderHub.getDmssPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.preview.ordinal(), getContext());
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void saveState(Bundle bundle) {
        LogHelper.d("blue", "goDoorAccessPreview", null);//跳转到门禁预览
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.OTHER_DOORACCESS_PAGE_START);
        // Writes into the caller's bundle before handing it on, so the presenter's bundle also
        // carries this flag.
        bundle.putBoolean("play_show_settings", false);
        // Same pattern as initState but with page number 14 and the door-access start event.
        ProviderHub.getDmssMainProvider().startPage(getActivity(), bundle, 14);
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void applyState(Bundle bundle) {
        LogHelper.d("blue", "goLocalPreview", null);
        ProviderHub.getDmssPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.preview.ordinal(), getContext());
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void updateState(Bundle bundle) {
        LogHelper.d("blue", "goDoorLocalPreview", null);
        ProviderHub.getDmssPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.door.ordinal(), getContext());
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void loadState(Bundle bundle) {
        LogHelper.d("blue", "goDoorCloudPreview", null);
        ProviderHub.getDmssPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.door.ordinal(), getContext());
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void showCount(int visibility) {
        // visibility is passed straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or
        // GONE.
        checkReasonRow.setVisibility(visibility);
    }

    @Override
    public void setTitleVisible(boolean hasFocus) {
        // A disabled row receives no clicks, so with false the register-mode selector cannot be
        // opened and its arrow is hidden.
        if (hasFocus) {
            addWayArrow.setVisibility(View.VISIBLE);
            registerModeRow.setEnabled(true);
        } else {
            addWayArrow.setVisibility(View.GONE);
            registerModeRow.setEnabled(false);
        }
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        // Only true acts: it shows the room-number row and copies in the presenter's text. False
        // leaves the row as it was.
        if (enabled) {
            roomnumRow.setVisibility(View.VISIBLE);
            roomnumText.setText(mPresenter.getText());
        }
    }

    @Override
    public void setVisible(boolean hide) {
        // Only true acts. Once hidden, only showItem (SN, address and port rows) and showIndex
        // (username row) in this class show any of these rows again; registerModeRow and
        // passwordRow are never shown again here.
        if (hide) {
            registerModeRow.setVisibility(View.GONE);
            snRow.setVisibility(View.GONE);
            addressRow.setVisibility(View.GONE);
            portRow.setVisibility(View.GONE);
            usernameRow.setVisibility(View.GONE);
            passwordRow.setVisibility(View.GONE);
        }
    }

    @Override
    public void showStatus(final int resId) {
        // Posted to the UI thread, so the presenter may call this from a background thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The toast is created from the resource id, then its view is replaced by the
                // custom toast layout, which gets the same text.
                Toast toast = Toast.makeText(DeviceDetailFragment.this.getActivity(), resId, Toast.LENGTH_LONG);
                View view = DeviceDetailFragment.this.getActivity().getLayoutInflater().inflate(R.layout.toast_layout, null);
                ((TextView) view.findViewById(R.id.toast_text)).setText(resId);
                toast.setView(view);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    public void showCredentials(String index, String tag) {
        // The first argument fills the user-name field and the second fills the password field.
        userNameEdit.setText(index);
        passwordEdit.setText(tag);
    }

    @Override
    public void showOffset(int position) {
        // 2 means loading, 1 success, -1 failure; any other value changes nothing.
        if (position == 2) {// 加载中
            roomnumLoading.setVisibility(View.VISIBLE);
            roomnumReload.setVisibility(View.GONE);
            roomnumText.setVisibility(View.GONE);

            // The cast requires the loading image's background to be an AnimationDrawable.
            AnimationDrawable animationDrawable = (AnimationDrawable) roomnumLoading.getBackground();
            // start() has no effect while the animation is already running, so stopping first
            // makes each loading state replay from the first frame.
            animationDrawable.stop();
            animationDrawable.start();

        } else if (position == 1) {// 成功
            roomnumLoading.setVisibility(View.GONE);
            roomnumReload.setVisibility(View.GONE);
            roomnumText.setVisibility(View.VISIBLE);
            roomnumText.setText(mPresenter.getText());
        } else if (position == -1) {// 失败
            roomnumLoading.setVisibility(View.GONE);
            roomnumReload.setVisibility(View.VISIBLE);
            roomnumText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showItem(int index, String tag) {
        // 0 shows only the SN row; 1 shows address and port; 2 shows address only; any other index
        // changes nothing.
        if (index == 0) {// SN
            snRow.setVisibility(View.VISIBLE);
            addressRow.setVisibility(View.GONE);
            portRow.setVisibility(View.GONE);
            snText.setText(tag);
        } else if (index == 1) {// IP
            snRow.setVisibility(View.GONE);
            addressRow.setVisibility(View.VISIBLE);
            portRow.setVisibility(View.VISIBLE);
            addressEdit.setText(tag);
            // a device found by the local search comes with its port
            if (DeviceAddHelper.getDeviceInfo().getPort() > 0) {
                portEdit.setText(String.valueOf(DeviceAddHelper.getDeviceInfo().getPort()));
            }
        } else if (index == 2) {// DM
            snRow.setVisibility(View.GONE);
            addressRow.setVisibility(View.VISIBLE);
            portRow.setVisibility(View.GONE);
            addressEdit.setText(tag);
        }
    }

    @Override
    public void setRange(final int errorType, final int times) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each case shows a different dialog. Errors with no case of their own fall to a
                // short toast built from ErrorMessageHelper.
                switch (errorType) {

                    case -2147483548:
                    case -2147483547:
                    case -2147483531:
                    case 201:
                    case 202:
                    case 217:


                        // A count from 1 to 5 shows the attempts message; 0, negative or more than
                        // 5 shows the generic error text instead.
                        if (times > 0 && times <= 5) {
                            // The same count fills both format arguments, so times = 3 is
                            // formatted as (3, 3).
                            String msg = String.format(getActivity().getResources().getString(StringRes.device_add_login_error_count), times, times);
                            new CommonAlertDialog.Builder(getActivity())
                                    .setMessage(msg)
                                    .setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            new CommonAlertDialog.Builder(getActivity())
                                    .setMessage(ErrorMessageHelper.getErrorMessage(errorType, getActivity()))
                                    .setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                        break;

                    case -2147483544://用户被锁定
                    case 205:
                        new CommonAlertDialog.Builder(getActivity())
                                .setMessage(StringRes.device_add_lock_tag)
                                .setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        break;
                    case 220://设备不适配
                        new CommonAlertDialog.Builder(getActivity())
                                .setMessage(StringRes.gx_login_with_compatible_mode_fail)
                                .setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show(true);
                        break;
                    case 199:
                        // The dialog cannot be cancelled, so the user must pick one of the two
                        // buttons, and both go through onSafeModeChoice with the button's which
                        // value.
                        new CommonAlertDialog.Builder(getActivity())
                                .setMessage(StringRes.login_device_safe_mode_not_surpport)
                                .setCancelable(false)
                                .setNegativeButton(StringRes.login_device_safe_mode_upgrade, new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        onSafeModeChoice(dialog, which);
                                    }
                                })
                                .setPositiveButton(StringRes.login_device_safe_mode_continue, new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        onSafeModeChoice(dialog, which);
                                    }
                                })
                                .show(true);
                        break;
                    default:
                        showToastInfo(ErrorMessageHelper.getErrorMessage(errorType, getActivity()), Toast.LENGTH_SHORT);
                        break;
                }
            }
        });
    }

    @Override
    public String getNote() {
        // Returns the trimmed password field text.
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public String getUserName() {
        // Returns the trimmed serial-number label text.
        return snText.getText().toString().trim();
    }

    @Override
    public String getAddress() {
        return addressEdit.getText().toString().trim();
    }

    @Override
    public String getDescription() {
        // Returns the trimmed port field text.
        return portEdit.getText().toString().trim();
    }

    @Override
    public String getDeviceName() {
        return nameEdit.getText().toString().trim();
    }

    @Override
    public String getChannelName() {
        // Returns the trimmed user-name field text.
        return userNameEdit.getText().toString().trim();
    }

    @Override
    public String getSerialNo() {
        // Returns the trimmed room-number label text.
        return roomnumText.getText().toString().trim();
    }

    @Override
    public void showDelay(int index) {
        // 1 asks for confirmation before leaving the add flow, 2 leaves at once, and any other
        // value only pops the back stack.
        if (index == 1) {
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
            builder.setMessage(StringRes.device_add_exit_tips);
            builder.setPositiveButton(StringRes.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int id) {
                    DeviceAddNavigator.exitDeviceAdd(getFragmentManager());
                }
            });
            builder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int id) {
                }
            });
            builder.show();
        } else if (index == 2) {
            DeviceAddNavigator.exitDeviceAdd(getFragmentManager());
        } else {
            getFragmentManager().popBackStack();
        }
    }

    // 注册方式
    @Override
    public void showPort(int port) {
        // Maps a mode constant to its label; a value matching none of the five constants leaves
        // the previous text.
        if (port == DeviceAddHelper.ADD_MODE_THREE) {
            registerModeText.setText(StringRes.ip_domian);
        } else if (port == DeviceAddHelper.ADD_MODE_FOUR_UNUSED) {
            registerModeText.setText(StringRes.p_to_p);
        } else if (port == DeviceAddHelper.ADD_MODE_ONE) {
            registerModeText.setText(StringRes._ddns);
        } else if (port == DeviceAddHelper.ADD_MODE_TWO) {
            registerModeText.setText(StringRes.quick_ddns);
        } else if (port == DeviceAddHelper.ADD_MODE_FOUR) {
            registerModeText.setText(StringRes.device_add_detail_mode_ip);
        }
    }

    // 用户名
    @Override
    public void showIndex(int visibility) {
        // visibility is passed straight to setVisibility, so it must be a View visibility constant.
        usernameRow.setVisibility(visibility);
    }

    @Override
    public void showChannel(int visibility) {
        // Showing the room-number row also hides both credential rows; any other visibility leaves
        // them untouched.
        roomnumRow.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            usernameRow.setVisibility(View.GONE);
            passwordRow.setVisibility(View.GONE);//不显示密码
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees the result first, before the base class handles it.
        mPresenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showDevice(DeviceEntity device) {
        Intent intent = new Intent();
        intent.putExtra("deviceEntity", device);
        intent.setClass(getActivity(), TimeZoneConfigActivity.class);
        // Request code 156 returns through onActivityResult, which passes it on to the presenter.
        startActivityForResult(intent, 156);
    }

    @Override
    public void showLevel(final int type) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(DeviceDetailFragment.this.getActivity());
                // Types 0 to 2 pick a message; any other type still shows the dialog with both
                // buttons but no message.
                switch (type) {
                    case 0:
                        builder.setMessage(StringRes.add_device_only_p2p_way_unlogined_tips);
                        break;
                    case 1:
                        builder.setMessage(StringRes.add_device_only_account_unlogined_tips);
                        break;
                    case 2:
                        builder.setMessage(StringRes.add_device_type_error_unlogined_tips);
                        break;
                }

                builder.setCancelable(false)
                        .setPositiveButton(StringRes.door_db_tip_go_login, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                // Before opening the login screen, the last account and the app
                                // version are written into the user provider's login params, and
                                // the account provider's login info is copied into the app
                                // provider.
                                String lastAccount = ProviderHub.getAppProvider().getLastAccount();
                                String versionName = null;
                                try {
                                    versionName = DeviceDetailFragment.this.getActivity().getPackageManager().getPackageInfo(DeviceDetailFragment.this.getActivity().getPackageName(), 0).versionName;
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                    // A fixed fallback version is used when the package info
                                    // lookup fails.
                                    versionName = "2.60";
                                }
                                ProviderHub.getUserProvider().setLoginParams(lastAccount, "phone", "", "", "", versionName, 1);
                                String[] loginInfo = ProviderHub.getAccountProvider().getLoginInfo();
                                // Indexing requires getLoginInfo to return at least two elements.
                                ProviderHub.getAppProvider().setLoginInfo(loginInfo[0], loginInfo[1]);
                                Postcard route = ARouter.getInstance().build("/UserModule/activity/UserLoginActivity");
                                route.withInt("from", 11); // 带入来源标示
                                // greenChannel skips the router's interceptors for this
                                // navigation, and from = 11 tells the login screen where it was
                                // opened from.
                                route.greenChannel();
                                route.navigation(DeviceDetailFragment.this.getActivity());
                            }
                        })
                        .setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();

            }
        });

    }

    public void onSafeModeChoice(CommonAlertDialog dlg, int which) {
        // A which value of 1 dismisses the dialog, turns safe mode off and retries the save; any
        // other value leaves the dialog open and shows the upgrade instructions on top of it.
        if (1 == which) {
            dlg.dismiss();
            DeviceAddInfoCache.newInstance().setIsToUseSafeMode(false);
            mPresenter.loadResult();
        } else {
            new CommonAlertDialog.Builder(getActivity())
                    .setMessage(StringRes.login_device_how_to_upgrade)
                    .setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show(true);
        }
    }

}
