/*
 * Edits motion-detection areas drawn over a video play window, using one of two editors chosen by
 * the presenter's isSoundOn(). When it is true, NewMotionAreaView is used with a
 * clear/reverse/eraser/save menu; otherwise MotionAreaView is used with edit/delete/drag modes and
 * two scroll views. newInstance packs the arguments, which reach the presenter through
 * dispatchBundleData once the window is laid out. The presenter pushes grid data back through
 * showSnapshotData and reads it through getSnapshots. Back and save go through handleBack, which
 * either asks for confirmation or finishes the host activity, in one case first setting the
 * MotionAreaView areas as the result.
 */
package com.mm.android.playmodule.p_areadetect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.main.IdRes;
import app.main.LayoutRes;
import app.main.StringRes;
import app.play.contract.PlaySettingPresenter;
import app.play.contract.SnapshotView;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.mvp.presenter.MotionRegionPresenter;
import com.mm.android.playmodule.views.CustomHScrollView;
import com.mm.android.playmodule.views.CustomScrollView;
import com.mm.android.playmodule.views.MotionAreaView;
import com.mm.android.playmodule.views.NewMotionAreaView;

public class DetectAreaFragment<T extends PlaySettingPresenter> extends BasePlayFragment<T> implements SnapshotView, View.OnClickListener, NewMotionAreaView.AreaChangeListener {

