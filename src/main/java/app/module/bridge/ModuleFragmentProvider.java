/*
 * Answers the module's requests for pages, activity classes and a few settings, mostly by
 * forwarding to providers held by ProviderHub. Device pages go to the device-compatible provider
 * and play pages to the play-compatible provider. Settings and the edit-mode flag go to the
 * general compatible provider, and device adding goes to the add provider. The cloud, favorite,
 * alarm control, local file and message pages are created right here. The class has no fields, so
 * each answer depends only on its arguments and on what ProviderHub returns at call time.
 */
package app.module.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.provider.module.DmssDeviceFunProvider;
import app.provider3.ProviderHub;
import app.util.AppUtils;

import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.SecurityFragment;
import com.mm.android.messagemodule.phone.PushCenterFragment;
import com.mm.android.phone.favorite.view.FavoriteListFragment;
import com.mm.android.phone.localfile.view.LocalFileFragment;
import com.mm.android.phone.storage.view.CloudStorageFragment;
import com.mm.android.playphone.playback.cloud.CloudPlaybackFragment;

/**
 * 模块Fragment统一获取
 *
 */
public class ModuleFragmentProvider implements DmssDeviceFunProvider {
    /**
     * Nothing to set up here, and init and uninit are empty as well.
     */
    public ModuleFragmentProvider() {

    }

    /**
     * The bundle is not used and only isRefresh is passed on. Whether the home page is reused or
     * rebuilt is decided by the device-compatible provider.
     */
    @Override
    public Fragment createFunFragment(Bundle bundle, boolean isRefresh) {
        return ProviderHub.getDmssDeviceCompatibleProvider().createDeviceFragment(isRefresh);
    }

    @Override
    public Class getFunActivityClass() {
        return ProviderHub.getDmssDeviceCompatibleProvider().getDeviceActivityClass();
    }

    /**
     * This method and the list and detail methods below accept a bundle but drop it. Their pages
     * carry only what the provider gives them.
     */
    @Override
    public Fragment createFunSettingFragment(Bundle bundle) {
        return ProviderHub.getDmssDeviceCompatibleProvider().getDeviceSettingFragment();
    }

    @Override
    public Fragment createFunListFragment(Bundle bundle) {
        return ProviderHub.getDmssDeviceCompatibleProvider().getDeviceEditFragment();
    }

    /**
     * This class and createFunListFragment both come from the device provider's edit methods. One
     * gives a class to start, the other a page to embed.
     */
    @Override
    public Class getFunListClass() {
        return ProviderHub.getDmssDeviceCompatibleProvider().getDeviceEditClass();
    }

    @Override
    public Fragment createFunDetailFragment(Bundle bundle) {
        return ProviderHub.getDmssDeviceCompatibleProvider().getDeviceDetailFragment();
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {

    }

    /*
     * The play pages come from the play module's provider, the others are built here. Each call
     * builds a new page.
     */

    @Override
    public Fragment createLivePreviewFragment(Bundle bundle) {
        return ProviderHub.getDmssPlayCompatibleProvider().getPreviewFragment(bundle);
    }

    /**
     * The delegation is the same as in createLivePreviewFragment and newLiveFragment, so all three
     * return the provider's preview page for the same bundle.
     */
    @Override
    public Fragment getPreviewFragment(Bundle bundle) {
        return ProviderHub.getDmssPlayCompatibleProvider().getPreviewFragment(bundle);
    }

    /**
     * Playback opened from a preview page ("data_form_param" preview_nav).
     */
    @Override
    public Fragment getPreviewNavFragment(Bundle bundle) {
        // Returns the provider's video playback page, the same call that newVideoFragment makes.
        return ProviderHub.getDmssPlayCompatibleProvider().getVideoPlaybackFragment(bundle);
    }

    @Override
    public Fragment getPlayParentFragment(Bundle bundle, int mode) {
        return ProviderHub.getDmssPlayCompatibleProvider().getPlayParentFragment(bundle, mode);
    }

    /**
     * Same target as newAlarmBoxFragment.
     */
    @Override
    public Fragment getDoorFragment(Bundle bundle) {
        return ProviderHub.getDmssPlayCompatibleProvider().getDoorFragment(bundle);
    }

    @Override
    public Fragment getFilePlayFragment(String filePath) {
        return ProviderHub.getDmssPlayCompatibleProvider().getFileFragment(filePath);
    }

    /**
     * The record to play is in the bundle under "record_param".
     */
    @Override
    public Fragment getCloudPlaybackFragment(Bundle bundle) {
        // The bundle is attached as given, even when it is null.
        Fragment fragment = new CloudPlaybackFragment<>();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Fragment getCloudFragment() {
        // No arguments are set on this page, and each call returns a new instance.
        return new CloudStorageFragment<>();
    }

    @Override
    public Fragment getFavoriteFragment() {
        return new FavoriteListFragment<>();
    }

    /**
     * The caller sets the arguments: the alarm control device under "device".
     */
    @Override
    public Fragment getAlarmControlFragment() {
        return new SecurityFragment();
    }

    @Override
    public Fragment getLocalFileFragment() {
        return new LocalFileFragment();
    }

    @Override
    public Fragment getSettingsFragment() {
        return ProviderHub.getDmssCompatibleProvider().getSettingsFragment();
    }

    @Override
    public Fragment getMessageFragment(Bundle bundle) {
        // A null bundle leaves the page without arguments. getDefaultFragment relies on this.
        Fragment fragment = new PushCenterFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public Fragment getDefaultFragment() {
        // Example: the default page is a new PushCenterFragment with no arguments at all.
        return getMessageFragment(null);
    }

    /*
     * The tabs of an alarm's events: the recorded video, the pictures, the live view, and for a
     * door the door's page.
     */

    @Override
    public Fragment newVideoFragment(Bundle bundle) {
        return ProviderHub.getDmssPlayCompatibleProvider().getVideoPlaybackFragment(bundle);
    }

    @Override
    public Fragment newPhotoFragment(Bundle bundle) {
        return ProviderHub.getDmssPlayCompatibleProvider().getImagePlaybackFragment(bundle);
    }

    @Override
    public Fragment newLiveFragment(Bundle bundle) {
        return ProviderHub.getDmssPlayCompatibleProvider().getPreviewFragment(bundle);
    }

    @Override
    public Fragment newAlarmBoxFragment(Bundle bundle) {
        return ProviderHub.getDmssPlayCompatibleProvider().getDoorFragment(bundle);
    }

    @Override
    public boolean isEditMode() {
        // Edit mode is true exactly when the compatible provider reports an icon-only menu.
        return ProviderHub.getDmssCompatibleProvider().isIconOnlyMenu();
    }

    @Override
    public String getFeatures() {
        // Returns the feature list string as AppUtils builds it, with no filtering here.
        return AppUtils.getFeatureList();
    }

    @Override
    public void startAddDevice(Activity activity, int addWay) {
        // activity and addWay are passed on unchanged, and the add provider decides what addWay
        // selects.
        ProviderHub.getDeviceAddProvider().startAddDevice(activity, addWay);
    }
}
