/*
 * Shows the detail page for a perimeter push message. It splits the "msg" intent extra into
 * fields, finds the device by the serial in field 1, and displays the snapshot named by field 12.
 * The snapshot comes from a local file cache when present; otherwise ImageLoadTask downloads it
 * and reports to onDownloadComplete, and a failed download switches the view to a reload state.
 * The playback, picture and live buttons each forward the original message to the push events tab
 * with a push type, then close this page.
 */
package com.mm.android.messagemodule.phone;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.provider3.ProviderHub;
import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;
import app.shared.feature.media.download.ImageLoadTask;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.LoadImageView;

import java.io.File;

public class PerimeterDetailActivity extends BaseMvpActivity implements View.OnClickListener, ImageLoadTask.OnDownloadListener, LoadImageView.ReloadClickListener{
    private String imageUrl;
    private String firstEventField;
    private LoadImageView bigImage;
    /**
     * Set in onDestroy so that a download finishing after the activity is gone does not touch its
     * views.
     */
    private boolean destroyed;
    private Device device;
    /**
     * Cache folder for snapshots. getCachedImagePath appends the image's file name to this path.
     */
    private final String snapshotDir = Environment.getExternalStorageDirectory().getPath() + "/snapshot/perimeter/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ProviderHub.getAppProvider().isPad()) {
            setContentView(LayoutRes.message_module_perimeter_detail_layout_pad);
        } else {
            setContentView(LayoutRes.message_module_perimeter_detail_layout);
        }
        initViews();
        parseMessageExtras();
        // The download needs the device, so when no device matches, no snapshot is loaded and the
        // image view stays as laid out.
        if (null != device) {
            loadSnapshot();
        }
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

    private void initViews() {
        View titleLeft = findViewById(IdRes.title_left_image);
        titleLeft.setBackgroundResource(DrawableRes.title_back_btn_s);
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleCenter = findViewById(IdRes.title_center);
        titleCenter.setText(getString(StringRes.push_detail));
        findViewById(IdRes.playback).setOnClickListener(this);
        findViewById(IdRes.picture).setOnClickListener(this);
        findViewById(IdRes.live).setOnClickListener(this);
        bigImage = (LoadImageView) findViewById(IdRes.big_img);
        bigImage.setReloadClick(this);
        if (ProviderHub.getAppProvider().isPad()) {
            bigImage.setImageViewScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            bigImage.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    private void parseMessageExtras() {
        // The push message is a "::"-separated field list
        String msg = getIntent().getStringExtra("msg");
        // Field indexes after splitting on "::": 1 is the device serial parsed as an int, 11 is
        // kept as firstEventField, and 12 is the image URL. The message needs at least 13 fields,
        // or the array access throws. A non-numeric field 1 throws NumberFormatException.
        firstEventField = msg.split("::")[11];
        imageUrl = msg.split("::")[12];
        int subSerial = Integer.parseInt(msg.split("::")[1]);
        device = DeviceManager.instance().getDeviceByID(subSerial);
    }

    private void loadSnapshot() {
        // An empty URL or the literal text "null" means the message carries no snapshot, so
        // nothing is shown.
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.equals("null")) {
            String fileName = getCachedImagePath(imageUrl);
            File snapshotFile = new File(fileName);
            if (snapshotFile.exists()) {
                bigImage.setImageURI(Uri.fromFile(snapshotFile));
            } else {
                bigImage.setLoading();
                ImageLoadTask imageLoadTask = new ImageLoadTask(device, imageUrl, this);
                imageLoadTask.execute("");
            }
        }
    }

    private String getCachedImagePath(String url) {
        String fileName;
        String[] baseStr=url.split("/");
        int len = baseStr.length;
        // Takes the last path segment and drops ".jpg". For "a/b/123.jpg" the result is
        // snapshotDir + "123", which is the file checked for in loadSnapshot.
        fileName = baseStr[len-1].replace(".jpg","");
        return snapshotDir + fileName;
    }

    @Override
    public void onDownloadComplete(int id, String filePath, String requestData) {
        // id 0 means the download succeeded. Any other id puts the view into its reload state and
        // shows an error toast.
        if (destroyed) return;
        if (id != 0) {
            bigImage.setReload();
            showToastInfo(StringRes.download_image_error, 0);
        } else {
            bigImage.setShowImg();
            // The downloaded file is shown only when the callback's request data is imageUrl and
            // not firstEventField, and only if the file exists on disk.
            if (requestData != firstEventField && requestData == imageUrl) {
                File snapshotFile = new File(filePath);
                if (snapshotFile.exists()) {
                    bigImage.setImageURI(Uri.fromFile(snapshotFile));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Playback maps to 0, picture to 1 and live to 2. Any other id also keeps 0.
        int pushType = 0;
        int viewId = v.getId();
        if (viewId == IdRes.playback) {
            pushType = 0;
        } else if (viewId == IdRes.picture) {
            pushType = 1;
        } else if (viewId == IdRes.live) {
            pushType = 2;
        }
        Bundle bundle = new Bundle();
        bundle.putString("msg", getIntent().getStringExtra("msg"));
        bundle.putInt("pushType", pushType);
        bundle.putIntArray("linkChannelNums", getIntent().getIntArrayExtra("linkChannelNums"));
        // Routes by path through ARouter to the push events tab, passing the unchanged message and
        // the linked channel numbers. This page then finishes.
        Postcard builder = ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity");
        builder.with(bundle);
        builder.navigation();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void onReloadClick() {
        // The reload repeats the same download with the same device and URL, and the result again
        // arrives in onDownloadComplete.
        bigImage.setLoading();
        ImageLoadTask imageLoadTask = new ImageLoadTask(device, imageUrl, this);
        imageLoadTask.execute("");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (ProviderHub.getAppProvider().isPad()) {
            // Keep a 16:9 image width on pad layouts
            int height = bigImage.getMeasuredHeight();
            // Integer math: a height of 450 gives 450*16/9 = 800. Multiplying before dividing
            // keeps precision; a height of 100 gives 177.
            int width = height * 16 / 9;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bigImage.getLayoutParams();
            layoutParams.width = width;
            bigImage.setLayoutParams(layoutParams);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
