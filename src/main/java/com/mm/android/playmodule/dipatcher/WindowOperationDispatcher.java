/*
 * Bridges the play component's window events to the view. The constructor registers an inner
 * listener with the play controller. Most callbacks forward their arguments to the matching view
 * method, while fisheye dragging also drives the controller's fisheye calls and a double click may
 * reset a zoomed window. Control clicks are translated into WinClickType values before they reach
 * the view.
 */
package com.mm.android.playmodule.dipatcher;

import android.view.MotionEvent;

import app.playback.presenter.PlayController;
import app.playback.presenter.PlayPresenter;
import app.play.control.presenter.PlayDataSource;
import app.play.contract.PlayWindowCallbackView;

import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.mm.android.playmodule.base.BasePresenter2;
import com.mm.android.playmodule.mvp.presenter.PlayBasePresenter;

import java.lang.ref.WeakReference;

public class WindowOperationDispatcher<T extends PlayWindowCallbackView, F extends PlayDataSource> extends BasePresenter2<T, F> {
   /**
    * Package-visible and created by field initialization, so it exists before the constructor body
    * registers it with the controller.
    */
   WindowOperationDispatcher<T, F>.WindowOperationListener operationListener = new WindowOperationDispatcher.WindowOperationListener();

   public WindowOperationDispatcher(WeakReference<T> weakView, F model, PlayController dataSource, PlayPresenter callback, PlayBasePresenter navigator) {
      super(weakView, model, dataSource, callback, navigator);
      this.dataSource.setOnOperationListener(this.operationListener);
   }

   /**
    * Every callback reaches the view through the weak reference. The returned booleans either come
    * from the view or are fixed here.
    */
   public class WindowOperationListener extends IOperationListener {
      /**
       * Only open, refresh and replay controls are passed on; any other control type is ignored.
       */
      @Override
      public void onControlClick(int index, ControlType controlType) {
         if (ControlType.Control_Open == controlType) {
            ((PlayWindowCallbackView)WindowOperationDispatcher.this.view.get()).onWindowClick(index, WindowOperationDispatcher.WinClickType.open);
         } else if (ControlType.Control_Reflash == controlType) {
            ((PlayWindowCallbackView)WindowOperationDispatcher.this.view.get()).onWindowClick(index, WindowOperationDispatcher.WinClickType.refresh);
         } else if (ControlType.Control_Replay == controlType) {
            ((PlayWindowCallbackView)WindowOperationDispatcher.this.view.get()).onWindowClick(index, WindowOperationDispatcher.WinClickType.replay);
         }

      }

      /**
       * The click position is forwarded as is, and the controller is not involved.
       */
      @Override
      public void onFishEyeWindowUserClick(int windowIndex, float xpos, float ypos) {
         ((PlayWindowCallbackView)WindowOperationDispatcher.this.view.get()).onFishEyeWindowUserClick(windowIndex, xpos, ypos);
      }

      @Override
      public void onFishEyeWindowUserMoveBegin(int windowIndex, float xPos, float yPos) {
         ((PlayWindowCallbackView)WindowOperationDispatcher.this.view.get()).onFishEyeWindowUserMoveBegin(windowIndex, xPos, yPos);
         // The view is told first, then the controller starts fisheye tracking at the touch point.
         WindowOperationDispatcher.this.dataSource.startFishEye(windowIndex, xPos, yPos);
      }

      @Override
      public void onFishEyeWindowUserMoveEnd(int windowIndex, float xPos, float yPos) {
         // The controller stops tracking before the view hears of the end.
         WindowOperationDispatcher.this.dataSource.endFishEye(windowIndex);
         ((PlayWindowCallbackView)WindowOperationDispatcher.this.view.get()).onFishEyeWindowUserMoveEnd(windowIndex, xPos, yPos);
      }

      @Override
      public void onFishEyeWindowUserMoving(int windowIndex, float xPos, float yPos) {
         // Each move updates the controller's fisheye position before the view is notified.
         WindowOperationDispatcher.this.dataSource.doFishEye(windowIndex, xPos, yPos);
         ((PlayWindowCallbackView)WindowOperationDispatcher.this.view.get()).onFishEyeWindowUserMoving(windowIndex, xPos, yPos);
      }

