package app.provider.module;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * Every fragment factory takes a Bundle, and createFunFragment also takes a flag.
 */
public interface DmssDeviceFunProvider extends IBaseProvider {
    Class getFunActivityClass();

    Class getFunListClass();

    Fragment createFunFragment(Bundle bundle, boolean flag);

    Fragment createFunListFragment(Bundle bundle);

    Fragment createFunDetailFragment(Bundle bundle);

    Fragment createFunSettingFragment(Bundle bundle);

    /** Whether the pages are laid out for a tablet (smallest width of 600dp or more). */
    default boolean isPadMode() {
        return android.content.res.Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
