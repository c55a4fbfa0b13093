/*
 * Single receiver of record download callbacks. The position callback turns the reported size into
 * a percent and passes it, with a name looked up in handleNameMap, to the error listener. The data
 * callback discards its data.
 */
package com.mm.android.playmodule.dipatcher;

import com.company.NetSDK.CB_fDataCallBack;
import com.company.NetSDK.CB_fTimeDownLoadPosCallBack;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.playmodule.playback.PlaybackListeners;

import java.util.HashMap;

public class PlaybackCallbackHandler implements CB_fTimeDownLoadPosCallBack, CB_fDataCallBack {
   /**
    * Keyed by the login handle that invoke receives. Callers fill it through getNameMap, which
    * returns this map itself.
    */
   private HashMap<Long, String> handleNameMap = new HashMap();
   private static volatile PlaybackCallbackHandler instance;

   private PlaybackCallbackHandler() {
   }

   /**
    * Double-checked locking: the volatile field makes the instance built inside the lock visible
    * to threads that skip the lock.
    */
   public static PlaybackCallbackHandler getInstance() {
      if (instance == null) {
         synchronized(PlaybackCallbackHandler.class) {
            if (instance == null) {
               instance = new PlaybackCallbackHandler();
            }
         }
      }

      return instance;
   }

   public synchronized HashMap<Long, String> getNameMap() {
      return this.handleNameMap;
   }

   public void invoke(long lLoginID, int dwTotalSize, int dwDownLoadSize, int dwErrorCode, NET_RECORDFILE_INFO recordfileinfo) {
      PlaybackListeners.ErrorListener errorListener = PlaybackListeners.errorListener;
      // progress in percent; -1 is reported as full progress
      if (dwDownLoadSize != -1) {
         // Percent done, e.g. 50 of 200 gives 25. A total of 0 gives 0, and the product is
         // computed as a long.
         dwDownLoadSize = dwTotalSize == 0 ? 0 : (int)((long)dwDownLoadSize * 100L / dwTotalSize);
      } else {
         dwDownLoadSize = 100;
      }

      // A handle with no entry gives null as the name.
      String handle = this.handleNameMap.get(lLoginID);
      if (errorListener != null) {
         errorListener.onError(dwDownLoadSize, handle);
      }

   }

   /**
    * Received data is discarded and 0 is returned.
    */
   public int invoke(long lRealHandle, int dwDataType, byte[] pBuffer, int dwBufSize) {
      return 0;
   }
}
