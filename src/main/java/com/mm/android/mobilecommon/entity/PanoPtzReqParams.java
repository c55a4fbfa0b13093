/*
 * Carries a device serial plus horizontal and vertical panorama coordinates as a mutable bean; the
 * coordinates start at 0 and the serial at null.
 */
package com.mm.android.mobilecommon.entity;

public class PanoPtzReqParams {

    /**
     * 监控点唯一标识
     */
    private String deviceSn;

    /**
     * 水平坐标
     */
    private int panoX;

    /**
     * 垂直坐标
     */
    private int panoY;

    public String getDeviceSn() {
        return deviceSn;
    }

    public int getPanoX() {
        return panoX;
    }

    public int getPanoY() {
        return panoY;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setPanoX(int panoX) {
        this.panoX = panoX;
    }

    public void setPanoY(int panoY) {
        this.panoY = panoY;
    }
}
