/*
 * Hosts a single page chosen by the integer "index_type" extra, obtained from ProviderHub's
 * compatible provider. The "index_params" bundle is given to that page as its arguments, and the
 * page goes into R.id.content. onAttachFragment sets screen orientation and keep-screen-on for
 * each attached fragment according to its type. onBackPressed normally finishes the activity
 * instead of popping pages. onMessageEvent pushes a play page, finishes the activity, or stores a
 * changed psk or password through the base-class setters, depending on the event code.
 */
package com.mm.android.phone.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.play.contract.RecordSearchView;
import app.player.event.PlayerEvent;
import app.provider3.ProviderHub;

import com.google.android.material.R;
import com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BasePlayActivity;
import com.mm.android.phone.cloud.AddGroupLandDialogFragment;
import com.mm.android.phone.cloud.CloudPwdDialogFragment;
import com.mm.android.phone.localfile.view.LocalFileFragment;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playmodule.base.PlayPwdDialogFragment;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playmodule.preview.BasePreviewFragment;

public class ContainActivity extends BasePlayActivity {

    /**
     * Set in initData to the chosen page and re-read from the container in onBackPressed. Pages
     * pushed by events do not update it until then. onActivityResult and the finish checks in
     * onMessageEvent read it.
     */
    private Fragment currentFragment;
    private boolean fromPlayPage;
    /**
     * Set when a GO_MAIN_PAGE_ACTION event pushes a play page and never reset. From then on, a
     * BasePlaybackFragment on top pops instead of finishing.
     */
    private boolean fromPreviewEvent;

    @Override
    protected void initPresenter() {
    }

