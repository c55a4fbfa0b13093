/*
 * Shows the detail screen for one face-comparison or face-detection push message, passed in the
 * intent as a "::"-separated record. onCreate picks a layout, initViews binds the widgets and
 * click handlers, and parseMessage then fills text and attribute icons from fixed field positions
 * and starts background downloads of the capture, database and original pictures. The download
 * tasks report back through the callback interfaces, which show each image and append its local
 * path to picPaths. The index fields remember each picture's slot in that list so a tap can open
 * ImageActivity at it. Buttons route to a push-events tab screen or open a dialog of face
 * attributes rebuilt from the same record.
 */
package com.mm.android.messagemodule.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;
import app.provider3.ProviderHub;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.common.CaptureDownloadTask;
import com.mm.android.messagemodule.common.DatabaseImageDownloadTask;
import com.mm.android.messagemodule.common.OriginalCaptureDownloadTask;
import com.mm.android.messagemodule.common.FaceImageDownloadTask;
import com.mm.android.messagemodule.phone.image.ImageActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.LoadImageView;
import com.mm.db.PushMsgDao;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;

public class FaceDetectStrangerDetail extends BaseMvpActivity implements View.OnClickListener, FaceImageDownloadTask.DownloadCallback, CaptureDownloadTask.CaptureDownloadCallback, DatabaseImageDownloadTask.DatabaseDownloadCallback, OriginalCaptureDownloadTask.OriginalDownloadCallback {
    private Device device;
    /**
     * Local file paths of every picture downloaded so far, in the order the callbacks arrive;
     * created lazily by whichever callback succeeds first and handed whole to ImageActivity.
     */
    private ArrayList<String> picPaths;
    private LoadImageView capturePic;
    private LoadImageView dataBasePic;
    private LoadImageView originalPic;
    private TextView timeText;
    private TextView titleText;
    private TextView deviceNameText;
    private TextView stateText;
    private TextView similarityText;
    private TextView personNameText;
    private TextView personAgeText;
    private View personInfoView;
    private View faceCompareLayout;
    private LoadImageView faceDetectPic;
    /**
     * Slot of each picture in picPaths, or -1 while it has not downloaded; the tap handlers open
     * the viewer only when the slot is not -1.
     */
    private int capturePicIndex;
    private int dataBasePicIndex;
    private int originalPicIndex;
    /**
     * Created on the first request for the attribute dialog and reused afterwards, with its
     * content replaced each time.
     */
    private Dialog faceResultDialog;
    private View maskView;
    private View beardView;
    private View glassesView;
    private ImageView expressionIcon;
    private ImageView genderIcon;
    /**
     * Key from PushMsgDao passed to every download task; it stays -1 if the lookup in parseMessage
     * throws.
     */
    private int alarmKey;

    public FaceDetectStrangerDetail() {
        this.capturePicIndex = -1;
        this.dataBasePicIndex = -1;
        this.originalPicIndex = -1;
        this.alarmKey = -1;
        this.noOriginalPic = false;
    }

    /**
     * Download arguments kept by parseMessage so the reload handlers can repeat a failed download
     * with the same URL and event key.
     */
    private String capturePicUrl;
    private String dataBasePicUrl;
    private String originalPicUrl;
    private String eventKey;
    /**
     * True when the intent's "FaceDetection" extra is set; chooses between the single
     * face-detection picture and the capture and database pair of face comparison.
     */
    private boolean isFaceDetection;
    private String mMessage;
    /**
     * Set by parseMessage to true when field 12 of the record is empty or the text "null", meaning
     * the record carries no original-picture URL.
     */
    private boolean noOriginalPic;

