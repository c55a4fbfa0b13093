package app.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * View contract of the small input dialogs: it receives the intent, and is told to close with OK or
 * with cancel.
 */
public interface PlaybackView extends IBaseView {

    void handleIntent(Intent intent);

    void finishWithOk();

    void finishWithCancel();

}
