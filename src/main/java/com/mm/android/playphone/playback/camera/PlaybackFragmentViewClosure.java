/*
 * An around-advice closure for view creation. It unpacks its state array as the fragment, the
 * view, the saved-state bundle and the join point, calls PlaybackFragment.onViewCreatedAroundBody
 * with them, and returns null.
 */
package com.mm.android.playphone.playback.camera;

import android.os.Bundle;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlaybackFragmentViewClosure extends AroundClosure {

	public PlaybackFragmentViewClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] state) {
		Object[] tjp_state = this.state;
		PlaybackFragment.onViewCreatedAroundBody(
			(PlaybackFragment) tjp_state[0], 
			(View) tjp_state[1], 
			(Bundle) tjp_state[2],
			(JoinPoint) tjp_state[3] 
		);
		return null;
	}
}
