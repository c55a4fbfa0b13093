/*
 * Displays one temperature alarm event: a header with channel name and time, a temperature reading
 * tagged low, normal or high, a small object picture and a large scene picture, plus buttons that
 * open playback or live view. An EventDetailPresenter built in initPresenter reads the launching
 * intent in initData. It then drives the screen through the EventDetailView callbacks, which
 * switch the loading, reload and image views of each picture. Phones and pads use different
 * layouts: phones size the large picture to 16:9 of the screen width, while pads resize the title
 * and text column once the window has focus. Reload clicks go back to the presenter, while
 * playback and live clicks navigate through ARouter to one shared events screen with different
 * pushType values.
 */
package com.mm.android.messagemodulephone.p_local;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.anim.ColorRes;
import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;
import app.message.contract.DetailPresenter;
import app.message.contract.EventDetailView;
import app.message.center.presenter.EventDetailPresenter;
import app.provider3.ProviderHub;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.io.File;

public class AnatomyTempDetectActivity<T extends DetailPresenter> extends BaseMvpActivity<T>implements EventDetailView,
        View.OnClickListener {

    private TextView channelName;
    private TextView msgTime;
    private TextView highOrLow;
    private TextView temperNum;
    private ImageView bigPic;
    private ImageView smallPic;
    private View playback;
    private View smallPicLoading;
    private View smallPicReload;
    private View bigPicLoading;
    private View bigPicReload;
    private View smallTextArea;
    private View smallTextAreaSimple;
    private TextView highOrLowSimple;
    private TextView temperNumSimple;
    private TextView titleCenter;

    @Override
    protected void initData() {
        // The presenter must read the intent before getDevice is queried below, and playback is
        // touched here too, so initView must already have bound the views when this runs.
        mPresenter.dispatchIntentData(getIntent());
        // Pads size their text column in onWindowFocusChanged instead, so only phones resize the
        // large picture here.
        if (!ProviderHub.getDmssLocalDataProvider().isPad()) {
            adjustBigPicSize();
        }

        // devices of type 4 offer live view only, no playback
        if (mPresenter.getDevice().getType() == 4) {
            this.playback.setVisibility(View.GONE);
        } else {
            this.playback.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initLayout() {
        // The layout chosen here must match the isPad checks in initData and onWindowFocusChanged,
        // which cast and resize views on the assumption that the matching layout is loaded.
        if (ProviderHub.getDmssLocalDataProvider().isPad()) {
            setContentView(LayoutRes.message_module_anatomytempdetect_detail_pad);
        } else {
            setContentView(LayoutRes.message_module_anatomytempdetect_detail);
        }
    }

    @Override
    protected void initPresenter() {
        // This is an unchecked cast: whatever T is declared as, the presenter is always an
        // EventDetailPresenter, with this activity serving as both its context and its view.
        mPresenter = (T) new EventDetailPresenter<>(this, this);
    }

    @Override
    protected void initView() {
        ImageView top_back = (ImageView) findViewById(IdRes.title_left_image);
        top_back.setBackgroundResource(DrawableRes.title_btn_back);
        top_back.setOnClickListener(this);
        titleCenter = (TextView) findViewById(IdRes.title_center);
        titleCenter.setText(StringRes.push_type_anatomytemp_detect);
        channelName = (TextView) findViewById(IdRes.channel_name);
        msgTime = (TextView) findViewById(IdRes.msg_time);
        temperNum = (TextView) findViewById(IdRes.temper_num);
        highOrLow = (TextView) findViewById(IdRes.highorlow);
        bigPic = (ImageView) findViewById(IdRes.big_pic);
        smallPic = (ImageView) findViewById(IdRes.small_pic);
        playback = findViewById(IdRes.playback);
        playback.setOnClickListener(this);
        findViewById(IdRes.live).setOnClickListener(this);
        smallPicLoading = findViewById(IdRes.small_pic_loading);
        smallPicReload = findViewById(IdRes.small_pic_reload);
        smallPicReload.setOnClickListener(this);
        bigPicLoading = findViewById(IdRes.big_pic_loading);
        bigPicReload = findViewById(IdRes.big_pic_reload);
        bigPicReload.setOnClickListener(this);

        smallTextArea = findViewById(IdRes.small_text_area);
        smallTextAreaSimple = findViewById(IdRes.small_text_area_simple);
        temperNumSimple = (TextView) findViewById(IdRes.temper_num_simple);
        highOrLowSimple = (TextView) findViewById(IdRes.highorlow_simple);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Measured sizes stay zero until the window has been laid out, so the pad text column is
        // sized here rather than in initView; it runs again on every focus change, each time from
        // the current measurement.
        if (ProviderHub.getDmssLocalDataProvider().isPad()) {
            updateTextLayout();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void updateTextLayout() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleCenter.getLayoutParams();
        // The title width is fixed at 300dp converted to pixels, and the cast above assumes the
        // title sits inside a LinearLayout.
        params.width = UIUtils.dip2px(this, 300);
        titleCenter.setLayoutParams(params);

        LinearLayout picAreaLayout = (LinearLayout) findViewById(IdRes.pic_area);
        // The column is half the picture area's height minus a 7dp gap: for example, a 600px tall
        // area at density 2 gives (600 - 14) / 2 = 293px for the text column width.
        int objectAreaWidth = (picAreaLayout.getMeasuredHeight() - UIUtils.dip2px(this, 7)) / 2;

        LinearLayout smallTextArea = (LinearLayout) findViewById(IdRes.small_text_area);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) smallTextArea.getLayoutParams();
        layoutParams.width = objectAreaWidth;
        smallTextArea.setLayoutParams(layoutParams);
    }

    private void adjustBigPicSize() {
        DisplayMetrics metric = this.getResources().getDisplayMetrics();
        int width = metric.widthPixels;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bigPic.getLayoutParams();
        params.width = width;
        // Integer arithmetic keeps a 16:9 box at full screen width: for example, 1080px wide gives
        // 1080 * 9 / 16 = 607px high, since 607.5 is truncated.
        params.height = width * 9 / 16;
        bigPic.setLayoutParams(params);
    }

    @Override
    public void setHeader(String channelName, String msgTime) {
        this.channelName.setText(channelName);
        this.msgTime.setText(msgTime);
    }

    @Override
    public void showTemperature(String temp, int type) {
        // An empty or null reading removes the full-area number entirely but leaves a blank gap in
        // place of the simple one; a non-empty reading fills both variants so that either text
        // area can be shown.
        if (TextUtils.isEmpty(temp)) {
            temperNum.setVisibility(View.GONE);
            temperNumSimple.setVisibility(View.INVISIBLE);
        } else {
            temperNum.setText(temp);
            temperNumSimple.setText(temp);
        }
        // type sets label and colour for both variants together: 0 is low, 1 is normal, and 2 is
        // high with the warning colour. Any other value leaves the previous label and colours in
        // place.
        if (type == 0) {
            highOrLow.setText(StringRes.temper_type_low);
            highOrLow.setTextColor(getResources().getColor(ColorRes.color_common_control_smart_video_bg));
            temperNum.setTextColor(getResources().getColor(ColorRes.color_common_control_smart_video_bg));

            highOrLowSimple.setText(StringRes.temper_type_low);
            highOrLowSimple.setTextColor(getResources().getColor(ColorRes.color_common_control_smart_video_bg));
            temperNumSimple.setTextColor(getResources().getColor(ColorRes.color_common_control_smart_video_bg));
        } else if (type == 1) {
            highOrLow.setText(StringRes.common_normal);
            highOrLow.setTextColor(getResources().getColor(ColorRes.color_common_control_normal_video_bg));
            temperNum.setTextColor(getResources().getColor(ColorRes.color_common_control_normal_video_bg));

            highOrLowSimple.setText(StringRes.common_normal);
            highOrLowSimple.setTextColor(getResources().getColor(ColorRes.color_common_control_normal_video_bg));
            temperNumSimple.setTextColor(getResources().getColor(ColorRes.color_common_control_normal_video_bg));
        } else if (type == 2) {
            highOrLow.setText(StringRes.temper_type_high);
            highOrLow.setTextColor(getResources().getColor(ColorRes.color_common_prompt_text_warning));
            temperNum.setTextColor(getResources().getColor(ColorRes.color_common_prompt_text_warning));

            highOrLowSimple.setText(StringRes.temper_type_high);
            highOrLowSimple.setTextColor(getResources().getColor(ColorRes.color_common_prompt_text_warning));
            temperNumSimple.setTextColor(getResources().getColor(ColorRes.color_common_prompt_text_warning));
        }
    }

    @Override
    public void showObjectResult(boolean success, String path) {
        // On success the file at path is shown stretched to fill the small picture, so path must
        // then be non-null, since new File(null) throws. On failure the current drawable is only
        // re-centred at its own size.
        if (success) {
            smallPic.setScaleType(ScaleType.FIT_XY);
            smallPic.setImageURI(Uri.fromFile(new File(path)));
        } else {
            smallPic.setScaleType(ScaleType.CENTER);
        }
    }

    @Override
    public void showSceneResult(boolean success, String path) {
        if (success) {
            // Scene pictures keep their aspect ratio inside the 16:9 box, unlike the stretched
            // object picture.
            bigPic.setScaleType(ScaleType.FIT_CENTER);
            bigPic.setImageURI(Uri.fromFile(new File(path)));
        } else {
            bigPic.setScaleType(ScaleType.CENTER);
        }
    }

    @Override
    public void setObjectLoadState(int state) {
        // state 0 shows the picture, 1 the loading indicator and 2 the reload button; any other
        // value changes nothing. The picture becomes INVISIBLE rather than GONE, so its space in
        // the layout is kept while it loads or after it fails.
        if (state == 0) {
            smallPic.setVisibility(View.VISIBLE);
            smallPicLoading.setVisibility(View.GONE);
            smallPicReload.setVisibility(View.GONE);
        } else if (state == 1) {
            smallPic.setVisibility(View.INVISIBLE);
            smallPicLoading.setVisibility(View.VISIBLE);
            smallPicReload.setVisibility(View.GONE);
        } else if (state == 2) {
            smallPic.setVisibility(View.INVISIBLE);
            smallPicLoading.setVisibility(View.GONE);
            smallPicReload.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSceneLoadState(int state) {
        // This follows the same three-state scheme as setObjectLoadState, applied to the scene
        // picture and its own loading and reload views.
        if (state == 0) {
            bigPic.setVisibility(View.VISIBLE);
            bigPicLoading.setVisibility(View.GONE);
            bigPicReload.setVisibility(View.GONE);
        } else if (state == 1) {
            bigPic.setVisibility(View.INVISIBLE);
            bigPicLoading.setVisibility(View.VISIBLE);
            bigPicReload.setVisibility(View.GONE);
        } else if (state == 2) {
            bigPic.setVisibility(View.INVISIBLE);
            bigPicLoading.setVisibility(View.GONE);
            bigPicReload.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setObjectPlaceholder(int type) {
        // Chooses which of the two text areas beside the object picture is visible: 0 shows the
        // full one and 1 the simple one. Because showTemperature writes to both, the switch and
        // the reading can arrive in either order.
        if (type == 0) {
            smallTextArea.setVisibility(View.VISIBLE);
            smallTextAreaSimple.setVisibility(View.GONE);
        } else if (type == 1) {
            smallTextArea.setVisibility(View.GONE);
            smallTextAreaSimple.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            finish();
        } else if (id == IdRes.playback) {
            // Both navigation branches forward the launching intent's msg and linkChannelNums
            // extras together with the presenter's device; pushType is 0 here and 2 in the live
            // branch.
            Bundle bundle = new Bundle();
            bundle.putString("msg", getIntent().getStringExtra("msg"));
            bundle.putInt("pushType", 0);
            bundle.putIntArray("linkChannelNums", getIntent().getIntArrayExtra("linkChannelNums"));
            bundle.putSerializable("device", mPresenter.getDevice());
            Postcard builder = ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity");
            builder.with(bundle);
            builder.navigation();
        } else if (id == IdRes.live) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", getIntent().getStringExtra("msg"));
            bundle.putInt("pushType", 2);
            bundle.putIntArray("linkChannelNums", getIntent().getIntArrayExtra("linkChannelNums"));
            bundle.putSerializable("device", mPresenter.getDevice());
            // This mirrors the type check in initData: for the type that hides playback, the live
            // request also carries liveOnly=true, and for other types the key is absent.
            if (mPresenter.getDevice().getType() == 4) {
                bundle.putBoolean("liveOnly", true);
            }
            Postcard builder = ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity");
            builder.with(bundle);
            builder.navigation();
        } else if (id == IdRes.small_pic_reload) {
            // The reload click only asks the presenter to fetch the picture again; the views
            // change nothing here and wait for the presenter's callbacks.
            mPresenter.loadObjectImage();
        } else if (id == IdRes.big_pic_reload) {
            mPresenter.loadSceneImage();
        }
    }
}
