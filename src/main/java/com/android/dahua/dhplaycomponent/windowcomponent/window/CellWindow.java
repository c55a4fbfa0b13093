/*
 * Builds one play window as a FrameLayout whose children stack in add order: the player at the
 * bottom, custom views inserted just under the toolbar, then the progress bar and the three
 * buttons on top. Button clicks, player status and play time go to the owning PlayWindow, tagged
 * with this window's index. The window keeps its own state (offline, toolbar text, picture size
 * and the custom-view map), and that state decides what is shown and how the player is laid out.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One play window: the player's picture, the caller's custom views over it, a title toolbar, a
 * wait progress and the open, refresh and replay buttons. The buttons are plain coloured discs:
 * open green, refresh orange, replay blue.
 */
public class CellWindow extends FrameLayout implements IWindow {
    /**
     * Button side in dp. addButton scales it by display density, so 48 dp at density 2.0 gives 96
     * px.
     */
    private static final int BUTTON_DP = 48;

    private final PlayWindow playWindow;
    private final int winIndex;
    private final CellPlayWin player;
    private final TextView toolbar;
    private final ProgressBar waitProgress;
    private final ImageView openView;
    private final ImageView refreshView;
    private final ImageView replayView;
    /** Custom views by id; the one set with setCustomView has the id "". */
    private final Map<String, CustomBaseView> customViews = new LinkedHashMap<>();
    /**
     * Free-form per-window map handed out by getFlags. This class never reads it itself.
     */
    private final Map<Object, Object> flags = new HashMap<>();
    private String toolbarText = "";
    private String toolbarExInfo = "";
    private boolean offline;
    /**
     * Zero until setPictureSize is called. While either side is zero, onLayout leaves the player
     * at the default full-size layout.
     */
    private int pictureWidth;
    private int pictureHeight;
    boolean ptzEnabled;
    boolean eZoomEnabled = true;
    boolean fishEyeEnabled;

