/*
 * Sends and receives device commands through the SDK, and turns the SDK's device messages into
 * updates on the play windows. The constructor registers this instance for those messages and
 * release clears that registration. invoke routes each message by its command id. With a real-play
 * navigator, two ids only stop talk. Otherwise only DEV_PLAY_RESULT objects for a window on the
 * current page are handled, becoming window titles, sizes or extras. Image mirror, flip and rotate
 * is a chain of calls: applyImageAction records the action and fetches the image config
 * asynchronously, onGetNewDevConfigResult edits the config and writes it back, and
 * OnSetNewDevConfigResult closes the progress dialog.
 */
package com.mm.android.playmodule.dipatcher;

import android.os.Bundle;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.company.NetSDK.CB_fMessageCallBack;
import com.company.NetSDK.DEV_PLAY_RESULT;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_VIDEOIN_IMAGE_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.playmodule.base.BasePresenter2;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.presenter.PlayBasePresenter;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import com.mm.android.playmodule.mvp.presenter.RealPlayPresenter;
import app.play.contract.TalkPresenter;
import app.play.contract.PlayWindowCallbackView;
import app.play.control.presenter.PlayDataSource;
import app.playback.presenter.PlayController;
import app.provider3.ProviderHub;
import app.main.StringRes;

import java.lang.ref.WeakReference;

public class NetSDKDispatcher<T extends PlayWindowCallbackView, F extends PlayDataSource> extends BasePresenter2 <T, F> implements CB_fMessageCallBack, ConfigManager.ConfigCallback
{
    /**
     * Menu id saved by applyImageAction and read when the fetched image config arrives; a second
     * request made before the first result returns overwrites it.
     */
    private int imageAction;

    public NetSDKDispatcher(WeakReference<T> view, F dataSource, PlayController controller, app.playback.presenter.PlayPresenter model, PlayBasePresenter navigator)
    {
        super(view, dataSource, controller, model, navigator);
        // From here on, device messages reach invoke until release passes null.
        INetSDK.SetDVRMessCallBack(this);
    }

    /**
     * Zero-fills a buffer of len chars and packs pInBuf into it with the command. It returns false
     * if packing fails, and otherwise returns what SetNewDevConfig reports.
     */
    public static boolean sendNewDevConfig(String command, Object pInBuf, long loginID, int channel, int len)
    {
        Integer error = new Integer(0);
        Integer waittime = new Integer(0);
        char [] pOutBuf = new char[len];
        for(int i = 0; i < len; i++)
        {
            pOutBuf[i] = 0;
        }
        if (!INetSDK.PacketData(command, pInBuf, pOutBuf, len))
        {
            return false;
        }
        return INetSDK.SetNewDevConfig(loginID, command, channel, pOutBuf, len, error, waittime, 5000);
    }