    /**
     * On pads in face-comparison mode, sizes the database and capture pictures from the measured
     * height of the picture area. It must run after layout, since the measured height is 0 before
     * then; onWindowFocusChanged supplies that timing.
     */
    private void adjustPicSize() {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        if(!isFaceDetection) {
            View picArea = this.findViewById(IdRes.pic_area);
            int picHeight = picArea.getMeasuredHeight();
            int padding = UIUtils.dip2px(this, 7.0F);

            // For example, an area 407 px tall with 7dp converting to 7 px gives each picture a
            // width of (407 - 7) / 2 = 200 px.
            int newWidth = (picHeight-padding)/2;
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)this.dataBasePic.getLayoutParams();
            lp1.width = newWidth;
            this.dataBasePic.setLayoutParams(lp1);

            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)this.capturePic.getLayoutParams();
            lp2.width = newWidth;
            this.capturePic.setLayoutParams(lp2);
        }
    }

    /**
     * Looks up every widget and wires the listeners; parseMessage depends on these fields, so this
     * must run first.
     */
    private void initViews() {
        View backView = findViewById(IdRes.title_left_image);
        backView.setBackgroundResource(DrawableRes.title_back_btn_s);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.titleText = (TextView)findViewById(IdRes.title_center);
        this.titleText.setText(getString(StringRes.push_detail));

        this.dataBasePic = (LoadImageView)findViewById(IdRes.dataBase_pic);
        this.dataBasePic.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        // The reload click fires after a failed download has put the view into its reload state,
        // and starts the matching download again.
        this.dataBasePic.setReloadClick(new LoadImageView.ReloadClickListener() {
            @Override
            public void onReloadClick() {
                reloadDataBasePic();
            }
        });

        this.capturePic = (LoadImageView)findViewById(IdRes.capture_pic);
        this.capturePic.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        this.capturePic.setReloadClick(new LoadImageView.ReloadClickListener() {
            @Override
            public void onReloadClick() {
                reloadCapturePic();
            }
        });

        this.deviceNameText = (TextView)findViewById(IdRes.device_name);
        this.stateText = (TextView)findViewById(IdRes.state);
        this.similarityText = (TextView)findViewById(IdRes.similarity);
        this.timeText = (TextView)findViewById(IdRes.time);
        this.originalPic = (LoadImageView)findViewById(IdRes.original_pic);
        this.originalPic.setImageViewScaleType(ImageView.ScaleType.FIT_CENTER);
        this.originalPic.setReloadClick(new LoadImageView.ReloadClickListener() {
            @Override
            public void onReloadClick() {
                reloadOriginalPic();
            }
        });

        this.personNameText = (TextView)findViewById(IdRes.person_name);
        this.personAgeText = (TextView)findViewById(IdRes.person_age);
        this.genderIcon = (ImageView)findViewById(IdRes.activity_face_detect_man);
        this.glassesView = (View)findViewById(IdRes.activity_face_detect_glasses);
        this.expressionIcon = (ImageView)findViewById(IdRes.activity_face_detect_smile);
        this.maskView = (View)findViewById(IdRes.activity_face_detect_mask);
        this.beardView = (View)findViewById(IdRes.activity_face_detect_beard);
        this.personInfoView = (View)findViewById(IdRes.person_info);

        this.faceCompareLayout = (View)findViewById(IdRes.fc_pic);
        this.faceDetectPic = (LoadImageView)findViewById(IdRes.fd_pic);
        this.faceDetectPic.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        // The face-detection picture shows the same capture image as capturePic, so a reload of
        // either view repeats the capture download.
        this.faceDetectPic.setReloadClick(new LoadImageView.ReloadClickListener() {
            @Override
            public void onReloadClick() {
                reloadCapturePic();
            }
        });

        // isFaceDetection is only read from the intent this early on pads, in onCreate; on phones
        // it is still false here, but the isPad check keeps this branch from running there anyway.
        if(ProviderHub.instance().isPad()&&isFaceDetection){
            this.faceDetectPic.setImageViewScaleType(ImageView.ScaleType.FIT_CENTER);
            this.originalPic.setImageViewScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        // Each tap handler passes the full picPaths list with this picture's slot, so the viewer
        // opens on this picture and can page to the others.
        this.capturePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(capturePicIndex != -1) {
                    Intent intent = new Intent();
                    intent.putExtra("index", capturePicIndex);
                    intent.putExtra("paths", picPaths);
                    intent.setClass(FaceDetectStrangerDetail.this, ImageActivity.class);
                    FaceDetectStrangerDetail.this.startActivityForResult(intent, 0);
                }
            }
        });

        this.dataBasePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dataBasePicIndex != -1) {
                    Intent intent = new Intent();
                    intent.putExtra("index", dataBasePicIndex);
                    intent.putExtra("paths", picPaths);
                    intent.setClass(FaceDetectStrangerDetail.this, ImageActivity.class);
                    FaceDetectStrangerDetail.this.startActivityForResult(intent, 0);
                }
            }
        });

        this.originalPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(originalPicIndex != -1) {
                    Intent intent = new Intent();
                    intent.putExtra("index", originalPicIndex);
                    intent.putExtra("paths", picPaths);
                    intent.setClass(FaceDetectStrangerDetail.this, ImageActivity.class);
                    FaceDetectStrangerDetail.this.startActivityForResult(intent, 0);
                }
            }
        });

        // These four views share this activity's onClick, which tells them apart by view id.
        findViewById(IdRes.playback).setOnClickListener(this);
        findViewById(IdRes.picture).setOnClickListener(this);
        findViewById(IdRes.live).setOnClickListener(this);
        findViewById(IdRes.face_detect_result).setOnClickListener(this);
    }

    /**
     * Shows the spinner on whichever view displays the capture in the current mode, then repeats
     * the download; the result arrives in onCaptureResult.
     */
    private void reloadCapturePic() {
        if(!isFaceDetection) {
            this.capturePic.setLoading();
        }else{
            this.faceDetectPic.setLoading();
        }
        // Each call builds a new cached thread pool to run the task on, rather than a shared
        // executor.
        new CaptureDownloadTask(device, alarmKey,
                this.capturePicUrl, this.eventKey,
                this).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Result arrives in onDatabaseImageResult.
     */
    private void reloadDataBasePic() {
        this.dataBasePic.setLoading();
        new DatabaseImageDownloadTask(device, alarmKey,
                this.dataBasePicUrl, this.eventKey,
                this).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Result arrives in onResult.
     */
    private void reloadOriginalPic() {
        this.originalPic.setLoading();
        new OriginalCaptureDownloadTask(device, alarmKey,
                this.originalPicUrl, this.eventKey,
                this).executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {

    }

    /**
     * Reads the "::"-separated record from the "msg" extra and drives the screen from it. Fields
     * read by position: 1 device id, 2 channel number, 3 message type, 4 event key whose text
     * after the first '-' is the time, 7 storage key, 9 similarity, 10 to 12 capture, database and
     * original URLs, 13 name, 14 device name, 17 stranger flag, 18 gender, 19 age, 20 glasses, 21
     * expression, 22 mask, 23 beard. Fields up to 23 are read before the try, so the record needs
     * at least 24 fields or an ArrayIndexOutOfBoundsException is thrown.
     */
    private void parseMessage() {
        isFaceDetection = getIntent().getBooleanExtra("FaceDetection", false);
        String message = getIntent().getStringExtra("msg");
        mMessage = message;
        // The limit of -1 keeps trailing empty fields, so positions stay fixed even when the last
        // fields are blank.
        String[] messages = message.split("::", -1);
        titleText.setText(isFaceDetection ? getString(StringRes.push_type_face_detection) : getString(StringRes.push_type_face_comparison));
        if (isFaceDetection) {
            personInfoView.setVisibility(View.GONE);
            faceCompareLayout.setVisibility(View.GONE);
        } else {
            personInfoView.setVisibility(View.VISIBLE);
            faceCompareLayout.setVisibility(View.VISIBLE);
        }
        faceDetectPic.setVisibility(isFaceDetection ? View.VISIBLE : View.GONE);

        genderIcon.setImageResource("man".equalsIgnoreCase(messages[18])
                ? DrawableRes.message_body_face_contrast_man_n : DrawableRes.message_body_face_contrast_woman_n);
        // Present attributes are drawn at full alpha and absent ones dimmed to 0.25. The glasses
        // check here ignores case, as does the dialog's check.
        glassesView.setAlpha("WearGlasses".equalsIgnoreCase(messages[20]) ? 1.0f : 0.25f);

        // This mapping must stay in step with the one in createFaceResultView, which uses the
        // larger icons and adds labels. Matching is case-sensitive, and both "Calmness" and
        // "Neutral" map to calm, "Happy" and "Smile" to the same smile icon, and anything unknown
        // to the other icon.
        if ("Anger".equals(messages[21])) {
            expressionIcon.setImageResource(DrawableRes.message_body_face_contrast_anger_n);
        } else if ("Sadness".equals(messages[21])) {
            expressionIcon.setImageResource(DrawableRes.message_body_face_contrast_sad_n);
        } else if ("Disgust".equals(messages[21])) {
            expressionIcon.setImageResource(DrawableRes.message_body_face_contrast_hate_n);
        } else if ("Fear".equals(messages[21])) {
            expressionIcon.setImageResource(DrawableRes.message_body_face_contrast_scare_n);
        } else if ("Surprise".equals(messages[21])) {
            expressionIcon.setImageResource(DrawableRes.message_body_face_contrast_amazed_n);
        } else if ("Calmness".equals(messages[21]) || "Neutral".equals(messages[21])) {
            expressionIcon.setImageResource(DrawableRes.message_body_face_contrast_calm_n);
        } else if ("Happy".equals(messages[21])) {
            expressionIcon.setImageResource(DrawableRes.message_body_face_contrast_smile_n);
        } else if ("Confused".equals(messages[21])) {
            expressionIcon.setImageResource(DrawableRes.message_body_face_contrast_confused_n);
        } else if ("Smile".equals(messages[21])) {
            expressionIcon.setImageResource(DrawableRes.message_body_face_contrast_smile_n);
        } else {
            expressionIcon.setImageResource(DrawableRes.message_body_face_contrast_other_n);
        }

        // Mask and beard count as present only when their field is exactly "2"; any other value
        // dims them.
        maskView.setAlpha("2".equals(messages[22]) ? 1.0f : 0.25f);
        beardView.setAlpha("2".equals(messages[23]) ? 1.0f : 0.25f);
        genderIcon.setAlpha(("".equals(messages[18]) || "null".equals(messages[18])) ? 0.25f : 1.0f);

        // Work in the try may fail without stopping the screen: the finally block still shows the
        // time, similarity, name, age and state and starts the downloads.
        try {
            alarmKey = PushMsgDao.instance().getAlarmKey(mMessage);
            LogHelper.d("blue", "face pic alarmKey = " + alarmKey, null);

            int deviceId = Integer.valueOf(messages[1]);
            int channelNum = Integer.valueOf(messages[2]);
            // The device name from field 14 is shown only when the channel with this device id and
            // channel number is known to ChannelManager.
            if (ChannelManager.instance().getChannelByDIDAndNum(deviceId, channelNum) != null) {
                deviceNameText.setText(messages[14]);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }finally {
            // Keeps the text after the first '-', so "k-v" shows "v"; with no '-', indexOf returns
            // -1 and the whole field is shown.
            String date = messages[4].substring(messages[4].indexOf("-")+1);
            timeText.setText(date);

            // A stranger record, flag "1", hides the similarity; otherwise face comparison shows
            // field 9 with a percent sign, and face detection leaves the view as the layout set
            // it.
            if ("1".equals(messages[17])) {
                similarityText.setVisibility(View.GONE);
            } else if (!isFaceDetection) {
                similarityText.setVisibility(View.VISIBLE);
                similarityText.setText(messages[9].toString() + "%");
            }
            // Only the exact text "null" falls back to the no-name string; an empty name is shown
            // as empty.
            String name = messages[13].equals("null") ? getString(StringRes.common_no_name) : messages[13];
            personNameText.setText(name);

            // Empty or "null" age is shown as "0".
            String ages = ("".equals(messages[19]) || "null".equals(messages[19])) ? "0" : messages[19];
            personAgeText.setText(ages);
            stateText.setText("1".equals(messages[17]) ? StringRes.common_stranger : StringRes.common_normal);

            // Field 1 is parsed again here because this lookup sits outside the try; a non-numeric
            // id throws from this point.
            device = DeviceManager.instance().getDeviceByID(Integer.valueOf(messages[1]));

            // The original-picture download below is started in both branches whatever this flag
            // says.
            if(!messages[12].isEmpty() && !messages[12].equals("null")) {
                noOriginalPic = false;
            }else {
                noOriginalPic = true;
            }

            capturePicUrl = messages[10];
            dataBasePicUrl = messages[11];
            originalPicUrl = messages[12];
            eventKey = messages[4];

            // Face comparison downloads all three pictures; face detection skips the database
            // picture and sends the capture to faceDetectPic. Each result comes back through its
            // own callback.
            if (!isFaceDetection) {
                capturePic.setLoading();
                new CaptureDownloadTask(device, alarmKey,
                        messages[10], messages[4],
                        this).executeOnExecutor(Executors.newCachedThreadPool());
                dataBasePic.setLoading();
                new DatabaseImageDownloadTask(device, alarmKey,
                        messages[11], messages[4],
                        this).executeOnExecutor(Executors.newCachedThreadPool());

                originalPic.setLoading();
                new OriginalCaptureDownloadTask(device, alarmKey,
                        messages[12], messages[4],
                        this).executeOnExecutor(Executors.newCachedThreadPool());
            } else {
                faceDetectPic.setLoading();
                new CaptureDownloadTask(device, alarmKey,
                        messages[10], messages[4],
                        this).executeOnExecutor(Executors.newCachedThreadPool());
                originalPic.setLoading();
                new OriginalCaptureDownloadTask(device, alarmKey,
                        messages[12], messages[4],
                        this).executeOnExecutor(Executors.newCachedThreadPool());
            }
        }

        // When opened from a notification, marks the stored copy of this record as read in the
        // "pushMessage" preferences, keyed by field 7.
        if(getIntent().getBooleanExtra("isFromNotification", false)) {
            SharedPreferences sp = getSharedPreferences(
                    "pushMessage", Activity.MODE_PRIVATE);
            String key = messages[7];
            // The read flag sits at a position counted from the end: for comparison and detection
            // records it is length - 9, so a 24-field record changes index 15 from "0" to "1".
            if(messages[3].contains("FaceComparision") && messages.length > 17) {
                if("0".equals(messages[messages.length - 9])) {
                    messages[messages.length - 9] = "1";
                }
            }else if(messages[3].equals("FaceDetection") && messages.length > 10) {
                if("0".equals(messages[messages.length - 9])) {
                    messages[messages.length - 9] = "1";
                }
            }else {
                // Other record types try length - 2, then length - 3, then length - 5, and change
                // only the first of these that is "0".
                if("0".equals(messages[messages.length - 2])) {
                    messages[messages.length - 2] = "1";
                }else if("0".equals(messages[messages.length - 3])) {
                    messages[messages.length - 3] = "1";
                }else if("0".equals(messages[messages.length - 5])) {
                    messages[messages.length - 5] = "1";
                }
            }
            // Rejoining ["a","b"] gives "a::b::", and the delete trims it to "a::b".
            // The split keeps trailing empty fields, so a record that ended in empty fields is
            // written back with the same number of fields.
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < messages.length; i++) {
                sb.append(messages[i]).append("::");
            }
            sb.delete(sb.length() - 2, sb.length());
            String value = sb.toString();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            // commit writes synchronously on the UI thread, so the record is stored before the
            // method returns.
            editor.commit();
        }
    }

    /**
     * Builds the attribute dialog content from the record, reading the same field positions as
     * parseMessage but showing text labels with the larger icon set.
     */
    private View createFaceResultView(String message) {
        View contentView = LayoutInflater.from(this).inflate(LayoutRes.message_module_layout_face_result_intro, null);
        // The message is split again here rather than reusing parseMessage's array, whose read
        // flag may have been changed by then.
        String[] messages = message.split("::", -1);
        ImageView genderIcon = (ImageView)contentView.findViewById(IdRes.gender_icon);
        genderIcon.setImageResource("man".equalsIgnoreCase(messages[18])
                ? DrawableRes.message_body_face_contrast_man_n1 : DrawableRes.message_body_face_contrast_woman_n1);

        TextView genderText = (TextView)contentView.findViewById(IdRes.gender);
        genderText.setText("man".equalsIgnoreCase(messages[18])
                ? StringRes.face_result_sex_man : StringRes.face_result_sex_woman);

        TextView glassesText = (TextView)contentView.findViewById(IdRes.glasses);
        // As on the main screen, glasses match case-insensitively, while the mask and beard checks
        // below require the exact text "2".
        int glassRes = "WearGlasses".equalsIgnoreCase(messages[20]) ? StringRes.face_result_has_glasses : StringRes.face_result_no_glasses;
        glassesText.setText(glassRes);

        ImageView expressionIcon = (ImageView)contentView.findViewById(IdRes.expression_icon);
        TextView expressionText = (TextView)contentView.findViewById(IdRes.expression);

        if ("Anger".equals(messages[21])) {
            expressionText.setText(StringRes.face_result_expression_angry);
            expressionIcon.setImageResource(DrawableRes.message_body_face_contrast_anger);
        } else if ("Sadness".equals(messages[21])) {
            expressionText.setText(StringRes.face_result_expression_sad);
            expressionIcon.setImageResource(DrawableRes.message_body_face_contrast_sad);
        } else if ("Disgust".equals(messages[21])) {
            expressionText.setText(StringRes.face_result_expression_disgusted);
            expressionIcon.setImageResource(DrawableRes.message_body_face_contrast_hate);
        } else if ("Fear".equals(messages[21])) {
            expressionText.setText(StringRes.face_result_expression_scared);
            expressionIcon.setImageResource(DrawableRes.message_body_face_contrast_scare);
        } else if ("Surprise".equals(messages[21])) {
            expressionText.setText(StringRes.face_result_expression_surprised);
            expressionIcon.setImageResource(DrawableRes.message_body_face_contrast_amazed);
        } else if ("Calmness".equals(messages[21]) || "Neutral".equals(messages[21])) {
            expressionText.setText(StringRes.face_result_expression_calm);
            expressionIcon.setImageResource(DrawableRes.message_body_face_contrast_calm);
        } else if ("Happy".equals(messages[21])) {
            expressionText.setText(StringRes.face_result_expression_happy);
            expressionIcon.setImageResource(DrawableRes.message_body_face_contrast_smile);
        } else if ("Confused".equals(messages[21])) {
            expressionText.setText(StringRes.face_result_expression_confused);
            expressionIcon.setImageResource(DrawableRes.message_body_face_contrast_confused);
        } else if ("Smile".equals(messages[21])) {
            expressionText.setText(StringRes.face_result_expression_smile);
            expressionIcon.setImageResource(DrawableRes.message_body_face_contrast_smile);
        } else {
            expressionText.setText(StringRes.face_result_expression_other);
            expressionIcon.setImageResource(DrawableRes.message_body_face_contrast_other);
        }

        TextView masksText  = (TextView)contentView.findViewById(IdRes.masks);
        int masksRes = "2".equals(messages[22]) ? StringRes.face_result_masks_have : StringRes.face_result_masks_no;
        masksText.setText(masksRes);

        TextView beardText = (TextView)contentView.findViewById(IdRes.beard);
        int beardRes = "2".equals(messages[23]) ? StringRes.face_result_beard_have : StringRes.face_result_beard_no;
        beardText.setText(beardRes);
        return contentView;
    }

    /**
     * The dialog is made once; the no-title feature is requested before any content is set, as
     * Android requires for requestWindowFeature.
     */
    private void showFaceResultDialog() {
        if (faceResultDialog == null) {
            faceResultDialog = new Dialog(this);
            faceResultDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            faceResultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Dismissing first lets a repeated request replace the content of a dialog that may still
        // be showing.
        faceResultDialog.dismiss();
        View contentView = createFaceResultView(mMessage);

        faceResultDialog.setContentView(contentView);
        faceResultDialog.show();
    }

    /**
     * Playback, picture and live map to pushType 0, 1 and 2. The attribute button opens the
     * dialog.
     */
    @Override
    public void onClick(View v) {
        int pushType = 0;
        if(v.getId() == IdRes.playback) {
            pushType = 0;
        }else if(v.getId() == IdRes.picture) {
            pushType = 1;
        }else if(v.getId() == IdRes.live) {
            pushType = 2;
        }
        // All three route to the push-events tab screen by ARouter path, forwarding the original
        // "msg" and "linkChannelNums" extras unchanged with the chosen pushType.
        if(v.getId() == IdRes.playback
                ||v.getId() == IdRes.picture
                ||v.getId() == IdRes.live) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", getIntent().getStringExtra("msg"));
            bundle.putInt("pushType", pushType);
            bundle.putIntArray("linkChannelNums", getIntent().getIntArrayExtra("linkChannelNums"));

            Postcard builder = ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity");

            builder.with(bundle);

            builder.navigation();
        }

        if(v.getId() == IdRes.face_detect_result) {
            showFaceResultDialog();
        }
    }

    /**
     * On pads the layout depends on the FaceDetection extra, read here before initViews so its
     * pad-specific scale-type change sees it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(ProviderHub.instance().isPad()) {
            isFaceDetection = getIntent().getBooleanExtra("FaceDetection", false);
            if(isFaceDetection) {
                setContentView(LayoutRes.message_module_face_detect_stranger_detail_pad);
            }else {
                setContentView(LayoutRes.message_module_face_detect_stranger_detail_pad3);
            }
        }else {
            setContentView(LayoutRes.message_module_face_detect_stranger_detail);
        }

        // initViews must precede parseMessage, which writes into the views it looks up.
        initViews();
        parseMessage();
    }

    /**
     * Runs on both gaining and losing focus, so the pad resize is repeated each time; by the first
     * call the layout has been measured.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(ProviderHub.instance().isPad()) {
            adjustPicSize();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Combined callback for three downloads, where a result of 0 with a non-null path means
     * success. Each success appends its path to picPaths and records the new last slot.
     */
    @Override
    public void onDownloadFinished(int result1, int result2, int result3,
                                   String capturePath, String dataBasePath, String originalCapturePath) {
        if (result1 == 0 && capturePath != null) {
            if (!isFaceDetection) {
                this.capturePic.setImageURI(Uri.fromFile(new File(capturePath)));
            }else {
                this.faceDetectPic.setImageURI(Uri.fromFile(new File(capturePath)));
            }
            if(this.picPaths == null) {
                this.picPaths = new ArrayList<String>();
            }
            this.picPaths.add(capturePath);
            this.capturePicIndex = this.picPaths.size()-1;
        } else {
            // A failed capture shows the no-picture image on capturePic even in face-detection
            // mode, where that view is hidden.
            this.capturePic.setImageResource(DrawableRes.message_body_face_contrast_nopicture_n);
        }

        if (result2 == 0 && dataBasePath != null) {
            if (!isFaceDetection) {
                this.dataBasePic.setImageURI(Uri.fromFile(new File(dataBasePath)));
            }else {
                // In face-detection mode a successful database result redraws the capture on
                // faceDetectPic when a capture path exists, instead of using the database picture.
                if (capturePath != null)
                    this.faceDetectPic.setImageURI(Uri.fromFile(new File(capturePath)));
            }
            if(this.picPaths == null) {
                this.picPaths = new ArrayList<String>();
            }
            this.picPaths.add(dataBasePath);
            this.dataBasePicIndex = this.picPaths.size()-1;
        } else {
            this.dataBasePic.setImageResource(DrawableRes.message_body_face_contrast_nopicture_n);
        }

        // A failed original download leaves originalPic as it was, with no placeholder.
        if (result3 == 0 && originalCapturePath != null) {
            this.originalPic.setImageURI(Uri.fromFile(new File(originalCapturePath)));

            if(this.picPaths == null) {
                this.picPaths = new ArrayList<String>();
            }
            this.picPaths.add(originalCapturePath);
            this.originalPicIndex = this.picPaths.size() - 1;
        }

        if (result1 == 0 && result2 == 0 && result3 != 0 && !noOriginalPic) {
        }

    }

    /**
     * Capture download result from the initial download or a reload. Success shows the image in
     * the mode's view and appends the path, so a later successful reload adds a second entry and
     * the slot moves to it. Failure puts the view into its reload state, which enables the reload
     * click set in initViews.
     */
    @Override
    public void onCaptureResult(int result, String path) {
        if (result == 0 && path != null) {
            if (!isFaceDetection) {
                this.capturePic.setShowImg();
                this.capturePic.setImageURI(Uri.fromFile(new File(path)));
            }else {
                this.faceDetectPic.setShowImg();
                this.faceDetectPic.setImageURI(Uri.fromFile(new File(path)));
            }

            if(this.picPaths == null) {
                this.picPaths = new ArrayList<String>();
            }
            this.picPaths.add(path);
            this.capturePicIndex = this.picPaths.size()-1;
        } else {
            if (!isFaceDetection) {
                this.capturePic.setReload();
            }else {
                this.faceDetectPic.setReload();
            }
        }
    }

    /**
     * Original-picture download result; same pattern as onCaptureResult, using originalPic and
     * originalPicIndex.
     */
    @Override
    public void onResult(int result, String path) {
        if (result == 0 && path != null) {
            this.originalPic.setShowImg();
            this.originalPic.setImageURI(Uri.fromFile(new File(path)));

            if(this.picPaths == null) {
                this.picPaths = new ArrayList<String>();
            }
            this.picPaths.add(path);
            this.originalPicIndex = this.picPaths.size()-1;
        } else {
            this.originalPic.setReload();
        }
    }

    /**
     * Database-picture download result. In face-detection mode no view is updated on success, but
     * the path is still appended and its slot recorded.
     */
    @Override
    public void onDatabaseImageResult(int result, String path) {
        if (result == 0 && path != null) {
            if (!isFaceDetection) {
                this.dataBasePic.setShowImg();
                this.dataBasePic.setImageURI(Uri.fromFile(new File(path)));
            }

            if(this.picPaths == null) {
                this.picPaths = new ArrayList<String>();
            }
            this.picPaths.add(path);
            this.dataBasePicIndex = this.picPaths.size()-1;
        } else {
            this.dataBasePic.setReload();
        }
    }
}
