/*
 * Base class for the play screen's bottom bar. Subclasses call initViews once their layout is in
 * place, which binds the back image to this listener. A tap on back posts restoreDefaultViewAction
 * through PlayHelper. The presenter is only stored here for subclasses.
 */
package com.mm.android.playphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.main.IdRes;
import app.player.event.PlayerEvent;

import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;

/**
 * 底部控制栏公共部分
 */
public class PlayBottomBaseView extends BaseView implements View.OnClickListener {
    protected ImageView backButton;

    public PlayBottomBaseView(Context context) {
        super(context);
    }

    public PlayBottomBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayBottomBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected PlayPresenter presenter;
    public void setPresenter(PlayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // BaseView's own click handling runs first; the back check only adds to it.
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == IdRes.back) {
            PlayHelper.postEvent(PlayerEvent.restoreDefaultViewAction);
        }
    }

    protected void initViews() {
        // findViewById must find an ImageView with the back id here, or the cast or the listener
        // call fails.
        backButton = (ImageView) findViewById(IdRes.back);
        backButton.setOnClickListener(this);
    }
}
