package com.mm.android.playphone.preview.camera;

import android.os.Bundle;
import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around closure. state must hold the fragment, view, bundle and join point at indexes 0
 * to 3.
 */
public class PreviewFragmentCallWrapper extends AroundClosure {
    public PreviewFragmentCallWrapper (Object [] state){
        super(state);
    }

    // Runs the woven fragment body with the fragment, view, bundle and join point held in state.
    @Override
    public Object run(Object[] args) {
        // args is ignored. Everything comes from state, and null is always returned.
        PreviewFragment.registerEventBus((PreviewFragment) state[0],((View)state[1]),((Bundle)state[2]),((org.aspectj.lang.JoinPoint)state[3]));
        return null;
    }
}
