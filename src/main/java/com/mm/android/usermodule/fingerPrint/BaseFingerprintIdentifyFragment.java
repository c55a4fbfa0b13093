/*
 * Common body of the fingerprint prompt fragments. It inflates one layout, shows a hint supplied
 * by the subclass, and gives the host a shake animation to signal a failed attempt. Its button
 * stops recognition by posting FP_STOP_AUTH on the EventBus and then closes the hosting activity.
 */
package com.mm.android.usermodule.fingerPrint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.resources.IdRes;
import app.ui.resources.LayoutRes;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.eventbus.event.account.FingerAuthEvent;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFingerprintIdentifyFragment extends BaseFragment {

    private TextView fingerprintButton;
    private TextView contentText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(LayoutRes.user_module_fragment_fingerprint_identify, container, false);
        initView(root);
        return root;
    }

    public void playShakeAnimation() {
        // Slides the hint from 10px right to 10px left over 100ms and plays it three times in all
        // (one run plus two reversed repeats), about 300ms. contentText is set only in
        // onCreateView, so this must be called after the view exists.
        TranslateAnimation animation = new TranslateAnimation(10, -10, 0, 0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(100);
        animation.setRepeatCount(2);
        animation.setRepeatMode(Animation.REVERSE);
        contentText.startAnimation(animation);
    }

    private void initView(ViewGroup root){
        fingerprintButton = (TextView) root.findViewById(IdRes.fp_btn);
        contentText = (TextView) root.findViewById(IdRes.fp_content);
        contentText.setText(getHintText());
        fingerprintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //停止指纹识别并关闭页面
                EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_STOP_AUTH));
                getActivity().finish();
            }
        });
    }

    /**
     * Package-private, so subclasses must live in this package. It is called during onCreateView,
     * when resources are available.
     */
    abstract String getHintText();



}
