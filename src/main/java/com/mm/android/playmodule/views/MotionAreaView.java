/*
 * Draws a grid of rows by columns and lets the user mark cells by touch, keeping one Cell (a
 * rectangle plus a selected flag) per grid position in a list ordered row by row. Touches are
 * routed by mode. In mode 0, a drag paints a preview box and, on release, selects every cell in
 * the box spanned by the start and end cells. Mode 1 does the same but clears those cells. Mode 2
 * turns a two-finger pinch into a resize of this view, the PlayWindow and the parent FrameLayout,
 * and each resize returns through onSizeChanged, which lays the cells out again. The cell list
 * exists only after the first non-zero size or a setGridSize call, so getAreas and setAreas depend
 * on one of those having run.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * @说明: <p>这个就不用说了,就是绘图 自定义控件 ,实现gridview的效果 </p>
 */
public class MotionAreaView extends View {

	/**
	 * 画正方形的时候画笔的颜色，初始化是白色。
	 */
	private int cellColor = Color.rgb(255, 255, 255);

	/**
	 * 选择画面的颜色
	 */
	private int selectedCellColor = Color.rgb(250, 80, 60);

	/**
	 * 画矩形时临时画笔的颜色，初始化是红色。
	 */
	private int selectRectColor = Color.rgb(250, 80, 60);

	/**
	 * 取消场景时，画矩形时临时画笔的颜色
	 */
	private int deselectRectColor = Color.rgb(177, 177, 148);

	/**
	 * 网格的线条颜色。
	 */
	private int gridColor = Color.rgb(177, 177, 148);

	/**
	 * 网格的高亮颜色，默认为白色。
	 */
	private int gridHighlightColor = Color.rgb(255, 255, 255);

	/**
	 * 画笔的透明度。
	 */
	private int cellAlpha = 48;

	/**
	 * 行数。
	 */
	private int rowCount = 0;

	/**
	 * 列数。
	 */
	private int columnCount = 0;

	/**
	 * 画布的宽度。
	 */
	private int width = 0;

	/**
	 * 画布的高度。
	 */
	private int height = 0;

	/**
	 * 缩放时的最小宽度。
	 */
	private int minWidth = 0;

	/**
	 * 手指放在画布上后按住不放的初始地点的x坐标。
	 */
	private float touchDownX;

	/**
	 * 手指放在画布上后按住不放的初始地点的y坐标。
	 */
	private float touchDownY;

	/**
	 * 缩放时的最小高度。
	 */
	private int minHeight = 0;

	/**
	 * 临时画笔的矩形。
	 */
	private RectF selectRect;

	/**
	 * 临时画笔的矩形。
	 */
	private RectF deselectRect;

	/**
	 * Optional. Scrolling is switched off while a pinch is running, so the two-finger gesture is
	 * not also taken as a scroll, and switched back on when the finger lifts.
	 */
	private CustomScrollView verticalScrollView;

	private CustomHScrollView horizontalScrollView;

	/**
	 * 保存每个格子的信息。
	 */
	private List<Cell> cells;

	/**
	 * Finger spacing captured when a second finger goes down in mode 2. Zero means no pinch is
	 * running, and both move and release handling then skip the pinch path.
	 */
	private float initialPinchDistance;

	private float pinchDistance;

	/**
	 * Size of the view when the pinch began. Each move scales from these values, not from the
	 * current size, so zoom does not compound across events.
	 */
	private int initialWidth;

	private int initialHeight;

	/**
	 * Resized together with this view during a pinch, so it must be set through setPlayView before
	 * mode 2 is used.
	 */
	private PlayWindow playWindow;

	/**
	 * 编辑模式。
	 */
	private int mode;

	/**
	 * 常量。用来做模式的标记。
	 */
	private final static int MODE_EDIT = 0, LOCAL_DEFENSE = 1, LOCAL_RELIEVE = 2;

