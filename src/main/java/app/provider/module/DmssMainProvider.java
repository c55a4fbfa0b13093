package app.provider.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.base.IBaseProvider;

import java.util.List;

public interface DmssMainProvider extends IBaseProvider {
    boolean isMainReady();

    boolean isMainLoggedIn();

    boolean isMainShown();

    String getMainVersion();

    String getMainTitle();

    void setMainVersion(String baseAddress);

    Class getMainActivityClass();

    DialogFragment createMainDialog();

    boolean isMainVisible();

    void finishMain(Activity activity);

    void resumeMain(Activity activity, Bundle bundle);

    /**
     * Parameter types run long, String, String, long, int, String, String, String. Swapping
     * adjacent String or long arguments still compiles, so check the order at each call.
     */
    boolean checkMainRecord(long id, String channelId, String deviceId, long objectId, int objectType, String name, String deviceName, String type);

    String formatMainKey(String type);

    String[] splitMainText(String type, boolean isAlarm);

    void saveMainState(Bundle bundle);

    void restoreMainState(Bundle bundle);

    void logMain(String message);

    void clearMain();

    String getMainSummary();

    void refreshMain();

    void updateMain(String path, String coverImage);

    void showMainList(Fragment fragment, List<Integer> openChannels, String type, boolean isPlayBack);

    /**
     * The device id comes before the type here, but showMainFromActivity takes the name first.
     */
    void showMainFragment(Fragment fragment, int deviceId, String type);

    void hideMainFragment(Fragment fragment);

    void removeMainFragment(Fragment fragment);

    void showMainFromActivity(FragmentActivity activity, String name, int deviceId);

    /**
     * Two int parameters: swapping them still compiles.
     */
    void startMainActivity(Activity activity, int channelId, int deviceType);

    void openMainList(Activity activity, List<Integer> openChannels, String type, boolean isPlayBack);

    void openMainUrl(Activity activity, String path, int type);

    void startMainWithBundle(Activity from, Bundle bundle, int type);

    /**
     * Takes an array of byte arrays; each inner array can have its own length.
     */
    void handleMainData(Bundle bundle, byte[][] bitmaps);

    String buildMainText(Context context, int errorCode, String type);

    /*
     * The names the screens call these services by; each hands on to the method above that does
     * the work.
     */

    /** Flags of a debug build: logs on, reports in plain text. Off in this build. */
    default boolean isDebug() {
        return isMainReady();
    }

    default boolean isLogEnabled() {
        return isDebug();
    }

    default boolean isSecure() {
        return isDebug();
    }

    default boolean isPlainReport() {
        return isDebug();
    }

    /** Whether the message center hides its camera row (OEM setting "CameraMessageHidden"). */
    default boolean isCameraMessageHidden() {
        return com.mm.android.mobilecommon.nosaas.oem.OEMMoudle.instance().isEnabled("CameraMessageHidden");
    }

    /** Reports the client to the cloud and sets the access keys, once at start. */
    default void initialize() {
        refreshMain();
    }

    /** Called by the device-setting pages as they open: makes sure the storage folders exist. */
    default void prepare() {
        clearMain();
    }

    default void prepareActivity() {
        clearMain();
    }

    default void beforeActivityCreate() {
        clearMain();
    }

    default void ensureInitialized() {
        clearMain();
    }

    default void ensureLoaded() {
        clearMain();
    }

    default void onPageEnter() {
        clearMain();
    }

    default void onPageCreate() {
        clearMain();
    }

    default void onPageCreated() {
        clearMain();
    }

    default void notifyPageCreated() {
        clearMain();
    }

    default String getPushRegisterId() {
        return getMainTitle();
    }

    default String getPushToken() {
        return getMainTitle();
    }

    /** The folder, under the snapshot folder, of alarm box pictures. */
    default String getSnapshotDir() {
        return getMainVersion();
    }

    /** The activity that renames an alarm output (the dialog of type 2). */
    default Class getChannelActivityClass() {
        return com.mm.android.phone.devicemanager.DialogActivity.class;
    }

    default DialogFragment createAddGroupLandDialog() {
        return createMainDialog();
    }

    /** Whether the cloud device query has finished, so the device cache can be read. */
    default boolean isDeviceCacheReady() {
        return isMainVisible();
    }

    /** Opens the help page from the playback page. */
    default void releaseActivity(Activity activity) {
        finishMain(activity);
    }

    default void startAlarmBoxPage(Activity activity, Bundle bundle) {
        resumeMain(activity, bundle);
    }

    default void backToAlarmBoxPage(Activity activity, String extra) {
        resumeMain(activity, null);
    }

    /** Subscribes (types 1, 2, 4) or unsubscribes (other types) a device's alarm push. */
    default boolean setDevicePush(long handle, String registerId, String appId, long period, int type, String uid, String deviceName, String pushType) {
        return checkMainRecord(handle, registerId, appId, period, type, uid, deviceName, pushType);
    }

    default boolean stopAlarmBoxPush(long handle, String registerId, String appId, long period, int type, String uid, String deviceName, String pushType) {
        return checkMainRecord(handle, registerId, appId, period, type, uid, deviceName, pushType);
    }

