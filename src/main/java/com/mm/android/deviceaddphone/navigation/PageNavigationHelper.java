package com.mm.android.deviceaddphone.navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0ErrorFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1Fragment;

import app.ids.main.IdRes;

/**
 * Page moves of the first smart-config step: on to the Wi-Fi entry, to the "connect to Wi-Fi"
 * page when the phone has none, or back.
 */
public class PageNavigationHelper {

    private static void push(Fragment from, Fragment page) {
        from.getFragmentManager().beginTransaction().replace(IdRes.adddevice_framelayout, page)
                .addToBackStack(page.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public static void gotoNextConfigStep(Fragment from) {
        push(from, SmartConfigStep1Fragment.newInstance());
    }

    public static void gotoConfigErrorStep(Fragment from) {
        push(from, SmartConfigStep0ErrorFragment.newInstance());
    }

    public static void goBack(FragmentManager fm) {
        fm.popBackStack();
    }
}