    public CellWindow(Context context, PlayWindow playWindow, int winIndex) {
        super(context);
        this.playWindow = playWindow;
        this.winIndex = winIndex;
        setBackgroundColor(Color.BLACK);
        // The player is added first, so it sits at the bottom of the stack.
        player = new CellPlayWin(context, this);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        toolbar = new TextView(context);
        toolbar.setTextColor(Color.WHITE);
        toolbar.setBackgroundColor(0x80000000);
        toolbar.setVisibility(GONE);
        // A height of 0 keeps the toolbar collapsed until setToolbarHeight gives it a height.
        addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        waitProgress = new ProgressBar(context);
        waitProgress.setVisibility(GONE);
        addView(waitProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The buttons are added last and all centred in the same spot, so whichever one is visible
        // draws above the picture and the progress bar.
        openView = addButton(0xFF2E9E44, ControlType.Control_Open);
        refreshView = addButton(0xFFE8891C, ControlType.Control_Reflash);
        replayView = addButton(0xFF2F6FD6, ControlType.Control_Replay);
    }

    private ImageView addButton(int color, final ControlType type) {
        // The int cast rounds the pixel size down: 48 dp at density 1.5 gives 72 px, and at
        // density 2.625 gives 126 px.
        int size = (int) (BUTTON_DP * getResources().getDisplayMetrics().density);
        ShapeDrawable disc = new ShapeDrawable(new OvalShape());
        disc.getPaint().setColor(color);
        disc.setIntrinsicWidth(size);
        disc.setIntrinsicHeight(size);
        ImageView button = new ImageView(getContext());
        button.setBackground(disc);
        button.setVisibility(GONE);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reports this window's index and which button was pressed; PlayWindow
                // decides the reaction.
                playWindow.onControlClick(winIndex, type);
            }
        });
        addView(button, new LayoutParams(size, size, Gravity.CENTER));
        return button;
    }

    public int getWinIndex() {
        return winIndex;
    }

    public CellPlayWin getCellPlayWin() {
        return player;
    }

    /** Called by the player when its stream changes state. */
    void onPlayerStatus(PlayStatusType type, int code) {
        playWindow.onPlayerStatus(winIndex, type, code);
    }

    /** Called by the player as a playback stream advances; time in seconds. */
    void onPlayTime(long time) {
        playWindow.onPlayTime(winIndex, time);
    }

    @Override
    public void showWaitProgress() {
        waitProgress.setVisibility(VISIBLE);
    }

    @Override
    public void hideWaitProgress() {
        waitProgress.setVisibility(GONE);
    }

    /** An offline device's window shows no refresh button. */
    @Override
    public void showRefreshBtn() {
        if (!offline) {
            refreshView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hideRefreshBtn() {
        refreshView.setVisibility(GONE);
    }

    @Override
    public void showOpenBtn() {
        openView.setVisibility(VISIBLE);
    }

    @Override
    public void hideOpenBtn() {
        openView.setVisibility(GONE);
    }

    @Override
    public void showReplayBtn() {
        replayView.setVisibility(VISIBLE);
    }

    @Override
    public void hideReplayBtn() {
        replayView.setVisibility(GONE);
    }

    @Override
    public ImageView getRefreshView() {
        return refreshView;
    }

    @Override
    public ImageView getOpenView() {
        return openView;
    }

    void setOffline(boolean offline) {
        this.offline = offline;
        // Going offline also hides a refresh button that is already showing. Going back online
        // does not show it again.
        if (offline) {
            hideRefreshBtn();
        }
    }

    /** Puts a custom view over the picture under the id, in place of one with the same id. */
    void putCustomView(String id, CustomBaseView view) {
        // Releasing first removes any old view with this id from the layout, so each id stays
        // unique among the children.
        releaseCustomView(id);
        customViews.put(id, view);
        // Inserting at the toolbar's index places the view above the player and the earlier custom
        // views, but below the toolbar, the progress bar and the buttons.
        addView(view, indexOfChild(toolbar), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    CustomBaseView getCustomView(String id) {
        return customViews.get(id);
    }

    void setCustomViewVisible(String id, boolean visible) {
        CustomBaseView view = customViews.get(id);
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    void releaseCustomView(String id) {
        CustomBaseView view = customViews.remove(id);
        if (view != null) {
            removeView(view);
        }
    }

    /** Moves the custom views of the window that this one replaces over this one. */
    void takeCustomViews(CellWindow old) {
        // Iterates a copy of the keys because releaseCustomView removes entries from the old
        // window's map during the loop.
        for (String id : new ArrayList<>(old.customViews.keySet())) {
            CustomBaseView view = old.customViews.get(id);
            // The view must leave the old window before it is added here, because an Android view
            // can have only one parent.
            old.releaseCustomView(id);
            putCustomView(id, view);
        }
    }

    Map<Object, Object> getFlags() {
        return flags;
    }

    void setToolbarHeight(int height) {
        toolbar.getLayoutParams().height = height;
        toolbar.requestLayout();
    }

    void setToolbarVisible(int visibility) {
        toolbar.setVisibility(visibility);
    }

    void setToolbarText(String text, String exInfo) {
        // A null argument keeps the previous text, so either part can be updated on its own.
        if (text != null) {
            toolbarText = text;
        }
        if (exInfo != null) {
            toolbarExInfo = exInfo;
        }
        // Two spaces join the parts, so "Cam 1" and "HD" show "Cam 1  HD". An empty ex info shows
        // the text alone.
        toolbar.setText(toolbarExInfo.isEmpty() ? toolbarText : toolbarText + "  " + toolbarExInfo);
    }

    /** Shows the picture at the video's aspect ratio, centred in the window. */
    void setPictureSize(int width, int height) {
        pictureWidth = width;
        pictureHeight = height;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = right - left;
        int h = bottom - top;
        // Runs after the default layout and overrides only the player's bounds. It is skipped
        // until both the picture and the window have positive sizes, which also prevents division
        // by zero.
        if (pictureWidth > 0 && pictureHeight > 0 && w > 0 && h > 0) {
            // Letterbox fit, e.g. a 1920x1080 picture in a 1000x1000 window: fitW = min(1000,
            // 1000*1920/1080 = 1777) = 1000 and fitH = min(1000, 1000*1080/1920 = 562) = 562, so
            // the player is centred at y = (1000 - 562) / 2 = 219.
            int fitW = Math.min(w, h * pictureWidth / pictureHeight);
            int fitH = Math.min(h, w * pictureHeight / pictureWidth);
            int x = (w - fitW) / 2;
            int y = (h - fitH) / 2;
            player.layout(x, y, x + fitW, y + fitH);
        }
    }

    /** A selected window is outlined in the border colour. */
    void setBorder(boolean selected, int color, int width) {
        // An unselected window or a non-positive width clears the foreground, which removes any
        // earlier outline.
        if (!selected || width <= 0) {
            setForeground(null);
            return;
        }
        // A transparent fill keeps the picture visible, so only the stroke is drawn, over the
        // children, as the foreground.
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.TRANSPARENT);
        border.setStroke(width, color);
        setForeground(border);
    }
}
