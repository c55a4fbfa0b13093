package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * The result of switching a camera's light: which light (searchlight or white light), whether it
 * worked and the light mode now set.
 */
public class WhiteLightModeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean searchLight;
    private boolean result;
    private String lightMode;

    public WhiteLightModeInfo(boolean searchLight, boolean result, String lightMode) {
        this.searchLight = searchLight;
        this.result = result;
        this.lightMode = lightMode;
    }

    public boolean isResult() {
        return result;
    }

    public String getLightMode() {
        return lightMode;
    }
}
