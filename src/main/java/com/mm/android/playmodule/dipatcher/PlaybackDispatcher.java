/*
 * Starts and stops time-based playback on a window. It records the requested segment on the play
 * controller, then asks the presenter callback to switch mode and play.
 */
package com.mm.android.playmodule.dipatcher;

import app.playback.presenter.PlayController;
import app.playback.presenter.PlayPresenter;
import app.play.control.presenter.PlayDataSource;
import app.play.contract.PlayWindowCallbackView;

import com.mm.android.playmodule.base.BasePresenter2;
import com.mm.android.playmodule.mvp.presenter.PlayBasePresenter;
import com.mm.android.playmodule.playback.PlaySegment;

import java.lang.ref.WeakReference;
import java.util.Date;

public class PlaybackDispatcher<T extends PlayWindowCallbackView, F extends PlayDataSource> extends BasePresenter2<T, F> {
   public PlaybackDispatcher(WeakReference<T> view, F model, PlayController dataSource, PlayPresenter callback, PlayBasePresenter navigator) {
      super(view, model, dataSource, callback, navigator);
   }

   /**
    * The segment is stored under recordRequestCell and winCell is cleared before the mode is
    * chosen and the time range is played, so both flags are in place when playback starts.
    * ifSegmentPlayback false selects live mode rather than playback mode.
    */
   public void startPlayback(int windowIndex, Date startTime, Date stopTime, int channel, int type, boolean ifSegmentPlayback) {
      PlaySegment playSegment = new PlaySegment(channel, startTime, stopTime, type, ifSegmentPlayback);
      this.dataSource.addFlag(windowIndex, "recordRequestCell", playSegment);
      this.dataSource.addFlag(windowIndex, "winCell", null);
      if (ifSegmentPlayback) {
         this.callback.selectPlaybackMode();
      } else {
         this.callback.selectLiveMode();
      }

      this.callback.playbackByTime(windowIndex, startTime, stopTime, channel, type);
   }

   public void stopPlayback() {
      this.callback.stopPlaybackMode();
   }

   public void releaseWindow(int windowIndex) {
      this.callback.stopWindow(windowIndex);
   }
}
