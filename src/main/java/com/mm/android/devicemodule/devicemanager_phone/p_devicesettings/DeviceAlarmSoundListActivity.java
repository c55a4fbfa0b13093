/*
 * Shows a device's ringtone list, taken from the RingstoneConfig in the "config" extra, with the
 * configured ring index preselected, and lets the user save a different choice for the device in
 * the "sn" extra. Save sends the adapter's selected position to the SaaS provider on a worker
 * thread built from BaseRxOnSubscribe and RxThread. resultHandler receives the outcome on the main
 * thread, shows a toast, and on success returns the position as "index" with RESULT_OK. Going back
 * after changing the selection asks for confirmation first. All setup happens in onCreate; the
 * four init overrides are empty.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import app.provider3.ProviderHub;

import com.mm.android.devicemodule.devicemanager_phone.adapter.RingtoneAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

public class DeviceAlarmSoundListActivity extends BaseMvpActivity implements View.OnClickListener {
    private ListView soundListView;
    private RingtoneAdapter adapter;
    private RingstoneConfig ringstoneConfig;
    private String deviceSn;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_module_alarm_sound_list);
        // The caller must supply "config": both the adapter setup below and the change check in
        // onClick dereference ringstoneConfig without a null check.
        ringstoneConfig = (RingstoneConfig) getIntent().getSerializableExtra("config");
        deviceSn = getIntent().getStringExtra("sn");
        setupTitleBar();
        soundListView = (ListView) findViewById(IdRes.sound_list);
        adapter = new RingtoneAdapter(this, LayoutRes.device_module_alarm_sound_item);
        adapter.setData(ringstoneConfig.getList());
        // Starting the selection at the stored index is what lets onClick detect an unsaved change
        // by comparing the two values.
        adapter.setSelectedPosition(ringstoneConfig.getRingIndex());
        soundListView.setAdapter(adapter);
    }

    private void setupTitleBar() {
        // title
        ImageView back = (ImageView) findViewById(IdRes.title_left_image);
        back.setBackgroundResource(DrawableRes.title_manage_back_btn);
        back.setOnClickListener(this);
        TextView save = (TextView) findViewById(IdRes.title_right_text);
        save.setText(StringRes.common_save);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);

        TextView title = (TextView) findViewById(IdRes.title_center);
        title.setText(getResources().getString(StringRes.device_function_bell_setting));
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and can
     * touch views; message what 1 means saved, any other value means failed.
     */
    private Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is hidden on both branches, so a failed save leaves the list
            // usable for another try.
            hideProgressDialog();
            if (msg.what == 1){
                showToastInfo(StringRes.device_function_siren_ring_save_success);
                Intent intent = new Intent();
                // The caller gets the list position that was saved, e.g. 2 for the third ringtone,
                // not a ringtone id.
                intent.putExtra("index", adapter.getSelectedPosition());
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                showToastInfo(StringRes.device_function_siren_ring_save_fail);
            }
        }
    };

    private void saveRingtone(){
        // The dialog is not cancelable, so the user cannot change the selection while the request
        // runs.
        showProgressDialog(StringRes.common_msg_wait,false);
        BaseRxOnSubscribe baseRx = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Runs off the main thread; deviceSn comes from the "sn" extra and the ring index
                // is the adapter's list position.
                boolean saveRet = ProviderHub.getSaasProvider().setDeviceRingIndex(deviceSn, "", adapter.getSelectedPosition(), "device", 15000);
                // If the handler is gone the result is simply dropped and nothing is posted.
                Handler handler = getHander();
                if (handler != null) {
                    // Maps the boolean to the what codes resultHandler expects: true becomes 1,
                    // false becomes 0, with the Boolean also attached as obj.
                    handler.obtainMessage(saveRet ? 1 : 0, Boolean.valueOf(saveRet)).sendToTarget();
                }
            }
        };
        new RxThread().createThread(baseRx);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image){
            // Confirmation is only needed when the selection differs from the stored index;
            // otherwise back finishes at once.
            if (ringstoneConfig.getRingIndex() != adapter.getSelectedPosition()){
                // The positive button, labelled cancel, only closes the dialog and keeps the user
                // on the page; the negative button, labelled confirm, discards the change and
                // finishes with RESULT_CANCELED.
                new CommonAlertDialog.Builder(this).setMessage(StringRes.device_function_back_tips)
                        .setPositiveButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        } else if (id == IdRes.title_right_image || id == IdRes.title_right_text){
            saveRingtone();
        }
    }
}