    /** A new snapshot file path for the play device type ("door", "alarmbox" or other). */
    default String getSnapshotPath(String type) {
        return formatMainKey(type);
    }

    /** New video and cover paths: index 0 the video, index 1 its picture. */
    default String[] getRecordPaths(String type, boolean isAlarm) {
        return splitMainText(type, isAlarm);
    }

    default String[] getDownloadPaths(String type, boolean isAlarm) {
        return splitMainText(type, isAlarm);
    }

    default void showEventDetail(Bundle bundle) {
        saveMainState(bundle);
    }

    default void openPushDetail(Bundle bundle) {
        saveMainState(bundle);
    }

    default void openPlayback(Bundle bundle) {
        restoreMainState(bundle);
    }

    /** Stops logging a device's play request. */
    default void onDevicePlay(String deviceId) {
        logMain(deviceId);
    }

    default void saveCallRecord(String uid, String recordTime) {
        updateMain(uid, recordTime);
    }

    /** Leaves the play page for the page it was opened from. */
    default void exitPreview(Fragment fragment) {
        removeMainFragment(fragment);
    }

    default void goHome(Fragment fragment) {
        removeMainFragment(fragment);
    }

    default void handleTitleBack(Fragment fragment) {
        removeMainFragment(fragment);
    }

    default void startDeviceListPage(Fragment fragment) {
        removeMainFragment(fragment);
    }

    default void onScreenLandscape(Fragment fragment) {
        hideMainFragment(fragment);
    }

    default void onEnterLandscape(Fragment fragment) {
        hideMainFragment(fragment);
    }

    default void openMenu(Fragment fragment) {
        hideMainFragment(fragment);
    }

    /** Opens the device list to pick the channels for the play windows. */
    default void openDeviceList(Fragment fragment, List<Integer> channels, String type, boolean isPlayBack) {
        showMainList(fragment, channels, type, isPlayBack);
    }

    default void openDeviceSelection(Fragment fragment, List<Integer> channels, String type, boolean isPlayBack) {
        showMainList(fragment, channels, type, isPlayBack);
    }

    default void startChannelListPage(Fragment fragment, List<Integer> channels, String type, boolean isPlayBack) {
        showMainList(fragment, channels, type, isPlayBack);
    }

    default void startChannelSelect(Fragment fragment, List<Integer> channels, String type, boolean isPlayBack) {
        showMainList(fragment, channels, type, isPlayBack);
    }

    default void goLocalFile(Fragment fragment, List<Integer> channels, String type, boolean isPlayBack) {
        showMainList(fragment, channels, type, isPlayBack);
    }

    default void openDeviceList(Fragment fragment, int deviceId, String type) {
        showMainFragment(fragment, deviceId, type);
    }

    default void openDeviceList(Activity activity, List<Integer> channels, String type, boolean isPlayBack) {
        openMainList(activity, channels, type, isPlayBack);
    }

    /** Opens the channel picker: device type 0 for a new favourite group, others for a split. */
    default void goAddGroup(Activity activity, int channelId, int deviceType) {
        startMainActivity(activity, channelId, deviceType);
    }

    default void openDeviceDetail(Activity activity, int channelId, int deviceType) {
        startMainActivity(activity, channelId, deviceType);
    }

    /** Opens the cloud page where a storage plan is bought. */
    default void goBuyCloudService(Activity activity, String path, int type) {
        openMainUrl(activity, path, type);
    }

    /** Opens the container page of the given index with the bundle as its arguments. */
    default void openMainPage(Activity from, Bundle bundle, int type) {
        startMainWithBundle(from, bundle, type);
    }

    default void goToPlay(Activity from, Bundle bundle, int type) {
        startMainWithBundle(from, bundle, type);
    }

    default void startAlarmBoxPlay(Activity from, Bundle bundle, int type) {
        startMainWithBundle(from, bundle, type);
    }

    default void openPlayerSettings(Activity from, Bundle bundle, int type) {
        startMainWithBundle(from, bundle, type);
    }

    default void startPage(Activity from, Bundle bundle, int type) {
        startMainWithBundle(from, bundle, type);
    }

    default void updateMotionRegion(Bundle bundle, byte[][] region) {
        handleMainData(bundle, region);
    }

    /** The device's feature list, e.g. "PTZ,FishEye,...". */
    default String getAbilities() {
        return getMainSummary();
    }

    default String getFeatureList() {
        return getMainSummary();
    }

    default String getDeviceAbilities() {
        return getMainSummary();
    }

    default String getDeviceCapabilities() {
        return getMainSummary();
    }

    /** The text for an error code; type "talk" takes the talk error table. */
    default String getErrorMessage(Context context, int code, String type) {
        return buildMainText(context, code, type);
    }

    default String getErrorDescription(Context context, int code, String type) {
        return buildMainText(context, code, type);
    }

    default String getLoginErrorTip(Context context, int code, String type) {
        return buildMainText(context, code, type);
    }
}
