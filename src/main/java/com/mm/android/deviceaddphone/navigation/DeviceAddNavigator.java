/*
 * Routes every page change of device adding through one frame of the hosting activity's
 * FragmentManager. A page is either shown as the entry page through show, which records its class
 * in the static entryPage and adds no back-stack entry, or pushed through push, which names its
 * entry after the page's simple class name. The back routes, switchFlow and backFromWifiList use
 * inBackStack to find pages by those names and pop to them. When the page sits under the whole
 * stack, they fall back to entryPage. Most public methods only choose which page to show or push,
 * and several share a target or just call another method.
 */
package com.mm.android.deviceaddphone.navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddphone.p_cloudImport.CloudDeviceImportFragment;
import com.mm.android.deviceaddphone.p_deivceType.AddDeviceTypeSelectFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceAddModeDialogFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.VTOAbnormalFragment;
import com.mm.android.deviceaddphone.p_init.InitCloudAccessFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchNoWifiFragment;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.deviceaddphone.p_scan.BindByOtherFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0ErrorFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1TipFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep2Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep3Fragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1ExceptionFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1GuideFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2AutoWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2AutoWifiFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2ManualWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2ManualWifiFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep3EditInfoFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep4WifiConfigFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep5ShowWifiListFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep6EditSSIDFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep7ConfirmNetErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep7ConfirmNetFragment;
import com.mm.android.deviceaddphone.p_softap.SoftApStep6EditSSIDTipFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep1PowerTipFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep2ErrorFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep2SameNetTipFragment;

import app.ids.main.IdRes;

/**
 * Moves between the pages of device adding inside AddDeviceActivity's frame. The entry pages
 * (scan, type select, online search, cloud import, and a config guide when the flow starts from a
 * device) replace the frame without a back-stack entry, so back on them leaves the activity; every
 * later page is pushed under its class name, which the back routes below pop to.
 */
public class DeviceAddNavigator {

    /** Class of the page shown first in the frame, under the whole back stack. */
    private static Class<?> entryPage;

    /**
     * Sets entryPage before committing, so the last page shown through here is the one backTo
     * treats as the entry, whatever manager it was shown in. It replaces the frame's content
     * without touching the back stack, so entries already on it stay, and commitAllowingStateLoss
     * lets the change run even after the activity has saved its state.
     */
    private static void show(FragmentManager fm, Fragment page) {
        entryPage = page.getClass();
        fm.beginTransaction().replace(IdRes.adddevice_framelayout, page).commitAllowingStateLoss();
    }

