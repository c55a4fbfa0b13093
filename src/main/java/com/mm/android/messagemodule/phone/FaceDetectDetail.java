/*
 * Shows the detail of a face-recognition push message and lets each of its pictures be opened full
 * screen. loadDetail splits the "msg" extra on "::", fills the text fields and starts a
 * FaceImageDownloadTask for three pictures. When the screen is opened from a notification, it also
 * writes the message back to preferences marked as read. onDownloadFinished then shows each
 * picture or a placeholder, and builds the path list and indexes that the picture click handlers
 * pass to ImageActivity.
 */
package com.mm.android.messagemodule.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.common.FaceImageDownloadTask;
import com.mm.android.messagemodule.phone.image.ImageActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.db.PushMsgDao;

import java.io.File;
import java.util.ArrayList;

public class FaceDetectDetail extends BaseMvpActivity implements FaceImageDownloadTask.DownloadCallback{

    private ImageView capturePic;
    private ImageView databasePic;
    private TextView deviceNameText;
    private TextView similarityText;
    private TextView databaseNameText;
    private TextView personNameText;
    private TextView timeText;
    private ImageView originalPic;
    private TextView originalLossText;
    /**
     * Looked up from PushMsgDao by the raw message string and passed to the download task; it
     * stays -1 if that lookup throws.
     */
    private int alarmKey = -1;
    /**
     * Set when the message has no original picture, so a failed original download then neither
     * shows a placeholder nor triggers the error toast.
     */
    private boolean noOriginalPic = false;

    private Device device;