    /**
     * Commits only when currentFragment is non-null, even when the fragment passed in comes from
     * an event. Every shown page is added to the back stack, so the first page alone already gives
     * onBackPressed a count of 1.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (null != currentFragment) {
            transaction.replace(R.id.content, fragment);
            transaction.addToBackStack(null);
            // State loss is allowed, so a page shown after the activity saved its state is not
            // restored if the activity is recreated.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void initData() {
        // The default of -1 falls into the default branch, leaving no page and an empty container.
        int nIndex = getIntent().getIntExtra("index_type", -1);
        boolean isFromHomePage = getIntent().getBooleanExtra("from_home_page", false);
        fromPlayPage = getIntent().getBooleanExtra("is_from_play_page", false);
        boolean vtoPushFlag = false;
        // vto_push_flag is only consulted for index 3, to decide whether the device list is marked
        // as opened from home.
        if (null != getIntent().getBundleExtra("index_params")) {
            vtoPushFlag = getIntent().getBundleExtra("index_params").getBoolean("vto_push_flag");
        }

        currentFragment = null;


        // Only 0–6, 8 and 10–14 map to pages. Values 7, 9 and anything else reach default and show
        // nothing.
        switch (nIndex) {
            case 0:
                currentFragment = ProviderHub.getDmssCompatibleProvider().getPreviewFragment(null);
                // The provider returns a plain Fragment, so the home-page flags are set only when
                // it really is a BasePreviewFragment.
                if (currentFragment instanceof BasePreviewFragment) {
                    BasePreviewFragment basePreviewFragment = (BasePreviewFragment) currentFragment;
                    basePreviewFragment.setFromHomePage(isFromHomePage);
                    boolean fromHomeHistoryPlay = getIntent().getBooleanExtra("from_home_history_play", false);
                    basePreviewFragment.setFromHomeHistoryPlay(fromHomeHistoryPlay);
                }
                break;
            case 1:
                currentFragment = ProviderHub.getDmssCompatibleProvider().getPlayFragment(new Bundle());
                break;
            case 2:
                currentFragment = ProviderHub.getDmssCompatibleProvider().getIndoorPlayFragment((new Bundle()));
                break;
            case 3:
                currentFragment = ProviderHub.getDmssCompatibleProvider().getDeviceListFragment(null);
                if (!vtoPushFlag) {
                    if (currentFragment instanceof BasePreviewFragment) {
                        ((BasePreviewFragment) currentFragment).setFromHomePage(true);
                    }
                }
                break;
            case 4: {
                currentFragment = ProviderHub.getDmssCompatibleProvider().getAddDeviceFragment();
            }
            break;
            case 5: {
                currentFragment = ProviderHub.getDmssCompatibleProvider().getDeviceManagerFragment();
            }
            break;
            case 6:
                currentFragment = ProviderHub.getDmssCompatibleProvider().getPlAreaSettingFragment();
                break;
            case 8:
                currentFragment = ProviderHub.getDmssCompatibleProvider().getFrameLoginFragment();
                break;
            case 10:
                currentFragment = ProviderHub.getDmssCompatibleProvider().getPtzControlFragment();
                break;
            case 11: {
                currentFragment = ProviderHub.getDmssCompatibleProvider().getAlarmListFragment();
                break;
            }
            case 12:
                currentFragment = ProviderHub.getDmssCompatibleProvider().getLocalAlarmListFragment();
                break;
            case 13:
                currentFragment = ProviderHub.getDmssCompatibleProvider().getThumbUpFragment();
                break;
            case 14: {
                currentFragment = ProviderHub.getDmssCompatibleProvider().getPlaybackFragment((Bundle) null);
                break;
            }
            default:
                break;
        }
        if (null != currentFragment) {
            // Arguments are attached before the fragment is added, which is when setArguments is
            // allowed. The same index_params bundle is used, so it may be null.
            currentFragment.setArguments(getIntent().getBundleExtra("index_params"));
        }
        showFragment(currentFragment);
    }

    @Override
    protected void initLayout() {
        setContentView(com.mm.android.FrontlineWatcher.R.layout.contain_layout);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded explicitly to the page chosen in initData, or the one found by the
        // last back press.
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        boolean isPlay = fragment instanceof BasePlayFragment;
        boolean isPlayParen = fragment instanceof PlayParentFragment;
        // Play-related pages may rotate; the other pages stay in portrait
        if (isPlay || isPlayParen || ProviderHub.getDmssLocalDataProvider().isLocalPlayFragment(fragment)
                || fragment instanceof CloudPwdDialogFragment || fragment instanceof AddGroupLandDialogFragment
                || fragment instanceof RecordSearchView || fragment instanceof PlayPwdDialogFragment) {
            // Pads keep whatever orientation they had, and only phones switch to sensor rotation.
            if (!ProviderHub.getAppProvider().isPad()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            // Only full play pages keep the screen on. The dialog types and other qualifying pages
            // leave the flag as it was.
            if (isPlay || isPlayParen) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            // This runs after the sensor request, so for fragments the provider reports as
            // portrait-only the later portrait request wins.
            if (ProviderHub.getDmssLocalDataProvider().isPortraitOnlyFragment(fragment)) {
                if (!ProviderHub.getAppProvider().isPad()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } else {
            if (!ProviderHub.getAppProvider().isPad()) {
                // A progress dialog over a rotated play page does not force it back to portrait.
                if (!(fragment instanceof ProgressDialogFragment)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            // This runs for every non-play fragment, ProgressDialogFragment included.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onBackPressed() {
        // The container is re-read because event-pushed pages sit on top of the initial one. For
        // example, the start page plus one pushed play page gives a count of 2.
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.content);
        int backStackCount  = getSupportFragmentManager().getBackStackEntryCount();
        if (currentFragment != null && backStackCount > 0) {
            // Only a playback page shown after a preview event pops back to the page below. Every
            // other case closes the whole activity.
            if (currentFragment instanceof BasePlaybackFragment && fromPreviewEvent) {
                getSupportFragmentManager().popBackStack();
            } else if (currentFragment instanceof LocalFileFragment && fromPlayPage) {
                ProviderHub.getDmssCompatibleProvider().returnToPlayPage(this);
                finish();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            String code = event.getCode();
            // DMSS event codes are matched case-insensitively, while PlayerEvent codes below use
            // case-sensitive equals.
            if (DMSSCommonEvent.GO_MAIN_PAGE_ACTION.equalsIgnoreCase(code)) {
                Bundle bundle = ((DMSSCommonEvent)event).getBundle();
                String previewType = bundle.getString("data_form_param");
                // Only the preview_nav and door types push a play page. Any other type is ignored,
                // and the method still returns.
                if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(previewType)
                        || PlayHelper.PlayDeviceType.door.name().equalsIgnoreCase(previewType)) {
                    Fragment fragment = ProviderHub.getDmssCompatibleProvider().getPlayFragment(bundle);
                    fromPreviewEvent = true;
                    showFragment(fragment);
                }
                return;
            } else if (DMSSCommonEvent.OTHER_PLAY_PAGE_START.equalsIgnoreCase(code)
                    || DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(code)) {
                // currentFragment holds the page from initData or from the last back press, not
                // pages pushed by events.
                if (currentFragment != null && currentFragment instanceof BasePreviewFragment) {
                    finish();
                }
                return;
            } else if (DMSSCommonEvent.OTHER_ALARMBOX_PAGE_START.equalsIgnoreCase(code)) {
                // The provider decides which pages close when an alarm-box page starts.
                if (null != currentFragment && ProviderHub.getDmssPlayCompatibleProvider().shouldCloseForAlarmBox(currentFragment)) {
                    finish();
                }
                return;
            } else if (DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START.equalsIgnoreCase(code)) {
                finish();
                return;
            } else if (DMSSCommonEvent.OTHER_DOORACCESS_PAGE_START.equalsIgnoreCase(code)) {
                finish();
            }
        } else if (event instanceof PlayerEvent) {
            String code = event.getCode();
            // The new psk or password is stored on the base activity together with its device id,
            // and a change flag is raised for later use.
            if (PlayerEvent.changePlayPskAction.equals(code)) {
                Bundle bundle = ((PlayerEvent)event).getBundle();
                setDeviceId(bundle.getInt("integer_param"));
                setPsk(bundle.getString("string_param"));
                setChangePsk(true);
            } else if (PlayerEvent.changePlayPwdAction.equals(code)) {
                Bundle bundle = ((PlayerEvent)event).getBundle();
                setDeviceId(bundle.getInt("integer_param"));
                setPwd(bundle.getString("string_param"));
                setChangePwd(true);
            }
        }
    }
}
