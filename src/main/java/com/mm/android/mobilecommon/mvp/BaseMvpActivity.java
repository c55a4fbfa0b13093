/*
 * Serves as the base activity for the view half of an MVP pair: onCreate calls initLayout,
 * initView, bindEvent, initPresenter and initData in that fixed order, and onDestroy raises
 * isDestoryView so isViewActive turns false for presenters that check it. Toasts are built on the
 * UI thread from a centered custom layout. Progress requests go to inherited helpers and are
 * ignored once the view is destroyed. The soft keyboard is hidden on pause and on destroy. A
 * static click timestamp, shared by every instance, backs the double-click check.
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
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment;

public abstract class BaseMvpActivity<T extends IBasePresenter> extends BaseActivity implements IBaseView {

    protected T mPresenter;
    /**
     * False from onCreate until onDestroy; once true, progress show and hide calls return early.
     */
    protected boolean isDestoryView;
    ProgressDialogFragment progressDialogFragment;

    /**
     * Static, so one timestamp is shared by all activities in the process; it starts at 0, so the
     * first call ever returns false.
     */
    private static long mLastClickTime;

    /**
     * 判断当前点击事件是否为快速双击事件
     * 间隔500毫秒内为快速双击
     *
     * @return true:是,false:否
     */
    public static boolean isFastDoubleClick() {
        // The stamp is updated on every call, hit or not, so taps 400 ms apart give false, true,
        // true: each gap is measured from the previous tap, not from the first.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - mLastClickTime) < 500) {
            mLastClickTime = currentTime;
            return true;
        }
        mLastClickTime = currentTime;
        return false;
    }

    private ProgressDialog mProgressDialog;
    private Toast mToast;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestoryView = false;
        initLayout();
        initView();
        bindEvent();
        // Runs after initView and bindEvent, so those hooks see mPresenter still null unless a
        // subclass assigns it earlier.
        initPresenter();
        initData();
    }

    protected abstract void initLayout();

    protected abstract void initView();

    protected void bindEvent() {

    }

    protected abstract void initPresenter();

    protected abstract void initData();

    @Override
    public boolean isViewActive() {
        return !isDestoryView;
    }

    @Override
    public void showToastInfo(String msg) {
        // Posted through runOnUiThread so presenters may call it from a worker thread; the text
        // goes into the inflated toast_text view because setView replaces the default toast view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // mToast keeps only the latest toast; each call makes a new one and leaves the
                // previous one as it is.
                mToast = Toast.makeText(BaseMvpActivity.this, msg, Toast.LENGTH_SHORT);
                View toastRoot = getLayoutInflater().inflate(R.layout.toast_layout, null);
                TextView message = (TextView) toastRoot.findViewById(R.id.toast_text);
                message.setText(msg);
                mToast.setView(toastRoot);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        });

    }

    @Override
    public void showToastInfo(int resId) {
        showToastInfo(getString(resId));
    }

    @Override
    public void showProgressDialog(int msg, boolean cancelable) {
        showProgressDialog(getString(msg), cancelable);
    }

    @Override
    public void showProgressDialog(String msg, boolean cancelable) {
        if (isDestoryView) {
            return;
        }
        showProgressDialogFragment(this, msg);
    }

    @Deprecated
    @Override
    public void showProgressDialog() {
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    @Deprecated
    @Override
    public void cancelProgressDialog() {
        dismissProgressDialog();
    }

    @Override
    public void hideProgressDialog() {
        if (isDestoryView) {
            return;
        }
        hideProgressDialogFragment();
    }

    @Override
    public Context getContextInfo() {
        return this;
    }

    @Override
    public void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides when the input method is active or any view has focus, using the content view's
        // window token so it works whichever child holds focus.
        if (imm.isActive() || getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    @Override
    public void showSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void showToastInfo(String resId, int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same centered custom toast as the one-argument overload; errorCode plays no part
                // in what is shown.
                mToast = Toast.makeText(BaseMvpActivity.this, resId, Toast.LENGTH_SHORT);
                View toastRoot = getLayoutInflater().inflate(R.layout.toast_layout, null);
                TextView message = (TextView) toastRoot.findViewById(R.id.toast_text);
                message.setText(resId);
                mToast.setView(toastRoot);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        });
    }

    @Override
    public void showToastInfo(int resId, int errorCode) {
        showToastInfo(getString(resId), errorCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding on pause keeps the keyboard from staying open while the activity is in the
        // background.
        hideSoftKeyBoard();
    }

    @Override
    protected void onDestroy() {
        hideSoftKeyBoard();
        hideSoftKeyBoard();
        // Set before super.onDestroy, so from here on isViewActive returns false and progress
        // calls are ignored.
        isDestoryView = true;
        super.onDestroy();
    }
}
