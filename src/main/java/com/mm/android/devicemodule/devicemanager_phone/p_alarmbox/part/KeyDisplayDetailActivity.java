/*
 * Edits the name of one lock user and saves it to the device. The launching intent supplies the
 * device, part serial, key type and chosen entry, and that entry's name fills the edit box. The
 * save button starts SmartLockUsernameTask with the typed text and the entry's id, and onResult
 * receives the outcome. On result 1 a new entry is appended to the intent's changedPwdDetailList
 * and the intent is returned with RESULT_OK. Any other result shows a failure toast and keeps the
 * screen open.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.part;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.task.SmartLockUsernameTask;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;

/**
 * 门锁用户定制界面
 * Description:访客密码／用户信息保存界面
 */
public class KeyDisplayDetailActivity extends BaseMvpActivity implements View.OnClickListener, SmartLockUsernameTask.SmartLockCallback {
    private Device device;
    private String partSn;
    private PwdDetail pwdDetail;
    private int pwdType;
    private ImageView titleLeftImage;
    private ImageView titleRightImage;
    private ImageView closeImage;
    private EditText pwdEdit;


    /**
     * Must run before initWidgets, since showPwdName and savePwdName read pwdDetail and
     * setTitleText reads pwdType; pwdType is -1 when the extra is absent.
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            device = (Device) intent.getSerializableExtra("device");
            partSn = (String) intent.getSerializableExtra("partSN");
            pwdDetail = (PwdDetail) intent.getSerializableExtra("pwdDetail");
            pwdType = intent.getIntExtra("pwdType", -1);
        }
    }

    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(IdRes.title_left_image);
        titleLeftImage.setBackgroundResource(DrawableRes.title_manage_back_btn);
        titleRightImage = (ImageView) findViewById(IdRes.title_right_image);
        titleRightImage.setBackgroundResource(DrawableRes.title_save_btn);
        titleRightImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(this);
        titleRightImage.setOnClickListener(this);
    }

    private void initWidgets() {
        initTitleBar();
        closeImage = (ImageView) findViewById(IdRes.alarm_key_display_detail_close);
        closeImage.setOnClickListener(this);
        pwdEdit = (EditText) findViewById(IdRes.alarm_key_display_detail_edit);
        setTitleText();
        showPwdName();
    }

    private void savePwdName() {
        // A progress dialog covers the wait until onResult hides it.
        showProgressDialog(StringRes.common_msg_connecting, false);
        // This activity is the callback target; the new name is whatever the edit box holds, which
        // may be empty after the close button cleared it.
        new SmartLockUsernameTask(device, this, partSn,
                pwdEdit.getText().toString(),
                this.pwdDetail.getIdName()).execute();

    }

    private void showPwdName() {
        pwdEdit.setText(pwdDetail.getPwdName());
    }

    private void setTitleText() {
        String title = "";
        switch (pwdType) {
            case 1:
                title = getString(StringRes.part_detail_key_manager_card);
                break;
            case 2:
                title = getString(StringRes.part_detail_key_manager_code);
                break;
            case 3:
                title = getString(StringRes.part_detail_key_manager_finger);
                break;
            default:
                break;
        }
        TextView centerText = (TextView) findViewById(IdRes.title_center);
        centerText.setText(title);
    }

    @Override
    public void onResult(final int result, final String name, final String usrName, final String id) {
        hideProgressDialog();
        // The result handling is posted with runOnUiThread, so it touches views on the UI thread
        // whichever thread delivers the callback.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == 1) {
                    Intent intent = getIntent();
                    // The list may already hold renames from earlier visits because the same
                    // intent is passed along; null means none yet.
                    ArrayList<PwdDetail> changedList = (ArrayList<PwdDetail>) intent.getSerializableExtra("changedPwdDetailList");
                    if (changedList == null) {
                        changedList = new ArrayList<PwdDetail>();
                    }
                    // The entry is built from the callback's name and usrName, not from the edit
                    // box, and appended so the list screen can apply it by id.
                    PwdDetail pwdDetail = new PwdDetail(name, usrName);
                    changedList.add(pwdDetail);
                    intent.putExtra("changedPwdDetailList", changedList);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == IdRes.title_left_image) {
            // Back leaves without setting a result, so the list screen sees no RESULT_OK and
            // applies nothing.
            finish();
        } else if (viewId == IdRes.title_right_image) {
            savePwdName();
        } else if (viewId == IdRes.alarm_key_display_detail_close) {
            pwdEdit.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_module_alarm_key_display_detail);
        loadIntentExtras();
        initWidgets();
    }

    
    /**
     * The MVP hooks are left empty; onCreate does the setup directly.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {

    }
}
