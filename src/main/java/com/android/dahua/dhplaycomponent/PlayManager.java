/*
 * Coordinates a grid of video windows: it keeps a map from window index to per-window channel
 * state and forwards playback, pause and seek, recording, audio, talk, PTZ, electronic zoom and
 * fish-eye requests to the PlayWindow, keeping those flags and the toolbar button flashing in step
 * with each call. init must run first, because it creates the helper, binds the PlayWindow and
 * installs a PlayWindowListener that calls back into this manager; uninit releases them. Cameras
 * enter through addCamera or addCameras and leave through removeStop or removeAll, and most
 * per-window methods do nothing or return 1 when the index is not in the map. Audio and talk
 * exclude each other: opening one closes the other in every window, and a single AudioTalker
 * serves whichever window is talking. Page changes and maximize or restore go through
 * showRanderCurPage, which hides windows that leave the view and later restores the audio they had
 * open; spinner and refresh-button changes are posted through a Handler.
 */
package com.android.dahua.dhplaycomponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceView;

import com.android.dahua.dhplaycomponent.audiotalk.AudioTalker;
import com.android.dahua.dhplaycomponent.audiotalk.param.AudioBaseTalk;
import com.android.dahua.dhplaycomponent.camera.RTCamera.CloudBaseRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DPSRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.ExpressRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.android.dahua.dhplaycomponent.common.StreamType;
import com.android.dahua.dhplaycomponent.playManagerInner.AudioTalkerListener;
import com.android.dahua.dhplaycomponent.playManagerInner.PlayWindowListener;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.WinCoordinateInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lorreno.opensdk.LCOpenSDK_TalkerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Int-returning operations mostly use 0 for success and 1 for failure, while a few getters return
 * -1 or a neutral value when no window is bound; callers should check each method's fallback
 * before comparing results.
 */
public class PlayManager {
    private PlayWindow mPlayWindow;
    /**
     * Keyed by window index, not by screen position; getWinIndex and getWinPosition convert
     * between the two. The concurrent map lets the many loops below call stopTalk, closeAudio or
     * setEnablePtz, which read and write entries, while an iterator over the same map is still
     * open.
     */
    private ConcurrentHashMap<Integer, WindowChannelInfo> mChnlMap = new ConcurrentHashMap<>();

    private IUserNoteListener mIUserNoteListener; //用户操作状态回调
    private ITalkListener mITalkListener; //音频对讲状态回调

    /**
     * Shared by every window: at most one talk session exists at a time. It is null when no
     * session is open, replaced by startTalk and startTalkwithoutPlayWindow, and set back to null
     * by stopTalk and stopTalkwithoutPlayWindow.
     */
    private AudioTalker mAudioTalker; //音频对讲
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
     * that thread must have a Looper; showPlayRequest, showStreamPlayed and showPlayStop post
     * their UI changes to it.
     */
    private Handler mHandler = new Handler();

    /**
     * Created in init and set to null in uninit; snapShot uses it to play the capture sound, so
     * snapshots with sound need init to have run.
     */
    private PlayManagerHelper helper;

    //播放窗口监听
    private PlayWindowListener mPlayWindowListener;

    //停止播放时是否标记为用户关闭
    private boolean mOpenCloseUserFunction = false;

    /**
     * Becomes true only in setToolbarHeight. While it is false, every toolbar flash, text,
     * extra-info and visibility call in this class is skipped, although the audio, talk and record
     * flags are still updated.
     */
    private boolean isToolbarShow = false;

    private boolean hideMiddleBtn = false;
    //是否显示播放缓冲
    private boolean isShowProgress = true;
    //翻页切换方式
    public static final int TypeChangePage = 0;//翻页方式
    /**
     * Passed as changeType to showRanderCurPage; TypeChangeMax hides every playing window except
     * the selected one, while TypeChangePage hides the old page and shows the new one.
     */
    public static final int TypeChangeMax = 1;//窗口最大化方式
    /**
     * With this changeType, showRanderCurPage only shows the windows of currentPage and hides
     * nothing first.
     */
    public static final int TypeChangeResume = 2;//恢复方式
    public static void enableDecode(boolean enable) {
    }
    /**
     * 是否显示播放等待进度
     * @param showProgress
     */
    public void setShowProgress(boolean showProgress) {
        // Only showWaitProgress reads this flag; hideWaitProgress runs regardless, so switching it
        // off while a request is pending still lets an existing spinner be hidden.
        isShowProgress = showProgress;
    }
    /**
     * 设置是否隐藏中间停止播放/播放的按钮
     * @param hideBtn
     */
    public void setHideMiddleBtn(boolean hideBtn) {
        hideMiddleBtn = hideBtn;
    }

    /**
     * Toolbar button positions used as the second argument of start/stopToolbarBtnFlash. Recording
     * flashes in Shining mode, talk and audio in Normal mode, and the defaults are 0, 1 and 2.
     */
    private int toolBarRecordIndex = 0;
    private int toolBarTalkIndex = 1;
    private int toolBarAudioIndex = 2;
    /**
     * 设置开启录像的快捷按钮位置
     *
     * @param index
     */
    public void setToolBarRecordIndex(int index) {
        toolBarRecordIndex = index;
    }

    /**
     * 设置开启对讲的快捷按钮位置
     *
     * @param index
     */
    public void setToolBarTalkIndex(int index) {
        toolBarTalkIndex = index;
    }

    /**
     * 设置开启音频的快捷按钮位置
     *
     * @param index
     */
    public void setToolBarAudioIndex(int index) {
        toolBarAudioIndex = index;
    }

    /**
     * 资源初始化
     *
     * @param context
     */
    public void init(Context context, PlayWindow playWindow) {
        // Delegates with split mode 1 and page index 1.
        init(context, 1, 1, playWindow);
    }

    /**
     * Order matters: the helper and window must be set before the listener is created, because
     * PlayWindowListener receives this manager and its callbacks reach back into the map and
     * window. The toolbar height is set to 0 on the window directly, so isToolbarShow stays false
     * until setToolbarHeight is called on the manager.
     */
    public void init(Context context, int spliteMode, int pageIndex, PlayWindow playWindow) {
        helper = new PlayManagerHelper(context);
        mPlayWindow = playWindow;
        mPlayWindow.init(spliteMode, pageIndex, 0);
        mPlayWindow.setToolbarHeight(0);
        mPlayWindowListener = new PlayWindowListener(this);
        mPlayWindow.setWindowListener(mPlayWindowListener);
    }


    /**
     * 释放资源
     */
    public void uninit() {
        // helper is dereferenced without a check, so uninit must follow a successful init and must
        // run only once per init.
        helper.uninit();
        helper = null;
        if (mPlayWindow != null) {
            mPlayWindow.uninit();
            // The listener is detached only after the window is uninitialised, so callbacks raised
            // during the window's teardown still reach the listener.
            mPlayWindow.setWindowListener(null);
        }
        if(mAudioTalker !=null){
            // Ends any talk session still open, whichever window or path started it.
            mAudioTalker.destroy();
        }
        if(mPlayWindowListener != null){
            mPlayWindowListener.uninit();
            mPlayWindowListener = null;
        }
        // mIUserNoteListener is kept, so a caller that inits again keeps getting user-note
        // callbacks without registering anew.
        mITalkListener = null;
    }


    public void setOnTalkListener(ITalkListener mITalkListener) {
        this.mITalkListener = mITalkListener;
    }

    /**
     * A talk session bound to no window: user-note callbacks use -1 as the window index. Talking
     * starts first, then audio sampling, then sound playback; if either of the first two returns
     * non-zero, the whole talker is torn down and 1 is returned. Because the teardown notifies
     * onTalkStop(-1), a failed start yields a stop callback with no preceding start callback.
     */
    public int startTalkwithoutPlayWindow(AudioBaseTalk mAudioBaseTalk, LCOpenSDK_TalkerListener listener) {
        mAudioTalker = new AudioTalker(mAudioBaseTalk);
        mAudioTalker.setListener(listener);
        if (mAudioTalker.startTalk() != 0) {
            stopTalkwithoutPlayWindow();
            return 1;
        }
        if (mAudioTalker.startSampleAudio() != 0) {
            stopTalkwithoutPlayWindow();
            return 1;
        }
        mAudioTalker.playSound();
        if (mIUserNoteListener != null) {
            mIUserNoteListener.onTalkStart(-1);
        }
        return 0;
    }

    /**
     * Tears down in the order talk, sampling, sound, destroy, and notifies only when a talker
     * existed, so repeat calls are harmless and always return 0.
     */
    public int stopTalkwithoutPlayWindow() {
        if (mAudioTalker != null) {
            mAudioTalker.stopTalk();
            mAudioTalker.stopSampleAudio();
            mAudioTalker.stopSound();
            mAudioTalker.destroy();
            mAudioTalker = null;
            if (mIUserNoteListener != null) {
                mIUserNoteListener.onTalkStop(-1);
            }
        }
        return 0;
    }


    /**
     * Opening talk on a window first stops talk in any other window, then closes the audio of
     * every window and clears their need-open-audio flags, so a later page change will not turn
     * that audio back on. The talking flag is not set here: the AudioTalkerListener built with
     * this window index is expected to call talkSuccess once the link is up, and only then are
     * sampling, playback and the flag started.
     */
    public int startTalk(int windex_index, AudioBaseTalk mAudioBaseTalk) {
        /** 关闭所有对讲 */
        Iterator<Entry<Integer, WindowChannelInfo>> iter = mChnlMap.entrySet().iterator();
        while (iter.hasNext()) {
            WindowChannelInfo windowChannelInfo = iter.next().getValue();
            if (windowChannelInfo.isTalking()) {
                stopTalk(windowChannelInfo.getWinIndex());
            }
        }
        /** 关闭所有声音 */
        Iterator<Entry<Integer, WindowChannelInfo>> iter1 = mChnlMap.entrySet().iterator();
        while (iter1.hasNext()) {
            WindowChannelInfo windowChannelInfo = iter1.next().getValue();
            if (windowChannelInfo.isOpenAudio()) {
                closeAudio(windowChannelInfo.getWinIndex());
                windowChannelInfo.setOpenAudio(false);
                if (isToolbarShow) {
                    mPlayWindow.stopToolbarBtnFlash(windex_index, toolBarAudioIndex,
                        FlashMode.Normal);
                }
            }
            windowChannelInfo.setNeedOpenAudio(false);// 关闭开启声音标志
        }
        mAudioTalker = new AudioTalker(mAudioBaseTalk);
        mAudioTalker.setListener(new AudioTalkerListener(windex_index, mITalkListener, this));
        // A non-zero startTalk result runs stopTalk for this window; stopTalk only releases the
        // talker when the window is in the map.
        if (mAudioTalker.startTalk() != 0) {
            stopTalk(windex_index);
            return 1;
        }
        if (isToolbarShow) // 显示界面
        {
            mPlayWindow.startToolbarBtnFlash(windex_index, toolBarTalkIndex, FlashMode.Normal);
        }
        return 0;
    }

