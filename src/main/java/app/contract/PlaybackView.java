package app.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * View contract that receives the intent plus start and stop lifecycle calls.
 */
public interface PlaybackView extends IBaseView {

    void handleIntent(Intent intent);

    void onStart();

    void onStop();

}
