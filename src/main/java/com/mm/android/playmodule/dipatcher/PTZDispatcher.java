/*
 * Turns pan-tilt-zoom input from the play windows into control calls, and puts a window into PTZ
 * mode. The constructor registers an inner listener with the play controller. Its gesture
 * callbacks resolve the selected window and feed handlePtzControl or dispatchPtzOperation, which
 * forward operations through the PlayPresenter callback. currentOperation is the state shared
 * across calls: it holds the direction in progress, so a repeated direction is ignored and the
 * previous one is sent before switching. startPtzControl asks the model to open or close talk on
 * the window's channel, and on success switches the window into PTZ mode through the navigator and
 * the play controller.
 */
package com.mm.android.playmodule.dipatcher;

import android.os.Message;

import app.main.StringRes;
import app.player.event.PlayerEvent;
import app.playback.presenter.PlayController;
import app.playback.presenter.PlayPresenter;
import app.play.control.presenter.WindowControlSource;
import app.play.contract.PlayView;
import app.provider3.ProviderHub;

import com.android.dahua.dhplaycomponent.IPTZListener;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.PtzOperation;
import com.android.dahua.dhplaycomponent.common.PtzZoomState;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.playmodule.base.BasePresenter2;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.presenter.PlayBasePresenter;

import java.lang.ref.WeakReference;

public class PTZDispatcher<T extends PlayView, F extends WindowControlSource> extends BasePresenter2<T, F> {
   /**
    * Created with the dispatcher, so this same instance is the one the constructor hands to the
    * play controller.
    */
   private PTZDispatcher<T, F>.PtzListener ptzListener = new PTZDispatcher.PtzListener();
   /**
    * Cleared when the listener sees a zoom gesture end.
    */
   private boolean zooming;
   /**
    * Reset to 1.0 at the end of every zoom gesture.
    */
   private float zoomRatio;
   /**
    * Operation currently being sent, where unknow means none is in progress. handlePtzControl
    * compares new input against it and resets it to unknow on action 1.
    */
   private PTZDispatcher.PtzOperationType currentOperation;

   public PTZDispatcher(WeakReference<T> weakView, F model, PlayController dataSource, PlayPresenter callback, PlayBasePresenter navigator) {
      super(weakView, model, dataSource, callback, navigator);
      // Starts with no operation, so the first real direction received differs from it and is
      // sent.
      this.currentOperation = PTZDispatcher.PtzOperationType.unknow;
      // Registering here means PTZ gestures reach the listener as soon as the dispatcher exists.
      this.dataSource.setOnPTZListener(this.ptzListener);
      this.navigator = navigator;
   }

   /**
    * Maps the play component's gesture operation to this class's enum. The eight directions and
    * the two zooms map one to one, and any other value becomes unknow.
    */
   private PTZDispatcher.PtzOperationType toOperationType(PtzOperation op) {
      PTZDispatcher.PtzOperationType retOp = PTZDispatcher.PtzOperationType.unknow;
      switch (op) {
         case up:
            retOp = PTZDispatcher.PtzOperationType.up;
            break;
         case down:
            retOp = PTZDispatcher.PtzOperationType.down;
            break;
         case left:
            retOp = PTZDispatcher.PtzOperationType.left;
            break;
         case right:
            retOp = PTZDispatcher.PtzOperationType.right;
            break;
         case leftUp:
            retOp = PTZDispatcher.PtzOperationType.leftUp;
            break;
         case leftDown:
            retOp = PTZDispatcher.PtzOperationType.leftDown;
            break;
         case rightUp:
            retOp = PTZDispatcher.PtzOperationType.rightUp;
            break;
         case rightDown:
            retOp = PTZDispatcher.PtzOperationType.rightDown;
            break;
         case zoomin:
            retOp = PTZDispatcher.PtzOperationType.zoomin;
            break;
         case zoomout:
            retOp = PTZDispatcher.PtzOperationType.zoomout;
            break;
         default:
            retOp = PTZDispatcher.PtzOperationType.unknow;
      }

      return retOp;
   }

