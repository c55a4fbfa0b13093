/*
 * Hosts one play fragment chosen from the launching intent. initData reads the "play_param" bundle
 * and the "play_type" ordinal, marks the bundle as coming from the play activity, and hands both
 * to showFragment. showFragment asks the play provider for the matching fragment and swaps it into
 * the content container on the back stack. currentFragment is the shared state: showFragment sets
 * it, onActivityResult forwards results to it, and onBackPressed re-reads it from the container
 * before choosing to pop or finish. The screen stays on from initView until onDestroy, and bus
 * events can close the activity or switch it to video playback.
 */
package com.mm.android.playmodule.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.main.IdRes;
import app.main.LayoutRes;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.playback.BasePlaybackFragment;

public class ConfigPreviewActivity extends BaseMvpFragmentActivity {

    /**
     * Fragment last placed in, or last found in, the content container; it stays null until a play
     * type matches a branch in showFragment.
     */
    Fragment currentFragment;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        // initData also runs from onNewIntent, so getIntent must already return the new intent at
        // that point.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        Bundle bundle = intent.getBundleExtra("play_param");
        //从Play Activity指定跳入本Activity的标识为true
        bundle.putBoolean("from_playactivity", true);

        // An intent without "play_type" falls back to the preview ordinal and opens the preview
        // fragment.
        int playType = intent.getIntExtra("play_type", AppDefine.PlayType.preview.ordinal());
        showFragment(bundle, playType);
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.play_file_activity);
    }

    @Override
    protected void initView() {
        // Kept on for the whole activity life and cleared again in onDestroy.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void showFragment(Bundle bundle, int playType) {
        // The transaction is begun before the branch but only committed when a fragment was
        // produced, so an unknown play type leaves the container as it was.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (playType == AppDefine.PlayType.preview.ordinal()) {
            // Play types are compared by ordinal, so the int in the intent must come from the same
            // AppDefine.PlayType order.
            this.currentFragment = ProviderHub.getDmssPlayCompatibleProvider().getPreviewFragment(bundle);
        } else if (playType == AppDefine.PlayType.playback.ordinal()) {
            // Plain playback and the message type further down both build the tabbed parent
            // fragment and differ only in the mode flag.
            this.currentFragment = ProviderHub.getDmssPlayCompatibleProvider().getPlayParentFragment(bundle, PlayParentFragment.MODE_NORMAL);
        } else if (playType == AppDefine.PlayType.playback_img.ordinal()) {
            //图片回放
            this.currentFragment = ProviderHub.getDmssPlayCompatibleProvider().getImagePlaybackFragment(bundle);
        } else if (playType == AppDefine.PlayType.playback_video.ordinal()) {
            //视频回放
            this.currentFragment = ProviderHub.getDmssPlayCompatibleProvider().getVideoPlaybackFragment(bundle);
        } else if (playType == AppDefine.PlayType.door.ordinal()) {
            //门禁
            this.currentFragment = ProviderHub.getDmssPlayCompatibleProvider().getDoorFragment(bundle);
        } else if (playType == AppDefine.PlayType.door_calling.ordinal()) {
            //门铃可视对讲界面
            this.currentFragment = ProviderHub.getDmssPlayCompatibleProvider().getDoorCallingFragment(bundle);
        } else if (playType == AppDefine.PlayType.cloud.ordinal()) {
            //云视频播放页面
            this.currentFragment = ProviderHub.getDmssPlayCompatibleProvider().getCloudFragment((RecordInfo) null);
        } else if (playType == AppDefine.PlayType.file.ordinal()) {
            //本地播放
            this.currentFragment = ProviderHub.getDmssPlayCompatibleProvider().getFileFragment("");
        } else if (playType == AppDefine.PlayType.message.ordinal()) {
            //推送
            this.currentFragment = ProviderHub.getDmssPlayCompatibleProvider().getPlayParentFragment(bundle, PlayParentFragment.MODE_PUSH);
        } else if (playType == AppDefine.PlayType.access.ordinal()) {
            //门禁
            this.currentFragment = ProviderHub.getDmssPlayCompatibleProvider().getAccessFragment(bundle);
        }else if (playType == AppDefine.PlayType.config_preview.ordinal()) {
            //配置查看预览
            this.currentFragment = ProviderHub.getDmssPlayCompatibleProvider().getConfigPreviewFragment(bundle);
            // This branch checks rotation only for the config preview fragment; other portrait
            // fragments are handled in onAttachFragment.
            if (!ProviderHub.getDmssLocalDataProvider().isRotationAllowed()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        if (this.currentFragment != null) {
            // Each call adds a back stack entry, so a second showFragment call, such as the one
            // from a bus event, leaves two entries for onBackPressed to pop between.
            transaction.replace(IdRes.content, this.currentFragment);
            transaction.addToBackStack(null);
            // The state-loss variant lets the swap go through even after the activity state has
            // been saved, for example when an event arrives in the background.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are passed on explicitly so the hosted fragment sees them too.
        if (this.currentFragment != null) {
            this.currentFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // Runs for each fragment attached here, so portrait is forced whenever the provider
        // reports a portrait fragment and rotation is off.
        if (ProviderHub.getDmssPlayCompatibleProvider().isPortraitFragment(fragment)) {
            if (!ProviderHub.getDmssLocalDataProvider().isRotationAllowed()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Re-read from the container because a back stack pop changes the shown fragment without
        // updating the field.
        this.currentFragment = getSupportFragmentManager().findFragmentById(IdRes.content);
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();

        // With no fragment or at most one back stack entry there is nothing to return to, so the
        // activity closes.
        if (this.currentFragment == null || backStackCount <= 1) {
            finish();
            return;
        }

        // Only playback fragments step back; with two entries and a video playback on top, back
        // returns to the first fragment.
        if (this.currentFragment instanceof BasePlaybackFragment) {
            getSupportFragmentManager().popBackStack();
            return;
        }

        // Any other fragment type closes the activity, even if entries remain.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            // Code comparisons ignore case for both device-deleted and main-page codes.
            if (DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(event.getCode())) {
                finish();
            } else if (DMSSCommonEvent.GO_MAIN_PAGE_ACTION.equalsIgnoreCase(event.getCode()) || DMSSCommonEvent.GO_MAIN_PAGE_ACTION_FROM_PLAYACTIVITY.equalsIgnoreCase(event.getCode())) {
                // The event's own bundle becomes the new fragment's arguments, and only when its
                // "data_form_param" matches preview_nav, ignoring case.
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                String dataformParam = bundle.getString("data_form_param");
                if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(dataformParam)) {
                    showFragment(bundle, AppDefine.PlayType.playback_video.ordinal());
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initData so the new extras are read instead of the old ones.
        setIntent(intent);
        initData();
    }
}