    private FrameLayout windowParent;
    private int longSide;
    private int shortSide;
    private MotionAreaView areaView;
    /**
     * Cleared by the first onStart, so only later starts restart playback.
     */
    private boolean firstStart = true;
    private CustomScrollView vScroll;
    private CustomHScrollView hScroll;
    private View menu;
    private ImageView editButton;
    private ImageView deleteButton;
    private ImageView dragButton;
    private View newMenu;
    private ImageView clearButton;
    private ImageView reverseButton;
    private ImageView eraserButton;
    private ImageButton saveButton;
    private ImageButton backButton;
    private NewMotionAreaView newAreaView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.detect_area_view,container,false);
        return view;
    }

    /**
     * Has three outcomes. With isSoundOn and isFullscreen, it shows the not-saved dialog. With
     * isSoundOn but not fullscreen, it finishes with no result set. Otherwise it puts the areaView
     * grid into the presenter's share intent as RESULT_OK and then finishes. It never consumes the
     * areas of newAreaView.
     */
    private boolean handleBack() {
        byte[][] data;
        if (((PlaySettingPresenter)mPresenter).isSoundOn()){
            if (((PlaySettingPresenter)mPresenter).isFullscreen()) {
                showNotSavedDialog();
            } else {
                resetSnapshot();
            }
        } else {
            // Hand the edited areas back to the caller before closing
            data = areaView.getAreas();
            Intent intent =  ((PlaySettingPresenter)mPresenter).buildShareIntent(data);
            getActivity().setResult(Activity.RESULT_OK, intent);
            resetSnapshot();
        }
        return true;
    }

    private void showClearConfirmDialog() {
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(StringRes.motion_area_clear_tip)
                .setCancelable(false).setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                // The clear runs on the UI thread, because it changes the view from a dialog
                // callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       newAreaView.clearSelection();
                    }
                });
            }
        }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Confirm finishes the activity without setting a result, so edits are discarded; cancel only
     * dismisses the dialog and keeps the editor open.
     */
    private void showNotSavedDialog() {
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(StringRes.motion_area_not_saved_tip)
                .setCancelable(false).setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetSnapshot();
                    }
                });
            }
        }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void resetSnapshot() {
        // When the fragment is detached, getActivity is null and nothing happens.
        if (getActivity() !=null){
            getActivity().finish();
        }
    }

    /**
     * In the isSoundOn path, this hides or shows newAreaView together with save, clear, reverse
     * and eraser, but never the back button. Otherwise only areaView changes and the old menu is
     * left as it is.
     */
    public void setMenuHidden(boolean hidden) {
        int showOrHide = hidden ? View.GONE : View.VISIBLE;
        if (((PlaySettingPresenter) mPresenter).isSoundOn()) {
            newAreaView.setVisibility(showOrHide);
            UIUtils.setVisibility(showOrHide, saveButton, clearButton, reverseButton, eraserButton);
        } else {
            areaView.setVisibility(showOrHide);
        }
    }

    @Override
    public void setMute(boolean isMute ) {
        // A true value leaves newAreaView's visibility untouched, so that editor appears only when
        // setMenuHidden(false) later shows it. A false value hides both the new editor and its
        // menu.
        if (isMute) {
            newMenu.setVisibility(View.VISIBLE);
            menu.setVisibility(View.GONE);
            areaView.setVisibility(View.GONE);
        } else {
            newMenu.setVisibility(View.GONE);
            newAreaView.setVisibility(View.GONE);
            menu.setVisibility(View.VISIBLE);
            areaView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only onAreasChanged calls this, always with true, so nothing here disables save again.
     */
    private void setSaveEnabled(boolean enabled) {
        UIUtils.setEnabledEX(enabled, saveButton);
    }

    @Override
    protected void initPresenter() {
        // An unchecked cast to T; the presenter gets this fragment as its view.
        mPresenter = (T)new MotionRegionPresenter<>(this);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        vScroll = (CustomScrollView) rootView.findViewById(IdRes.motion_vScroll);
        hScroll = (CustomHScrollView) rootView.findViewById(IdRes.motion_hScroll);
        windowParent = (FrameLayout) rootView.findViewById(IdRes.motion_window_parent);
        areaView = (MotionAreaView) rootView.findViewById(IdRes.motion_areaView);
        areaView.setScrollViews(vScroll, hScroll);
        // playWindow comes from the base class; the area view is tied to it and to both scroll
        // views so the grid tracks the video and scrolling.
        areaView.setPlayView(playWindow);
        menu = rootView.findViewById(IdRes.motion_menu);
        editButton = (ImageView) rootView.findViewById(IdRes.motion_edit);
        // Edit starts highlighted, matching the edit branch of onClick.
        editButton.setSelected(true);
        editButton.setOnClickListener(this);

        deleteButton = (ImageView) rootView.findViewById(IdRes.motion_delete);
        deleteButton.setOnClickListener(this);

        dragButton = (ImageView) rootView.findViewById(IdRes.motion_drag);
        dragButton.setOnClickListener(this);

        newAreaView = (NewMotionAreaView) rootView.findViewById(IdRes.new_motion_areaView);
        newAreaView.setDraggingAnimation(false);
        newAreaView.setMotionAreaChangedListener(this);
        newMenu = rootView.findViewById(IdRes.new_motion_menu);
        clearButton = (ImageView) rootView.findViewById(IdRes.motion_clear);
        reverseButton = (ImageView) rootView.findViewById(IdRes.motion_reverse);
        eraserButton = (ImageView) rootView.findViewById(IdRes.motion_eraser);
        saveButton = (ImageButton) rootView.findViewById(IdRes.motion_area_setting_save_btn);
        backButton = (ImageButton) rootView.findViewById(IdRes.motion_area_setting_back_btn);
        clearButton.setOnClickListener(this);
        reverseButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The long and short sides are taken regardless of orientation. For example, a 1080x2340
        // display gives longSide 2340 and shortSide 1080, so the views are sized landscape even if
        // the display still reports portrait.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        longSide = width > height ? width : height;
        shortSide = width < height ? width : height;

        RelativeLayout.LayoutParams vParams = new RelativeLayout.LayoutParams(
                longSide, shortSide);
        vScroll.setLayoutParams(vParams);
        // Each view gets its own params object of the same long-by-short size, so the scroll
        // views, play window and both area views stack exactly over one another.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(longSide, shortSide);
        hScroll.setLayoutParams(params);
        params = new FrameLayout.LayoutParams(longSide, shortSide);
        windowParent.setLayoutParams(params);
        params = new FrameLayout.LayoutParams(longSide, shortSide);
        playWindow.setLayoutParams(params);
        params = new FrameLayout.LayoutParams(longSide, shortSide);
        areaView.setLayoutParams(params);
        params = new FrameLayout.LayoutParams(longSide, shortSide);
        newAreaView.setLayoutParams(params);
        refreshConfiguration();
    }

    @Override
    protected void initChildViews(View view) {
        ((PlaySettingPresenter) mPresenter).bindWindow(1, 1, playWindow);
        ((PlaySettingPresenter) mPresenter).setFreezeMode(true);
    }

    @Override
    protected void onWindowLaidOut() {
        ((PlaySettingPresenter) mPresenter).dispatchBundleData(getArguments());
    }

    @Override
    public void onWindowSizeChanged(int id, int layoutSize) {
        super.onWindowSizeChanged(id, layoutSize);
        // The cases work as follows. For 1000, the menu is shown only when both isSoundOn and
        // isSnapshotAllowed hold. For 1001 and 1003, the menu is hidden in the isSoundOn path. For
        // 1004 and 1005, the window is closed and its view, if one still exists, is locked with
        // the same code. Any other code only reaches the base class.
        switch (layoutSize) {
            case 1000:
                if (((PlaySettingPresenter) mPresenter).isSoundOn() && ((PlaySettingPresenter) mPresenter).isSnapshotAllowed()){
                    setMenuHidden(false);
                }
                break;
            case 1001:
            case 1003:
                if (((PlaySettingPresenter) mPresenter).isSoundOn()) {
                    setMenuHidden(true);
                }
                break;
            case 1004:
            case 1005:
                ((PlaySettingPresenter) mPresenter).closeWindow(id);
                // getWindowView can return null here, so the lock is applied only when a view is
                // returned.
                if (((PlaySettingPresenter) mPresenter).getWindowView(id) != null) {
                    ((PlaySettingPresenter) mPresenter).getWindowView(id).setLockMode(true, layoutSize);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowClick(int id, WindowOperationDispatcher.WinClickType clickType) {
        super.onWindowClick(id, clickType);
        // A refresh click restarts playback with play(0); other click types are left to the base
        // class.
        if (clickType == WindowOperationDispatcher.WinClickType.refresh) {
            ((PlaySettingPresenter) mPresenter).play(0);
        }
    }

    @Override
    public void showSnapshotData(byte[][] data, boolean freezeMode) {
        // In the new path, the grid size is read from the array itself. For example, 18 rows of 22
        // bytes give setGridSize(18, 22), which needs at least one row. The menu is hidden unless
        // freezeMode is set. In the old path, the grid size comes from the presenter's window
        // indexes and ignores the array's shape.
        if (((PlaySettingPresenter) mPresenter).isSoundOn()){
            newAreaView.setGridSize(data.length,data[0].length);
            newAreaView.setAreas(data);
            setMenuHidden(!freezeMode);
        } else {
            areaView.setGridSize(((PlaySettingPresenter)mPresenter).getWindowIndexes()[0],((PlaySettingPresenter)mPresenter).getWindowIndexes()[1]);
            areaView.setAreas(data);
        }
    }

    @Override
    public byte[][] getSnapshots() {
       // Reads from whichever editor showSnapshotData filled, using the same isSoundOn test.
       if (((PlaySettingPresenter) mPresenter).isSoundOn()){
           return newAreaView.getAreas();
       }else {
           return  areaView.getAreas();
       }
    }



    @Override
    public boolean onBackPressed() {
        // handleBack() always returns true, so super.onBackPressed() is never called.
        return handleBack() || super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Save behaves differently by path. With isSoundOn it only calls resetWindows and does not
        // close the screen; otherwise it acts exactly like back.
        int id = v.getId();
        if (id == IdRes.motion_area_setting_back_btn) {
            handleBack();
        } else if (id == IdRes.motion_area_setting_save_btn) {
            if (((PlaySettingPresenter)mPresenter).isSoundOn()){
                ((PlaySettingPresenter)mPresenter).resetWindows();
            }else {
                handleBack();
            }
        } else if (id == IdRes.motion_clear) {
            showClearConfirmDialog();
        } else if (id == IdRes.motion_reverse) {
            newAreaView.invertSelection();
        }else if (id == IdRes.motion_eraser) {
            // The eraser is a toggle: when selected it sets mode 1 on newAreaView, and when
            // deselected it sets mode 0.
            v.setSelected(!v.isSelected());
            newAreaView.setMode(v.isSelected() ? 1 : 0);
        } else if (id == IdRes.motion_delete) {
            // The delete, edit and drag branches set areaView modes 1, 0 and 2 and keep exactly
            // one of the three buttons selected. Scrolling is enabled only in drag, so in the
            // other modes touches reach the area view instead of panning.
            areaView.setMode(1);
            deleteButton.setSelected(true);
            editButton.setSelected(false);
            dragButton.setSelected(false);
            vScroll.setScrollEnable(false);
            hScroll.setScrollEnable(false);
        } else if (id == IdRes.motion_edit) {
            areaView.setMode(0);
            deleteButton.setSelected(false);
            editButton.setSelected(true);
            dragButton.setSelected(false);
            vScroll.setScrollEnable(false);
            hScroll.setScrollEnable(false);
        } else if (id == IdRes.motion_drag) {
            areaView.setMode(2);
            deleteButton.setSelected(false);
            editButton.setSelected(false);
            dragButton.setSelected(true);
            vScroll.setScrollEnable(true);
            hScroll.setScrollEnable(true);
        }
    }

    @Override
    public void onAreasChanged(byte[][] data) {
        // Any change to the new editor's areas enables save.
        setSaveEnabled(true);
    }

    @Override
    public void onStart() {
        // The first start is skipped; later starts resume playback
        if (firstStart) {
            firstStart = false;
        } else {
            // The post runs play(0) in a later message, after this onStart and super.onStart have
            // returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((PlaySettingPresenter) mPresenter).play(0);
                }
            });
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, so it follows whatever the base class does on resume.
        pauseOrientationListener();
    }

    @Override
    public void setTalkVisible(boolean visible) {
        // Enables or disables clear, reverse and eraser together; save and back are not affected.
        UIUtils.setEnabled(visible, clearButton, reverseButton, eraserButton);
    }

    @Override
    protected void onStopPlay() {
        ((PlaySettingPresenter) mPresenter).pauseAll();
    }

    /**
     * channel_id is always stored; from DetectAreaActivity it is -1 when absent. The new-area flag
     * wins: it stores only modeSecond and drops both motionInfo and regionInfo. Otherwise a
     * non-null motionInfo is stored with defaultWindow. Failing both, regionInfo is stored, even
     * if null, with modeFirst.
     */
    public static DetectAreaFragment newInstance(CFG_MOTION_INFO motionInfo, int channelId, RegionInfo regionInfo, boolean isFromNewAreaDetect) {
        Bundle args = new Bundle();
        args.putInt("channel_id", channelId);
        if (isFromNewAreaDetect) {
            args.putSerializable("integer_param", PlayConstants.modeSecond);
        } else if (motionInfo != null) {
            args.putSerializable("motionDetect", motionInfo);
            args.putSerializable("integer_param", PlayConstants.defaultWindow);
        } else {
            args.putSerializable("regionInfo", regionInfo);
            args.putSerializable("integer_param", PlayConstants.modeFirst);
        }

        DetectAreaFragment fragment = new DetectAreaFragment<>();
        fragment.setArguments(args);
        return fragment;
    }
}
