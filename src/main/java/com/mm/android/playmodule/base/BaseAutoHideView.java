/*
 * Builds a LinearLayout overlay that hides itself after PlayConstants.timeoutMillis without
 * touches. The show paths (show, showWithoutAnimation, and toggleVisibility when it makes the view
 * visible) re-arm one shared hideRunnable on hideHandler, and so does every touch dispatched
 * through the view. The pending run is always removed first, so only one hide is queued. init must
 * run in each constructor before any of these calls, because it creates the handler and the
 * fade-in and fade-out animations.
 */
package com.mm.android.playmodule.base;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import app.core.base.play.AnimRes;
import com.mm.android.playmodule.helper.PlayConstants;

public class BaseAutoHideView extends BaseView implements View.OnClickListener{
    private Animation hideAnimation;
    private Animation showAnimation;
    protected Handler hideHandler;

    /**
     * Runs on hideHandler's thread after the timeout. It marks the view GONE and then starts the
     * fade-out animation.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
            startAnimation(hideAnimation);
        }
    };

    public BaseAutoHideView(Context context) {
        super(context);
        init(context);
    }


    /**
     * Removing before posting keeps at most one hide pending, so a touch at time t moves the hide
     * to t + timeoutMillis.
     */
    private void scheduleAutoHide(){
        cancelAutoHide();
        hideHandler.postDelayed(hideRunnable, PlayConstants.timeoutMillis);
    }

    public void cancelAutoHide() {
        hideHandler.removeCallbacks(hideRunnable);
    }

    /**
     * Hides without animation and drops any pending timed hide.
     */
    public void hideImmediately() {
        hideHandler.removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
        startAnimation(showAnimation);
        scheduleAutoHide();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_MASK strips the pointer-index bits, so multi-touch events match the cases below.
        int action = ev.getAction()& MotionEvent.ACTION_MASK;
        switch (action){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                // Any touch, including move and cancel, restarts the countdown, so the overlay
                // stays up while it is being used.
                scheduleAutoHide();
                break;
        }
        // The event still reaches the children normally; resetting the timer does not consume it.
        return super.dispatchTouchEvent(ev);
    }

    public void showWithoutAnimation(){
        setVisibility(VISIBLE);
        scheduleAutoHide();
    }

    private void init(Context context){
        // new Handler() binds to the Looper of the constructing thread, so construction needs a
        // thread with a Looper, normally the UI thread.
        hideHandler=new Handler();
        hideAnimation = AnimationUtils.loadAnimation(context, AnimRes.alpha_over);
        showAnimation = AnimationUtils.loadAnimation(context, AnimRes.alpha_on);
    }

    public BaseAutoHideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void toggleVisibility() {
        // Cancelling first stops a hide left over from an earlier show from firing after a manual
        // hide. Only the show branch re-arms it.
        cancelAutoHide();
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            startAnimation(hideAnimation);
        }  else {
            setVisibility(VISIBLE);
            startAnimation(showAnimation);
            scheduleAutoHide();
        }
    }

    public BaseAutoHideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
