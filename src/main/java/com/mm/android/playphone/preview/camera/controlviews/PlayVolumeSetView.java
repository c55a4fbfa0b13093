/*
 * A volume indicator inflated from a layout. Callers drive its progress bar through
 * setSoundProgressMax and setCurrentProgress. The bar is looked up once during construction, and
 * both setters do nothing if the layout had no bar with that id.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.base.BaseView;
import app.main.IdRes;
import app.main.LayoutRes;

public class PlayVolumeSetView extends BaseView {
    private ProgressBar progressBar;

    public PlayVolumeSetView(@NonNull Context context) {
        super(context);
        initLayout(context);
    }

    public PlayVolumeSetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public PlayVolumeSetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context){
        LayoutInflater.from(context).inflate(LayoutRes.play_volume_set_view,this);
        bindViews();
    }

    private void bindViews(){
        ImageView soundIV = findViewById(IdRes.sound_iv);
        // This stays null if the layout lacks sound_progress, which is why both setters check it.
        progressBar = findViewById(IdRes.sound_progress);
    }

    /**
     * Call this before setCurrentProgress. ProgressBar clamps progress to its current max, so with
     * the default max of 100, a progress of 150 would show as 100.
     */
    public void setSoundProgressMax(int max){
        if(progressBar != null){
            progressBar.setMax(max);
        }
    }

    public void setCurrentProgress(int progress){
        if(progressBar != null){
            progressBar.setProgress(progress);
        }
    }
}
