/*
 * Keeps one process-wide enabled flag, true at start, in a lazily created singleton. Reads and
 * writes lock on the class object, so a value set on one thread is seen by reads on others.
 */
package com.mm.android.playmodule.helper;

public class SwitchState {

    boolean enabled = true;

    private static class SingletonHolder {
        private static final SwitchState instance = new SwitchState();
    }

    public static SwitchState getInstance() {
        return SingletonHolder.instance;
    }

    private SwitchState() {

    }

    public boolean isEnabled() {
        synchronized (SwitchState.class) {
            return enabled;
        }
    }

    public void setEnabled(boolean enabled) {
        synchronized (SwitchState.class) {
            this.enabled = enabled;
        }
    }
}