	/**
	 * 构造函数。
	 * 
	 * @param context
	 * @param attrs
	 */
	public MotionAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.cells = new ArrayList<Cell>();
		// Declared size read as raw integers with a default of 250. onSizeChanged overwrites both
		// with the measured size before any cell is laid out.
		this.width = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_width", 250);
		this.height = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_height", 250);
		// Grid of 22 columns by 18 rows, kept until setGridSize changes it.
		this.columnCount = 22;
		this.rowCount = 18;
	}

	public void setScrollViews(CustomScrollView verticalScrollView, CustomHScrollView horizontalScrollView) {
		this.verticalScrollView = verticalScrollView;
		this.horizontalScrollView = horizontalScrollView;
	}

	/**
	 * 得到区域内选中的编号。
	 * 
	 * @return
	 */
	public byte[][] getAreas() {
		// Each row i and column j gets 1 if its cell is selected and 0 if not.
		byte[][] areas = new byte[this.rowCount][this.columnCount];
		for (int i = 0; i < areas.length; i++) {
			for (int j = 0; j < areas[i].length; j++) {
				// Cells are stored row by row, so with 22 columns, row 1 column 0 is index 22.
				if (this.cells.get(i * this.columnCount + j).selected) {
					areas[i][j] = (byte) 1;
				} else {
					areas[i][j] = (byte) 0;
				}
			}
		}
		return areas;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		this.drawGrid(canvas);
		this.drawCells(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Skipping a zero size keeps the zoom floor from being taken before the view has a real
		// measured size.
		if (w == 0 || h == 0) {
			return;
		}
		// The first real size becomes the zoom floor, whatever the declared width. Later resizes,
		// including those from pinch zoom, never move the floor.
		if (this.minWidth == 0) {
			this.minWidth = w;
			this.minHeight = h;
		}

		this.width = w;
		this.height = h;
		this.layoutCells();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer-index bits, so a second finger arrives as ACTION_POINTER_DOWN
		// and goes through the same handler as the first touch.
		switch ((event.getAction() & MotionEvent.ACTION_MASK)) {
		case MotionEvent.ACTION_DOWN:
			this.handleTouchDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			this.updateSelection(event);
			break;
		case MotionEvent.ACTION_UP:
			this.finishSelection(event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			this.handleTouchDown(event);
			break;
		}
		default:
			break;

		}
		// Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
		// coming to this view.
		return true;
	}

	/**
	 * 根据字段来恢复原来保存的区域信息。
	 * 
	 * @param areas
	 *            区域的信息
	 */
	public void setAreas(long[] areas) {
		int length = areas.length;
		for (int i = 0; i < length; i++) {
			long area = areas[i];
			for (int j = 0; j < columnCount; j++) {
				// Bit j of row i's value marks column j, so a row value of 5 (binary 101) selects
				// columns 0 and 2. Cells are only ever set here, and existing selections stay, so
				// areas may hold no more rows than rowCount.
				if (((1 << j) & area) != 0L)
					cells.get((i * columnCount) + j).selected = true;
			}
		}
	}

	public void setMode(int mode) {
		if (this.mode != mode) {
			this.mode = mode;
		}
	}

	public void setPlayView(PlayWindow playWindow) {
		this.playWindow = playWindow;
	}

	/**
	 * 设置网格的行数和列数。
	 * 
	 * @param rows
	 *            行数。
	 * @param columns
	 *            列数。
	 */
	public void setGridSize(int rows, int columns) {
		this.rowCount = rows;
		this.columnCount = columns;
		this.touchDownX = 0.0F;
		this.touchDownY = 0.0F;
		this.selectRect = null;
		this.deselectRect = null;
		// The cells are discarded and rebuilt at the current width and height, so every selection
		// is lost.
		this.rebuildCells();
	}

	/**
	 * 根据字段来恢复原来保存的区域信息。
	 * 
	 * @param areas
	 *            区域的信息
	 */
	public void setAreas(byte[][] areas) {
		for (int i = 0; i < areas.length; i++) {
			for (int j = 0; j < areas[i].length; j++) {
				if (areas[i][j] != 0) {
					// As with the long form, this only adds selections and never clears one.
					this.cells.get(i * this.columnCount + j).selected = true;
				}
			}
		}
	}

	/**
	 * 画阴影效果的方格。
	 * 
	 * @param canvas
	 */
	private void drawCells(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		for (Cell cell : this.cells) {
			if (cell.selected) {
				paint.setColor(this.selectedCellColor);
				paint.setAlpha(this.cellAlpha);
				canvas.drawRect(cell.rect, paint);
			} else {
				paint.setColor(this.cellColor);
				// Unselected cells are drawn fully transparent, so only the grid lines show over
				// them.
				paint.setAlpha(0);
				canvas.drawRect(cell.rect, paint);
			}
		}
		if (this.selectRect != null) {
			paint.setColor(this.selectRectColor);
			paint.setAlpha(this.cellAlpha);
			canvas.drawRect(this.selectRect, paint);
		}
		if (this.deselectRect != null) {
			paint.setColor(this.deselectRectColor);
			paint.setAlpha(this.cellAlpha);
			canvas.drawRect(this.deselectRect, paint);
		}
	}

	/**
	 * 创建网格。
	 */
	private void rebuildCells() {
		this.cells.clear();
		// Cell size is the size split evenly; for example, a width of 440 over 22 columns gives
		// 20-pixel cells.
		float cellWidth = (float) this.width / this.columnCount;
		float cellHeight = (float) this.height / this.rowCount;
		for (int i = 0; i < this.rowCount; i++) {
			for (int j = 0; j < this.columnCount; j++) {
				float left = j * cellWidth;
				float top = i * cellHeight;
				RectF rect = new RectF(left, top, left + cellWidth, top + cellHeight);
				Cell cell = new Cell(rect, false);
				this.cells.add(cell);
			}
		}
		this.selectRect = null;
		this.deselectRect = null;
		invalidate();
	}

	/**
	 * 根据画布尺寸重新计算每个格子的位置。
	 */
	private void layoutCells() {
		// An empty list means this is the first real size, so the grid is built rather than moved.
		if (this.cells.isEmpty()) {
			this.rebuildCells();
			return;
		}
		float cellWidth = (float) this.width / this.columnCount;
		float cellHeight = (float) this.height / this.rowCount;

		for (int i = 0; i < this.rowCount; i++)
			for (int j = 0; j < this.columnCount; j++) {
				float left = j * cellWidth;
				float top = i * cellHeight;
				// Rectangles are moved in place, so selection flags survive a resize or pinch. The
				// list length matches rowCount times columnCount because setGridSize and
				// rebuildCells rebuild the two together.
				RectF rect = this.cells.get(i * this.columnCount + j).rect;
				rect.left = left;
				rect.top = top;
				rect.right = (left + cellWidth);
				rect.bottom = (top + cellHeight);
			}
		invalidate();
	}

	/**
	 * 画网格。
	 * 
	 * @param canvas
	 */
	private void drawGrid(Canvas canvas) {
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setColor(this.gridColor);
		paint.setStrokeWidth(1.0F);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAlpha(this.cellAlpha);

		float cellWidth = (float) this.width / this.columnCount;
		float cellHeight = (float) this.height / this.rowCount;

		// Lines start at i = 1 and end at the far edge. With 20-pixel cells, vertical lines fall
		// at 20, 40, and so on up to 440, and none is drawn at x = 0.
		for (int i = 1; i <= this.columnCount; i++) {
			float left = i * cellWidth;
			canvas.drawLine(left, 0.0F, left, this.height, paint);
		}
		for (int i = 1; i <= this.rowCount; i++) {
			float top = i * cellHeight;
			canvas.drawLine(0.0F, top, this.width, top, paint);
		}
		paint.setColor(this.gridHighlightColor);
		// A second pass in the highlight colour draws each line again one pixel right or below,
		// giving every grid line a two-tone edge.
		for (int i = 1; i <= this.columnCount; i++) {
			float left = i * cellWidth + 1.0F;
			canvas.drawLine(left, 0.0F, left, this.height, paint);
		}
		for (int i = 1; i <= this.rowCount; i++) {
			float top = i * cellHeight + 1.0F;
			canvas.drawLine(0.0F, top, this.width, top, paint);
		}
	}

	/**
	 * 获取选择的范围。
	 * 
	 * @param event
	 */
	private void updateSelection(MotionEvent event) {
		float x2 = event.getX();
		float y2 = event.getY();

		// Points off the view are pulled just inside it, so a drag that leaves the view still ends
		// near an edge cell.
		if (x2 < 0.0F) {
			x2 = 1.0F;
		}
		if (x2 > this.width) {
			x2 = this.width - 1;
		}
		if (y2 < 0.0F) {
			y2 = 1.0F;
		}
		if (y2 > this.height) {
			y2 = this.height - 1;
		}

		// Mode 0 previews a select box and mode 1 a deselect box, each running from the touch-down
		// point to the current finger.
		switch (this.mode) {
		case MODE_EDIT:
			this.selectRect = new RectF(this.touchDownX, this.touchDownY, x2, y2);
			invalidate();
			break;
		case LOCAL_DEFENSE:
			this.deselectRect = new RectF(this.touchDownX, this.touchDownY, x2, y2);
			invalidate();
			break;
		case LOCAL_RELIEVE:
			// No pinch was started, for example only one finger went down, so moving does nothing
			// in this mode.
			if ((this.initialPinchDistance == 0.0F))
				break;
			if (event.getPointerCount() <= 1)
				break;

			if (this.verticalScrollView != null)
				this.verticalScrollView.setScrollEnable(false);
			if (this.horizontalScrollView != null)
				this.horizontalScrollView.setScrollEnable(false);

			this.pinchDistance = this.getPointerSpacing(event);
			// For example, fingers 100 px apart at the start and 150 px now give a scale of 1.5,
			// so a 440 by 360 start size becomes 660 by 540.
			float scale = this.pinchDistance / this.initialPinchDistance;

			int newWidth = (int) (this.initialWidth * scale);
			int newHeight = (int) (this.initialHeight * scale);

			if (newWidth < this.minWidth) {
				newWidth = this.minWidth;
			}
			if (newHeight < this.minHeight) {
				newHeight = this.minHeight;
			}

			// 放大不超过最小尺寸的5倍
			if ((newWidth > this.minWidth * 5) || (newHeight > this.minHeight * 5)) {
				// Past five times the floor in either direction, the whole event is dropped. The
				// last accepted size stays, and the redraw at the end is skipped; with a floor
				// width of 440, any width above 2200 is refused.
				return;
			}

			// New layout params cause a relayout, and onSizeChanged then updates width and height
			// and moves the cells. The parent must be a FrameLayout for the cast below to hold.
			this.setLayoutParams(new FrameLayout.LayoutParams(newWidth, newHeight));
			this.playWindow.setLayoutParams(new FrameLayout.LayoutParams(newWidth, newHeight));
			((FrameLayout) this.getParent()).setLayoutParams(new FrameLayout.LayoutParams(newWidth, newHeight));
			break;
		default:
			break;
		}
		invalidate();
	}

	/**
	 * 手指从某个格子抬起后，完成格子选中的工作。
	 * 
	 * @param event
	 */
	private void finishSelection(MotionEvent event) {
		RectF rect = null;
		Cell cell1 = null;
		Cell cell2 = null;

		this.selectRect = null;
		this.deselectRect = null;

		float x2 = event.getX();
		float y2 = event.getY();

		if (x2 < 0.0F) {
			x2 = 1.0F;
		}
		// The test uses >= because cell rectangles exclude their right and bottom edges. A point
		// at x equal to the width would lie in no cell, so 440 becomes 439, inside the last
		// column.
		if (x2 >= this.width) {
			x2 = this.width - 1;
		}
		if (y2 < 0.0F) {
			y2 = 1.0F;
		}
		if (y2 >= this.height) {
			y2 = this.height - 1;
		}

		switch (this.mode) {
		case MODE_EDIT:
			// If either point lies in no cell, the release changes nothing.
			cell1 = findCellAt(this.touchDownX, this.touchDownY);
			cell2 = findCellAt(x2, y2);

			if ((cell1 != null) && (cell2 != null)) {
				// The box is the union of the two cells whatever the drag direction. Dragging from
				// row 2 column 3 to row 0 column 5 covers rows 0 to 2 and columns 3 to 5, nine
				// cells.
				rect = new RectF(Math.min(cell1.rect.left, cell2.rect.left), Math.min(cell1.rect.top, cell2.rect.top), Math.max(cell1.rect.right, cell2.rect.right),
						Math.max(cell1.rect.bottom, cell2.rect.bottom));

				for (Cell cell : this.cells) {
					if (rect.contains(cell.rect)) {
						cell.selected = true;
					}
				}
				invalidate();
			}
			break;
		case LOCAL_DEFENSE:
			cell1 = findCellAt(this.touchDownX, this.touchDownY);
			cell2 = findCellAt(x2, y2);

			if ((cell1 != null) && (cell2 != null)) {
				rect = new RectF(Math.min(cell1.rect.left, cell2.rect.left), Math.min(cell1.rect.top, cell2.rect.top), Math.max(cell1.rect.right, cell2.rect.right),
						Math.max(cell1.rect.bottom, cell2.rect.bottom));
				for (Cell cell : this.cells) {
					if (rect.contains(cell.rect)) {
						cell.selected = false;
					}
				}
				invalidate();
			}
			break;
		case LOCAL_RELIEVE:
			// Scrolling is restored only if a pinch actually started, matching where it was
			// switched off.
			if ((this.initialPinchDistance == 0.0F))
				break;
			if (this.verticalScrollView != null) {
				this.verticalScrollView.setScrollEnable(true);
			}
			if (this.horizontalScrollView != null) {
				this.horizontalScrollView.setScrollEnable(true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 双指距离。
	 * 
	 * @param event
	 * @return
	 */
	private float getPointerSpacing(MotionEvent event) {
		float spacing = 0.0F;
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);

			// Distance between the first two pointers. If the lookup throws, 0 is returned; at
			// touch-down that leaves no pinch started, and during a move it scales the size down
			// to the floor.
			spacing = (float) Math.sqrt(x * x + y * y);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return spacing;
	}

	/**
	 * 点击
	 * 
	 * @param event
	 */
	private void handleTouchDown(MotionEvent event) {
		// Every new touch, first or second finger, clears the pinch state and preview boxes and
		// takes a fresh start point from the first pointer.
		this.initialPinchDistance = 0.0F;
		this.pinchDistance = 0.0F;

		this.selectRect = null;
		this.deselectRect = null;

		this.touchDownX = event.getX();
		this.touchDownY = event.getY();

		if (this.touchDownX < 0.0F) {
			this.touchDownX = 1.0F;
		}

		if (this.touchDownX > this.width) {
			this.touchDownX = (this.width - 1);
		}

		if (this.touchDownY < 0.0F) {
			this.touchDownY = 1.0F;
		}

		if (this.touchDownY > this.height) {
			this.touchDownY = (this.height - 1);
		}

		switch (this.mode) {
		case MODE_EDIT:
			break;
		case LOCAL_DEFENSE:
			break;
		case LOCAL_RELIEVE:
			this.initialPinchDistance = 0.0F;
			this.pinchDistance = 0.0F;

			// A single finger never starts a pinch. Only an ACTION_POINTER_DOWN with two or more
			// pointers records the start size and spacing.
			if (event.getPointerCount() <= 1) {
				break;
			}
			this.initialWidth = this.width;
			this.initialHeight = this.height;

			this.initialPinchDistance = getPointerSpacing(event);

			if (this.verticalScrollView != null)
				this.verticalScrollView.setScrollEnable(false);
			if (this.horizontalScrollView != null)
				this.horizontalScrollView.setScrollEnable(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 寻找坐标所在的矩形区域，并且将该矩形保存为Cell类型返回。
	 * 
	 * @param x
	 *            x坐标。
	 * @param y
	 *            y坐标。
	 * @return 返回cell。
	 */
	private Cell findCellAt(float x, float y) {
		Cell cell = null;
		for (Iterator<Cell> iterator = this.cells.iterator(); iterator.hasNext();) {
			cell = iterator.next();
			// The first cell in list order that contains the point wins, and a point outside every
			// cell gives null.
			if (cell.rect.contains(x, y)) {
				return cell;
			}
		}
		return null;
	}

}
