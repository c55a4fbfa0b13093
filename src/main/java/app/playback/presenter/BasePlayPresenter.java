/*
 * Play-control presenter that implements PlayerCallback with empty bodies, so every callback here
 * does nothing and subclasses override only what they need. The constructor stores the weak view
 * reference, the shared IBasePresenter, the PlayController helper and the data-source model. It
 * also creates a Handler and fetches the application context for subclasses.
 */
package app.playback.presenter;

import android.content.Context;
import android.os.Handler;

import app.player.callback.PlayerCallback;
import app.play.control.presenter.PlayDataSource;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.WindowInfo;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * @describe 播放控制类Presenter
 */
public class BasePlayPresenter<T extends IBaseView, M extends PlayDataSource> implements PlayerCallback {

    protected M playerModel;


    /**
     * The view is held weakly so the presenter does not keep it alive, and get() can return null
     * once it is collected.
     */
    protected WeakReference<T> viewRef;
    protected PlayController helper;
    IBasePresenter basePresenter;
    Context context;
    Handler handler;


    /**
     * Package-private, so only classes in app.playback.presenter, including subclasses declared
     * there, can call it.
     */
    BasePlayPresenter(WeakReference<T> wt, IBasePresenter baseP, PlayController helper, M model) {
        this.helper = helper;
        this.playerModel = model;
        // new Handler() binds to the Looper of the constructing thread, so construction throws on
        // a thread without one.
        handler = new Handler();
        context = ProviderHub.getAppProvider().getAppContext();
        this.viewRef = wt;
        this.basePresenter = baseP;
    }

    @Override
    public void openDevice(Device device, int windowSize, int winIndex, int remotePve, String streamType) {

    }

    @Override
    public void playRecordRange(int winIndex, Date starTime, Date endTime, int type, int subType) {
    }


    @Override
    public void setWindowSelected(WindowInfo info, boolean selected) {

    }

    @Override
    public void setPlayState(int winIndex, boolean playSucceed, int what, boolean extra) {

    }

    @Override
    public void showMessage(final String msg, final int requestedOrientation, final Context context) {

    }

    @Override
    public void controlPtz(PTZDispatcher.PtzOperationType type, boolean action, WindowInfo info, boolean target) {

    }


    @Override
    public void setWindowInfo(int index, WindowInfo windowInfo) {
    }


    @Override
    public void setPlayWindow(int index) {
    }


    @Override
    public void releaseRecordQueries() {
    }




}
