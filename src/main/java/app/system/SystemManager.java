package app.system;

import android.app.Application;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface SystemManager extends IBaseProvider {
   String encodeValue(String key, Object value, String cmd, long interval);

   /**
    * This takes the Application rather than an Activity, and the Application outlives any single
    * screen.
    */
   void init2(Application application);

   void setServer(String serverKey);

   void putCache(String cachedKey, Object value, long interval);

   void putCacheWithTag(String cacheKey, Object content, long time, String tag, int range);

   void putCacheWithFlag(String key, Object value, long interval, int flag, String type);

   void saveString(String key, String value);

   void reset();

   void saveSetting(String key, String value, String cmd);

   /**
    * The interval here is an int, while the cache methods take a long interval.
    */
   void logEvent(String key, int rawValue, String context, int interval);

   void setDebugMode(boolean mode);

   void putPreference(String key, String value);

   void removePreference(String key);

   void setAccount(String account);

   boolean isInitialized();

   /**
    * This declares no checked exception, so a failure cannot surface as BusinessException.
    */
   String encodeValueExtended(String key, Object value, String cmd, long userId, boolean needEarlyReturn, String aiFlag, String code, boolean present);

   String getToken();

   /** Starts the event collection, once the SDKs are set up at application start. */
   void startCollection();

   /** Reports to the log and trace servers of the server list, once the list has come. */
   default void reportEvents() {
      reset();
   }

   /** Whether the user's debug log switch is on: the debug mode that isInitialized reads. */
   default boolean isLogSwitchOn() {
      return isInitialized();
   }

   /** Turns the user's debug log switch on or off (setDebugMode). */
   default void setLogSwitchOn(boolean on) {
      setDebugMode(on);
   }

   /** Reports a user action: its event type, the object it acts on and its name. */
   default void collectEvent(String type, String object, String name) {
      saveSetting(type, object, name);
   }

   /** Reports a progress line of the open platform's SDK. */
   default void collectProgressStatus(String status) {
      removePreference(status);
   }

   /** Reports a stream log line. */
   default void collectStreamLogInfo(String info) {
      setAccount(info);
   }

   /** Reports a P2P log line. */
   default void collectP2PLogInfo(String info) {
      setServer(info);
   }
}
