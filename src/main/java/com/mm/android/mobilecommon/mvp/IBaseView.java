package com.mm.android.mobilecommon.mvp;

import android.content.Context;

/**
 * What every MVP screen offers its presenter: toasts, the progress dialog, the soft keyboard and
 * whether the view may still be updated.
 */
public interface IBaseView {

    boolean isViewActive();

    void showToastInfo(String msg);

    void showToastInfo(int resId);

    void showToastInfo(String msg, int errorCode);

    void showToastInfo(int resId, int errorCode);

    void showProgressDialog(int msg, boolean cancelable);

    void showProgressDialog(String msg, boolean cancelable);

    @Deprecated
    void showProgressDialog();

    @Deprecated
    void cancelProgressDialog();

    void hideProgressDialog();

    Context getContextInfo();

    void hideSoftKeyBoard();

    void showSoftKeyBoard();
}
