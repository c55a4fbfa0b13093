/*
 * Runs a camera QR scanner, or decodes a picture picked from the gallery, and returns what it
 * reads to the caller through setResult before finishing. The "type" intent extra picks one of
 * several modes, and each mode checks and reshapes the decoded text differently. Camera results go
 * from onDecodeResult to handleDecode on the UI thread. Gallery results are decoded on a worker
 * thread through decodeQrFromFile and decodeBitmap. The handler ties these paths together: message
 * 101 restarts scanning, 102 returns a gallery result, and 103 opens the password screen, whose
 * result code 99 closes this activity.
 */
package com.mm.android.devicemodule.devicemanager_base.views;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import app.provider3.ProviderHub;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.buss.commonmodule.device.DeviceQrCodeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Scans QR codes with the camera or from a picked picture and returns the result.
 */
public class CaptureActivity extends BaseMvpActivity implements BaseScannerView.OnDecodeResultListener, View.OnClickListener {
    private DHScannerView scannerView;
    private ImageView backImage;
    /**
     * Raw "type" extra, tested by substring with contains() in both initViews and handleDecode, so
     * any value containing a mode keyword selects that mode.
     */
    private String scanType;
    /**
     * Defaults to -1 when the caller passes no "scanModuleType"; it is only passed through to
     * DeviceQrCodeHelper.checkQrCode.
     */
    private int scanModuleType;
    private ImageView flashlightImage;
    /**
     * Shared by the title-bar switch and the scan_flashlight button, so either one toggles the
     * same torch state.
     */
    boolean flashlightOn = false;

    /**
     * Message 101 reaches the handler after 2 seconds and calls startScan; onPause removes pending
     * 101 messages so a queued restart cannot start the camera while paused.
     */
    private void scheduleRestartScan() {
        Message msg = new Message();
        msg.what = 101;
        handler.sendMessageDelayed(msg, 2000L);
    }

    /**
     * Shows the error toast and resumes scanning, so the activity stays open for another attempt
     * instead of finishing.
     */
    private void showDecodeError() {
        showToast(StringRes.decode_qr_error);
        scheduleRestartScan();
    }

