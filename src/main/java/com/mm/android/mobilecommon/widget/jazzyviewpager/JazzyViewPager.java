package com.mm.android.mobilecommon.widget.jazzyviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager with page-change effects. The adapter registers each page with setObjectForPosition so
 * that the page can be found again by position. Stack keeps the leaving page in place while the
 * next slides over it; with fading on, the leaving page also fades out.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard,
        Stack
    }

    private final SparseArray<Object> mObjects = new SparseArray<Object>();
    private TransitionEffect mEffect = TransitionEffect.Standard;
    private boolean mFadeEnabled;

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                applyEffect(page, position);
            }
        });
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.mEffect = effect == null ? TransitionEffect.Standard : effect;
    }

    public void setFadeEnabled(boolean enabled) {
        this.mFadeEnabled = enabled;
    }

    public void setObjectForPosition(Object object, int position) {
        if (object == null) {
            mObjects.remove(position);
        } else {
            mObjects.put(position, object);
        }
    }

    /** The page registered for the position, or null. */
    public View findViewFromObject(int position) {
        Object object = mObjects.get(position);
        if (object == null || getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getAdapter().isViewFromObject(child, object)) {
                return child;
            }
        }
        return null;
    }

    private void applyEffect(View page, float position) {
        float leaving = Math.max(0f, Math.min(1f, -position));
        if (mEffect == TransitionEffect.Stack && position < 0 && position > -1) {
            page.setTranslationX(page.getWidth() * -position);
        } else {
            page.setTranslationX(0f);
        }
        page.setAlpha(mFadeEnabled && position < 0 ? 1f - leaving : 1f);
    }
}