      /**
       * Zoom start and the zooming ratio go to the view only; the controller is not called.
       */
      @Override
      public void onFishEyeZoomBegin(int windowIndex) {
         ((PlayWindowCallbackView)WindowOperationDispatcher.this.view.get()).onFishEyeZoomBegin(windowIndex);
      }

      /**
       * The end of a fisheye zoom reaches the view as onClose for that window.
       */
      @Override
      public void onFishEyeZoomEnd(int windowIndex) {
         ((PlayWindowCallbackView)WindowOperationDispatcher.this.view.get()).onClose(windowIndex);
      }

      @Override
      public void onFishEyeZooming(int windowIndex, float ratio) {
         ((PlayWindowCallbackView)WindowOperationDispatcher.this.view.get()).onFishEyeZooming(windowIndex, ratio);
      }

      @Override
      public void onMoveWindowBegin(int windowIndex) {
         ((PlayWindowCallbackView)WindowOperationDispatcher.this.view.get()).onMoveWindowBegin(windowIndex);
      }

      /**
       * The view's answer is returned to the component unchanged.
       */
      @Override
      public boolean onMoveWindowEnd(int windowIndex, float x, float y) {
         return ((PlayWindowCallbackView)WindowOperationDispatcher.this.view.get()).onMoveWindowEnd(windowIndex, x, y);
      }

      @Override
      public void onMovingWindow(int windowIndex, float x, float y) {
         ((PlayWindowCallbackView)WindowOperationDispatcher.this.view.get()).onMovingWindow(windowIndex, x, y);
      }

      /**
       * Split count, current page index and page count are forwarded unchanged.
       */
      @Override
      public void onPageChange(int windowsSplit, int index, int pageCount) {
         ((PlayWindowCallbackView)WindowOperationDispatcher.this.view.get()).onPageChange(windowsSplit, index, pageCount);
      }

      /**
       * Delivered to the view as a fling, and the direction argument is dropped.
       */
      @Override
      public void onScrollMoving(int windowIndex, MotionEvent e1, MotionEvent e2, float dx, float dy, Direction direction) {
         ((PlayWindowCallbackView)WindowOperationDispatcher.this.view.get()).onFling(windowIndex, e1, e2, dx, dy);
      }

      @Override
      public void onSelectWinIndexChange(int pre, int current) {
         ((PlayWindowCallbackView)WindowOperationDispatcher.this.view.get()).onSelectWinIndexChange(pre, current);
      }

      @Override
      public void onSplitNumber(int windowIndex, int width, int height, int videoCheck) {
         ((PlayWindowCallbackView)WindowOperationDispatcher.this.view.get()).onSplitNumber(windowIndex, width, height, videoCheck);
      }

      @Override
      public void onTouch(int windowIndex, MotionEvent event) {
         ((PlayWindowCallbackView)WindowOperationDispatcher.this.view.get()).onTouch(windowIndex, event);
      }

      /**
       * The view is always notified, and false is returned in every case. When the window is
       * playing and zoomed above scale 1.0, its transform is reset to identity. At scale 1.0 or
       * below, or when not playing, nothing else happens.
       */
      @Override
      public boolean onWindowDBClick(int windowIndex, int windowSplit) {
         ((PlayWindowCallbackView)WindowOperationDispatcher.this.view.get()).onWindowDBClick(windowIndex, windowSplit);
         if (!WindowOperationDispatcher.this.navigator.isWindowPlaying(windowIndex)) {
            return false;
         } else {
            // reset a zoomed-in window to its original scale
            if (WindowOperationDispatcher.this.dataSource.getScale(windowIndex) > 1.0F) {
               WindowOperationDispatcher.this.dataSource.setWindowIdentity(windowIndex);
            }

            return false;
         }
      }

      @Override
      public void onWindowSelected(int windowIndex) {
         ((PlayWindowCallbackView)WindowOperationDispatcher.this.view.get()).onWindowSelected(windowIndex);
      }
   }

   /**
    * Click kinds that onControlClick reports to the view.
    */
   public static enum WinClickType {
      open,
      refresh,
      replay
   }
}
