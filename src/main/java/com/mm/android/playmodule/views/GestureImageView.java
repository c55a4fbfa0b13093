/*
 * Shows a bitmap inside a display rectangle that the user pans with one finger, pinch-zooms with
 * two, or zooms by a factor of two with zoomIn and zoomOut. Three rectangles carry the state:
 * baseRect is the rest position built by reset, savedRect is the position at the start of the
 * current gesture or zoom step, and displayRect is what onDraw paints. Moves are computed from
 * savedRect, and down and up events copy displayRect back into it. Zooming and panning keep
 * displayRect covering baseRect, and reset runs again on size changes, scale type changes and new
 * bitmap dimensions. A short single-finger tap reports a click to the OnGestureClickListener.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GestureImageView extends View {

  /**
   * center fits the whole bitmap in the view keeping its aspect ratio; full stretches it to the
   * view.
   */
  public static enum ScaleType {
    center, full
  }

  public static interface OnGestureClickListener {

    void onClick(View view);
  }

  private Rect bitmapRect;

  /**
   * Rest position from reset, position when the current gesture or zoom step began, and the
   * rectangle that is drawn.
   */
  private RectF baseRect, savedRect, displayRect;

  private Bitmap bitmap;

  private Paint paint;

  private int viewWidth;

  private int viewHeight;

  private ScaleType scaleType;

  /**
   * Zoom level relative to baseRect, updated when a pinch ends or by zoomIn and zoomOut.
   */
  private float scale = 1;

  /**
   * Upper zoom limit; setMaxScale ignores values of 1 or less.
   */
  private int maxScale = 8;

  /**
   * Finger position at the down event; pan deltas are measured from here.
   */
  private float downX;

  private float downY;

  /**
   * Midpoint of the two fingers when the pinch starts; the zoom stays centred on it for the whole
   * pinch.
   */
  private float focusX;

  private float focusY;

  private float deltaX;

  private float deltaY;

  private float startDistance;

  private float currentDistance;

  /**
   * Last factor, relative to savedRect, that zoomAroundPoint accepted during this pinch.
   */
  private float scaleFactor;

  private int touchMode = 0;// 0 none 1 pan 2 zoom

  private OnGestureClickListener clickListener;

  private Context context;

  public GestureImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    scaleType = ScaleType.center;
    this.context = context;
    paint = new Paint();
    paint.clearShadowLayer();
    paint.setFilterBitmap(true);
    // Initial size from the layout attributes, 250 when absent; onSizeChanged replaces it with the
    // measured size.
    viewWidth = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_width", 250);
    viewHeight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_height", 250);
  }

  /**
   * Distance between the first two pointers; needs at least two.
   */
  private float spacing(MotionEvent event) {
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return (float) Math.sqrt(x * x + y * y);
  }

  private void updateFocus(MotionEvent event) {
    focusX = event.getX(0) + event.getX(1);
    focusY = event.getY(0) + event.getY(1);
    focusX = focusX / 2;
    focusY = focusY / 2;
  }

  /**
   * Rebuilds the rectangles from the current bitmap and view size and drops zoom and gesture
   * state; with no bitmap every rectangle covers the whole view.
   */
  private void reset() {
    if (null != bitmap) {
      bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
      if (scaleType == ScaleType.center) {
        displayRect = computeFitRect(bitmap.getWidth(), bitmap.getHeight(), viewWidth, viewHeight);
      } else {
        displayRect = new RectF(0, 0, viewWidth, viewHeight);
      }
    } else {
      bitmapRect = new Rect(0, 0, viewWidth, viewHeight);
      displayRect = new RectF(0, 0, viewWidth, viewHeight);
    }
    // Separate copies so later changes to displayRect move neither baseRect nor savedRect.
    baseRect = new RectF(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
    savedRect = new RectF(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
    downX = 0;
    downY = 0;
    focusX = 0;
    focusY = 0;
    deltaX = 0;
    deltaY = 0;
    startDistance = 0;
    currentDistance = 0;
    scaleFactor = 0;
    scale = 1;
    touchMode = 0;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (null != bitmap) {
      // Fills displayRect with the paint first, so transparent areas of the bitmap show that fill.
      canvas.drawRect(displayRect, paint);
      canvas.drawBitmap(bitmap, bitmapRect, displayRect, paint);
    }
    super.onDraw(canvas);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewWidth = w;
    viewHeight = h;
    reset();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Without a bitmap, touches are not consumed.
    if (null == bitmap) {
      return false;
    }
    // Computed for every event, including pinches where downX is stale; only the pan and click
    // paths use them.
    deltaX = event.getX() - downX;
    deltaY = event.getY() - downY;
    // Masking the action lets a second finger arrive as ACTION_POINTER_DOWN and switch the mode to
    // zoom.
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_POINTER_DOWN:
        if (scale < 1) {
          scale = 1;
        }
        if (event.getPointerCount() <= 1) {
          touchMode = 1;
        } else {
          touchMode = 2;
        }
        if (touchMode == 1) {
          downX = event.getX();
          downY = event.getY();
        } else if (touchMode == 2) {
          startDistance = spacing(event);
          scaleFactor = 1;
          updateFocus(event);
        }
        // Later moves are computed relative to this snapshot.
        savedRect = new RectF(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP:
        if (touchMode == 2) {
          // Commits the last factor applied during moves, clamped to [1, maxScale]; without any
          // applied move the factor is 1.
          scale = scaleFactor * scale;
          if (scale > maxScale) {
            scale = maxScale;
          } else if (scale < 1) {
            scale = 1;
          }
        } else {
          // Only a single-finger touch with horizontal travel under 10px counts as a click.
          if (touchMode == 1 && Math.abs(deltaX) < 10 && null != clickListener) {
            clickListener.onClick(this);
          }
        }
        // Any finger lifting ends the gesture, so a remaining finger does nothing until a new
        // down.
        savedRect = new RectF(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
        touchMode = 0;
        return true;
      case MotionEvent.ACTION_MOVE:
        if (touchMode == 1) {
          panBy(deltaX, deltaY);
          return true;
        } else if (touchMode == 2) {
          currentDistance = spacing(event);
          // The factor comes from finger spacing, e.g. 200px at the start and 300px now give 1.5;
          // a growing pinch that would reach maxScale is ignored, e.g. scale 4 with factor 2 and
          // maxScale 8.
          float factor = currentDistance / startDistance;
          if (scale * factor >= maxScale && factor >= 1) {
            return true;
          }
          // A rejected factor leaves displayRect and scaleFactor at the last accepted step.
          if (zoomAroundPoint(factor, focusX, focusY)) {
            scaleFactor = factor;
          }
        }
        return true;
    }
    return true;
  }

  /**
   * Fits the source into the destination keeping its ratio and centres the spare space, e.g.
   * 1600x900 into 800x600 gives ratio 0.5625, height 450 and rect (0, 75, 800, 525); the halves
   * use integer division.
   */
  private RectF computeFitRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
    RectF rectF = new RectF();
    float ratio = srcHeight / (float) srcWidth;
    if (dstHeight < dstWidth * ratio) {
      float newWidth = dstHeight / ratio;
      rectF.set(((int) (dstWidth - newWidth)) / 2, 0, ((int) (dstWidth + newWidth)) / 2, dstHeight);
    } else {
      float newHeight = dstWidth * ratio;
      rectF.set(0, ((int) (dstHeight - newHeight)) / 2, dstWidth, ((int) (dstHeight + newHeight)) / 2);
    }
    return rectF;
  }

  /**
   * 以给定点为焦点缩放显示区域，缩放后在某一方向上小于原始区域时返回false
   *
   * @param scaleFactor
   * @param focusX
   * @param focusY
   */
  private boolean zoomAroundPoint(float scaleFactor, float focusX, float focusY) {
    // Each edge moves away from the focus by the factor, e.g. edges 0 and 800 with focus 400 and
    // factor 2 become -400 and 1200.
    float newLeft = (1 - scaleFactor) * focusX + scaleFactor * savedRect.left;
    float newTop = (1 - scaleFactor) * focusY + scaleFactor * savedRect.top;
    float newRight = (1 - scaleFactor) * focusX + scaleFactor * savedRect.right;
    float newBottom = (1 - scaleFactor) * focusY + scaleFactor * savedRect.bottom;

    float deltax = 0;
    float deltay = 0;

    // Rejected when both edges land strictly inside baseRect; if only one does, the rect shifts
    // until that edge lines up, then is clamped to cover baseRect.
    if (baseRect.left < newLeft && baseRect.right > newRight) {
      return false;
    } else if (baseRect.left < newLeft && baseRect.right < newRight) {
      deltax = baseRect.left - newLeft;
    } else if (baseRect.right > newRight && baseRect.left > newLeft) {
      deltax = baseRect.right - newRight;

    }
    newLeft = newLeft + deltax;
    newLeft = newLeft > baseRect.left ? baseRect.left : newLeft;
    newRight = newRight + deltax;
    newRight = newRight < baseRect.right ? baseRect.right : newRight;

    // The same rule on the vertical axis; a horizontal rejection has already returned, leaving
    // displayRect unchanged.
    if (baseRect.top < newTop && baseRect.bottom > newBottom) {
      return false;
    } else if (baseRect.top < newTop && baseRect.bottom < newBottom) {
      deltay = baseRect.top - newTop;
    } else if (baseRect.bottom > newBottom && baseRect.top > newTop) {
      deltay = baseRect.bottom - newBottom;

    }
    newTop = newTop + deltay;
    newTop = newTop > baseRect.top ? baseRect.top : newTop;
    newBottom = newBottom + deltay;
    newBottom = newBottom < baseRect.bottom ? baseRect.bottom : newBottom;
    displayRect = new RectF(newLeft, newTop, newRight, newBottom);

    invalidate();
    return true;
  }

  /**
   * 平移displayRect
   *
   * @param deltaX
   * @param deltaY
   */
  private void panBy(float deltaX, float deltaY) {
    // Offsets savedRect by the finger travel; on an axis where that would pull an edge inside
    // baseRect, displayRect keeps its current position, so while displayRect matches baseRect the
    // image does not move.
    float newLeft = savedRect.left + deltaX;
    float newRight = savedRect.right + deltaX;
    float newTop = savedRect.top + deltaY;
    float newBottom = savedRect.bottom + deltaY;
    if (baseRect.left < newLeft || baseRect.right > newRight) {
      newLeft = displayRect.left;
      newRight = displayRect.right;
    }
    if (baseRect.top < newTop || baseRect.bottom > newBottom) {
      newTop = displayRect.top;
      newBottom = displayRect.bottom;
    }
    displayRect = new RectF(newLeft, newTop, newRight, newBottom);

    invalidate();
  }

  public void setBitmap(Bitmap newBitmap) {
    // A first bitmap or one with different dimensions resets the view; a same-size bitmap replaces
    // it keeping zoom and pan, and null clears the image without a reset.
    if (null == bitmap) {
      bitmap = newBitmap;
      reset();
    } else {
      if (null != newBitmap && (newBitmap.getWidth() != bitmap.getWidth() || newBitmap.getHeight() != bitmap.getHeight())) {
        bitmap = newBitmap;
        reset();
      } else {
        bitmap = newBitmap;
        invalidate();
      }
    }
  }

  public void setImageResource(int resID) {
    // Only the first image causes a reset; later images keep zoom and pan, with bitmapRect resized
    // to the new image.
    if (null == bitmap) {
      bitmap = BitmapFactory.decodeResource(context.getResources(), resID);
      reset();
    }
    bitmap = BitmapFactory.decodeResource(context.getResources(), resID);
    if (null != bitmap) {
      bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    invalidate();
  }

  public void setMaxScale(int maxScale) {
    if (maxScale <= 1) {
      return;
    }
    this.maxScale = maxScale;
  }

  public void setOnGestureClickListener(OnGestureClickListener l) {
    clickListener = l;
  }

  public void setScaleType(ScaleType type) {
    // Changing the type discards zoom and pan.
    scaleType = type;
    reset();
  }

  /**
   * 放大2倍
   */
  public void zoomIn() {
    if (scale < 1) {
      scale = 1;
    }
    if (scale >= maxScale) {
      scale = maxScale;
      return;
    } else if (scale * 2 > maxScale) {
      scale = maxScale;
      float focusX = (baseRect.left + baseRect.right) / 2;
      float focusY = (baseRect.top + baseRect.bottom) / 2;
      float newLeft = (1 - scale) * focusX + scale * baseRect.left;
      float newTop = (1 - scale) * focusY + scale * baseRect.top;
      float newRight = (1 - scale) * focusX + scale * baseRect.right;
      float newBottom = (1 - scale) * focusY + scale * baseRect.bottom;
      displayRect = new RectF(newLeft, newTop, newRight, newBottom);
      savedRect = new RectF(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
      invalidate();
    } else if (zoomAroundPoint(2, (baseRect.left + baseRect.right) / 2, (baseRect.top + baseRect.bottom) / 2)) {
      scale = scale * 2;
      savedRect = new RectF(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
    }
  }

  /**
   * 缩小2倍
   */
  public void zoomOut() {
    // Halves about baseRect's centre; if that would shrink inside baseRect, as it does from scale
    // 1, the view returns to baseRect at scale 1.
    if (zoomAroundPoint(0.5f, (baseRect.left + baseRect.right) / 2, (baseRect.top + baseRect.bottom) / 2)) {
      scale = scale * 0.5f;
      savedRect = new RectF(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
    } else {
      scale = 1;
      displayRect = new RectF(baseRect.left, baseRect.top, baseRect.right, baseRect.bottom);
      invalidate();
    }

  }

}
