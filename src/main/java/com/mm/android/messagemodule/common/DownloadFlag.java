/*
 * Holds a completion flag whose setters lock on the instance itself, so a waiter can use the same
 * object as its monitor for wait and notify.
 */
package com.mm.android.messagemodule.common;

public class DownloadFlag {
    public boolean done = false;

    public DownloadFlag(boolean done) {
        synchronized(this) {
            this.done = done;
        }
    }

    public void reset() {
        synchronized(this) {
            this.done = false;
        }
    }

    public void markDone() {
        synchronized(this) {
            this.done = true;
        }
    }
}
