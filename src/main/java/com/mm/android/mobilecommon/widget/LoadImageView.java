/*
 * Wraps an ImageView with a loading view and a reload view inflated from a layout, and shows one
 * of three states by toggling the two overlays: setLoading, setReload or setShowImg. Tapping the
 * reload view switches back to loading and notifies the ReloadClickListener, whose caller is
 * expected to load again and then pick the next state.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.R;

public class LoadImageView extends RelativeLayout implements View.OnClickListener {
    private View mLoadingView;
    private View mReLoadView;
    private ImageView mPic;
    private ReloadClickListener mReloadClick;

    public LoadImageView(Context context) {
        super(context);
        init(context);
    }

    public LoadImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each constructor calls init, which inflates the layout into this layout and looks up the
     * child views that every setter uses.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.load_imageview_layout, this);
        mPic = (ImageView) findViewById(R.id.pic);
        mLoadingView = findViewById(R.id.pic_loading);
        mReLoadView = findViewById(R.id.pic_reload);
        mReLoadView.setOnClickListener(this);
    }

    /**
     * The loading state is shown before the listener runs, so the listener may immediately call
     * setShowImg or setReload.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pic_reload) {
            mLoadingView.setVisibility(View.VISIBLE);
            mReLoadView.setVisibility(View.GONE);
            if (null != mReloadClick) {
                mReloadClick.onReloadClick();
            }
        }
    }

    public void setImageResource(int resId) {
        mPic.setImageResource(resId);
    }

    public void setImageURI(Uri uri) {
        mPic.setImageURI(uri);
    }

    public void setImageViewScaleType(ImageView.ScaleType type) {
        mPic.setScaleType(type);
    }

    public void setLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mReLoadView.setVisibility(View.GONE);
    }

    public void setReload() {
        mLoadingView.setVisibility(View.GONE);
        mReLoadView.setVisibility(View.VISIBLE);
    }

    public void setReloadClick(ReloadClickListener listener) {
        mReloadClick = listener;
    }

    /**
     * Hides both overlays so only the image is left.
     */
    public void setShowImg() {
        mLoadingView.setVisibility(View.GONE);
        mReLoadView.setVisibility(View.GONE);
    }

    public interface ReloadClickListener {
        public void onReloadClick();
    }
}