    /**
     * 对讲建立成功后开始采集并播放对讲声音
     *
     * @param windex_index
     * @return true成功 false失败
     */
    public boolean talkSuccess(int windex_index) {
        // The null check comes first, so the call short-circuits before touching a missing talker.
        // On a sampling failure it returns false without setting the talking flag or notifying
        // anyone.
        if (mAudioTalker == null || mAudioTalker.startSampleAudio() != 0) // 开始采集音频
        {
            return false;
        }
        mAudioTalker.playSound();
        if (mChnlMap.containsKey(windex_index)) {
            mChnlMap.get(windex_index).setTalking(true);
        }
        if (isToolbarShow) // 显示界面
        {
            mPlayWindow.startToolbarBtnFlash(windex_index, toolBarTalkIndex,
                                             FlashMode.Normal);
        }
        if (mIUserNoteListener != null) {
            mIUserNoteListener.onTalkStart(windex_index);
        }
        return true;
    }

    /**
     * 重新开始对讲
     *
     * @param windex_index
     */
    public void talkReStart(int windex_index) {
        // Re-issues startTalk on the existing talker without building a new one; its return code
        // is ignored, and the call does nothing if the window is unmapped or no talker exists.
        if (mChnlMap.containsKey(windex_index)) {
            if (mAudioTalker != null) {
                mAudioTalker.startTalk();
            }
        }
    }

    /**
     * Because the talker is shared, stopping talk on any mapped window ends the current session
     * even if a different window started it. The release order is sampling, sound, talk link, then
     * destroy, and the talker is set to null so later calls fall through.
     */
    public int stopTalk(int windex_index) {
        if (mChnlMap.containsKey(windex_index)) {
            if (mAudioTalker != null) {
                mAudioTalker.stopSampleAudio();
                mAudioTalker.stopSound();
                mAudioTalker.stopTalk();
                mAudioTalker.destroy();
                mAudioTalker = null;
                if (mChnlMap.containsKey(windex_index)) {
                    mChnlMap.get(windex_index).setTalking(false);
                }
                if (isToolbarShow) // 显示界面
                {
                    mPlayWindow.stopToolbarBtnFlash(windex_index, toolBarTalkIndex,
                                                    FlashMode.Normal);
                }
                if (mIUserNoteListener != null) {
                    mIUserNoteListener.onTalkStop(windex_index);
                }
            }
        }

        // Always returns 0, so the val == 0 and iRet == 0 checks in openAudio and stopAll always
        // pass.
        return 0;
    }


