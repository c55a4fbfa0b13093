package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the body of PlayCenterControlLiteView's playback button when the click aspect proceeds;
 * the state holds the view and the join point.
 */
public class PlayCenterLitePlaybackClosure extends AroundClosure {

    public PlayCenterLitePlaybackClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PlayCenterControlLiteView.selectPreviewNav((PlayCenterControlLiteView) state[0], (JoinPoint) state[1]);
        return null;
    }
}