    /**
     * The back-stack entry gets the page's simple class name, which is the key inBackStack and the
     * popBackStack calls below look up. Pushing the same class twice gives two entries with that
     * name, and a pop by name goes to the topmost one.
     */
    private static void push(FragmentManager fm, Fragment page) {
        fm.beginTransaction().replace(IdRes.adddevice_framelayout, page)
                .addToBackStack(page.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * Uses the manager that holds from, so from must still be attached when its presenter calls
     * back into it.
     */
    private static void push(Fragment from, Fragment page) {
        push(from.getFragmentManager(), page);
    }

    /**
     * Scans the whole stack and compares simple names. It answers false on an empty stack, and
     * true for any entry of that class, not only the top one.
     */
    private static boolean inBackStack(FragmentManager fm, Class<?> page) {
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (page.getSimpleName().equals(fm.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the page again: pops back to it when it is on the back stack, pops everything when it
     * is the entry page, and pushes a new one otherwise.
     */
    private static void backTo(FragmentManager fm, Class<?> page, Fragment fresh) {
        // Example: with scan as the entry page and a stack of type select then device details,
        // backToTypeSelect pops down to the type-select entry and keeps it (flag 0), so type
        // select shows again.
        if (inBackStack(fm, page)) {
            fm.popBackStack(page.getSimpleName(), 0);
        } else if (page == entryPage) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            // The page is neither on the stack nor the entry page, so a new copy is pushed, and a
            // later back from it returns to the current page.
            push(fm, fresh);
        }
    }

    /**
     * Switches to the guide of another network-config flow: the current flow's guide and all after
     * it are left, and the new guide takes their place (as the entry page when the old guide was
     * one).
     */
    private static void switchFlow(FragmentManager fm, Fragment guide) {
        // Guides are tried in this array order, not by stack depth. With a wired guide pushed
        // below a smart-config guide, the smart-config one is found first, and only it and what
        // follows are popped.
        Class<?>[] guides = {SmartConfigStep0Fragment.class, WiredStep1PowerTipFragment.class, SoftAPStep1GuideFragment.class};
        for (Class<?> old : guides) {
            if (inBackStack(fm, old)) {
                // The immediate pop is applied before the new guide is pushed, so the push lands
                // right above what was under the old guide. Example: with entry scan and stack
                // [SmartConfigStep0, SmartConfigStep1, SmartConfigStep2], changeToWired pops all
                // three and pushes the wired guide, leaving [WiredStep1PowerTipFragment] over
                // scan.
                fm.popBackStackImmediate(old.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                push(fm, guide);
                return;
            }
        }
        // No guide is on the stack, as when the flow was entered through a guide entry method.
        // Everything is popped, and the new guide replaces the entry through show, which also
        // records it as entryPage.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        show(fm, guide);
    }

    // ---- entry pages (AddDeviceActivity) ----

    public static void gotoScan(FragmentManager fm) {
        show(fm, AddScanFragment.newInstance());
    }

    public static void gotoTypeSelect(FragmentManager fm) {
        show(fm, AddDeviceTypeSelectFragment.newInstance());
    }

    public static void gotoOnlineSearch(FragmentManager fm) {
        show(fm, OnlineSearchFragment.newInstance());
    }

    public static void gotoOnlineSearchNoWifi(FragmentManager fm) {
        show(fm, OnlineSearchNoWifiFragment.newInstance());
    }

    public static void gotoCloudImport(FragmentManager fm) {
        show(fm, CloudDeviceImportFragment.newInstance());
    }

    public static void gotoWiredGuide(FragmentManager fm) {
        show(fm, WiredStep1PowerTipFragment.newInstance());
    }

    public static void gotoSoftApGuide(FragmentManager fm) {
        show(fm, new SoftAPStep1GuideFragment());
    }

    public static void gotoWirelessGuide(FragmentManager fm) {
        show(fm, SmartConfigStep0Fragment.newInstance());
    }

    public static void changeToWireless(FragmentManager fm) {
        // The three change methods differ only in the guide handed to switchFlow. Each builds a
        // fresh guide even when one of that class is already on the stack.
        switchFlow(fm, SmartConfigStep0Fragment.newInstance());
    }

    public static void changeToWired(FragmentManager fm) {
        switchFlow(fm, WiredStep1PowerTipFragment.newInstance());
    }

    public static void changeToSoftAp(FragmentManager fm) {
        switchFlow(fm, new SoftAPStep1GuideFragment());
    }

    /** Back to the entry page of this add. */
    public static void restartAdd(FragmentManager fm) {
        // Pops every entry, so the frame falls back to the page last put there through show.
        // popBackStack is queued, so the stack is still full right after this returns.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * This method and the next four only call restartAdd, so none of them finishes the activity;
     * they all return to the entry page.
     */
    public static void backToAddStart(FragmentManager fm) {
        restartAdd(fm);
    }

    public static void exitDeviceAdd(FragmentManager fm) {
        restartAdd(fm);
    }

    public static void exitAddFlow(FragmentManager fm) {
        restartAdd(fm);
    }

    public static void navigateToDeviceAddExit(FragmentManager fm) {
        restartAdd(fm);
    }

    public static void navigateToReAdd(FragmentManager fm) {
        restartAdd(fm);
    }

    public static void backToTypeSelect(FragmentManager fm) {
        // Type select is on the stack when selectDeviceType pushed it, and it is the entry page
        // when the add began through gotoTypeSelect; otherwise a new one is pushed.
        backTo(fm, AddDeviceTypeSelectFragment.class, AddDeviceTypeSelectFragment.newInstance());
    }

    public static void backToWiredConfig(FragmentManager fm) {
        backTo(fm, WiredStep1PowerTipFragment.class, WiredStep1PowerTipFragment.newInstance());
    }

    public static void restartWiredAdd(FragmentManager fm) {
        backToWiredConfig(fm);
    }

    public static void backToSoftApConfig(FragmentManager fm) {
        backTo(fm, SoftAPStep1GuideFragment.class, new SoftAPStep1GuideFragment());
    }

    public static void backToStart(FragmentManager fm) {
        // Leads to the soft AP guide, not to the entry page.
        backToSoftApConfig(fm);
    }

    public static void backToSmartConfig(FragmentManager fm) {
        backTo(fm, SmartConfigStep0Fragment.class, SmartConfigStep0Fragment.newInstance());
    }

    /** One page back. */
    public static void navigateBack(FragmentManager fm) {
        // Pops only the top entry, and the pop is queued. On an empty stack nothing is popped, so
        // the entry page stays and the activity is not left.
        fm.popBackStack();
    }

    public static void backFromWiredStep1(FragmentManager fm) {
        // This method and the next two pop just one page; unlike the backTo routes, they do not
        // look for a guide by name.
        navigateBack(fm);
    }

    public static void backFromSoftAPStep1(FragmentManager fm) {
        navigateBack(fm);
    }

    public static void backFromSoftAPStep2(FragmentManager fm) {
        navigateBack(fm);
    }

    /** Leaves the Wi-Fi list together with the Wi-Fi config step that fetched it. */
    public static void backFromWifiList(FragmentManager fm) {
        // Example: with stack [..., SoftAPStep3EditInfoFragment, SoftAPStep4WifiConfigFragment,
        // SoftAPStep5ShowWifiListFragment], the inclusive pop removes the list and the Wi-Fi
        // config step, which shows the edit-info page. When no Wi-Fi config step is on the stack,
        // only the top page goes.
        if (inBackStack(fm, SoftAPStep4WifiConfigFragment.class)) {
            fm.popBackStack(SoftAPStep4WifiConfigFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            fm.popBackStack();
        }
    }

    public static void backFromSoftApWifiList(FragmentManager fm) {
        backFromWifiList(fm);
    }

    // ---- device type select ----

    public static void openListPage(FragmentManager fm) {
        // These three methods push a guide rather than show it. The guide thus gets a named entry
        // that switchFlow and the back routes can find, and back returns to the page that opened
        // it.
        push(fm, new SoftAPStep1GuideFragment());
    }

    public static void openRefreshPage(FragmentManager fm) {
        push(fm, SmartConfigStep0Fragment.newInstance());
    }

    public static void openTipPage(FragmentManager fm) {
        push(fm, WiredStep1PowerTipFragment.newInstance());
    }

    /** The device is known and reachable: on to its details to save it. */
    public static void closePage(Fragment from) {
        // Several methods below delegate here. Each call pushes a new details page on top of the
        // current one.
        push(from, DeviceDetailFragment.newInstance());
    }

    // ---- scan and serial entry ----

    public static void gotoSerialInput(Fragment from, String sn) {
        // The scan page passes an empty sn when the user chooses to type the serial, and the
        // parsed serial when a code held one device.
        push(from, AddEditFragment.newInstance(sn));
    }

    /** The device's type is not known: the user picks it. */
    public static void selectDeviceType(Fragment from) {
        push(from, AddDeviceTypeSelectFragment.newInstance());
    }

    public static void gotoBindByOther(Fragment from, String tip) {
        push(from, BindByOtherFragment.newInstance(tip));
    }

    // ---- wired ----

    public static void goToWiredStep2(Fragment from) {
        push(from, WiredStep2SameNetTipFragment.newInstance());
    }

    public static void goToWiredErrorPage(Fragment from) {
        push(from, WiredStep2ErrorFragment.newInstance());
    }

    public static void goToDeviceNetInfo(Fragment from, DEVICE_NET_INFO_EX info) {
        // The wired, smart-config and soft AP flows all reach the password page through this
        // method, handing on the device's network info unchanged.
        push(from, InitPwdFragment.newInstance(info));
    }

    public static void goToAddComplete(Fragment from) {
        closePage(from);
    }

    // ---- smart config ----

    public static void navigateToSmartConfigStep2(Fragment from, String ssid, String ssidPwd) {
        // ssid and ssidPwd go to the next step's factory as given; nothing here checks them.
        push(from, SmartConfigStep2Fragment.newInstance(ssid, ssidPwd));
    }

    public static void navigateToHelp(Fragment from) {
        push(from, SmartConfigStep1TipFragment.newInstance());
    }

    public static void navigateToSaving(Fragment from) {
        push(from, SmartConfigStep3Fragment.newInstance());
    }

    public static void navigateToNetInfo(Fragment from, DEVICE_NET_INFO_EX info) {
        goToDeviceNetInfo(from, info);
    }

    /** The search found the device already initialised: on to its details. */
    public static void navigateToError(Fragment from) {
        closePage(from);
    }

    // ---- device init ----

    public static void goToNextPageWithName(Fragment from, String mac) {
        push(from, InitCloudAccessFragment.newInstance(mac));
    }

    public static void goToNextPage(Fragment from) {
        closePage(from);
    }

    /** After init in the soft AP flow: on to the device's Wi-Fi settings. */
    public static void goToPasswordErrorPage(Fragment from) {
        // Pushes the same page as goToStatus, and goToCloudNextPage also leads here.
        // backFromWifiList pops back by this class's name.
        push(from, SoftAPStep4WifiConfigFragment.newInstance());
    }

    public static void goToCloudNextPage(Fragment from) {
        goToPasswordErrorPage(from);
    }

    // ---- device details ----

    public static void goRegisterModeSelect(Fragment from) {
        // Shown through DialogFragment.show with its class name as tag. The dialog is not placed
        // in the frame and gets no back-stack entry, so the back routes here never pop to it.
        DeviceAddModeDialogFragment.newInstance().show(from.getFragmentManager(), DeviceAddModeDialogFragment.class.getSimpleName());
    }

    public static void goCheckReason(Fragment from) {
        push(from, VTOAbnormalFragment.newInstance());
    }

    // ---- soft AP ----

    public static void goToSoftAPManualConnect(Fragment from) {
        push(from, SoftAPStep2ManualWifiFragment.newInstance());
    }

    public static void goToSoftAPAutoConnect(Fragment from) {
        push(from, SoftAPStep2AutoWifiFragment.newInstance());
    }

    public static void goToSoftAPInstruction(Fragment from) {
        push(from, new SoftAPStep1ExceptionFragment());
    }

    /** The automatic hotspot join or search failed. */
    public static void goToSuccess(Fragment from) {
        push(from, new SoftAPStep2AutoWifiErrorFragment());
    }

    public static void goToNetInfoEmpty(Fragment from) {
        push(from, SoftAPStep2ManualWifiErrorFragment.newInstance());
    }

    public static void goNextWithNetInfo(Fragment from, DEVICE_NET_INFO_EX info) {
        goToDeviceNetInfo(from, info);
    }

    /** On the device's hotspot and no init needed: the device's login. */
    public static void goToLoading(Fragment from) {
        push(from, SoftAPStep3EditInfoFragment.newInstance());
    }

    public static void goToSoftAPLoading(Fragment from) {
        goToLoading(from);
    }

    public static void goToStatus(Fragment from) {
        push(from, SoftAPStep4WifiConfigFragment.newInstance());
    }

    public static void goToInputInfoStep(Fragment from) {
        // The Wi-Fi list sits above the Wi-Fi config step on the stack, and backFromWifiList
        // leaves both at once.
        push(from, SoftAPStep5ShowWifiListFragment.newInstance());
    }

    public static void goToEditSsidStep(Fragment from) {
        push(from, SoftAPStep6EditSSIDFragment.newInstance());
    }

    public static void goToSoftApHelp(Fragment from) {
        push(from, SoftApStep6EditSSIDTipFragment.newInstance());
    }

    /** The device took the Wi-Fi: back on the home network, confirm and log in. */
    public static void goToConfirmNetErrorStep(Fragment from) {
        push(from, SoftAPStep7ConfirmNetFragment.newInstance());
    }

    public static void showNetworkConfigDialog(Fragment from) {
        push(from, SoftAPStep7ConfirmNetErrorFragment.newInstance());
    }

    public static void navigateToSoftApStep(Fragment from) {
        // This method and retrySoftApConfig both end at the device details through closePage.
        closePage(from);
    }

    public static void retrySoftApConfig(Fragment from) {
        closePage(from);
    }
}
