/*
 * Switches a play window between main and sub stream, maps camera stream settings back to view
 * codes, and opens the play view for a window whose device can be found. changeStreamType is the
 * user-facing entry point; it defers to the view while recording and otherwise calls
 * applyStreamType. That method converts the view code to the camera's code, updates the camera and
 * saves the choice through the model. Only when the value actually changed does it re-add the
 * camera to the data source, optionally restarting playback.
 */
package com.mm.android.playmodule.dipatcher;

import app.play.contract.PlayView;
import app.play.control.presenter.PlayDataSource;
import app.playback.presenter.PlayController;
import app.playback.presenter.PlayPresenter;
import app.provider3.ProviderHub;

import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.base.BasePresenter2;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.presenter.PlayBasePresenter;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.lang.ref.WeakReference;

public class StreamTypeDispatcher<T extends PlayView, F extends PlayDataSource> extends BasePresenter2<T, F> {

    /**
     * These are view-side codes. Cameras store 1 for main and 0 for sub, and applyStreamType and
     * getViewStreamType convert between them.
     */
    public static int subStreamType = 2;
    public static int mainStreamType = 3;

    public StreamTypeDispatcher(WeakReference<T> view, F dataSource, PlayController controller, PlayPresenter model, PlayBasePresenter navigator) {
        super(view, dataSource, controller, model, navigator);
    }

    /**
     * When showToast is false and the window has a preview channel, nothing happens. While
     * recording, only the view is told the requested type, and the camera is left as it is.
     */
    public void changeStreamType(boolean showToast, int streamType){
        int windowIndex = dataSource.getSelectedWindowIndex();
        if(!showToast && PlayHelper.hasPreviewChannel(dataSource.getWindowChannelInfo(windowIndex))){
            return;
        }

        if (dataSource.isRecording(windowIndex)) {
            view.get().setWindowSize(windowIndex,streamType);
            return;
        }

        applyStreamType(windowIndex,streamType,true);
    }

    public void applyStreamType(int windowIndex,int streamType,boolean rePlay){
        WindowInfo windowInfo = PlayHelper.toWindowInfo(dataSource.getWindowChannelInfo(windowIndex));
        Camera camera = windowInfo.getWindowChannelInfo().getCameraParam();

        boolean needChange = false;
        // View code 3 becomes 1; any other value, 2 included, becomes 0.
        int newStreamType = streamType == mainStreamType ? 1 : 0;
        if (camera instanceof RTSPRTCamera) {
            RTSPRTCamera rtspCamera = (RTSPRTCamera) camera;
            // Only a different stored value counts as a change, so repeating the current type
            // skips the save, the replay and the refresh.
            if (rtspCamera.getCameraParam().getRtspExtInfo().getStreamType() != newStreamType) {
                needChange = true;
                rtspCamera.getCameraParam().getRtspExtInfo().setStreamType(newStreamType);
                // RTSP and HTTP channels are always saved as cloud channels.
                model.updateCloudChannelStreamType(Integer.valueOf(windowInfo.getChannelId()), newStreamType);
            }
        } else if (camera instanceof HttpRTCamera) {
            HttpRTCamera httpCamera = (HttpRTCamera) camera;
            if (httpCamera.getCameraParam().getHttpExtInfo().getStreamType() != newStreamType) {
                needChange = true;
                httpCamera.getCameraParam().getHttpExtInfo().setStreamType(newStreamType);
                model.updateCloudChannelStreamType(Integer.valueOf(windowInfo.getChannelId()), newStreamType);
            }
        } else if (camera instanceof DirectRTCamera) {
            DirectRTCamera cloudDevice = (DirectRTCamera) camera;
            if (cloudDevice.getCameraParam().getStreamType() != newStreamType) {
                needChange = true;
                cloudDevice.getCameraParam().setStreamType(newStreamType);
                // ids from 1000000 up belong to cloud channels
                if (Integer.valueOf(windowInfo.getChannelId()) >= 1000000) {
                    model.updateCloudChannelStreamType(Integer.valueOf(windowInfo.getChannelId()), newStreamType);
                } else {
                    model.updateLocalChannelStreamType(Integer.valueOf(windowInfo.getChannelId()), newStreamType);
                }
            }
        }
        // Other camera types never set needChange, so they are left untouched.
        if (needChange) {
            // Playback is stopped before the camera is re-added and started again afterwards. With
            // rePlay false, the camera and its attributes are updated without restarting the
            // stream.
            if (rePlay) {
                dataSource.stopPlayback(windowIndex);
            }
            dataSource.addCamera(windowIndex, camera);
            dataSource.addExtendAttributes(windowInfo.getWinInfoMap());
            if (rePlay) {
                dataSource.playSingle(windowIndex);
            }
            view.get().refreshView();
        }
    }

    /**
     * When bDirectStreamType is true, only RTSP and HTTP cameras are read, and any other camera
     * defaults to 1 (main). When it is false, only DirectRTCamera is read, and others stay main. A
     * camera value of 1 gives 3; any other value gives 2.
     */
    public int getViewStreamType(int windowId, boolean bDirectStreamType) {
        Camera camera = dataSource.getWindowChannelInfo(windowId).getCameraParam();
        int streamType = mainStreamType;
        if (bDirectStreamType) {
            int streamInSettings = 1;
            if (camera instanceof RTSPRTCamera) {
                streamInSettings = ((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getStreamType();
            } else if (camera instanceof HttpRTCamera) {
                streamInSettings = ((HttpRTCamera) camera).getCameraParam().getHttpExtInfo().getStreamType();
            }
            streamType = streamInSettings == 1 ? mainStreamType : subStreamType;
        } else {
            if (camera instanceof DirectRTCamera) {
                DirectRTCamera dmss = ((DirectRTCamera) camera);
                int streamId = dmss.getCameraParam().getStreamType();
                streamType = streamId == 1 ? mainStreamType : subStreamType;
            }
        }
        return streamType;
    }

    public void loadDeviceForWindow(int winId, boolean isCloudChannel, int windowsType) {
        Device device = null;
        // Windows whose stream has not played return at once.
        if (!dataSource.isStreamPlayed(winId)) {
            return;
        }

        WindowInfo windowInfo = PlayHelper.toWindowInfo(dataSource.getWindowChannelInfo(winId));
        int windoxIndex = windowInfo.getWindowIndex();
        // parseInt throws NumberFormatException if the device id is not numeric.
        int devId = Integer.parseInt(windowInfo.getDeviceId());
        // ids from 1000000 up belong to cloud devices
        if (devId >= 1000000) {
            DeviceDao dao = DeviceDao.getInstance(view.get().getContextInfo(), ProviderHub.getApiAccountProvider().getUsername(3));
            DeviceEntity entity = dao.getDeviceById(devId - 1000000);
            if (entity == null) {
                return;
            }

            // The stored password is decrypted with the user's AES key before it is put on the
            // device.
            String password = Easy4IpComponentApi.instance().AesDecrypt256(ProviderHub.getUserProvider().getAesKey(), entity.getPassWord());
            device = entity.toDevice();
            device.setPassWord(password);
        } else {
            device = model.getLocalDeviceById(devId);
        }
        // The play view is shown only when a device was found and the window's channel number is
        // non-negative.
        if (device == null || windoxIndex < 0) {
            return;
        }
        view.get().showPlayView(windowsType);
    }
}
