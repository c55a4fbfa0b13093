/*
 * Holds a list of cameras together with an integer-keyed map of per-window value tables. The
 * getters and setters store and return the given references as they are.
 */
package com.mm.android.playmodule.helper;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class CameraWindowState {
    List<Camera> cameras;

    HashMap<Integer, Hashtable<String, Object>> windowInfoMap;

    public List<Camera> getCameras() {
        return cameras;
    }

    public HashMap<Integer, Hashtable<String, Object>> getWindowInfoMap() {
        return windowInfoMap;
    }

    public void setCameras(List<Camera> cameras) {
        this.cameras = cameras;
    }

    public void setWindowInfoMap(HashMap<Integer, Hashtable<String, Object>> windowInfoMap) {
        this.windowInfoMap = windowInfoMap;
    }
}
