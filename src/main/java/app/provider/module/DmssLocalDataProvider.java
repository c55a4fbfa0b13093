package app.provider.module;

import android.content.Context;

import com.mm.android.mobilecommon.base.IBaseProvider;

import java.util.HashMap;

/**
 * Each setter and getter here is a separate interface method. Nothing in the interface ties a
 * setter to its matching getter, so any round-trip behavior depends on the implementation.
 */
public interface DmssLocalDataProvider extends IBaseProvider {
    boolean isLocalAvailable();

    boolean isLocalDisabled();

    boolean isLoaded();

    boolean isSyncing();

    String getLocalId();

    String getLocalOwner();

    int getLocalCount();

    String getLocalPath();

    boolean isLocalEmpty();

    boolean isOfflineMode();

    int getLocalStatus();

    String getLocalValueByKey(String key);

    HashMap<String, String> loadLocalMap(Context context);

    String getLocalTitle();

    boolean isReadOnly();

    boolean isLocalReady();

    int getLocalLimit();

    /**
     * Two int parameters: a swapped start and end still compiles.
     */
    void setRange(int start, int end);

    void putLocalValue(String key, String value);

    int getLocalIndex();

    void setLocalEnabled(boolean enabled);

    void setLocalVersion(int version);

    /**
     * Takes a concrete HashMap, matching the type loadLocalMap returns.
     */
    void saveLocalMap(Context context, HashMap<String, String> map);

    void setRetained(boolean retained);

    void setLocalOwner(String owner);

    void setLocalId(String id);

    void setCleared(boolean cleared);

    void setSyncing(boolean syncing);

    void setLoaded(boolean loaded);

    void setLocalTitle(String title);

    void setReadOnly(boolean readOnly);

    void setAutoClean(boolean autoClean);

    boolean isLocalValid();

    String getLocalDirectory();

    int getLocalVersion();

    boolean isAutoCleanEnabled();

    boolean isLocalRetained();

    String getLocalUserName();

    boolean isLocalDataEnabled();

    boolean hasLocalData();

    boolean isCacheCleared();

    boolean isLocalActive();

    /** Whether the country index list needs a top and bottom margin (OEM setting "LetterListMargin"). */
    default boolean needLetterListMargin() {
        return com.mm.android.mobilecommon.nosaas.oem.OEMMoudle.instance().isEnabled("LetterListMargin");
    }

    /** Whether the app registers with the cloud as client type 101 instead of 100 (OEM setting). */
    default boolean useAlternateClientType() {
        return com.mm.android.mobilecommon.nosaas.oem.OEMMoudle.instance().isEnabled("AlternateClientType");
    }

    /** Whether accounts are on the DCloud platform (OEM setting "DCloudEnabled"). */
    default boolean isDCloudEnabled() {
        return com.mm.android.mobilecommon.nosaas.oem.OEMMoudle.instance().isEnabled("DCloudEnabled");
    }
}
