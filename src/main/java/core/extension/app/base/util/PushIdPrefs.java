package core.extension.app.base.util;

import app.util.Easy4ipPrefs;

/**
 * The per-account preferences of Easy4ipPrefs (such as whether the push id was sent), under the
 * name the main screen uses.
 */
public class PushIdPrefs extends Easy4ipPrefs {
}