    @Override
    public void OnSetNewDevConfigResult(int wParam)
    {
        // The dialog is hidden for every result code, including success.
        view.get().hideProgressDialog();

        switch (wParam){
            case 0:
                break;
            // Only this code produces a toast, using the provider's error text; 0 and any other
            // code close silently.
            case -2147483623:
                view.get().showToastInfo(ProviderHub.getMainProvider().getErrorMessage(view.get().getContextInfo(),wParam, ""), Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }
    }

    @Override
    public void OnQueryNewSystemInfoResult(
            int wParam, int dwParam, Object result) {
    }

    /**
     * Returns true only when the message was consumed here; every path that does not handle it
     * returns false.
     */
    @Override
    public boolean invoke(int public_channel_id, long lUserID, Object obj, String szDevIp, int nDevPort)
    {
        // On this branch obj is never inspected: ids 12291 and 12299 stop talk, and any other id
        // falls through to the final false.
        if(navigator instanceof RealPlayPresenter)
        {
            switch (public_channel_id)
            {
                case 12291:
                case 12299:
                {
                    ((RealPlayPresenter) navigator).stopTalk();
                    return true;
                }
                default:
                {
                    break;
                }
            }
        }
        else
        {
            if(!(obj instanceof DEV_PLAY_RESULT))
            {
                return false;
            }
            DEV_PLAY_RESULT result = (DEV_PLAY_RESULT)obj;
            long lPlayHandle = result.lPlayHandle;
            // The play handle is mapped back to a window index. -1 means there is no data source
            // or no window holds that handle; those messages are ignored, as are messages for
            // windows not on the current page.
            int wParam = dataSource != null ? dataSource.findWindowByHandle(lPlayHandle) : -1;

            if(wParam != -1 && navigator.isWindowInCurrentPage(wParam))
            {
                LogHelper.e("dmssopt", "NetSDKDispatcher.invoke, command:" + public_channel_id + ", result code:" + result.dwResultCode, null);
                switch (public_channel_id) {
                    // Result code 1 resizes the window with the given code; any other code sets a
                    // connect-failed title. The window is closed in both cases.
                    case 12296:
                        if (!(navigator instanceof PlaybackPresenter)) {
                            return false;
                        }
                        PlaybackPresenter playbackPresenter = (PlaybackPresenter) navigator;
                        if (result.dwResultCode == 1) {
                            view.get().onWindowSizeChanged(wParam, -2147483269);
                        } else {
                            view.get().onWindowTitle(wParam, -1, view.get().getContextInfo().getString(StringRes.common_connect_failed));
                        }
                        playbackPresenter.closeWindow(wParam);
                        return true;
                    case 12295:
                    case 12291:
                    case 12299:
                        if (!(navigator instanceof PlayPresenter)) {
                            return false;
                        }
                        TalkPresenter presenter = (PlayPresenter) navigator;
                        // 12291 only stops talk; 12299 also shows the talk-failed toast.
                        if (public_channel_id == 12291) {
                            presenter.stopTalk();
                            return true;
                        } else if (public_channel_id == 12299) {
                            presenter.stopTalk();
                            view.get().showToastInfo(StringRes.preview_talk_failed, Toast.LENGTH_SHORT);
                            return true;
                        } else if (public_channel_id == 12295) {
                            // A missing window, an RTSP or HTTP camera, a missing device or a
                            // missing channel each return false without notifying the view.
                            WindowInfo windowInfo = PlayHelper.toWindowInfo(dataSource.getWindowChannelInfo(wParam));
                            if (windowInfo == null) {
                                return false;
                            } else if (windowInfo.getWindowChannelInfo().getCameraParam() instanceof RTSPRTCamera || windowInfo.getWindowChannelInfo().getCameraParam() instanceof HttpRTCamera) {
                                return false;
                            }

                            Bundle bundle = new Bundle();
                            Device device = PlayHelper.getWindowDevice(windowInfo);
                            if (device == null) {
                                return false;
                            }
                            Channel channel = PlayHelper.getWindowChannel(windowInfo);
                            if (channel == null) {
                                return false;
                            }
                            // The label joins the names with a dash; for example, device "Front"
                            // and channel "Gate" give "Front-Gate".
                            bundle.putString("deviceInfo", device.getDeviceName() + "-" + channel.getName());
                            // The result code maps to an extra code: 1 to -2147483269, 16 to 1008,
                            // 1001 to 1009, 20 to nothing, and any other value to 1007.
                            if (result.dwResultCode == 1) {
                                view.get().onWindowExtra(wParam, -2147483269, bundle);
                            } else if (result.dwResultCode == 20) {
                                // no notice for this state
                            } else if (result.dwResultCode == 16) {
                                view.get().onWindowExtra(wParam, 1008, bundle);
                            } else if (result.dwResultCode == 1001) {
                                view.get().onWindowExtra(wParam, 1009, bundle);
                            } else {
                                view.get().onWindowExtra(wParam, 1007, bundle);
                            }
                        }
                        // This is reached after the view is notified, so 12295 is reported as not
                        // consumed.
                        return false;
                    default: {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads the config into a buffer of len chars and parses it into pOutStu. It returns false if
     * the read fails, and otherwise returns the parse result.
     */
    public static boolean fetchNewDevConfig(String command, Object pOutStu, long dwUser, int channel, int len)
    {
        Integer error = new Integer(0);
        char[] pNetRevBuf = new char[len];
        if (!INetSDK.GetNewDevConfig(dwUser, command, channel, pNetRevBuf, len, error, 10000))
        {
            return false;
        }
        return INetSDK.ParseData(command, pNetRevBuf, pOutStu, null);
    }

    @Override
    public void onGetNewDevConfigResult(int wParam,int dwParam,Object result){
        // A nonzero wParam is a failure. The dialog is closed only on this path and the next one;
        // on success it stays open until the write result arrives.
        if (wParam != 0) {
            view.get().hideProgressDialog();
            view.get().showToastInfo(ProviderHub.getMainProvider().getErrorMessage(view.get().getContextInfo(),wParam, ""), Toast.LENGTH_SHORT);
            return;
        }
        if(!(result instanceof NET_VIDEOIN_IMAGE_INFO)){
            view.get().hideProgressDialog();
            view.get().showToastInfo(StringRes.common_msg_dev_not_supported, Toast.LENGTH_SHORT);
            return;
        }
        NET_VIDEOIN_IMAGE_INFO info = (NET_VIDEOIN_IMAGE_INFO)result;
        // The fetched config is edited in place according to the saved menu id, then written back
        // whole.
        switch (imageAction){
            case 9:
            {
                info.bMirror = !info.bMirror;
                break;
            }
            case 10:
            {
                info.bFlip = !info.bFlip;
                break;
            }
            case 12:
            {
                // Rotation for 12: 0 becomes 1, while 2 or any other value (1 included) becomes 0.
                // Applying it twice from 0 gives 1 and then 0.
                if (2 == info.nRotate90) {
                    info.nRotate90 = 0;
                } else if (0 == info.nRotate90) {
                    info.nRotate90 = 1;
                } else {
                    info.nRotate90 = 0;
                }
                break;
            }
            case 13:
            {
                // The reverse rotation for 13: 0 becomes 2, while 1 or any other value becomes 0.
                if (1 == info.nRotate90) {
                    info.nRotate90 = 0;
                } else if (0 == info.nRotate90) {
                    info.nRotate90 = 2;
                } else {
                    info.nRotate90 = 0;
                }
                break;
            }
            case 14:
            {
                // Both flags are toggled; for example, mirror false and flip true become mirror
                // true and flip false.
                info.bMirror = !info.bMirror;
                info.bFlip = !info.bFlip;
                break;
            }
            case 15:
            {
                info.bMirror = false;
                info.bFlip = false;
                info.nRotate90 = 0;

                //reset
                break;
            }
            // An unknown action writes the config back unchanged.
            default:{
                break;
            }
        }
        // The device comes from the currently selected window, not from the index passed to
        // applyImageAction. The dwParam from the fetch result is passed through to the write.
        WindowInfo windowInfo = PlayHelper.toWindowInfo(this.dataSource.getWindowChannelInfo(dataSource.getSelectedWindowIndex()));
        Device device = PlayHelper.getWindowDevice(windowInfo);
        // The callback is set again before each async call so that the write result comes back to
        // OnSetNewDevConfigResult.
        ConfigManager.instance().setCallback(this);
        ConfigManager.instance().setNewDevConfigAsync3(device,dwParam,1302,info);
    }

    /**
     * Must run first in the chain: it stores menuId in imageAction before the fetch result is
     * processed.
     */
    public void applyImageAction(int windowIndex,int menuId){
        imageAction = menuId;
        view.get().showProgressDialog(StringRes.common_msg_wait,false);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(this.dataSource.getWindowChannelInfo(windowIndex));
        Device device = PlayHelper.getWindowDevice(windowInfo);
        NET_VIDEOIN_IMAGE_INFO imageParam = new NET_VIDEOIN_IMAGE_INFO();
        ConfigManager.instance().setCallback(this);
        // Config id 1302 here matches the id used for the write, so the same structure is fetched
        // and stored.
        ConfigManager.instance().getNewDevConfigAsync3(view.get().getContextInfo(),device,windowInfo.getWindowIndex(),1302, imageParam);
    }

    @Override
    public void release()
    {
        // The base is released first, then the SDK message callback is cleared.
        super.release();
        INetSDK.SetDVRMessCallBack(null);
    }
}
