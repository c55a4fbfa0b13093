/*
 * A banner that is shown only if RootUtils.isRootByMethod1 reports true when the view is built.
 * Its cancel view hides the banner; nothing in this class shows it again.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.RootUtils;
import com.mm.android.playmodule.base.BaseView;
import app.main.IdRes;
import app.main.LayoutRes;

public class RootTagView extends BaseView {
    private View rootTagView;
    private View cancelView;

    public RootTagView(Context context) {
        super(context);
        initLayout(context);
    }

    public RootTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public RootTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context){
        LayoutInflater.from(context).inflate(LayoutRes.play_preview_root_tag_view,this);
        bindViews();
    }

    private void bindViews(){
        rootTagView = findViewById(IdRes.root_tag);
        cancelView = findViewById(IdRes.root_tag_cancle);
        // The check runs once, at binding. A later change in what RootUtils reports is not
        // reflected until a new view is built.
        rootTagView.setVisibility(RootUtils.isRootByMethod1() ? VISIBLE:GONE);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the banner is hidden, not this container. The cancel view stays in place
                // unless the layout nests it inside the banner.
                rootTagView.setVisibility(GONE);
            }
        });
    }
}
