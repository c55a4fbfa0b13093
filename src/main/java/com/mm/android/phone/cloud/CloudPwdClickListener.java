/*
 * Forwards taps from the cloud password dialog to a ConnectionView: confirm calls showLoading,
 * cancel calls hideLoading and the forget-password link calls onRetry. Taps that AppUtils reports
 * as rapid are dropped, and other view ids do nothing.
 */
package com.mm.android.phone.cloud;

import android.view.View;

import app.contract.ConnectionView;
import app.util.AppUtils;

import com.mm.android.mobilecommon.R;

public class CloudPwdClickListener implements View.OnClickListener {
    private ConnectionView callback;

    public CloudPwdClickListener(ConnectionView callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isRapidClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.pwd_confirm_btn) {
            callback.showLoading();
        } else if (id == R.id.pwd_cancel_btn) {
            callback.hideLoading();
        } else if (id == R.id.cloud_pwd_forget) {
            callback.onRetry();
        }
    }
}