    protected void initViews() {
        TextView titleTextView =findViewById(IdRes.title_center);
        TextView tipsTextView = findViewById(IdRes.dev_qrcode_tips);
        scannerView = findViewById(IdRes.dh_scanview);
        scannerView.setHandleDecodeResuleListener(this);

        final ImageView lightSwitch =findViewById(IdRes.title_right_image);
        // The app provider decides whether the title-bar flashlight switch is shown at all.
        boolean isHidden = ProviderHub.getAppProvider().isFlashlightHidden();
        if (isHidden) {
            lightSwitch.setVisibility(View.GONE);
        } else {
            lightSwitch.setVisibility(View.VISIBLE);
        }
        // The switch starts in the "off" look because flashlightOn starts false.
        lightSwitch.setBackgroundResource(DrawableRes.common_nav_flashlight_close_selector);
        lightSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashlightOn = !flashlightOn;
                scannerView.setFlashlight(flashlightOn);
                int id = flashlightOn ? DrawableRes.common_nav_lighting_h : DrawableRes.common_nav_flashlight_close_selector;
                lightSwitch.setBackgroundResource(id);
            }
        });

        ImageView rightChoosePhoto = findViewById(IdRes.title_right_image2);
        rightChoosePhoto.setBackgroundResource(DrawableRes.common_nav_picture_selector);
        rightChoosePhoto.setOnClickListener(this);

        flashlightImage = findViewById(IdRes.scan_flashlight);
        flashlightImage.setOnClickListener(this);

        ImageView scanningAreaTipImg = findViewById(IdRes.scanningarea_tip_img);
        // The first matching branch wins; a missing or unknown type falls through to the default
        // add-device layout. Only deviceScan shows the gallery picker button.
        scanModuleType = getIntent().getIntExtra("scanModuleType", -1);
        scanType = getIntent().getStringExtra("type");
        if (scanType != null && scanType.contains("deviceScan")) {
            titleTextView.setText(StringRes.dev_import_device_list);
            rightChoosePhoto.setVisibility(View.VISIBLE);
        } else if (scanType != null && scanType.contains("resetPwd")) {
            titleTextView.setText(StringRes.more_reset_pwd);
            tipsTextView.setText(StringRes.more_reset_pwd_tips2);
            rightChoosePhoto.setVisibility(View.GONE);
        }  else if (scanType != null && scanType.contains("relateDevice")) {
            titleTextView.setText(StringRes.text_scan_qrcode);
            tipsTextView.setText(StringRes.text_bind_device_qrcode_tips1);
            rightChoosePhoto.setVisibility(View.GONE);
        } else if (scanType != null && scanType.contains("newResetPwd")) {
            titleTextView.setText(StringRes.text_scan_qrcode);
            tipsTextView.setText(StringRes.text_reset_device_qrcode_tips1);
            rightChoosePhoto.setVisibility(View.GONE);
        } else if (this.scanType != null && this.scanType.contains("shareCompany")) {
            titleTextView.setText(StringRes.device_module_device_scan_qr);
            tipsTextView.setText("");
            lightSwitch.setVisibility(View.GONE);
            rightChoosePhoto.setVisibility(View.GONE);
            scanningAreaTipImg.setVisibility(View.GONE);
            flashlightImage.setVisibility(View.VISIBLE);
        } else {
            scanningAreaTipImg.setVisibility(View.VISIBLE);
            titleTextView.setText(StringRes.dev_scan);
            tipsTextView.setText(StringRes.add_devices_capture_tips);
            rightChoosePhoto.setVisibility(View.GONE);
        }
        backImage = findViewById(IdRes.title_left_image);
        backImage.setBackgroundResource(DrawableRes.title_btn_back);
    }

    /**
     * An empty string toasts and still reaches finish() without setResult, so the caller sees
     * Android's default RESULT_CANCELED. On rejected input, each branch returns early and restarts
     * scanning, so only accepted text gets to finish().
     */
    public void handleDecode(String result) {
        LogHelper.d("QRCode", "CaptureActivity.handleDecode, result:" + result, null);
        boolean isDB;
        if (result.equals("")) {
            Toast.makeText(CaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            // The text must parse as DeviceRelateEncryptInfo JSON with a non-empty sn and a
            // non-null pswRst. If it passes, the raw text is returned unchanged under "result"; a
            // parse exception counts as a decode error.
            if (scanType != null && scanType.contains("relateDevice")) {
                try {
                    DeviceRelateEncryptInfo deviceInfo = JsonUtil.parseJSON(result,
                            DeviceRelateEncryptInfo.class);
                    if (!StringUtils.isNullOrEmpty(deviceInfo.getSn())
                            && deviceInfo.getPswRst() != null) {
                        Intent data = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("result", result);
                        data.putExtras(bundle);
                        setResult(RESULT_OK, data);
                    } else {
                        showDecodeError();
                        return;
                    }
                } catch (Exception e) {
                    showDecodeError();
                    return;
                }
            } else if (scanType != null && scanType.contains("shareCompany")) {
                String companyIdStr = "";
                String companyNameStr = "";

                // The first and last characters are dropped before splitting on ';'. Example:
                // "{companyId:42;companyName:Acme}" becomes "companyId:42;companyName:Acme".
                // Skipping pos+10 past "companyId:" gives "42", and pos+12 past "companyName:"
                // gives "Acme". Text without ';' leaves both empty, which is rejected below.
                if (result.contains(";")) {
                    result = result.substring(1, result.length() - 1);
                    for (String strPair : result.split(";")) {
                        if (strPair.contains("companyId:")) {
                            int pos = strPair.indexOf("companyId:");
                            companyIdStr = strPair.substring(pos + 10, strPair.length());
                        }
                        if (strPair.contains("companyName:")) {
                            int pos = strPair.indexOf("companyName:");
                            companyNameStr = strPair.substring(pos + 12, strPair.length());
                        }
                    }
                }
                LogHelper.d("blue", "CaptureActivity.shareCompany, companyId = " + companyIdStr, null);
                LogHelper.d("blue", "CaptureActivity.shareCompany, companyName = " + companyNameStr, null);

                if (TextUtils.isEmpty(companyIdStr) || TextUtils.isEmpty(companyNameStr)) {
                    showDecodeError();
                    return ;
                } else {
                    // A company already in the caller's companySharedEntities list is not
                    // returned; the user gets a toast and scanning restarts.
                    ArrayList<ShareFriendInfo> companySharedEntities = (ArrayList) getIntent().getSerializableExtra("companySharedEntities");
                    if (companySharedEntities != null && companySharedEntities.size() > 0) {
                        for (ShareFriendInfo info : companySharedEntities) {
                            if (companyIdStr.equals(info.getCompanyId())) {
                                showToast(StringRes.deposit_to_it_already);
                                scheduleRestartScan();
                                return;
                            }
                        }
                    }

                    Intent data = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("companyId", companyIdStr);
                    bundle.putString("companyName", companyNameStr);
                    data.putExtras(bundle);
                    setResult(RESULT_OK, data);
                }
            } else {
                // isDB is read from the full text before the SN extraction below overwrites
                // result.
                isDB = result.contains("DT:DB");
                // Keeps only the run of letters and digits after the first "SN:". Example:
                // "SN:ABC123,DT:DB" stops at the comma and yields "ABC123". If no non-alphanumeric
                // character follows, last stays at the text's length.
                if (result.indexOf("SN:")  != -1) {
                    int last = result.length();
                    for (int i = result.indexOf("SN:") + "SN:".length(); i < result.length(); i++) {
                        if (!Character.isDigit(result.charAt(i)) && !Character.isLetter(result.charAt(i))) {
                            last = i;
                            break;
                        }
                    }
                    result = result.substring(result.indexOf("SN:") + "SN:".length(), last);
                }
                if (scanType != null && scanType.contains("deviceScan")) {
                    DeviceQrCodeHelper dqch = DeviceQrCodeHelper.getInstance();
                    // Keys: -11 module error, -99 password required, 0 and -1 device lists
                    HashMap<Integer, List<Integer>> list = dqch.checkQrCode(result, scanModuleType);
                    // On the camera path, the module-error key -11 is checked before the password
                    // key -99; the gallery path checks them in the opposite order.
                    if (list.containsKey(-11)) {
                        showToastInfo(StringRes.capture_module_error, 0);
                        scheduleRestartScan();
                        return ;
                    }
                    // The activity stays open, and 200 ms later message 103 opens the password
                    // screen with the extracted text. Nothing is returned from here.
                    if (list.containsKey(-99)) {
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = 103;
                        handler.sendMessageDelayed(msg, 200L);
                        return ;
                    }
                    List<Integer> add_normal_list = list.get(0);
                    List<Integer> add_fail_list = list.get(-1);
                    if ((add_normal_list.isEmpty()) && (add_fail_list.isEmpty())) {
                        LogHelper.i("info", "empty", null);
                        showToastInfo(StringRes.dev_qrcode_wrong_list, 0);
                        scheduleRestartScan();
                        return ;
                    } else {
                        // Clearing the listener before returning stops this activity from
                        // receiving further decode callbacks while it finishes.
                        if (scannerView != null) {
                            scannerView.setHandleDecodeResuleListener(null);
                        }
                    }
                }
                // Comma-separated text is kept whole only when it splits into exactly 4 parts;
                // otherwise only the part after the last comma is kept. Example: "a,b" becomes
                // "b". Because String.split drops trailing empty parts, "a,b,c," gives 3 parts and
                // leaves "".
                if (result.contains(",")) {
                    String[] resultParts = result.split(",");
                    if (resultParts.length != 4) {
                        result = result.substring(result.lastIndexOf(",") + 1);
                    }
                }
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                bundle.putBoolean("isDB", isDB);
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
            }
        }
        LogHelper.d("QRCode", "CaptureActivity.handleDecode, result:" + result + ", exit...", null);
        finish();
    }

    /**
     * Decodes a QR code from the picture at the given path.
     */
    private Result decodeQrFromFile(String path) {
        // An empty path, which is what the gallery lookup leaves when it finds no file path,
        // yields null and so a decode-error toast.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 decodes the image at full resolution, so large photos cost width ×
        // height ints again in decodeBitmap.
        options.inSampleSize = 1;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // BitmapFactory.decodeFile returns null for files it cannot read or decode.
        if (bitmap == null) {
            return null;
        }
        Result resultString = decodeBitmap(bitmap);
        bitmap.recycle();
        return resultString;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the gallery pick started in onClick. 99 is the password screen started by message
        // 103, which closes this activity when it returns result code 99.
        if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
            showProgressDialog(StringRes.common_msg_wait, false);
            // Decoding runs off the UI thread behind a progress dialog; an accepted result goes
            // back to the UI thread as message 102.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Uri selectedImage = data.getData();
                    // The MediaStore DATA column gives a file path. If the cursor is null, has no
                    // row, or lacks the column, resultStr stays "".
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    String resultStr = "";
                    final Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    if (cursor != null) {
                                                if (cursor.moveToFirst()) {
                                                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                                    if (columnIndex >= 0) {
                                                        resultStr = cursor.getString(columnIndex);
                                                    }
                                                }
                                                cursor.close();
                                            }
                    // Stays null when no QR code could be read from the file.
                    String resultString;
                    if (decodeQrFromFile(resultStr) == null) {
                        resultString = null;
                    } else {
                        resultString = decodeQrFromFile(resultStr).getText();
                    }
                    hideProgressDialog();
                    if (resultString != null) {
                        // Applies the same checkQrCode rules as the camera path, so a gallery
                        // picture can also lead to the password screen or a module-error toast.
                        if (scanType != null && scanType.contains("deviceScan")) {
                            DeviceQrCodeHelper dqch = DeviceQrCodeHelper.getInstance();
                            HashMap<Integer, List<Integer>> list = dqch.checkQrCode(resultString, scanModuleType);
                            if (list.containsKey(-99)) {
                                Message msg = new Message();
                                msg.obj = resultString;
                                msg.what = 103;
                                handler.sendMessageDelayed(msg, 200L);
                                return;
                            }
                            if (list.containsKey(-11)) {
                                showToastInfo(StringRes.capture_module_error, 0);
                                scheduleRestartScan();
                                return;
                            }
                            List<Integer> add_normal_list = list.get(0);
                            List<Integer> add_fail_list = list.get(-1);
                            if ((add_normal_list.isEmpty()) && (add_fail_list.isEmpty())) {
                                LogHelper.i("info", "empty", null);
                                showToastInfo(StringRes.dev_qrcode_wrong_list, 0);
                                scheduleRestartScan();
                                return ;
                            } else {
                                if (scannerView != null) {
                                    scannerView.setHandleDecodeResuleListener(null);
                                }
                            }
                        }
                        // Unlike handleDecode, the text is returned exactly as decoded, with no SN
                        // extraction, comma trimming or isDB flag.
                        Message msg = new Message();
                        msg.what = 102;
                        msg.obj = resultString;
                        handler.sendMessage(msg);
                    } else {
                        showToastInfo(StringRes.decode_qr_error, 0);
                    }
                }
            }).start();
        } else if (requestCode == 99 && resultCode == 99) {
            finish();
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the activity, and its messages run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Delayed restart after a rejected or duplicate scan; skipped if the view is gone.
                case 101:
                    if (scannerView != null) {
                        scannerView.startScan();
                    }
                    break;
                // Returns the gallery-decoded text under "result" and closes the activity.
                case 102:
                    String string = (String) msg.obj;
                    Intent data = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("result", string);
                    data.putExtras(bundle);
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                // Opens the password entry screen with the scanned text; its result comes back
                // through onActivityResult with request code 99.
                case 103:
                    Intent intent = new Intent();
                    intent.setClass(CaptureActivity.this, DeviceManagerDeviceCardDePwdActivity.class);
                    intent.putExtra("resultString", (String) msg.obj);
                    startActivityForResult(intent, 99);
                    break;

            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the gallery picker and the standalone flashlight button route here, because
        // initViews registers this activity as their listener.
        if (id == IdRes.title_right_image2) {
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 111);
        } else if (id == IdRes.scan_flashlight) {
            flashlightOn = !flashlightOn;
            scannerView.setFlashlight(flashlightOn);
            flashlightImage.setSelected(flashlightOn);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since it looks up every view by id.
        setContentView(LayoutRes.device_module_camera);
        initViews();
    }


    @Override
    public void onScanFailed() {
        Toast.makeText(CaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner view's resources before the base class tears down the activity.
        scannerView.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops any pending 101 restart before stopping the camera, so nothing restarts it in the
        // background.
        handler.removeMessages(101);
        scannerView.stopScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scanning starts on every resume, including the return from the gallery or the password
        // screen.
        scannerView.startScan();
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaptureActivity.this.finish();
            }
        });
    }


    /**
     * 解析二维码图片
     */
    private Result decodeBitmap(Bitmap mBitmap) {
        // UTF-8 sets the text charset. PURE_BARCODE makes ZXing treat the picture as holding only
        // the code, so photos with much surrounding content may not decode.
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); //设置二维码内容的编码
        hints.put(DecodeHintType.PURE_BARCODE, "true");
        int mWidth = mBitmap.getWidth();
        int mHeight = mBitmap.getHeight();
        // Allocates one ARGB int per pixel; for example, a 4000×3000 photo needs 12,000,000 ints.
        int[] pixels = new int[mWidth * mHeight];
        mBitmap.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);

        RGBLuminanceSource source = new RGBLuminanceSource(mWidth, mHeight,
                pixels); // 新建一个RGBLuminanceSource对象
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

        QRCodeReader reader = new QRCodeReader();
        Result result = null;
        // Not-found, checksum and format failures are all caught and printed, and each leaves
        // result null for the caller.
        try {
            result = reader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }

        mBitmap.recycle();
        return result;
    }

    @Override
    public void onDecodeResult(String result, byte[] rawResult, int width, int height) {
        // Only the decoded text is used; the raw bytes and image size are ignored.
        handleDecode(result);
    }

    /**
     * Left empty; all setup runs from onCreate through initViews.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

    }
}
