/*
 * Adjusts a window's video color settings in steps. startColorAdjust records which item to change
 * and in which direction, then loads the window's current configuration behind a progress dialog.
 * The color manager, to which this object registers itself, reports back through onColorLoaded and
 * onColorSet. On a successful set, applyVideoColor moves the selected window's values one step and
 * saves them, or resets them to default. One setting object is kept per window index, so indices
 * must fall in 0 to 255.
 */
package com.mm.android.playmodule.dipatcher;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.base.BasePresenter2;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.presenter.PlayBasePresenter;

import app.videocolor.VideoColorManager;
import app.main.StringRes;
import app.playback.presenter.PlayController;
import app.playback.presenter.PlayPresenter;
import app.play.color.VideoColorSetting;
import app.play.control.presenter.PlayDataSource;
import app.play.contract.PlayWindowCallbackView;
import app.provider3.ProviderHub;

import java.lang.ref.WeakReference;

public class VideoColorDispatcher<T extends PlayWindowCallbackView, F extends PlayDataSource> extends BasePresenter2<T, F> implements VideoColorManager.ColorListener {
   /**
    * Indexed by window index. The constructor fills every slot, so none is null.
    */
   private VideoColorSetting[] colorConfigs = new VideoColorSetting[256];
   /**
    * Item and direction of the pending adjustment. startColorAdjust stores them, and they are read
    * when onColorSet reports success.
    */
   private int colorItem;
   private boolean increase;

   public VideoColorDispatcher(WeakReference<T> weakView, F model, PlayController dataSource, PlayPresenter callback, PlayBasePresenter navigator) {
      super(weakView, model, dataSource, callback, navigator);
      VideoColorManager.getInstance().setListener(this);

      for(int i = 0; i < 256; ++i) {
         this.colorConfigs[i] = new VideoColorSetting();
      }

   }

   /**
    * Works on the selected window's slot, which need not be the index passed to sendColorConfig.
    * Each color entry up to nColorNum is stepped. Reset returns before save, and an item outside 4
    * to 8 saves the values unchanged.
    */
   private void applyVideoColor() {
      int selectedIndex = this.dataSource.getSelectedWindowIndex();
      AV_CFG_ChannelVideoColor infoNew = this.colorConfigs[selectedIndex].getColorConfig();
      int i;
      // 4: brightness, 5: contrast, 6: hue, 7: saturation, 8: reset to default
      switch (this.colorItem) {
         case 4:
            for(i = 0; i < infoNew.nColorNum; ++i) {
               infoNew.stuColor[i].nBrightness = this.adjustValue(infoNew.stuColor[i].nBrightness, this.increase);
            }
            break;
         case 5:
            for(i = 0; i < infoNew.nColorNum; ++i) {
               infoNew.stuColor[i].nContrast = this.adjustValue(infoNew.stuColor[i].nContrast, this.increase);
            }
            break;
         case 6:
            for(i = 0; i < infoNew.nColorNum; ++i) {
               infoNew.stuColor[i].nHue = this.adjustValue(infoNew.stuColor[i].nHue, this.increase);
            }
            break;
         case 7:
            for(i = 0; i < infoNew.nColorNum; ++i) {
               infoNew.stuColor[i].nSaturation = this.adjustValue(infoNew.stuColor[i].nSaturation, this.increase);
            }
            break;
         case 8:
            this.colorConfigs[selectedIndex].resetToDefault();
            return;
      }

      this.colorConfigs[selectedIndex].save();
   }

   public void startColorAdjust(int windowIndex, int color, boolean adjustIncrease) {
      this.colorItem = color;
      this.increase = adjustIncrease;
      this.sendColorConfig(windowIndex);
   }

   public void sendColorConfig(int windowIndex) {
      // The configuration is loaded into the slot for windowIndex, while the load call itself gets
      // the index stored in the window's info.
      WindowInfo info = PlayHelper.toWindowInfo(this.dataSource.getWindowChannelInfo(windowIndex));
      Device device = PlayHelper.getWindowDevice(info);
      ((PlayWindowCallbackView)this.view.get()).showProgressDialog(StringRes.common_msg_wait, false);
      this.colorConfigs[windowIndex].load(device, info.getWindowIndex());
   }

   /**
    * Always closes the dialog opened in sendColorConfig. One specific code is shown as itself, and
    * every other failure is shown with a fixed message code.
    */
   @Override
   public void onColorLoaded(int errorCode) {
      ((PlayWindowCallbackView)this.view.get()).hideProgressDialog();
      if (errorCode != 0) {
         if (errorCode == -2147483623) {
            ((PlayWindowCallbackView)this.view.get()).showToastInfo(ProviderHub.getMainProvider().getErrorMessage(((PlayWindowCallbackView)this.view.get()).getContextInfo(), errorCode, ""), 0);
         } else {
            ((PlayWindowCallbackView)this.view.get()).showToastInfo(ProviderHub.getMainProvider().getErrorMessage(((PlayWindowCallbackView)this.view.get()).getContextInfo(), 60005, ""), 0);
         }
      }

   }

   @Override
   public void release() {
      super.release();
      // Clears the registration made in the constructor.
      VideoColorManager.getInstance().setListener(null);
   }

   /**
    * On failure the dialog is closed and an error is shown as in onColorLoaded, but with a
    * different fixed code. On success the dialog is left open and the adjustment is applied.
    */
   @Override
   public void onColorSet(int errorCode) {
      if (errorCode != 0) {
         ((PlayWindowCallbackView)this.view.get()).hideProgressDialog();
         if (errorCode == -2147483623) {
            ((PlayWindowCallbackView)this.view.get()).showToastInfo(ProviderHub.getMainProvider().getErrorMessage(((PlayWindowCallbackView)this.view.get()).getContextInfo(), errorCode, ""), 0);
         } else {
            ((PlayWindowCallbackView)this.view.get()).showToastInfo(ProviderHub.getMainProvider().getErrorMessage(((PlayWindowCallbackView)this.view.get()).getContextInfo(), 60004, ""), 0);
         }
      } else {
         this.applyVideoColor();
      }

   }

   /**
    * Steps by 10 and clamps to 0..100. For example, 95 up gives 100, 5 down gives 0, and 50 up
    * gives 60.
    */
   private int adjustValue(int source, boolean ifIncrease) {
      int result = source;
      if (ifIncrease) {
         result = source + 10;
      } else {
         result = source - 10;
      }

      if (result > 100) {
         result = 100;
      }

      if (result < 0) {
         result = 0;
      }

      return result;
   }
}
