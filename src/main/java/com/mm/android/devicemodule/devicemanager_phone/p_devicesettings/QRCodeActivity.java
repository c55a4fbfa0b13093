/*
 * Shows a QR code built from the string in the intent extra "encodeResult" and lets the user save
 * that image to the device gallery. onCreate reads the extra, wires the title bar and then renders
 * the bitmap. The bitmap is kept in qrBitmap so the save button can reuse it. The back arrow, the
 * back key and onDestroy each set RESULT_OK, so the caller gets the same result however the screen
 * closes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.dhqrscanner.e.QrCodeGenerator;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.UIUtils;

public class QRCodeActivity extends BaseMvpActivity {

    private ImageView backButton;
    private TextView saveButton;
    private TextView titleText;
    private ImageView qrCodeImage;
    /**
     * Text to encode, read from the "encodeResult" extra; it is null when the extra is absent.
     */
    private String qrContent;
    /**
     * Stays null until generateQrCode creates a bitmap, and saveQrCodeToGallery checks it before
     * writing.
     */
    private Bitmap qrBitmap;

    private void generateQrCode() {
        showProgressDialog(getString(StringRes.common_msg_wait), false);
        // runOnUiThread runs the Runnable at once when it is called on the main thread, as it is
        // from onCreate, so the image is set before onCreate returns.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    QrCodeGenerator generator = new QrCodeGenerator();
                    // Passes size 400 and two opaque ARGB colours, black 0xff000000 and white
                    // 0xffffffff.
                    qrBitmap = generator.createQrBitmap(qrContent, 400, 0xff000000, 0xffffffff);

                    qrCodeImage.setVisibility(View.VISIBLE);
                    qrCodeImage.setImageBitmap(qrBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                hideProgressDialog();
            }
        });
    }

    private void readIntentData() {
        qrContent = getIntent().getStringExtra("encodeResult");
        // Stops touches outside the window from finishing the activity.
        setFinishOnTouchOutside(false);
    }

    private void initViews() {
        titleText = (TextView) findViewById(IdRes.title_center);
        titleText.setText(StringRes.dev_qrcode_title);

        backButton = (ImageView) findViewById(IdRes.title_left_image);
        backButton.setBackgroundResource(DrawableRes.title_back_btn_s);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same RESULT_OK as onBackPressed, so the caller cannot tell the back arrow from
                // the back key.
                setResult(RESULT_OK);
                finish();
            }
        });

        saveButton = (TextView) findViewById(IdRes.title_right_text);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(getResources().getString(StringRes.common_save));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQrCodeToGallery();
            }
        });

        qrCodeImage = (ImageView) findViewById(IdRes.qrcode_image);

        // Widens the centre title to 250 dp, converted to pixels for this screen's density; the
        // cast requires the title's parent to be a LinearLayout.
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
        titleParams.width = UIUtils.dip2px(this, 250);
        titleText.setLayoutParams(titleParams);
    }

    /**
     * Saves on a worker thread. With no bitmap, nothing is saved and a save failure is reported
     * before the progress dialog is closed.
     */
    private void saveQrCodeToGallery() {
        showProgressDialog(StringRes.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (qrBitmap != null) {
                    // Runs on the worker thread started above, so the file write stays off the
                    // main thread.
                    boolean isSuccess = FileUtils.saveImageToGallery(QRCodeActivity.this, qrBitmap);
                    if (isSuccess) {
                        showToastInfo(StringRes.save_to_system_gallery, 20000);
                    } else {
                        showToastInfo(StringRes.emap_save_failed, 0);
                    }
                } else {
                    showToastInfo(StringRes.emap_save_failed, 0);
                }
                hideProgressDialog();
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_module_device_qrcode_layout);
        readIntentData();
        initViews();
        generateQrCode();

        // Logs the full encoded string under the tag QRCode.
        LogHelper.d("QRCode", "QRCodeActivity.onCreate, devices:\n" + qrContent, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(RESULT_OK);
    }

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
