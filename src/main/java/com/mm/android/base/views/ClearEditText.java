/*
 * Extends EditText with a clear icon, shown as the right compound drawable while the field has
 * focus and holds text; tapping the icon empties the field. The view is its own focus listener and
 * passes each focus change on to an optional extra listener. The icon follows focus and text
 * length, and text changes update it only while the field is focused.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mm.android.FrontlineWatcher.R;

public class ClearEditText extends EditText implements View.OnFocusChangeListener
{
    /**
     * Extra focus callback, needed because the view registers itself as its own
     * OnFocusChangeListener; a caller setting another listener would replace the icon logic.
     */
    private OnFocusChangeExListener focusChangeListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    private Drawable clearIcon;
    /**
     * Starts true so the setClearIconVisible(false) call in initView is not skipped by the early
     * return and really removes the icon.
     */
    private boolean clearIconVisible = true;
    private boolean focused;

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Index 2 is the right drawable: one set in XML is reused as the clear icon, otherwise the
        // default resource is loaded.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null)
        {
            clearIcon = getResources().getDrawable(R.drawable.common_list_words_delete_n);
        }
        // Drawn at half its intrinsic size, e.g. 48x48 becomes 24x24.
        clearIcon.setBounds(0,0,clearIcon.getIntrinsicWidth() / 2,
                clearIcon.getIntrinsicHeight() / 2);
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
    }

    private void setClearIconVisible(boolean visible){
        if(clearIconVisible == visible){
            return;
        }
        clearIconVisible = visible;
        setError(null);
        setCompoundDrawables(getCompoundDrawables()[0],getCompoundDrawables()[1],null,getCompoundDrawables()[3]);
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (null != focusChangeListener)
        {
            focusChangeListener.onFocusChangeEX(v, hasFocus);
        }

        this.focused = hasFocus;
        if(hasFocus){
            setClearIconVisible(getText().length()>0);
        }else{
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Until the first focus event, focused is false, so text set earlier, including during
        // construction, leaves the icon as it is.
        if(focused){
            setClearIconVisible(s.length()>0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP){
            boolean isInnerWidth;
            Drawable drawableRight = getCompoundDrawables()[2];
            if(drawableRight != null){
                // The hit zone is the strip between the text area and the right padding, where the
                // icon sits: width 300, total right padding 60 and right padding 10 give 240 < x <
                // 290.
                isInnerWidth = (event.getX() > (getWidth() -
                        getTotalPaddingRight()))&&((event.getX()) < (getWidth() - getPaddingRight()));
                if(isInnerWidth){
                    setText("");
                }
            }
        }
        // The event is always passed on, so normal cursor and focus handling still run after
        // clearing.
        return super.onTouchEvent(event);
    }

    public void setOnFocusChangeEXListener(OnFocusChangeExListener listener)
    {
        focusChangeListener = listener;
    }

    public interface OnFocusChangeExListener
    {
        void onFocusChangeEX(View v, boolean hasFocus);
    }
}
