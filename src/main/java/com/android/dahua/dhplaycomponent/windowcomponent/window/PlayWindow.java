/*
 * Lays out a list of play windows in pages of a grid and sends playback, overlay and touch calls
 * to the window picked by index. The cells list holds the windows in index order, and positions
 * maps each screen position to a window. splitNumber, currentPage, maximized and selectedIndex
 * together decide through isShown which windows are visible. relayout applies that and asks for a
 * new layout, so onMeasure and onLayout size and place only the visible windows. A touch gesture
 * stays with the window found under ACTION_DOWN, and endDrag closes any PTZ or fisheye drag on up
 * or cancel.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.IPTZListener;
import com.android.dahua.dhplaycomponent.PlayManager;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.android.dahua.dhplaycomponent.common.PtzOperation;
import com.android.dahua.dhplaycomponent.common.PtzZoomState;
import com.android.dahua.dhplaycomponent.playManagerInner.PlayWindowListener;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.WinCoordinateInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of play windows (CellWindow), shown a page at a time: splitNumber windows a page, or one
 * window maximised. Windows keep their index; the screen position of each can differ, and
 * getWinIndex/getWinPosition convert. Taps select a window, a double tap maximises it or shows the
 * grid again, a horizontal fling turns the page; on a window with PTZ on, a drag and a pinch are
 * PTZ moves and zooms, with fisheye on they are fisheye moves and zooms, with electronic zoom on a
 * pinch zooms the picture. The calls taking a window index do nothing (or return the failure
 * value) for an index that has no window.
 */
public class PlayWindow extends ViewGroup {
    /**
     * Upper bound of the electronic zoom that onScale applies; the lower bound there is 1, so a
     * pinch never shrinks the picture below scale 1.
     */
    private static final float MAX_SCALE = 8f;
    /** Windows a page of the default grid, the split that the play screens fall back to. */
    private static final int DEFAULT_SPLIT = 4;

    /**
     * Window i is cells.get(i), because addCells appends windows in index order. The list is
     * cleared only by init and otherwise only grows, and it always has the same size as positions.
     */
    private final List<CellWindow> cells = new ArrayList<>();
    /** positions.get(p) is the index of the window at screen position p. */
    private final List<Integer> positions = new ArrayList<>();
    /**
     * At least 1 once set: init, setSplitMode and setCellWindowCount all refuse or replace values
     * below 1. The page arithmetic divides by it throughout.
     */
    private int splitNumber = 1;
    /**
     * 0 means gridColumns and gridRows derive the grid from splitNumber. Only setCellWindowCount
     * sets these, and init and setSplitMode reset them to 0.
     */
    private int columns;
    private int rows;
    /**
     * Page p covers screen positions p*splitNumber up to (p+1)*splitNumber-1.
     */
    private int currentPage;
    /**
     * A window index, not a screen position.
     */
    private int selectedIndex;
    /**
     * While true, only the selected window is shown, at the full size of this view, and turnPage
     * refuses to move.
     */
    private boolean maximized;
    private PlayWindowListener windowListener;
    private final PageHandle pageHandle = new PageHandle();
    private boolean dispatchTouchEvent = true;
    private boolean freezeMode;
    /**
     * Kept so that windows added later by addCells get the same toolbar height as the existing
     * ones.
     */
    private int toolbarHeight;
    private int borderColor = Color.YELLOW;
    private int borderWidth;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    /**
     * Window under the last ACTION_DOWN, or -1 when the press began outside every visible window.
     * The gesture callbacks use it rather than the current point, so a drag that leaves its window
     * still acts on it.
     */
    private int touchWindow = -1;
    /**
     * PTZ direction started by the current drag, or null. onScroll sets it once, on the first move
     * past the touch slop, and endDrag sends its stop and clears it, so each drag gives at most
     * one start and one stop.
     */
    private PtzOperation ptzMove;
    /**
     * True between the fisheye move-begin and move-end reports of a drag, so the begin is sent
     * only once.
     */
    private boolean fishEyeMoving;
    /**
     * Product of the pinch scale factors since onScaleBegin; for example, factors 1.2 then 1.5
     * give 1.8.
     */
    private float zoomScale = 1;

    public PlayWindow(Context context) {
        this(context, null);
    }

