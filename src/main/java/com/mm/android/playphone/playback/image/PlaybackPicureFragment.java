/*
 * Shows recorded pictures from a device channel in one main source window and three thumbnail
 * windows, with separate bottom control bars for portrait and landscape. A
 * PlaybackPicturePresenter owns the playback state (window state, device type, selected window,
 * audio flag, bitmap) and calls back through the RecordSearchView methods, which often post their
 * work to the UI thread. initView reads the orientation, builds the views, then sizes them through
 * updateLayoutForOrientation; initData then passes the fragment arguments to the presenter.
 * thumbWidth, thumbHeight and isPortrait are shared between the layout code and showPageIndex, so
 * sizes must be computed before windows are laid out.
 */
package com.mm.android.playphone.playback.image;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.play.contract.RecordSearchView;
import app.provider3.ProviderHub;

import app.main.ColorRes;
import app.main.DrawableRes;
import app.main.IdRes;
import app.main.LayoutRes;
import app.main.StringRes;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.AnimatorUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlaybackPicturePresenter;
import com.mm.android.playmodule.views.GestureImageView;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playphone.playback.image.controlviews.PicPBBottomControlView;
import com.mm.android.playphone.playback.image.controlviews.land.PicPBBottomControlViewHor;

import java.util.ArrayList;

/**
 * The presenter type parameter is only nominal here: initPresenter always builds the base
 * PlaybackPicturePresenter and casts it to T.
 */
