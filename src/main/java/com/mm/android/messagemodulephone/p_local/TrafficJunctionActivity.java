/*
 * Shows a vehicle push event: car number and type, channel name and time, and a large and a small
 * picture. The presenter created in initPresenter receives the launching intent in initData. It
 * then drives the screen through the ImageDetailView callbacks, which fill the text fields and
 * switch each picture between its showing, loading and reload states. The playback and live
 * buttons pass this intent's message and linked channel numbers on to PushEventsTabActivity, and
 * this screen stays open.
 */
package com.mm.android.messagemodulephone.p_local;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.message.contract.ImageDetailView;
import app.message.contract.RecordPresenter;
import app.message.center.presenter.PushEventPresenter;
import app.provider3.ProviderHub;
import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.LoadImageView;

import java.io.File;

public class TrafficJunctionActivity<T extends RecordPresenter> extends BaseMvpActivity<T> implements ImageDetailView, View.OnClickListener {
    private TextView carTypeView;
    private TextView carNumberView;
    private TextView channelNameView;
    private TextView msgTimeView;
    private LoadImageView bigPicView;
    private LoadImageView smallPicView;

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.message_module_trafficjunction_detail);
    }

    @Override
    protected void initPresenter() {
        // The unchecked cast lets the generic field hold a PushEventPresenter. initData calls
        // mPresenter, so the presenter has to exist by then.
        mPresenter = (T) new PushEventPresenter<>(this, this);
    }

    @Override
    protected void initView() {
        ImageView titleBackView = (ImageView) findViewById(IdRes.title_left_image);
        titleBackView.setBackgroundResource(DrawableRes.title_btn_back);
        titleBackView.setOnClickListener(this);

        TextView titleView = (TextView) findViewById(IdRes.title_center);
        titleView.setText(StringRes.vehicle_license_recognition);

        carTypeView = (TextView) findViewById(IdRes.car_type);
        carNumberView = (TextView) findViewById(IdRes.car_number);

        channelNameView = (TextView) findViewById(IdRes.channel_name);
        msgTimeView = (TextView) findViewById(IdRes.msg_time);

        bigPicView = (LoadImageView) findViewById(IdRes.big_pic);
        smallPicView = (LoadImageView) findViewById(IdRes.small_pic);
        bigPicView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        smallPicView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        // Tapping reload on the big picture asks the presenter to load records again, while reload
        // on the small picture calls cancelRecords.
        bigPicView.setReloadClick(new LoadImageView.ReloadClickListener() {
            @Override
            public void onReloadClick() {
                mPresenter.loadRecords();
            }
        });
        smallPicView.setReloadClick(new LoadImageView.ReloadClickListener() {
            @Override
            public void onReloadClick() {
                mPresenter.cancelRecords();
            }
        });

        findViewById(IdRes.playback).setOnClickListener(this);
        findViewById(IdRes.live).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.title_left_image) {
            finish();
        } else if (v.getId() == IdRes.playback) {
            Bundle bundle = new Bundle();
            // Both extras are copied from this activity's own intent; getStringExtra and
            // getIntArrayExtra return null when the launcher did not set them.
            bundle.putString("msg", getIntent().getStringExtra("msg"));
            // Push type 0 selects playback and 2 selects live, the same values
            // OnePicDetailActivity sends.
            bundle.putInt("pushType", 0);
            bundle.putIntArray("linkChannelNums", getIntent().getIntArrayExtra("linkChannelNums"));
            Postcard builder = ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity");
            builder.with(bundle);
            builder.navigation();
        } else if (v.getId() == IdRes.live) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", getIntent().getStringExtra("msg"));
            bundle.putInt("pushType", 2);
            bundle.putIntArray("linkChannelNums", getIntent().getIntArrayExtra("linkChannelNums"));
            Postcard builder = ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity");
            builder.with(bundle);
            builder.navigation();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFoucus) {
        // Only pads resize the pictures, and this runs once the views have measured widths.
        if (ProviderHub.getLocalDataProvider().isPad()) {
            adjustPicHeights();
        }
        super.onWindowFocusChanged(hasFoucus);
    }

    private void adjustPicHeights() {
        LinearLayout.LayoutParams bigParams = (LinearLayout.LayoutParams) bigPicView.getLayoutParams();
        // Height follows width at 16:9: a width of 1280 gives 1280 * 9 / 16 = 720, and the same
        // rule applies to the small picture.
        bigParams.height = bigPicView.getMeasuredWidth() * 9 / 16;
        bigPicView.setLayoutParams(bigParams);

        LinearLayout.LayoutParams smallParams = (LinearLayout.LayoutParams) smallPicView.getLayoutParams();
        smallParams.height = smallPicView.getMeasuredWidth() * 9 / 16;
        smallPicView.setLayoutParams(smallParams);
    }

    @Override
    public void setImageState(int state) {
        if (state == 0) {
            smallPicView.setShowImg();
        } else if (state == 1) {
            smallPicView.setLoading();
        } else if (state == 2) {
            smallPicView.setReload();
        }
    }

    @Override
    public void setSceneState(int state) {
        // Same state codes as setImageState, applied to the big picture.
        if (state == 0) {
            bigPicView.setShowImg();
        } else if (state == 1) {
            bigPicView.setLoading();
        } else if (state == 2) {
            bigPicView.setReload();
        }
    }

    @Override
    public void showDetail(String carNumber, String carType) {
        carTypeView.setText(carType);
        carNumberView.setText(carNumber);
    }

    @Override
    public void showTitle(String channelName, String msgTime) {
        channelNameView.setText(channelName);
        msgTimeView.setText(msgTime);
    }

    @Override
    public void showImage(boolean isOnline, String objectUrl) {
        // Only the online case is handled, and the value is read as a local file path; offline,
        // the small picture is left unchanged.
        if (isOnline) {
            File pushPicFile = new File(objectUrl);
            smallPicView.setImageURI(Uri.fromFile(pushPicFile));
        }
    }

    @Override
    public void showResult(boolean isOnline, String picture) {
        // Same rule as showImage, applied to the big picture.
        if (isOnline) {
            File pushPicFile = new File(picture);
            bigPicView.setImageURI(Uri.fromFile(pushPicFile));
        }
    }
}
