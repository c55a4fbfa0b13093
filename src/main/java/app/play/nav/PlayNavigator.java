/*
 * Maps the play provider's factory and navigation calls onto concrete play-module classes. Each
 * create method returns a new fragment or popup from the matching factory, two checks test for one
 * fragment class each, and three methods route to the play activity through ARouter. The class
 * holds no state, and init and uninit do nothing. Each route call first posts
 * OTHER_PLAY_PAGE_START, then builds a postcard with the bundle under play_param and the type
 * under play_type.
 */
package app.play.nav;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import app.core.base.play.AnimRes;
import app.main.LayoutRes;

import app.provider.module.DmssPlayCompatibleProvider;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playphone.pfile.FilePlayFragment;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.playback.cloud.CloudPlaybackFragment;
import com.mm.android.playphone.playback.image.PlaybackPicureFragment;
import com.mm.android.playphone.preview.access.AccessPreviewFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.config.ConfigPreviewFragment;
import com.mm.android.playphone.preview.door.DoorCallingFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.android.playphone.views.DoorLockDialogFragment;
import com.mm.android.playphone.views.PirPopWindow;
import com.mm.android.playphone.views.PtzPopWindow;
import com.mm.android.playphone.views.RainBrushPopWindow;

public class PlayNavigator implements DmssPlayCompatibleProvider {
    @Override
    public Fragment createRecordPlayFragment(RecordInfo recordInfo) {
        // The cloud playback fragment is built from the record info alone.
        return CloudPlaybackFragment.newInstance(recordInfo);
    }

    @Override
    public Fragment createPlaybackFragmentAt(Bundle bundle, int type) {
        return PlayParentFragment.newInstance(bundle, type);
    }

    @Override
    public Fragment createLiveFragment(Bundle bundle) {
        return PlaybackPicureFragment.newInstance(bundle);
    }

    @Override
    public Fragment createReplayFragment(Bundle bundle) {
        return PlaybackFragment.newInstance(bundle);
    }

    @Override
    public Fragment createFragmentByName(String imageUrl) {
        return FilePlayFragment.newInstance(imageUrl);
    }

    @Override
    public boolean isReplayFragment(Fragment fragment) {
        // True only for DoorLockDialogFragment instances; null gives false.
        return fragment instanceof DoorLockDialogFragment;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {

    }

    @Override
    public Fragment createCloudFragment(Bundle bundle) {
        // Returns a DoorCallingFragment, the class isPlaybackFragment checks for.
        return DoorCallingFragment.newInstance(bundle);
    }

    @Override
    public PopupWindow createQualityPopup(Context context) {
        // The view is inflated with no parent. -1 and -2 are the ViewGroup.LayoutParams values
        // MATCH_PARENT for the width and WRAP_CONTENT for the height.
        View view = View.inflate(context, LayoutRes.play_preview_ptz_pop_view, null);
        return new PtzPopWindow(view,
                -1,
                -2);
    }

    @Override
    public PopupWindow createMorePopup(Context context) {
        View view = View.inflate(context, LayoutRes.play_preview_rainbrush_pop_view, null);
        // Uses the same sizing as the quality popup: full width, height fitted to content.
        return new RainBrushPopWindow(view,
                -1, -2);
    }

    @Override
    public Fragment createDownloadFragment(Bundle bundle) {
        return PreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment createTimelineFragment(Bundle bundle) {
        return DoorPreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment createPlaybackFragment(Bundle bundle) {
        return AccessPreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment createSnapFragment(Bundle bundle) {
        return ConfigPreviewFragment.newInstance(bundle);
    }

    @Override
    public PopupWindow createSpeedPopup(Context context) {
        View view = View.inflate(context, LayoutRes.play_preview_pir_pop_view, null);
        // Also full width and content height, using the PIR layout.
        return new PirPopWindow(view,
                -1,
                -2);
    }

    @Override
    public void startPlayback(Activity activity, Bundle bundle, int type, View view, String transitionName) {
        // The view must be on screen in activity, because it becomes the shared element under
        // transitionName.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, transitionName);
        Postcard builder;
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.OTHER_PLAY_PAGE_START);
        // route to the play activity with the shared element transition
        builder = ARouter.getInstance().build("/DMSSPlayModule/activity/ PlayActivity");
        builder.withBundle("play_param", bundle);
        builder.withInt("play_type", type);
        builder.withOptionsCompat(options);
        // Navigating with the activity is what lets the scene transition options take effect.
        builder.navigation(activity);
    }

    @Override
    public void openPlayback(Bundle bundle, int type) {
        Postcard builder;
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.OTHER_PLAY_PAGE_START);
        builder = ARouter.getInstance().build("/DMSSPlayModule/activity/ PlayActivity");
        builder.withBundle("play_param", bundle);
        builder.withInt("play_type", type);
        // No context or options are given, so ARouter starts the page from the context it was
        // initialised with, with no transition.
        builder.navigation();
    }

    @Override
    public void openPlaybackWithContext(Bundle bundle, int type, Context context) {
        Postcard builder;
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.OTHER_PLAY_PAGE_START);
        builder = ARouter.getInstance().build("/DMSSPlayModule/activity/ PlayActivity");
        builder.withBundle("play_param", bundle);
        builder.withInt("play_type", type);
        // The right and left slide animations are used when navigating with the given context.
        builder.withTransition(AnimRes.activity_right, AnimRes.activity_left);
        builder.navigation(context);
    }

    @Override
    public boolean isPlaybackFragment(Fragment fragment) {
        // True only for DoorCallingFragment instances, the class createCloudFragment returns.
        return fragment instanceof DoorCallingFragment;
    }

    @Override
    public String buildPlayUrl(String originPath, int retainType, boolean fullPath) {
        // The cover path comes entirely from PlayHelper, using the source path, retainType and
        // fullPath.
        return PlayHelper.getSnapshotCoverPath(originPath, retainType, fullPath);
    }
}
