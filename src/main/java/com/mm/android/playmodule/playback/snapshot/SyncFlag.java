/*
 * Boolean flag whose own methods lock on the instance. SnapshotDownloader also waits and notifies
 * on this same monitor and reads the public field while holding it.
 */
package com.mm.android.playmodule.playback.snapshot;

public class SyncFlag {
    public boolean flag = false;

    public SyncFlag(boolean b){
        synchronized (this){
            flag = b;
        }
    }

    public void reset(){
        synchronized (this){
            flag = false;
        }
    }

    public void signal(){
        synchronized (this){
            flag = true;
        }
    }
}
