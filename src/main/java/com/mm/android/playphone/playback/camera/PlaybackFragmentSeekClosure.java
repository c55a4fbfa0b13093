/*
 * An around-advice closure for a seek. It unpacks its captured state array as the fragment, the
 * seek bar, two boxed floats and the join point, in that slot order. It then calls
 * PlaybackFragment.onSeekAroundBody with them and returns null.
 */
package com.mm.android.playphone.playback.camera;

import com.mm.android.playmodule.views.timebar.DateSeekBar;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PlaybackFragmentSeekClosure extends AroundClosure {

	public PlaybackFragmentSeekClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] state) {
		Object[] tjp_state = this.state;
		PlaybackFragment.onSeekAroundBody(
			(PlaybackFragment) tjp_state[0], 
			(DateSeekBar) tjp_state[1], 
			Conversions.floatValue(tjp_state[2]),
			Conversions.floatValue(tjp_state[3]),
			(JoinPoint) tjp_state[4] 
		);
		return null;
	}
}
