/*
 * Runs the app's main screen: a content frame whose fragment the three bottom tabs swap, plus
 * routing that turns launch and new intents, push payloads and EventBus events into tab changes or
 * ContainActivity launches that carry an index_type and an index_params bundle. Setup runs through
 * initPresenter, initView and initData. initData shows the index tab, registers the logout and
 * locale receivers, dispatches the launching intent and restores the login state; onDestroyAdvice
 * releases the receivers and the service binding. currentFragment and selectedMenu are the shared
 * state: the fragment helpers keep currentFragment, which onActivityResult and the back key
 * consult, and the tab helpers move the selected bottom-bar view. The MainPresenter does the
 * login, SDK and platform-update work and calls back through the MainView methods at the end,
 * which raise the password, retry and update dialogs.
 */
package com.mm.android.phone.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.events.BundleEvent;
import app.util.AppUtils;
import core.extension.app.base.util.PushIdPrefs;
import app.util.ServiceAddressStore;
import app.util.SessionUtil;
import app.util.SettingsPrefs;
import app.keys.KeyDownListener;
import app.util.credential.LoginConstants;
import app.ui.handler.BaseMessageHandler;
import app.provider3.ProviderHub;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.DeviceListTask;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.FrontlineWatcher.R;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.devicemain.MultiLoginListenerService;
import com.mm.android.base.devicemain.ServerConfigHelper;
import com.mm.android.base.devicemain.contract.MainPresenter;
import com.mm.android.base.devicemain.contract.MainView;
import com.mm.android.base.devicemain.mainpage.MainPagePresenter;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.messagemodule.common.PushRegistrar;
import com.mm.android.mobilecommon.AppManager;
import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonEnterPasswordDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.dmss.message.MessageHWOpenEvent;
import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.android.mobilecommon.entity.ServiceAddressInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.eventbus.event.account.LoginEvent;
import com.mm.android.mobilecommon.eventbus.event.account.ReLoginEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.phone.cloud.AddGroupLandDialogFragment;
import com.mm.android.phone.cloud.CloudPwdDialogFragment;
import com.mm.android.phone.main.dialog.GuideVideoDialog;
import com.mm.android.phone.main.dialog.UpdatePlatformDialog;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.PageLifeEvent;

import com.mm.db.PushMsgDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * T bounds the presenter type. initPresenter always builds a MainPagePresenter and casts it to T,
 * and the call sites cast mPresenter back to MainPresenter to reach its methods.
 */
