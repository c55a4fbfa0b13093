/*
 * Declares a small configuration store: read a string by key, remove a key, and list every entry
 * as a map of strings.
 */
package com.mm.android.base.mvp.model;

import java.util.List;
import java.util.Map;

public interface ConfigStore {

    String getString(String deviceFullNameKey);

    void removeKey(String cloudCacheKey);

    List<Map<String, String>> getEntries();
}
