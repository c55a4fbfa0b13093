/*
 * Lets other screens get play, door and record pages, popup windows and picture paths without a
 * compile-time link to the play module. An implementation supplies the abstract factories and
 * checks. Each default method only forwards its arguments to one of them, so one factory serves
 * several names and a change there reaches all of those names. The interface keeps no state and
 * needs no call order of its own.
 */
package app.provider.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.RecordInfo;

public interface DmssPlayCompatibleProvider extends IBaseProvider {
    /**
     * getPlayParentFragment hands its mode here as type, unchanged.
     */
    Fragment createPlaybackFragmentAt(Bundle bundle, int type);

    Fragment createPlaybackFragment(Bundle bundle);

    Fragment createFragmentByName(String imageUrl);

    Fragment createLiveFragment(Bundle bundle);

    Fragment createTimelineFragment(Bundle bundle);

    Fragment createCloudFragment(Bundle bundle);

    Fragment createDownloadFragment(Bundle bundle);

    Fragment createReplayFragment(Bundle bundle);

    /**
     * The three popup factories take a Context, so the popup defaults below can hand over an
     * Activity as it is, since an Activity is a Context.
     */
    PopupWindow createSpeedPopup(Context context);

    PopupWindow createQualityPopup(Context context);

    PopupWindow createMorePopup(Context context);

    /**
     * The three path defaults below pass a device ip as originPath, a channel number as retainType
     * and the cloud flag as fullPath, so an implementation reads them in that order.
     */
    String buildPlayUrl(String originPath, int retainType, boolean fullPath);

    void openPlayback(Bundle bundle, int type);

    /**
     * The three-argument startPlay ends here, while the two-argument startPlay goes to
     * openPlayback instead.
     */
    void openPlaybackWithContext(Bundle bundle, int type, Context context);

    void startPlayback(Activity activity, Bundle bundle, int type, View view, String transitionName);

    boolean isPlaybackFragment(Fragment fragment);

    boolean isReplayFragment(Fragment fragment);

    Fragment createSnapFragment(Bundle bundle);

    /**
     * Takes one RecordInfo rather than a Bundle; getCloudFragment is the name that forwards to it.
     */
    Fragment createRecordPlayFragment(RecordInfo recordInfo);

    /*
     * The names the screens call these services by; each hands on to the factory above that
     * builds the page.
     */

    default Fragment getPlayParentFragment(Bundle bundle, int mode) {
        return createPlaybackFragmentAt(bundle, mode);
    }

    default Fragment getPreviewFragment(Bundle bundle) {
        return createDownloadFragment(bundle);
    }

    default Fragment getImagePlaybackFragment(Bundle bundle) {
        return createLiveFragment(bundle);
    }

    default Fragment getVideoPlaybackFragment(Bundle bundle) {
        return createReplayFragment(bundle);
    }

    default Fragment getDoorFragment(Bundle bundle) {
        return createTimelineFragment(bundle);
    }

    default Fragment getDoorCallingFragment(Bundle bundle) {
        // getDoorCallingFragment and getFragment both end in createCloudFragment, so for the same
        // bundle they ask for the same kind of page.
        return createCloudFragment(bundle);
    }

    /** The door calling page, as the calling activity shows it. */
    default Fragment getFragment(Bundle bundle) {
        return createCloudFragment(bundle);
    }

    default Fragment getCloudFragment(RecordInfo recordInfo) {
        return createRecordPlayFragment(recordInfo);
    }

    default Fragment getFileFragment(String filePath) {
        return createFragmentByName(filePath);
    }

    default Fragment getAccessFragment(Bundle bundle) {
        return createPlaybackFragment(bundle);
    }

    default Fragment getConfigPreviewFragment(Bundle bundle) {
        return createSnapFragment(bundle);
    }

    default PopupWindow createPirPopWindow(Activity activity) {
        return createSpeedPopup(activity);
    }

    default PopupWindow createPtzPopWindow(Activity activity) {
        return createQualityPopup(activity);
    }

    default PopupWindow createRainbrushPopWindow(Activity activity) {
        return createMorePopup(activity);
    }

    /** The cover picture path of a channel (device ip, channel number, cloud or local). */
    default String getChannelImagePath(String deviceIp, int channelNum, boolean isCloud) {
        // getChannelImagePath, getCachePath and getCaptureFilePath hand over the same three values
        // in the same order, so each returns buildPlayUrl's result for them.
        return buildPlayUrl(deviceIp, channelNum, isCloud);
    }

    default String getCachePath(String deviceIp, int channelNum, boolean isCloud) {
        return buildPlayUrl(deviceIp, channelNum, isCloud);
    }

    default String getCaptureFilePath(String deviceIp, int channelNum, boolean isCloud) {
        return buildPlayUrl(deviceIp, channelNum, isCloud);
    }

    /** Opens the play page of the given play type with the bundle as its parameters. */
    default void startPlay(Bundle bundle, int type) {
        openPlayback(bundle, type);
    }

    default void play(Bundle bundle, int type) {
        openPlayback(bundle, type);
    }

    default void startPlayDirectly(Bundle bundle, int type) {
        openPlayback(bundle, type);
    }

    /**
     * Same name as the two-argument startPlay but a different target: passing a Context picks
     * openPlaybackWithContext.
     */
    default void startPlay(Bundle bundle, int type, Context context) {
        openPlaybackWithContext(bundle, type, context);
    }

    default void startPlayWithTransition(Activity activity, Bundle bundle, int type, View view, String transitionName) {
        startPlayback(activity, bundle, type, view, transitionName);
    }

    /** Fragments that turn the screen with the sensor, like the play pages. */
    default boolean isPlayFragment(Fragment fragment) {
        return isReplayFragment(fragment);
    }

    /** Fragments kept in portrait: the door calling page. */
    default boolean isPortraitFragment(Fragment fragment) {
        // isPortraitFragment and shouldCloseForAlarmBox share isPlaybackFragment, so a fragment
        // kept in portrait is also one that is closed when an alarm box page opens.
        return isPlaybackFragment(fragment);
    }

    /** Pages closed when an alarm box page opens: the door calling page. */
    default boolean shouldCloseForAlarmBox(Fragment fragment) {
        return isPlaybackFragment(fragment);
    }
}
