/*
 * Drives the main page by keeping an ordered menu of function entries and turning menu positions,
 * incoming intents and push payloads into a FunctionMode for the view. The menuItems list is
 * shared state: loadMenuItems fills it at construction, moveMenuItem reorders it, saveMenuItems
 * persists it, and every position or id lookup reads its current order. Platform requests go
 * through the repository, which does the work off the main thread and reports back through a
 * Handler, where what == 1 means success. Logout cleanup runs on its own thread and ends by
 * logging out and clearing the database helper.
 */
package com.mm.android.base.devicemain.mainpage;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.events.SimpleEvent;
import app.provider3.ProviderHub;
import app.util.AppUtils;
import app.util.SessionUtil;
import app.util.SettingsPrefs;
import app.util.credential.LoginConstants;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.lorreno.opensdk.LCOpenSDK_Api;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.devicemain.contract.MainPresenter;
import com.mm.android.base.devicemain.contract.MainView;
import com.mm.android.base.devicemain.platform.PlatformDataSource;
import com.mm.android.base.devicemain.platform.PlatformRepository;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.messagemodule.common.PushRegistrar;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The unchecked cast in the constructor means the data source is always a PlatformRepository,
 * whatever F is declared as.
 */
public class MainPagePresenter<T extends MainView, F extends PlatformDataSource> extends BasePresenter<T> implements MainPresenter {
    /**
     * Positions passed in by callers index this list in its current order, so they must be read
     * after the latest loadMenuItems or moveMenuItem.
     */
    private List<MenuItem> menuItems;
    private Context context;
    private F platformRepository;

    @SuppressWarnings("unchecked")
    public MainPagePresenter(T mainView) {
        super(mainView);
        // Kept as the application context so menu loading and preference reads do not depend on
        // the view's lifetime.
        context = ProviderHub.getAppProvider().getAppContext();
        platformRepository = (F) new PlatformRepository();
        // loadMenuItems ends by calling mView.get().showMenuItems, so the view reference must
        // already resolve while the presenter is being constructed.
        loadMenuItems();
    }


    /**
     * Linear search for the first item with this id; returns -1 when nothing matches or the list
     * is empty.
     */
    private int indexOfMenuItemId(int id) {
        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 加载全部功能项
     */
    public void loadMenuItems() {
        // Each map is read for the keys id, image, title and optional selectedimg. id, image and
        // any selectedimg must be Integer and title must be non-null, or the cast or toString
        // throws.
        List<Map<String, Object>> arrayList = AppUtils.loadItems(context);
        menuItems = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            MenuItem menuItem = new MenuItem();
            menuItem.id = (Integer) arrayList.get(i).get("id");
            menuItem.imageID = (Integer) arrayList.get(i).get("image");
            menuItem.title = arrayList.get(i).get("title").toString();
            Object selectedimg = arrayList.get(i).get("selectedimg");
            if (null != selectedimg) {
                menuItem.selectedImageId = (Integer) selectedimg;
            }
            // When cloud storage is not needed, the item with id 9 is dropped; getFunctionModeAt
            // maps id 9 to the cloud mode.
            if (!OEMMoudle.instance().isNeedCloudStorage()) {
                if (menuItem.getId() != 9) {
                    menuItems.add(menuItem);
                }
            } else {
                menuItems.add(menuItem);
            }
        }

        // The saved custom order is applied to the freshly built items. The result is copied back
        // into the same list object rather than replacing the field.
        List<MenuItem> customOrderMenuItemList = DssConfigPreferencesUtils
                .getInstance(context).getMenuItemList(menuItems);
        menuItems.clear();
        menuItems.addAll(customOrderMenuItemList);

        mView.get().showMenuItems(menuItems);
    }

    /**
     * Persists the current order, including changes from moveMenuItem, using the view's context.
     */
    public void saveMenuItems() {
        DssConfigPreferencesUtils.getInstance(mView.get().getContextInfo())
                .setMenuItemList(menuItems);
    }


