package com.mm.android.phone.push;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import app.keys.KeyDownListener;
import app.provider3.ProviderHub;
import app.res.anim.IdRes;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * The events of one pushed alarm (its "msg" extra, "::" separated): the play page in push mode,
 * opened on the tab that "pushType" names (0 video, 1 picture, 2 live). A page that keeps its own
 * back navigation (the record list) registers as the key listener and gets the keys first.
 */
public class PushEventsTabActivity extends BaseFragmentActivity {
    /** PlayParentFragment's push mode. */
    private static final int MODE_PUSH = 1;
    private KeyDownListener keyDownListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(IdRes.fragment_content);
        setContentView(content);
        if (savedInstanceState == null) {
            Bundle arguments = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            getSupportFragmentManager().beginTransaction()
                    .replace(IdRes.fragment_content, ProviderHub.getDmssCompatibleProvider().getPlayParentFragment(arguments, MODE_PUSH))
                    .commit();
        }
    }

    public void setOnKeyDownListener(KeyDownListener listener) {
        this.keyDownListener = listener;
    }

    /** One page back inside the screen, or the screen closes when there is none. */
    public void goBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyDownListener != null && keyDownListener.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
