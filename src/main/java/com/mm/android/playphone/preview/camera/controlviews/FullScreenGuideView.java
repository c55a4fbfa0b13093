/*
 * Hosts a full-screen guide overlay, inflated from a layout into this view. Every constructor
 * inflates it and binds its root, which starts hidden. The owner shows it with setViewVisible, and
 * a tap on the overlay hides it again.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.mm.android.playmodule.base.BaseView;

import com.app.core.R;

public class FullScreenGuideView extends BaseView {

    private View guideRoot;

    public FullScreenGuideView(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // Inflated with this view as parent, so the layout's views become children of this view.
        LayoutInflater.from(context).inflate(R.layout.play_preview_full_screen_guide_view, this);

        bindRoot();
    }

    private void bindRoot() {
        guideRoot = findViewById(R.id.full_screen_guide_root);
        // Starts hidden; only setViewVisible shows it.
        guideRoot.setVisibility(GONE);
        guideRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewVisible(GONE);
            }
        });
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it to the guide root,
     * not to this view.
     */
    public void setViewVisible(int visible) {
        guideRoot.setVisibility(visible);
    }

    public FullScreenGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public FullScreenGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }
}
