/*
 * Gives fragment activities the view half of an MVP pair: onCreate calls initLayout, initView,
 * initPresenter and initData in that order, and onDestroy flags the view as gone, then closes the
 * progress dialog and hides the keyboard. A single ProgressDialog is created on first show, reused
 * while hidden and dropped after dismissal. Its content is replaced by the shared progress layout
 * and the background is not dimmed. Toasts that carry an error code are shown here on the UI
 * thread in a centered custom layout; the plain forms go to inherited toast helpers.
 */
package com.mm.android.mobilecommon.mvp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

import java.util.Objects;

/**
 * @Describe: 基于MVP的FragmentActivity基类
 */

public abstract class BaseMvpFragmentActivity<T extends IBasePresenter> extends BaseFragmentActivity implements IBaseView {
    protected T mPresenter;
    protected boolean isDestoryView;
    /**
     * Null before the first show and after each dismissal.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public boolean isViewActive() {
        return !isDestoryView;
    }

    @Override
    public void showToastInfo(String msg) {
        toast(msg);
    }

    @Override
    public void showToastInfo(int resId) {
        toast(resId);
    }

    @Override
    public void showProgressDialog(int msg, boolean cancelable) {
        showProgressDialog(getString(msg), cancelable);
    }

    @Override
    public void showProgressDialog(String msg, boolean cancelable) {

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(cancelable);
        } else if (mProgressDialog.isShowing()) {
            return;
        } else {
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(cancelable);
        }
        mProgressDialog.show();
        // Window settings are applied after show, when the window exists; requireNonNull throws if
        // there is none.
        Objects.requireNonNull(mProgressDialog.getWindow()).setDimAmount(0.0f);
        mProgressDialog.setContentView(R.layout.common_progressdialog_layout);

    }

    @Override
    public void showToastInfo(String msg, int errorCode) {
        // Posted to the UI thread so presenters may report from background threads; errorCode does
        // not change the text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(BaseMvpFragmentActivity.this, msg, Toast.LENGTH_SHORT);
                View toastRoot = getLayoutInflater().inflate(R.layout.toast_layout, null);
                TextView message = (TextView) toastRoot.findViewById(R.id.toast_text);
                message.setText(msg);
                toast.setView(toastRoot);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    public void showToastInfo(int resId, int errorCode) {
        showToastInfo(getString(resId), errorCode);
    }

    @Deprecated
    @Override
    public void showProgressDialog() {
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    @Deprecated
    @Override
    public void cancelProgressDialog() {
        dissmissProgressDialog();
    }

    @Override
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

    }

    @Override
    public Context getContextInfo() {
        return this;
    }

    @Override
    public void showSoftKeyBoard(){
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is read once so the view that is checked is the same one passed to showSoftInput.
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() || getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isDestoryView = false;
        initLayout();
        initView();
        // Runs after initView, so view setup sees mPresenter still null unless a subclass sets it
        // itself.
        initPresenter();
        initData();
    }

    protected abstract void initLayout();

    protected abstract void initView();

    protected abstract void initPresenter();

    protected abstract void initData();

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first here, unlike BaseMvpActivity, which flags and hides before
        // it; the dialog is then dismissed so its window is not left on a destroyed activity.
        super.onDestroy();
        isDestoryView = true;
        hideProgressDialog();
        hideSoftKeyBoard();
    }


}
