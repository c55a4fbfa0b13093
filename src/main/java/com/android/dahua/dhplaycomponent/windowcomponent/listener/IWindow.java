package com.android.dahua.dhplaycomponent.windowcomponent.listener;

import android.widget.ImageView;

/**
 * The controls one play window shows over its picture: a wait progress and the open, refresh and
 * replay buttons.
 */
public interface IWindow {
    void showWaitProgress();

    void hideWaitProgress();

    void showRefreshBtn();

    void hideRefreshBtn();

    void showOpenBtn();

    void hideOpenBtn();

    void showReplayBtn();

    void hideReplayBtn();

    ImageView getRefreshView();

    ImageView getOpenView();
}
