package app.core.common.data.util;

import app.util.Easy4ipPrefs;

/**
 * The per-account preferences of Easy4ipPrefs (such as whether the push id was sent), under the
 * name the host app provider uses.
 */
public class PushPrefs extends Easy4ipPrefs {
}
