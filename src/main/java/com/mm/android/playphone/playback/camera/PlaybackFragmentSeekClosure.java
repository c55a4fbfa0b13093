package com.mm.android.playphone.playback.camera;

import com.mm.android.playmodule.views.timebar.DateSeekBar;

import org.aspectj.lang.JoinPoint;

import aspect.runtime.internal.closure.AbstractAspectClosure;
import aspect.runtime.internal.closure.AspectJArgumentBoxer;

public class PlaybackFragmentSeekClosure extends AbstractAspectClosure {

	public PlaybackFragmentSeekClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] state) {
		// Slots 2 and 3 hold boxed primitives that are unboxed for the call; slot order must match
		// the array given to the constructor.
		Object[] tjp_state = this.state;
		PlaybackFragment.onSeekAroundBody(
			(PlaybackFragment) tjp_state[0], 
			(DateSeekBar) tjp_state[1], 
			AspectJArgumentBoxer.unbox(tjp_state[2]),
			AspectJArgumentBoxer.unbox(tjp_state[3]),
			(JoinPoint) tjp_state[4] 
		);
		return null;
	}
}
