/*
 * Test screen that writes a made-up push alarm message into the local message store, or deletes
 * stored messages, for the first device returned by getAllDevice(0). Both actions show a toast
 * instead when that list is empty. The inserted record is a PushMsgHolder filled with fixed
 * placeholder values, the current time and the chosen device's UID and id.
 */
package com.mm.android.phone.me.checkTool;

import android.view.View;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AnalogMsgInsertActivity extends BaseMvpActivity implements View.OnClickListener {

    /**
     * Fills the holder, then builds mParseMsg from the same fields joined by "::", followed by a
     * fixed tail. For example, a device with id 7 gives
     * "AnalogDevice::7::0::FaceComparision::<time>::291::0::...". The channel is "0" as a string
     * and 0 as an int.
     */
    private void insertAnalogMsg(Device device, String time, String alarmType) {
        // 定义设备信息及设备相关的信息参数等
        PushMsgHolder pushMsgHolder = new PushMsgHolder();
        pushMsgHolder.mStrDevName = "AnalogDevice";
        pushMsgHolder.mStrUID = device.getUid();
        pushMsgHolder.mStrChnNum = String.valueOf(0);
        pushMsgHolder.mStrAlarmType = alarmType;
        pushMsgHolder.mStrDateTime = time;
        pushMsgHolder.mRealChannelNum = 0;
        pushMsgHolder.mDeviceId = device.getId();
        pushMsgHolder.objectType = "test1";
        pushMsgHolder.smallImage = "test2";
        pushMsgHolder.bigImage = "test3";
        pushMsgHolder.mIsBelong = true;
        pushMsgHolder.mMode = "1";
        // The second slot holds the device id, not the UID. The "test2" and "test3" values in the
        // fixed tail match smallImage and bigImage set above.
        String parseMsg = pushMsgHolder.mStrDevName + "::" + pushMsgHolder.mDeviceId
                + "::" + pushMsgHolder.mStrChnNum + "::"
                + pushMsgHolder.mStrAlarmType + "::" + pushMsgHolder.mStrDateTime
                + "::291::0::0::0::false::null::test2::test3::0::0::0::0::1::0::0::0::0::0::0";
        pushMsgHolder.mParseMsg = parseMsg;
        // Marks the message with belong type 0, matching mIsBelong set to true above.
        pushMsgHolder.setmBelongType(0);
        PushMsgDao.getInstance().insertMsg(pushMsgHolder);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.analog_msg_insert_layout);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.analog_msg_insert).setOnClickListener(this);
        findViewById(R.id.analog_msg_clear).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.analog_msg_insert:
                // The time string uses the "yyyy-MM-dd HH:mm:ss" pattern in the device's default
                // time zone.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = format.format(new Date());
                String alarmType = "FaceComparision";
                // Only index 0 of the list is used. The clear branch runs the same query and also
                // picks index 0.
                List<Device> deviceList = DeviceManager.instance().getAllDevice(0);
                if (deviceList.size() > 0) {
                    Device device = deviceList.get(0);
                    insertAnalogMsg(device, time, alarmType);
                } else {
                    showToast("#请先添加任意CCTV设备",0);
                }
                break;
            case R.id.analog_msg_clear:
                List<Device> list = DeviceManager.instance().getAllDevice(0);
                if (list.size() > 0) {
                    Device device = list.get(0);
                    // Deletion is keyed by UID, the same value stored in mStrUID on insert.
                    PushMsgDao.getInstance().deleteMsgByUid(device.getUid());
                } else {
                    showToast("#请先添加任意CCTV设备",0);
                }
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }
}
