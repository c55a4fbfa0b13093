/*
 * Two values naming the home list display modes: picture or list.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

    public enum DeviceMainPageHelper$HomeListMode {
        PICTURE,
        LIST;
    }
