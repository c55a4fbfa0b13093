// Stand-in for the play component's fisheye geometry (the dewarp maths that turns touches on a
// corrected fisheye picture into renderer moves). It keeps the screen and picture sizes and the
// mount mode, and while a mode is set hands the selected window's drags to the
// renderer as fisheye moves and its pinches as extends, in picture coordinates.
package com.android.dahua.dhplaycomponent;

public class FishEyeComputeHelper {
    private PlayManagerProxy playManager;
    private int screenWidth;
    private int screenHeight;
    private int pictureWidth;
    private int pictureHeight;
    private int installType;
    private boolean modeSet;
    private int lastX;
    private int lastY;

    public void setPlayManager(PlayManagerProxy playManager) {
        this.playManager = playManager;
    }

    /** Size of the screen area the picture fills; portrait or not, the touches are in it. */
    public void setScreenResolution(int height, int width, boolean portrait) {
        screenHeight = height;
        screenWidth = width;
    }

    public void setPlayWindowResolution(int height, int width) {
        pictureHeight = height;
        pictureWidth = width;
    }

    /** The correction mode is the renderer's business; the moves here need the mount mode. */
    public void setFishEyeType(int installType, int correctMode) {
        this.installType = installType;
    }

    public void setFishEyeModeChange() {
        modeSet = true;
    }

    public void clearFishEyeModeChange() {
        modeSet = false;
    }

    private boolean active() {
        return modeSet && playManager != null && screenWidth > 0 && screenHeight > 0;
    }

    private int toPictureX(int x) {
        return pictureWidth > 0 ? x * pictureWidth / screenWidth : x;
    }

    private int toPictureY(int y) {
        return pictureHeight > 0 ? y * pictureHeight / screenHeight : y;
    }

    public void doUserTouchClick(int x, int y) {
        lastX = x;
        lastY = y;
    }

    public void doUserTouchBegin(int x, int y) {
        lastX = x;
        lastY = y;
    }

    public void doUserTouchMoving(int x, int y) {
        if (active()) {
            int[][] move = {{toPictureX(x - lastX), toPictureY(y - lastY)}};
            playManager.fishEyeMove(playManager.getSelectedWindowIndex(), toPictureX(x), toPictureY(y), installType, move);
        }
        lastX = x;
        lastY = y;
    }

    public void doUserTouchEnd(int x, int y) {
        doUserTouchMoving(x, y);
    }

    public void doUserZooming(float scale) {
        if (active()) {
            int[][] position = {{toPictureX(lastX), toPictureY(lastY)}};
            playManager.fishEyeExtend(playManager.getSelectedWindowIndex(), screenWidth, screenHeight,
                    Math.round(scale * 100), position);
        }
    }
}
