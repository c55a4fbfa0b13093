/*
 * Fills an event detail screen from a push message passed in the intent. The screen shows a header
 * with device name, channel name and time, an optional temperature reading, a scene image and an
 * object image. The message's event detail JSON supplies the image paths and the temperature. Each
 * image is fetched by its own download task, which reports back through
 * onAnatomyCaptureDownloadFinished for the scene or onDownloadFinished for the object.
 * loadSceneImage and loadObjectImage re-run a download with the paths kept from the first parse,
 * so dispatchIntentData must have run first. Load states sent to the view are 1 while loading, 0
 * on success and 2 on failure.
 */
package app.message.center.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.message.contract.DetailPresenter;
import app.message.contract.EventDetailView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.common.AnatomyCaptureDownloadTask;
import com.mm.android.messagemodule.common.AnatomyDataBaseDownloadTask;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.db.PushMsgHolder;

import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailPresenter<T extends EventDetailView> extends BasePresenter<T> implements DetailPresenter ,
        AnatomyCaptureDownloadTask.DownloadCallback,AnatomyDataBaseDownloadTask.DownloadCallback{
    /**
     * Both image paths start empty and keep the values parsed by showEventDetail, so a reload can
     * reuse them.
     */
    private String objectImagePath = "";
    private String sceneImagePath = "";
    private String dateTime;
    private Device device;
    private PushMsgHolder msgHolder;

    public EventDetailPresenter(T view, Context context) {
        super(view);

    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            msgHolder =(PushMsgHolder) intent.getSerializableExtra("msgHolder");
            showEventDetail(msgHolder);
        }
    }

    @Override
    public Device getDevice() {
        return device;
    }

    /**
     * Object image result: success needs result code 0 and a non-null path. Anything else shows a
     * failed result with an empty path and sets state 2.
     */
    @Override
    public void onDownloadFinished(int resultCode, String bitmap) {
        if (resultCode == 0 && bitmap != null) {
            mView.get().showObjectResult(true,bitmap);
            mView.get().setObjectLoadState(0);
        }else{
            mView.get().showObjectResult(false,"");
            mView.get().setObjectLoadState(2);
        }
    }
    //显示事件细节
    private void showEventDetail(PushMsgHolder msgHolder) {
        String chnName = "";
        Channel chn = null;
        String devName = msgHolder.getmStrDevName();
        // The device is looked up by the message's UID. When none matches, the channel name stays
        // empty and no image download starts.
        device = DeviceManager.instance().getDeviceByUID(msgHolder.getmStrUID());
        if (device != null) {
            chn = ChannelManager.instance().getChannelByDIDAndNum(
                    device.getId(), msgHolder.getmRealChannelNum());
            if (chn != null) {
                chnName = chn.getName();
            }
        }

        dateTime = msgHolder.getmStrDateTime();
        // The header is the device name, a dash, then the channel name, e.g. "Door-Cam 1", or
        // "Door-" when the channel is unknown.
        mView.get().setHeader(devName + "-" + chnName,dateTime);
        LogHelper.d("blue","eventDetail = "+msgHolder.getmEventDetail(),null);
        if (!TextUtils.isEmpty(msgHolder.getmEventDetail())) {
            try {
                JSONObject jsonObject = new JSONObject(msgHolder.getmEventDetail());
                double temp = 0;
                int tempType = 0;
                int unit = 0;
                String unit_str = "";
                if (jsonObject.has("VisSceneImagePath")) {
                    sceneImagePath = jsonObject.getString("VisSceneImagePath");
                }
                if (jsonObject.has("ObjPath")) {
                    objectImagePath = jsonObject.getString("ObjPath");
                }
                if (jsonObject.has("HighTemp")) {
                    temp = jsonObject.getDouble("HighTemp");
                }
                if (jsonObject.has("TempType")) {
                    tempType = jsonObject.getInt("TempType");
                }
                if (jsonObject.has("TempUnit")) {
                    unit = jsonObject.getInt("TempUnit");
                }
                // TempUnit 0 gives ℃, 1 gives ℉, 2 gives K, and any other value gives no unit; a
                // missing TempUnit counts as 0.
                unit_str = unit == 0 ? "℃" : unit == 1 ? "℉" : unit == 2 ? "K" : "";
                String strTemp = String.format("%.1f", temp);
                // Temperature text is built only when HighTemp or TempUnit is present, formatted
                // to one decimal. Example: HighTemp 37 with TempUnit 1 gives "37.0℉", and TempUnit
                // 0 alone gives "0.0℃". Otherwise an empty string is passed.
                String text = (jsonObject.has("HighTemp") || jsonObject.has("TempUnit")) ? strTemp + unit_str : "";
                mView.get().showTemperature(text,tempType);
                if (device != null) {
                    // An empty path or the literal text "null" means there is no scene image, so
                    // the scene goes straight to state 2 and no download starts.
                    if (TextUtils.isEmpty(sceneImagePath) || "null".equals(sceneImagePath)) {
                        mView.get().setSceneLoadState(2);
                    }else{
                        mView.get().setSceneLoadState(1);
                        // Each download runs on a newly created cached thread pool.
                        new AnatomyCaptureDownloadTask(device,msgHolder.getmDeviceId(),sceneImagePath,
                                dateTime,this).executeOnExecutor(Executors.newCachedThreadPool());
                    }

                    // A missing object image sets a placeholder rather than a failed load state.
                    if (TextUtils.isEmpty(objectImagePath) || "null".equals(objectImagePath)) {
                        mView.get().setObjectPlaceholder(1);
                    } else{
                        mView.get().setObjectLoadState(1);
                        new AnatomyDataBaseDownloadTask(device,msgHolder.getmDeviceId(),objectImagePath,
                                dateTime,this).executeOnExecutor(Executors.newCachedThreadPool());
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged. The header stays set, but no temperature or image
                // state is sent.
                e.printStackTrace();
            }
        }

    }

    /**
     * Scene image result, with the same rule as the object callback: code 0 and a non-null path
     * show the image and set state 0; anything else sets state 2.
     */
    @Override
    public void onAnatomyCaptureDownloadFinished(int resultCode, String path) {
        if (resultCode == 0 && path != null) {
            mView.get().showSceneResult(true,path);
            mView.get().setSceneLoadState(0);
        } else{
            mView.get().showSceneResult(false,"");
            mView.get().setSceneLoadState(2);
        }
    }

    /**
     * Re-runs the scene download with the path and time stored by showEventDetail, setting state 1
     * first.
     */
    @Override
    public void loadSceneImage() {
        mView.get().setSceneLoadState(1);
        new AnatomyCaptureDownloadTask(device,msgHolder.getmDeviceId(),sceneImagePath,
                dateTime,this).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Re-runs the object download with the stored path and time, setting state 1 first.
     */
    @Override
    public void loadObjectImage() {
        mView.get().setObjectLoadState(1);
        new AnatomyDataBaseDownloadTask(device,msgHolder.getmDeviceId(),objectImagePath,
                dateTime,this).executeOnExecutor(Executors.newCachedThreadPool());
    }
}
