/*
 * Dimmed, half-width dialog activity that hosts the fingerprint prompt fragments and reacts to
 * FingerAuthEvent results. A first failed attempt swaps in the retry fragment, and later failures
 * shake its hint. Success, error, cancel and lock codes close it; success and error also post a
 * close-back event so the screen underneath can continue. Leaving the foreground stops recognition
 * and closes it.
 */
package com.mm.android.usermodule.fingerPrint;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.ui.resources.IdRes;
import app.ui.resources.LayoutRes;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.account.FingerAuthEvent;

import org.greenrobot.eventbus.EventBus;

public class FingerprintIdentifyActivity extends BaseFragmentActivity {

    private BaseFingerprintIdentifyFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureWindow();
        setContentView(LayoutRes.user_module_common_activity);
        setFinishOnTouchOutside(false);

        // On recreation the fragment manager restores the fragment but currentFragment stays null,
        // so failure events are then ignored.
        if (savedInstanceState == null) {
            currentFragment = new FingerprintIdentifyFragment();
            getSupportFragmentManager().beginTransaction().replace(IdRes.comment, currentFragment).commit();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof FingerAuthEvent) {
            String code = event.getCode();
            if (FingerAuthEvent.FP_LG_SUCCESS.equals(code)) {
                //验证成功
                finish();
                // Posted after finish(), which does not return early; LoginFingerprintActivity
                // answers this event by moving on from the fingerprint login screen.
                EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_LG_SUCCESS_DIALOG_CLOSE_BACK));
            } else if (FingerAuthEvent.FP_LG_FAILED.equals(code) || FingerAuthEvent.FP_ACT_PWD_FAILED.equals(code)) {
                // Two-stage handling: only the first fragment triggers a swap. Once
                // currentFragment is the retry fragment, each further failure just shakes it.
                if(currentFragment == null) return;
                if(currentFragment instanceof FingerprintIdentifyFragment){
                    //第一次失败，切换到重试页面
                    showAgainFragment();
                }else if(currentFragment instanceof FingerprintIdentifyAgainFragment){
                    //不是第一次失败，动画警告
                    currentFragment.playShakeAnimation();
                }
            } else if (FingerAuthEvent.FP_LG_ERROR.equals(code)) {
                // This close-back event is what makes LoginFingerprintActivity open the guide for
                // too many wrong attempts.
                EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_LG_ERROR_DIALOG_CLOSE_BACK));
                finish();
            }else if (FingerAuthEvent.FP_ACT_PWD_ERROR.equals(code)){
                EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_ACT_PWD_ERROR_DIALOG_CLOSE_BACK));
                finish();
            }else if (FingerAuthEvent.FP_ACT_PWD_SUCCESS.equals(code)) {
                //验证成功
                finish();
            } else if (FingerAuthEvent.FP_IDENTITY_CANCEL.equals(code)) {
                finish();
            }else if(FingerAuthEvent.FP_DEVICE_LOCKED.equals(code)){
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        //停止指纹读取
        EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_STOP_AUTH));
        // Any pause, such as switching apps, ends the prompt, and a new attempt needs the activity
        // to be started again.
        finish();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void configureWindow() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Same placement as the guide dialog: a y offset of minus density*100/3 pixels and half
        // the screen width.
        lp.y = (int) - (LCConfiguration.screenDensity * 100 / 3);
        getWindow().setAttributes(lp);
        getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showAgainFragment() {
        currentFragment = new FingerprintIdentifyAgainFragment();
        getSupportFragmentManager().beginTransaction().replace(IdRes.comment, currentFragment).commit();
    }

}