    /**
     * Maps an enum ordinal back to its constant and falls back to preivew for anything out of
     * range; for example, 999 returns preivew.
     */
    public MainNativationHelper.FunctionMode toFunctionMode(int ordinal) {
        for (MainNativationHelper.FunctionMode functionModel : MainNativationHelper.FunctionMode.values()) {
            if (functionModel.ordinal() == ordinal) {
                return functionModel;
            }
        }
        return MainNativationHelper.FunctionMode.preivew;
    }

    /**
     * Ids 1, 2, 3, 4, 6, 7, 9, 101 and 102 each have a mode, and any other id falls back to
     * preivew. A position outside menuItems throws IndexOutOfBoundsException.
     */
    public MainNativationHelper.FunctionMode getFunctionModeAt(int position) {
        MenuItem menuItem = menuItems.get(position);
        int id = menuItem.getId();
        MainNativationHelper.FunctionMode functionMode = MainNativationHelper.FunctionMode.preivew;
        switch (id) {
            case 1:
                functionMode = MainNativationHelper.FunctionMode.preivew;
                break;
            case 2:
                functionMode = MainNativationHelper.FunctionMode.playback;
                break;
            case 3:
                functionMode = MainNativationHelper.FunctionMode.devicemanager;
                break;
            case 7:
                functionMode = MainNativationHelper.FunctionMode.message;
                break;
            case 9:
                functionMode = MainNativationHelper.FunctionMode.cloud;
                break;
            case 4:
                functionMode = MainNativationHelper.FunctionMode.localfile;
                break;
            case 6:
                functionMode = MainNativationHelper.FunctionMode.favorite;
                break;
            case 101:
                functionMode = MainNativationHelper.FunctionMode.door;
                break;
            case 102:
                functionMode = MainNativationHelper.FunctionMode.alarmbox;
                break;
            default:
                break;
        }
        return functionMode;
    }

    public int getMenuItemIdAt(int position) {
        return menuItems.get(position).getId();
    }

    /**
     * @param position 位置
     */
    public void openFunctionAt(int position) {
        MainNativationHelper.FunctionMode functionMode = getFunctionModeAt(position);
        mView.get().showFunctionMode(functionMode, null);
    }


