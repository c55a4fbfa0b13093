package app.module.bridge;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.provider.module.DmssDeviceFunProvider;
import app.provider3.ProviderHub;

/**
 * 模块Fragment统一获取
 *
 */
public class ModuleFragmentProvider implements DmssDeviceFunProvider {
    public ModuleFragmentProvider() {

    }

    /**
     * No method here reads its Bundle argument. Only isRefresh is passed on to the delegate.
     */
    @Override
    public Fragment createFunFragment(Bundle bundle, boolean isRefresh) {
        // The delegate is fetched from ProviderHub on every call rather than held in a field.
        return ProviderHub.getDmssDeviceCompatibleProvider().createDeviceFragment(isRefresh);
    }

    @Override
    public Class getFunActivityClass() {
        return ProviderHub.getDmssDeviceCompatibleProvider().getDeviceActivityClass();
    }

    @Override
    public Fragment createFunSettingFragment(Bundle bundle) {
        // The bundle is not forwarded, so the returned fragment receives no arguments from it
        // here.
        return ProviderHub.getDmssDeviceCompatibleProvider().getDeviceSettingFragment();
    }

    @Override
    public Fragment createFunListFragment(Bundle bundle) {
        return ProviderHub.getDmssDeviceCompatibleProvider().getDeviceEditFragment();
    }

    @Override
    public Class getFunListClass() {
        return ProviderHub.getDmssDeviceCompatibleProvider().getDeviceEditClass();
    }

    @Override
    public Fragment createFunDetailFragment(Bundle bundle) {
        return ProviderHub.getDmssDeviceCompatibleProvider().getDeviceDetailFragment();
    }

    /**
     * No state is held, so init and uninit have nothing to set up or release.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {

    }


}
