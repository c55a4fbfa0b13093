/*
 * Converts orientation-sensor angles into one of four screen orientation codes. When auto-rotate
 * is on and the code differs from the last one posted, it posts a PlayerEvent with that code under
 * "requestedOrientation" on the default EventBus.
 */
package app.player.callback;

import android.content.Context;
import android.os.Bundle;
import android.view.OrientationEventListener;

import app.player.event.PlayerEvent;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.utils.OSHelper;

import org.greenrobot.eventbus.EventBus;

public class OrientationListener extends OrientationEventListener {

    /**
     * Starts at -1, so the first recognised orientation is posted if auto-rotate is on. It is
     * updated only after a successful post.
     */
    private int lastOrientation = -1;

    public OrientationListener(Context context, int rate) {
        super(context, rate);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        int requestedOrientation = toScreenOrientation(orientation);
        if (requestedOrientation != -1 && lastOrientation != requestedOrientation &&
                OSHelper.isScreenAutoRotate(ProviderHub.getAppProvider().getAppContext())) {
            try {
                // The sleep blocks the thread delivering sensor callbacks for 200 ms. If it is
                // interrupted, nothing is posted and lastOrientation keeps its value, so a later
                // reading retries.
                Thread.sleep(200);
                Bundle bundle = new Bundle();
                bundle.putInt("requestedOrientation", requestedOrientation);
                EventBus.getDefault().post(new PlayerEvent(PlayerEvent.orientationChangedEvent, bundle));
                lastOrientation = requestedOrientation;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 将传感器角度转换为屏幕方向，不在判定范围内时返回 -1
     */
    private int toScreenOrientation(int orientation) {
        int rotation = ORIENTATION_UNKNOWN;
        if (orientation != ORIENTATION_UNKNOWN) {
            // Each band has exclusive ends. For example, 355 gives 1, 81 gives 8, 80 gives -1 and
            // 45 gives -1.
            if (orientation < 10 || orientation > 350) {  //竖屏
                rotation = 1;
            } else if (orientation < 100 && orientation > 80) {
                rotation = 8;       //反向横屏
            } else if (orientation < 190 && orientation > 170) {
                rotation = 9;       //反向竖屏
            } else if (orientation < 280 && orientation > 260) {
                rotation = 0;       //横屏
            }
        }
        return rotation;
    }
}