   /**
    * Gives the window direction to show for an operation. Only the eight directional values have a
    * case; stop, the zooms, focus, aperture and unknow fall through and return Unkown_Value.
    */
   private Direction toDirection(PTZDispatcher.PtzOperationType op) {
      Direction direction = Direction.Unkown_Value;
      switch (op) {
         case up:
            direction = Direction.Up;
            break;
         case down:
            direction = Direction.Down;
            break;
         case left:
            direction = Direction.Left;
            break;
         case right:
            direction = Direction.Right;
            break;
         case leftUp:
            direction = Direction.Left_up;
            break;
         case leftDown:
            direction = Direction.Left_down;
            break;
         case rightUp:
            direction = Direction.Right_up;
            break;
         case rightDown:
            direction = Direction.Right_down;
      }

      return direction;
   }

   /**
    * Opens (isStart true) or closes PTZ control on a window. On start, the device serial of the
    * window's channel is stored in the model before the talk request is made.
    */
   public void startPtzControl(int windowIndex, boolean isStart, Camera channel) {
      WindowChannelInfo info = this.dataSource.getWindowChannelInfo(windowIndex);
      final WindowInfo winInfo = PlayHelper.toWindowInfo(info);
      if (isStart) {
         ((WindowControlSource)this.model).setDeviceSn(winInfo.getDeviceSn());
      }

      // The request goes out only while the window's stream is playing, and when closing only if
      // the window has no preview channel. Otherwise nothing happens and no dialog is shown.
      if ((isStart || !PlayHelper.hasPreviewChannel(info)) && this.dataSource.isStreamPlayed(windowIndex)) {
         ((PlayView)this.view.get()).showProgressDialog(StringRes.common_msg_get_cfg, false);
         // Receives the model's result. It always hides the progress dialog first, and only what
         // == 1 gets further handling.
         DHBaseHandler handler = new DHBaseHandler(this.view) {
            @Override
            protected void handleBussiness(Message msg) {
               ((PlayView)PTZDispatcher.this.view.get()).hideProgressDialog();
               if (msg.what == 1) {
                  int errCode = (Integer)msg.obj;
                  // 3003: SDK error, 3002: no permission, 3004: ignored
                  if (errCode == 3003) {
                     ((PlayView)PTZDispatcher.this.view.get()).showToastInfo(ProviderHub.getMainProvider().getErrorMessage(((PlayView)PTZDispatcher.this.view.get()).getContextInfo(), INetSDK.GetLastError(), ""), 0);
                  } else if (errCode == 3002) {
                     ((PlayView)PTZDispatcher.this.view.get()).showToastInfo(StringRes.common_msg_no_permission, 0);
                  } else if (errCode != 3004) {
                     // Success path: the single-window fisheye flag is set, the window leaves
                     // fisheye mode and its zoom transform is reset to identity, then PTZ is
                     // enabled on it and the navigator's window mode becomes ptz.
                     PTZDispatcher.this.navigator.setSingleWindowFishEye(true);
                     PTZDispatcher.this.navigator.exitFishEyeMode(windowIndex);
                     PTZDispatcher.this.dataSource.setWindowIdentity(windowIndex);
                     PTZDispatcher.this.dataSource.setPTZEnable(windowIndex, true);
                     PTZDispatcher.this.navigator.setWindowMode(PlayHelper.WindowMode.ptz);
                     // For any split mode other than 1, the window is maximized and the
                     // single-window fisheye flag is cleared. With split mode 1 the flag stays
                     // set.
                     if (PTZDispatcher.this.dataSource.getDisplaySplitMode() != 1) {
                        PTZDispatcher.this.navigator.setSingleWindowFishEye(false);
                        PTZDispatcher.this.dataSource.maximizeWindow(windowIndex);
                     } else {
                        PTZDispatcher.this.navigator.setSingleWindowFishEye(true);
                     }

                     // Posted last, after the window has already been switched to PTZ mode.
                     PlayHelper.postEvent(PlayerEvent.ptzOpenAction);
                  }
               }

            }
         };
         ((WindowControlSource)this.model).setWindowTalk(winInfo, isStart, handler);
      }
   }

   /**
    * Sends a directional operation. Action 1 ends the current operation: it is sent once more and
    * currentOperation returns to unknow. Any other action sends only when the operation changed.
    * Example: current is up, new is left, quickPtzEnable is false. The controller is shown Left,
    * up is sent with its third argument true, current becomes left, then left is sent with false.
    * With quickPtzEnable true, up is sent with false and the second send is skipped, so left is
    * only stored.
    */
   public void handlePtzControl(int windowIndex, PTZDispatcher.PtzOperationType operation, boolean quickPtzEnable, int action, boolean isCsPresetSet) {
      if (action == 1) {
         this.callback.ptzOperation(windowIndex, this.currentOperation, !quickPtzEnable, isCsPresetSet);
         this.currentOperation = PTZDispatcher.PtzOperationType.unknow;
      } else if (operation != this.currentOperation) {
         this.dataSource.notifyPTZEvent(windowIndex, this.toDirection(operation));
         this.callback.ptzOperation(windowIndex, this.currentOperation, !quickPtzEnable, isCsPresetSet);
         this.currentOperation = operation;
         if (!quickPtzEnable) {
            this.callback.ptzOperation(windowIndex, this.currentOperation, false, isCsPresetSet);
         }
      }

   }

