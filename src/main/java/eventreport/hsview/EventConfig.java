/*
 * Holds the application context for event collection and, through Builder2, copies the chosen
 * options into the static fields of EventSettings. Nothing takes effect until build() runs; before
 * that getContext() returns null and EventSettings keeps its own defaults.
 */
package eventreport.hsview;

import android.app.Application;
import android.content.Context;

/**
 * The application context of the event collection, set once by Builder2.build().
 */
public class EventConfig {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static class Builder2 {
        private final Application application;
        private boolean debug;
        private boolean logEnabled;
        /**
         * Defaults are read from EventSettings when the builder is made, so a build() without
         * setters writes the current values back unchanged.
         */
        private int maxCacheCount = EventSettings.maxCacheCount;
        private long debugDuration = EventSettings.debugModeDuration;

        public Builder2(Application application) {
            this.application = application;
        }

        public Builder2 setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder2 setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder2 setMaxCacheCount(int maxCacheCount) {
            this.maxCacheCount = maxCacheCount;
            return this;
        }

        public Builder2 setDebugDuration(long debugDuration) {
            this.debugDuration = debugDuration;
            return this;
        }

        /** Debug mode: every stored event is sent at once. */
        public Builder2 setDebugLog(boolean debugLog) {
            // Only ever switches debug on: after setDebug(true), setDebugLog(false) keeps it true,
            // while setDebug(false) clears it.
            this.debug = debug || debugLog;
            return this;
        }

        public void build() {
            // Each build() overwrites the shared settings, so the last builder built wins.
            context = application.getApplicationContext();
            EventSettings.debugMode = debug;
            EventSettings.logEnabled = logEnabled;
            EventSettings.maxCacheCount = maxCacheCount;
            EventSettings.debugModeDuration = debugDuration;
        }
    }
}