    private void initViews() {
        View backBtn = findViewById(IdRes.title_left_image);
        backBtn.setBackgroundResource(DrawableRes.title_back_btn_s);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FaceDetectDetail.this.finish();
            }
        });
        TextView titleText = (TextView) findViewById(IdRes.title_center);
        titleText.setText(FaceDetectDetail.this.getString(StringRes.push_detail));
        databasePic = (ImageView) findViewById(IdRes.dataBase_pic);
        capturePic = (ImageView) findViewById(IdRes.capture_pic);
        deviceNameText = (TextView) findViewById(IdRes.device_name);
        similarityText = (TextView) findViewById(IdRes.similarity);
        databaseNameText = (TextView) findViewById(IdRes.database_name);
        timeText = (TextView) findViewById(IdRes.time);
        originalLossText = (TextView) findViewById(IdRes.ori_loss);
        originalPic = (ImageView) findViewById(IdRes.original_pic);
        personNameText = (TextView) findViewById(IdRes.person_name);

        capturePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means the capture picture did not download, and the tap is then ignored. Each
                // picture opens ImageActivity at its own position in the shared path list.
                if (capturePicIndex != -1){
                    Intent intent = new Intent();
                    intent.putExtra("index", capturePicIndex);
                    intent.putExtra("paths", picPaths);
                    intent.setClass(FaceDetectDetail.this, ImageActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
        databasePic.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                if (databasePicIndex != -1){
                    Intent intent = new Intent();
                    intent.putExtra("index",databasePicIndex);
                    intent.putExtra("paths", picPaths);
                    intent.setClass(FaceDetectDetail.this, ImageActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
        originalPic.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                if (originalPicIndex != -1){
                    Intent intent = new Intent();
                    intent.putExtra("index",originalPicIndex);
                    intent.putExtra("paths", picPaths);
                    intent.setClass(FaceDetectDetail.this, ImageActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    private void loadDetail() {
        String message = this.getIntent().getStringExtra("msg");
        // Fields used below: 1 device ID, 2 channel number, 3 message type, 4 time, 7 preference
        // key, 8 database name, 9 similarity, 10 to 12 passed to the download task (12 decides
        // whether an original picture exists), 13 person name, 14 channel name.
        String[] msgparams = message.split("::");
        String time = "";
        try {
            alarmKey = PushMsgDao.getInstance().queryAlarmKey(message);
            LogHelper.d("blue", "face pic alarmKey = " + alarmKey, null);
            int did = Integer.valueOf(msgparams[1]);
            int channelNum = Integer.valueOf(msgparams[2]);
            String chnName = msgparams[14];
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(did, channelNum);
            if (channel != null) {
                deviceNameText.setText(getString(StringRes.capture_device) + " " + chnName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Keeps the text after the first '-', so "A-12:00:05" shows "12:00:05". With no '-',
            // indexOf gives -1 and the whole field is kept.
            time = msgparams[4].substring(msgparams[4].indexOf("-") + 1);
            timeText.setText(getString(StringRes.capture_time) + " " + time);
            databaseNameText.setText(getString(StringRes.dataBase_pic) + " " + msgparams[8]);
            similarityText.setText(getString(StringRes.similarity) + " " + msgparams[9] + "%");
            personNameText.setText(getString(StringRes.person_name) + " " + msgparams[13]);
            device = DeviceManager.instance().getDeviceByID(Integer.valueOf(msgparams[1]));
            // The dialog stays up until onDownloadFinished hides it.
            showProgressDialog(StringRes.common_msg_wait, false);
            // An empty field or the literal "null" means there is no original picture, so the loss
            // text replaces the image view.
            if(msgparams[12].isEmpty() || msgparams[12].equals("null")){
                originalLossText.setVisibility(View.VISIBLE);
                originalPic.setVisibility(View.GONE);
                noOriginalPic = true;
            } else {
                originalLossText.setVisibility(View.GONE);
                originalPic.setVisibility(View.VISIBLE);
                noOriginalPic = false;
            }
            new FaceImageDownloadTask(device,alarmKey,msgparams[10],msgparams[11],msgparams[12],msgparams[4],this).execute();
        }

        boolean isFromNotification = getIntent().getBooleanExtra("isFromNotification",false);
        if (isFromNotification) {
            // Mark the stored push message as read
            SharedPreferences sharedPreferences = getSharedPreferences("pushMessage", MODE_PRIVATE);
            String msgKey = msgparams[7];
            // Because && binds tighter than ||, this reads as (comparison with more than 17
            // fields) or (detection with more than 10 fields). Those messages keep the read flag 9
            // from the end, e.g. index 11 of 20 fields. Other messages try 2, 3, then 5 from the
            // end and flip the first "0" found.
            if (msgparams[3].contains("FaceComparision") && msgparams.length > 17 || (msgparams[3].equals("FaceDetection") && msgparams.length > 10)) {
                if ("0".equals(msgparams[msgparams.length - 9])) {
                    msgparams[msgparams.length - 9] = "1";
                }
            }else {
                if ("0".equals(msgparams[msgparams.length - 2])) {
                    msgparams[msgparams.length - 2] = "1";
                } else if ("0".equals(msgparams[msgparams.length - 3])) {
                    msgparams[msgparams.length - 3] = "1";
                } else if ("0".equals(msgparams[msgparams.length - 5])) {
                    msgparams[msgparams.length - 5] = "1";
                }
            }
            // Rejoins the fields with "::" and trims the trailing separator. String.split drops
            // trailing empty fields, so those are not restored here.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < msgparams.length; i++) {
                sb.append(msgparams[i]);
                sb.append("::");
            }
            sb.delete(sb.length() - 2, sb.length());
            String msgValue = sb.toString();
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(msgKey, msgValue);
            // commit writes synchronously, so the read state is stored before this method returns.
            edit.commit();
        }
    }

    /**
     * The layout and data are set here directly; the base-class hooks below are empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.message_module_face_detect_detail);
        initViews();
        loadDetail();
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    /**
     * Local paths of the pictures that downloaded, in capture, database, original order, with
     * failures skipped; the three indexes below point into it.
     */
    private ArrayList<String> picPaths;

    private int capturePicIndex = -1;
    private int databasePicIndex = -1;
    private int originalPicIndex = -1;


    @Override
    public void onDownloadFinished(int errorCodeCap, int errorCodeDab, int errorCodeOri, String capPath, String dabPath, String oriPath) {
        hideProgressDialog();
        // Worked case: if the capture fails and the database and original succeed, the paths are
        // [database, original], with databasePicIndex 0, originalPicIndex 1 and capturePicIndex
        // still -1.
        if (errorCodeCap == 0 && capPath != null){
            capturePic.setImageURI(Uri.fromFile(new File(capPath)));
            if (picPaths == null){
                picPaths = new ArrayList<>();
            }
            picPaths.add(capPath);
            capturePicIndex = picPaths.size() - 1;
        } else {
            capturePic.setImageResource(DrawableRes.alarm_body_no_picture_n);
        }

        if (errorCodeDab == 0 && dabPath != null){
            databasePic.setImageURI(Uri.fromFile(new File(dabPath)));
            if (picPaths == null){
                picPaths = new ArrayList<>();
            }
            picPaths.add(dabPath);
            databasePicIndex = picPaths.size() - 1;
        } else {
            databasePic.setImageResource(DrawableRes.alarm_body_no_picture_n);
        }

        if (errorCodeOri == 0 && oriPath != null){
            originalPic.setImageURI(Uri.fromFile(new File(oriPath)));
            if (picPaths == null){
                picPaths = new ArrayList<>();
            }
            picPaths.add(oriPath);
            originalPicIndex = picPaths.size() - 1;
        } else {
            if (!noOriginalPic) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)originalPic.getLayoutParams();
                // Margins are in pixels (left, top, right, bottom) and are set before the
                // placeholder replaces the missing original.
                lp.setMargins(45, 10, 45, 5);
                originalPic.setImageResource(DrawableRes.alarm_body_no_picture_n);
            }
        }

        // Shows one toast if any expected picture failed; an original failure counts only when the
        // message claimed to have one.
        if (errorCodeCap != 0 || errorCodeDab != 0 || (errorCodeOri != 0 && !noOriginalPic)) {
            showToastInfo(getString(StringRes.device_soft_ap_step7_confirm_error_tips1),Toast.LENGTH_SHORT);
        }
    }
}