public class PlaybackPicureFragment<T extends PlaybackPicturePresenter> extends BaseMvpFragment<T> implements RecordSearchView,
        View.OnClickListener, CommonTitle.OnTitleClickListener, GestureImageView.OnGestureClickListener {

    /**
     * Status line for the picture window; showMessage writes to it and setSnapshotEnabled(true)
     * clears it.
     */
    private TextView smartpicText;
    private CommonTitle title;
    /**
     * Thumbnail size in pixels, set by updateLayoutForOrientation; in portrait a 1080-pixel-wide
     * screen gives 540 by 405 (a 4:3 ratio).
     */
    private int thumbWidth;
    private int thumbHeight;
    private LinearLayout sourceParent;
    PicPBBottomControlView bottomControlView;
    /**
     * Frame views of the three thumbnails; frame i matches presenter selected index i + 1, so
     * index 0 means no thumbnail is selected.
     */
    private LinearLayout[] gestureParents = new LinearLayout[3];
    /**
     * Parallel to gestureIds: entry i of each array belongs to the same thumbnail.
     */
    private static final int[] gestureParentIds = {IdRes.gesture1_parent, IdRes.gesture2_parent,
            IdRes.gesture3_parent};
    private static final int[] gestureIds = {IdRes.gesture1, IdRes.gesture2,
            IdRes.gesture3};
    private GestureImageView[] gestureViews = new GestureImageView[3];
    PicPBBottomControlViewHor landBottomControlView;
    private ImageView sourceImageView;
    private GestureImageView sourceGestureView;
    /**
     * Read from the "fromIndex" argument; decides whether the title bar shows and whether back
     * finishes the activity or pops the back stack.
     */
    private boolean fromIndex;
    private PopWindowFactory popWindowFactory;
    /**
     * Screens with equal width and height count as portrait; updated again on each configuration
     * change.
     */
    boolean isPortrait;
    /**
     * Starts invisible and is animated in by showTitle after a snapshot is saved.
     */
    private CornerRectImageView snapPicture;


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.play_playback_pic_fragment, container, false);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast; subclasses that need another presenter type must override this method.
        mPresenter = (T) new PlaybackPicturePresenter(this);
    }

    @Override
    protected void initView(View convertView) {
        // Missing arguments or a missing key both mean false.
        fromIndex = getArguments() != null && getArguments().getBoolean("fromIndex", false);//是否是主页进来
        popWindowFactory = new PopWindowFactory();

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        isPortrait = metrics.widthPixels <= metrics.heightPixels;

        // Order matters: title, source views and both bottom bars must exist before
        // updateLayoutForOrientation shows or hides them and resizes the windows.
        initTitle3(convertView);
        initSourceViews(convertView);
        initBottomControls(convertView);
        initSnapView(convertView);
        updateLayoutForOrientation();
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // An empty or absent bundle leaves the presenter with no playback data.
        if (bundle != null && !bundle.isEmpty()) {
            mPresenter.dispatchBundleData(bundle);
            // Push-triggered playback starts with a blank main image, a bottom bar whose menu
            // can't be closed, and a landscape bar that hides itself.
            if(mPresenter.getDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push
                    || mPresenter.getDeviceType() == PlayHelper.PlayDeviceType.common_push){
                sourceImageView.setImageBitmap(null);
                bottomControlView.disableMenuClose();
                landBottomControlView.scheduleAutoHide();
            }


            // A missing key reads as false, so the normal back icon stays.
            boolean fromHomePage = bundle.getBoolean("from_home_page");
            if (fromHomePage) {
                title.setIconLeft(DrawableRes.common_nav_home_selector);
            }
        }
    }

    @Override
    public void onResume() {
        sourceImageView.invalidate();
        sourceGestureView.invalidate();
        super.onResume();
    }

    @Override
    public void onStop() {
        // Playback is stopped only if a window was opened; the player itself is released later in
        // onDestroy.
        if (mPresenter.getWinState() != PlaybackPicturePresenter.WinState.notOpen) {
            mPresenter.stopPlayback();
        }

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Resets playback with the view; releasePlayer waits for onDestroy so the presenter can
        // outlive a view rebuild.
        mPresenter.resetPlayback(false);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mPresenter.releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 120 is handled; its extras restart the
        // presenter with the newly chosen data.
        if(requestCode == 120 && resultCode == Activity.RESULT_OK){
            Bundle bundle = data.getExtras();
            if (bundle != null && !bundle.isEmpty()) {//非空判断
                mPresenter.dispatchBundleData(bundle);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps arriving within 200 ms of the previous one are dropped.
        if (UIUtils.isFastDoubleClick(200L)) {
            return;
        }

        int id = v.getId();
        // Frame clicks: the main image view and the three thumbnail frames.
        if (id == IdRes.source || id == IdRes.gesture1_parent ||
                id == IdRes.gesture2_parent || id == IdRes.gesture3_parent) {
            if (id == IdRes.source) {
                // In the replay state a tap on the main window resumes playback instead of
                // selecting it; in landscape it also toggles the bottom bar.
                if (mPresenter.getWinState() == PlaybackPicturePresenter.WinState.playFinish) {//点击回放按钮
                    mPresenter.resumePlayback();
                    if (!isPortrait) {
                        landBottomControlView.toggleVisibility();
                    }
                    return;
                } else if (mPresenter.getWinState() == PlaybackPicturePresenter.WinState.refresh) {//点击刷新按钮
                    mPresenter.replayBundle();
                    return;
                }
            }

            // Of the views in this branch only the main source view is an ImageView; the frames
            // fall through to selectGesture with frame matching.
            if (v instanceof ImageView) {
                if (mPresenter.getDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push
                        && mPresenter.getDeviceType() != PlayHelper.PlayDeviceType.common_push
                        && !mPresenter.isOpened()) {
                    // Push playback and an already opened channel never show the picker.
                    showOpenPicker();//点击图片进行播放连接的弹出框选择
                }
            } else {
                selectGesture(v, false);
            }
        } else if (id == IdRes.gesture1 ||
                id == IdRes.gesture2 || id == IdRes.gesture3 ||
                id == IdRes.source_img) {//点击图片屏幕
            // Taps on the picture views; source_img matches no thumbnail, so for it only the
            // landscape bar toggle takes effect.
            selectGesture(v, true);
        }
    }

    public void showOpenPicker() {//点击图片进行播放连接的弹出框选择
        // An empty mode list is passed to the channel picker, whose result comes back through
        // onActivityResult.
        ArrayList<Integer> modes = new ArrayList<>();
        ProviderHub.getMainProvider().startChannelSelect(this, modes, "singleopen_pic", true);
    }

    /**
     * Matches the tapped view against the frames, or against the thumbnail images when isImageView
     * is true, and moves the highlight. Example: with index 2 selected, tapping gestureViews[0]
     * highlights frame 0, restores frame 1 and stores index 1. Tapping the already selected window
     * changes nothing.
     */
    private void selectGesture(View view, boolean isImageView) {
        for (int i = 0; i < 3; i++) {
            View sView = gestureParents[i];
            if (isImageView) sView = gestureViews[i];
            if (view == sView) {
                if (mPresenter.getSelectedIndex() != i + 1) {//如果选中的不是同一个窗口的，则替换边框
                    gestureParents[i].setBackgroundResource(DrawableRes.livepreview_body_videobg_h);
                    // With nothing selected before, the main frame is restored only for image
                    // taps.
                    if (mPresenter.getSelectedIndex() != 0) {
                        gestureParents[mPresenter.getSelectedIndex() - 1].setBackgroundResource(
                                DrawableRes.livepreview_body_videobg_n);
                    } else {
                        if (isImageView) {
                            sourceParent.setBackgroundResource(
                                    DrawableRes.livepreview_body_videobg_n);
                        }
                    }
                    mPresenter.setSelectedIndex(i + 1);
                }
            }
        }

        // Runs for every call, even when no thumbnail matched.
        if (!isPortrait) {
            landBottomControlView.toggleVisibility();
        }
    }

    @Override
    public void showPageIndex(final int index) {//显示四个图片窗口
        // Index -1 lays out the main window; 0 to 2 lay out one thumbnail.
        if (index == -1) {
            Bitmap bitmap = mPresenter.getBitmap();
            RelativeLayout.LayoutParams sourceParams = (RelativeLayout.LayoutParams) sourceParent.getLayoutParams();
            LinearLayout.LayoutParams sourceImageParams = (LinearLayout.LayoutParams) sourceImageView.getLayoutParams();
            // With audio on, the main window takes twice the thumbnail size and all thumbnails are
            // hidden; 540 by 405 thumbnails give a 1080 by 810 frame and a 1076 by 806 image,
            // leaving a 2-pixel border on each side.
            if (mPresenter.isAudioEnabled()) {
                sourceParams.width = thumbWidth * 2;
                sourceParams.height = thumbHeight * 2;
                sourceParent.setLayoutParams(sourceParams);
                sourceImageParams.width = sourceParams.width - 4;
                sourceImageParams.height = sourceParams.height - 4;
                if (bitmap != null) {
                    // The views are cleared first; a recycled bitmap is never set, so the cleared
                    // views stay blank.
                    sourceImageView.setImageBitmap(null);
                    sourceGestureView.setBitmap(null);
                    if (!bitmap.isRecycled()) {
                        sourceImageView.setImageBitmap(bitmap);
                        sourceGestureView.setBitmap(bitmap);
                    }
                }
                for (int i = 0; i < gestureParents.length; i++) {
                    gestureParents[i].setVisibility(View.GONE);
                    gestureViews[i].setVisibility(View.GONE);
                }
            } else {
                // With audio off, the main window is thumbnail-sized, the gesture view replaces
                // the plain image, and each thumbnail shows the same bitmap.
                sourceParams.width = thumbWidth;
                sourceParams.height = thumbHeight;
                sourceParent.setLayoutParams(sourceParams);
                sourceImageParams.width = sourceParams.width - 4;
                sourceImageParams.height = sourceParams.height - 4;
                if (bitmap != null) {
                    sourceImageView.setImageBitmap(null);
                    sourceGestureView.setBitmap(null);
                    if (!bitmap.isRecycled()) {
                        sourceImageView.setImageBitmap(bitmap);
                        sourceGestureView.setBitmap(bitmap);
                        switchSourceView(true);
                    }
                }
                for (int i = 0; i < gestureParents.length; i++) {
                    gestureParents[i].setVisibility(View.VISIBLE);
                    gestureViews[i].setVisibility(View.VISIBLE);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        gestureViews[i].setBitmap(bitmap);
                        if (getResources() != null) {
                            gestureViews[i].setBackgroundColor(getResources().getColor(ColorRes.color_common_main_text));
                        }
                    }
                }
            }
            // Applied after both branches; adjustViewBounds is on only while a usable bitmap is
            // shown.
            sourceImageView.setLayoutParams(sourceImageParams);
            sourceImageView.setScaleType(ImageView.ScaleType.CENTER);
            if(bitmap != null && !bitmap.isRecycled()){
                sourceImageView.setAdjustViewBounds(true);
            }else{
                sourceImageView.setAdjustViewBounds(false);
            }
            sourceImageView.invalidate();
        } else {
            // Resizes one thumbnail to thumbWidth by thumbHeight with the same 4-pixel inset as
            // the main window.
            RelativeLayout.LayoutParams gestureParentParams = (RelativeLayout.LayoutParams) gestureParents[index].getLayoutParams();
            LinearLayout.LayoutParams gestureParams = (LinearLayout.LayoutParams) gestureViews[index].getLayoutParams();

            gestureParentParams.width = thumbWidth;
            gestureParentParams.height = thumbHeight;
            gestureParents[index].setLayoutParams(gestureParentParams);
            gestureParams.width = gestureParentParams.width - 4;
            gestureParams.height = gestureParentParams.height - 4;
            gestureViews[index].setLayoutParams(gestureParams);
            // With audio on, visibility is left alone, so thumbnails hidden by the -1 layout stay
            // hidden.
            if (!mPresenter.isAudioEnabled()) {
                gestureParents[index].setVisibility(View.VISIBLE);
                gestureViews[index].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Null data leaves the fragment without arguments, so fromIndex is false and initData does
     * nothing.
     */
    public static PlaybackPicureFragment newInstance(Bundle data) {
        PlaybackPicureFragment fragment = new PlaybackPicureFragment();
        if (data != null) {
            fragment.setArguments(data);
        }
        return fragment;
    }

    @Override
    public void setWindowState(boolean enable, int windowId) {//某个图片窗口是否放大
        // windowId is a 0-based thumbnail index; values outside 0 to 2 throw.
        if (enable) {
            gestureViews[windowId].zoomIn();
        } else {
            gestureViews[windowId].zoomOut();
        }
    }

    @Override
    public void setSnapshotEnabled(final boolean keepThumbs){//还原如图片回放
        // Posted to the UI thread since the presenter may call from another thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(keepThumbs){
                    smartpicText.setText("");
                }
                // Both bars are reset because either may be shown after a rotation.
                bottomControlView.resetPlayback(keepThumbs, false);
                landBottomControlView.resetPlayback(keepThumbs, false);
                sourceImageView.setImageBitmap(null);
                sourceGestureView.setBitmap(null);
                switchSourceView(false);
                // The main window shows a replay icon, a refresh icon, or for non-push devices an
                // add-device icon, matching the states onClick tests.
                if (mPresenter.getWinState() ==
                        PlaybackPicturePresenter.WinState.playFinish) {//显示回放按钮
                    sourceImageView.setImageResource(DrawableRes.livepreview_body_replay_n);
                } else if (mPresenter.getWinState() ==
                        PlaybackPicturePresenter.WinState.refresh) {//显示刷新按钮
                    sourceImageView.setImageResource(DrawableRes.livepreview_body_refresh_n);
                } else if(mPresenter.getDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push
                        && mPresenter.getDeviceType() != PlayHelper.PlayDeviceType.common_push){
                    sourceImageView.setImageResource(DrawableRes.livepreview_window_adddevice_n);//显示添加按钮
                }
                // With keepThumbs and a non-push device this replaces any replay or refresh icon
                // set just above.
                if(keepThumbs){
                    if(mPresenter.getDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push
                            && mPresenter.getDeviceType() != PlayHelper.PlayDeviceType.common_push){
                        sourceImageView.setImageResource(DrawableRes.livepreview_window_adddevice_n);//加上添加按钮
                    }
                }
                sourceImageView.setBackgroundResource(DrawableRes.livepreview_body_videobg_n);
                // Thumbnail images are cleared while the frame of the presenter's selected window
                // keeps its highlight.
                for (int i = 0; i < 3; i++) {
                    gestureViews[i].setBitmap(null);
                    if(i == mPresenter.getSelectedIndex() - 1){
                        gestureParents[i].setBackgroundResource(
                                DrawableRes.livepreview_body_videobg_h);
                    }else{
                        gestureParents[i].setBackgroundResource(
                                DrawableRes.livepreview_body_videobg_n);
                    }
                }
                sourceImageView.setScaleType(ImageView.ScaleType.CENTER);
                sourceImageView.setAdjustViewBounds(false);//还原回放状态
            }
        });
    }

    @Override
    public void showSnapshot(final Bitmap snapshot) {//显示图片回放
        // Not posted to the UI thread, so callers must already be on it.
        sourceImageView.setImageBitmap(snapshot);
        sourceGestureView.setBitmap(snapshot);
    }

    @Override
    public void setRecordEnabled(final boolean keepPlayButton){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both bars are updated so the play icon is right after rotation.
                bottomControlView.updatePlayIcon(keepPlayButton);
                landBottomControlView.updatePlayIcon(keepPlayButton);
            }
        });
    }

    /**
     * Exactly one of the two main views is visible at a time.
     */
    private void switchSourceView(boolean showGestureImage) {//图片回放切换原来显示
        if (showGestureImage) {
            sourceGestureView.setVisibility(View.VISIBLE);
            sourceImageView.setVisibility(View.GONE);
        } else {
            sourceGestureView.setVisibility(View.GONE);
            sourceImageView.setVisibility(View.VISIBLE);
        }
    }

    private void initBottomControls(View rootView) {
        // Both bars share the presenter, one popup factory and the root view as the popup anchor.
        View mainView = rootView.findViewById(IdRes.root);
        bottomControlView = rootView.findViewById(IdRes.bottom_control_view);
        bottomControlView.setPresenter(mPresenter);
        bottomControlView.setPopWindowParams(getActivity(), popWindowFactory, mainView);
        landBottomControlView = rootView.findViewById(IdRes.land_bottom_control_view);
        landBottomControlView.setPresenter(mPresenter);
        landBottomControlView.setPopWindowParams(getActivity(), popWindowFactory, mainView);
    }

    private void initSourceViews(View rootView) {
        sourceParent = rootView.findViewById(IdRes.source_parent);
        // Background of the main frame while no picture is shown.
        sourceParent.setBackgroundResource(DrawableRes.livepreview_body_videobg_n);//作为这个底部图片的显示
        sourceImageView = rootView.findViewById(IdRes.source);
        sourceImageView.setOnClickListener(this);
        if(mPresenter.getDeviceType().equals(PlayHelper.PlayDeviceType.alarmbox_push)
                || mPresenter.getDeviceType().equals(PlayHelper.PlayDeviceType.common_push)){
            sourceImageView.setImageBitmap(null);
        }
        sourceGestureView = rootView.findViewById(IdRes.source_img);
        sourceGestureView.setOnGestureClickListener(this);

        RelativeLayout textParent = rootView.findViewById(IdRes.smartpic_text_back);
        smartpicText = textParent.findViewById(IdRes.smartpic_text);

        // thumbWidth and thumbHeight are still 0 here; updateLayoutForOrientation later recomputes
        // every window's size.
        for (int i = 0; i < 3; i++) {
            gestureParents[i] = rootView.findViewById(gestureParentIds[i]);
            gestureParents[i].setOnClickListener(this);
            gestureViews[i] = rootView.findViewById(gestureIds[i]);
            gestureViews[i].setOnGestureClickListener(this);
            showPageIndex(i);
        }
        showPageIndex(-1);
    }

    private void initSnapView(View rootView) {//截图
        snapPicture = rootView.findViewById(IdRes.snap_picture);
        snapPicture.setVisibility(View.INVISIBLE);
        // Returning true consumes every touch; only ACTION_DOWN acts, stopping the save animation,
        // restoring full opacity and opening the local file list.
        snapPicture.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AnimatorUtil.stopSaveFileAnimator();
                    snapPicture.setAlpha(1f);
                    ProviderHub.getCompatibleProvider().goToLocalFiles(getActivity(), false);
                }
                return true;
            }
        });
    }

    private void initTitle3(View convertView) {
        title = convertView.findViewById(IdRes.title);
        int left = DrawableRes.title_btn_back;
        // A right icon is shown only when opened from the index; 0 means none.
        int right = fromIndex ? DrawableRes.title_dev_list_btn : 0;
        title.initView(left, right, StringRes.fun_pic_playback);
        title.setVisibleRight(View.VISIBLE);
        title.setOnTitleClickListener(this);
        // Hidden unless opened from the index; updateLayoutForOrientation applies the same rule in
        // portrait and always hides it in landscape.
        title.setVisibility(fromIndex ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 leaves the screen, finishing the activity when opened from the index and otherwise
        // popping the back stack; id 2 opens the channel picker.
        switch (id) {
            case 0:
                if (fromIndex) {
                    getActivity().finish();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
            case 2:
                showOpenPicker();
                break;
            default:
                break;
        }
    }

    @Override
    public void showThumbnail(final Bitmap bitmap, final boolean keepThumbs){
        // A detached fragment drops the thumbnail; bitmap must not be null because it is
        // dereferenced on the UI thread.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sourceParent.invalidate();
                if (!bitmap.isRecycled()) {
                    sourceImageView.setImageBitmap(bitmap);
                    sourceGestureView.setBitmap(bitmap);
                    switchSourceView(true);
                }
                sourceImageView.setBackgroundResource(DrawableRes.livepreview_body_videobg_n);
                sourceImageView.setAdjustViewBounds(true);

                // Without keepThumbs the same picture is copied into all three thumbnails.
                if (!keepThumbs) {
                    for (int i = 0; i < 3; i++) {
                        if (!bitmap.isRecycled()) {
                            gestureViews[i].setBitmap(bitmap);
                            gestureViews[i].setBackgroundResource(DrawableRes.livepreview_body_videobg_n);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void showTimeRanges(NET_TIME start, NET_TIME end,
                               ArrayList<Pair<NET_TIME, NET_TIME>> recordList){
        // Both bars get the same time range and record list.
        bottomControlView.setTimeRange(start, end, recordList);
        landBottomControlView.setTimeRange(start, end, recordList);
    }

    @Override
    public void showMessage(final int type, final int errorNo, final String message){
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 0://添加信息到smartpic
                        smartpicText.setText(message);
                        break;
                    case 1://"该时间段没有录像"
                        showToastInfo(StringRes.pb_no_record, Toast.LENGTH_SHORT);
                        // resetPlayback is called with false for types 1, 4 and 7 and with true
                        // for types 2, 3 and 5.
                        mPresenter.resetPlayback(false);
                        break;
                    case 2://本地和云存储，没有下载到
                        showToastInfo(StringRes.local_file_clould_download_failed, Toast.LENGTH_SHORT);
                        smartpicText.setText(StringRes.local_file_clould_download_failed);
                        mPresenter.resetPlayback(true);
                        break;
                    case 3:
                        //其它错误，sdk返回error
                        String errorInfo = ProviderHub.getMainProvider().getErrorMessage(getActivity(), errorNo, "");
                        showToastInfo(errorInfo, Toast.LENGTH_SHORT);
                        mPresenter.resetPlayback(true);
                        break;
                    case 4:
                        mPresenter.resetPlayback(false);
                        smartpicText.setText(StringRes.push_chn_not_exist);
                        break;
                    case 5:
                        mPresenter.resetPlayback(true);
                        smartpicText.setText(StringRes.dev_state_disconnected);
                        break;
                    case 6:
                        // Already on the UI thread; setSnapshotEnabled posts again, so its reset
                        // runs after this task.
                        setSnapshotEnabled(false);
                        break;
                    case 7:
                        mPresenter.resetPlayback(false);
                        smartpicText.setText(StringRes.common_msg_no_permission);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void showTitle(String channelName){
        // The save animation starts from the main frame's position and size, and only with a
        // non-empty channel name.
        if (snapPicture != null && getActivity() != null && !TextUtils.isEmpty(channelName)) {
            AnimatorUtil.saveFileAnimator(getActivity(), channelName, snapPicture,
                    sourceParent.getX(), sourceParent.getY(), sourceParent.getWidth(),
                    sourceParent.getHeight());
        }
    }

    @Override
    public void showStartTime(NET_TIME net_time) {
        // A null time leaves both progress bars unchanged.
        if (net_time != null) {
            bottomControlView.updateProgress(net_time);
            landBottomControlView.updateProgress(net_time);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape or portrait keep the previous isPortrait but still
        // relayout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
            // Leaving landscape stops the landscape bar's auto-hide timer.
            landBottomControlView.cancelAutoHide();
        }
        updateLayoutForOrientation();
    }

    /**
     * Setup layout by orientation
     */
    private void updateLayoutForOrientation() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Sizes come from the current display, so they follow each rotation.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int windowWidth = metrics.widthPixels;
        int windowHeight = metrics.heightPixels;
        if (getResources() != null) {
            if (isPortrait) {
                getActivity().getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Portrait: thumbnails are half the screen width with a 4:3 ratio, e.g. 1080 wide
                // gives 540 by 405, and the window leaves fullscreen.
                thumbWidth = (int) (windowWidth / 2);
                thumbHeight = (int) (thumbWidth * 0.75f);
                landBottomControlView.setVisibility(View.GONE);
                bottomControlView.setVisibility(View.VISIBLE);
                title.setVisibility(fromIndex ? View.VISIBLE : View.GONE);
            } else {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Landscape: thumbnails are half the screen in each direction, e.g. 2340 by 1080
                // gives 1170 by 540, and the window goes fullscreen with the title hidden.
                thumbHeight = (int) (windowHeight / 2);
                thumbWidth = (int) (windowWidth / 2);
                landBottomControlView.setVisibility(View.VISIBLE);
                bottomControlView.setVisibility(View.GONE);
                landBottomControlView.show();
                title.setVisibility(View.GONE);
            }
        }
        // Starts at -1 so the main window is sized first; with audio on it hides the thumbnails,
        // and the thumbnail passes keep them hidden.
        for (int i = -1; i < 3; i++) {
            showPageIndex(i);
        }
    }
}
