/*
 * Shows a popup with a close button and two toggle buttons, light and sound, and sends their
 * clicks to a PlayPresenter. init must run before the buttons exist, and setPresenter must be
 * called before a toggle is clicked. A toggle click does not change its own button; it asks the
 * presenter for the flipped state, passing 0 for light and 1 for sound. The shown selection
 * changes only through setLightSelected, setSoundSelected or clearSelection. These three setters
 * do nothing while the buttons are still unbound.
 */
package com.mm.android.playphone.views;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import app.main.IdRes;

import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;

/**
 * PIR的弹出框 PopWindow
 */
public class PirPopWindow extends BasePopWindow {

    PlayPresenter presenter;

    public PirPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);

        // Touches outside the popup do not dismiss it, and the popup does not take input focus.
        setOutsideTouchable(false);
        setFocusable(false);
    }

    public void setPresenter(PlayPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * lightBtn is only assigned in init, so calling this earlier is a silent no-op instead of a
     * crash.
     */
    public void setLightSelected(boolean mSelected) {
        if (lightBtn != null) {
            lightBtn.setSelected(mSelected);
        }
    }

    @Override
    public void init(Activity activity) {
        View contentView = getContentView();

        closeBtn = (ImageView) contentView.findViewById(IdRes.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 dismiss();
            }
        });

        centerPirContainer = contentView.findViewById(IdRes.center_pir_container);

        lightBtn = (ImageView) centerPirContainer.findViewById(IdRes.livepreview_light);
        soundBtn = (ImageView) centerPirContainer.findViewById(IdRes.livepreview_sound);

        lightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wanted state is the inverse of the current one, but the button stays as it
                // is until the caller confirms through setLightSelected.
                boolean selected = !lightBtn.isSelected();

                // presenter is read at click time, so it must be set by then or this throws a
                // NullPointerException.
                presenter.changeWindowStreamType(0, selected);
            }
        });

        soundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the light button: the flipped state is requested, and the button
                // changes only when setSoundSelected is called.
                boolean selected = !soundBtn.isSelected();

                presenter.changeWindowStreamType(1, selected);
            }
        });
    }

    /**
     * 对pir 的声音按钮选中状态进行刷新
     *
     * @param mSelected
     */
    public void setSoundSelected(boolean mSelected) {

        if (soundBtn != null) {
            soundBtn.setSelected(mSelected);
        }
    }

    private View centerPirContainer;

    private ImageView lightBtn, soundBtn;

    ImageView closeBtn;

    /**
     * 重置 弹出框中 所有按钮的状态
     */
    public void clearSelection() {

        // Both checks allow the reset to run before init without failing.
        if (lightBtn != null) {
            lightBtn.setSelected(false);
        }

        if (soundBtn != null) {
            soundBtn.setSelected(false);
        }

    }

}
