/*
 * A compound view that inflates a seek bar layout with a value label and plus and minus buttons.
 * While the bar moves, its change listener moves the label along the track and shows the current
 * number. setSeekBarMode shows or hides the step buttons, and in custom_rain mode it also applies
 * maxProgress as the bar's maximum. Each plus or minus click moves the progress by one.
 * getViewParams places the view at the bottom centre of a RelativeLayout parent.
 */
package com.mm.android.playphone.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.play.module.base.DimenRes;
import app.main.IdRes;
import app.main.LayoutRes;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.BaseView;

/**
 *  对 seekbar的封装
 *
 */
public class SeekbarView extends BaseView {


    public SeekbarView(Context context) {
        super(context);
        // Every constructor calls initView, so the children exist whichever constructor layout
        // inflation uses.
        initView(context);
    }


    public SeekbarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SeekbarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public enum SeekbarMode {
        common, custom_rain
    }

    /**
     * 加减进度的按钮
     */
    ImageView plusImg, minusImg;
    /**
     * 进度条上面显示进度值的view
     */
    TextView progressText;
    SeekBar seekBar;
    /**
     * 一个progress对应到parentWidth的像素相应单位
     */
    float pixelsPerProgress = 0;
    /**
     * seek bar 的最大进度
     */
    int maxProgress = 256;
    /**
     * seek bar的父view宽度
     */
    int parentWidth;

    @TargetApi(16)
    private void initView(Context context) {

        // Inflating with this as the root attaches the children here, so the findViewById calls in
        // setupViews find them.
        LayoutInflater.from(context).inflate(LayoutRes.play_preview_seekbar, this);
        setupViews(context);

    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setupViews(final Context context) {

        parentWidth = getResources().getDimensionPixelOffset(DimenRes.rain_seek_bar_parent_width);
        plusImg = (ImageView) findViewById(IdRes.plus_img);
        minusImg = (ImageView) findViewById(IdRes.minus_img);
        progressText = (TextView) findViewById(IdRes.progress_txt);
        seekBar = (SeekBar) findViewById(IdRes.seek_bar);
        // Worked once with the maxProgress current at that moment; for example, a parentWidth of
        // 600 px and a 40 px thumb give 560 / 256 = 2.1875 px per step. A later setMaxProgress
        // does not recompute this.
        pixelsPerProgress = (float) (parentWidth - seekBar.getThumb().getIntrinsicWidth()) / maxProgress;
        plusImg.setOnClickListener(this);
        minusImg.setOnClickListener(this);
        // These params are created once here and filled in by getViewParams.
        viewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        setTag(false);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The cast needs progressText's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) progressText.getLayoutParams();
                // For example, at progress 128 with 2.1875 px per step: 280 + 20 (half the thumb)
                // − 40 (20dp at density 2) gives a left margin of 260 px.
                layoutParams.leftMargin = (int) (pixelsPerProgress * progress)
                        + (seekBar.getThumb().getIntrinsicWidth() / 2) - UIUtils.dip2px(context, 20f);
                progressText.setLayoutParams(layoutParams);
                progressText.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * 获取当前进度值
     *
     * @return
     */
    public int getCurProgress() {
        return seekBar.getProgress();
    }


    protected RelativeLayout.LayoutParams viewLayoutParams;


    /**
     * 获取view的 布局参数
     *
     * @return
     */
    public ViewGroup.LayoutParams getViewParams() {
        // The bottom margin is rebuilt from the resource on every call, so repeated calls do not
        // stack the extra 24 px.
        int seekbarViewBottomHeight = getResources().getDimensionPixelOffset(DimenRes.control_view_padding);
        //额外 24px 的底部padding
        seekbarViewBottomHeight += 24;
        viewLayoutParams.width = getResources().getDimensionPixelOffset(DimenRes.rain_seek_bar_parent_width);
        viewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        viewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Only the bottom margin is replaced; the existing left, top and right margins are kept.
        viewLayoutParams.setMargins(viewLayoutParams.leftMargin, viewLayoutParams.topMargin, viewLayoutParams.rightMargin, seekbarViewBottomHeight);
        return viewLayoutParams;
    }

    /**
     * 对seekBar模式 的设置，
     * <p/>
     * common 则为常规seekbar ，custom_rain 则显示加减按钮并设置最大进度
     *
     * @param mode
     */
    public void setSeekBarMode(SeekbarMode mode) {

        // common leaves the bar's maximum as it is. custom_rain applies maxProgress, so
        // setMaxProgress must be called before this for a new maximum to take effect.
        switch (mode) {
            case common:
                plusImg.setVisibility(View.GONE);
                minusImg.setVisibility(View.GONE);
                break;
            case custom_rain:
                plusImg.setVisibility(View.VISIBLE);
                minusImg.setVisibility(View.VISIBLE);
                seekBar.setMax(maxProgress);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Any click that is not from plus_img steps down. SeekBar clamps the value, so at 0 a
        // minus click stays at 0.
        super.onClick(v);
        if (v.getId() == IdRes.plus_img) {
            seekBar.setProgress(seekBar.getProgress() + 1);
        } else {
            seekBar.setProgress(seekBar.getProgress() - 1);
        }
    }

    public void setMaxProgress(int maxProgress) {
        // Only stores the value; it takes effect at the next setSeekBarMode(custom_rain), and
        // pixelsPerProgress keeps its old value.
        this.maxProgress = maxProgress;
    }


}
