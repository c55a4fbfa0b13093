/*
 * Turns one pushed car event into a screen. dispatchIntentData takes the serialized message holder
 * from the intent, stores it, and hands it to showEventDetail. showEventDetail fills in the title
 * and plate details and, when the device is known locally, starts one scene picture download and
 * one plate picture download. The two download callbacks then report each result to the view.
 * loadRecords restarts the scene download and cancelRecords restarts the plate download, both
 * using the device, URLs and time saved by showEventDetail, so they depend on an intent having
 * been dispatched first.
 */
package app.message.center.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.message.contract.ImageDetailView;
import app.message.contract.RecordPresenter;
import app.res.anim.StringRes;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.common.CarCaptureDownloadTask;
import com.mm.android.messagemodule.common.CarDataBaseDownloadTask;
import com.mm.android.messagemodule.common.DownloadTaskMarker;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.db.PushMsgHolder;

import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a pushed car event and loads its two pictures. Scene image state follows the
 * CarCaptureDownloadTask callback (onCarCaptureDownloadFinished) and plate image state follows the
 * CarDataBaseDownloadTask callback (onDownloadFinished). States passed to the view are 1 while
 * loading, 0 on success and 2 on failure.
 */
public class PushEventPresenter<T extends ImageDetailView> extends BasePresenter<T> implements RecordPresenter ,
        DownloadTaskMarker ,CarCaptureDownloadTask.DownloadCallback ,CarDataBaseDownloadTask.DownloadCallback{


    /**
     * Message taken from the intent; its device id is read when each download task is built, so it
     * must be set before showEventDetail runs.
     */
    private PushMsgHolder pushMsgHolder;
    /**
     * Local device matched by the message UID; it stays null when no match is found, and then
     * showEventDetail starts no download.
     */
    private Device device;
    /**
     * Both URLs start empty and are cleared again before each parse, so a message without picture
     * fields leaves them empty rather than holding the previous message's values.
     */
    private String sceneImageUrl = "";
    private String plateImageUrl = "";
    /**
     * Used to resolve the localized car type labels.
     */
    private Context context;
    /**
     * Event time from the message, passed to every download task.
     */
    private String dateTime;

    public PushEventPresenter (T t,Context context){
        super(t);
        this.context = context;
    }


    private void showEventDetail(PushMsgHolder msgHolder) {
        String deviceName = msgHolder.getmStrDevName();
        String channelName = "";
        // When the device is not found, the channel lookup is skipped and the title gets an empty
        // channel part.
        device = DeviceManager.instance().getDeviceByUID(msgHolder.getmStrUID());
        if (device != null) {
            Channel channelEntity = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), msgHolder.getmRealChannelNum());
            String channelId;
            if (channelEntity != null) {
                channelId = channelEntity.getName();
                channelName = channelId;
            } else {
                channelName = "";
            }
        }

        String num = "";
        String carType = "";
        dateTime = msgHolder.getmStrDateTime();

        // The title is device name, a dash, then channel name: device Gate with channel Lane 2
        // gives Gate-Lane 2, and an unknown device gives Gate-.
        mView.get().showTitle(deviceName + "-" + channelName, dateTime);
        String eventDetail = msgHolder.getmEventDetail();
        if (!TextUtils.isEmpty(eventDetail)) {
            LogHelper.d("blue", "eventDetail = " + msgHolder.getmEventDetail(), null);
            try {

                sceneImageUrl = "";
                plateImageUrl = "";

                // A malformed detail string throws here and is only printed, so no details are
                // shown and the view's image states are left as they were.
                JSONObject jsonObject = new JSONObject(msgHolder.getmEventDetail());
                // 车辆信息
                if (jsonObject.has("TrafficCar")) {
                    JSONObject carObject = jsonObject.getJSONObject("TrafficCar");
                    if (carObject.has("PlateNumber")) {
                        num = carObject.getString("PlateNumber");
                    }
                    if (carObject.has("CarType")) {
                        carType = carObject.getString("CarType");
                    }
                    if (carObject.has("PlateImageurl")) {
                        plateImageUrl = carObject.getString("PlateImageurl");
                    }
                }
                // 场景图
                if (jsonObject.has("SceneImageUrl")) {
                    sceneImageUrl = jsonObject.getString("SceneImageUrl");
                }
                String typeStr = "";
                // Matching ignores case, so trustcar and TRUSTCAR both map to the trusted label; a
                // missing or other type shows an empty label.
                if (carType.equalsIgnoreCase("TrustCar")) {
                    typeStr = context.getString(StringRes.car_trust);
                } else if (carType.equalsIgnoreCase("SuspiciousCar")) {
                    typeStr = context.getString(StringRes.car_untrust);
                } else if (carType.equalsIgnoreCase("NormalCar")) {
                    typeStr = context.getString(StringRes.car_normal);
                }else {
                    typeStr = "";
                }
                mView.get().showDetail(num,typeStr);
                // Without a local device no task is started, and both image states stay untouched.
                if (device != null) {

                    mView.get().setSceneState(1);

                    // Built from the field pushMsgHolder, not the parameter, which is why
                    // dispatchIntentData assigns the field first; each task gets a newly created
                    // cached thread pool.
                    CarCaptureDownloadTask task = new CarCaptureDownloadTask(device, pushMsgHolder.getmDeviceId(), sceneImageUrl, dateTime, this);
                    task.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);

                    mView.get().setImageState(1);
                    CarDataBaseDownloadTask plateTask = new CarDataBaseDownloadTask(device, pushMsgHolder.getmDeviceId(), plateImageUrl, dateTime, this);
                    plateTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // An empty detail means no picture URLs, so both pictures are reported failed without
            // trying a download.
            mView.get().setSceneState(2);
            mView.get().setImageState(2);
        }

    }

    @Override
    public void loadRecords() {
        // Retries only the scene picture, with the URL, device and time kept from the last shown
        // event.
        mView.get().setSceneState(1);
        CarCaptureDownloadTask task = new CarCaptureDownloadTask(device, pushMsgHolder.getmDeviceId(), sceneImageUrl, dateTime, this);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }

    @Override
    public void onCarCaptureDownloadFinished(int nResult, String strPicName) {
        // A non-zero result or a missing file name counts as failure, and the view is sent an
        // empty name.
        if (nResult != 0 || strPicName == null) {
            mView.get().setSceneState(2);
            mView.get().showResult(false,"");

            return;
        }
        mView.get().setSceneState(0);
        mView.get().showResult(true,strPicName);
    }

    @Override
    public void onDownloadFinished(int nResult, String path) {
        // The plate picture follows the same rule: success needs result 0 and a non-null path.
        if (nResult != 0 || path == null) {
            mView.get().setImageState(2);
            mView.get().showImage(false,"");

            return;
        }
        mView.get().setImageState(0);
        mView.get().showImage(true,path);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null){
            // The holder is stored before showEventDetail because the download tasks built there
            // read this field.
            pushMsgHolder = (PushMsgHolder) intent.getSerializableExtra("msgHolder");
            showEventDetail(pushMsgHolder);
        }
    }

    @Override
    public void cancelRecords() {
        // Starts the plate picture download again with the saved URL, device and time, first
        // setting its state to loading.
        mView.get().setImageState(1);
        CarDataBaseDownloadTask task = new CarDataBaseDownloadTask(device, pushMsgHolder.getmDeviceId(), plateImageUrl, dateTime, this);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }
}
