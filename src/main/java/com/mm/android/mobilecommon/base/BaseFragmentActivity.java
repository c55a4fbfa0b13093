package com.mm.android.mobilecommon.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A BaseActivity that hosts BaseFragments. The attached fragments register themselves here, and
 * the back key goes to the last one first: the activity only handles it when no fragment does.
 */
public class BaseFragmentActivity extends BaseActivity {

    protected Context mContext;
    private final List<BaseFragment> mBaseFragments = new ArrayList<BaseFragment>();
    private ProgressDialog mProgressDialog;
    private Toast mToast;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        IntentFilter filter = createBroadCast();
        if (filter != null && filter.countActions() > 0) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    BaseFragmentActivity.this.onReceive(context, intent);
                }
            };
            registerReceiver(broadcastReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftKeyBoard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * The broadcasts this screen listens to while it lives (onReceive gets them); null for none.
     */
    protected IntentFilter createBroadCast() {
        return null;
    }

    protected void onReceive(Context context, Intent intent) {
    }

    /**
     * Whether the screen is going away, so that late results can be dropped.
     */
    public boolean isActivityDestory() {
        return isFinishing() || isDestroyed();
    }

    /**
     * Opens the screen for a result, sliding it in from the right.
     */
    public void startActivityForResultWithAnimation(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.user_module_slide_in_right, R.anim.user_module_slide_out_left);
    }

    public void addBaseFragment(BaseFragment fragment) {
        if (!mBaseFragments.contains(fragment)) {
            mBaseFragments.add(fragment);
        }
    }

    public void removeBaseFragment(BaseFragment fragment) {
        mBaseFragments.remove(fragment);
    }

    /**
     * The last attached fragment that is visible gets the back key first.
     */
    @Override
    public void onBackPressed() {
        for (int i = mBaseFragments.size() - 1; i >= 0; i--) {
            BaseFragment fragment = mBaseFragments.get(i);
            if (fragment.isAdded() && fragment.isVisible() && fragment.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Used by hosts that show a fixed device, such as the play screens; -1 when there is none.
     */
    public int getDeviceId() {
        return -1;
    }

    /**
     * Shows a progress dialog whose content is the given layout. It is built once and shown again
     * when hidden.
     */
    protected void showProgressDialog(int layoutId) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            Objects.requireNonNull(mProgressDialog.getWindow()).setDimAmount(0.f);
            mProgressDialog.setContentView(layoutId);
        } else if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    protected void dissmissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Posted to the UI thread, so it may be called from any thread.
     */
    protected void toast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast = Toast.makeText(BaseFragmentActivity.this, text, Toast.LENGTH_SHORT);
                View view = getLayoutInflater().inflate(R.layout.toast_layout, null);
                ((TextView) view.findViewById(R.id.toast_text)).setText(text);
                mToast.setView(view);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        });
    }

    /**
     * A missing string is only logged and an empty toast is shown.
     */
    protected void toast(int resId) {
        String text = "";
        try {
            text = getString(resId);
        } catch (Resources.NotFoundException e) {
            LogUtil.d("toast", "resource id not found!!!");
        }
        toast(text);
    }

    public void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && (imm.isActive() || getCurrentFocus() != null)) {
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    public void showSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        }
    }
}