@SuppressLint("UseSparseArrays")
public class CCTVMainActivity<T extends MainPresenter> extends BaseMvpActivity<T> implements MainView {
    /**
     * Set to this in onCreate before super.onCreate. The tab and page helpers return early while
     * it is null, so calls that arrive before onCreate do nothing. Its instanceof CCTVMainActivity
     * checks pass whenever it holds this activity.
     */
    Activity activityRef;
    private View indexPage;
    private TextView bottomBarMeText;
    /**
     * Set by the locale receiver and consumed by showIndexTab, which passes it to getIndexFragment
     * and then resets it to false, so it affects a single index-fragment lookup.
     */
    private boolean localeChanging;
    private View mainMenuLayout;
    private View menuIndex;
    private View menuMe;
    private View menuMessage;
    /**
     * Static and GIF forms of the message-tab badge. updateMessageRedPoint shows one of them at a
     * time and swaps back to the static one after the GIF has played.
     */
    private ImageView menuMessageRed;
    private ImageView menuMessageRedGif;
    private FrameLayout mainContentFrame;
    /**
     * Copy of the NoAnswerCall extra, taken when a typed push is handled. When it is true,
     * pushType is forced to 3 before the payload is dispatched.
     */
    private boolean noAnswerCall = false;
    /**
     * Field initialisers run before any view is found, so this starts as null. showIndexTab in
     * initData sets it to menuIndex, and menuClickListener compares each tap against it so that a
     * tap on the tab already shown is ignored.
     */
    private View selectedMenu = menuIndex;
    /**
     * The fragment last shown through showFragment, replaceFragment or setCurrentFragment.
     * showFragment hides it before showing another one, onActivityResult forwards results to it,
     * and onKeyDown offers it the back key.
     */
    private Fragment currentFragment;
    private UpdatePlatformDialog updatePlatformDialog;
    /**
     * checkPlatformUpdate checks these dialogs, along with centerDialog, so the platform-update
     * request does not start while one of them is on screen. updatePlatformDialog is also checked
     * so that a second update dialog is not stacked on the first.
     */
    private GuideVideoDialog guideVideoDialog;
    private PrivacyDialogFragment privacyDialog;
    private BaseCenterDialog centerDialog;
    private BroadcastReceiver localeReceiver;
    /**
     * Kept so that onDestroyAdvice can unbind the MultiLoginListenerService bound in
     * initLoginState. unbindService needs the same connection object that was passed to
     * bindService.
     */
    private EmptyServiceConnection loginServiceConnection;
    /**
     * Registered through LocalBroadcastManager, so only in-process broadcasts with the action
     * logout_by_auth_error reach it. The field is final, so registerLogoutReceiver and
     * unregisterLogoutReceiver always act on the same instance.
     */
    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Logs out with the token-invalid text and tells EventBus subscribers about the
            // logout. It then drops the account's messages before recomputing the unread state, so
            // the badge reflects the emptied store.
            if ("logout_by_auth_error".equals(intent.getAction())) {
                SessionUtil.logoutOnOtherLogin(CCTVMainActivity.this, CCTVMainActivity.this.getResources().getString(com.mm.android.mobilecommon.R.string.user_login_token_invalid), 0);
                EventBus.getDefault().post(new LogoutSuccessEvent(null));
                LogHelper.d("blue", "CCTVMain loginout mLocalReceiver", null);
                ProviderHub.getMessageProvider().clearAccountMessages();
                ProviderHub.getMessageProvider().refreshUnreadState();
            }
        }
    };

    /**
     * Keeps fragments attached and toggles their visibility instead of replacing them, so an added
     * fragment keeps its view state between tab switches. Example: with the index fragment current
     * and visible, a request for another instance of the same class with no arguments is ignored;
     * the same class with arguments goes through, so a tab can be shown again with new parameters.
     */
    public void showFragment(Fragment fragment) {
        Fragment foreground = currentFragment;

        String fgClass = null;
        if (foreground != null) {
            fgClass = foreground.getClass().getName();
        }
        // Short-circuit evaluation means fgClass is dereferenced only when foreground is non-null.
        // The match is by class name, ignoring case, so two different instances of one fragment
        // class count as the same page here.
        if (foreground != null && fgClass.equalsIgnoreCase(fragment.getClass().getName()) && foreground.isVisible() && fragment.getArguments() == null) {
            return;
        }
        // A fragment that is already added is only shown; a new one is added to
        // main_content_fragment. Both paths hide the old current fragment in the same transaction,
        // so the previous page disappears in the same commit in which the new one appears.
        if (fragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            // commitAllowingStateLoss lets the switch happen even after onSaveInstanceState, for
            // example from an EventBus callback while the activity is stopped. The cost is that
            // the transaction is missing from the saved state, and onSaveInstanceState discards
            // the fragment state anyway.
            transaction.show(fragment).commitAllowingStateLoss();

            currentFragment = fragment;
        } else {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.main_content_fragment, fragment);
            transaction.commitAllowingStateLoss();

            currentFragment = fragment;
        }
    }

    /**
     * Uses the same duplicate guard as showFragment, but swaps the fragments with replace. replace
     * removes every fragment in the container, including the ones showFragment only hid, and the
     * step is recorded on the back stack.
     */
    public void replaceFragment(Fragment fragment) {
        Fragment foreground = currentFragment;
        if (foreground != null && foreground.getClass().getName().equalsIgnoreCase(fragment.getClass().getName()) && currentFragment.isVisible() && fragment.getArguments() == null) {
            return;
        }
        // currentFragment is updated before the commit, and a commit runs asynchronously, so
        // callers see the new fragment at once even though its view is created later.
        currentFragment = fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_content_fragment, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Runs for every fragment attached to this activity, dialog fragments included. It sets the
     * requested orientation and the keep-screen-on flag from the type of the fragment being
     * attached.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // if is play fragment then set SCREEN_ORIENTATION_SENSOR, else set SCREEN_ORIENTATION_PORTRAIT
        boolean isPlayFragment = fragment instanceof BasePlayFragment;
        // Play fragments, play-compatible fragments that the provider recognises, and the
        // cloud-password and add-group dialogs may rotate with the sensor. Every other fragment
        // pins the screen to portrait. In both cases the user's orientation lock from the local
        // data provider takes precedence.
        if (isPlayFragment
                || fragment instanceof PlayParentFragment
                || ProviderHub.getDmssPlayCompatibleProvider().isPlayFragment(fragment)
                || fragment instanceof CloudPwdDialogFragment
                || fragment instanceof AddGroupLandDialogFragment) {
            if (!ProviderHub.getDmssLocalDataProvider().isOrientationLocked()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            // Only the two play fragment types keep the screen on. The two dialogs allow rotation
            // but leave the keep-screen-on flag as it was.
            if (isPlayFragment || fragment instanceof PlayParentFragment) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            // For a fragment the provider flags as portrait, this reverses the sensor request just
            // made, so the later call decides the orientation.
            if (ProviderHub.getDmssPlayCompatibleProvider().isPortraitFragment(fragment)) {
                if (!ProviderHub.getDmssLocalDataProvider().isOrientationLocked()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } else {
            if (!ProviderHub.getDmssLocalDataProvider().isOrientationLocked()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Attaching a non-play fragment clears the keep-screen-on flag set above, whether or
            // not an orientation lock is active.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Starts ContainActivity with index_type 6 and a params bundle that carries
     * snapshot_goto_local_file. openCloudPage uses the same index_type with a from_home_page flag
     * instead. onNewIntent calls this when the new intent has that extra.
     */
    public void openSnapshotFiles(boolean goToFileManagerPage) {
        if (activityRef == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("snapshot_goto_local_file", goToFileManagerPage);
        Intent intent = new Intent(this, ContainActivity.class);
        intent.putExtra("index_type", 6);
        intent.putExtra("index_params", bundle);
        this.startActivity(intent);

    }

    /**
     * Returns true when AppUtils reports enough storage. Otherwise it shows the card-full toast
     * and returns false; it also returns false before onCreate.
     */
    public boolean checkSdcardAvailable(int channelId) {
        if (activityRef == null) {
            return false;
        }
        if (AppUtils.hasEnoughStorage()) {
            return true;
        }
        showToast(com.mm.android.mobilecommon.R.string.common_msg_sdcard_full);
        return false;
    }

    /**
     * Opens the play parent fragment in normal mode through replaceFragment, so it goes on the
     * back stack and removes the fragments that are hidden in the content frame. When storage is
     * short it shows the card-full toast and returns false instead.
     */
    public boolean showPlayParentFragment() {
        if (activityRef == null) {
            return false;
        }
        if (!AppUtils.hasEnoughStorage()) {
            showToast(com.mm.android.mobilecommon.R.string.common_msg_sdcard_full);
            return false;
        }
        Fragment fragment = ProviderHub.getDmssCompatibleProvider().getPlayParentFragment(new Bundle(), PlayParentFragment.MODE_NORMAL);
        if (activityRef instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activityRef).replaceFragment(fragment);
        }
        return true;
    }

    /**
     * Replaces the content with the provider's home fragment and clears all three tab selections,
     * because the home page belongs to none of the tabs.
     */
    private void showHomeTab() {
        if (activityRef == null) {
            return;
        }
        Fragment fragment = ProviderHub.getDmssCompatibleProvider().getHomeFragment();
        if (activityRef instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activityRef).replaceFragment(fragment);
        }
        menuIndex.setSelected(false);
        menuMessage.setSelected(false);
        menuMe.setSelected(false);
        indexPage.setBackgroundColor(android.graphics.Color.TRANSPARENT);
    }

    /**
     * Fetches the index fragment, tells it through a firstEnter argument whether this is the first
     * entry, and shows it. The argument bundle is never null, so showFragment's duplicate guard
     * does not skip this call even when the index page is already visible.
     */
    private void showIndexTab(boolean isFirstEnter) {
        if (activityRef == null) {
            return;
        }
        final Fragment f = ProviderHub.getDmssCompatibleProvider().getIndexFragment(localeChanging);
        Bundle arguments = new Bundle();
        arguments.putBoolean("firstEnter", isFirstEnter);
        f.setArguments(arguments);
        // Reset right after use, so only the lookup that follows a locale change sees true.
        localeChanging = false;

        if (activityRef instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activityRef).showFragment(f);
        }
        menuIndex.setSelected(true);
        menuMessage.setSelected(false);
        menuMe.setSelected(false);
        selectedMenu = menuIndex;
        indexPage.setBackgroundColor(android.graphics.Color.TRANSPARENT);
    }

    /**
     * Only updates the tab views and selectedMenu; the caller shows the fragment.
     */
    public void selectMeTab() {
        menuIndex.setSelected(false);
        menuMessage.setSelected(false);
        menuMe.setSelected(true);
        selectedMenu = menuMe;
    }

    /**
     * Dispatches the intent that created the activity according to its source extra. onNewIntent
     * repeats the same chain for later intents, so a change to one branch usually belongs in both.
     * Sources 9, 8 and 10 first clear the push notification and mark its stored message as read.
     */
    private void handleIntentSource() {
        int source = getIntent().getIntExtra("source", 0);
        if (source == 9) {
            clearPushNotification();
            dispatchIndexAction(101);
        } else if (source == 8) {
            clearPushNotification();
            // NoAnswerCall defaults to true here but to false in the push branch below, so an
            // intent with source 8 and no such extra is treated as an unanswered call.
            if (getIntent().getBooleanExtra("NoAnswerCall", true)) {
                long time = getIntent().getLongExtra("msg_notify_time", -1L);
                // Only a notification at most 30 000 ms old reopens the call screen. Example:
                // notified at t and now at t + 12 000 gives 12 000 ≤ 30 000, so the call route
                // opens with the raw msg. At t + 45 000, or with no msg_notify_time (read as -1),
                // it falls back to action 101.
                if (time != -1 && (System.currentTimeMillis() - time) <= 30 * 1000) {
                    // 30秒内来自Push的未接来电
                    String pushTotalData = getIntent().getStringExtra("msg");
                    // ARouter starts the call activity with FLAG_ACTIVITY_NEW_TASK and passes
                    // source 8, type true, the raw push msg and NoAnswerCall true.
                    Postcard builder = ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity");
                    builder.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    builder.withInt("source", 8);
                    builder.withBoolean("type", true);
                    builder.withString("msg", pushTotalData);
                    builder.withBoolean("NoAnswerCall", true);
                    builder.navigation();
                } else {
                    dispatchIndexAction(101);
                }
            } else {
                // With NoAnswerCall false, action 7 shows the message tab, using the intent's
                // extras as the fragment's arguments.
                dispatchIndexAction(7);
            }

        } else if (source == 11) {
            // 跳到报警箱
            openAlarmBox();
        } else if (source == 10) {
            // 跳转到消息tab
            clearPushNotification();
            dispatchIndexAction(7);
        } else {
            // When no known source is set, type true marks a push payload carried in msg. pushType
            // defaults to 2 when the extra is absent.
            if (getIntent().getBooleanExtra("type", false)) {
                String pushTotalData = getIntent().getStringExtra("msg");
                int pushType = getIntent().getIntExtra("pushType", 2);
                noAnswerCall = getIntent().getBooleanExtra("NoAnswerCall", false);
                if (noAnswerCall) {
                    pushType = 3;
                }
                // pushType 5 opens the provider's device activity for the device extra, passed on
                // as deviceSN, without clearing the notification. onNewIntent clears the
                // notification first in the same case.
                if (pushType == 5) {
                    String deviceSN = getIntent().getStringExtra("device");
                    Intent intent = new Intent();
                    intent.setClass(this, ProviderHub.getDmssCompatibleProvider().getDeviceActivityClass());
                    intent.putExtra("deviceSN", deviceSN);
                    startActivity(intent);

                } else {
                    // The notification is cleared before the payload is handled, so the message is
                    // already marked read when handlePushMessage runs, whether or not parsing
                    // succeeds.
                    clearPushNotification();
                    handlePushMessage(pushTotalData, pushType);
                }

            } else {
                // sys_push marks a personal message, sys_push_real a system message; the message
                // page reads which.
                if (getIntent().getBooleanExtra("sys_push", false) || getIntent().getBooleanExtra("sys_push_real", false)) {
                    // 系统消息
                    Bundle bundle = getIntent().getExtras();
                    showSysPushFragment(bundle);
                }
                // Both flags are removed after use so that a later pass over the same intent does
                // not show the system message again.
                getIntent().removeExtra("sys_push");
                getIntent().removeExtra("sys_push_real");
            }
            // type is removed on both paths, so a push payload is handled once per intent.
            getIntent().removeExtra("type");
        }
    }

    /**
     * Swaps the message-tab icon between the unread and the plain drawable. When the provider has
     * an animation pending, the flag is cleared first so the animation plays once. The static icon
     * is then replaced by a GIF chosen by the tab's selected state, and the static icon returns
     * after one loop's duration.
     */
    private void updateMessageRedPoint() {
        if (ProviderHub.getMessageProvider().hasUnreadMessage()) {
            if (menuMessageRed != null) {
                menuMessageRed.setImageResource(com.mm.android.mobilecommon.R.drawable.common_softkey_message_unread_selector);
            }
            if (ProviderHub.getMessageProvider().isNewMessageAnimationPending()) {
                ProviderHub.getMessageProvider().setNewMessageAnimationPending(false);
                if (menuMessageRed.isSelected()) {
                    menuMessageRedGif.setImageResource(com.mm.android.mobilecommon.R.drawable.message_new_h);
                } else {
                    menuMessageRedGif.setImageResource(com.mm.android.mobilecommon.R.drawable.message_new_n);
                }
                menuMessageRed.setVisibility(View.GONE);
                menuMessageRedGif.setVisibility(View.VISIBLE);
                // The cast relies on the message_new drawables being loaded as pl.droidsonroids
                // GifDrawable. setLoopCount(1) makes the single loop's getDuration the full play
                // time used for the delay below.
                pl.droidsonroids.gif.GifDrawable drawable = (pl.droidsonroids.gif.GifDrawable) menuMessageRedGif.getDrawable();
                drawable.setLoopCount(1);
                drawable.start();
                int duration = drawable.getDuration();
                LogHelper.d("blue", "duration = " + duration, null);
                // A Handler built without a looper posts to the current thread's looper, here the
                // main thread, after duration ms. Example: a 1 200 ms GIF swaps back to the static
                // icon 1 200 ms after it starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogHelper.d("blue", "mMenuMessageRedGif gone", null);
                        menuMessageRedGif.setVisibility(View.GONE);
                        menuMessageRed.setVisibility(View.VISIBLE);
                    }
                }, duration);

            }
        } else if (menuMessageRed != null) {
            menuMessageRed.setImageResource(com.mm.android.mobilecommon.R.drawable.common_softkey_message);
        }
    }

    /**
     * Cancels the notification posted under the id that AppUtils.getAppTitleRes returns. When the
     * DAO finds the intent's msg it marks that stored message read (-1 means not found), then
     * recomputes the unread state.
     */
    private void clearPushNotification() {
        NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancel(AppUtils.getAppTitleRes(this));
        String pushTotalData = getIntent().getStringExtra("msg");
        int pushId = PushMsgDao.getInstance().getMessageId(pushTotalData);
        if (pushId != -1) {
            PushMsgDao.getInstance().markMessageRead(pushId);
        }
        ProviderHub.getMessageProvider().refreshUnreadState();
    }

    /**
     * 注册locallistener
     */
    private void registerLocaleReceiver() {
        // A system locale change ends the process. All tracked activities are finished through
        // both registries and System.exit(0) follows, so the next start rebuilds every screen in
        // the new language.
        localeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                localeChanging = true;
                LogHelper.d("blue", "receiver LOCALE_CHANGED , exit", null);
                MyApplication.getInstance().finishAllActivities();
                AppManager.getAppManager().finishAllActivity();
                System.exit(0);
            }
        };
        // Registered on the activity context for ACTION_LOCALE_CHANGED. onDestroyAdvice
        // unregisters it with unregisterReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(localeReceiver, filter);
    }

    private void registerLogoutReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(CCTVMainActivity.this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("logout_by_auth_error");
        localBroadcastManager.registerReceiver(logoutReceiver, filter);
    }

    /**
     * When the local data provider asks for setting-title mode, the Me tab label shows the
     * settings string; otherwise the text from the layout stays.
     */
    private void updateMeTitle() {
        if (ProviderHub.getDmssLocalDataProvider().isSettingTitleMode()) {
            bottomBarMeText.setText(com.mm.android.mobilecommon.R.string.common_setting);
        }
    }

    /**
     * Returns true when the stored update time for the signed-in account differs from today's date
     * in the app's date format. Example: a stored value equal to today's formatted string gives
     * false, and checkPlatformUpdate skips the request; any other stored value gives true.
     */
    private boolean isUpdateCheckDue() {
        String userAcount = ProviderHub.getApiAccountProvider().getAccountEmail();
        String localTime = ProviderHub.getDmssLocalDataProvider().getPlatformUpdateTime(userAcount);
        String compareTime = ProviderHub.getAppProvider().getDateFormat().format(System.currentTimeMillis());

        return !localTime.equals(compareTime);
    }

    /**
     * Order matters here. The index tab is shown before the intent is dispatched, so an intent
     * that opens another tab replaces it. The login state is restored before the unread badge is
     * computed.
     */
    @Override
    public void initData() {
        // Runs before showIndexTab creates the index fragment.
        GroupManager.instance().delDefaultGroup();
        showIndexTab(true);
        registerLogoutReceiver();
        handleIntentSource();
        initLoginState();
        updateMessageRedPoint();
        updateMeTitle();
        registerLocaleReceiver();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.main_center_layout);
    }

    /**
     * The presenter must exist before initLcSdk and before any MainView callback. initLoginState
     * calls initLcSdk again once a cloud session is restored.
     */
    @Override
    protected void initPresenter() {
        mPresenter = (T) new MainPagePresenter<>(this);
        ((MainPresenter) mPresenter).initLcSdk(this);
    }

    @Override
    protected void initView() {
        initMenuViews();
        // The content frame is kept in a field so that the device-card events in onMesageEvent can
        // resize it.
        mainContentFrame = (FrameLayout) findViewById(R.id.main_content_fragment);
        bottomBarMeText = (TextView) findViewById(R.id.bottom_bar_me_txt);
    }

    /**
     * activityRef and the application's activity list are set before super.onCreate, so helpers
     * called from within super.onCreate already see this activity. The shared-element overlay is
     * switched off, for the OS and device mode that OSHelper names, before the base class builds
     * the window content.
     */
    @Override
    public void onCreate(Bundle bundle) {
        activityRef = this;
        LogHelper.d("blue", "CCTVMainActiivty onCreate", null);
        MyApplication.getInstance().pushActivity(this);
        if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            getWindow().setSharedElementsUseOverlay(false);
        }
        super.onCreate(bundle);
        // Requests a 32-bit RGBA window surface.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    /**
     * Finds the bottom-bar views and wires all three tabs to menuClickListener, with the index tab
     * drawn as selected. reportLocation calls this again after a failed location upload.
     */
    private void initMenuViews() {
        mainMenuLayout = findViewById(R.id.main_menu_layout);
        menuMessageRed = (ImageView) findViewById(R.id.menu_message_red);
        menuMessageRedGif = (ImageView) findViewById(R.id.menu_message_red_gif);
        menuIndex = findViewById(R.id.menu_index);
        menuMessage = findViewById(R.id.menu_message);
        menuMe = findViewById(R.id.menu_me);
        menuIndex.setSelected(true);
        menuIndex.setOnClickListener(menuClickListener);
        menuMessage.setOnClickListener(menuClickListener);
        menuMe.setOnClickListener(menuClickListener);
        indexPage = findViewById(R.id.index_page);
    }

    /**
     * Field initialisers run in order during construction, so this listener exists before
     * initMenuViews attaches it in initView.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The scroll-to-top event is posted before the same-tab check, so tapping the index
            // tab while it is shown still posts device_list_smooth_scroll_top.
            if (AppUtils.isScrollToTopEnabled() && v.getId() == R.id.menu_index) {
                EventBus.getDefault().post(new DeviceManagerCommonEvent("device_list_smooth_scroll_top"));
            }
            int id = v.getId();
            // A tap on the selected tab stops here. Otherwise the tapped view becomes the only
            // selected one, and selectedMenu follows before the page switch.
            if (v == selectedMenu) {
                return;
            }
            menuIndex.setSelected(false);
            menuMessage.setSelected(false);
            menuMe.setSelected(false);
            v.setSelected(true);
            selectedMenu = v;
            switch (id) {
                case R.id.menu_index:
                    indexPage.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                    showIndexTab(false);
                    break;
                case R.id.menu_message:
                    indexPage.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                    showPushFragmentDefault();
                    break;
                case R.id.menu_me:
                    indexPage.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                    // The Me tab passes null, so showBundleFragment shows the fragment without
                    // arguments and leaves the tab selection as set here.
                    showBundleFragment(null);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * The varargs act as flags through their count. No value takes the intent's extras as the
     * arguments, two values add repush, and any count adds usca when no cloud account is needed.
     * The fragment gets a clone, so clearing the bundle afterwards does not empty its arguments,
     * and getExtras already hands back a copy of the intent's extras.
     */
    public void showMessageTab(int... isToPush) {
        if (activityRef == null) {
            return;
        }
        Fragment fragment = ProviderHub.getDmssCompatibleProvider().getMessageFragment();
        Bundle bundle = new Bundle();
        if (isToPush.length == 0) {
            bundle = getIntent().getExtras();
        }
        if (isToPush.length == 2) {
            bundle.putBoolean("repush", true);
        }
        if (!OEMMoudle.instance().isNeedCloudAccount())
            bundle.putBoolean("usca", true);
        if (bundle == null) {
            bundle = new Bundle();
        }
        fragment.setArguments((Bundle) bundle.clone());
        bundle.clear();
        if (activityRef instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activityRef).showFragment(fragment);
        }

        menuIndex.setSelected(false);
        menuMessage.setSelected(true);
        menuMe.setSelected(false);
        selectedMenu = menuMessage;
        indexPage.setBackgroundColor(android.graphics.Color.TRANSPARENT);
    }

    /**
     * Launches ContainActivity with index_type 3. A first vararg of 0 gives a fresh bundle;
     * anything else passes the intent's extras, so the contained page sees the push data.
     */
    public void openContainPage(boolean isFromHomePage, int... isToPush) {
        if (activityRef == null) {
            return;
        }
        boolean pbv = getIntent().getBooleanExtra("NoAnswerCall", true);
        Bundle bundle;
        if (isToPush != null && isToPush.length > 0 && isToPush[0] == 0) {
            bundle = new Bundle();
        } else {
            bundle = getIntent().getExtras();
        }
        // NoAnswerCall is flipped to false on the activity's intent after it is read. A later
        // dispatch of the same intent with source 8 then takes the message path (action 7) instead
        // of reopening the call.
        if (pbv) {
            getIntent().putExtra("NoAnswerCall", false);
        }
        bundle.putBoolean("from_home_page", isFromHomePage);

        Intent intent = new Intent(this, ContainActivity.class);
        intent.putExtra("index_type", 3);
        intent.putExtra("index_params", bundle);
        startActivity(intent);
    }

    /**
     * Takes DeviceManager's list 3 first and appends list 2, then passes only the first device as
     * alarmBoxInfo, or null when both lists are empty. So any device from list 3 wins over list 2.
     * It launches ContainActivity with index_type 4.
     */
    public void openAlarmBoxList(boolean isFromHomePage) {
        if (activityRef == null) {
            return;
        }
        List<Device> tempList2 = DeviceManager.instance().getAllDevice(2);
        List<Device> tempList3 = DeviceManager.instance().getAllDevice(3);
        List<Device> allAlarmBox = null;
        if (tempList3 != null && tempList3.size() != 0) {
            allAlarmBox = tempList3;
        } else {
            allAlarmBox = new ArrayList<Device>();
        }
        if (tempList2 != null && tempList2.size() > 0) {
            allAlarmBox.addAll(tempList2);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("alarmBoxInfo", allAlarmBox.size() == 0 ? null : allAlarmBox.get(0));
        bundle.putBoolean("from_home_page", isFromHomePage);

        Intent intent = new Intent(this, ContainActivity.class);
        intent.putExtra("index_type", 4);
        intent.putExtra("index_params", bundle);
        startActivity(intent);
    }

    /**
     * Opens the same index_type 4 page as openAlarmBoxList, but for the device whose id is in
     * box_id (default -1). The lookup result is passed on unchecked.
     */
    private void openAlarmBox() {
        if (activityRef == null) {
            return;
        }
        int boxId = getIntent().getIntExtra("box_id", -1);
        Device info = DeviceManager.instance().getDeviceByID(boxId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("alarmBoxInfo", info);
        Intent intent = new Intent(this, ContainActivity.class);
        intent.putExtra("index_type", 4);
        intent.putExtra("index_params", bundle);
        startActivity(intent);
    }

    /**
     * With a token, this opens ContainActivity at index_type 5; without one it opens the
     * index_type 10 page with from 3. onNewIntent answers an intent that carries from 3 and a
     * token by calling this again, which then takes the first branch.
     */
    public void openCloudStorage(boolean isFromHomePage) {
        if (!TextUtils.isEmpty(ProviderHub.getUserProvider().getToken())) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_home_page", isFromHomePage);

            Intent intent = new Intent(this, ContainActivity.class);
            intent.putExtra("index_type", 5);
            intent.putExtra("index_params", bundle);
            startActivity(intent);
        } else {
            int loginFrom = 3;
            openContainForFrom(loginFrom, isFromHomePage);
        }
    }

    public void openCloudPage(boolean isFromHomePage) {
        if (activityRef == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_home_page", isFromHomePage);

        Intent intent = new Intent(this, ContainActivity.class);
        intent.putExtra("index_type", 6);
        intent.putExtra("index_params", bundle);
        startActivity(intent);
    }

    /**
     * Packs the caller's from value and the home-page flag into the params for ContainActivity at
     * index_type 10.
     */
    public void openContainForFrom(int from, boolean isFromHomePage) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putBoolean("from_home_page", isFromHomePage);

        Intent intent = new Intent(this, ContainActivity.class);
        intent.putExtra("index_type", 10);
        intent.putExtra("index_params", bundle);
        startActivity(intent);
    }

    /**
     * With a bundle, this sets it as the Me fragment's arguments, shows the fragment and selects
     * the Me tab. Without one, any extra vararg adds sys_push to a new bundle, and the tab
     * selection is left to the caller, as menuClickListener has already set it.
     */
    private void showBundleFragment(Bundle b, int... isFromOpenSysPush) {
        if (activityRef == null) {
            return;
        }
        Fragment fragment = ProviderHub.getDmssCompatibleProvider().getMeFragment();
        if (null != b) {
            if (b != null) {
                fragment.setArguments(b);
            }
            showFragment(fragment);
            selectMeTab();
            return;
        }
        if (activityRef instanceof CCTVMainActivity) {
            CCTVMainActivity activity = (CCTVMainActivity) activityRef;
            if (isFromOpenSysPush.length > 0) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("sys_push", true);
                fragment.setArguments(bundle);
            }
            activity.showFragment(fragment);
        }
    }

    /**
     * Builds the channel bundle with VIP true, the channel id and number and the display name, and
     * starts ContainActivity at index_type 0.
     */
    private void openVipChannel(int channelId, String displayName, int channelNum) {
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", channelId);
        bundle.putInt("channelNum", channelNum);
        bundle.putString("textName", displayName);
        bundle.putBoolean("VIP", true);
        Intent intent = new Intent(this, ContainActivity.class);
        intent.putExtra("index_type", 0);
        intent.putExtra("index_params", bundle);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.d("CCTVMainActivity", "onActivityResult", null);
        // Request 113 with RESULT_OK opens the VIP channel from the activity's own intent extras,
        // not from data; any other result finishes the activity and ends the process. Example:
        // deviceName "Gate" and channelName "Cam1" give "Gate - Cam1"; an absent name is
        // concatenated as "null".
        if (requestCode == 113) {
            if (resultCode == Activity.RESULT_OK) {
                int channelId = getIntent().getIntExtra("channelId", -1);
                int channelNum = getIntent().getIntExtra("channelNum", 0);
                String deviceName = getIntent().getStringExtra("deviceName");
                String channelName = getIntent().getStringExtra("channelName");
                String displayName = deviceName + " - " + channelName;
                openVipChannel(channelId, displayName, channelNum);
            } else {
                finish();
                System.exit(0);
            }
        }
        // currentFragment receives every result directly, in addition to whatever super
        // dispatches.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. If the current fragment implements KeyDownListener and returns
        // false, the user stays on this screen. A true return, or any other fragment, sends the
        // app to the home screen instead of finishing this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment != null && currentFragment instanceof KeyDownListener) {
                if (!((KeyDownListener) currentFragment).onKeyDown(keyCode, event)) {
                    return true;
                }
            }
            goHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the launcher's MAIN/HOME intent, which puts the task in the background while this
     * activity and its fragments stay alive.
     */
    private void goHome() {
        // 返回桌面
        Intent home = new Intent();
        home.setAction("android.intent.action.MAIN");
        home.addCategory("android.intent.category.HOME");
        startActivity(home);
    }

    /**
     * Resume goes through ClickEventAspect.aroundClickEvent, with a join point built from
     * onResumeJoinPoint and a MainActivityBAdvice that holds this activity. Whatever the advice
     * throws is passed on unchanged by rethrow.
     */
    @Override
    @PageLifeEvent(type = EventCollectionType.EventType.dm_config_becomeActiveAPP)
    protected void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] args = {this, joinPoint};
            aspect.aroundClickEvent(new MainActivityBAdvice(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The resume body calls super.onResume first. It then records CCTV as the in-memory position
     * in the settings and runs the platform-update check, so the check runs on a resumed activity.
     */
    static final void onResumeAdvice(CCTVMainActivity cctvMainActivity, JoinPoint joinPoint) {
        cctvMainActivity.callSuperOnResume();
        SettingsPrefs.setInMemoryPosition(cctvMainActivity.getApplicationContext(), "CCTV");
        cctvMainActivity.checkPlatformUpdate();
    }

    /**
     * Binds MultiLoginListenerService for the activity's lifetime, then branches on the saved
     * token. In an OEM build without cloud accounts a token is discarded and the presenter logs
     * out. Otherwise the cloud session is restored, the client is registered, the location is
     * reported and the push id is sent if it has not been sent yet. Without a token it only
     * reloads local messages and refreshes the unread state.
     */
    private void initLoginState() {
        loginServiceConnection = new EmptyServiceConnection();
        Intent intent = new Intent();
        intent.setClass(this, MultiLoginListenerService.class);
        this.bindService(intent, loginServiceConnection, Context.BIND_AUTO_CREATE);

        String token_s = ProviderHub.getUserProvider().getToken();
        if (!TextUtils.isEmpty(token_s)) {
            if (!OEMMoudle.instance().isNeedCloudAccount()) {
                ProviderHub.getUserProvider().setAccountInfo("", "");
                ((MainPresenter) mPresenter).handleLogout(this);
            } else {
                ServerConfigHelper.getInstance().initLogin(this, true);
                ((MainPresenter) mPresenter).initLcSdk(this);
                String accountEmail = ProviderHub.getUserProvider().getLoginAccount();
                ProviderHub.getAppProvider().setCurrentAccount(accountEmail);
                ProviderHub.getSaasProvider().registerClient(ProviderHub.getAppProvider().getAppId(), "phone", "", "",
                        "", UIUtils.getAppVersionName(this.getApplicationContext()), 1);

                reportLocation();
                // 推送ID尚未上报时上报
                if (!PushIdPrefs.isPhoneIdSent()) {
                    String regId = PushRegistrar.getInstance().getRegisterId(this);
                    // A null or empty registration id skips sending and leaves the sent flag
                    // false, so the next start tries again.
                    if (regId != null && !regId.equals("")) {
                        int timeZoneOffSet = TimeUtils.getTimeOffset();
                        SendPushIdTask sendPushIdTask = new SendPushIdTask(OEMMoudle.instance().getSenderID(),
                                regId, ProviderHub.getAppProvider().getClientId(), timeZoneOffSet, new SendPushIdTask.SendPushIdListener() {

                            @Override
                            public void onSendPushIdResult(int code) {
                                // Only result code 1 marks the id as sent. Any other code stores
                                // false, so a later start retries.
                                if (code == 1) {
                                    PushIdPrefs.setPhoneIdSent(true);
                                } else {
                                    PushIdPrefs.setPhoneIdSent(false);
                                }
                            }
                        });
                        sendPushIdTask.execute("");
                    }

                }
            }
        } else {
            ProviderHub.getMessageProvider().reloadMessages();
            ProviderHub.getMessageProvider().refreshUnreadState();
        }
    }

    /**
     * Index 0 of getGpsInfo is used as the longitude and index 1 as the latitude. A reply with
     * what 1 starts a device-list refresh for the account. Any other reply logs out, posts
     * LogoutSuccessEvent and binds the bottom-bar views again.
     */
    private void reportLocation() {
        double[] gpsInfo = CommonHelper.getGpsInfo(this);
        double longitude = gpsInfo[0];
        double latitude = gpsInfo[1];
        ProviderHub.getUserProvider().uploadLocation(longitude, latitude, new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    String username = ProviderHub.getApiAccountProvider().getUsername(3);
                    String token = ProviderHub.getUserProvider().getToken();
                    new DeviceListTask(CCTVMainActivity.this, username, token, null).execute("");
                } else {
                    SessionUtil.logout(CCTVMainActivity.this);
                    EventBus.getDefault().post(new LogoutSuccessEvent(null));
                    initMenuViews();
                }
            }
        });
    }

    /**
     * Runs on the main thread after a login. The database helper is cleared first, so the next
     * access opens a new helper. A supplied service address is normalised by checkServerAddress
     * and saved, and it drives the login setup before the device-list request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GoLoginSuccessEvent event) {
        DatabaseHelper.clearHelper();
        LogHelper.d("blue", "CCTVMainActivity GoLoginSuccessEvent receive", null);
        Bundle mBundle = event.getmBundle();
        String addressInfo = mBundle.getString("serviceAddressInfo");
        if (addressInfo != null) {
            addressInfo = StringUtils.checkServerAddress(addressInfo);
            ServiceAddressInfo serverInfo = new ServiceAddressInfo();
            serverInfo.setAll_Addr(addressInfo);
            ServiceAddressStore.saveServiceAddresses(serverInfo);
            ServerConfigHelper.getInstance().initLogin(this, false);
            String username = ProviderHub.getApiAccountProvider().getUsername(3);
            String token = ProviderHub.getUserProvider().getToken();
            // The application-wide isRequestingDeviceList flag stops this handler and onNewIntent
            // from starting two device-list requests at once. The task's callback clears it
            // whatever the result.
            if (!MyApplication.getInstance().isRequestingDeviceList) {
                LogHelper.d("blue", "cctvmain onMessageEvent start request device list", null);
                MyApplication.getInstance().isRequestingDeviceList = true;
                DeviceListTask deviceListTask = new DeviceListTask(this, username, token, new DeviceListTask.DeviceListCallBack() {
                    @Override
                    public void deviceListResult(int result) {
                        MyApplication.getInstance().isRequestingDeviceList = false;
                    }
                });
                deviceListTask.execute("");
            }
        }
        String token = ProviderHub.getUserProvider().getToken();
        if (!TextUtils.isEmpty(token)) {
            String version;
            try {
                version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                version = "2.60";
            }
            String username = ProviderHub.getApiAccountProvider().getUsername(3);

            LCSDK_RestApi.getInstance().init(ProviderHub.getAppProvider().getAppId(), 1,
                    "uuid\\" + username, token);
            LCSDK_RestApi.getInstance().setClientUaInfo("phone", version,
                    Build.VERSION.RELEASE, Build.BRAND, "");
        }
        LogUtil.d("CCTVMainActivity", "getUsername:" + ProviderHub.getApiAccountProvider().getUsername(3) + "--getAccountEmail:" + ProviderHub.getApiAccountProvider().getAccountEmail() + "--" + ProviderHub.getUserProvider().getAccountEmail());
    }

    /**
     * Only code "0" logs out. When NoInvalidToast is true in the event's bundle, it logs out with
     * an empty message, so no token-invalid text is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReLogin(ReLoginEvent evt) {
        if (evt.getCode().equals("0")) {
            if (evt.getBundle().getBoolean("NoInvalidToast", false)) {
                SessionUtil.logoutOnOtherLogin(this, "", 0);
            } else {
                SessionUtil.logoutOnOtherLogin(this, getResources().getString(com.mm.android.mobilecommon.R.string.user_login_token_invalid), 0);
            }
        }
    }

    /**
     * Replaces the content frame with a message fragment flagged isPushEvent, adding usca when no
     * cloud account is needed, and marks the message tab. Unlike showFragment and replaceFragment,
     * it neither adds to the back stack nor updates currentFragment.
     */
    private void showPushFragment(int msgId, String cid) {
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            Fragment fragment = ProviderHub.getDmssCompatibleProvider().getMessageFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isPushEvent", true);
            bundle.putBoolean("usca", true);
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_content_fragment, fragment);
            transaction.commitAllowingStateLoss();
        } else {
            Fragment fragment = ProviderHub.getDmssCompatibleProvider().getMessageFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isPushEvent", true);
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_content_fragment, fragment);
            transaction.commitAllowingStateLoss();
        }

        menuIndex.setSelected(false);
        menuMessage.setSelected(true);
        menuMe.setSelected(false);
        selectedMenu = menuMessage;
        indexPage.setBackgroundColor(android.graphics.Color.TRANSPARENT);

    }

    /**
     * One subscriber handles every BaseEvent type on the main thread. The checks are separate ifs,
     * not else-ifs, so an event that matches several conditions runs each matching block.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMesageEvent(BaseEvent baseEvent) {
        String code = baseEvent.getCode();
        // After a device-list query ends, messages are reloaded from the provider and then the
        // message list is requested.
        if (baseEvent instanceof QueryDeviceListEvent && "CODE_QUERY_DEVICE_OVER".equals(baseEvent.getCode())) {
            ProviderHub.getMessageProvider().reloadMessages();
            ProviderHub.getMessageProvider().requestMessageList();
        }

        if (baseEvent instanceof BundleEvent) {
            Bundle bundle = ((BundleEvent) baseEvent).getBundle();

            // 云存储登录成功
            if ("cloud_storage_login_success_action".equalsIgnoreCase(code)) {
                openCloudStorage(false);
            }
        }
        // 设备管理卡片隐藏
        if ("device_manager_card_hide_action".equals(code)) {
            // Hiding the device card removes the bottom bar and lets the content frame fill its
            // parent with no margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mainContentFrame.setLayoutParams(layoutParams);
            mainMenuLayout.setVisibility(View.GONE);
        }
        // 设备卡片显示
        if ("device_manager_card_show_action".equals(code)) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Showing the card restores a 61 dp bottom margin so the content ends above the bar.
            // dp2px turns the margin into pixels for this screen; at density 3 that is about 183
            // px.
            layoutParams.bottomMargin = AppUtils.dp2px(this, 61.0f);
            mainContentFrame.setLayoutParams(layoutParams);
            mainMenuLayout.setVisibility(View.VISIBLE);
        }
        // The event's intent is handled as if it had been delivered to this activity, and
        // onNewIntent also makes it the activity's current intent.
        if (baseEvent instanceof MessageHWOpenEvent) {
            LogUtil.i("info", "MessageHWOpenEvent");
            Intent intent = ((MessageHWOpenEvent) baseEvent).getIntent();
            onNewIntent(intent);
        }

        // Deleting a device removes its messages: local devices by uid, cloud devices by sn.
        if (baseEvent instanceof DeviceManagerCommonEvent) {
            if ("device_delete_local_action".equals(baseEvent.getCode())) {
                Bundle bundle = ((DeviceManagerCommonEvent) baseEvent).getBundle();
                String uid = bundle.getString("uid");
                ProviderHub.getMessageProvider().deleteLocalDeviceMessages(uid);
            } else if ("device_delete_cloud_action".equals(baseEvent.getCode())) {
                Bundle bundle = ((DeviceManagerCommonEvent) baseEvent).getBundle();
                String sn = bundle.getString("sn");
                ProviderHub.getMessageProvider().deleteCloudDeviceMessages(sn);
            }
        }

        if (baseEvent instanceof MessageCenterEvent && "messag_tab_point_action".equals(baseEvent.getCode())) {
            LogHelper.d("blue", "MESSAGE_TAB_RED_POINT_ACTION", null);
            updateMessageRedPoint();
        }

        // A login from the login screen gives the cloud component the session and syncs the
        // account's devices, as the start's initLoginState and a GoLoginSuccessEvent do.
        if (baseEvent instanceof LoginEvent) {
            ServerConfigHelper.getInstance().initLogin(this, true);
            new DeviceListTask(this, ProviderHub.getApiAccountProvider().getUsername(3),
                    ProviderHub.getUserProvider().getToken(), null).execute("");
        }

        // Clears the account's messages and recomputes the unread state. logoutReceiver posts this
        // event and then clears as well, so an auth-error logout runs the clearing both here and
        // there.
        if (baseEvent instanceof LogoutSuccessEvent) {
            LogHelper.d("blue", "CCTVMain loginout login", null);
            ProviderHub.getMessageProvider().clearAccountMessages();
            ProviderHub.getMessageProvider().refreshUnreadState();
        }

        if (baseEvent instanceof UniMessageEvent) {
            if ("event_message_pushcenter_unread_change".equals(baseEvent.getCode())) {
                // 消息未读数变化
                updateMessageRedPoint();
            }
        }
    }

    /**
     * setIntent comes first, so every later getIntent() here, and in helpers such as
     * openContainPage and clearPushNotification, reads the new intent. The branches are tried in
     * order: logout, from, VIP, main_page_index, then the same source and push chain as
     * handleIntentSource.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogHelper.d("blue", "CCTVMainActivity onNewIntent", null);
        setIntent(intent);
        // Logout registers the client without account data, restores the default access keys and
        // opens the login page through ARouter's greenChannel, which skips ARouter's interceptors.
        // If a token is still present, the REST API is initialised again.
        if (intent.getBooleanExtra("logout", false)) {
            String appId = ProviderHub.getAppProvider().getAppId();
            String version = AppUtils.getVersionName(this);
            ProviderHub.getSaasProvider().registerClient(appId, "phone", "", "", "", version, 1);
            ProviderHub.getAppProvider().setAccessKeys(LoginConstants.accessKey, LoginConstants.secretKey);
            Postcard builder = ARouter.getInstance().build("/UserModule/activity/UserLoginActivity");
            builder.withInt("from", 0);
            builder.greenChannel();
            builder.navigation(this.getApplicationContext());

            String token = ProviderHub.getUserProvider().getToken();
            if (!TextUtils.isEmpty(token)) {
                String username = ProviderHub.getApiAccountProvider().getUsername(3);

                LCSDK_RestApi.getInstance().init(ProviderHub.getAppProvider().getAppId(), 1,
                        "uuid\\" + username, token);
                LCSDK_RestApi.getInstance().setClientUaInfo("phone", version,
                        Build.VERSION.RELEASE, Build.BRAND, "");
            }
            return;
        } else if (intent.getIntExtra("from", -1) != -1) {
            String addressServer = getIntent().getStringExtra("serviceAddressInfo");
            LogHelper.i("info", "serviceAddress=" + addressServer, null);
            if (addressServer != null) {
                addressServer = StringUtils.checkServerAddress(addressServer);
                ServiceAddressInfo serverInfo = new ServiceAddressInfo();
                serverInfo.setAll_Addr(addressServer);
                ServiceAddressStore.saveServiceAddresses(serverInfo);
                ServerConfigHelper.getInstance().initLogin(this, false);
                String username = ProviderHub.getApiAccountProvider().getUsername(3);
                String token = ProviderHub.getUserProvider().getToken();
                if (!MyApplication.getInstance().isRequestingDeviceList) {
                    LogHelper.d("blue", "cctvmain onNewIntent start request device list", null);
                    MyApplication.getInstance().isRequestingDeviceList = true;
                    DeviceListTask deviceListTask = new DeviceListTask(this, username, token, new DeviceListTask.DeviceListCallBack() {
                        @Override
                        public void deviceListResult(int result) {
                            MyApplication.getInstance().isRequestingDeviceList = false;
                        }
                    });
                    deviceListTask.execute("");
                }
            }
            String token = ProviderHub.getUserProvider().getToken();
            if (!TextUtils.isEmpty(token)) {
                String version = AppUtils.getVersionName(this);
                String username = ProviderHub.getApiAccountProvider().getUsername(3);

                LCSDK_RestApi.getInstance().init(ProviderHub.getAppProvider().getAppId(), 1,
                        "uuid\\" + username, token);
                LCSDK_RestApi.getInstance().setClientUaInfo("phone", version,
                        Build.VERSION.RELEASE, Build.BRAND, "");
                // With a token, from 3 continues to cloud storage (openCloudStorage sends from 3
                // when there was no token), and from 5 shows the message tab with the intent's
                // extras.
                if (intent.getIntExtra("from", -1) == 3) {
                    openCloudStorage(false);

                } else if (intent.getIntExtra("from", -1) == 5) {
                    showMessageTab();
                }
            }
            return;
        } else if (getIntent().getBooleanExtra("VIP", false)) {
            int channelId = getIntent().getIntExtra("channelId", -1);
            int channelNum = getIntent().getIntExtra("channelNum", 0);
            String deviceName = getIntent().getStringExtra("deviceName");
            String channelName = getIntent().getStringExtra("channelName");
            String displayName = deviceName + " - " + channelName;
            openVipChannel(channelId, displayName, channelNum);
        } else {
            // main_page_index 1 shows the home page. main_page_index 3 shows the Me fragment with
            // general_goto 1, but only when the intent has general_goto. Both return before the
            // snapshot and playback checks at the end.
            int goHome = intent.getIntExtra("main_page_index", -1);
            if (goHome == 1) {
                showHomeTab();
                return;
            } else if (goHome == 3) {
                if (getIntent().getIntExtra("general_goto", -1) != -1) {
                    indexPage.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                    Bundle bundle = new Bundle();
                    bundle.putInt("general_goto", 1);
                    showBundleFragment(bundle);
                }
                return;
            }

            int source = getIntent().getIntExtra("source", 0);
            if (source == 9) {
                clearPushNotification();
                dispatchIndexAction(101);
            } else if (source == 8) {
                clearPushNotification();
                boolean needNoAnswerCall = getIntent().getBooleanExtra("NoAnswerCall", true);
                Bundle exb = getIntent().getExtras();
                // Uses the same 30 000 ms window and the same fallbacks as handleIntentSource.
                if (needNoAnswerCall) {
                    long time = getIntent().getLongExtra("msg_notify_time", -1L);
                    if (time != -1 && (System.currentTimeMillis() - time) <= 30 * 1000) {
                        // 30秒内来自Push的未接来电
                        String pushTotalData = getIntent().getStringExtra("msg");
                        Postcard builder = ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity");
                        builder.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        builder.withInt("source", 8);
                        builder.withBoolean("type", true);
                        builder.withString("msg", pushTotalData);
                        builder.withBoolean("NoAnswerCall", true);
                        builder.navigation();
                    } else {
                        dispatchIndexAction(101);
                    }
                } else {
                    // 跳转到消息tab
                    dispatchIndexAction(7);
                }

            } else if (source == 11) {
                // 跳到报警箱
                openAlarmBox();
            } else if (source == 10) {
                // 跳转到消息tab
                clearPushNotification();
                dispatchIndexAction(7);
            } else if (getIntent().getBooleanExtra("type", false)) {
                String pushTotalData = getIntent().getStringExtra("msg");
                int pushType = getIntent().getIntExtra("pushType", 2);
                noAnswerCall = getIntent().getBooleanExtra("NoAnswerCall", false);
                if (noAnswerCall) {
                    pushType = 3;
                }
                // Here the notification is cleared before pushType 5 opens the device activity.
                if (pushType == 5) {
                    clearPushNotification();
                    String deviceSN = getIntent().getStringExtra("device");
                    Intent deviceIntent = new Intent();
                    deviceIntent.setClass(this, ProviderHub.getDmssCompatibleProvider().getDeviceActivityClass());
                    deviceIntent.putExtra("deviceSN", deviceSN);
                    startActivity(deviceIntent);
                } else {
                    clearPushNotification();
                    handlePushMessage(pushTotalData, pushType);
                }
            } else {
                if (getIntent().getBooleanExtra("sys_push", false) || getIntent().getBooleanExtra("sys_push_real", false)) {
                    // 系统消息
                    Bundle bundle = getIntent().getExtras();
                    showSysPushFragment(bundle);
                }
                getIntent().removeExtra("sys_push");
                getIntent().removeExtra("sys_push_real");
            }
        }
        // Only the VIP path and the source and push paths reach this point, because the other
        // branches return. snapshot_goto_local_file opens the snapshot files page, and
        // playback_one_hour runs the storage check.
        if (getIntent() != null && getIntent().hasExtra("snapshot_goto_local_file")) {
            openSnapshotFiles(getIntent().getBooleanExtra("snapshot_goto_local_file", false));
        }
        if (getIntent() != null && getIntent().hasExtra("playback_one_hour")) {
            int channelId = getIntent().getIntExtra("channel_id", 0);
            checkSdcardAvailable(channelId);
        }
    }

    /**
     * Starts ContainActivity at index_type 8 with an empty params bundle; dispatchIndexAction 6
     * leads here.
     */
    private void openContainWithEmptyParams() {
        if (activityRef == null) {
            return;
        }
        Intent intent = new Intent(this, ContainActivity.class);
        intent.putExtra("index_type", 8);
        intent.putExtra("index_params", new Bundle());
        startActivity(intent);
    }

    /**
     * Maps an action number to a page, and unknown numbers do nothing. params reach only actions
     * 101, 7 and 8, so the count and first value of the caller's varargs pick their variants.
     * Example: dispatchIndexAction(7) with no params shows the message tab with the intent's
     * extras.
     */
    private void dispatchIndexAction(int indexAction, int... params) {
        switch (indexAction) {
            case 1:
                showDefaultFragment();
                break;
            case 2:
                showPlayParentFragment();
                break;
            case 3:
                showHomeTab();
                break;
            case 4:
                openCloudPage(false);
                break;
            case 101:
                openContainPage(false, params);
                break;
            case 102:
                openAlarmBoxList(false);
                break;
            case 6:
                openContainWithEmptyParams();
                break;
            case 7:
                showMessageTab(params);
                break;
            case 8:
                showBundleFragment(null, params);
                break;
            case 9:
                openCloudStorage(false);
                break;
            default:
                break;
        }
    }


    /**
     * Shows the provider's default fragment, built with null, through replaceFragment. The
     * duplicate guard skips it only when a fragment of that class is already visible and the new
     * one has no arguments.
     */
    private void showDefaultFragment() {
        if (activityRef == null) {
            return;
        }
        final Fragment f = ProviderHub.getDmssCompatibleProvider().getDefaultFragment(null);
        if (activityRef instanceof CCTVMainActivity) {
            CCTVMainActivity activity = (CCTVMainActivity) activityRef;
            activity.replaceFragment(f);
        }
    }

    /**
     * b must be non-null. The fragment gets a copy, independent of the intent extras that later
     * get removed. It is the message center, whose presenter reads sys_push and sys_push_real and
     * opens the personal or the system message list.
     */
    private void showSysPushFragment(Bundle b) {
        if (activityRef == null) {
            return;
        }
        Fragment fragment = ProviderHub.getDmssCompatibleProvider().getHomeFragment();
        fragment.setArguments((Bundle) b.clone());
        if (activityRef instanceof CCTVMainActivity) {
            CCTVMainActivity activity = (CCTVMainActivity) activityRef;
            activity.showFragment(fragment);
        }

        menuIndex.setSelected(false);
        menuMessage.setSelected(true);
        menuMe.setSelected(false);
        selectedMenu = menuMessage;
        indexPage.setBackgroundColor(android.graphics.Color.TRANSPARENT);
    }

    /**
     * Builds the push arguments: isPushEvent, whether the storage check allows opening the push
     * tab, the raw msg and pushType, plus usca when no cloud account is needed. The bundle is
     * never empty, so showFragment never skips it.
     */
    private void showPushTab(boolean isToPushTab, String pushMsg, int pushType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPushEvent", true);
        bundle.putBoolean("isGoToPushTab", isToPushTab);
        bundle.putString("msg", pushMsg);
        bundle.putInt("pushType", pushType);
        Fragment fragment = ProviderHub.getDmssCompatibleProvider().getMessageFragment();
        if (!OEMMoudle.instance().isNeedCloudAccount())
            bundle.putBoolean("usca", true);
        fragment.setArguments(bundle);
        showFragment(fragment);

        menuIndex.setSelected(false);
        menuMessage.setSelected(true);
        menuMe.setSelected(false);
        selectedMenu = menuMessage;
        indexPage.setBackgroundColor(android.graphics.Color.TRANSPARENT);
    }

    /**
     * Shows the message tab with only the usca flag as arguments and marks that tab;
     * menuClickListener calls it for the message tab.
     */
    public void showPushFragmentDefault(int... isFromOpenSysPush) {
        if (activityRef == null) {
            return;
        }
        Fragment fragment = ProviderHub.getDmssCompatibleProvider().getMessageFragment();
        Bundle bundle = new Bundle();
        if (!OEMMoudle.instance().isNeedCloudAccount())
            bundle.putBoolean("usca", true);
        fragment.setArguments(bundle);
        if (activityRef instanceof CCTVMainActivity) {
            CCTVMainActivity activity = (CCTVMainActivity) activityRef;
            activity.showFragment(fragment);
        }
        menuIndex.setSelected(false);
        menuMessage.setSelected(true);
        menuMe.setSelected(false);
        selectedMenu = menuMessage;
        indexPage.setBackgroundColor(android.graphics.Color.TRANSPARENT);
    }

    /**
     * Splits the payload into fields on "::", changes one status field from 0 to 1, stores the
     * rebuilt payload in the pushMessage preferences and routes storage alarms to the message
     * fragment; every other case ends in handlePushSdcardCheck. An exception, such as fewer than
     * eight fields, a null payload or a non-numeric field 1, is caught, and the payload goes on to
     * the check, rebuilt only if the failure came after the rebuild.
     */
    private void handlePushMessage(String pushTotalData, int pushType) {
        try {
            SharedPreferences sp = getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
            String[] pushArgs = pushTotalData.split("::");
            String cid = pushArgs[7];
            // && binds tighter than ||, so the test is FaceComparision with more than 17 fields,
            // or FaceDetection with more than 10. Those face events use the field nine from the
            // end; example: a 20-field FaceComparision payload checks index 11. Other events try
            // the second-last, third-last and fifth-last fields in that order and change only the
            // first that is "0"; with 12 fields that is indexes 10, 9 and 7.
            if ((pushArgs[3].contains("FaceComparision") && pushArgs.length > 17) || pushArgs[3].equals("FaceDetection") && pushArgs.length > 10) {
                if ("0".equals(pushArgs[pushArgs.length - 9])) {
                    pushArgs[pushArgs.length - 9] = "1";
                }
            } else {
                if ("0".equals(pushArgs[pushArgs.length - 2])) {
                    pushArgs[pushArgs.length - 2] = "1";
                } else if ("0".equals(pushArgs[pushArgs.length - 3])) {
                    pushArgs[pushArgs.length - 3] = "1";
                } else if ("0".equals(pushArgs[pushArgs.length - 5])) {
                    pushArgs[pushArgs.length - 5] = "1";
                }
            }

            // Joins the fields with "::" after each one and then drops the trailing two
            // characters. Example: [a, b] becomes a::b:: and then a::b.
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < pushArgs.length; i++) {
                stringBuilder.append(pushArgs[i]).append("::");
            }
            stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
            pushTotalData = stringBuilder.toString();

            SharedPreferences.Editor mEditor = sp.edit();
            // When there is no first key yet, the payload is stored under key "0" and first and
            // last are set to 0 and 1. Later payloads are stored under their cid, field 7, and
            // overwrite any earlier payload with the same cid.
            if (sp.getInt("first", -1) == -1) {
                mEditor.putString(String.valueOf(0), pushTotalData);
                mEditor.putInt("first", 0);
                mEditor.putInt("last", 1);
            } else {
                String msg_value = sp.getString(cid, null);
                if (msg_value == null) {
                    mEditor.putString(cid, pushTotalData);
                } else {
                    mEditor.putString(cid, pushTotalData);
                }
            }
            // The edits are committed only when field 1 parses below 1 000 000; otherwise they are
            // dropped, though routing continues.
            if (Integer.parseInt(pushArgs[1]) < 1000000) {
                mEditor.commit();
            }
            String event_string = pushArgs[3];
            // Storage alarms go to showPushFragment, with field 1 as the number and field 0 as the
            // cid, and skip the storage check.
            if (event_string.equals("StorageNotExist") || event_string.equals("StorageLowSpace") || event_string.equals("StorageFailure")) {
                showPushFragment(Integer.parseInt(pushArgs[1]), pushArgs[0]);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handlePushSdcardCheck(pushTotalData, pushType);
    }

    /**
     * Decides whether the push tab should open the pushed item. pushType 0 checks for mounted
     * storage with enough space, but only a full card turns the flag off. pushType 1 turns it off
     * only when storage is not mounted, and other types always pass. Example: pushType 0 with no
     * card shows the not-exist toast and keeps true.
     */
    private void handlePushSdcardCheck(String pushTotalData, int pushType) {
        boolean isToPushTab = true;
        switch (pushType) {
            case 0:
                if (!Environment.getExternalStorageState().equals("mounted")) {
                    showToast(com.mm.android.mobilecommon.R.string.pb_sdcard_not_exist);
                } else if (!AppUtils.hasEnoughStorage()) {
                    showToast(com.mm.android.mobilecommon.R.string.common_msg_sdcard_full);
                    isToPushTab = false;
                }
                break;
            case 1:
                if (!Environment.getExternalStorageState().equals("mounted")) {
                    showToast(com.mm.android.mobilecommon.R.string.pb_sdcard_not_exist);
                    isToPushTab = false;
                }
                break;
            default:
                break;
        }
        showPushTab(isToPushTab, pushTotalData, pushType);
    }

    /**
     * Lets fragments opened outside showFragment and replaceFragment register themselves, so the
     * back key and result forwarding reach them.
     */
    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;

    }

    /**
     * Destroy goes through the aspect in the same way as onResume, using onDestroyJoinPoint and a
     * MainActivityAAdvice.
     */
    @Override
    @PageLifeEvent(type = EventCollectionType.EventType.dm_config_enterBackground)
    protected void onDestroy() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onDestroyJoinPoint, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] args = {this, joinPoint};
            aspect.aroundClickEvent(new MainActivityAAdvice(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * super.onDestroy runs first. Then the locale receiver, the local logout receiver and the
     * service binding are released. The system receiver and the binding are registered once, in
     * initData, and Android throws IllegalArgumentException when either is released twice.
     */
    static final void onDestroyAdvice(CCTVMainActivity cctvMainActivity, JoinPoint joinPoint) {
        cctvMainActivity.callSuperOnDestroy();
        cctvMainActivity.unregisterReceiver(cctvMainActivity.localeReceiver);
        cctvMainActivity.unregisterLogoutReceiver();
        cctvMainActivity.unbindService(cctvMainActivity.loginServiceConnection);
    }

    private void unregisterLogoutReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(logoutReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super saves its state first. The support library's fragment entry is then overwritten
        // with null, so a recreated activity starts with no restored fragments in the content
        // frame.
        super.onSaveInstanceState(outState);
        // 不保存fragment状态，避免重建时恢复旧的fragment
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void showFunctionMode(MainNativationHelper.FunctionMode mode, Bundle bundle) {

    }

    @Override
    public void showMenuItems(List<MenuItem> items) {

    }

    /**
     * Static join-point descriptors for the two wrapped lifecycle methods, filled once by
     * initJoinPoints when the class loads.
     */
    private static JoinPoint.StaticPart onResumeJoinPoint;
    private static JoinPoint.StaticPart onDestroyJoinPoint;

    static {
        initJoinPoints();
    }

    /**
     * Each descriptor names a method execution of a protected (modifier bits "4" as in
     * java.lang.reflect.Modifier), parameterless, void method of this class.
     */
    private static void initJoinPoints() {
        Factory aspectJoinPointFactory = new Factory("CCTVMainActivity.java", CCTVMainActivity.class);
        onResumeJoinPoint = aspectJoinPointFactory.makeSJP("method-execution", aspectJoinPointFactory.makeMethodSig("4", "onResume", "com.mm.android.phone.main.CCTVMainActivity", "", "", "", "void"), 1227);
        onDestroyJoinPoint = aspectJoinPointFactory.makeSJP("method-execution", aspectJoinPointFactory.makeMethodSig("4", "onDestroy", "com.mm.android.phone.main.CCTVMainActivity", "", "", "", "void"), 1364);
    }

    // 不经包装地重新抛出异常
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // Type erasure makes this cast unchecked, so a checked exception leaves as itself. The
        // RuntimeException return type only lets callers write throw rethrow(t).
        throw (E) thrown;
    }

    // 供切面回调调用父类实现
    private void callSuperOnResume() {
        // These private bridges let the static advice bodies reach the superclass lifecycle
        // methods, which a static method cannot call through super.
        super.onResume();
    }

    private void callSuperOnDestroy() {
        super.onDestroy();
    }

    /**
     * Returns while the privacy, center or guide dialog is showing, so the request does not start
     * under them. It then needs upgrade support, the local switch, platform type 100 and a due
     * daily check before it asks the presenter, passing the OEM id and the version name.
     */
    private void checkPlatformUpdate() {
        if (privacyDialog != null && privacyDialog.getDialog() != null && privacyDialog.getDialog().isShowing()) {
            return;
        }

        if (centerDialog != null && centerDialog.isShowing()) {
            return;
        }

        if (guideVideoDialog != null && guideVideoDialog.getDialog() != null && guideVideoDialog.getDialog().isShowing()) {
            return;
        }
        if (ProviderHub.getAppProvider().isPlatformUpgradeSupported() && ProviderHub.getDmssLocalDataProvider().isPlatformUpdateEnabled()) {
            if (ProviderHub.getAppProvider().getPlatformType() == 100) {
                if (isUpdateCheckDue()) {
                    LogUtil.i("updatePlatform", "updatePlatformToDcloud start");
                    String oem_id_prefs = ProviderHub.getDmssLocalDataProvider().getOemId();
                    ((MainPresenter) mPresenter).updatePlatform(oem_id_prefs, AppUtils.getVersionName(this));
                }
            }
        }
    }

    /**
     * Edit-mode dialog. The typed password goes straight to loginPlatform with the same account
     * and address, and the old error message is shown under the field.
     */
    @Override
    public void showPasswordError(String account, String ip, String oldErrorMsg) {
        new CommonEnterPasswordDialog.Builder(this)
                .setMessage(com.mm.android.mobilecommon.R.string.user_pwd_login_please_input_password)
                .setPositiveButton(com.mm.android.mobilecommon.R.string.mobile_common_confirm, new CommonEnterPasswordDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonEnterPasswordDialog dialog, int which) {

                    }

                    @Override
                    public void onEditClick(String password) {
                        LogUtil.d("CCTVMainActivity", "password entered");
                        ((MainPresenter) mPresenter).loginPlatform(account, password, ip);
                    }
                })
                .setNegativeButton(com.mm.android.mobilecommon.R.string.mobile_common_cancel)
                .setIsEditMode(true)
                .setErrorMessage(oldErrorMsg)
                .show();

    }

    /**
     * Retry dialog. The positive button repeats loginPlatform with the password that failed,
     * without asking for a new one.
     */
    @Override
    public void showLoginFailed(String account, String password, String IP) {
        new CommonEnterPasswordDialog.Builder(this)
                .setMessage(com.mm.android.mobilecommon.R.string.platform_upgrade_fail_tip)
                .setPositiveButton(com.mm.android.mobilecommon.R.string.smartconfig_retry, new CommonEnterPasswordDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonEnterPasswordDialog dialog, int which) {
                        ((MainPresenter) mPresenter).loginPlatform(account, password, IP);
                    }

                    @Override
                    public void onEditClick(String password) {
                        LogUtil.d("CCTVMainActivity", "password entered");
                    }
                })
                .setNegativeButton(com.mm.android.mobilecommon.R.string.upgrade_cancel)
                .setIsEditMode(false)
                .show();
    }

    /**
     * uuid is read as epoch milliseconds and formatted with the app's date format; a non-numeric
     * uuid throws NumberFormatException out of this method. messageMark 1 offers the update dialog
     * unless that date is already stored for the account or the dialog is already showing; any
     * other mark stores the date without a dialog.
     */
    @Override
    public void showPlatformInfo(UpdatePlatformInfo info) {
        if (info != null) {
            final String userAcount = ProviderHub.getApiAccountProvider().getAccountEmail();
            final String formatTime = ProviderHub.getAppProvider().getDateFormat().format(new Date(Long.parseLong(info.getUuid())));
            if (info.getMessageMark() == 1) {
                String localTime = ProviderHub.getDmssLocalDataProvider().getPlatformUpdateTime(userAcount);
                if (!localTime.equals(formatTime)) {
                    if (updatePlatformDialog != null && updatePlatformDialog.getDialog() != null
                            && updatePlatformDialog.getDialog().isShowing()) {
                        return;
                    }
                    showPlatformUpdateDialog(formatTime, userAcount);
                }
            } else {
                // Storing the date here makes a later call with mark 1 and the same date skip the
                // dialog.
                ProviderHub.getDmssLocalDataProvider().setPlatformUpdateTime(userAcount, formatTime);
            }
        }
    }

    /**
     * The upgrade that the platform dialog confirmed: the account logs in to the new platform (a
     * wrong password brings up showPasswordError).
     */
    void handleUpgrade(String account, String password, String platformAddress) {
        ((MainPresenter) mPresenter).loginPlatform(account, password, platformAddress);
    }

    /**
     * Runs the work on the UI thread, so presenter callbacks from any thread can call it. It
     * repeats the support, switch and platform-type checks of checkPlatformUpdate before building
     * the dialog.
     */
    public void showPlatformUpdateDialog(String message, String userAcount) {
        runOnUiThread(() -> {
            if (ProviderHub.getAppProvider().isPlatformUpgradeSupported()) {
                if (ProviderHub.getDmssLocalDataProvider().isPlatformUpdateEnabled()) {
                    if (ProviderHub.getAppProvider().getPlatformType() == 100) {
                        updatePlatformDialog = new UpdatePlatformDialog(this);
                        // The dialog cannot be dismissed by back or an outside tap. Its listener,
                        // built from the account and the formatted date, is attached after show is
                        // called.
                        updatePlatformDialog.setCancelable(false);
                        updatePlatformDialog.show(getSupportFragmentManager(), "UpdatePlatformDialog");
                        updatePlatformDialog.setListener(new UpgradeDialogCallback(this, userAcount, message));
                    }
                }
            }
        });
    }
}
