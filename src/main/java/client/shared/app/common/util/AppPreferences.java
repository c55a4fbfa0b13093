package client.shared.app.common.util;

import app.util.Easy4ipPrefs;

/**
 * The per-account preferences of Easy4ipPrefs (such as whether the push id was sent), under the
 * name the push-id service uses.
 */
public class AppPreferences extends Easy4ipPrefs {
}
