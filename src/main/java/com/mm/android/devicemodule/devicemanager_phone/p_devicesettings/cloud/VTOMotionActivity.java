/*
 * Shows and edits a device's PIR detection area with a ring view, which starts with three
 * unselected areas, and a vertical seek bar for sensitivity. onCreate binds the views first.
 * initDevice then finds the device from the "sn" extra, builds a PirAreaPresenter and asks it to
 * load the current setting. The presenter answers through showPirArea, showPirStates and
 * onAreaClose, and it is also the seek bar's change listener. Saving hands the ring view's current
 * states and the seek bar position back to the presenter.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ids.alt.ColorRes;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.provider3.ProviderHub;

import com.mm.android.devicemodule.devicemanager_base.contract.PirAreaView;
import com.mm.android.devicemodule.devicemanager_base.adddevice.PirAreaPresenter;
import com.mm.android.devicemodule.devicemanager_base.views.motionareaview.MotionAreaRingView;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.VerticalSeekBar;

public class VTOMotionActivity extends BaseMvpActivity implements PirAreaView,MotionAreaRingView.MotionAreaListener{




    private MotionAreaRingView motionView;

    private VerticalSeekBar rangeSeekBar;
    private TextView progressText;


    private PirAreaPresenter settingsPresenter;


    /**
     * Maps each area index to its selected flag. It is handed to motionView, overwritten key by
     * key when a loaded config arrives, and replaced by the view's states on save.
     */
    private SparseBooleanArray states;


    private DeviceEntity device;


    /**
     * Reads the "sn" extra and loads the matching DeviceEntity from the DeviceDao opened for the
     * current account name. With no extras it returns at once, so no presenter is built, the seek
     * bar gets no listener and nothing is loaded. It uses motionView and rangeSeekBar, so
     * initViews must have run first.
     */
    private void initDevice(){
        Bundle bundle = getIntent().getExtras();
        if(bundle==null) return;
        String sn = bundle.getString("sn");
        DeviceDao dao = DeviceDao.getInstance(this, ProviderHub.getApiAccountProvider().getUsername(3));
        device = dao.getDeviceBySN(sn);
        settingsPresenter = new PirAreaPresenter(this,this,device);
        states = new SparseBooleanArray();
        for(int k=0;k<3;k++){              //areas 0 1 2 start unselected
            states.put(k,false);
        }
        motionView.setStates(states);

        int progressDrawableColor = getResources().getColor(ColorRes.color_common_progress_bar_default_bg_h);
        rangeSeekBar.getThumb().setColorFilter(progressDrawableColor, PorterDuff.Mode.SRC_ATOP);
        // The presenter, not this activity, receives the seek bar's change events.
        rangeSeekBar.setOnSeekBarChangeListener(settingsPresenter);
        // Loaded values come back through showPirArea.
        settingsPresenter.loadPirArea();
        motionView.setListener(this);
    }

    private void initViews(){

        rangeSeekBar = (VerticalSeekBar) findViewById(IdRes.motion_range);
        motionView = (MotionAreaRingView) findViewById(IdRes.motion_view);
        progressText = (TextView) findViewById(IdRes.current_progress_value);
        TextView tv_leftBottom = (TextView) findViewById(IdRes.seek_bar_minimum_value);

        TextView tv_title = (TextView) findViewById(IdRes.title_center);
        tv_title.setText(getString(StringRes.pir_region));

        TextView tv_right_text = (TextView) findViewById(IdRes.title_right_text);
        tv_right_text.setVisibility(View.VISIBLE);
        tv_right_text.setText(StringRes.common_save);
        tv_right_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });

        ImageView back = (ImageView) findViewById(IdRes.title_left_image);
        back.setBackgroundResource(DrawableRes.title_btn_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View title = (View) findViewById(IdRes.title);
        title.setBackgroundResource(android.R.color.transparent);

    }


    /**
     * Called from the title bar's save text. It takes the states as the ring view now holds them,
     * so area taps made since loading are included, and pairs them with the seek bar position as
     * the sensitivity.
     */
    public void saveSettings() {
        states = motionView.getStates();
        settingsPresenter.saveConfig(states, rangeSeekBar.getProgress());
    }


    /**
     * The base class setup hooks stay empty because setup runs from onCreate instead.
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

    /**
     * An empty result counts as a failed load: a toast is shown and the current states stay.
     * Otherwise entries are copied by key from 0 to size-1, so a reply with keys 0, 1 and 2
     * overwrites all three areas, and a key missing from the reply reads as false. The sensitivity
     * then sets the ring radius, the seek bar, the ring progress and the label, so 40 shows "40%".
     */
    @Override
    public void showPirArea(SparseBooleanArray states, int sensitivity) {

        if(states.size()==0){
            showToast(StringRes.common_msg_get_cfg_failed, 0);
            return;
        }
        for(int k=0;k<states.size();k++){
            this.states.put(k,states.get(k));
        }
        motionView.setStates(this.states);

        motionView.setRadius(sensitivity);
        rangeSeekBar.setProgress(sensitivity);
        motionView.updateProgress(sensitivity);
        progressText.setText(sensitivity + "%");
        progressText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPirStates(SparseBooleanArray states) {
        // The sensitivity is pushed to 0 only when at least one area is reported and none of them
        // is selected. An empty reply changes nothing.
        if(states.size()>0&&states.indexOfValue(true)==-1){
            rangeSeekBar.setProgress(0);
        }
    }

    @Override
    public void onAreaClose() {
        finish();
    }

    @Override
    public void hideProgressDialog() {
        super.hideProgressDialog();
    }

    /*****activity lifecycle ****/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. initViews must come before initDevice because
        // initDevice uses the views that initViews finds.
        setContentView(LayoutRes.device_module_device_settings_vto_motion);
        super.onCreate(savedInstanceState);
        initViews();
        initDevice();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Mirrors a sensitivity value in the ring view and the label. For example, progress 75 shows
     * "75%" and makes the label visible.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
        LogUtil.d("32752","PIR seekBar progress -> "+progress);
        motionView.updateProgress(progress);
        progressText.setText(progress + "%");
        progressText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressDialog(){
        showProgressDialog(StringRes.common_msg_wait, false);
    }
    /**
     * Resolves the string resource, then passes the text and duration to the base toast helper.
     */
    @Override
    public void showToast(int res,int time){
        showToastInfo(getString(res),time);
    }
    @Override
    public void showToast(int res){
        showToastInfo(getString(res));
    }
}
