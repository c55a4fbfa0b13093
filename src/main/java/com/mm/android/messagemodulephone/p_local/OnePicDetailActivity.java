/*
 * Shows the snapshot picture attached to one push message and sends the user on to the event tabs.
 * initData reads the message holder from the intent, takes snap_FilePath from its event-detail
 * JSON and looks up the device by the message UID; it loads the picture only when a device is
 * found. The picture comes from a file cached under snapshotDir, or else from an ImageDownloadTask
 * whose result arrives in onDownloadFinished. The image view's reload button starts a new
 * download. Each of the three action buttons opens PushEventsTabActivity with a push type and
 * closes this screen.
 */
package com.mm.android.messagemodulephone.p_local;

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
import app.base.media.image.download.ImageDownloadTask;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.LoadImageView;
import com.mm.db.PushMsgHolder;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class OnePicDetailActivity extends BaseMvpActivity implements View.OnClickListener, ImageDownloadTask.DownloadListener, LoadImageView.ReloadClickListener {
    /**
     * Local cache folder for downloaded snapshots; buildCachePath names files here, so a cached
     * picture is found again without downloading it.
     */
    private final String snapshotDir = Environment.getExternalStorageDirectory().getPath() + "/snapshot/perimeter/";
    private Device device;
    private String snapFilePath;
    private LoadImageView bigImageView;
    private PushMsgHolder pushMsgHolder;
    /**
     * Set in onDestroy so that a download finishing after the screen is gone leaves the views
     * alone.
     */
    private boolean destroyed;

    @Override
    protected void initData() {
        pushMsgHolder = (PushMsgHolder) getIntent().getSerializableExtra("msgHolder");
        // A missing or malformed event detail leaves snapFilePath null, and loadSnapshot then
        // shows the reload state.
        if (!TextUtils.isEmpty(pushMsgHolder.getmEventDetail())) {
            try {
                JSONObject jsonObject = new JSONObject(pushMsgHolder.getmEventDetail());
                if (jsonObject.has("snap_FilePath"))
                    snapFilePath = jsonObject.getString("snap_FilePath");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The download task needs the device, so with no matching device nothing is loaded.
        device = DeviceManager.instance().getDeviceByUID(pushMsgHolder.getmStrUID());
        if (device != null) {
            loadSnapshot();
        }
    }

    @Override
    protected void initLayout() {
        if (ProviderHub.getLocalDataProvider().isPad()) {
            setContentView(LayoutRes.message_module_perimeter_detail_layout_pad);
        } else {
            setContentView(LayoutRes.message_module_perimeter_detail_layout);
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        ((TextView) findViewById(IdRes.title_center)).setText(getString(StringRes.push_detail));

        View titleBack = findViewById(IdRes.title_left_image);
        titleBack.setBackgroundResource(DrawableRes.title_back_btn_s);
        titleBack.setVisibility(View.VISIBLE);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(IdRes.playback).setOnClickListener(this);
        findViewById(IdRes.picture).setOnClickListener(this);
        findViewById(IdRes.live).setOnClickListener(this);

        bigImageView = (LoadImageView) findViewById(IdRes.big_img);
        bigImageView.setReloadClick(this);
        if (ProviderHub.getLocalDataProvider().isPad()) {
            bigImageView.setImageViewScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            bigImageView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * Needs bigImageView already bound by initView. The literal text "null" is rejected along with
     * null and empty. A cached file is shown at once; otherwise the view shows loading and the
     * result comes back later through onDownloadFinished.
     */
    private void loadSnapshot() {
        if (snapFilePath == null || snapFilePath.equals("") || snapFilePath.equals("null")) {
            bigImageView.setReload();
            return;
        }
        final String cachePath = buildCachePath(snapFilePath);
        final File cacheFile = new File(cachePath);
        if (cacheFile.exists()) {
            bigImageView.setImageURI(Uri.fromFile(cacheFile));
        } else {
            bigImageView.setLoading();
            ImageDownloadTask downloadTask = new ImageDownloadTask(device, snapFilePath, this);
            downloadTask.execute("");
        }
    }

    /**
     * Takes the last path segment and removes ".jpg": "a/b/pic01.jpg" gives snapshotDir + "pic01".
     * Every ".jpg" in the name is removed, not only a suffix, and a path without "/" is used
     * whole.
     */
    private String buildCachePath(final String filePath) {
        String[] sp = filePath.split("/");
        String fileName = sp[sp.length - 1].replace(".jpg", "");
        return snapshotDir + fileName;
    }

    @Override
    public void onClick(View v) {
        // Starts at 0, so any view not matched below counts as playback; picture maps to 1 and
        // live to 2.
        int pushType = 0;
        if (v.getId() == IdRes.playback) {
            pushType = 0;
        } else if (v.getId() == IdRes.picture) {
            pushType = 1;
        } else if (v.getId() == IdRes.live) {
            pushType = 2;
        }
        Bundle bundle = new Bundle();
        bundle.putString("msg", pushMsgHolder.getmParseMsg());
        bundle.putInt("pushType", pushType);
        Postcard builder = ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity");
        builder.with(bundle);
        builder.navigation();
        // The detail screen closes after handing over, so going back from the tabs does not return
        // here.
        finish();
    }

    @Override
    public void onDownloadFinished(int status, String filePath, String requestTag) {
        if (destroyed)
            return;

        // Any non-zero status counts as failure: the view switches to its reload button and a
        // toast is shown.
        if (status != 0) {
            bigImageView.setReload();
            showToastInfo(StringRes.download_image_error, 0);
            return;
        }
        bigImageView.setShowImg();

        if (requestTag == snapFilePath) {
            File cacheFile = new File(filePath);
            if (cacheFile.exists()) {
                bigImageView.setImageURI(Uri.fromFile(cacheFile));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void onReloadClick() {
        // Unlike loadSnapshot, this skips the cache check and always downloads again.
        if (snapFilePath == null || snapFilePath.equals("") || snapFilePath.equals("null")) {
            bigImageView.setReload();
            return;
        } else {
            bigImageView.setLoading();
            ImageDownloadTask downloadTask = new ImageDownloadTask(device, snapFilePath, this);
            downloadTask.execute("");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFoucus) {
        // On pads the width is derived from the laid-out height once the window gains focus, when
        // measured sizes are available.
        if (ProviderHub.getLocalDataProvider().isPad()) {
            adjustImageWidth();
        }
        super.onWindowFocusChanged(hasFoucus);
    }

    private void adjustImageWidth() {
        int imageHeight = bigImageView.getMeasuredHeight();
        // Keeps a 16:9 frame: a height of 540 gives 540 * 16 / 9 = 960, and integer division
        // truncates, so 541 gives 961.
        int imageWidth = imageHeight * 16 / 9;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bigImageView.getLayoutParams();
        params.width = imageWidth;
        bigImageView.setLayoutParams(params);
    }
}
