/*
 * A vertical scroll view with no fading edges that lets its children keep touch gestures until
 * setScrollEnable(true) allows it to intercept them.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

  private boolean scrollEnabled = false;

  public CustomScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setFadingEdgeLength(0);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Interception needs both the scroll view's own decision and the flag, so it starts off.
    return super.onInterceptTouchEvent(ev) && scrollEnabled;
  }

  public void setScrollEnable(boolean enable) {
    scrollEnabled = enable;
  }
}
