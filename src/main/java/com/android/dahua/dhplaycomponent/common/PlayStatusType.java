package com.android.dahua.dhplaycomponent.common;

/**
 * Stream states that a play window reports to IMediaPlayListener.onPlayeStatusCallback.
 */
public enum PlayStatusType {
    eStreamStartRequest,
    eStreamPlayed,
    ePlayFailed,
    eNetworkaAbort,
    ePlayEnd,
    ePlayOver,
    eBadFile,
    eStatusTimeOut,
    eStatusUnknow
}
