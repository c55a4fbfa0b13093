/*
 * Shows the one-time guide; Back is ignored, so the click_into_btn button is the only way out, and
 * it finishes so the caller's request resumes.
 */
package com.mm.android.base.devicemain;

import android.view.View;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class SplashGuideActivity extends BaseMvpActivity implements View.OnClickListener {
    /**
     * An empty override stops Back from closing the guide.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.splash_guide);
    }

    @Override
    protected void initView() {
        findViewById(R.id.click_into_btn).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.click_into_btn) {
            finish();
        }
    }
}
