package com.mm.android.base.mvp.model;

/**
 * String preferences keyed by name, plus per-key ranges stored as a start time and a value.
 */
public interface PreferenceStore {
    boolean hasKey(String keyword);

    String readString(String key);

    void saveString(String hostKey, String host);

    boolean isSet(String isSyncDefinition);

    void saveRange(String isSyncDefinition, int startTime, int value);

    boolean isEnabled(String isSyncDefinition);

    void updateRange(String isSyncDefinition, int startTime, int value);

    boolean matches(int startTime, String value);

}
