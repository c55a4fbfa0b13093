/*
 * Abstract base for the preview screen, built on BasePlayFragment, that turns view callbacks,
 * activity results and event-bus messages into calls on its BasePreviewPresenter. Pop-up windows
 * come from the inherited popWindowFactory and are anchored to playWindow. Their placement depends
 * on the presenter's screen mode and on whether the compatible provider reports a left menu. The
 * firstStart flag makes the first onStart run the subclass's uninitPlay, and every later start
 * asks the presenter to closeAll instead.
 */
package com.mm.android.playmodule.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.base.core.play.DimenRes;
import app.main.StringRes;
import app.player.event.PlayerEvent;
import app.play.contract.PlayView;
import app.provider3.ProviderHub;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.popwindow.StreamPopWindow;
import com.mm.android.playmodule.views.popwindow.StreamSettingPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePreviewFragment<T extends BasePreviewPresenter> extends BasePlayFragment<T> implements PlayView{
    /**
     * Filled in by subclasses; setPreviewEnabled only acts when this is a StreamPopWindow or a
     * StreamSettingPopWindow, so a null value is ignored there.
     */
    protected BasePopWindow streamPopWindow;
    /**
     * True until the first onStart finishes; it is cleared there, so uninitPlay runs once per
     * fragment instance.
     */
    protected boolean firstStart = true;

    /**
     * Holds the pop-up built by setDisplayIndex, so that a repeat call can dismiss the earlier
     * window before creating the next one.
     */
    protected BasePopWindow favPopWindow;

    /**
     * Set only through setFromHomePage and setFromHomeHistoryPlay; this class stores both flags
     * but never reads them itself.
     */
    protected boolean talking = false;
    protected boolean recording = false;

    @Override
    public void setPlayFlag(int playFlag, boolean needSetVisible)
    {
    }

    /**
     * Pauses playback and stops talk through the presenter, then reports the flag as false.
     */
    @Override
    protected void onStopPlay() {
        mPresenter.pauseAll();
        mPresenter.stopTalk();
        onFlagChanged(false);
    }

    @Override
    public void setDisplayIndex(int displayIndex) {

        // A second tap inside UIUtils' double-click window returns early, so two pop-ups are not
        // built back to back.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        // At most one pop-up stays on screen: the old one is dismissed and released before the
        // replacement is made.
        if (favPopWindow != null) {
            favPopWindow.dismiss();
            favPopWindow = null;
        }

        // The boolean tells the factory whether the screen is in portrait mode; the presenter and
        // displayIndex are passed through as they are.
        favPopWindow = popWindowFactory.createPopWindowWithPresenter(getActivity(), PopWindowFactory.PopWindowType.fav, mPresenter.getScreenMode() == PlayHelper.ScreenMode.port, mPresenter, displayIndex);
        // 80 = Gravity.BOTTOM, 5 = Gravity.RIGHT
        int gravity = 80;
        int offsetX;

        // With the left menu shown, the window keeps bottom gravity and is shifted right by
        // left_menu_width. Without the menu, the offset is 0 and landscape switches the gravity to
        // right; for example, landscape with no menu gives gravity 5 and offsetX 0.
        if (ProviderHub.getDmssCompatibleProvider().isLeftMenuShown()) {
            offsetX = getResources().getDimensionPixelSize(DimenRes.left_menu_width);
        }
        else {
            if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
                gravity = 5;
            }
            offsetX = 0;
        }

        // Only portrait mode with no left menu drops the window below playWindow. Every other case
        // places it using the gravity and offset worked out above.
        if (mPresenter.getScreenMode()== PlayHelper.ScreenMode.port && !ProviderHub.getDmssCompatibleProvider().isLeftMenuShown()) {
            favPopWindow.showAsDropDown(playWindow);
        }
        else
        {
            favPopWindow.showAtLocation(playWindow, gravity, offsetX, 0);
        }
        // prepare runs after the window is shown and gets the same portrait flag that was given to
        // the factory.
        favPopWindow.prepare(getActivity(), mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
    }

    public void setFromHomePage(boolean talking) {
        this.talking = talking;
    }

    public void setFromHomeHistoryPlay(boolean recording) {
        this.recording = recording;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 120, RESULT_CANCELED (0) is ignored. RESULT_OK (-1) sets a single talk
        // channel from the "channelId" extra, which defaults to -1 when absent, while result code
        // 1 replaces the whole talk-channel list.
        if (requestCode == 120 && resultCode != 0) {
            if (resultCode == Activity.RESULT_OK) {
                int talkChannelId = data.getIntExtra("channelId", -1);
                mPresenter.setTalkMode(PlayConstants.noWindow, talkChannelId);
            }
            else if(resultCode == 1)
            {
                List<Integer> channelsOfGroup = new ArrayList<>();
                // A "cloud" preview type gets its channels from the presenter by device SN; any
                // other type, including a missing one, takes the list straight from the "gIds"
                // extra.
                String type = data.getStringExtra("previewType");
                if (type != null && "cloud".equals(type)) {
                    String sn = data.getStringExtra("deviceSN");
                    channelsOfGroup.addAll(mPresenter.getChannelsByName(sn));
                } else {
                    channelsOfGroup = data.getIntegerArrayListExtra("gIds");
                }
                mPresenter.getChannelsByName(String.valueOf(mPresenter.getCurrentTalkChannel()));
                mPresenter.setTalkChannels(channelsOfGroup);

            }

        }
        else if(requestCode == 122 && resultCode == Activity.RESULT_OK)
        {
            // For request 122 with RESULT_OK, the "talkId" extra, or -1 when absent, is handed to
            // setTalkState.
            int index = data.getIntExtra("talkId", -1);
            mPresenter.setTalkState(index);
        }
    }

    /**
     * EventBus delivers VKEvent on the main thread, and the fragment forwards it unchanged to the
     * presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VKEvent event) {
        mPresenter.handleVKEvent(event);
    }

    @Override
    public void onSelectWinIndexChange(int oldIndex, int currentIndex) {
        super.onSelectWinIndexChange(oldIndex, currentIndex);
        // The base class handles the selection first; the presenter then refreshes the name of the
        // window that was selected before, oldIndex, not the new one.
        mPresenter.refreshDeviceName(oldIndex);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first start calls the subclass hook uninitPlay; every start after that closes all
        // windows through the presenter.
        if (firstStart) {
            uninitPlay();
            firstStart = false;
        }
        else {
            mPresenter.closeAll();
        }
    }

    /**
     * Called from onStart on the first start only.
     */
    protected abstract void uninitPlay();

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void setDevice(Device deviceInfo, int channelId) {
        // Instead of storing the device, this navigates through ARouter to the device function
        // route. It passes the device, the channel id as "channelNum" and a flag marking the call
        // as coming from the play page.
        Postcard builder = ARouter.getInstance().build("/DeviceModule/activity/ DeviceFunctionCombineActivity");
        builder.withSerializable("device", deviceInfo);
        builder.withInt("channelNum", channelId);
        builder.withBoolean("is_from_play_page", true);
        builder.navigation();
    }

    @Override
    public void setWindowSize(final int index, final int nextIndex) {
        // Shows a non-cancelable confirmation dialog. Confirming stops recording on index and
        // moves the talk channel to nextIndex on the UI thread; cancelling only closes the dialog.
        new CommonAlertDialog.Builder(getActivity()).setMessage(StringRes.preview_recoding).setCancelable(false).setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.stopRecord(index);
                        mPresenter.setTalkChannel(nextIndex);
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
    public void onMessageEvent(BaseEvent event)
    {
        // The base handling runs first, then three separate instanceof checks; an event that
        // matches more than one type is handled by each matching branch.
        super.onMessageEvent(event);
        if(event instanceof DMSSCommonEvent)
        {
            String code = event.getCode();
            // A device-name change passes "deviceId" and "devName" to setTalkParams.
            if (DMSSCommonEvent.DEVICE_NAME_MODITY.equalsIgnoreCase(code)) {
                Bundle data = ((DMSSCommonEvent)event).getBundle();
                String sn = data.getString("deviceId");
                String groupName = data.getString("devName");
                mPresenter.setTalkParams(sn, groupName);
            }
            else if ( DMSSCommonEvent.DEVICE_PREVIEW_STREAM_MODITY.equalsIgnoreCase(code))
            {
                // A preview-stream change passes "deviceId" and two int extras to startTalk;
                // Bundle.getInt returns 0 for any key that is absent.
                Bundle data = ((DMSSCommonEvent)event).getBundle();
                String sn = data.getString("deviceId");
                int channel = data.getInt("devPreviewType");
                int oldChannel = data.getInt("devPlaybackType");
                mPresenter.startTalk(sn, channel, oldChannel);
            }
        }
        if(event instanceof DeviceManagerCommonEvent)
        {
            // The action code is compared ignoring case; on a match, the "deviceId", "channelNum"
            // and "channelName" extras go to startTalkWithId.
            if("mofify_channel_name_action".equalsIgnoreCase(event.getCode()))
            {
                Bundle data = ((DeviceManagerCommonEvent) event).getBundle();
                String sn = data.getString("deviceId");
                int channel = data.getInt("channelNum");
                String name = data.getString("channelName");
                mPresenter.startTalkWithId(sn,channel,name);
            }
        }
        if(event instanceof PlayerEvent)
        {
            if(PlayerEvent.sharedLinStop.equalsIgnoreCase(event.getCode()))
            {
                // A sharedLinStop player event calls this fragment's own onStop directly.
                onStop();
            }
        }
    }

    @Override
    public void setPreviewEnabled(boolean enabled) {
        // A StreamPopWindow shows or hides its config part to match the flag. A
        // StreamSettingPopWindow is dismissed only when disabling; enabling leaves it open.
        if (streamPopWindow instanceof StreamPopWindow) {
            ((StreamPopWindow) streamPopWindow).setConfigShown(enabled);
        } else if (streamPopWindow instanceof StreamSettingPopWindow && !enabled) {
            streamPopWindow.dismiss();
        }
    }

    @Override
    public void setAlarmVisible(boolean show) {

    }
}