    /**
     * True as soon as one channel reports talking; false for an empty map.
     */
    public boolean hasTalking() {
        Iterator<Entry<Integer, WindowChannelInfo>> iter = mChnlMap.entrySet().iterator();
        while (iter.hasNext()) {
            WindowChannelInfo windowChannelInfo = iter.next().getValue();
            if (windowChannelInfo.isTalking()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first talking window the map's iterator reaches, or -1 when none is talking.
     */
    public int getTalkingIndex() {
        Iterator<Entry<Integer, WindowChannelInfo>> iter = mChnlMap.entrySet().iterator();
        while (iter.hasNext()) {
            WindowChannelInfo windowChannelInfo = iter.next().getValue();
            if (windowChannelInfo.isTalking()) {
                return windowChannelInfo.getWinIndex();
            }
        }
        return -1;
    }

    public boolean isTalking(int windex_index) {
        if (mChnlMap.containsKey(windex_index)) {
            return mChnlMap.get(windex_index).isTalking();
        }
        return false;
    }

    /**
     * Checks the handle against the shared talker, but only when the given window is mapped;
     * otherwise false.
     */
    public boolean isOptHandleOKFromTalk(int windex_index, String handle) {
        if (mChnlMap.containsKey(windex_index)) {
            if (mAudioTalker != null) {
                return mAudioTalker.isOptHandleOK(handle);
            }
        }
        return false;
    }

    /**
     * Returns false when no window is bound, for example before init.
     */
    public boolean isOptHandleOK(int windex_index, String handle) {
        if (mPlayWindow != null) {
            return mPlayWindow.isOptHandleOK(windex_index, handle);
        }
        return false;
    }
    /**
     * 播放声音
     *
     * @param windex_index
     */
    public int openAudio(int windex_index) {
        // Before opening this window's audio it closes audio in every other window and stops any
        // talk, so only one sound source plays at a time. The window's own open audio is left
        // alone. A playAudio result of 0 returns 0 even when the window is unmapped; in that case
        // no flag is set, nothing flashes and no callback is sent.
        if (mPlayWindow == null) {
            return 1;
        }
        /** 关闭所有声音 */
        Iterator<Entry<Integer, WindowChannelInfo>> iter = mChnlMap.entrySet().iterator();
        while (iter.hasNext()) {
            WindowChannelInfo windowChannelInfo = iter.next().getValue();
            if (windowChannelInfo.isOpenAudio()) {
                if (windowChannelInfo.getWinIndex() != windex_index) {
                    closeAudio(windowChannelInfo.getWinIndex());
                }
            }
            /** 关闭所有对讲 */
            if (windowChannelInfo.isTalking()) {
                int val = stopTalk(windowChannelInfo.getWinIndex());
                if (mChnlMap.containsKey(windowChannelInfo.getWinIndex()) && val == 0) {
                    mChnlMap.get(windowChannelInfo.getWinIndex()).setTalking(false);
                    if (isToolbarShow) // 显示界面
                    {
                        mPlayWindow.stopToolbarBtnFlash(
                            windex_index,
                            toolBarTalkIndex,
                            FlashMode.Normal);
                    }
                }
            }
        }
        if (mPlayWindow.playAudio(windex_index) == 0) {
            if (mChnlMap.containsKey(windex_index)) {
                mChnlMap.get(windex_index).setOpenAudio(true);
                if (isToolbarShow) // 显示界面
                {
                    mPlayWindow.startToolbarBtnFlash(windex_index, toolBarAudioIndex,
                                                     FlashMode.Normal);
                }
                if (mIUserNoteListener != null) {
                    mIUserNoteListener.onSoundOpen(windex_index);
                }
            }
            return 0;
        }
        return 1;
    }

    /**
     * 关闭声音
     *
     * @param windex_index
     */
    public int closeAudio(int windex_index) {
        // Acts only when the window is mapped and its audio flag is set; otherwise it returns 1
        // without calling the player. On a successful stop it also clears need-open-audio, which
        // hidePlayWindow sets again right after its own closeAudio call so the audio can come back
        // later.
        if (mPlayWindow != null) {
            if (mChnlMap.containsKey(windex_index) && mChnlMap.get(windex_index).isOpenAudio()) {
                if (mPlayWindow.stopAudio(windex_index) == 0) {
                    mChnlMap.get(windex_index).setNeedOpenAudio(false);
                    mChnlMap.get(windex_index).setOpenAudio(false);
                    if (isToolbarShow) // 显示界面
                    {
                        mPlayWindow.stopToolbarBtnFlash(windex_index, toolBarAudioIndex,
                                                        FlashMode.Normal);
                    }
                    if (mIUserNoteListener != null) {
                        mIUserNoteListener.onSoundClose(windex_index);
                    }
                    return 0;
                }
            }
        }
        return 1;
    }

    /**
     * 判断有没有开启声音
     *
     * @return true：开启 false：没有开启
     */
    public boolean hasOpenAudio() {
        // True when any channel has audio open.
        Iterator<Entry<Integer, WindowChannelInfo>> iter = mChnlMap.entrySet().iterator();
        while (iter.hasNext()) {
            WindowChannelInfo windowChannelInfo = iter.next().getValue();
            if (windowChannelInfo.isOpenAudio()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 在播放窗口开启录像
     *
     * @param winindex_index
     * @param sSaveName      sSaveName[0]为录像保存路径，sSaveName[1]为抓图保存路径
     * @param recordFormat   录像格式
     */
    public int startRecord(int winindex_index, String[] sSaveName, int recordFormat) {
        // sSaveName needs at least two entries: index 1 receives a silent snapshot taken before
        // recording starts, and index 0 is the recording path. The snapshot result is ignored.
        // Recording is only attempted for a mapped window, so ret stays 1 and nothing is flagged
        // for an unmapped one.
        int ret = 1;
        if (mPlayWindow != null) {
            snapShot(winindex_index, sSaveName[1], false);
            if (mChnlMap.containsKey(winindex_index)) {
                ret = mPlayWindow.startRecord(winindex_index, sSaveName[0], recordFormat);
            }
            if (ret == 0) {
                mChnlMap.get(winindex_index).setRecording(true);
                if (isToolbarShow) // 显示界面
                {
                    mPlayWindow.startToolbarBtnFlash(winindex_index, toolBarRecordIndex,
                                                     FlashMode.Shining);
                }
                if (mIUserNoteListener != null) {
                    mIUserNoteListener.onRecordStart(winindex_index);
                }
            }
        }
        return ret;
    }

    /**
     * 追加合成录像文件
     */
    public int appendRecFile(int windex_index, String sAppendName) {
        // Forwards directly, so a window must already be bound.
        return mPlayWindow.appendRecFile(windex_index, sAppendName);
    }

    /**
     * 停止录像
     *
     * @param winindex_index
     */
    public int stopRecord(int winindex_index) {
        // Does nothing and returns 1 unless the channel's recording flag is set. The player's own
        // stopRecord result is ignored, and the flag is cleared and onRecordStop sent regardless.
        if (mPlayWindow != null) {
            if (mChnlMap.containsKey(winindex_index)
                && mChnlMap.get(winindex_index).isRecording()) {
                mPlayWindow.stopRecord(winindex_index);
                mChnlMap.get(winindex_index).setRecording(false);
                if (isToolbarShow) // 显示界面
                {
                    mPlayWindow.stopToolbarBtnFlash(winindex_index, toolBarRecordIndex,
                        FlashMode.Shining);
                }
                if (mIUserNoteListener != null) {
                    mIUserNoteListener.onRecordStop(winindex_index);
                }
                return 0;
            }
        }
        return 1;
    }

    /**
     * 判断有没有开始录像
     *
     * @return true：正在录像 false：没有开始录像
     */
    public boolean hasRecording() {
        Iterator<Entry<Integer, WindowChannelInfo>> iter = mChnlMap.entrySet().iterator();
        while (iter.hasNext()) {
            WindowChannelInfo windowChannelInfo = iter.next().getValue();
            if (windowChannelInfo.isRecording()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 抓图
     *
     * @param windex_index
     * @param sAdvSavePath
     * @param playSound    是否播放声音
     * @return
     */
    public int snapShot(int windex_index, String sAdvSavePath, boolean playSound) {
        // Returns 1 without a window or for an unmapped index. The capture sound plays only when
        // the player reported success and playSound is true.
        int iSnapShot = 1;
        if (mPlayWindow != null) {
            if (mChnlMap.containsKey(windex_index)) {
                iSnapShot = mPlayWindow.snapShot(windex_index, sAdvSavePath);
            }
            if (iSnapShot == 0 && playSound) {
                helper.playMusicSound();
            }
        }
        return iSnapShot;
    }

    /**
     * 获取参数
     *
     * @return
     */
    public Camera getCamera(int windex_index) {
        // Returns null for an unmapped window.
        if (mChnlMap.containsKey(windex_index)) {
            if (mChnlMap.get(windex_index) == null) {
                return null;
            }
            return mChnlMap.get(windex_index).getCameraParam();
        }
        return null;
    }

    /**
     * 获取窗口码流类型，默认主码流
     */
    public int getStreamType(int windex_index) {
        // Reads the stream type from the concrete camera kind. A DPSRTCamera whose real-play info
        // is null, or any camera kind not listed here, falls back to the main stream, as does an
        // unmapped window. For example, an ExpressRTCamera configured with a sub stream returns
        // its own value, while a base Camera returns eMain.
        int streamType = StreamType.eMain.getValue();
        if (mChnlMap.containsKey(windex_index)) {
            Camera camera = mChnlMap.get(windex_index).getCameraParam();
            if (camera instanceof DPSRTCamera) {
                DPSRTCamera dpsrtCamera = (DPSRTCamera) camera;
                return dpsrtCamera.getCameraParam().getRealInfo() != null
                        ? dpsrtCamera.getCameraParam().getRealInfo().getStreamType() : StreamType.eMain.getValue();
            }
            if (camera instanceof ExpressRTCamera) {
                return ((ExpressRTCamera) camera).getCameraParam().getStreamType();
            }
            if (camera instanceof CloudBaseRTCamera) {
                return ((CloudBaseRTCamera) camera).getCameraParam().getStreamType();
            }
        }
        return streamType;
    }

    /**
     * 获取虚拟摄像头分割模式
     *
     * @return
     */
    public int getSpliteMode() {
        return mPlayWindow.getSplitNumber();
    }

    /**
     * 设置界面切图行列
     */
    public void setCellWindowCount(int c, int r) {
        mPlayWindow.setCellWindowCount(c, r);
    }

    public int getPageCellNumber() {
        return mPlayWindow.getPageCellNumber();
    }

    public int getPageCount() {
        return mPlayWindow.getPageCount();
    }

    /**
     * Returns true when no window is bound.
     */
    public boolean isDispatchTouchEvent() {
        if (mPlayWindow == null) {
            return true;
        }
        return mPlayWindow.isDispatchTouchEvent();
    }
    /**
     * 是否点击窗口传递切换事件
     * @param isDispatchTouchEvent
     */
    public void setDispatchTouchEvent(boolean isDispatchTouchEvent) {
        if (mPlayWindow != null) {
            mPlayWindow.setDispatchTouchEvent(isDispatchTouchEvent);
        }
    }

    /**
     * 将窗口在界面上的位置转换成窗口索引
     *
     * @param index 播放窗口在界面上的位置
     * @return 窗口索引
     */
    public int getWinIndexByPosition(int index) {
        // Screen positions and window indexes can differ, which is why the page loops below
        // convert each position with this mapping before looking up the channel map.
        return mPlayWindow.getWinIndex(index);
    }

    public int getWinPositionByIndex(int winIndex) {
        return mPlayWindow.getWinPosition(winIndex);
    }

    /**
     * 获取窗口索引对应的View
     *
     * @param index 窗口索引
     */
    public SurfaceView getIndexView(final int index) {
        return mPlayWindow.getIndexView(index);
    }

    /**
     * 判断窗口是否最大化
     *
     * @return
     */
    public boolean isWindowMax() {
        return mPlayWindow.isWindowMaximized();
    }

    /**
     * 获取当前页
     *
     * @return
     */
    public int getCurrentPage() {
        return mPlayWindow.getCurrentPage();
    }

    /**
     * 最大化窗口
     *
     * @param winIndex 窗口索引
     */
    public void maximizeWindow(int winIndex) {
        mPlayWindow.maximizeWindow(winIndex);
    }

    public void resumeWindow(int winIndex) {
        mPlayWindow.resumeWindow(winIndex);
    }

    /**
     * 双击窗口
     */
    public void doubleClick(int winIndex) {
        if (mPlayWindow != null) {
            // Goes through the window's page handle, as if the user had double-clicked that cell.
            mPlayWindow.getPageHandle().onDBClick(winIndex);
        }
    }

    /**
     * 设置播放窗口快捷图标显示与否
     * @param isVisible
     */
    public void setAllCellTollbarVisible(int isVisible) {
        // Skipped entirely until setToolbarHeight has enabled the toolbar.
        if (isToolbarShow) {
            mPlayWindow.setAllCellTollbarVisible(isVisible);
        }
    }
    /**
     * 设置窗口边框颜色
     */
    public void setCellWindowBorderColor(int color) {
        mPlayWindow.setCellWindowBorderColor(color);
    }
    /**
     * 设置窗口边框颜色
     */
    public void setCellWindowBorder(int alpha) {
        mPlayWindow.setCellWindowBorderColor(alpha);
    }
    public void setCellWindowBorderWidth(int width) {
        mPlayWindow.setCellWindowBorderWidth(width);
    }

    /**
     * 设置播放库输出编号
     *
     * @param identity
     */
    public void setIdentity(int identity) {
        if (mPlayWindow != null) {
            mPlayWindow.setIdentity(identity);
        }
    }

    /**
     * 设置停止播放时是否标记为用户关闭
     * @param closeUserFunction
     */
    public void setCloseUserFunction(boolean closeUserFunction) {
        // The flag is only stored when a window is bound. stop, stopAsync and stopAll copy it into
        // each stopped channel's close-by-user flag, and page refresh then keeps that window's
        // renderer hidden instead of showing it again.
        if (mPlayWindow != null) {
            mOpenCloseUserFunction = closeUserFunction;
            mPlayWindow.setCloseUserFunction(closeUserFunction);
        }
    }

    /**
     * 设置冻结模式
     */
    public void setFreezeMode(boolean enable) {
        mPlayWindow.setFreezeMode(enable);
    }

    /**
     * 设置播放格式
     *
     * @param format 格式类型
     */
    public void setFormat(int windex_index, int format) {
        mPlayWindow.setFormat(windex_index, format);
    }

    /**
     * 设置解码引擎
     * @param decode_type 解码类型
     */
    public void setDecodeEngine(int windex_index, int decode_type) {
        if (mPlayWindow != null) {
            mPlayWindow.setDecodeEngine(windex_index, decode_type);
        }
    }

    /**
     * 设置是否自定义停止播放
     *
     * @param stopPlay
     */
    public void setCustomStopPlay(boolean stopPlay) {
        mPlayWindow.setCustomStopPlay(stopPlay);
    }

    /**
     * 设置解密密钥
     *
     * @param encryptKey 密钥
     */
    public void setEncryptKey(int windex_index, String encryptKey) {
        mPlayWindow.setEncryptKey(windex_index, encryptKey);
    }

    /**
     * 获取音频通道数
     * @return -1表示无效值，否则表示通道数。
     */
    public int getAudioChannelNum(int windex_index) {
        // Returns -1 when no window is bound.
        if (mPlayWindow != null) {
            return mPlayWindow.getAudioChannelNum(windex_index);
        }
        return -1;
    }

    /**
     * 切换指定通道的声音
     */
    public boolean chooseAudio(int windex_index, int audioChannel, boolean forC) {
        if (mPlayWindow != null) {
            return mPlayWindow.chooseAudio(windex_index, audioChannel, forC);
        }
        return false;
    }

    public void changePlayParams(int windex_index, String playParams) {
        if (mPlayWindow != null) {
            mPlayWindow.changePlayParams(windex_index, playParams);
        }
    }

    public void setRetainEmpty(boolean retainEmpty) {
        mPlayWindow.setRetainEmpty(retainEmpty);
    }
    /**
     * 设置窗口底图
     */
    public void setWindowImage(int windex_index, Bitmap bitmap) {
        mPlayWindow.setWindowImage(windex_index, bitmap);
    }

    /**
     * 未实现，始终返回null
     */
    public SurfaceView getPositionView(int windex_index) {
        return null;
    }
    /**
     * 设置图像增强模式
     */
    public void setSEnhanceMode(int windex_index, int nEnhanceMode) {
        if (mPlayWindow != null) {
            mPlayWindow.setSEnhanceMode(windex_index, nEnhanceMode);
        }
    }
    /**
     * 连续帧播放
     */
    public void playContinuousFrame(int nFps) {
        if (mPlayWindow != null) {
            mPlayWindow.playContinuousFrame(nFps);
        }
    }

    /**
     * 播放下一帧
     */
    public void playNextFrame(int index) {
        if (mPlayWindow != null) {
            mPlayWindow.playNextFrame(index);
        }
    }

    /**
     * 添加播放窗口，窗口已存在时先停止并替换
     *
     * @param windex_index 窗口索引
     * @param mCamera 相机
     */
    public int addCamera(int windex_index, Camera mCamera) {
        // A fresh WindowChannelInfo is built on every call, so recording, audio, talk, progress,
        // resume and attribute state of a replaced window is discarded. For an existing index, the
        // old camera is stopped and removed through removeStop, listener state is reset, and the
        // window receives replaceCamera instead of addCamera. Playback is not started and 0 is
        // always returned.
        WindowChannelInfo windowChannelInfo = new WindowChannelInfo();
        windowChannelInfo.setWinIndex(windex_index);
        windowChannelInfo.setCameraParam(mCamera);
        if (mChnlMap.containsKey(windex_index)) {// 该窗口已存在
            removeStop(windex_index);
            if (mPlayWindowListener != null) {
                mPlayWindowListener.reSetState(windex_index);
            }
            mChnlMap.put(windex_index, windowChannelInfo);
            mPlayWindow.replaceCamera(windex_index, mCamera);
        } else {
            mChnlMap.put(windex_index, windowChannelInfo);
            mPlayWindow.addCamera(windex_index, mCamera);
        }
        return 0;
    }


    /** 清空后按窗口位置依次添加摄像头 */
    public int addCameras(List<Camera> list) {
        // A null or empty list returns 1 and leaves the current cameras untouched. Otherwise
        // everything is stopped synchronously and cleared first, then each camera goes to the
        // window at the next screen position: with three cameras, positions 0, 1 and 2 are mapped
        // through getWinIndex to their window indexes. No playback is started here.
        if (list == null || list.size() == 0) {
            return 1;
        }
        removeAll(false);
        Iterator<Camera> iter = list.iterator();
        for (int i = 0; iter.hasNext(); i++) {
            Camera mCamera = iter.next();
            int windex_index = mPlayWindow.getWinIndex(i);
            WindowChannelInfo windowChannelInfo = new WindowChannelInfo();
            windowChannelInfo.setWinIndex(windex_index);
            windowChannelInfo.setCameraParam(mCamera);
            mChnlMap.put(windex_index, windowChannelInfo);
            mPlayWindow.addCamera(windex_index, mCamera);
        }
        return 0;
    }

    /**
     * 添加副通道
     *
     * @param windex_index 摄像头窗口索引
     */
    public int addBrotherCamera(int windex_index, Camera mCamera) {
        // The secondary camera attaches to an already mapped window; an unmapped index returns 1
        // and the window is not called.
        if (mChnlMap.containsKey(windex_index)) {
            mChnlMap.get(windex_index).setBrotherCameraParam(mCamera);
            mPlayWindow.addBrotherCamera(windex_index, mCamera);
            return 0;
        }
        return 1;
    }

    /**
     * 按窗口位置依次添加副摄像头
     * @return 0:success; 1:fail
     */
    public int addBrotherCameras(List<Camera> list) {
        // Cameras map to windows by screen position as in addCameras, but nothing is cleared
        // first, and failures for unmapped windows are ignored, so 0 is returned for any non-empty
        // list.
        if (list == null || list.size() == 0) {
            return 1;
        }
        Iterator<Camera> iter = list.iterator();
        for (int i = 0; iter.hasNext(); i++) {
            Camera mCamera = iter.next();
            int windex_index = mPlayWindow.getWinIndex(i);
            addBrotherCamera(windex_index, mCamera);
        }
        return 0;
    }

    /**
     * 设置扩展属性，并刷新设备离线状态
     */
    public void addExtandAttributeInfo(HashMap<Integer, Hashtable<String, Object>> attributeMap) {
        // Attributes are copied into each mapped channel, and the device state is refreshed after
        // every single attribute. The refresh also runs for unmapped windows, where
        // isDeviceOffline yields false. For example, window 4 with "is_offline_device" set to
        // Boolean true ends with setDeviceState(4, true). Null attribute tables are skipped.
        if (attributeMap == null || attributeMap.isEmpty()) {
            return;
        }
        Iterator<Entry<Integer, Hashtable<String, Object>>> iter = attributeMap.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<Integer, Hashtable<String, Object>> entry = iter.next();
            int windex_index = entry.getKey();
            Hashtable<String, Object> attributes = entry.getValue();
            if (attributes == null) {
                continue;
            }
            Iterator<Entry<String, Object>> attrIter = attributes.entrySet().iterator();
            while (attrIter.hasNext()) {
                Entry<String, Object> attribute = attrIter.next();
                if (mChnlMap.containsKey(windex_index)) {
                    mChnlMap.get(windex_index).setExtandAttributeValue(attribute.getKey(), attribute.getValue());
                }
                if (mPlayWindow != null) {
                    mPlayWindow.setDeviceState(windex_index, isDeviceOffline(windex_index));
                }
            }
        }
    }

    /**
     * 设置日志开关
     */
    public void setLogEnable(boolean enable) {
        if (mPlayWindow != null) {
            mPlayWindow.setLogEnable(enable);
        }
    }

    /**
     * 获取播放进度
     * @return 窗口不存在时返回0
     */
    public long getCurrentProgress(int windex_index) {
        // Returns the value last stored with setCurrentProgress, not a value read from the player;
        // 0 for an unmapped window.
        if (!mChnlMap.containsKey(windex_index)) {
            return 0;
        }
        return mChnlMap.get(windex_index).getCurrentProgress();
    }

    /**
     * 设置播放进度
     * @param windex_index 窗口索引
     * @param progress
     */
    public void setCurrentProgress(int windex_index, long progress) {
        if (!mChnlMap.containsKey(windex_index)) {
            return;
        }
        mChnlMap.get(windex_index).setCurrentProgress(progress);
    }

    public boolean isResumeFlag(int windex_index) {
        if (!mChnlMap.containsKey(windex_index)) {
            return false;
        }
        return mChnlMap.get(windex_index).isResumeFlag();
    }

    public void setResumeFlag(int windex_index, boolean flag) {
        if (!mChnlMap.containsKey(windex_index)) {
            return;
        }
        mChnlMap.get(windex_index).setResumeFlag(flag);
    }

    /**
     * 切换分屏
     */
    public void setSplitMode(int mode, int winIndex) {
        mPlayWindow.setSplitMode(mode, winIndex);
    }
    /**
     * 获取所有窗口信息
     */
    public List<WindowChannelInfo> getAllWindowChannelInfos() {
        // The list is new, but it holds the map's own WindowChannelInfo objects, so changing an
        // element changes this manager's state. Its order follows the map's iteration order.
        List<WindowChannelInfo> dataList = new ArrayList<>();
        Iterator<Entry<Integer, WindowChannelInfo>> iter = mChnlMap.entrySet().iterator();
        while (iter.hasNext()) {
            WindowChannelInfo windowChannelInfo = iter.next().getValue();
            dataList.add(windowChannelInfo);
        }
        return dataList;
    }
    /**
     * 获取窗口信息
     */
    public WindowChannelInfo getWindowChannelInfo(int index) {
        // Returns null for an unmapped window.
        if (!mChnlMap.containsKey(index)) {
            return null;
        }
        return mChnlMap.get(index);
    }

    /**
     * Shows the spinner only for a mapped window whose IWindow is a CellWindow with a cell play
     * window attached, and only while isShowProgress is set.
     */
    private void showWaitProgress(int windex_index) {
        if (!mChnlMap.containsKey(windex_index)) {
            return;
        }
        if(isShowProgress) {
            IWindow window = mPlayWindow.getWindow(windex_index);
            if (window != null && window instanceof CellWindow) {
                if (((CellWindow) window).getCellPlayWin() != null) {
                    window.showWaitProgress();
                }
            }
        }
    }

    private void hideWaitProgress(int windex_index) {
        if (!mChnlMap.containsKey(windex_index)) {
            return;
        }
        IWindow window = mPlayWindow.getWindow(windex_index);
        if (window != null && window instanceof CellWindow) {
            if (((CellWindow) window).getCellPlayWin() != null) {
                window.hideWaitProgress();
            }
        }
    }

    /**
     * Offline devices, as judged from the "is_offline_device" attribute, never get a refresh
     * button, since a reload cannot help them.
     */
    private void showRefreshBtn(int windex_index) {
        if (!mChnlMap.containsKey(windex_index)) {
            return;
        }
        IWindow window = mPlayWindow.getWindow(windex_index);
        if (window != null && window instanceof CellWindow) {
            if (((CellWindow) window).getCellPlayWin() != null) {
                if (!isDeviceOffline(windex_index)) {//离线不显示
                    window.showRefreshBtn();
                }
            }

        }
    }

    private void hideRefreshBtn(int windex_index) {
        if (!mChnlMap.containsKey(windex_index)) {
            return;
        }
        IWindow window = mPlayWindow.getWindow(windex_index);
        if (window != null && window instanceof CellWindow) {
            if (((CellWindow) window).getCellPlayWin() != null) {
                window.hideRefreshBtn();
            }
        }
    }

    /**
     * Only a stored Boolean counts. A missing value, a value of another type such as the string
     * "true", or an unmapped window all give false.
     */
    private boolean isDeviceOffline(int windex_index) {
        WindowChannelInfo info = mChnlMap.get(windex_index);
        if (info != null) {
            Object offlineValue = info.getExtandAttributeValue("is_offline_device");
            return offlineValue == null ? false : (offlineValue instanceof Boolean ? (boolean) offlineValue : false);
        }
        return false;
    }
    // ptz控制
    /** 启用/禁用三维定位功能 */
    public int setEnableSitPosition(int windex_index, boolean enable) {
        // The flag is stored before the window is told, and an unmapped window or missing window
        // returns 1 without changing anything.
        if (mPlayWindow != null && mChnlMap.containsKey(windex_index)) {
            mChnlMap.get(windex_index).setOpenSitPosition(enable);
            if (enable) // 显示界面
            {
                mPlayWindow.enableSitPostion(windex_index);
            } else {
                mPlayWindow.disableSitPostion(windex_index);
            }
            return 0;
        }
        return 1;
    }

    /** 启用/禁用电子放大功能 */
    public int setEnableElectronZoom(int windex_index, boolean enable) {
        // Enabling electronic zoom also disables PTZ and clears its flag, because the two share
        // the same gestures; disabling zoom leaves the PTZ flag as it was.
        if (mPlayWindow != null && mChnlMap.containsKey(windex_index)) {
            if (enable) // 显示界面
            {
                mPlayWindow.enableEZoom(windex_index);
                mPlayWindow.disablePTZ(windex_index);
                mChnlMap.get(windex_index).setOpenPtz(false);
            } else {
                mPlayWindow.disableEZoom(windex_index);
            }
            return 0;
        }
        return 1;
    }

    /** 开启电子鱼眼 */
    public boolean startFishEye(int winINdex, float cx, float cy) {
        if (mPlayWindow != null) {
            return mPlayWindow.startFishEye(winINdex, cx, cy);
        }
        return false;
    }

    /** 启用鱼眼，同时关闭电子放大 */
    public boolean enableFishEye(int winIndex) {
        // Electronic zoom is disabled before fish-eye is enabled; the channel's fish-eye flag is
        // not touched here and is set through setOpenFishEye.
        if (mPlayWindow == null) {
            return false;
        }
        mPlayWindow.disableEZoom(winIndex);
        return mPlayWindow.enableFishEye(winIndex);
    }

    /** 启用/禁用云台控制 */
    public int setEnablePtz(int windex_index, boolean enable) {
        // PTZ and electronic zoom are kept exclusive: enabling PTZ disables zoom, and disabling
        // PTZ re-enables zoom and also turns off 3D positioning through setEnableSitPosition.
        // Returns 1 when the window is missing or the index is unmapped.
        if (mPlayWindow != null && mChnlMap.containsKey(windex_index)) {
            if (enable) // 显示界面
            {
                mPlayWindow.enablePTZ(windex_index);
                mPlayWindow.disableEZoom(windex_index);
                mChnlMap.get(windex_index).setOpenPtz(true);
            } else {
                mPlayWindow.disablePTZ(windex_index);
                mPlayWindow.enableEZoom(windex_index);
                mChnlMap.get(windex_index).setOpenPtz(false);
                setEnableSitPosition(windex_index, false);
            }
            return 0;
        }
        return 1;
    }

    public boolean isOpenFishEye(int windex_index) {
        if (!mChnlMap.containsKey(windex_index)) {
            return false;
        }
        return mChnlMap.get(windex_index).isOpenFishEye();
    }
    public void setOpenFishEye(int windex_index, boolean openFishEye) {
        if (mChnlMap.containsKey(windex_index)) {
            mChnlMap.get(windex_index).setOpenFishEye(openFishEye);
        }
    }
    public boolean isOpenPtz(int windex_index) {
        if (!mChnlMap.containsKey(windex_index)) {
            return false;
        }
        return mChnlMap.get(windex_index).isOpenPtz();
    }
    public boolean isOpenSitPosition(int windex_index) {
        if (!mChnlMap.containsKey(windex_index)) {
            return false;
        }
        return mChnlMap.get(windex_index).isOpenSitPosition();
    }

    public boolean isFishEyeStream(int windex_index) {
        if (mPlayWindow != null) {
            return mPlayWindow.isFishEyeStream(windex_index);
        }
        return false;
    }
    /**
     * Returns the first window whose fish-eye flag is set, or -1; the flag is only what
     * setOpenFishEye stored.
     */
    public int getOpenFishEyeIndex() {
        Iterator<Entry<Integer, WindowChannelInfo>> iter = mChnlMap.entrySet().iterator();
        while (iter.hasNext()) {
            WindowChannelInfo windowChannelInfo = iter.next().getValue();
            if (windowChannelInfo.isOpenFishEye()) {
                return windowChannelInfo.getWinIndex();
            }
        }
        return -1;
    }
    /**
     * Returns the first window whose PTZ flag is set, or -1.
     */
    public int getOpenPTZIndex() {
        Iterator<Entry<Integer, WindowChannelInfo>> iter = mChnlMap.entrySet().iterator();
        while (iter.hasNext()) {
            WindowChannelInfo windowChannelInfo = iter.next().getValue();
            if (windowChannelInfo.isOpenPtz()) {
                return windowChannelInfo.getWinIndex();
            }
        }
        return -1;
    }

    /**
     * 鱼眼移动
     */
    public boolean fishEyeMove(int windex_index, int dragPicFlag, int screenX, int screenY, int[][] movedistance) {
        // Returns the window's result, or false when no window is bound.
        boolean success = false;
        if (mPlayWindow != null) {
            return mPlayWindow.fishEyeMove(windex_index, dragPicFlag, screenX, screenY, movedistance);
        }
        return success;
    }

    /**
     * 鱼眼拖动
     */
    public boolean fishEyeDragPic(int windex_index, int dragPicFlag, int screenX, int screenY, int winWidth, int[][] point) {
        boolean success = false;
        if (mPlayWindow != null) {
            return mPlayWindow.fishEyeDragPic(windex_index, dragPicFlag, screenX, screenY, winWidth, point);
        }
        return success;
    }
    /**
     * 检查鱼眼坐标点位置
     */
    public boolean fishEyeCheckPointPosition(int windex_index, int posX, int posY, int winHeight) {
        if (mPlayWindow != null) {
            return mPlayWindow.fishEyeCheckPointPosition(windex_index, posX, posY, winHeight);
        }
        return false;
    }
    /**
     * 正在进行鱼眼处理
     */
    public void doingFishEye(int windex_index, float cx, float cy) {
        if (mPlayWindow != null) {
            mPlayWindow.doingFishEye(windex_index, cx, cy);
        }
    }
    /**
     * 结束鱼眼
     */
    public boolean endFisEye(int windex_index) {
        if (mPlayWindow != null) {
            return mPlayWindow.endFisEye(windex_index);
        }
        return false;
    }
    /** 关闭电子鱼眼模式 */
    public void disableFishEye(int winIndex) {
        // Electronic zoom is re-enabled before fish-eye is switched off, the reverse of the order
        // used by enableFishEye.
        if (mPlayWindow != null) {
            mPlayWindow.enableEZoom(winIndex);
            mPlayWindow.disableFishEye(winIndex);
        }
    }
    /**
     * 设置坐标数据
     */
    public void setCoordinateData(int windex_index, WinCoordinateInfo coordinateInfo) {
        if (mPlayWindow == null) {
            return;
        }
        mPlayWindow.setCoordinateData(windex_index, coordinateInfo);
    }
    /**
     * Forwards without a null check, so a window must already be bound.
     */
    public void onWindowUserClick(int windex_index) {
        mPlayWindow.onWindowUserClick(windex_index);
    }

    /**
     * 设置是否在拖动时交换窗口位置
     */
    public void setWindowSwapInMoving(boolean swapInMoving) {
        if(mPlayWindow != null){
            mPlayWindow.setWindowSwapInMoving(swapInMoving);
        }
    }

    public void setToolbarText(final int index, final String strTitle) {
        if (isToolbarShow) {
            mPlayWindow.setToolbarText(index, strTitle);
        }
    }
    public void setToolbarExInfo(final int index, final String info) {
        if (isToolbarShow) {
            mPlayWindow.setToolbarExInfo(index, info);
        }
    }
    public void setToolbarVisible(final int index, final int visible) {
        if (isToolbarShow) {
            mPlayWindow.setToolbarVisible(index, visible);
        }
    }
    /**
     * This is the only place that turns the toolbar on: any call, even with height 0, sets
     * isToolbarShow to true and enables all toolbar flashing and text updates from then on.
     */
    public void setToolbarHeight(final int height) {
        mPlayWindow.setToolbarHeight(height);
        isToolbarShow = true;
    }
    /**
     * 设置实时播放策略
     * @return 播放窗口不存在时返回-1
     */
    public long setRealPlayPolicy(int windex_index, int decodeLevel, int decodeType, int streamPty) {
        // Returns -1 when no window is bound.
        if (mPlayWindow != null) {
            return mPlayWindow.setRealPlayPolicy(windex_index, decodeLevel, decodeType, streamPty);
        }
        return -1L;
    }
    /**
     * 设置请求超时
     */
    public void setRequestTimeOut(int seconds) {
        // The timeout goes to the listener, so it is lost if it is set before init or after
        // uninit.
        if (mPlayWindowListener != null) {
            mPlayWindowListener.setTimeOut(seconds);
        }
    }
    /**
     * 设置播放SDK内部log输出
     */
    public void setPlaySDKLog(int windex_index, int nPrintLevel) {
        if (mPlayWindow != null) {
            mPlayWindow.setPlaySDKLog(windex_index, nPrintLevel);
        }
    }
    //显示等待进度并隐藏刷新按钮
    public void showPlayRequest(final int windex_index) {
        // Posted to the Handler so it may be called from player callback threads; the map check
        // inside showWaitProgress runs when the task executes, so a window removed in the meantime
        // is skipped.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showWaitProgress(windex_index);
                hideRefreshBtn(windex_index);
            }
        });
    }
    /**
     * Only hides the spinner; the refresh button is left as it is.
     */
    public void showStreamPlayed(final int windex_index) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideWaitProgress(windex_index);
            }
        });
    }
    //网络中断或播放失败时显示刷新按钮
    public void showPlayStop(final int windex_index, PlayStatusType msg) {
        // Only a network abort or a play failure shows the refresh button; every other status
        // leaves the window unchanged.
        if (msg == PlayStatusType.eNetworkaAbort || msg == PlayStatusType.ePlayFailed) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showRefreshBtn(windex_index);
                }
            });
        }
    }

    /**
     * 设置画面显示比例
     */
    public boolean setViewProportion(int windex_index, int view_size, int flag) {
        if (mPlayWindow != null) {
            return mPlayWindow.setViewProportion(windex_index, view_size, flag);
        }
        return false;
    }
    /**
     * The PTZ, operation and media-play listeners are held by PlayWindowListener, so registering
     * them before init or after uninit has no effect.
     */
    public void setOnPTZListener(IPTZListener ptzListener) {
        if (mPlayWindowListener != null) {
            mPlayWindowListener.setOnPTZListener(ptzListener);
        }
    }

    public void setOnOperationListener(IOperationListener operationListener) {
        if (mPlayWindowListener != null) {
            mPlayWindowListener.setOnOperationListener(operationListener);
        }
    }

    public void setOnMediaPlayListener(IMediaPlayListener mediaPlayListener) {
        if (mPlayWindowListener != null) {
            mPlayWindowListener.setOnMediaPlayListener(mediaPlayListener);
        }
    }

    /**
     * Stored directly on the manager, so it may be registered before init and survives uninit.
     */
    public void setOnUserNoteListener(IUserNoteListener userNoteListener) {
        mIUserNoteListener = userNoteListener;
    }
    /**
     * 不可用
     */
    public int fastPlay(int windex_index) {
        return 0;
    }
    /**
     * 不可用
     */
    public int slowPlay(int windex_index) {
        return 0;
    }
    /**
     * 播放当前页窗口，停止其他页窗口
     */
    public void playCurPage() {
        // Page positions run from page × cells up to, but not including, (page + 1) × cells. With
        // 4 cells on page 1, positions 4 to 7 are converted to window indexes and each mapped one
        // that is not playing is started. Then every mapped window whose position lies outside
        // that range is stopped asynchronously; stopAsync returns early for windows that are
        // already stopped.
        int rows = mPlayWindow.getPageCellNumber();
        int currentIndex = mPlayWindow.getCurrentPage();
        int firstIndex = currentIndex * rows;
        int lastIndex = (currentIndex + 1) * rows;
        for (int i = firstIndex; i < lastIndex; i++) {
            int index = mPlayWindow.getWinIndex(i);// 获取界面窗口索引
            if (mChnlMap.containsKey(index)) {
                if (!mChnlMap.get(index).isPlaying()) {
                    play(index);
                }
            }
        }
        Iterator<Entry<Integer, WindowChannelInfo>> iter = mChnlMap.entrySet().iterator();
        while (iter.hasNext()) {
            WindowChannelInfo windowChannelInfo = iter.next().getValue();
            int windex_index = windowChannelInfo.getWinIndex();// 获取界面窗口索引
            int position = mPlayWindow.getWinPosition(windex_index);
            if (position < firstIndex || position >= lastIndex) {
                stopAsync(windex_index);
            }

        }
    }
    /**
     * 不可用
     */
    public long getReceiveData(int windex_index) {
        return 0;
    }
    /**
     * 播放监控显示
     *
     * @param windex_index 窗口索引
     * @return 返回0
     */
    public int play(int windex_index) {
        // The asynchronous start is requested even for an unmapped index, and 0 is always
        // returned. For a mapped window it marks the channel playing and unpaused and clears
        // close-by-user, so page refresh will show it again.
        mPlayWindow.playAsync(windex_index);
        if (mChnlMap.containsKey(windex_index)) {
            mChnlMap.get(windex_index).setPlaying(true);
        }
        if (mChnlMap.containsKey(windex_index)) {
            mChnlMap.get(windex_index).setPause(false);
        }
        if (mChnlMap.containsKey(windex_index)) {
            mChnlMap.get(windex_index).setCloseByUser(false);
        }
        return 0;
    }

    /**
     * 暂停播放
     *
     * @return 0成功 1失败
     */
    public int pause(int windex_index) {
        // Acts only on a mapped window that is playing and not yet paused; any recording on it is
        // stopped first. Returns 1 in every other case without calling the player.
        if (mChnlMap.containsKey(windex_index) && mChnlMap.get(windex_index).isPlaying()
                && !mChnlMap.get(windex_index).isPause()) {
            if (mChnlMap.get(windex_index).isRecording()) {
                stopRecord(windex_index);
            }
            mPlayWindow.pause(windex_index);
            mChnlMap.get(windex_index).setPause(true);
            return 0;
        }
        return 1;
    }

    /**
     * Same preconditions and recording stop as pause, with the player call made asynchronously and
     * no result returned.
     */
    public void pauseAsync(int windex_index) {
        if (mChnlMap.containsKey(windex_index) && mChnlMap.get(windex_index).isPlaying()
                && !mChnlMap.get(windex_index).isPause()) {
            if (mChnlMap.get(windex_index).isRecording()) {
                stopRecord(windex_index);
            }
            mPlayWindow.pauseAsync(windex_index);
            mChnlMap.get(windex_index).setPause(true);
        }
    }

    /**
     * 恢复播放
     *
     * @return 0成功 1失败
     */
    public int resume(int windex_index) {
        // Acts only on a mapped window that is playing and paused; otherwise returns 1.
        if (mChnlMap.containsKey(windex_index) && mChnlMap.get(windex_index).isPlaying()
                && mChnlMap.get(windex_index).isPause()) {
            mPlayWindow.resume(windex_index);
            mChnlMap.get(windex_index).setPause(false);
            return 0;
        }
        return 1;
    }

    public void resumeAsync(int windex_index) {
        if (mChnlMap.containsKey(windex_index) && mChnlMap.get(windex_index).isPlaying()
                && mChnlMap.get(windex_index).isPause()) {
            mPlayWindow.resumeAsync(windex_index);
            mChnlMap.get(windex_index).setPause(false);
        }
    }

    /**
     * 按时间定位播放
     */
    public int seekByTime(int windex_index, long seekTime) {
        // Seeks only when the window is mapped and marked playing, but 0 is returned either way;
        // the value is passed through the Time constructor unchanged.
        if (mChnlMap.containsKey(windex_index) && mChnlMap.get(windex_index).isPlaying()) {
            Time time = new Time(seekTime);
            mPlayWindow.seekAsync(windex_index, time);
        }
        return 0;
    }

    /**
     * Returns -1 for an unmapped window without calling the player.
     */
    public float getPlaySpeed(int windex_index) {
        if (mChnlMap.containsKey(windex_index)) {
            return mPlayWindow.getPlaySpeed(windex_index);
        }
        return -1.0F;
    }

    /**
     * The new speed goes to the player only for a mapped window; the method always returns 0.
     */
    public float setPlaySpeed(int windex_index, float speed) {
        if (mChnlMap.containsKey(windex_index)) {
            mPlayWindow.setPlaySpeed(windex_index, speed);
        }
        return 0.0F;
    }

    /**
     * Returns -1 when no window is bound.
     */
    public int getPlayerStatus(int windex_index) {
        if (mPlayWindow != null) {
            return mPlayWindow.getPlayerStatus(windex_index);
        }
        return -1;
    }

    /**
     * Returns a scale of 1 when no window is bound.
     */
    public float getScale(int windex_index) {
        if (mPlayWindow != null) {
            return mPlayWindow.getScale(windex_index);
        }
        return 1.0F;
    }

    /**
     * playHandle and loginHandle are output arrays filled by the window; they are left untouched
     * and false is returned when no window is bound.
     */
    public boolean getPlayAndLoginHandle(int windex_index, long[] playHandle, long[] loginHandle) {
        if (mPlayWindow != null) {
            return mPlayWindow.getPlayAndLoginHandle(windex_index, playHandle, loginHandle);
        }
        return false;
    }

    public void showPlayRander(int windex_index) {
        mPlayWindow.showPlayRander(windex_index);
    }

    public void hidePlayRander(int windex_index) {
        mPlayWindow.hidePlayRander(windex_index);
    }

    /**
     * 添加自定义View
     * @param winIndex 窗口索引
     * @param headerView 加入的view
     * @param id view对应ID
     * @param index
     */
    public void addCustomView(int winIndex, CustomBaseView headerView, String id, int... index) {
        // The optional index arguments are forwarded as they are to the window.
        if (mPlayWindow != null) {
            mPlayWindow.addCustomView(winIndex, headerView, id, index);
        }
    }
    public void setCustomView(int winIndex, CustomBaseView headerView, int... index) {
        if (mPlayWindow != null) {
            mPlayWindow.setCustomView(winIndex, headerView, index);
        }
    }
    public CustomBaseView getCustomView(int winIndex) {
        if (mPlayWindow != null) {
            return mPlayWindow.getCustomView(winIndex);
        }
        return null;
    }
    public CustomBaseView getCustomView(int winIndex, String id) {
        if (mPlayWindow != null) {
            return mPlayWindow.getCustomView(winIndex, id);
        }
        return null;
    }
    public void showCustomView(int winIndex) {
        if (mPlayWindow != null) {
            mPlayWindow.showCustomView(winIndex);
        }
    }
    public void showCustomView(int winIndex, String id) {
        if (mPlayWindow != null) {
            mPlayWindow.showCustomView(winIndex, id);
        }
    }
    public void hideCutomView(int winIndex, String id) {
        if (mPlayWindow != null) {
            mPlayWindow.hideCutomView(winIndex, id);
        }
    }
    public void hideCutomView(int winIndex) {
        if (mPlayWindow != null) {
            mPlayWindow.hideCutomView(winIndex);
        }
    }

    public void releaseCutomView(int winIndex, String id) {
        if (mPlayWindow != null) {
            mPlayWindow.releaseCutomView(winIndex, id);
        }
    }
    public void releaseCutomView(int winIndex) {
        if (mPlayWindow != null) {
            mPlayWindow.releaseCutomView(winIndex);
        }
    }
    /**
     * 切换播放器
     */
    public boolean switcherPlayer(int index, boolean picEnable, boolean needRange) {
        if (mPlayWindow == null) {
            return false;
        }
        return mPlayWindow.switcherPlayer(index, picEnable, needRange);
    }
    /**
     * The set* methods here only change the stored flags and never call the player; they let
     * callback code keep the map in step with what the player reported.
     */
    public void setPause(int windex_index, boolean isPause) {
        if (mChnlMap.containsKey(windex_index)) {
            mChnlMap.get(windex_index).setPause(isPause);
        }
    }

    public void setPlayed(int windex_index, boolean isPlayed) {
        if (mChnlMap.containsKey(windex_index)) {
            mChnlMap.get(windex_index).setPlayed(isPlayed);
        }
    }

    public void setPlaying(int windex_index, boolean isPlaying) {
        if (mChnlMap.containsKey(windex_index)) {
            mChnlMap.get(windex_index).setPlaying(isPlaying);
        }
    }

    public void setNeedOpenAudio(int windex_index, boolean needOpenAudio) {
        if (mChnlMap.containsKey(windex_index)) {
            mChnlMap.get(windex_index).setNeedOpenAudio(needOpenAudio);
        }
    }

    /**
     * 获取鱼眼操作信息
     */
    public boolean fishEyeGetOptInfo(int winIndex, int cx, int cy, int winHeight, int winWidth, int[][] rpos, int[][] extend) {
        if (mPlayWindow == null) {
            return false;
        }
        return mPlayWindow.fishEyeGetOptInfo(winIndex, cx, cy, winHeight, winWidth, rpos, extend);
    }
    /**
     * 设置鱼眼操作信息
     */
    public boolean fishEyeSetOptInfo(int winIndex, int fl_value, int fl_mask) {
        if (mPlayWindow == null) {
            return false;
        }
        return mPlayWindow.fishEyeSetOptInfo(winIndex, fl_value, fl_mask);
    }
    /**
     * 鱼眼伸缩
     */
    public boolean fishEyeExtend(int winIndex, int wheelMove, int screenX, int screenY, int[][] rpos) {
        if (mPlayWindow == null) {
            return false;
        }
        return mPlayWindow.fishEyeExtend(winIndex, wheelMove, screenX, screenY, rpos);
    }
    /** 旋转鱼眼*/
    public boolean fishEyeRotate(int windex_index, int screenX, int screenY, int[][] point) {
        if (mPlayWindow == null) {
            return false;
        }
        return mPlayWindow.fishEyeRotate(windex_index, screenX, screenY, point);
    }
    /**
     * Runs when a window leaves view: its renderer is hidden, but playback is not stopped.
     * Recording, talk and PTZ are turned off. Audio is closed, and need-open-audio is then set
     * back to true; this must come after closeAudio, which clears that flag, so showRanderCurPage
     * and showSpliteWIndow can reopen the audio once the window is visible and selected again.
     */
    private void hidePlayWindow(final int index) {
        if (mChnlMap.containsKey(index)) {
            if (mChnlMap.get(index).isRecording()) // 录像
            {
                stopRecord(index);
                mChnlMap.get(index).setRecording(false);
                if (isToolbarShow) {
                    mPlayWindow.stopToolbarBtnFlash(index, toolBarRecordIndex, FlashMode.Shining);
                }
                if (mIUserNoteListener != null) {
                    mIUserNoteListener.onRecordStop(index);
                }
            }
            if (mChnlMap.get(index).isOpenAudio()) // 播放声音
            {
                closeAudio(index);
                mChnlMap.get(index).setNeedOpenAudio(true);
                if (isToolbarShow) {
                    mPlayWindow.stopToolbarBtnFlash(index, toolBarAudioIndex, FlashMode.Normal);
                }
            }
            if (mChnlMap.get(index).isTalking()) // 对讲
            {
                stopTalk(index);
                mChnlMap.get(index).setTalking(false);
                if (isToolbarShow) {
                    mPlayWindow.stopToolbarBtnFlash(index, toolBarTalkIndex, FlashMode.Normal);
                }
            }
            if (mChnlMap.get(index).isOpenPtz()) {
                setEnablePtz(index, false);
                mChnlMap.get(index).setOpenPtz(false);
            }
            mPlayWindow.hidePlayRander(index);
            if (mPlayWindowListener != null) {
                mPlayWindowListener.reSetState(index);
            }
        }
    }

    /**
     * Shows or hides windows by screen position using the parameter arithmetic as it stands. When
     * oldPageIndex is at least changeType, positions from oldPageIndex × nCurrentPage up to
     * oldPageIndex × (nCurrentPage + 1) are shown. Otherwise the loop covers currentIndex ×
     * changeType up to changeType × (currentIndex + 1), showing positions inside that first range
     * and hiding the rest. For example, oldPageIndex 1, nCurrentPage 2, changeType 4 and
     * currentIndex 0 walk positions 0 to 3, show position 2 and hide 0, 1 and 3.
     */
    public void showSpliteWIndow(int oldPageIndex, int nCurrentPage, int changeType, int currentIndex) {
        if (oldPageIndex >= changeType) {
            int firstIndex = oldPageIndex * (nCurrentPage + 1);
            int lastIndex = oldPageIndex * nCurrentPage;
            for (int i = lastIndex; i < firstIndex; i++) {
                int index = mPlayWindow.getWinIndex(i);
                if (mChnlMap.containsKey(index)) {
                    if (mChnlMap.get(index).isCloseByUser()) {
                        mPlayWindow.hidePlayRander(index);
                    } else {
                        mPlayWindow.showPlayRander(index);
                        mChnlMap.get(index).setPlaying(true);
                        // A window paused by the user stays paused; any other shown window is
                        // marked unpaused.
                        if (!isPauseByUser(index)) {
                            mChnlMap.get(index).setPause(false);
                        }
                        // Audio is reopened only in the selected window and only if it was open
                        // when that window was hidden.
                        if (mChnlMap.get(index).isNeedOpenAudio() && getSelectedWindowIndex() == index) {
                            openAudio(index);
                            mChnlMap.get(index).setOpenAudio(true);
                            if (isToolbarShow) {
                                mPlayWindow.startToolbarBtnFlash(index, toolBarAudioIndex, FlashMode.Normal);
                            }
                        }
                    }
                }
            }
        } else {
            int lastFirstIndex = changeType * (currentIndex + 1);
            int lastLastIndex = currentIndex * changeType;
            int firstIndex = oldPageIndex * (nCurrentPage + 1);
            int lastIndex = oldPageIndex * (nCurrentPage);
            for (int i = lastLastIndex; i < lastFirstIndex; i++) {
                int index = mPlayWindow.getWinIndex(i);
                if (lastIndex <= i && i < firstIndex) {
                    if (mChnlMap.containsKey(index)) {
                        if (mChnlMap.get(index).isCloseByUser()) {
                            mPlayWindow.hidePlayRander(index);
                        } else {
                            mPlayWindow.showPlayRander(index);
                            mChnlMap.get(index).setPlaying(true);
                            if (!isPauseByUser(index)) {
                                mChnlMap.get(index).setPause(false);
                            }
                            if (mChnlMap.get(index).isNeedOpenAudio() && getSelectedWindowIndex() == index) {
                                openAudio(index);
                                mChnlMap.get(index).setOpenAudio(true);
                                if (isToolbarShow) {
                                    mPlayWindow.startToolbarBtnFlash(index, toolBarAudioIndex, FlashMode.Normal);
                                }
                            }
                        }
                    }
                } else {
                    hidePlayWindow(index);
                }
            }
        }
    }

    /**
     * 切页或窗口最大化/恢复后刷新各窗口的显示与播放
     * @param currentPage 当前页
     * 	@param oldPageIndex 之前页
     * 	@param changeType {@link PlayManager#TypeChangePage}, {@link PlayManager#TypeChangeMax}, {@link PlayManager#TypeChangeResume}
     */
    public void showRanderCurPage(int currentPage, int oldPageIndex, int changeType) {
        // With TypeChangeMax, every playing window other than the selected one leaves view. A
        // CloudBaseRTCamera whose camera ID equals "LocalCamera" is fully stopped, and any other
        // camera only has its renderer hidden. With TypeChangePage, positions of the old page are
        // hidden, and with TypeChangePage or TypeChangeResume, positions of the current page are
        // shown. For example, with 4 cells, old page 0 and current page 1, positions 0 to 3 are
        // hidden and 4 to 7 are shown.
        int rows = mPlayWindow.getPageCellNumber();
        if (changeType == TypeChangeMax) {
            List<Integer> index = getPlayingWindow();
            Iterator<Integer> iter = index.iterator();
            while (iter.hasNext()) {
                int i = iter.next();
                if (i != getSelectedWindowIndex()) {
                    Camera camera = mChnlMap.get(i).getCameraParam();
                    if (camera instanceof CloudBaseRTCamera) {
                        if (((CloudBaseRTCamera) camera).getCameraParam().getCameraID().equals("LocalCamera")) {
                            stop(i);
                        } else {
                            hidePlayWindow(i);
                        }
                    } else {
                        hidePlayWindow(i);
                    }
                }
            }
        }
        if (changeType == TypeChangePage) //隐藏上一页窗口
        {
            int oldLastIndex = (oldPageIndex + 1) * rows;
            int oldFirstIndex = oldPageIndex * rows;
            for (int i = oldFirstIndex; i < oldLastIndex; i++) {
                int index = mPlayWindow.getWinIndex(i);// 获取界面窗口索引
                hidePlayWindow(index);
            }
        }
        if (changeType == TypeChangePage || changeType == TypeChangeResume) {
            int lastIndex = (currentPage + 1) * rows;
            int firstIndex = currentPage * rows;
            for (int i = firstIndex; i < lastIndex; i++) {
                int index = mPlayWindow.getWinIndex(i);// 获取界面窗口索引
                if (mChnlMap.containsKey(index)) {
                    if (mChnlMap.get(index).isCloseByUser()) {
                        mPlayWindow.hidePlayRander(index);
                    } else {
                        Camera camera = mChnlMap.get(index).getCameraParam();
                        if (camera instanceof CloudBaseRTCamera) {
                            // A "LocalCamera" window was stopped rather than hidden when it left
                            // view, so it is restarted with play here; other cameras kept playing
                            // and only need their renderer shown.
                            if (((CloudBaseRTCamera) camera).getCameraParam().getCameraID().equals("LocalCamera")) {
                                play(index);
                            } else {
                                mPlayWindow.showPlayRander(index);
                            }
                        } else {
                            mPlayWindow.showPlayRander(index);
                        }
                        mChnlMap.get(index).setPlaying(true);
                        if (!isPauseByUser(index)) {
                            mChnlMap.get(index).setPause(false);
                        }
                        if (mChnlMap.get(index).isNeedOpenAudio() && getSelectedWindowIndex() == index) {
                            openAudio(index);
                            mChnlMap.get(index).setOpenAudio(true);
                            if (isToolbarShow) {
                                mPlayWindow.startToolbarBtnFlash(index, toolBarAudioIndex, FlashMode.Normal);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects the indexes of windows whose playing flag is set, in the map's iteration order.
     */
    private List<Integer> getPlayingWindow() {
        List<Integer> playIndex = new ArrayList<>();
        Iterator<Entry<Integer, WindowChannelInfo>> iter = mChnlMap.entrySet().iterator();
        while (iter.hasNext()) {
            WindowChannelInfo windowChannelInfo = iter.next().getValue();
            if (windowChannelInfo.isPlaying()) {
                playIndex.add(windowChannelInfo.winIndex);
            }
        }
        return playIndex;
    }

    private List<Integer> getRecordingWindow() {
        List<Integer> playIndex = new ArrayList<>();
        Iterator<Entry<Integer, WindowChannelInfo>> iter = mChnlMap.entrySet().iterator();
        while (iter.hasNext()) {
            WindowChannelInfo windowChannelInfo = iter.next().getValue();
            if (windowChannelInfo.isRecording()) {
                playIndex.add(windowChannelInfo.winIndex);
            }
        }
        return playIndex;
    }

    /**
     * 停止所有窗口的播放
     * @param isAsync 是否异步停止
     */
    public int stopAll(final boolean isAsync) {
        // Audio is closed on the window in one call first, so channels are only flagged afterwards
        // and neither onSoundClose nor the need-open-audio reset happens here. Each channel then
        // has talk, recording and PTZ stopped. Playing channels are stopped synchronously or
        // asynchronously according to isAsync, get the close-by-user flag copied in, have their
        // play state cleared and show the refresh button. Every channel, playing or not, ends with
        // audio marked closed; the method always returns 0.
        mPlayWindow.closeAllAudio();
        Iterator<Entry<Integer, WindowChannelInfo>> iter = mChnlMap.entrySet().iterator();
        while (iter.hasNext()) {
            WindowChannelInfo windowChannelInfo = iter.next().getValue();
            if (windowChannelInfo.isTalking()) // 对讲
            {
                int iRet = stopTalk(windowChannelInfo.getWinIndex());
                if (iRet == 0) {
                    windowChannelInfo.setTalking(false);
                    if (isToolbarShow) {
                        mPlayWindow.stopToolbarBtnFlash(windowChannelInfo.getWinIndex(),
                                toolBarTalkIndex, FlashMode.Normal);
                    }
                }
            }
            if (windowChannelInfo.isRecording()) // 录像
            {
                // The window's stopRecord is called directly rather than through stopRecord, so
                // this path runs without rereading the map; onRecordStop is still sent.
                mPlayWindow.stopRecord(windowChannelInfo.getWinIndex());
                windowChannelInfo.setRecording(false);
                if (isToolbarShow) {
                    mPlayWindow.stopToolbarBtnFlash(windowChannelInfo.getWinIndex(),
                            toolBarRecordIndex, FlashMode.Shining);
                }
                if (mIUserNoteListener != null) {
                    mIUserNoteListener.onRecordStop(windowChannelInfo.getWinIndex());
                }
            }
            if (windowChannelInfo.isOpenPtz()) {
                setEnablePtz(windowChannelInfo.getWinIndex(), false);
                windowChannelInfo.setOpenPtz(false);
            }
            if (windowChannelInfo.isPlaying()) // 播放
            {
                if (!isAsync) {
                    mPlayWindow.stop(windowChannelInfo.getWinIndex());
                } else {
                    mPlayWindow.stopAsync(windowChannelInfo.getWinIndex());
                }
                if (mChnlMap.containsKey(windowChannelInfo.getWinIndex())) {
                    mChnlMap.get(windowChannelInfo.getWinIndex()).setCloseByUser(mOpenCloseUserFunction);
                }
                windowChannelInfo.setPlaying(false);
                windowChannelInfo.setPlayed(false);
                windowChannelInfo.setPause(false);
                showRefreshBtn(windowChannelInfo.getWinIndex());
            }
            windowChannelInfo.setOpenAudio(false);
            if (isToolbarShow) {
                mPlayWindow.stopToolbarBtnFlash(windowChannelInfo.getWinIndex(),
                        toolBarAudioIndex, FlashMode.Normal);
            }
        }

        return 0;
    }

    public boolean isPauseByUser(int windex_index) {
        // Returns true when no window is bound, so page refresh then leaves the pause flag
        // unchanged.
        return mPlayWindow != null ? mPlayWindow.isPauseByUser(windex_index) : true;
    }

    public boolean isPlayed(int windex_index) {
        return mChnlMap.containsKey(windex_index) ? mChnlMap.get(windex_index).isPlayed() : false;
    }

    public boolean isPlaying(int windex_index) {
        return mChnlMap.containsKey(windex_index) ? mChnlMap.get(windex_index).isPlaying() : false;
    }

    public boolean isPause(int windex_index) {
        return mChnlMap.containsKey(windex_index) ? mChnlMap.get(windex_index).isPause() : false;
    }

    public boolean isRecording(int windex_index) {
        return mChnlMap.containsKey(windex_index) ? mChnlMap.get(windex_index).isRecording() : false;
    }

    public boolean isOpenAudio(int windex_index) {
        return mChnlMap.containsKey(windex_index) ? mChnlMap.get(windex_index).isOpenAudio() : false;
    }

    public boolean isNeedOpenAudio(int windex_index) {
        return mChnlMap.containsKey(windex_index) ? mChnlMap.get(windex_index).isNeedOpenAudio() : false;
    }

    /**
     * True for an empty map as well as when no channel is marked playing.
     */
    public boolean isAllNotPlaying() {
        Iterator<Entry<Integer, WindowChannelInfo>> iter = mChnlMap.entrySet().iterator();
        while (iter.hasNext()) {
            WindowChannelInfo windowChannelInfo = iter.next().getValue();
            if (windowChannelInfo.isPlaying()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Talk, recording, audio and PTZ are shut down first, each doing nothing when it is not
     * active. A mapped window that is not playing returns 0 at that point. An unmapped index skips
     * the player stop and returns 0 after resetting listener state. Otherwise the result of the
     * window's stop is returned, after the close-by-user flag is copied in, the play, played and
     * pause flags are cleared and the refresh button is shown.
     */
    public int stop(int windex_index) {
        //先关闭对讲、录像、声音和云台
        stopTalk(windex_index);
        stopRecord(windex_index);
        closeAudio(windex_index);
        if (mChnlMap.containsKey(windex_index)) {
            if (mChnlMap.get(windex_index).isOpenPtz()) {
                setEnablePtz(windex_index, false);
                mChnlMap.get(windex_index).setOpenPtz(false);
            }
        }
        if (mChnlMap.containsKey(windex_index)) {
            if (!mChnlMap.get(windex_index).isPlaying()) {
                return 0;
            }
        }
        int iRet = 0;
        if (mChnlMap.containsKey(windex_index)) {
            iRet = mPlayWindow.stop(windex_index);
        }
        if (mChnlMap.containsKey(windex_index)) {
            mChnlMap.get(windex_index).setCloseByUser(mOpenCloseUserFunction);
        }
        if (mPlayWindowListener != null) {
            mPlayWindowListener.reSetState(windex_index);
        }
        if (mChnlMap.containsKey(windex_index)) {
            mChnlMap.get(windex_index).setPlaying(false);
        }
        if (mChnlMap.containsKey(windex_index)) {
            mChnlMap.get(windex_index).setPlayed(false);
        }
        if (mChnlMap.containsKey(windex_index)) {
            mChnlMap.get(windex_index).setPause(false);
        }
        showRefreshBtn(windex_index);
        return iRet;
    }

    /*
     * 停止播放并移除指定窗口
     * @param winIndex 窗口索引
     * 	@return 窗口不存在返回1，否则返回停止播放的结果**/
    public int removeStop(int winIndex) {
        // The entry is removed from the map and the window only when stop returns 0; any other
        // result leaves the camera mapped and is passed back to the caller.
        if (!mChnlMap.containsKey(winIndex)) {
            return 1;
        }
        int i = stop(winIndex);
        if (i == 0) {
            mChnlMap.remove(winIndex);
            mPlayWindow.removeCamera(winIndex);
            if (mPlayWindowListener != null) {
                mPlayWindowListener.reSetState(winIndex);
            }
        }
        return i;
    }
    /**
     * 清空播放器内所有资源
     *
     * @param isPause 是否异步停止
     * @return
     */
    public int removeAll(boolean isPause) {
        // The argument is passed to stopAll as its asynchronous flag. Cameras, the map and all
        // listener state are cleared whatever stopAll returned.
        int iRet = stopAll(isPause);
        mPlayWindow.clearCameras();
        mChnlMap.clear();
        if (mPlayWindowListener != null) {
            mPlayWindowListener.reSetAllState();
        }
        return iRet;
    }

    /**
     * Same sequence as stop, but the player stop is asynchronous and no result is returned; an
     * already stopped mapped window returns right after the talk, recording, audio and PTZ
     * shutdown.
     */
    public void stopAsync(int winIndex) {
        stopTalk(winIndex);
        stopRecord(winIndex);
        closeAudio(winIndex);
        if (mChnlMap.containsKey(winIndex)) {
            if (mChnlMap.get(winIndex).isOpenPtz()) {
                setEnablePtz(winIndex, false);
                mChnlMap.get(winIndex).setOpenPtz(false);
            }
        }
        if (mChnlMap.containsKey(winIndex)) {
            if (!mChnlMap.get(winIndex).isPlaying()) {
                return;
            }
        }
        if (mChnlMap.containsKey(winIndex)) {
            mPlayWindow.stopAsync(winIndex);
        }
        if (mChnlMap.containsKey(winIndex)) {
            mChnlMap.get(winIndex).setCloseByUser(mOpenCloseUserFunction);
        }
        if (mPlayWindowListener != null) {
            mPlayWindowListener.reSetState(winIndex);
        }
        if (mChnlMap.containsKey(winIndex)) {
            mChnlMap.get(winIndex).setPlaying(false);
        }
        if (mChnlMap.containsKey(winIndex)) {
            mChnlMap.get(winIndex).setPlayed(false);
        }
        if (mChnlMap.containsKey(winIndex)) {
            mChnlMap.get(winIndex).setPause(false);
        }
        showRefreshBtn(winIndex);
    }

    /**
     * Page refresh compares window indexes against this value so that audio is reopened only in
     * the selected window.
     */
    public int getSelectedWindowIndex() {
        return mPlayWindow.getSelectedWindowIndex();
    }
}