   /**
    * Sends one PTZ step. The first argument is used as the window index when looking up the
    * channel, and action and the two bytes go unchanged to the model's ptzStep.
    */
   public void sendPtzCommand(int ptzCmd, int action, byte param1, byte param2) {
      WindowChannelInfo info = this.dataSource.getWindowChannelInfo(ptzCmd);
      WindowInfo winInfo = PlayHelper.toWindowInfo(info);
      ((WindowControlSource)this.model).ptzStep(action, param1, param2, winInfo);
   }

   /**
    * Direct pass-through to the presenter callback. The zoom-end path calls it once or twice.
    */
   public void dispatchPtzOperation(int windowIndex, PTZDispatcher.PtzOperationType opType, boolean ifAddLoadData, boolean loadCsPreset) {
      this.callback.ptzOperation(windowIndex, opType, ifAddLoadData, loadCsPreset);
   }

   /**
    * Receives gestures from the play controller. Both callbacks act on the currently selected
    * window, not on the windowIndex they are given.
    */
   public class PtzListener extends IPTZListener {
      @Override
      public void onPTZControl(int windowIndex, PtzOperation control, boolean isStart, boolean force) {
         int selectedWinIndex = PTZDispatcher.this.dataSource.getSelectedWindowIndex();
         // Gestures are ignored unless the selected window is playing.
         if (PTZDispatcher.this.navigator.isWindowPlaying(selectedWinIndex)) {
            WindowChannelInfo info = PTZDispatcher.this.dataSource.getWindowChannelInfo(selectedWinIndex);
            // Whether the camera belongs to a cloud platform is passed as quickPtzEnable. isStart
            // becomes action 1 and false becomes 0 for handlePtzControl.
            boolean ifCloud = PlayHelper.isCloudPlatformCamera(info.cameraParam, ((PlayView)PTZDispatcher.this.view.get()).getContextInfo());
            PTZDispatcher.this.handlePtzControl(selectedWinIndex, PTZDispatcher.this.toOperationType(control), ifCloud, isStart ? 1 : 0, false);
         }

      }

      /**
       * Only the zoomEnd state does anything, and the scale is not used. The type defaults to
       * zoomout, so any operation other than zoomin is sent as zoomout.
       */
      @Override
      public void onPTZZooming(int windowIndex, float scale, PtzOperation operation, PtzZoomState state) {
         PTZDispatcher.PtzOperationType operationType = PTZDispatcher.PtzOperationType.zoomout;
         int selWnd = PTZDispatcher.this.dataSource.getSelectedWindowIndex();
         if (state == PtzZoomState.zoomEnd) {
            PTZDispatcher.this.zooming = false;
            if (operation == PtzOperation.zoomout) {
               operationType = PTZDispatcher.PtzOperationType.zoomout;
            } else if (operation == PtzOperation.zoomin) {
               operationType = PTZDispatcher.PtzOperationType.zoomin;
            }

            // Support is checked before dispatching. The operation is sent with the flag false,
            // and sent a second time with it true when the camera is reported unsupported.
            boolean isSupported = PTZDispatcher.this.navigator.isCameraSupported(selWnd);
            PTZDispatcher.this.dispatchPtzOperation(selWnd, operationType, false, false);
            if (!isSupported) {
               PTZDispatcher.this.dispatchPtzOperation(selWnd, operationType, true, false);
            }

            PTZDispatcher.this.zoomRatio = 1.0F;
         }

      }
   }

   /**
    * Operations known to this dispatcher. toOperationType never produces stop, aperture or focus
    * values.
    */
   public static enum PtzOperationType {
      up,
      down,
      left,
      right,
      leftUp,
      rightUp,
      leftDown,
      rightDown,
      stop,
      unknow,
      zoomin,
      zoomout,
      aperture_add,
      aperture_dec,
      focus_add,
      focus_dec
   }
}
