/*
 * Callback for a key-down event, with Android onKeyDown's boolean result.
 */
package app.keys;

import android.view.KeyEvent;

public interface KeyDownListener {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
