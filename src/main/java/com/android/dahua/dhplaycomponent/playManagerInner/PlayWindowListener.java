package com.android.dahua.dhplaycomponent.playManagerInner;

import android.os.Handler;
import android.os.Looper;

import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.IPTZListener;
import com.android.dahua.dhplaycomponent.PlayManager;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;

import java.util.HashMap;
import java.util.Map;

/**
 * Hears the play window for PlayManager. Stream states update PlayManager's window display and go
 * on to the IMediaPlayListener; a stream that has not started within the request time-out is
 * stopped and reported as eStatusTimeOut. Page, maximise and split changes re-show or hide the
 * windows through PlayManager. The window hands user gestures straight to the operation and PTZ
 * listeners held here.
 */
public class PlayWindowListener {
    private PlayManager playManager;
    private IMediaPlayListener mediaPlayListener;
    private IOperationListener operationListener;
    private IPTZListener ptzListener;
    /** Seconds a stream may take from its start request to its first picture. */
    private int timeOut = 30;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Runnable> pendingTimeOuts = new HashMap<>();

    public PlayWindowListener(PlayManager playManager) {
        this.playManager = playManager;
    }

    public void setOnMediaPlayListener(IMediaPlayListener mediaPlayListener) {
        this.mediaPlayListener = mediaPlayListener;
    }

    public void setOnOperationListener(IOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setOnPTZListener(IPTZListener ptzListener) {
        this.ptzListener = ptzListener;
    }

    public IOperationListener getOperationListener() {
        return operationListener;
    }

    public IPTZListener getPTZListener() {
        return ptzListener;
    }

    public void setTimeOut(int seconds) {
        timeOut = seconds;
    }

    /** Forgets the window's pending start request. */
    public void reSetState(int winIndex) {
        Runnable pending = pendingTimeOuts.remove(winIndex);
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
    }

    public void reSetAllState() {
        for (Runnable pending : pendingTimeOuts.values()) {
            handler.removeCallbacks(pending);
        }
        pendingTimeOuts.clear();
    }

    public void uninit() {
        reSetAllState();
        mediaPlayListener = null;
        operationListener = null;
        ptzListener = null;
        playManager = null;
    }

    public void onPlayerStatus(final int winIndex, PlayStatusType type, int code) {
        if (playManager == null) {
            return;
        }
        reSetState(winIndex);
        if (type == PlayStatusType.eStreamStartRequest) {
            playManager.showPlayRequest(winIndex);
            Runnable timeOutCheck = new Runnable() {
                @Override
                public void run() {
                    pendingTimeOuts.remove(winIndex);
                    if (playManager != null) {
                        playManager.stopAsync(winIndex);
                        onPlayerStatus(winIndex, PlayStatusType.eStatusTimeOut, 0);
                    }
                }
            };
            pendingTimeOuts.put(winIndex, timeOutCheck);
            handler.postDelayed(timeOutCheck, timeOut * 1000L);
        } else if (type == PlayStatusType.eStreamPlayed) {
            playManager.showStreamPlayed(winIndex);
        } else {
            playManager.showStreamPlayed(winIndex);
            playManager.showPlayStop(winIndex, type);
        }
        if (mediaPlayListener != null) {
            mediaPlayListener.onPlayeStatusCallback(winIndex, type, code);
        }
    }

    /** Playback time of the window, in seconds since 1970, which is also the time stamp of the frame shown. */
    public void onPlayTime(int winIndex, long time) {
        if (mediaPlayListener != null) {
            mediaPlayListener.onPlayTime(winIndex, time);
            mediaPlayListener.onPlayerTimeAndStamp(winIndex, time, time);
        }
    }

    /**
     * The window turned to another page (PlayManager.TypeChangePage), maximised one window
     * (TypeChangeMax) or showed the grid again (TypeChangeResume); winIndex is the selected window.
     * A new page plays its windows and stops the others' before PlayManager shows it.
     */
    public void onPageChange(int currentPage, int oldPage, int winIndex, int changeType) {
        if (playManager != null) {
            if (changeType == PlayManager.TypeChangePage) {
                playManager.playCurPage();
            }
            playManager.showRanderCurPage(currentPage, oldPage, changeType);
        }
        if (operationListener != null) {
            operationListener.onPageChange(currentPage, winIndex, changeType);
        }
    }

    /**
     * The window now shows splitNumber windows a page (columns by rows), on page currentPage, which
     * plays its windows, as a new page does.
     */
    public void onSplitChange(int splitNumber, int currentPage, int oldSplitNumber, int oldPage, int columns, int rows) {
        if (playManager != null) {
            playManager.playCurPage();
            playManager.showSpliteWIndow(splitNumber, currentPage, oldSplitNumber, oldPage);
        }
        if (operationListener != null) {
            operationListener.onSplitNumber(columns, rows, splitNumber, currentPage);
        }
    }
}
