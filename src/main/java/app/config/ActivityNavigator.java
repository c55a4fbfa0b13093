/*
 * Implements the main-screen provider interface by handing each call on to other app services: the
 * compatible provider from ProviderHub for activity classes and fragment handling,
 * MainNativationHelper for navigation, PushRegistrar for push data, and helpers for storage,
 * logging, links and error text. init must run first, because getMainTitle, clearMain,
 * setMainVersion and the list launchers all use the stored context. splitMainText and
 * formatMainKey build snapshot and recording paths from the SD card root, a type folder and a
 * timestamp with one-second resolution. The list launchers build Intents whose type and source
 * extras depend on the requested mode, then start an activity for a result.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.provider.module.DmssMainProvider;
import app.provider3.ProviderHub;
import app.util.AppUtils;
import app.util.ErrorMessages;
import app.util.ServiceAddressStore;
import app.util.WebLinks;
import app.util.credential.LoginConstants;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.FrontlineWatcher.R;
import com.mm.android.base.devicemain.AppLogger;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.devicemain.ServerConfigHelper;
import com.mm.android.base.remoteconfig.MotionDetectConfig;
import com.mm.android.devicemodule.devicebase.helper.CloudLoginState;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.messagemodule.common.PushRegistrar;
import com.mm.android.mobilecommon.entity.ServiceAddressInfo;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.db.PushMsgDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ActivityNavigator implements DmssMainProvider {
    /**
     * Set by init and null until then; Intents built by the launch methods and storage setup both
     * go through it.
     */
    Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void uninit() {
    }

    @Override
    public DialogFragment createMainDialog() {
        // The dialog comes entirely from the compatible provider; nothing is configured here.
        return ProviderHub.getDmssCompatibleProvider().createDialogFragment();
    }

    @Override
    public void refreshMain() {
        String email = ProviderHub.getAppProvider().getAccount();
        String versionName = AppUtils.getVersionName(ProviderHub.getAppProvider().getAppContext());
        // Reports the current account, the literal "phone" and the installed version name; the
        // three empty strings and the trailing 1 are passed as they stand.
        ProviderHub.getSaasProvider().reportClientInfo(email, "phone", "", "","", versionName, 1);
        // Runs after the report and installs the constant key pair from LoginConstants on the app
        // provider.
        ProviderHub.getAppProvider().setAccessKeys(LoginConstants.accessKey, LoginConstants.secretKey);
    }

    @Override
    public Class getMainActivityClass() {
        return ProviderHub.getDmssCompatibleProvider().getHomeActivityClass();
    }

    @Override
    public String getMainTitle() {
        // Returns the push registration id that PushRegistrar keeps for the stored context.
        return PushRegistrar.getInstance().getRegisterId(context);
    }

    @Override
    public String[] splitMainText(String type, boolean isAlarm) {
        String path;
        // The match ignores case; any other type, including null, falls to the general
        // snapshot/video/ folder, because equalsIgnoreCase(null) is false.
        if ("door".equalsIgnoreCase(type)) {
            path = SDCardUtil.getSDCardPath() + "/snapshot/door/video/";
        } else if ("alarmbox".equalsIgnoreCase(type)) {
            path = SDCardUtil.getSDCardPath() + "/snapshot/alarmbox/video/";
        } else {
            path = SDCardUtil.getSDCardPath() + "/snapshot/video/";
        }

        Date date = new Date();
        // A new formatter is made on each call, using the default locale and time zone, and gives
        // a 14-digit name; two calls in the same second return identical paths.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String nameStr = simpleDateFormat.format(date);
        String[] pathStr = new String[2];
        // Alarm recordings end in .dav and the rest in .mp4; index 1 always holds a .jpg with the
        // same folder and name, so the video and its cover image stay paired.
        if (isAlarm) {
            pathStr[0] = path + nameStr + ".dav";
        } else {
            pathStr[0] = path + nameStr + ".mp4";
        }
        pathStr[1] = path + nameStr + ".jpg";
        // Example: type "door", isAlarm true and timestamp T give {root/snapshot/door/video/T.dav,
        // root/snapshot/door/video/T.jpg}.
        return pathStr;
    }

    @Override
    public void resumeMain(Activity activity, Bundle bundle) {
        // In pad mode none of the fragment or finish handling runs; only the navigate call at the
        // end does.
        if (!ProviderHub.getDmssCompatibleProvider().isPadMode()) {
            // At most one branch runs: attach a new content fragment carrying the bundle as
            // arguments, else pop the back stack, else finish the activity with the back-slide
            // animation if the provider says it should finish.
            if (ProviderHub.getDmssCompatibleProvider().canAttachFragment(activity)) {
                Fragment fragment = ProviderHub.getDmssCompatibleProvider().createContentFragment();
                fragment.setArguments(bundle);
                ProviderHub.getDmssCompatibleProvider().attachFragment(activity, fragment);
            } else if (ProviderHub.getDmssCompatibleProvider().hasBackStack(activity)) {
                ProviderHub.getDmssCompatibleProvider().popBackStack(activity);
            } else if (activity != null && ProviderHub.getDmssCompatibleProvider().shouldFinish(activity)) {
                activity.finish();
                activity.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            }
        }
        // Runs in every case, even after finish, and selects the alarmbox function mode.
        MainNativationHelper.navigate(MainNativationHelper.FunctionMode.alarmbox);
    }

    @Override
    public void logMain(String message) {
        AppLogger.getInstance().log(message);
    }

    @Override
    public void finishMain(Activity activity) {
        // Opens the help page through WebLinks; the activity passed in is not finished here.
        WebLinks.openHelp(activity);
    }

    @Override
    public void clearMain() {
        // Sets up app storage using the context stored by init.
        AppUtils.initStorage(context);
    }

    @Override
    public void removeMainFragment(Fragment fragment) {
        // Phones on Lollipop or later, except Oreo, finish with the shared-element return
        // transition; all others finish at once. The fragment must still be attached, or
        // getActivity returns null.
        if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            fragment.getActivity().supportFinishAfterTransition();
        } else {
            fragment.getActivity().finish();
        }
    }

    @Override
    public void hideMainFragment(Fragment fragment) {

    }

    @Override
    public boolean isMainReady() {
        return false;
    }

    @Override
    public void showMainFromActivity(FragmentActivity activity, String name, int deviceId) {

    }

    @Override
    public String getMainSummary() {
        // The summary is the feature list string from AppUtils.
        return AppUtils.getFeatureList();
    }

    @Override
    public String formatMainKey(String type) {
        // Uses the same timestamp scheme as splitMainText but returns one .jpg path. Door
        // snapshots go to snapshot/door/door/ and the default goes straight under snapshot/. For
        // example, "alarmbox" with timestamp T gives root/snapshot/alarmbox/T.jpg.
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String nameStr = simpleDateFormat.format(date);
        String key;
        if ("door".equalsIgnoreCase(type)) {
            key = SDCardUtil.getSDCardPath() + "/snapshot/door/door/" + nameStr + ".jpg";
        } else if ("alarmbox".equalsIgnoreCase(type)) {
            key = SDCardUtil.getSDCardPath() + "/snapshot/alarmbox/" + nameStr + ".jpg";
        } else {
            key = SDCardUtil.getSDCardPath() + "/snapshot/" + nameStr + ".jpg";
        }
        return key;
    }

    @Override
    public void restoreMainState(Bundle bundle) {
        // Hands the bundle to the playback function mode; nothing is read back from it here.
        MainNativationHelper.navigate(MainNativationHelper.FunctionMode.playback, bundle);
    }

    @Override
    public void updateMain(String path, String coverImage) {
        // Updates the cover image of the stored push message identified by path.
        PushMsgDao.getInstance().updateCover(path, coverImage);
    }

    @Override
    public boolean isMainLoggedIn() {
        return false;
    }

    @Override
    public boolean isMainVisible() {
        // Visible once the application reports the cloud query as finished.
        return MyApplication.getInstance().isCloudQueryOver();
    }

    @Override
    public String getMainVersion() {
        // A fixed folder segment; it matches the alarmbox folder name used in the snapshot paths
        // above.
        return "alarmbox/";
    }

    @Override
    public void setMainVersion(String baseAddress) {
        // A fresh ServiceAddressInfo gets baseAddress as its all-addresses value, is saved, and
        // only then is login re-initialised with the stored context.
        ServiceAddressInfo addressInfo = new ServiceAddressInfo();
        addressInfo.setAll_Addr(baseAddress);
        ServiceAddressStore.saveServiceAddresses(addressInfo);
        ServerConfigHelper.getInstance().initLogin(context, false);
    }

    @Override
    public void saveMainState(Bundle bundle) {
        MainNativationHelper.navigate(MainNativationHelper.FunctionMode.message_playback, bundle);
    }

    @Override
    public boolean isMainShown() {
        return false;
    }

    @Override
    public void showMainList(Fragment fragment, List<Integer> openChannels, String type, boolean isPlayBack) {
        // Calls that AppUtils treats as a rapid repeat return without opening anything, so a
        // double tap opens one list.
        if (AppUtils.isRapidClick()) {
            return;
        }

        Intent intent = new Intent();
        // The cast needs an ArrayList from the caller; any other List type throws
        // ClassCastException, while null passes through as a null extra.
        intent.putIntegerArrayListExtra("openChannels", (ArrayList<Integer>) openChannels);
        intent.putExtra("mDeviceListIsRequest", CloudLoginState.getInstance().isDeviceListRequested());
        // The four named types map to fixed type/source pairs. Both camera-only types go to the
        // device list, while door and access go to their own list activities. For example,
        // "singleopen_door" sends type singleopen and source door.
        if ("open_multi_only_camera".equals(type)) {
            intent.putExtra("type", "multiopen");
            intent.putExtra("source", "playback_only_camera");
            intent.setClass(context, ProviderHub.getDmssCompatibleProvider().getDeviceListActivityClass(false));
        } else if ("open_one_only_camera".equals(type)) {
            intent.putExtra("type", "singleopen");
            intent.putExtra("source", "playback_only_camera");
            intent.setClass(context, ProviderHub.getDmssCompatibleProvider().getDeviceListActivityClass(false));
        } else if ("singleopen_door".equals(type)) {
            intent.putExtra("type", "singleopen");
            intent.putExtra("source", "door");
            intent.setClass(context, ProviderHub.getDmssCompatibleProvider().getDoorListActivityClass());
        } else if ("singleopen_access".equals(type)) {
            intent.putExtra("type", "singleopen");
            intent.putExtra("source", "access");
            intent.setClass(context, ProviderHub.getDmssCompatibleProvider().getAccessListActivityClass());
        } else {
            // Any other type is forwarded unchanged, with source playback or live chosen by
            // isPlayBack.
            intent.putExtra("type", type);
            if (isPlayBack) {
                intent.putExtra("source", "playback");
            } else {
                intent.putExtra("source", "live");
            }
            intent.setClass(context, ProviderHub.getDmssCompatibleProvider().getDeviceListActivityClass(false));
        }
        // The result returns to the fragment's onActivityResult with request code 120.
        fragment.startActivityForResult(intent, 120);
        // The bottom slide animation is applied only while the fragment is attached to an
        // activity.
        if (fragment.getActivity() != null) {
            fragment.getActivity().overridePendingTransition(com.mm.android.mobilecommon.R.anim.slide_in_bottom, com.mm.android.mobilecommon.R.anim.slide_out_bottom);
        }
    }

    @Override
    public void showMainFragment(Fragment fragment, int deviceId, String type) {
        if (AppUtils.isRapidClick()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("type", "singleopen");
        // type must not be null. Any type containing "access" gives source access, and every other
        // type gives alarm. Unlike showMainList, no channel list or list-request flag is sent.
        if (type.contains("access")) {
            intent.putExtra("source", "access");
        } else {
            intent.putExtra("source", "alarm");
        }
        intent.putExtra("deviceId", deviceId);
        intent.setClass(context, ProviderHub.getDmssCompatibleProvider().getDeviceListActivityClass(false));
        fragment.startActivityForResult(intent, 120);
    }

    @Override
    public void openMainList(Activity activity, List<Integer> openChannels, String type, boolean isPlayBack) {
        if (AppUtils.isRapidClick()) {
            return;
        }

        Intent intent = new Intent();
        intent.putIntegerArrayListExtra("openChannels", (ArrayList<Integer>) openChannels);
        intent.putExtra("mDeviceListIsRequest", CloudLoginState.getInstance().isDeviceListRequested());
        intent.putExtra("type", type);
        // The source is always limit and type is passed unchanged; otherwise this matches the
        // fallback branch of showMainList, except that it is launched from an activity, which must
        // not be null.
        intent.putExtra("source", "limit");
        intent.setClass(context, ProviderHub.getDmssCompatibleProvider().getDeviceListActivityClass(false));
        activity.startActivityForResult(intent, 120);
        activity.overridePendingTransition(com.mm.android.mobilecommon.R.anim.slide_in_bottom, com.mm.android.mobilecommon.R.anim.slide_out_bottom);
    }

    @Override
    public void startMainActivity(Activity activity, int channelId, int deviceType) {
        Intent intent = new Intent();
        // deviceType 0 sends type 51 and any other value sends 52; deviceType is also sent as its
        // own extra.
        if (deviceType == 0) {
            intent.putExtra("type", 51);
        } else {
            intent.putExtra("type", 52);
        }
        intent.putExtra("deviceType", deviceType);
        // channel_id is only added outside pad mode, so in pad mode the extra is absent.
        if (!ProviderHub.getDmssCompatibleProvider().isPadMode()) {
            intent.putExtra("channel_id", channelId);
        }
        intent.setClass(activity, ProviderHub.getDmssCompatibleProvider().getChannelSelectActivityClass());
        // The result comes back to this activity with request code 5.
        activity.startActivityForResult(intent, 5);
    }

    @Override
    public String buildMainText(Context context, int errorCode, String type) {
        // type must not be null; "talk" in any case picks the talk error text, and anything else
        // picks the general error text.
        if (type.equalsIgnoreCase("talk")) {
            return ErrorMessages.getTalkErrorMessage(errorCode, context);
        } else {
            return ErrorMessages.getErrorMessage(errorCode, context);
        }
    }

    @Override
    public void openMainUrl(Activity activity, String path, int type) {
        WebLinks.openCloudPage(activity, type, path);
    }

    @Override
    public void handleMainData(Bundle bundle, byte[][] bitmaps) {
        // Reads a CFG_MOTION_INFO stored under seria_param. A missing entry gives null, which is
        // passed on as it is, and a value of another type throws ClassCastException.
        CFG_MOTION_INFO motionInfo = (CFG_MOTION_INFO) bundle.getSerializable("seria_param");
        MotionDetectConfig.getInstance().setRegion(motionInfo, bitmaps);
    }

    @Override
    public boolean checkMainRecord(long id, String channelId, String deviceId, long objectId, int objectType, String name, String deviceName, String type) {
        // objectType 1 builds the map from type, 2 uses the default map, and 4 uses the device
        // provider's channel map with category 2. Any other objectType sends an empty map with
        // category 1.
        HashMap<String, ArrayList<Integer>> pushMap = new HashMap<>();
        int category = 1;
        if (objectType == 1) {
            pushMap = PushRegistrar.getInstance().createPushMap(type);
            category = 1;
        } else if (objectType == 2) {
            pushMap = PushRegistrar.getInstance().createDefaultPushMap();
            category = 1;
        } else if (objectType == 4) {
            pushMap = ProviderHub.getDmssDeviceCompatibleProvider().getPushChannelMap();
            category = 2;
        }
        return PushRegistrar.getInstance().startPushAlarm(id, channelId, deviceId, objectId, pushMap, name, deviceName, category);
    }

    @Override
    public void startMainWithBundle(Activity from, Bundle bundle, int type) {
        Intent intent;
        // Starts the index activity with type under index_type and the bundle under index_params;
        // it uses startActivity, so no result comes back.
        intent = new Intent(from, ProviderHub.getDmssCompatibleProvider().getIndexActivityClass());
        intent.putExtra("index_type", type);
        intent.putExtra("index_params", bundle);
        from.startActivity(intent);
    }
}