    /**
     * Picks the mode to open by checking, in this order: a mainPageData bundle, a VIP preview
     * request, the source extra (9, 8, 11 or 10), and then push, system push or default preview.
     * Each branch ends after one showFunctionMode call or one navigation.
     */
    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (null != intent) {
            Bundle bundle = intent.getBundleExtra("mainPageData");
            if (null != bundle) {
                // The position arrives as a string. For example, "2" opens toFunctionMode(2),
                // unparseable text such as "abc" leaves 0, and "-1" opens nothing.
                String positionExtra = bundle.getString("position", "0");
                int position = 0;
                if (!TextUtils.isEmpty(positionExtra)) {
                    try {
                        position = Integer.parseInt(positionExtra);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (position == -1) {
                    return;
                }
                mView.get().showFunctionMode(toFunctionMode(position), bundle);
                return;
            }

            // Builds a preview bundle whose label is "device - channel"; a missing name becomes
            // the text null, as in "Front - null".
            boolean isVIP = intent.getBooleanExtra("VIP", false);
            if (isVIP) {
                int channelId = intent.getIntExtra("channelId", -1);
                int channelNo = intent.getIntExtra("channelNum", 0);
                String deviceName = intent.getStringExtra("deviceName");
                String channelName = intent.getStringExtra("channelName");
                String textName = deviceName + " - " + channelName;
                Bundle vipBuild = new Bundle();
                vipBuild.putInt("channelId", channelId); // preview 打开
                vipBuild.putInt("channelNum", channelNo); // preview 打开
                vipBuild.putString("textName", textName); // preview 打开
                vipBuild.putBoolean("VIP", true);
                mView.get().showFunctionMode(MainNativationHelper.FunctionMode.preivew, vipBuild);
                return;
            }

            int srcType = intent.getIntExtra("source", 0);
            // The extras are captured before NoAnswerCall is set to false. The bundle passed on
            // keeps the original value, while a later dispatch of the same intent sees false.
            if (srcType == 9) {
                boolean isNoAnswerCall = intent.getBooleanExtra("NoAnswerCall", true);
                Bundle fromBell = intent.getExtras();
                if (isNoAnswerCall) {
                    intent.putExtra("NoAnswerCall", false);
                }
                mView.get().showFunctionMode(MainNativationHelper.FunctionMode.door, fromBell);
            } else if (srcType == 8) {
                // An unanswered call pushed at most 30000 ms ago goes straight to the door calling
                // screen in a new task. An older or undated one (msg_notify_time -1) opens door
                // mode, and an answered call opens messages. For example, 10 s old leads to the
                // calling screen and 45 s old leads to door mode.
                boolean isNoAnswerCall = intent.getBooleanExtra("NoAnswerCall", true);
                Bundle extras = intent.getExtras();
                if (isNoAnswerCall) {
                    long pushTime = intent.getLongExtra("msg_notify_time", -1);
                    if (pushTime != -1 && System.currentTimeMillis() - pushTime <= 30000) {
                        String msg = intent.getStringExtra("msg");
                        Postcard route = ARouter.getInstance()
                                .build("/DMSSPlayModule/activity/ DoorCallingActivity");
                        route.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        route.withInt("source", srcType);
                        route.withBoolean("type", true);
                        route.withString("msg", msg);
                        route.withBoolean("NoAnswerCall", true);
                        route.navigation();
                    } else {
                        mView.get().showFunctionMode(MainNativationHelper.FunctionMode.door, extras);
                    }
                } else {
                    mView.get().showFunctionMode(MainNativationHelper.FunctionMode.message, extras);
                }
            } else if (srcType == 11) {
                // box_id defaults to -1; whatever device the lookup returns is passed on as
                // alarmBoxInfo.
                int boxId = intent.getIntExtra("box_id", -1);
                Device alarmBox = DeviceManager.instance().getDeviceByID(boxId);
                Bundle fromBox = new Bundle();
                fromBox.putSerializable("alarmBoxInfo", alarmBox);
                mView.get().showFunctionMode(MainNativationHelper.FunctionMode.alarmbox, fromBox);

            } else if (srcType == 10) {
                // 消息来源
                mView.get().showFunctionMode(MainNativationHelper.FunctionMode.message, intent.getExtras());
            } else {
                boolean isPush = intent.getBooleanExtra("type", false);
                if (isPush) {
                    // Cancels the notification whose id is the app title resource id. An
                    // unanswered call then overrides the pushType extra (default 2) with 3.
                    NotificationManager notificationManager = (NotificationManager) mView.get().getContextInfo()
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(AppUtils.getAppTitleRes(mView.get().getContextInfo()));
                    String msg = intent.getStringExtra("msg");
                    int pushType = intent.getIntExtra("pushType", 2);
                    boolean isNoAnsCall = intent.getBooleanExtra("NoAnswerCall", false);
                    if (isNoAnsCall) {
                        pushType = 3;
                    }
                    handlePushMessage(msg, pushType);
                } else if (intent.getBooleanExtra("sys_push", false)) {
                    mView.get().showFunctionMode(MainNativationHelper.FunctionMode.user, null);
                    // Switches to user mode first, then raises the display event 300 ms later on
                    // this thread's looper. Removing sys_push stops the same intent from
                    // triggering this again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new SimpleEvent("display_sysnotify_config")
                                    .notifyEvent();
                        }
                    }, 300);
                    intent.removeExtra("sys_push");
                } else {
                    mView.get().showFunctionMode(MainNativationHelper.FunctionMode.preivew, null);
                }
                // Clearing type keeps a re-dispatched intent from being treated as a push again.
                intent.removeExtra("type");
            }
        }
    }

    /**
     * Does nothing without a secret key. Otherwise it initializes the REST API with the username
     * prefixed by uuid and a backslash, then sets client info from the app version, OS release and
     * device brand.
     */
    @Override
    public void initLcSdk(Context context) {
        String secretKey = ProviderHub.getUserProvider().getSecretKey();
        if (!TextUtils.isEmpty(secretKey)) {
            String versionStr = AppUtils.getVersionName(context);
            String userName = ProviderHub.getApiAccountProvider().getUsername(3);
            LCSDK_RestApi.getInstance().init(ProviderHub.getAppProvider().getContext(), 1, "uuid\\" + userName, secretKey);
            LCSDK_RestApi.getInstance().setClientUaInfo("phone", versionStr, Build.VERSION.RELEASE, Build.BRAND, "");
        }
    }

    /**
     * The Handler binds to the calling thread's looper, so the caller needs one. Only what == 1 is
     * shown, and the view is rechecked because the result arrives later.
     */
    @Override
    public void updatePlatform(String account, String password) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (mView != null && mView.get() != null) {
                    if (msg.what == 1) {
                        mView.get().showPlatformInfo((UpdatePlatformInfo) msg.obj);
                    }
                }
            }
        };
        platformRepository.fetchPlatformInfo(account, password, handler);
    }


    /**
     * For pushType 1, unmounted storage toasts and turns off the jump to the push tab. For
     * pushType 0, a full card does the same, while unmounted storage only toasts. Other types skip
     * both checks.
     */
    private void checkSdcardAndShow(String msg, int pushType) {
        boolean isGoToPushTab = true;
        switch (pushType) {
            case 1:
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    mView.get().showToastInfo(R.string.pb_sdcard_not_exist, 0);
                    isGoToPushTab = false;
                }
                break;
            case 0:
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    mView.get().showToastInfo(R.string.pb_sdcard_not_exist, 0);
                } else if (!AppUtils.hasEnoughStorage()) {
                    mView.get().showToastInfo(R.string.common_msg_sdcard_full, 0);
                    isGoToPushTab = false;
                }
                break;
            default:
                break;
        }
        showPushNotification(isGoToPushTab, msg, pushType);
    }

    /**
     * msg is a "::"-separated record read at index 1 (device id), 3 (event type) and 7 (message
     * id), so it needs at least 8 fields. The second-to-last field is set to "1" before storing.
     */
    private void handlePushMessage(String msg, final int pushType) {
        try {
            SharedPreferences preferencesGetUserMsg = mView.get().getContextInfo().getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
            String[] Data = msg.split("::");
            String id = Data[7];
            Data[Data.length - 2] = "1";
            StringBuilder data = new StringBuilder();
            for (int i = 0; i < Data.length; i++) {
                data.append(Data[i]).append("::");
            }
            // Removes the trailing "::"; for example, fields [a, b, c] with index 1 set become
            // "a::1::c".
            data.delete(data.length() - 2, data.length());
            String savedMsg = data.toString();
            SharedPreferences.Editor editor = preferencesGetUserMsg.edit();
            // On the first store (no "first" key) the record goes under key "0" with first=0 and
            // last=1. Otherwise it goes under its message id, overwriting any earlier copy.
            if (preferencesGetUserMsg.getInt("first", -1) == -1) {
                editor.putString(String.valueOf(0), savedMsg);
                editor.putInt("first", 0);
                editor.putInt("last", 1);
            } else {
                if (null == preferencesGetUserMsg.getString(id, null)) {
                    editor.putString(id, savedMsg);
                } else {
                    editor.putString(id, savedMsg);
                }
            }
            // Edits are committed only for device ids below 1000000; larger ids leave the
            // preferences unchanged.
            int deviceId = Integer.parseInt(Data[1]);
            if (deviceId < 1000000) {
                editor.commit();
            }

            String eventType = Data[3];
            boolean isSpecialMsg = false;
            // These five event types open the message page directly and skip the storage checks.
            // Any parse failure above (null msg, too few fields, non-numeric id) is caught and
            // falls through to checkSdcardAndShow.
            if (eventType.equals("BatteryLowPower") || eventType.equals("AlarmBoxAlarm") || eventType.equals("StorageNotExist") || eventType.equals("StorageLowSpace") || eventType.equals("StorageFailure")) {
                isSpecialMsg = true;
            }
            if (isSpecialMsg) {
                openMessagePage(Integer.parseInt(Data[1]), Data[0]);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkSdcardAndShow(msg, pushType);
    }

    private void openMessagePage(int deviceId, String what) {
        // The bundle carries only the isPushEvent flag.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPushEvent", true);
        mView.get().showFunctionMode(MainNativationHelper.FunctionMode.message, bundle);
    }

    /**
     * On a new thread, each device of the current account has its push messages removed, along
     * with the push entry keyed by id + 1000000 (for example, device 5 gives 1000005). Logout and
     * clearing the database helper come after the DAO loop has finished reading.
     */
    @Override
    public void handleLogout(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogHelper.i("blue", "onHandleLogout delete group", null);
                LogHelper.i("blue", "onHandleLogout delete message", null);
                for (DeviceEntity device : DeviceDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceList()) {
                    PushMessageManager.getInstance(context).removeMessagesByType(device.toDevice().getId());
                    PushManager.instance().delPushByDeviceId(device.getId() + 1000000);
                }
                LogHelper.i("blue", "onHandleLogout logout", null);
                SessionUtil.logout(context);
                DatabaseHelper.clearHelper();
            }
        }).start();
    }

    private void showPushNotification(boolean isGoToPushTab, String msg, int pushType) {
        Bundle bd = new Bundle();
        bd.putBoolean("isPushEvent", true);// 推送事件
        // isGoToPushTab is false only when checkSdcardAndShow found a storage problem.
        bd.putBoolean("isGoToPushTab", isGoToPushTab);// 推送跳转
        bd.putString("msg", msg);
        bd.putInt("pushType", pushType);
        SettingsPrefs.getFirstSelectCountry(mView.get().getContextInfo());
        // usca is added only when no cloud account is needed.
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            bd.putBoolean("usca", true);
        }
        mView.get().showFunctionMode(MainNativationHelper.FunctionMode.message, bd);
    }


    /**
     * 移动菜单项
     *
     * @param fromPosition from
     * @param toPosition   to
     */
    public void moveMenuItem(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(menuItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(menuItems, i, i - 1);
            }
        }
    }

    /**
     * Reverse of getFunctionModeAt for seven modes; localfile, favorite and any other mode give
     * -1.
     */
    private int getMenuItemIdOf(MainNativationHelper.FunctionMode functionMode) {
        int menuId = -1;
        switch (functionMode) {
            case preivew:
                menuId = 1;
                break;
            case playback:
                menuId = 2;
                break;
            case cloud:
                menuId = 9;
                break;
            case devicemanager:
                menuId = 3;
                break;
            case message:
                menuId = 7;
                break;
            case door:
                menuId = 101;
                break;
            case alarmbox:
                menuId = 102;
                break;
            default:
                menuId = -1;
                break;
        }
        return menuId;
    }

    /**
     * Switches the providers to login type 101 with the built-in key pair before the request. On
     * failure the handler resets to type 100 with the user provider's own keys.
     */
    @Override
    public void loginPlatform(String account, String password, String platformAddress) {
        //获取加密后的密码
        String finalEncrypt = "";
        if (null == mView || null == mView.get()) {
            return;
        }
        try {
            // A Base64-encoded HMAC-SHA256 digest is 44 characters, which sets the buffer size.
            // The key is a fixed prefix plus the lowercase MD5 of the account, and the data is the
            // lowercase MD5 of the password. If encoding fails, finalEncrypt stays empty and login
            // still proceeds.
            byte[] byteArr = new byte[44];
            int[] byteLen = new int[]{0};
            LCOpenSDK_Api.hmacSha256Base64Encrypt(("KEY_PREFIX_PLACEHOLDER" + MD5Helper.encode(account).toLowerCase()).getBytes("UTF-8"),
                    MD5Helper.encode(password).toLowerCase().getBytes("UTF-8"), byteArr, byteLen);
            finalEncrypt = new String(byteArr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //获取默认密码密码
        String finalPassword = StringUtils.getAccountPasswd(password);
        LogUtil.d("updatePlatformToDcloud", "user:" + account);
        ProviderHub.getAppProvider().setLoginType(101);
        ProviderHub.getSaasProvider().initClientInfo(
                ProviderHub.getAppProvider().getContext(),
                "phone", "", "", "", AppUtils.getVersionName(context), 1);
        ProviderHub.getAppProvider().saveCredentials(
                LoginConstants.accessKey, LoginConstants.secretKey);
        // The handler hides this dialog first in both the success and failure branches.
        mView.get().showProgressDialog(R.string.upgrade_progress_tip, false);
        DHBaseHandler tempHandle = new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // When a push registration id exists, it is sent with the new session id
                    // before the success toast and events.
                    String pushId = PushRegistrar.getInstance().getRegisterId(context);
                    if (pushId != null && (!pushId.equals(""))) {
                        new SendPushIdTask(OEMMoudle.instance().getSenderID(), pushId, ProviderHub.getAppProvider().getSessionId(), TimeUtils
                                .getTimeOffset(), null).execute("");
                    }
                    mView.get().showToastInfo(R.string.upgrade_success);
                    EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.UPDATE_PLATFORM_ACTION));
                    onLoginSuccess((UniUserInfo) msg.obj);
                } else {
                    BusinessException e = (BusinessException) msg.obj;
                    ProviderHub.getAppProvider().setLoginType(100);
                    ProviderHub.getSaasProvider().initClientInfo(
                            ProviderHub.getAppProvider().getContext(),
                            "phone", "", "", "", AppUtils.getVersionName(context), 1);
                    ProviderHub.getAppProvider().saveCredentials(
                            ProviderHub.getUserProvider().getAccessKey(), ProviderHub.getUserProvider().getSecretKey());
                    // Error code 3 shows the wrong-password prompt, keeping the account and
                    // address. Any other error, including a missing exception object, shows the
                    // general failure.
                    if (e != null && e.errorCode == 3) {
                        mView.get().showPasswordError(account, platformAddress, context.getResources().getString(R.string.login_psw_error));
                    } else {
                        mView.get().showLoginFailed(account, password, platformAddress);
                    }
                }
            }
        };
        platformRepository.loginPlatform(account, finalEncrypt, finalPassword, platformAddress, tempHandle);
    }

    private void onLoginSuccess(UniUserInfo userInfo) {
        boolean isFirstLogin = false;
        // An unset or false first_login yields "1", which marks this as the first login and stores
        // true. Only the first success after that reports isFirstLogin as true.
        String isFirst = PreferencesHelper.getInstance(context).getBoolean("first_login") ? "" : "1";
        if (!TextUtils.isEmpty(isFirst)) {
            PreferencesHelper.getInstance(context).set("first_login", true);
            isFirstLogin = true;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirstLogin", isFirstLogin);
        bundle.putString("serviceAddressInfo", userInfo.getEntryUrl());
        EventBus.getDefault().post(new LoginSuccessEvent(null));
        EventBus.getDefault().post(new GoLoginSuccessEvent(bundle));
    }

    /**
     * Returns -1 when the mode has no menu id or its item was filtered out, such as cloud when
     * cloud storage is off.
     */
    public int indexOfFunctionMode(MainNativationHelper.FunctionMode functionMode) {
        return indexOfMenuItemId(getMenuItemIdOf(functionMode));
    }
}
