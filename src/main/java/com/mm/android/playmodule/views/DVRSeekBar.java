/*
 * Draws a seek bar made of a rounded track, rounded segments in a second color for each ClipRect
 * range, and a bitmap thumb, all inside a horizontal padding at both ends. A value in [0, max]
 * maps to pixels through getSeekBarWidth: setProgress turns progress into the thumb's left edge,
 * and onTouchEvent turns the touch x back into progress and drags the thumb. The thumb position is
 * shared state in thumbLeft and thumbRect, which setProgress, touch moves and size changes rebuild
 * and onDraw paints. Listener callbacks receive the clamped touch x and the view height, not the
 * progress value.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.main.ColorRes;
import common.ui.res.values.EventLog;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.views.timebar.ClipRect;

import java.util.ArrayList;

public class DVRSeekBar extends View {

  /**
   * onStartTracking fires on press, onProgressChanged on each move and onStopTracking on release
   * or cancel; the value itself comes from getProgress.
   */
  public interface SeekBarChangeListener {

    void onProgressChanged(DVRSeekBar dvrseekbar, float progress, float width);

    void onStartTracking(DVRSeekBar dvrseekbar, float progress, float width);

    void onStopTracking(DVRSeekBar dvrseekbar);
  }

  private RectF thumbRect;

  private Rect thumbSrcRect;

  private Paint paint;

  private SeekBarChangeListener seekBarChangeListener;

  private Bitmap thumb;

  /**
   * Pixels kept free at both ends of the track; set from android:padding only when that is
   * non-zero.
   */
  private float padding = 0;

  private float width = 0;

  /**
   * Left edge of the thumb in view pixels, padding included; starts at 0 because padding is still
   * 0 when fields initialise.
   */
  private float thumbLeft = padding;

  // 计算出的滑块的左上角y
  private float thumbTop = 0;

  private float height = 0;

  /**
   * Track thickness; the 3dp default is replaced by a dimension resource in the two-argument
   * constructor. Rounded caps are half-discs of this diameter.
   */
  private int barHeight = UIUtils.dip2px(getContext(), 3.0f);

  // 计算出的滑轨的左上角y
  private float trackTop = 0;

  private float max = 100f;

  private float progress = 0;

  /**
   * When false, setProgress centres the thumb on the progress point instead of aligning its left
   * edge to it.
   */
  private boolean isDVR = true;
  private boolean canTouch = true;

  private long startTime;
  private long endTime;

  /**
   * Segments in progress units, 0 to max, drawn over the track.
   */
  private ArrayList<ClipRect> clipRects;

  public DVRSeekBar(Context context) {
    super(context);
  }

  public DVRSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Reads android:thumb as a resource id and decodes it; while thumb is null, onDraw draws
    // nothing.
    int resId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
      "thumb", 0);
    thumb = BitmapFactory.decodeResource(getResources(), resId);
    TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.padding});
    int p = a.getDimensionPixelSize(0, 0);
    a.recycle();
    if (p != 0) {
      padding = p;
    }
    barHeight = context.getResources().getDimensionPixelOffset(EventLog.seekbar_height);
    paint = new Paint();
  }

  /**
   * Each range maps to pixels as its fraction of max times the track width plus padding, e.g.
   * track 280, padding 10, max 100, start 25 and end 50 give x1 = 80 and x2 = 150; then a left
   * half-disc, a bar between the cap centres and a right half-disc are drawn.
   */
  private void drawClipRects(Canvas canvas) {
    if (clipRects != null && clipRects.size() > 0) {
      for (int i = 0; i < clipRects.size(); i++) {

        float x1 = getSeekBarWidth() * clipRects.get(i).start / max + padding;
        float x2 = getSeekBarWidth() * clipRects.get(i).end / max + padding;

        // An oval barHeight wide starting at x1, swept from 90 to 270 degrees, forms the left cap;
        // the 0.5px inset keeps the segment inside the track edge.
        RectF rectF = new RectF(x1, trackTop + 0.5f, x1 + barHeight, trackTop + barHeight - 0.5f);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Both gradient colors are the same, so the fill is solid.
        paint.setShader(new LinearGradient(0, 0, 0, barHeight,
          getResources().getColor(ColorRes.color_common_progress_bar_default_bg_h), getResources()
          .getColor(ColorRes.color_common_progress_bar_default_bg_h), Shader.TileMode.CLAMP));
        canvas.drawArc(rectF, 90f, 180f, true, paint);

        // Runs from the left cap centre, x1 + barHeight/2 less 1px of overlap, to the right cap
        // centre; barHeight/2 is integer division.
        canvas.drawRect((x1 + barHeight + x1) / 2 - 1, trackTop + 0.5f, x2 - barHeight / 2,
                trackTop + barHeight - 0.5f,
          paint);

        rectF = new RectF(x2 - barHeight, trackTop, x2, trackTop + barHeight);
        canvas.drawArc(rectF, 270f, 180f, true, paint);


      }
    }
  }

  /**
   * Background pill from padding to width - padding, built like a segment from two half-discs and
   * a middle bar.
   */
  private void drawTrack(Canvas canvas) {
    RectF rectF = new RectF(padding, trackTop, padding + barHeight + 1, trackTop + barHeight);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);
    paint.setShader(new LinearGradient(0, 0, 0, barHeight,
      getResources().getColor(ColorRes.color_common_progress_bar_default_bg_n), getResources()
      .getColor(ColorRes.color_common_progress_bar_default_bg_n), Shader.TileMode.CLAMP));
    canvas.drawArc(rectF, 90f, 180f, true, paint);

    canvas.drawRect((padding + barHeight + padding) / 2, trackTop, width - barHeight / 2 - padding,
      trackTop + barHeight, paint);

    rectF = new RectF(width - barHeight - padding, trackTop, width - padding, trackTop + barHeight);
    canvas.drawArc(rectF, 270f, 180f, true, paint);
  }

  /**
   * Clears the segments and moves the thumb back to 0.
   */
  public void reset() {
    clipRects = null;
    setProgress(0);
    invalidate();
  }

  public ArrayList<ClipRect> getClipRects() {
    return clipRects;
  }

  public long getEndTime() {
    return endTime;
  }

  public float getMax() {
    return max;
  }

  public float getProgress() {
    return progress;
  }

  /**
   * Track length between the paddings, e.g. width 300 and padding 10 give 280; width is 0 until
   * onSizeChanged runs.
   */
  public float getSeekBarWidth() {
    return width - padding * 2;
  }

  public long getStartTime() {
    return startTime;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (null == thumb) {
      return;
    }

    // 保证滑块在当前View里面可以完整显示
    thumbTop = (height - thumb.getHeight()) / 2f > 0 ? (height - thumb.getHeight()) / 2f : 0;
    // Centred vertically and clamped at 0, e.g. height 40 and barHeight 6 put the track top at 17.
    trackTop = (height - barHeight) / 2f > 0 ? (height - barHeight) / 2f : 0;
    // Track, then segments, then thumb, so each later layer paints over the earlier ones.
    drawTrack(canvas);
    drawClipRects(canvas);

    // On the first draw only, builds the source rect and places thumbRect at thumbLeft with the
    // freshly computed thumbTop; later frames use thumbRect as the other methods leave it.
    if (null == thumbSrcRect) {
      thumbSrcRect = new Rect(0, 0, thumb.getWidth(), thumb.getHeight());
      thumbRect = new RectF(thumbLeft, thumbTop, thumbLeft + thumb.getWidth(), thumbTop + thumb.getHeight());
    }
    canvas.drawBitmap(thumb, thumbSrcRect, thumbRect, paint);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    height = h;
    width = w;
    // Rescales the thumb from the old track width to the new one, but setProgress(progress) then
    // rebuilds thumbLeft and thumbRect from the stored progress, so the final position follows
    // progress.
    thumbRect = new RectF((int) (thumbLeft / (oldw - 2 *
      padding) * (width - 2 * padding)), thumbTop, (int) (thumbLeft /
      (oldw - 2 * padding) * (width - 2 * padding)) + thumb.getWidth(),
      thumb.getHeight() + thumbTop);
    thumbLeft = (int) (thumbLeft / (oldw - 2 * padding) * (width - 2 * padding));
    setProgress(progress);
    invalidate();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // With touch disabled, events are still consumed but change nothing.
    if (!canTouch) {
      return true;
    }
    float x = event.getX();
    if (x < 0) {
      x = 0;
    }
    if (x > width) {
      x = width;
    }
    // Uses the padded track: width 300, padding 10, x 150, max 100 gives 50.
    progress = Math.max(0, Math.min(max, (x - padding) / getSeekBarWidth() * max));

    switch (event.getAction()) {
      // A press updates progress and notifies the listener, but the thumb only moves on the first
      // move event.
      case MotionEvent.ACTION_DOWN:
        this.setPressed(true);
        if (null != seekBarChangeListener) {
          seekBarChangeListener.onStartTracking(this, x, height);
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // The listener is told before the pressed state clears.
        if (null != seekBarChangeListener) {
          seekBarChangeListener.onStopTracking(this);
        }
        setPressed(false);
        break;
      case MotionEvent.ACTION_MOVE:
        // Keeps the thumb's left edge between padding and width - padding - thumb width, e.g.
        // width 300, padding 10 and thumb 20 allow 10 to 270; progress was computed before this
        // clamp.
        if (x <= padding) {
          x = padding;
        } else if (x > width - padding - thumb.getWidth()) {
          x = width - padding - thumb.getWidth();
        }
        thumbRect = new RectF(x, thumbTop, x + thumb.getWidth(), thumbTop + thumb.getHeight());
        thumbLeft = x;
        invalidate();
        if (null != seekBarChangeListener) {
          seekBarChangeListener.onProgressChanged(this, x, height);
        }
        break;

      default:
        break;
    }

    return true;
  }

  public void setCanTouch(boolean canTouch) {
    this.canTouch = canTouch;
  }

  public void setClipRects(ArrayList<ClipRect> clipRects) {
    // Takes effect on the next redraw, since this setter does not invalidate.
    this.clipRects = clipRects;
  }

  public void setDVR(boolean isDVR) {
    this.isDVR = isDVR;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public void setMax(float max) {
    this.max = max;
    // A non-positive max becomes 1, so the divisions by max in drawing, touch and setProgress stay
    // finite.
    if (this.max <= 0) {
      this.max = 1;
    }
  }

  public void setOnSeekBarChangeListener(SeekBarChangeListener l) {
    seekBarChangeListener = l;
  }

  public void setProgress(float p) {
    // Negative values become 0 but values above max are kept; only the thumb is capped. E.g. track
    // 280, thumb 20, padding 10, max 100: progress 50 puts the left edge at 150 in DVR mode or 140
    // when centred, and progress 100 caps it at 270.
    if (p < 0) {
      p = 0;
    }
    progress = p;
    float direction = progress / max * getSeekBarWidth();
    if (!isDVR) {
      // At 0 the thumb stays flush with the left end instead of being centred.
      if (progress != 0) {
        direction = direction - thumb.getWidth() / 2;
        if (direction < 0) {
          direction = 0;
        }
      }
    }

    if (direction > getSeekBarWidth() - thumb.getWidth()) {
      direction = getSeekBarWidth() - thumb.getWidth();
    }
    direction += padding;
    thumbRect = new RectF(direction, thumbTop, direction + thumb.getWidth(), thumbTop + thumb.getHeight());
    thumbLeft = direction;
    invalidate();
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }
}
