/*
 * Answers the app's screen and feature questions for the rest of the program. Each getter or
 * factory returns a fixed fragment, activity class or flag, some creators delegate to the device
 * function provider from ProviderHub with a null argument, and a few methods launch activities
 * through intents. It keeps no fields, so calls can be made in any order. Feature switches are
 * read from OEM settings by key, login and push state from shared preferences, and tablet and
 * server type from other ProviderHub providers.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.provider3.ProviderHub;
import app.provider.module.DmssCompatibleProvider;
import app.util.SettingsPrefs;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.devicemodule.devicemanager_phone.SMB.HumanLimitActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartEditFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.WiredPreviewActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.SecurityFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceListActivity;
import com.mm.android.messagemodulephone.p_center.MessageCenterFragment;
import com.mm.android.mobilecommon.AppManager;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.phone.cloud.AddGroupLandDialogFragment;
import com.mm.android.phone.cloudstorage.EncryptionForgetPwdActivity;
import com.mm.android.phone.devicemanager.DialogActivity;
import com.mm.android.phone.favorite.view.FavoriteListFragment;
import com.mm.android.phone.favorite.view.FavoriteNewNameActivity;
import com.mm.android.phone.kotlin.UniSettingFragment;
import com.mm.android.phone.localfile.view.LocalFileFragment;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.storage.CloudRecordQueryFragment;
import com.mm.android.phone.storage.view.CloudStorageCreateListFragment;
import com.mm.android.phone.storage.view.CloudStorageFragment;
import com.mm.android.phone.storage.view.CloudStorageLoginFragment;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.playback.cloud.CloudPlaybackFragment;
import com.mm.android.playphone.playback.image.PlaybackPicureFragment;
import com.mm.android.playphone.preview.access.AccessPreviewFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;

public class AppNavigator implements DmssCompatibleProvider {

    /**
     * Nothing to set up or release, since the class holds no fields.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {

    }

    @Override
    public int getItemsXmlResId() {
        // Points to the raw XML resource that lists the menu items.
        return R.raw.menu_listitems;
    }

    @Override
    public Fragment getDeviceManagerFragment() {
        // Returns a new CloudStorageFragment on every call, so callers never share an instance.
        return new CloudStorageFragment<>();
    }

    @Override
    public Fragment getHomeFragment() {
        return new MessageCenterFragment<>();
    }

    @Override
    public Class getHomeActivityClass() {
        return ContainActivity.class;
    }

    @Override
    public Fragment getIndexFragment(boolean isMessageTab) {
        // Passes only the tab flag to the device function provider, with no bundle.
        return ProviderHub.getDmssDeviceFunProvider().createHomeFragment(null, isMessageTab);
    }

    @Override
    public Fragment getDefaultFragment(Bundle bundle) {
        Fragment fragment = new FavoriteListFragment<>();
        // The caller's bundle becomes the favorite list fragment's arguments.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Fragment createLivePreviewFragment(Bundle bundle) {

        // The bundle parameter is not used; the preview fragment is created with null.
        return ProviderHub.getDmssDeviceFunProvider().createLivePreviewFragment(null);
    }

    @Override
    public Class getDoorListActivityClass() {
        return DeviceListActivity.class;
    }

    @Override
    public Fragment createContentFragment() {
        return new SecurityFragment();
    }

    @Override
    public Fragment getThumbUpFragment() {
        return new CloudPlaybackFragment<>();
    }

    @Override
    public Class getDeviceActivityClass() {
        return HumanLimitActivity.class;
    }

    @Override
    public Class getForgetPwdActivityClass() {
        return EncryptionForgetPwdActivity.class;
    }

    @Override
    public Fragment getSettingsFragment() {
        return new UniSettingFragment();
    }

    @Override
    public Fragment getAddDeviceFragment() {
        // Also delegates with null, here to the provider's alarm fragment.
        return ProviderHub.getDmssDeviceFunProvider().getAlarmFragment(null);
    }

    @Override
    public Fragment getPlAreaSettingFragment() {
        return new LocalFileFragment();
    }

    @Override
    public Class getSearchActivityClass() {
        return DialogActivity.class;
    }

    @Override
    public Fragment getLocalAlarmListFragment() {
        return new CloudRecordQueryFragment();
    }

    @Override
    public Fragment createMapFragment(Bundle bundle) {
        // Returns null for any bundle, so callers must handle a missing map fragment.
        return null;
    }

    @Override
    public Fragment getMessageFragment() {
        return ProviderHub.getDmssDeviceFunProvider().getMessageFragment(null);
    }

    @Override
    public Fragment getAlarmListFragment() {
        return new CloudStorageCreateListFragment<>();
    }

    @Override
    public boolean isSelectedImageSupported() {
        return false;
    }

    /**
     * showMainPage and isMainActivityAlive both go through this method, so changing the class
     * returned here moves both.
     */
    @Override
    public Class getMainActivityClass() {
        return CCTVMainActivity.class;
    }

    @Override
    public Class getDeviceListActivityClass(boolean isCameraDeviceMgr) {
        return DeviceListActivity.class;
    }

    @Override
    public Fragment getPtzControlFragment() {
        return new CloudStorageLoginFragment<>();
    }

    @Override
    public Class getAccessListActivityClass() {
        return DeviceListActivity.class;
    }

    @Override
    public DialogFragment createDialogFragment() {
        return new AddGroupLandDialogFragment();
    }

    @Override
    public void returnToPlayPage(Activity activity) {
        // Opens the main activity with a plain intent, adding no flags or extras.
        Intent intent = new Intent(activity, CCTVMainActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void popBackStack(Activity activity) {
        // The cast requires a PartDetailActivity, and any other activity throws
        // ClassCastException; hasBackStack returns true for exactly this type, so callers can
        // check it first.
        PartDetailActivity partDetailActivity = (PartDetailActivity) activity;
        Fragment fragment=new PartEditFragment();
        // Shows a new part edit fragment, passing -1 as the second argument as it stands.
        partDetailActivity.showFragment(fragment, -1);
    }

    @Override
    public Fragment getPreviewFragment(Bundle bundle) {
        return PreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment getIndoorPlayFragment(Bundle bundle) {
        return AccessPreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment getDoorPreviewFragment(Bundle bundle) {
        return DoorPreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment getPlayParentFragment(Bundle bundle, int type) {
        // Passes the play type through unchanged to the parent play fragment factory.
        return PlayParentFragment.newInstance(bundle,type);
    }

    @Override
    public Fragment createFragmentByTag(String tag) {
        // Returns null for every tag.
        return null;
    }

    @Override
    public Fragment getPlayFragment(Bundle bundle) {
        return PlaybackFragment.newInstance(bundle);
    }

    @Override
    public Fragment getPlaybackFragment(Bundle bundle) {
        return PlaybackPicureFragment.newInstance(bundle);
    }

    @Override
    public Class getChannelSelectActivityClass() {
        return FavoriteNewNameActivity.class ;
    }

    @Override
    public boolean shouldFinish(Activity activity) {
        // Only wired preview screens are reported as needing to finish.
        if(activity instanceof WiredPreviewActivity){
            return true;
        }
        return false;
    }

    @Override
    public boolean isPreviewFragment(Fragment fragment) {
        // True for any BasePlayFragment subclass and for PlayParentFragment.
        return (fragment instanceof BasePlayFragment || fragment instanceof PlayParentFragment);
    }

    @Override
    public boolean hasBackStack(Activity activity) {
        if(activity instanceof PartDetailActivity){
            return true;
        }
        return false;
    }

    @Override
    public void openPage(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, CCTVMainActivity.class);
        // Position -1, and the caller's bundle under AppConstant.BUNDLE_KEY, travel with the
        // intent to the main activity.
        intent.putExtra("Position", -1);
        intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
        activity.startActivity(intent);
        // The transition override follows startActivity, since it applies to the activity change
        // just requested.
        activity.overridePendingTransition(R.anim.activity_right,R.anim.activity_left);
    }

    @Override
    public boolean canAttachFragment(Activity activity) {
        // Pairs with attachFragment: only the main activity is accepted here, and attachFragment
        // casts without checking.
        if(activity instanceof CCTVMainActivity){
            return true;
        }
        return false;
    }

    @Override
    public void attachFragment(Activity activity, Fragment fragment) {
        CCTVMainActivity cctvMainActivity = (CCTVMainActivity) activity;
        cctvMainActivity.replaceFragment(fragment);
    }

    @Override
    public void openPictureBrowser(Activity activity, boolean type) {
        Bundle extraBundle = new Bundle();
        // The flag is inverted: type true stores false under snapshot_goto_local_file, and type
        // false stores true.
        extraBundle.putBoolean("snapshot_goto_local_file", !type);
        extraBundle.putBoolean("is_from_play_page",true);

        // The target class comes from the compatible provider registered in ProviderHub; the
        // bundle rides under index_params with index_type 6, and the from-play-page flag is set
        // both in the bundle and on the intent.
        Intent intent = new Intent(activity, ProviderHub.getDmssCompatibleProvider().getHomeActivityClass());
        intent.putExtra("index_type", 6);
        intent.putExtra("index_params", extraBundle);
        intent.putExtra("is_from_play_page",true);
        activity.startActivity(intent);
    }

    @Override
    public boolean isCompatibleMode() {
        return false;
    }

    @Override
    public Fragment getFrameLoginFragment() {
        return ProviderHub.getDmssDeviceFunProvider().createFunDetailFragment(null);
    }

    @Override
    public void showMainPage(Activity activity, Bundle bundle) {
        // With no activity the application context is used, which Android only allows to start an
        // activity when FLAG_ACTIVITY_NEW_TASK is added below.
        Context context = activity != null ? activity : ProviderHub.getAppProvider().getAppContext();
        Intent intent = new Intent(context, getMainActivityClass());
        intent.putExtra("mainPageData", bundle);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean isMainActivityAlive() {
        // Asks the app manager whether it currently holds an instance of the main activity class.
        return AppManager.getAppManager().hasActivity(getMainActivityClass());
    }

    /**
     * Reads the IsLogin flag from the dss_password preferences, which defaults to false when it
     * has never been written.
     */
    @Override
    public boolean isLoggedIn() {
        // SettingsPrefs.setLoggedIn writes it: true when the main screen is entered.
        return ProviderHub.getAppProvider().getAppContext()
                .getSharedPreferences("dss_password", Context.MODE_PRIVATE).getBoolean("IsLogin", false);
    }

    @Override
    public boolean isHwPushUnavailable() {
        // Huawei push counts as unavailable when the stored token is null or empty.
        return TextUtils.isEmpty(SettingsPrefs.getHuaweiToken(ProviderHub.getAppProvider().getAppContext()));
    }

    /**
     * Nothing is kept: the app holds no history of the settings pages opened.
     */
    @Override
    public void saveOperateHistory() {
    }

    @Override
    public boolean isPad() {
        // Delegates the tablet check to the local data provider.
        return ProviderHub.getDmssLocalDataProvider().isTablet();
    }

    @Override
    public boolean isNewServer() {
        // True only when the app provider reports server type 101.
        return ProviderHub.getAppProvider().getServerType() == 101;
    }

    @Override
    public boolean isIconOnlyMenu() {
        // This and the switches below each ask OEMMoudle whether their named feature key is
        // enabled and return that answer as is.
        return OEMMoudle.instance().isEnabled("IconOnlyMenu");
    }

    @Override
    public boolean isDotMarkerMode() {
        return OEMMoudle.instance().isEnabled("DotMarkerMode");
    }

    @Override
    public boolean isErrorToastEnabled() {
        return OEMMoudle.instance().isEnabled("ErrorToastEnabled");
    }

    @Override
    public boolean isRestricted() {
        // The door access restriction comes from the DoorAccessRestricted OEM key, not from any
        // user or device data.
        return OEMMoudle.instance().isEnabled("DoorAccessRestricted");
    }

    @Override
    public boolean useUnifiedPushDetail() {
        return OEMMoudle.instance().isEnabled("UnifiedPushDetail");
    }

    @Override
    public boolean isMessageStoreEnabled() {
        return OEMMoudle.instance().isEnabled("MessageStoreEnabled");
    }

    @Override
    public boolean isCallRingEnabled() {
        return OEMMoudle.instance().isEnabled("CallRingEnabled");
    }
}
