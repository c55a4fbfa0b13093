/*
 * Dialog-styled activity that shows a guide or warning about fingerprint login, configured
 * entirely by the "HELP_TO_ACT" bundle in its intent. The bundle's "Flag" string decides what each
 * button does. Most choices post a FingerAuthEvent on the EventBus for another screen to act on
 * and then finish. "third" instead opens the system settings and reports back from
 * onActivityResult. When destroyed, the activity records "device_finger_guide" as true in
 * preferences, whichever way it was closed.
 */
package com.mm.android.usermodule.fingerPrint;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.resources.ColorRes;
import app.ui.resources.IdRes;
import app.ui.resources.LayoutRes;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.eventbus.event.account.FingerAuthEvent;
import com.mm.android.mobilecommon.utils.PreferencesHelper;

import org.greenrobot.eventbus.EventBus;

public class FingerprintGuideActivity extends BaseFragmentActivity {

    private TextView titleView;
    private TextView messageView;
    private ImageView iconView;
    private TextView openButton;
    private TextView cancelButton;
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation comes from the "ACTIVITY_SCREEN" extra and defaults to portrait when the
        // extra is absent.
        boolean protrait = getIntent().getBooleanExtra("ACTIVITY_SCREEN", true);
        if (protrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Offsets the window by minus density*100/3 pixels; for example, density 3.0 gives y =
        // -100. The width is half the screen, so a 1080px-wide screen gives 540px.
        lp.y = (int) - (LCConfiguration.screenDensity * 100 / 3);
        getWindow().setAttributes(lp);
        getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT);

        setContentView(LayoutRes.user_module_activity_main_guide_fingerprint);

        // Touches outside the window do not close it.
        setFinishOnTouchOutside(false);
        initView();
        initData();
    }

    private void initData() {
        Bundle extra = getIntent().getBundleExtra("HELP_TO_ACT");
        // Without the bundle, no text is set, no button listeners are bound, and flag stays null.
        if(extra == null){
            //异常情况
            return;
        }
        int titleIcon = extra.getInt("commonIcon");
        String title = extra.getString("commonTitle");
        String tips = extra.getString("commonTips");
        String cancelText = extra.getString("commonLeftBtnText");
        String openText = extra.getString("commonRightBtnText");

        flag = extra.getString("Flag");

        // An icon resource of 0 selects the text title, and a non-zero id shows the icon instead.
        // setTextOrHide runs afterwards, so a non-empty title is made visible again even when the
        // icon is shown.
        if(titleIcon == 0){
            iconView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }else {
            iconView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            iconView.setImageResource(titleIcon);
        }


        setTextOrHide(titleView, title);
        setTextOrHide(messageView, tips);

        setTextOrHide(openButton, openText);
        // The cancel button's colour depends on the open button's text: with no open text it uses
        // the main body colour, otherwise the pop colour.
        setTextAndColor(cancelButton, cancelText, openText);
        bindButtonListeners();

    }

    private void bindButtonListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelClicked();
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenClicked();
            }
        });
    }

    /**
     * finish() does not return early, so each event is still posted whether the post comes before
     * or after it.
     */
    private void onOpenClicked() {
        switch (flag){
            case "UP_TO_MAXIXUM_WRONG_TIMES":
                //进入登录
                finish();
                EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_TO_LOGIN_ACTIVITY));
                break;
            case "FORBIT_FINGERPRINT":
                //禁止
                EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_FORBIT_FP));
                finish();
                break;
            case "first":
                EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_FIRST_OPEN_DIALOG));
                finish();
                break;
            case "second":
                EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_FIRST_OPEN_DIALOG_FINISH));
                finish();
                break;
            case "third":
                // The activity stays open while the settings screen is shown; onActivityResult
                // matches request code 9 on return.
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 9);
                break;
            default:
                finish();
                break;
        }

    }

    private void onCancelClicked() {
        // Only "first" reports the cancel, as FP_TO_CANCEL_DIALOG; every flag then closes the
        // activity.
        switch (flag){
            case "first":
                EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_TO_CANCEL_DIALOG));
                break;
            default:

                break;
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 9:
                EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_FIRST_OPEN_DIALOG));
                finish();
                break;
            default:
                break;
        }
    }

    private void initView() {
        titleView = (TextView) findViewById(IdRes.fp_tv_title);
        messageView = (TextView) findViewById(IdRes.fp_tv_message);
        iconView = (ImageView) findViewById(IdRes.fp_icon);
        openButton = (TextView) findViewById(IdRes.tv_open_fp);
        cancelButton = (TextView) findViewById(IdRes.tv_cancel_fp);
    }


    private void setTextOrHide(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * text controls visibility the same way setTextOrHide does, while text2 only picks the colour.
     */
    private void setTextAndColor(TextView view, String text, String text2) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
        if(TextUtils.isEmpty(text2)){
            view.setTextColor(getResources().getColor(ColorRes.color_common_body_main_text));
        }else {
            view.setTextColor(getResources().getColor(ColorRes.color_common_body_pop_text));
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        PreferencesHelper.getInstance(this).set("device_finger_guide", true);
        super.onDestroy();

    }
}
