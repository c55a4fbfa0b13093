/*
 * Posted through the waiter's handler so it starts the presenter's upgrade progress query on that
 * handler's thread.
 */
package com.mm.android.devicemodule.devicemanager_base.cloudupgrade;

class ShowLocalUpgradeRunnable implements Runnable {
    final LocalUpgradeWaiter waiter;

    ShowLocalUpgradeRunnable(final LocalUpgradeWaiter waiter) {
        this.waiter = waiter;
    }

    public void run() {
        this.waiter.outer.queryUpgradeProgress(this.waiter.device);
    }
}