    public PlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both detectors are fed from onTouchEvent, and their listeners are inner classes that
        // read and change this view's state.
        gestures = new GestureDetector(context, new Gestures());
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestures());
    }

    /**
     * Makes splitNumber times pageCount windows, shows the first page and selects the given window.
     * A splitNumber of 0 (the live preview's, which plays all of a device's channels together)
     * takes the default grid of DEFAULT_SPLIT windows a page. A window made again keeps the custom
     * views put over it before.
     */
    public void init(int splitNumber, int pageCount, int selectedIndex) {
        // Copied before clearing, so the custom views of the old windows can be moved to the new
        // windows with the same index.
        List<CellWindow> old = new ArrayList<>(cells);
        // Old windows are dropped below, so their streams are stopped first.
        for (CellWindow cell : cells) {
            cell.getCellPlayWin().stop();
        }
        cells.clear();
        positions.clear();
        removeAllViews();
        // For example, 0 gives 4 windows a page.
        this.splitNumber = splitNumber > 0 ? splitNumber : DEFAULT_SPLIT;
        // cells is empty here, so windows 0 up to the count are made. A pageCount below 1 counts
        // as one page; a split of 4 with 3 pages gives windows 0 to 11.
        addCells(this.splitNumber * Math.max(1, pageCount));
        // Only indexes present in both the old and the new list take views across.
        for (int i = 0; i < old.size() && i < cells.size(); i++) {
            cells.get(i).takeCustomViews(old.get(i));
        }
        // Drops a grid set earlier by setCellWindowCount, so the new split derives its own columns
        // and rows.
        columns = 0;
        rows = 0;
        currentPage = 0;
        maximized = false;
        // An out-of-range selection falls back to window 0. select is not called here, so no
        // selection change is reported.
        this.selectedIndex = cell(selectedIndex) != null ? selectedIndex : 0;
        // Shows page 0 and draws the border around the selected window.
        relayout();
    }

    /**
     * Starts at the current size, so existing windows are kept and only the missing ones are made.
     * Count never shrinks the list. Each new window gets the next screen position, which at that
     * point equals its index.
     */
    private void addCells(int count) {
        for (int i = cells.size(); i < count; i++) {
            CellWindow cell = new CellWindow(getContext(), this, i);
            cell.setToolbarHeight(toolbarHeight);
            cells.add(cell);
            positions.add(i);
            addView(cell);
        }
    }

    /** Stops every window's stream. */
    public void uninit() {
        // Only the streams are stopped; the windows stay in the view.
        for (CellWindow cell : cells) {
            cell.getCellPlayWin().stop();
        }
    }

    public void setWindowListener(PlayWindowListener windowListener) {
        this.windowListener = windowListener;
    }

    /**
     * Every per-window call goes through this check or through player(), so an index outside 0 to
     * size-1 turns the call into a no-op or a failure value.
     */
    private CellWindow cell(int winIndex) {
        return winIndex >= 0 && winIndex < cells.size() ? cells.get(winIndex) : null;
    }

    private CellPlayWin player(int winIndex) {
        CellWindow cell = cell(winIndex);
        return cell == null ? null : cell.getCellPlayWin();
    }

    private IOperationListener operationListener() {
        // Null when no listener is set or when the listener has no operation listener.
        return windowListener == null ? null : windowListener.getOperationListener();
    }

    public IWindow getWindow(int winIndex) {
        return cell(winIndex);
    }

    public SurfaceView getIndexView(int winIndex) {
        // The window's player is itself the SurfaceView returned here; null for an unknown index.
        return player(winIndex);
    }

    // ---- layout: pages, positions, selection ----

    private int gridColumns() {
        // Square root rounded up; for example, a split of 6 gives 3 columns, 9 gives 3, and 1
        // gives 1.
        return columns > 0 ? columns : (int) Math.ceil(Math.sqrt(splitNumber));
    }

    private int gridRows() {
        // Rows by rounding division up; for example, a split of 6 with 3 columns gives (6+2)/3 = 2
        // rows, and a split of 5 also gives 2.
        return rows > 0 ? rows : (splitNumber + gridColumns() - 1) / gridColumns();
    }

    public int getSplitNumber() {
        return splitNumber;
    }

    public int getPageCellNumber() {
        // The same value as getSplitNumber.
        return splitNumber;
    }

    public int getPageCount() {
        // Rounds up, so 10 windows at 4 a page give 3 pages, the last one partly empty.
        return (cells.size() + splitNumber - 1) / splitNumber;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getSelectedWindowIndex() {
        return selectedIndex;
    }

    public boolean isWindowMaximized() {
        return maximized;
    }

    /** Window index at a screen position, -1 past the last window. */
    public int getWinIndex(int position) {
        return position >= 0 && position < positions.size() ? positions.get(position) : -1;
    }

    /** Screen position of a window, -1 for an unknown index. */
    public int getWinPosition(int winIndex) {
        // A linear search of positions.
        return positions.indexOf(winIndex);
    }

    /** Shows a grid of c columns by r rows a page. */
    public void setCellWindowCount(int c, int r) {
        if (c < 1 || r < 1) {
            return;
        }
        columns = c;
        rows = r;
        // For example, 3 by 2 gives 6 windows a page.
        splitNumber = c * r;
        // Makes sure one full page of windows exists; windows beyond it are kept.
        addCells(splitNumber);
        // Turns to the page holding the selected window; for example, position 7 with 6 a page
        // gives page 1. The max keeps an unknown window (-1) on page 0.
        currentPage = Math.max(0, getWinPosition(selectedIndex)) / splitNumber;
        relayout();
    }

    /**
     * Shows splitNumber windows a page, on the page that holds the given window, and leaves a
     * maximised window.
     */
    public void setSplitMode(int winIndex, int splitNumber) {
        if (splitNumber < 1) {
            return;
        }
        // The old split and page are captured for the onSplitChange report made at the end.
        int oldSplit = this.splitNumber;
        int oldPage = currentPage;
        // Adds windows before the split changes, so the first page of the new split is full.
        addCells(splitNumber);
        this.splitNumber = splitNumber;
        // Clears a custom grid, so the columns and rows come from the new split.
        columns = 0;
        rows = 0;
        maximized = false;
        // For example, a window at position 5 with 4 a page lands on page 1; an unknown window
        // gives -1 and so page 0.
        currentPage = Math.max(0, getWinPosition(winIndex)) / splitNumber;
        relayout();
        if (windowListener != null) {
            // Reports the new and old split and page, and the grid the new split uses.
            windowListener.onSplitChange(splitNumber, currentPage, oldSplit, oldPage, gridColumns(), gridRows());
        }
    }

    public void maximizeWindow(int winIndex) {
        if (cell(winIndex) == null) {
            return;
        }
        int oldPage = currentPage;
        // Selected first, because isShown compares positions against selectedIndex when maximised.
        select(winIndex);
        maximized = true;
        // Keeps currentPage on the window's page, so resumeWindow shows the grid page that holds
        // it; for example, position 9 with 4 a page gives page 2.
        currentPage = getWinPosition(winIndex) / splitNumber;
        relayout();
        if (windowListener != null) {
            windowListener.onPageChange(currentPage, oldPage, winIndex, PlayManager.TypeChangeMax);
        }
    }

    public void resumeWindow(int winIndex) {
        // The argument is not read: the selected window is the one maximised, and the grid returns
        // to currentPage.
        if (!maximized) {
            return;
        }
        maximized = false;
        relayout();
        if (windowListener != null) {
            windowListener.onPageChange(currentPage, currentPage, selectedIndex, PlayManager.TypeChangeResume);
        }
    }

    private void turnPage(int page) {
        // Refuses when frozen, when maximised, when the page is out of range and when it is
        // already shown. A fling past the first or last page therefore does nothing.
        if (freezeMode || maximized || page < 0 || page >= getPageCount() || page == currentPage) {
            return;
        }
        int oldPage = currentPage;
        currentPage = page;
        // Selects the first window of the new page; for example, page 2 at 4 a page gives the
        // window at position 8. That position always exists, because page is below getPageCount.
        select(getWinIndex(page * splitNumber));
        relayout();
        if (windowListener != null) {
            windowListener.onPageChange(currentPage, oldPage, selectedIndex, PlayManager.TypeChangePage);
        }
    }

    /**
     * Selects a window as a tap on it does, showing the grid again first when another window is
     * maximised, then turning to its page.
     */
    public void onWindowUserClick(int winIndex) {
        if (cell(winIndex) == null) {
            return;
        }
        // After resumeWindow, maximized is false, so the page check below runs.
        if (maximized && winIndex != selectedIndex) {
            resumeWindow(selectedIndex);
        }
        int page = getWinPosition(winIndex) / splitNumber;
        // turnPage selects the page's first window, and the select below then moves the selection
        // to the clicked window.
        if (!maximized && page != currentPage) {
            turnPage(page);
        }
        select(winIndex);
    }

    /**
     * Redraws the borders each time. onSelectWinIndexChange is reported only on a change, but
     * onWindowSelected is reported on every call, including selecting the same window again.
     */
    private void select(int winIndex) {
        int old = selectedIndex;
        selectedIndex = winIndex;
        refreshBorders();
        IOperationListener listener = operationListener();
        if (listener != null) {
            if (old != winIndex) {
                listener.onSelectWinIndexChange(winIndex, old);
            }
            listener.onWindowSelected(winIndex);
        }
    }

    /**
     * When maximised only the selected window is shown; otherwise every position on currentPage
     * is, for example positions 4 to 7 for page 1 at 4 a page.
     */
    private boolean isShown(int position) {
        if (maximized) {
            return getWinIndex(position) == selectedIndex;
        }
        return position / splitNumber == currentPage;
    }

    private void relayout() {
        for (int p = 0; p < positions.size(); p++) {
            // GONE keeps hidden windows out of onMeasure, onLayout and windowAt, which each skip
            // them.
            cells.get(positions.get(p)).setVisibility(isShown(p) ? VISIBLE : GONE);
        }
        refreshBorders();
        // Makes onMeasure and onLayout run again with the new visibility.
        requestLayout();
    }

    private void refreshBorders() {
        for (CellWindow cell : cells) {
            // The outline appears only on the selected window, only with more than one window a
            // page, and never when maximised.
            cell.setBorder(cell.getWinIndex() == selectedIndex && splitNumber > 1 && !maximized,
                    borderColor, borderWidth);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent offers.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Each window gets an equal share, and the integer division leaves any remainder unused.
        // For example, a height of 1000 over 3 rows gives 333 pixels each, and 1 pixel at the
        // bottom stays empty.
        int cellWidth = maximized ? width : width / gridColumns();
        int cellHeight = maximized ? height : height / gridRows();
        for (CellWindow cell : cells) {
            if (cell.getVisibility() != GONE) {
                cell.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A maximised window fills the view as a single column.
        int cols = maximized ? 1 : gridColumns();
        for (int p = 0; p < positions.size(); p++) {
            CellWindow cell = cells.get(positions.get(p));
            if (cell.getVisibility() == GONE) {
                continue;
            }
            // The slot is the position within its page. For example, at 4 a page with 2 columns,
            // position 6 is slot 2, which is row 1, column 0.
            int slot = maximized ? 0 : p % splitNumber;
            // The offsets are from this view's own origin; the l and t arguments are not used.
            int x = slot % cols * cell.getMeasuredWidth();
            int y = slot / cols * cell.getMeasuredHeight();
            cell.layout(x, y, x + cell.getMeasuredWidth(), y + cell.getMeasuredHeight());
        }
    }

    /** The window at a point of this view, or -1. */
    private int windowAt(float x, float y) {
        // Windows are laid out from this view's origin, so the event coordinates compare directly.
        // Laid-out windows do not overlap, so the first match is the only one.
        for (CellWindow cell : cells) {
            if (cell.getVisibility() == VISIBLE && x >= cell.getLeft() && x < cell.getRight()
                    && y >= cell.getTop() && y < cell.getBottom()) {
                return cell.getWinIndex();
            }
        }
        return -1;
    }

    public PageHandle getPageHandle() {
        return pageHandle;
    }

    /** Double clicks: maximise a window of the grid, or show the grid again. */
    public class PageHandle {
        public void onDBClick(int winIndex) {
            if (cell(winIndex) == null) {
                return;
            }
            IOperationListener listener = operationListener();
            // A listener that returns true takes the double click, and nothing else happens.
            if (listener != null && listener.onWindowDBClick(winIndex, splitNumber)) {
                return;
            }
            // Only the maximised window is visible then, so the tapped window is that one.
            if (maximized) {
                resumeWindow(winIndex);
            } else {
                maximizeWindow(winIndex);
            }
        }
    }

    // ---- touch ----

    public boolean isDispatchTouchEvent() {
        return dispatchTouchEvent;
    }

    /** With false, touches on the windows are not handled here. */
    public void setDispatchTouchEvent(boolean dispatchTouchEvent) {
        this.dispatchTouchEvent = dispatchTouchEvent;
    }

    /** Freeze mode keeps the page from turning. */
    public void setFreezeMode(boolean freezeMode) {
        this.freezeMode = freezeMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false refuses the gesture, so Android sends the rest of it elsewhere.
        if (!dispatchTouchEvent || cells.isEmpty()) {
            return false;
        }
        // The window is fixed at the press, and the whole gesture acts on it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchWindow = windowAt(event.getX(), event.getY());
        }
        IOperationListener listener = operationListener();
        if (listener != null && touchWindow >= 0) {
            // The listener sees every raw event of a gesture that began on a window.
            listener.onTouch(touchWindow, event);
        }
        // The pinch detector is fed first, so onScroll's isInProgress check sees the pinch state
        // for this same event.
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        // Runs after the detectors, so a fling detected on this ACTION_UP is handled before the
        // drag state is cleared.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            endDrag(event);
        }
        // Consuming every event keeps the rest of the gesture coming here.
        return true;
    }

    private boolean ptzOn(int winIndex) {
        CellWindow cell = cell(winIndex);
        // Set only by enablePTZ and disablePTZ.
        return cell != null && cell.ptzEnabled;
    }

    private boolean fishEyeOn(int winIndex) {
        CellWindow cell = cell(winIndex);
        return cell != null && cell.fishEyeEnabled;
    }

    private void endDrag(MotionEvent event) {
        IPTZListener ptz = windowListener == null ? null : windowListener.getPTZListener();
        if (ptzMove != null && ptz != null) {
            // Sends the same operation that onScroll started, with the third argument true where
            // the start had false.
            ptz.onPTZControl(touchWindow, ptzMove, true, false);
        }
        // Cleared on every up or cancel, so the next drag can start a new direction.
        ptzMove = null;
        IOperationListener listener = operationListener();
        if (fishEyeMoving && listener != null) {
            // Raw coordinates, like those of the move-begin report.
            listener.onFishEyeWindowUserMoveEnd(touchWindow, event.getRawX(), event.getRawY());
        }
        fishEyeMoving = false;
    }

    /** The direction of a move, in eight sectors of 45 degrees. */
    static Direction directionOf(float dx, float dy) {
        if (dx == 0 && dy == 0) {
            return Direction.Unkown_Value;
        }
        // The y delta is negated because screen y grows downward, so an upward drag gives a
        // positive angle.
        double angle = Math.toDegrees(Math.atan2(-dy, dx));
        // Adding 22.5 centres each 45-degree sector on its direction, and adding 360 keeps the
        // dividend positive, since atan2 ranges from -180 to 180. For example, dx 10, dy -10 gives
        // angle 45, then (45+382.5)%360 = 67.5, and 67.5/45 floors to sector 1, Right_up.
        int sector = (int) Math.floor(((angle + 360 + 22.5) % 360) / 45);
        Direction[] bySector = {Direction.Right, Direction.Right_up, Direction.Up, Direction.Left_up,
                Direction.Left, Direction.Left_down, Direction.Down, Direction.Right_down};
        return bySector[sector];
    }

    private static PtzOperation ptzOperationOf(Direction direction) {
        switch (direction) {
            case Up:
                return PtzOperation.up;
            case Down:
                return PtzOperation.down;
            case Left:
                return PtzOperation.left;
            case Right:
                return PtzOperation.right;
            case Left_up:
                return PtzOperation.leftUp;
            case Left_down:
                return PtzOperation.leftDown;
            case Right_up:
                return PtzOperation.rightUp;
            default:
                // Takes Right_down and any other value, including Unkown_Value. onScroll calls
                // this only after a move past the slop, so the deltas there are never both zero.
                return PtzOperation.rightDown;
        }
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * Confirmed means no second tap followed, so a double tap does not also come through here.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Uses the tap point rather than touchWindow.
            int win = windowAt(e.getX(), e.getY());
            if (win < 0) {
                return false;
            }
            select(win);
            IOperationListener listener = operationListener();
            if (fishEyeOn(win) && listener != null) {
                listener.onFishEyeWindowUserClick(win, e.getRawX(), e.getRawY());
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            int win = windowAt(e.getX(), e.getY());
            if (win >= 0) {
                // Maximises the window or shows the grid again, unless the operation listener
                // takes the double click.
                pageHandle.onDBClick(win);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e1 can be null. Scrolls are skipped while a pinch runs, so two fingers do not also
            // steer PTZ or fisheye.
            if (e1 == null || touchWindow < 0 || scaleGestures.isInProgress()) {
                return false;
            }
            // The deltas are measured from the start of the drag, not from the last step.
            float dx = e2.getX() - e1.getX();
            float dy = e2.getY() - e1.getY();
            IPTZListener ptz = windowListener == null ? null : windowListener.getPTZListener();
            IOperationListener listener = operationListener();
            if (ptzOn(touchWindow)) {
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Starts only once per drag. For example, with a slop of 24 pixels, a drag of (20,
                // -15) has length 25 and starts a move; its angle is 36.9 degrees, which gives
                // Right_up, and later moves do not change it.
                if (ptzMove == null && ptz != null && Math.hypot(dx, dy) > slop) {
                    ptzMove = ptzOperationOf(directionOf(dx, dy));
                    ptz.onPTZControl(touchWindow, ptzMove, false, false);
                }
            } else if (fishEyeOn(touchWindow) && listener != null) {
                // The fisheye move begins at the drag's starting point, and every scroll after
                // that reports the current point.
                if (!fishEyeMoving) {
                    fishEyeMoving = true;
                    listener.onFishEyeWindowUserMoveBegin(touchWindow, e1.getRawX(), e1.getRawY());
                }
                listener.onFishEyeWindowUserMoving(touchWindow, e2.getRawX(), e2.getRawY());
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling with no starting window is ignored.
            if (e1 == null || touchWindow < 0) {
                return false;
            }
            float dx = e2.getX() - e1.getX();
            float dy = e2.getY() - e1.getY();
            IOperationListener listener = operationListener();
            if (listener != null) {
                // The listener hears every fling from a window, whatever happens to the page.
                listener.onScrollMoving(touchWindow, e1, e2, velocityX, velocityY, directionOf(dx, dy));
            }
            // The page turns only for a mostly horizontal fling on a window without PTZ or fisheye
            // that is not zoomed in. A swipe to the left (dx below 0) goes to the next page, and
            // turnPage ignores pages out of range.
            if (!ptzOn(touchWindow) && !fishEyeOn(touchWindow) && Math.abs(dx) > Math.abs(dy)
                    && player(touchWindow).getScale() <= 1) {
                turnPage(dx < 0 ? currentPage + 1 : currentPage - 1);
            }
            return true;
        }
    }

    private class ScaleGestures extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // While this returns false, the detector sends no onScale.
            if (touchWindow < 0) {
                return false;
            }
            // Each pinch accumulates its own product from 1.
            zoomScale = 1;
            IOperationListener listener = operationListener();
            if (fishEyeOn(touchWindow) && listener != null) {
                listener.onFishEyeZoomBegin(touchWindow);
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Keeps the running product for the fisheye report and the PTZ zoom at the end.
            zoomScale *= detector.getScaleFactor();
            IOperationListener listener = operationListener();
            // Not null here, because onScaleBegin refuses a pinch without a window.
            CellWindow cell = cell(touchWindow);
            if (fishEyeOn(touchWindow)) {
                if (listener != null) {
                    listener.onFishEyeZooming(touchWindow, zoomScale);
                }
            } else if (!ptzOn(touchWindow) && cell.eZoomEnabled) {
                CellPlayWin player = cell.getCellPlayWin();
                // Applies only this step's factor to the current scale, clamped to 1 to MAX_SCALE.
                // For example, 7 times 1.3 gives 9.1, which becomes 8; 1.1 times 0.8 gives 0.88,
                // which becomes 1.
                player.setScale(Math.max(1f, Math.min(MAX_SCALE, player.getScale() * detector.getScaleFactor())));
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            IPTZListener ptz = windowListener == null ? null : windowListener.getPTZListener();
            IOperationListener listener = operationListener();
            if (ptzOn(touchWindow) && ptz != null) {
                // PTZ gets a single zoom at the end, carrying the whole product; a product of 1 or
                // more zooms in. For example, 0.6 zooms out.
                ptz.onPTZZooming(touchWindow, zoomScale, zoomScale >= 1 ? PtzOperation.zoomin : PtzOperation.zoomout,
                        PtzZoomState.zoomEnd);
            } else if (fishEyeOn(touchWindow) && listener != null) {
                listener.onFishEyeZoomEnd(touchWindow);
            }
        }
    }

    // ---- events from the windows ----

    void onPlayerStatus(int winIndex, PlayStatusType type, int code) {
        // Package-private, so these calls come only from code in this package. Each forwards to
        // the window listener when one is set.
        if (windowListener != null) {
            windowListener.onPlayerStatus(winIndex, type, code);
        }
    }

    void onPlayTime(int winIndex, long time) {
        if (windowListener != null) {
            windowListener.onPlayTime(winIndex, time);
        }
    }

    void onControlClick(int winIndex, ControlType type) {
        IOperationListener listener = operationListener();
        if (listener != null) {
            listener.onControlClick(winIndex, type);
        }
    }

    // ---- cameras and streams ----

    public void addCamera(int winIndex, Camera camera) {
        CellPlayWin player = player(winIndex);
        if (player != null) {
            // A null camera passed here is how removeCamera empties a window.
            player.setCamera(camera);
        }
    }

    /** Stops the window's stream and puts the new camera in its place. */
    public void replaceCamera(int winIndex, Camera camera) {
        addCamera(winIndex, camera);
    }

    public void removeCamera(int winIndex) {
        addCamera(winIndex, null);
    }

    public void clearCameras() {
        for (CellWindow cell : cells) {
            // Covers every window, on every page.
            removeCamera(cell.getWinIndex());
        }
    }

    public void playAsync(int winIndex) {
        CellPlayWin player = player(winIndex);
        if (player != null) {
            player.play();
        }
    }

    public int stop(int winIndex) {
        CellPlayWin player = player(winIndex);
        // -1 for an unknown window; otherwise the player's own result.
        return player == null ? -1 : player.stop();
    }

    public void stopAsync(int winIndex) {
        // Runs stop at once and drops its result.
        stop(winIndex);
    }

    public int pause(int winIndex) {
        CellPlayWin player = player(winIndex);
        return player == null ? -1 : player.pause();
    }

    public void pauseAsync(int winIndex) {
        pause(winIndex);
    }

    public int resume(int winIndex) {
        CellPlayWin player = player(winIndex);
        return player == null ? -1 : player.resume();
    }

    public void resumeAsync(int winIndex) {
        resume(winIndex);
    }

    /** Pauses come only from the pause calls, so a paused window was paused by the user. */
    public boolean isPauseByUser(int winIndex) {
        return getPlayerStatus(winIndex) == CellPlayWin.STATUS_PAUSE;
    }

    public void seekAsync(int winIndex, Time time) {
        CellPlayWin player = player(winIndex);
        if (player != null) {
            player.seek(time);
        }
    }

    public float getPlaySpeed(int winIndex) {
        CellPlayWin player = player(winIndex);
        return player == null ? -1f : player.getSpeed();
    }

    public void setPlaySpeed(int winIndex, float speed) {
        CellPlayWin player = player(winIndex);
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    /** A PlayHelper.PlayState ordinal: 0 playing, 1 stopped, 2 paused, 3 requesting, 4 failed. */
    public int getPlayerStatus(int winIndex) {
        CellPlayWin player = player(winIndex);
        // An unknown window reads as stopped.
        return player == null ? CellPlayWin.STATUS_STOPED : player.getStatus();
    }

    /** Goes on playing after single frames. */
    public void playContinuousFrame(int winIndex) {
        resume(winIndex);
    }

    /** Shows the next frame: the stream stays paused. */
    public void playNextFrame(int winIndex) {
        pause(winIndex);
    }

    /**
     * Fills the first element of each array, so both arrays need at least one element. Returns
     * true only when the play handle is not 0.
     */
    public boolean getPlayAndLoginHandle(int winIndex, long[] playHandle, long[] loginHandle) {
        CellPlayWin player = player(winIndex);
        if (player == null) {
            return false;
        }
        playHandle[0] = player.getPlayHandle();
        loginHandle[0] = player.getLoginHandle();
        return playHandle[0] != 0;
    }

    /** Whether the window's stream holds the shared link kept under the key. */
    public boolean isOptHandleOK(int winIndex, String handleKey) {
        CellPlayWin player = player(winIndex);
        return player != null && player.isOptHandleOK(handleKey);
    }

    /** The window holds one player, so there is no other to switch to. */
    public boolean switcherPlayer(int winIndex, boolean picEnable, boolean needRange) {
        return false;
    }

    public void showPlayRander(int winIndex) {
        CellPlayWin player = player(winIndex);
        if (player != null) {
            // INVISIBLE keeps the player's space, so the window's layout does not change while the
            // picture is hidden.
            player.setVisibility(VISIBLE);
        }
    }

    public void hidePlayRander(int winIndex) {
        CellPlayWin player = player(winIndex);
        if (player != null) {
            player.setVisibility(INVISIBLE);
        }
    }

    public void setDeviceState(int winIndex, boolean offline) {
        CellWindow cell = cell(winIndex);
        if (cell != null) {
            cell.setOffline(offline);
        }
    }

    /** The picture shown in the window while it plays nothing. */
    public void setWindowImage(int winIndex, Bitmap bitmap) {
        CellWindow cell = cell(winIndex);
        if (cell != null) {
            // The bitmap becomes the window's background drawable.
            cell.setBackground(new BitmapDrawable(getResources(), bitmap));
        }
    }

    /** Shows the window's picture at width:height. */
    public boolean setViewProportion(int winIndex, int width, int height) {
        CellWindow cell = cell(winIndex);
        // Refuses zero and negative sizes as well as unknown windows.
        if (cell == null || width <= 0 || height <= 0) {
            return false;
        }
        cell.setPictureSize(width, height);
        return true;
    }

    // ---- sound, recording, snapshots ----

    public int playAudio(int winIndex) {
        CellPlayWin player = player(winIndex);
        return player == null ? -1 : player.playAudio();
    }

    public int stopAudio(int winIndex) {
        CellPlayWin player = player(winIndex);
        return player == null ? -1 : player.stopAudio();
    }

    public void closeAllAudio() {
        for (CellWindow cell : cells) {
            cell.getCellPlayWin().stopAudio();
        }
    }

    public int getAudioChannelNum(int winIndex) {
        CellPlayWin player = player(winIndex);
        return player == null ? -1 : player.getAudioChannelNum();
    }

    /** Opens or closes the window's sound. */
    public boolean chooseAudio(int winIndex, int audioChannel, boolean open) {
        // audioChannel is not read. Returns true when the play or stop call returns 0, and false
        // for an unknown window, which gives -1.
        return (open ? playAudio(winIndex) : stopAudio(winIndex)) == 0;
    }

    public int startRecord(int winIndex, String path, int recordFormat) {
        CellPlayWin player = player(winIndex);
        // Only the path reaches the player.
        return player == null ? -1 : player.startRecord(path);
    }

    public int stopRecord(int winIndex) {
        CellPlayWin player = player(winIndex);
        return player == null ? -1 : player.stopRecord();
    }

    public int appendRecFile(int winIndex, String path) {
        CellPlayWin player = player(winIndex);
        return player == null ? -1 : player.appendRecFile(path);
    }

    public int snapShot(int winIndex, String path) {
        CellPlayWin player = player(winIndex);
        return player == null ? -1 : player.snapShot(path);
    }

    // ---- PTZ, zoom, fisheye ----

    public void enablePTZ(int winIndex) {
        // onScroll and onScaleEnd test PTZ before fisheye, so a window with both on moves and
        // zooms the PTZ.
        CellWindow cell = cell(winIndex);
        if (cell != null) {
            cell.ptzEnabled = true;
        }
    }

    public void disablePTZ(int winIndex) {
        CellWindow cell = cell(winIndex);
        if (cell != null) {
            cell.ptzEnabled = false;
        }
    }

    public void enableEZoom(int winIndex) {
        CellWindow cell = cell(winIndex);
        if (cell != null) {
            // Read only in onScale, where a pinch zooms the picture if neither fisheye nor PTZ is
            // on.
            cell.eZoomEnabled = true;
        }
    }

    /** Turning electronic zoom off shows the whole picture again. */
    public void disableEZoom(int winIndex) {
        CellWindow cell = cell(winIndex);
        if (cell != null) {
            cell.eZoomEnabled = false;
            cell.getCellPlayWin().setScale(1);
        }
    }

    /** Shows the window's picture unzoomed. */
    public void setIdentity(int winIndex) {
        CellPlayWin player = player(winIndex);
        if (player != null) {
            player.setScale(1);
        }
    }

    public float getScale(int winIndex) {
        CellPlayWin player = player(winIndex);
        // 1 for an unknown window, the same as an unzoomed one.
        return player == null ? 1f : player.getScale();
    }

    public boolean isFishEyeStream(int winIndex) {
        CellPlayWin player = player(winIndex);
        return player != null && player.isFishEyeStream();
    }

    /** Fisheye correction can be turned on only for a fisheye stream. */
    public boolean enableFishEye(int winIndex) {
        CellWindow cell = cell(winIndex);
        if (cell == null) {
            return false;
        }
        // Asking for correction on a non-fisheye stream leaves it off, and the return value shows
        // which.
        cell.fishEyeEnabled = cell.getCellPlayWin().isFishEyeStream();
        return cell.fishEyeEnabled;
    }

    public void disableFishEye(int winIndex) {
        CellWindow cell = cell(winIndex);
        if (cell != null) {
            cell.fishEyeEnabled = false;
        }
    }

    // The fisheye operations below are carried out by the renderer while correction is on; each
    // returns whether it was taken.

    public boolean startFishEye(int winIndex, float x, float y) {
        return fishEyeOn(winIndex);
    }

    public void doingFishEye(int winIndex, float x, float y) {
    }

    public boolean endFisEye(int winIndex) {
        return fishEyeOn(winIndex);
    }

    public boolean fishEyeMove(int winIndex, int x, int y, int mountMode, int[][] direction) {
        return fishEyeOn(winIndex);
    }

    public boolean fishEyeDragPic(int winIndex, int pointIndex, int x, int y, int width, int[][] point) {
        return fishEyeOn(winIndex);
    }

    public boolean fishEyeCheckPointPosition(int winIndex, int x, int y, int height) {
        return fishEyeOn(winIndex);
    }

    public boolean fishEyeGetOptInfo(int winIndex, int x, int y, int height, int width, int[][] pos, int[][] extend) {
        return fishEyeOn(winIndex);
    }

    public boolean fishEyeSetOptInfo(int winIndex, int mountMode, int correctMode) {
        return fishEyeOn(winIndex);
    }

    public boolean fishEyeExtend(int winIndex, int wheel, int x, int y, int[][] pos) {
        return fishEyeOn(winIndex);
    }

    public boolean fishEyeRotate(int winIndex, int x, int y, int[][] point) {
        return fishEyeOn(winIndex);
    }

    // ---- custom views ----

    public void setCustomView(int winIndex, CustomBaseView view, int... highlight) {
        // Stored under the empty id, which the one-argument get, show, hide and release calls use.
        addCustomView(winIndex, view, "", highlight);
    }

    public void addCustomView(int winIndex, CustomBaseView view, String id, int... highlight) {
        CellWindow cell = cell(winIndex);
        // A null view is ignored.
        if (cell != null && view != null) {
            cell.putCustomView(id, view);
        }
    }

    public CustomBaseView getCustomView(int winIndex) {
        return getCustomView(winIndex, "");
    }

    public CustomBaseView getCustomView(int winIndex, String id) {
        CellWindow cell = cell(winIndex);
        return cell == null ? null : cell.getCustomView(id);
    }

    public void showCustomView(int winIndex) {
        showCustomView(winIndex, "");
    }

    public void showCustomView(int winIndex, String id) {
        CellWindow cell = cell(winIndex);
        if (cell != null) {
            cell.setCustomViewVisible(id, true);
        }
    }

    public void hideCutomView(int winIndex) {
        hideCutomView(winIndex, "");
    }

    public void hideCutomView(int winIndex, String id) {
        CellWindow cell = cell(winIndex);
        if (cell != null) {
            cell.setCustomViewVisible(id, false);
        }
    }

    public void releaseCutomView(int winIndex) {
        releaseCutomView(winIndex, "");
    }

    public void releaseCutomView(int winIndex, String id) {
        CellWindow cell = cell(winIndex);
        if (cell != null) {
            cell.releaseCustomView(id);
        }
    }

    /** A value the caller keeps on a window under a key. */
    public void addFlag(int winIndex, Object key, Object value) {
        CellWindow cell = cell(winIndex);
        if (cell != null) {
            cell.getFlags().put(key, value);
        }
    }

    public Object getFlag(int winIndex, Object key) {
        CellWindow cell = cell(winIndex);
        return cell == null ? null : cell.getFlags().get(key);
    }

    // ---- toolbar and border ----

    /** Height of the title toolbar over each window; 0 hides it. */
    public void setToolbarHeight(int height) {
        // Kept for windows that addCells makes later.
        toolbarHeight = height;
        for (CellWindow cell : cells) {
            cell.setToolbarHeight(height);
        }
    }

    public void setToolbarText(int winIndex, String text) {
        CellWindow cell = cell(winIndex);
        if (cell != null) {
            cell.setToolbarText(text, null);
        }
    }

    public void setToolbarExInfo(int winIndex, String info) {
        CellWindow cell = cell(winIndex);
        if (cell != null) {
            cell.setToolbarText(null, info);
        }
    }

    public void setToolbarVisible(int winIndex, int visibility) {
        CellWindow cell = cell(winIndex);
        if (cell != null) {
            cell.setToolbarVisible(visibility);
        }
    }

    public void setAllCellTollbarVisible(int visibility) {
        for (CellWindow cell : cells) {
            cell.setToolbarVisible(visibility);
        }
    }

    /** Colour of the selected window's outline. */
    public void setCellWindowBorderColor(int color) {
        borderColor = color;
        // Redraws at once, and only the selected window's outline changes.
        refreshBorders();
    }

    public void setCellWindowBorderWidth(int width) {
        borderWidth = width;
        refreshBorders();
    }

    // Settings of the native player and its overlays: decoding, logs, the brother (second) camera
    // of a window, three-dimensional positioning, the PTZ arrow, swapping windows by dragging,
    // toolbar button images and flashing. The player here decodes and draws nothing and plays a
    // window's main camera only, so they have nothing to act on.

    public void startToolbarBtnFlash(int winIndex, int button, FlashMode mode) {
    }

    /**
     * Nothing is done for any argument.
     */
    public void stopToolbarBtnFlash(int winIndex, int button, FlashMode mode) {
    }

    public void setToolbarImage(String flag, int drawableId) {
    }

    public void showToolbarImage(int winIndex, int button, String flag) {
    }

    public void setToolbarImageVisible(int winIndex, int button, int visibility) {
    }

    public void addBrotherCamera(int winIndex, Camera camera) {
    }

    public void enableSitPostion(int winIndex) {
    }

    public void disableSitPostion(int winIndex) {
    }

    public void notifyPTZEvent(int winIndex, Direction direction) {
    }

    public void setWindowSwapInMoving(boolean swapInMoving) {
    }

    public void setCloseUserFunction(boolean closeUserFunction) {
    }

    public void setFormat(int winIndex, int format) {
    }

    public void setDecodeEngine(int winIndex, int decodeType) {
    }

    public void setEncryptKey(int winIndex, String encryptKey) {
    }

    public void changePlayParams(int winIndex, String playParams) {
    }

    public void setSEnhanceMode(int winIndex, int enhanceMode) {
    }

    public void setCustomStopPlay(boolean customStopPlay) {
    }

    public void setRetainEmpty(boolean retainEmpty) {
    }

    public void setLogEnable(boolean enable) {
    }

    public void setPlaySDKLog(int winIndex, int printLevel) {
    }

    public void setCoordinateData(int winIndex, WinCoordinateInfo coordinateInfo) {
    }

    /** Returns 0 for a known window, -1 otherwise. */
    public long setRealPlayPolicy(int winIndex, int decodeLevel, int decodeType, int streamPolicy) {
        // The policy values are not read.
        return cell(winIndex) == null ? -1 : 0;
    }
}
