/*
 * Fetches a device's ring list from the repository and plays one of three bundled ring sounds as a
 * preview. dispatchIntentData must run before startTask, because startTask reads the device
 * serial. The query result comes back through a Handler and goes to the view, or a failure toast
 * is shown. One MediaPlayer is reused for every preview and is released in stopTask.
 */
package app.adddevice.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import device.setup.contract.LifecyclePresenter;
import device.setup.contract.RingsView;
import app.deviceadd.DeviceAddHelper;
import app.deviceadd.DeviceAddRepository;
import app.ids.main.RawIds;
import app.ids.main.StringRes;

import java.util.List;

public class RingPlayPresenter<T extends RingsView, F extends DeviceAddRepository> extends BasePresenter<T> implements LifecyclePresenter {
    private DeviceEntity device;
    /**
     * Created once with the presenter. play resets and reuses it, and stopTask releases it.
     */
    private MediaPlayer player = new MediaPlayer();
    private F model;

    public RingPlayPresenter(T view) {
        super(view);
        // Unchecked cast: the repository is always a DeviceAddHelper, whatever F is declared as.
        model = (F) new DeviceAddHelper();
    }


    @Override
    public void startTask() {

        // The no-argument Handler binds to the looper of the thread that calls startTask, so
        // results are delivered there.
        @SuppressLint("HandlerLeak") Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                // what 20000 means success, and obj then carries the ring list; any other value
                // shows the generic failure toast.
                if (msg.what == 20000) {
                    List rings = (List) msg.obj;
                    mView.get().showRings(rings);
                } else {
                    mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
                }

            }
        };
        // The handler hides this dialog on both success and failure.
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        model.queryRings(device.getSN(), handler);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            device = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
            intent.getStringArrayListExtra("aboutedRingList");
        }
    }

    /**
     * Maps position 0, 1 or 2 to a raw resource id and plays it; any other position keeps source
     * at 0 and builds a URI with that value.
     */
    public void play(int position) {

        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            LogHelper.d("AudioPlayer", "DeviceRingSoundConfigAdapter, path:" + position, null);
            // reset returns the player to idle so that a new data source can be set after an
            // earlier preview.
            player.reset();
            int source = 0;
            if (position == 0) {
                source = RawIds.call_phone_ring_1;
            }
            if (1 == position) {
                source = RawIds.call_smartphone_ringtone_2;
            }
            if (2 == position) {
                source = RawIds.call_dingdong_3;
            }

            Uri uri = Uri.parse("android.resource://" + mView.get().getContextInfo().getPackageName() + "/raw/" + source);
            player.setDataSource(mView.get().getContextInfo(), uri);
            // prepare is synchronous, so start runs only after the sound is ready; on any
            // exception the method returns without starting.
            player.prepare();

        } catch (Exception e) {
            LogHelper.d("AudioPlayer", "DeviceRingSoundConfigAdapter, exception...", null);
            e.printStackTrace();
            return;
        }
        player.start();
    }

    @Override
    public void stopTask() {
        // stop is called only while the player is playing, and the native player is then released
        // in every case.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
    }
}
