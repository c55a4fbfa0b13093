/*
 * Hosts one play fragment picked from the intent's "play_type" ordinal and "play_param" bundle,
 * placing it in the content container on the back stack and keeping it in currentFragment for
 * result forwarding and back handling. Leaving through back goes via finishWithTransition, which
 * calls the overridden supportFinishAfterTransition only when the OSHelper check passes. That
 * override runs the shared-element exit only for the two preview fragment types and plainly
 * finishes for every other fragment. Besides the device-deleted and main-page bus events, it takes
 * player events that carry a new psk or password for a device and stores them through the
 * inherited setters.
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
import app.player.event.PlayerEvent;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BasePlayActivity;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;

public class PlayActivity extends BasePlayActivity {

    /**
     * Set by showFragment and re-read from the container by onBackPressed and
     * supportFinishAfterTransition; results are forwarded to it.
     */
    Fragment currentFragment;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        Bundle bundle = intent.getBundleExtra("play_param");
        //从Play Activity指定跳入本Activity的标识为true
        bundle.putBoolean("from_playactivity", true);

        // A missing "play_type" falls back to the preview ordinal.
        int playType = intent.getIntExtra("play_type", AppDefine.PlayType.preview.ordinal());
        showFragment(bundle, playType);
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.play_file_activity);
    }

    @Override
    protected void initView() {
        // Cleared again in onDestroy.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void finishTransition(){
        // Calls the inherited version directly, so the override below can end with a real exit
        // transition instead of calling itself again.
        super.supportFinishAfterTransition();
    }

    private void finishWithTransition() {
        // When the check passes, the override below still falls back to plain finish unless a
        // preview or door preview fragment is shown.
        if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            supportFinishAfterTransition();
        } else {
            //pad模式以及8.0不走过渡动画
            finish();
        }
    }

    private void showFragment(Bundle bundle, int playType) {
        // Committed only if a branch produced a fragment; an unmatched play type changes nothing
        // on screen.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (playType == AppDefine.PlayType.preview.ordinal()) {
            // Play types are compared by ordinal, so callers must use the same AppDefine.PlayType
            // order.
            this.currentFragment = ProviderHub.getDmssPlayCompatibleProvider().getPreviewFragment(bundle);
        } else if (playType == AppDefine.PlayType.playback.ordinal()) {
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
            // Only the config preview branch checks rotation here; other portrait fragments are
            // handled in onAttachFragment.
            if (!ProviderHub.getDmssLocalDataProvider().isRotationAllowed()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        if (this.currentFragment != null) {
            transaction.replace(IdRes.content, this.currentFragment);
            // Every call adds an entry, so the back handling below can pop between fragments shown
            // one after another.
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded so the hosted fragment receives results meant for it.
        if (this.currentFragment != null) {
            this.currentFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // Checked for each attached fragment; portrait is locked only when the local setting
        // disallows rotation.
        if (ProviderHub.getDmssPlayCompatibleProvider().isPortraitFragment(fragment)) {
            if (!ProviderHub.getDmssLocalDataProvider().isRotationAllowed()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Re-read because pops change the shown fragment without touching the field.
        this.currentFragment = getSupportFragmentManager().findFragmentById(IdRes.content);
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();

        // With at most one entry, the activity leaves with the exit transition where it is supported.
        if (this.currentFragment == null || backStackCount <= 1) {
            finishWithTransition();
            return;
        }

        // Playback fragments step back one entry; with two entries, back returns to the first
        // fragment.
        if (this.currentFragment instanceof BasePlaybackFragment) {
            getSupportFragmentManager().popBackStack();
            return;
        }

        // Any other fragment type leaves the activity, even with entries remaining.
        finishWithTransition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Read once for both branches; DMSS codes are matched ignoring case, player codes with
        // exact equals.
        String eventCode = event.getCode();
        if (event instanceof DMSSCommonEvent) {
            if (DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(eventCode)) {
                finish();
            } else if (DMSSCommonEvent.GO_MAIN_PAGE_ACTION.equalsIgnoreCase(eventCode) || DMSSCommonEvent.GO_MAIN_PAGE_ACTION_FROM_PLAYACTIVITY.equalsIgnoreCase(eventCode)) {
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                String dataformParam = bundle.getString("data_form_param");
                // Only a preview_nav "data_form_param" leads to video playback, using the event's
                // bundle as the arguments.
                if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(dataformParam)) {
                    showFragment(bundle, AppDefine.PlayType.playback_video.ordinal());
                }
            }
        } else if (event instanceof PlayerEvent) {
            if (PlayerEvent.changePlayPskAction.equals(eventCode)) {
                Bundle bundle = ((PlayerEvent) event).getBundle();
                // The device id comes from "integer_param" and the new psk from "string_param";
                // both go through the inherited setters before the psk change flag is raised.
                setDeviceId(bundle.getInt("integer_param"));
                String newPsk = bundle.getString("string_param");
                setPsk(newPsk);
                setChangePsk(true);
            } else if (PlayerEvent.changePlayPwdAction.equals(eventCode)) {
                Bundle bundle = ((PlayerEvent) event).getBundle();
                // Same shape as the psk branch, using the password setters and flag.
                setDeviceId(bundle.getInt("integer_param"));
                String newPwd = bundle.getString("string_param");
                setPwd(newPwd);
                setChangePwd(true);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must precede initData so it reads the new intent's extras.
        setIntent(intent);
        initData();
    }

    @Override
    public void supportFinishAfterTransition() {
        // PreviewFragment and DoorPreviewFragment make their current window transparent before
        // the shared-element exit. Every other fragment finishes without a transition.
        this.currentFragment = getSupportFragmentManager().findFragmentById(IdRes.content);
        // The window is made transparent before the exit starts, so the transition runs over a
        // transparent window.
        if (this.currentFragment instanceof PreviewFragment) {
            PreviewFragment previewerFragment = (PreviewFragment) this.currentFragment;
            previewerFragment.makeWindowTransparent();
            finishTransition();
        }else if (this.currentFragment instanceof DoorPreviewFragment){
            DoorPreviewFragment previewFragment = (DoorPreviewFragment) this.currentFragment;
            previewFragment.makeWindowTransparent();
            finishTransition();
        } else {
            // Non-preview fragments skip the transition and finish at once.
            finish();
        }
    }

}
