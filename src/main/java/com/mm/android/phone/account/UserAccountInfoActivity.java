/*
 * Shows the signed-in user's account screen: a circular avatar, the nickname, a masked email or
 * phone, and entries for editing the nickname, changing the password, exporting info, cancelling
 * the account and logging out. onCreate wires the views in initView and then fills them in
 * initData from the user provider's record. An avatar change runs from a pop-up through the photo
 * base class's capture or gallery flow into takeSuccess, which uploads the image and, on success,
 * writes it to the local file that loadAvatar reads back. Logout clears per-device push data on a
 * worker thread, ends the session and closes the screen. One progress dialog covers both the
 * upload and the logout.
 */
package com.mm.android.phone.account;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.provider3.ProviderHub;
import app.util.SessionUtil;
import app.util.StoragePaths;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.utils.BitmapHelper;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.widget.takephoto.app.TakePhotoFragmentActivity;
import com.mm.android.mobilecommon.widget.takephoto.model.CropOptions;
import com.mm.android.mobilecommon.widget.takephoto.model.TImage;
import com.mm.android.mobilecommon.widget.takephoto.model.TResult;
import com.mm.android.mobilecommon.widget.takephoto.uitl.TImageFiles;
import com.mm.android.usermodule.account.AccountNickNameActivity;
import com.mm.android.usermodule.account.UpdatePasswordActivity;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.List;
import java.util.Objects;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserAccountInfoActivity extends TakePhotoFragmentActivity {
    /**
     * Static, so every instance shares it; the logout worker thread uses it to run the dialog
     * dismissal on the handler's thread, and the confirm button uses it to defer performLogout.
     */
    private static Handler mainHandler = new Handler();
    private View accountInfoExportView;
    private ImageView headImage;
    private UniUserInfo userInfo;
    /**
     * Set by loadAvatar and read by uploadHeadImage to save the new picture, so loadAvatar must
     * have run before an upload returns; initData does that at start-up.
     */
    private File avatarFile;
    /**
     * Created lazily by showProgressDialog and set back to null by hideProgressDialog, so the next
     * show builds a fresh dialog.
     */
    private ProgressDialog progressDialog;

    private ImageView titleLeftImage;
    private TextView titleCenterText;
    private ImageView titleRightImage;

    private TextView nickNameText;
    private TextView emailText;
    private TextView phoneText;

    /**
     * Reads the avatar from the thumbnail directory as "<userId>.jpg" (user id 42 gives "42.jpg")
     * and shows it cropped to a circle. If the file cannot be decoded, the bitmap is null and the
     * ImageView keeps whatever image it already had.
     */
    private void loadAvatar() {
        //显示本地头像
        avatarFile = new File(StoragePaths.getThumbDir(), String.valueOf(ProviderHub.getUserProvider().getUserInfo().getUserId()) + ".jpg");
        String imageUrl = ImageDownloader.Scheme.FILE.wrap(avatarFile.getPath());
        if (!TextUtils.isEmpty(imageUrl)) {
            Bitmap bitmap = BitmapHelper.getImage(avatarFile.getPath());
            if (bitmap != null) {
                bitmap = toCircleBitmap(bitmap);
                headImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Fetches the user record from the provider again on every call, so a nickname changed on
     * another screen shows once this runs. The phone label is set only for a country that supports
     * phone accounts and a non-empty phone; otherwise the layout's text stays.
     */
    private void refreshUserInfo() {
        userInfo = ProviderHub.getUserProvider().getUserInfo();
        nickNameText.setText(userInfo.getNickName());
        if(CountryHelper.supportPhone(userInfo.getCountry()) && !TextUtils.isEmpty(userInfo.getPhone())){
            phoneText.setText(R.string.user_account_info_phone_number);
        }
        // The email is preferred; when it is empty, the masked phone number fills the same field.
        emailText.setText(!TextUtils.isEmpty(userInfo.getEmail())? StringHelper.getSecretEmail(userInfo.getEmail()):StringHelper.getSecretPhone(userInfo.getPhone()));
    }

    /**
     * Shows a non-cancelable wait dialog on the calling thread, then does the local cleanup on a
     * new worker thread while the server-side logout request runs at the same time.
     */
    private void performLogout() {
        showProgressDialog(getString(R.string.common_msg_wait), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Devices are read from the DAO for the account name the API account provider
                // returns for argument 3.
                List<DeviceEntity> deviceList = DeviceDao.getInstance(ProviderHub.getAppProvider().getContext(),
                        ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceList();
                int size = deviceList.size();
                for (int i = 0; i < size; i++) {
                    DeviceEntity deviceEntity = deviceList.get(i);
                    // Stored push messages are removed by category, where the category is the
                    // device's id as a string.
                    PushMessageManager.getInstance(UserAccountInfoActivity.this).
                            removeMessagesByCategory(String.valueOf(deviceEntity.toDevice().getId()));
                    // Push records are deleted by the entity id plus 1000000, so id 5 removes the
                    // record keyed 1000005.
                    PushManager.instance().delPushByDeviceId(deviceEntity.getId() + 1000000);
                }
                // Dismissal goes through mainHandler because this runs on the worker thread; it
                // fires 500 ms later, while the steps below continue right away.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                    }
                }, 500);
                LogHelper.i("blue", "onHandleLogout logout", null);
                SessionUtil.logout(UserAccountInfoActivity.this);
                EventBus.getDefault().post(new LogoutSuccessEvent(null));
                // Runs after the device loop, which has already finished its reads through the
                // DAO.
                DatabaseHelper.clearHelper();
                finish();
            }
        }).start();
        // Its callback does nothing, so the local logout above goes ahead whatever the server
        // replies.
        ProviderHub.getUserProvider().logout(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {

            }
        });
    }

    /**
     * Must run after initView, because loadAvatar and refreshUserInfo write into the views it
     * looks up. The export entry is hidden under the same phone test that refreshUserInfo uses for
     * the phone label.
     */
    private void initData() {
        loadAvatar();
        refreshUserInfo();
        if(CountryHelper.supportPhone(userInfo.getCountry()) && !TextUtils.isEmpty(userInfo.getPhone())){
            accountInfoExportView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs setContentView to have run first; every lookup here reads the user_account_info
     * layout.
     */
    private void initView() {
        titleLeftImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleCenterText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_center);
        titleCenterText.setText(R.string.user_account_manager);
        titleRightImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image);
        titleRightImage.setVisibility(View.INVISIBLE);

        headImage = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.account_head_img);
        nickNameText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.account_nick_name);
        phoneText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.account_tag_name);
        emailText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.account_email_name);
        // Tapping the avatar area opens the OPTION5 pop-up, the same one takeCancel reopens after
        // a cancelled capture.
        findViewById(com.mm.android.FrontlineWatcher.R.id.account_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PopWindowFactory().createPopWindow(UserAccountInfoActivity.this,
                        null, PopWindowFactory.PopWindowType.OPTION5);
            }
        });
        findViewById(com.mm.android.FrontlineWatcher.R.id.account_nick_name_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserAccountInfoActivity.this, AccountNickNameActivity.class);

                Bundle bundle = new Bundle();
                // The current record is passed as a Serializable; request code 2 is the code that
                // onActivityResult matches to refresh the screen.
                bundle.putSerializable("USER_INFO", userInfo);
                intent.putExtras(bundle);

                startActivityForResult(intent, 2);
            }
        });
        findViewById(com.mm.android.FrontlineWatcher.R.id.modify_account_password).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserAccountInfoActivity.this, UpdatePasswordActivity.class);
                intent.putExtra("password", "123456");
                intent.putExtras(getIntent().getExtras());
                startActivity(intent);
            }
        });

        findViewById(com.mm.android.FrontlineWatcher.R.id.account_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CommonAlertDialog.Builder(UserAccountInfoActivity.this)
                        .setMessage(R.string.logout_toast)
                        .setNegativeButton(R.string.common_cancel,
                                new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                    }
                                })
                        .setPositiveButton(R.string.common_confirm,
                                new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        // Posting, rather than calling directly, makes
                                        // performLogout run after this click handler has returned.
                                        mainHandler.post(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        performLogout();
                                                    }
                                                }
                                        );
                                    }
                                }).show();
            }
        });

        findViewById(com.mm.android.FrontlineWatcher.R.id.account_info_export).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/UserModule/activity/AccountInfoExportActivity").navigation();
            }
        });
        findViewById(com.mm.android.FrontlineWatcher.R.id.account_cancellation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/UserModule/activity/AccountCancellationActivity").navigation();
            }
        });
        // Kept in a field so that initData and onActivityResult can hide the export entry later.
        accountInfoExportView = findViewById(com.mm.android.FrontlineWatcher.R.id.account_info_export);
    }

    /**
     * Only a showing dialog is dismissed and dropped; a dialog that exists but is hidden stays in
     * the field and is reused by showProgressDialog.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2 comes from the nickname screen; only RESULT_OK reloads the record and
        // reapplies the rule for hiding the export entry.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                refreshUserInfo();
                if (CountryHelper.supportPhone(userInfo.getCountry()) && !TextUtils.isEmpty(userInfo.getPhone())) {
                    accountInfoExportView.setVisibility(View.GONE);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.mm.android.FrontlineWatcher.R.layout.user_account_info);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Clears the password-check skip flag in case the photo flow set it and no take callback
        // came back before this screen closed.
        MyApplication.getInstance().setPasswordCheckSkipped(false);
        super.onDestroy();
        // Dismisses a dialog still open, for example from an upload whose reply has not arrived.
        hideProgressDialog();
    }

    /**
     * An EventBus string of "logout" first saves empty strings as the account credentials, then
     * runs the same logout path as the confirm button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(String message) {
        if ("logout".equals(message)) {
            ProviderHub.getUserProvider().saveUserAccount("", "");
            performLogout();
        }
    }

    /**
     * Handles the two avatar-source events. Both build crop options with a 200x200 output; one
     * manufacturer gets a different aspect pair, every other device gets 1:1. Both stop early when
     * the thumbnail directory is empty, before any permission prompt. The camera path first makes
     * sure the camera permission is granted; the gallery path starts at once.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            if (DMSSCommonEvent.POPWINDOW_FROM_PHOTOGRAPH.equals(event.getCode())) {
                CropOptions mCropOptions;
                if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
                    mCropOptions = new CropOptions.Builder().setAspectX(9998).setAspectY(9999).setOutputX(200).setOutputY(200).create();
                } else {
                    mCropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setOutputX(200).setOutputY(200).create();
                }
                String targetPath = StoragePaths.getThumbDir();
                if (TextUtils.isEmpty(targetPath)) {
                    return;
                }
                if (!HiPermission.checkPermission(this, Manifest.permission.CAMERA)) {
                    // Stays empty when the package lookup throws, so the tip is then formatted
                    // with an empty app name.
                    String appName = "";
                    try {
                        ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                        Bundle metaData = info.metaData;
                        // The app name comes from the manifest meta-data key "app_name", not from
                        // the app label.
                        appName = metaData.getString("app_name");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    String msg = String.format(getString(R.string.permission_camera_tips2), appName);
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
                    // Local copies for the anonymous callbacks below to capture.
                    CropOptions mCropOptions1 = mCropOptions;
                    String finalTargetPath = targetPath;
                    builder.setMessage(msg).setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // The capture starts only in onGuarantee; a denial shows a toast, and
                            // closing or finishing the request does nothing.
                            HiPermission.create(UserAccountInfoActivity.this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                                @Override
                                public void onClose() {

                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onDeny(String permission, int position) {
                                    toast(R.string.permission_refused_tips);
                                }

                                @Override
                                public void onGuarantee(String permission, int position) {
                                    // Set just before another activity takes over for the capture;
                                    // takeCancel, takeFail and takeSuccess clear it again.
                                    MyApplication.getInstance().setPasswordCheckSkipped(true);
                                    getTakePhoto().onPickFromCapture(finalTargetPath, mCropOptions1);
                                }
                            });
                        }
                    }).show();
                } else {
                    // The permission is already held, so the capture starts with no prompt, after
                    // the same flag is set.
                    MyApplication.getInstance().setPasswordCheckSkipped(true);
                    getTakePhoto().onPickFromCapture(targetPath, mCropOptions);
                }
            } else if (DMSSCommonEvent.POPWINDOW_FROM_PICTUIRES.equals(event.getCode())) {
                CropOptions mCropOptions;
                if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
                    mCropOptions = new CropOptions.Builder().setAspectX(9998).setAspectY(9999).setOutputX(200).setOutputY(200).create();
                } else {
                    mCropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setOutputX(200).setOutputY(200).create();
                }
                String targetPath = StoragePaths.getThumbDir();
                if (TextUtils.isEmpty(targetPath)) {
                    return;
                }
                // The gallery needs no permission check here; the flag is set the same way before
                // leaving for the picker.
                MyApplication.getInstance().setPasswordCheckSkipped(true);
                getTakePhoto().onPickFromGalleryWithCrop(targetPath, mCropOptions);
            }
        }
    }

    /**
     * Three cases: no dialog yet, so build one; a dialog already showing, so return and leave its
     * message as it is; a hidden dialog, so update its message and cancelability. The last two
     * cases then show it.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        //启动进度对话框
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
        } else if (progressDialog.isShowing()) {
            return;
        } else {
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
        }
        progressDialog.show();
        // Dim amount 0 keeps the screen behind from darkening; the window is read after show() has
        // been called.
        Objects.requireNonNull(progressDialog.getWindow()).setDimAmount(0f);
        // The custom layout is set after show(), once the dialog has been created and shown.
        progressDialog.setContentView(com.mm.android.FrontlineWatcher.R.layout.common_progressdialog_layout);
    }

    /**
     * After a cancelled capture or pick, the flag is cleared and the option pop-up opens again so
     * another source can be picked.
     */
    @Override
    public void takeCancel() {
        super.takeCancel();
        MyApplication.getInstance().setPasswordCheckSkipped(false);
        new PopWindowFactory().createPopWindow(this, null, PopWindowFactory.PopWindowType.OPTION5);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        MyApplication.getInstance().setPasswordCheckSkipped(false);
        super.takeFail(result, msg);
    }

    /**
     * Reads the compressed file when the library compressed the image, otherwise the original. If
     * no bytes can be read, it returns without uploading.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        TImage image = result.getImage();
        byte[] bytes = TImageFiles.image2Bytes(image.isCompressed() ? image.getCompressPath() : image.getOriginalPath());
        if (bytes == null) {
            return;
        }
        uploadHeadImage(bytes);
        // Cleared only after the upload request has been started.
        MyApplication.getInstance().setPasswordCheckSkipped(false);
    }

    /**
     * Scales the bitmap to 400x400, ignoring its aspect ratio, and draws an opaque circle of
     * radius 200 centred at (200, 200) on a transparent ARGB_8888 bitmap. SRC_IN then keeps source
     * pixels only where the circle has alpha, so the corner pixel (0, 0), about 283 px from the
     * centre, stays transparent. The alpha channel of ARGB_8888 is what makes the corners
     * transparent.
     */
    private Bitmap toCircleBitmap(Bitmap originBitmap) {
        int size = 400;
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(originBitmap, size, size, true);
        Bitmap circleBitmap = Bitmap.createBitmap(resizedBitmap.getWidth(), resizedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 绘制圆形区域
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

        // 裁剪原始图像
        paint.reset();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(resizedBitmap, 0, 0, paint);

        return circleBitmap;
    }

    /**
     * Sends the image as a Base64 string; Base64.DEFAULT inserts line breaks into long output. The
     * reply handler hides the dialog first, even when the activity is gone, then stops if it has
     * been destroyed.
     */
    private void uploadHeadImage(final byte[] photoBytes) {
        showProgressDialog(getString(R.string.common_msg_wait), false);
        String base64Image = Base64.encodeToString(photoBytes, Base64.DEFAULT);
        ProviderHub.getUserProvider().modifyHeadImage(base64Image, new LCBusinessHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                hideProgressDialog();
                if (isActivityDestory()) {
                    return;
                }
                // arg1 of 0 counts as success only when the result object is a UniUserInfo; any
                // other object shows the failure toast.
                if (msg.arg1 == 0) {
                    Object data = msg.obj;
                    if (data != null && data instanceof UniUserInfo) {
                        toast(R.string.user_account_info_update_success);
                        // The same uploaded bytes are decoded and saved over avatarFile.
                        // loadAvatar then reads that file back, so the new picture is shown with
                        // the same circular crop as at start-up. The update event is sent in
                        // between.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                        CommonHelper.savePhotoToLocal(avatarFile.getPath(), bitmap);
                        new DMSSCommonEvent(DMSSCommonEvent.USER_HEAD_IMG_UPDATE).notifyEvent();
                        loadAvatar();
                    } else {
                        toast(R.string.user_account_info_update_failed);
                    }
                } else {
                    // On a non-zero arg1, only a BusinessException produces a message, taken from
                    // the shared error-tip mapping; any other object is ignored.
                    Object obj = msg.obj;
                    if (obj instanceof BusinessException) {
                        String errorTip = UniBusinessErrorTip.getErrorTip((BusinessException) obj, UserAccountInfoActivity.this);
                        toast(errorTip);
                    }
                }
            }
        });
    }
}
