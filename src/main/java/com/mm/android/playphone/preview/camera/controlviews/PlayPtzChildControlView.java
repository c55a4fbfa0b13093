/*
 * A press-and-hold PTZ control. Touches on the plus and minus buttons map the inherited
 * primaryCode and secondaryCode to a PTZ operation. That operation is sent through the inherited
 * presenter when the finger goes down and again when the touch ends. The listener never consumes
 * the touch.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;

public class PlayPtzChildControlView extends PlayChildControlView {

    public PlayPtzChildControlView(@NonNull Context context) {
        super(context);
    }

    public PlayPtzChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayPtzChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Codes 4 to 9 come in pairs: zoom out and in, focus add and decrease, aperture add and
     * decrease. Any other code yields unknow, which onTouch still sends to the presenter.
     */
    private PTZDispatcher.PtzOperationType toPtzOperation(int code) {
        PTZDispatcher.PtzOperationType operationType = PTZDispatcher.PtzOperationType.unknow;
        switch (code) {
            case 4:
                operationType = PTZDispatcher.PtzOperationType.zoomout;
                break;
            case 5:
                operationType = PTZDispatcher.PtzOperationType.zoomin;
                break;
            case 6:
                operationType = PTZDispatcher.PtzOperationType.focus_add;
                break;
            case 7:
                operationType = PTZDispatcher.PtzOperationType.focus_dec;
                break;
            case 8:
                operationType = PTZDispatcher.PtzOperationType.aperture_add;
                break;
            case 9:
                operationType = PTZDispatcher.PtzOperationType.aperture_dec;
                break;
            default:
                break;
        }
        return operationType;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        PTZDispatcher.PtzOperationType operationType = PTZDispatcher.PtzOperationType.unknow;
        // Plus uses primaryCode and minus uses secondaryCode. Touches on any other view keep
        // unknow.
        if (id == R.id.child_plus) {
            operationType = toPtzOperation(primaryCode);
        } else if (id == R.id.child_minus) {
            operationType = toPtzOperation(secondaryCode);
        }

        // press starts the operation; release, cancel or outside stops it
        int action = event.getAction() & 255;
        // 255 is MotionEvent.ACTION_MASK, which strips the pointer-index bits. 0 is ACTION_DOWN,
        // and 1, 3 and 4 are ACTION_UP, ACTION_CANCEL and ACTION_OUTSIDE. The second presenter
        // argument is false on down and true on those three, and ACTION_MOVE sends nothing.
        if (action != 0) {
            if (action == 1 || action == 3 || action == 4) {
                presenter.ptzOperation(operationType, true, true);
            }
        } else {
            presenter.ptzOperation(operationType, false, true);
        }
        // Returning false leaves the event unconsumed, so the view's own click and pressed-state
        // handling still receive it.
        return false;
    }
}
