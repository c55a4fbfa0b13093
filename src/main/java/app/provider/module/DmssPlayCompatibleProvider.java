package app.provider.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.RecordInfo;

/**
 * createPlaybackFragment and createSnapFragment repeat signatures from DmssCompatibleProvider, so
 * a class implementing both interfaces serves both with one method each.
 */
public interface DmssPlayCompatibleProvider extends IBaseProvider {
    Fragment createPlaybackFragmentAt(Bundle bundle, int index);

    Fragment createPlaybackFragment(Bundle bundle);

    Fragment createFragmentByName(String name);

    Fragment createLiveFragment(Bundle bundle);

    Fragment createTimelineFragment(Bundle bundle);

    Fragment createCloudFragment(Bundle bundle);

    Fragment createDownloadFragment(Bundle bundle);

    Fragment createReplayFragment(Bundle bundle);

    PopupWindow createSpeedPopup(Context context);

    PopupWindow createQualityPopup(Context context);

    PopupWindow createMorePopup(Context context);

    String buildPlayUrl(String source, int type, boolean flag);

    void openPlayback(Bundle bundle, int type);

    /**
     * Same as openPlayback, but the caller supplies the Context.
     */
    void openPlaybackWithContext(Bundle bundle, int type, Context context);

    /**
     * Five parameters of distinct types except the trailing String; requestCode is the only int.
     */
    void startPlayback(Activity activity, Bundle bundle, int requestCode, View view, String tag);

    boolean isPlaybackFragment(Fragment fragment);

    boolean isReplayFragment(Fragment fragment);

    Fragment createSnapFragment(Bundle bundle);

    Fragment createRecordPlayFragment(RecordInfo recordInfo);
}
