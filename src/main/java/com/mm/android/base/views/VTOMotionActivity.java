/*
 * A screen for editing a PIR detection area, made of three zones on a ring view plus a range on a
 * vertical seek bar. onCreate sets the layout; initView then wires the title bar, and loadDevice
 * looks up the device by the "sn" extra, creates PirAreaPresenter and asks it to load the current
 * area. The presenter, as the seek bar's change listener, reports back through updateSelection and
 * showPirStates. Saving reads the ring's zone states and the bar's progress and passes both to the
 * presenter.
 */
package com.mm.android.base.views;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.contract.SeekBarView;
import app.account.PirAreaPresenter;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.VerticalSeekBar;
import com.mm.android.devicemodule.devicemanager_base.views.motionareaview.MotionAreaRingView;

public class VTOMotionActivity extends BaseActivity implements SeekBarView, MotionAreaRingView.MotionAreaListener {
    private PirAreaPresenter presenter;
    private VerticalSeekBar rangeSeekBar;
    private TextView progressValueText;
    private MotionAreaRingView motionView;
    /**
     * Maps each zone index to whether it is selected; loadDevice seeds three entries, all false,
     * so the ring starts with no zone selected.
     */
    private SparseBooleanArray motionStates;
    private DeviceEntity deviceEntity;

    /**
     * Without intent extras nothing here runs, so presenter and motionStates stay null and the
     * ring gets no states or listener.
     */
    private void loadDevice() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            String sn = extras.getString("sn");
            // The device is read from the local DeviceDao of the current API account's username,
            // using the serial number passed in the "sn" extra.
            this.deviceEntity = DeviceDao.getInstance(this, ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceBySN(sn);
            this.presenter = new PirAreaPresenter(this, this, this.deviceEntity);
            this.motionStates = new SparseBooleanArray();

            for(int i = 0; i < 3; ++i) {
                this.motionStates.put(i, false);
            }

            this.motionView.setStates(this.motionStates);
            int color = this.getResources().getColor(R.color.color_common_progress_bar_default_bg_h);
            // The thumb is tinted with SRC_ATOP, so the colour replaces the thumb's pixels while
            // keeping its shape.
            this.rangeSeekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            // Seek bar changes go to the presenter; the ring's listener is attached only after
            // loading has been requested.
            this.rangeSeekBar.setOnSeekBarChangeListener(this.presenter);
            this.presenter.loadPirArea();
            this.motionView.setListener(this);
        }
    }

    private void initView() {
        this.rangeSeekBar = (VerticalSeekBar)this.findViewById(com.mm.android.FrontlineWatcher.R.id.motion_range);
        this.motionView = (MotionAreaRingView)this.findViewById(com.mm.android.FrontlineWatcher.R.id.motion_view);
        this.progressValueText = (TextView)this.findViewById(com.mm.android.FrontlineWatcher.R.id.current_progress_value);
        TextView value_min = (TextView)this.findViewById(com.mm.android.FrontlineWatcher.R.id.seek_bar_minimum_value);
        TextView title_center = (TextView)this.findViewById(com.mm.android.FrontlineWatcher.R.id.title_center);
        title_center.setText(this.getString(R.string.pir_region));
        ImageView title_right_image = (ImageView)this.findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image);
        title_right_image.setBackgroundResource(R.drawable.title_save_btn);
        title_right_image.setVisibility(View.VISIBLE);
        title_right_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VTOMotionActivity.this.saveMotionSettings();
            }
        });
        ImageView backBtn = (ImageView)this.findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_btn_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VTOMotionActivity.this.finish();
            }
        });
        this.findViewById(androidx.media.R.id.title).setBackgroundResource(android.R.color.transparent);
    }

    /**
     * The ring's current states replace motionStates before saving, so the save uses what the user
     * toggled on the ring.
     */
    public void saveMotionSettings() {
        this.motionStates = this.motionView.getStates();
        this.presenter.savePirArea(this.motionStates, this.rangeSeekBar.getProgress());
    }

    /**
     * An empty states array counts as a failed read and only shows a toast. Otherwise each state i
     * is copied into motionStates, and the progress sets the ring radius, the bar and the label;
     * progress 60 shows "60%".
     */
    @Override
    public void updateSelection(SparseBooleanArray states, int progress) {
        if (states.size() == 0) {
            this.showToast(R.string.common_msg_get_cfg_failed, 0);
        } else {
            for(int i = 0; i < states.size(); ++i) {
                this.motionStates.put(i, states.get(i));
            }

            this.motionView.setStates(this.motionStates);
            this.motionView.setRadius(progress);
            this.rangeSeekBar.setProgress(progress);
            this.motionView.updateProgress(progress);
            this.progressValueText.setText(progress + "%");
            this.progressValueText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The presenter's reload request simply closes the screen.
     */
    @Override
    public void reload() {
        this.finish();
    }

    @Override
    public void hideProgressDialog() {
        // Delegates to the base class's hindProgressDialog.
        this.hindProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(com.mm.android.FrontlineWatcher.R.layout.device_settings_vto_motion);
        super.onCreate(savedInstanceState);
        this.initView();
        this.loadDevice();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        LogUtil.d("32752", "PIR seekBar progress -> " + progress);
        this.motionView.updateProgress(progress);
        this.progressValueText.setText(progress + "%");
        this.progressValueText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void showProgressDialog() {
        this.showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
    }

    /**
     * Resolves the message resource and passes it on with errorCode to the base showToast.
     */
    @Override
    public void showToast(int resId, int errorCode) {
        this.showToast(this.getString(resId), errorCode);
    }

    @Override
    public void showToast(int resId) {
        this.showToast(this.getString(resId));
    }

    // With no area selected the range is reset to zero.
    @Override
    public void showPirStates(SparseBooleanArray states) {
        // indexOfValue(true) is -1 only when no zone is selected; an empty array leaves the bar
        // unchanged.
        if (states.size() > 0 && states.indexOfValue(true) == -1) {
            this.rangeSeekBar.setProgress(0);
        }

    }
}
