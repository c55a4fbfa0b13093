/*
 * Wraps a single name in a BundleHolder by passing it to the superclass.
 */
package com.mm.android.phone.devicemanager;

import com.mm.android.direct.gdmssphone.base.BundleHolder;

public class NamedItem extends BundleHolder {

    public NamedItem(String name) {
        super(name);
    }
    
}
