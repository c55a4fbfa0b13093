/*
 * Abstract holder of an Android Bundle, exposed through a public field and a getter.
 */
package com.mm.android.direct.gdmssphone.base;

import android.os.Bundle;

public abstract class BundleHolder {
    public Bundle bundle;

    public void setLabel(String label) {
    }

    public BundleHolder(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Leaves bundle null, so getBundle returns null for holders built this way.
     */
    public BundleHolder(String label) {
    }

    public Bundle getBundle() {
        return this.bundle;
    }
}
