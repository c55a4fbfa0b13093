// Stand-in for HiPermission's request screen (me.weyye:hipermission, not served): a see-through
// activity that asks Android for the permissions and reports each answer to the waiting callback.
// Needs a manifest entry.
package me.weyye.hipermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Each request puts its callback in the static PENDING map under a new id and sends only that id
 * in the Intent. The screen looks the callback up, asks Android once, reports each permission,
 * then finishes. When the screen truly finishes, onDestroy removes the entry and calls onClose if
 * no answer came.
 */
public class PermissionActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_SINGLE = "single";
    private static final String EXTRA_ID = "request_id";
    private static final int REQUEST_CODE = 0x11;
    private static final Map<Integer, PermissionCallback> PENDING = new HashMap<>();
    private static int nextId;

    private PermissionCallback callback;
    private boolean answered;

    static void request(Context context, String[] permissions, boolean single, PermissionCallback callback) {
        int id;
        synchronized (PENDING) {
            id = ++nextId;
            PENDING.put(id, callback);
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_SINGLE, single);
        intent.putExtra(EXTRA_ID, id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (PENDING) {
            callback = PENDING.get(getIntent().getIntExtra(EXTRA_ID, 0));
        }
        // A screen re-created after a configuration change is still waiting for the first answer.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        answered = true;
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            allGranted &= granted;
            if (callback != null) {
                if (granted) {
                    callback.onGuarantee(permissions[i], i);
                } else {
                    callback.onDeny(permissions[i], i);
                }
            }
        }
        if (allGranted && permissions.length > 0 && callback != null && !getIntent().getBooleanExtra(EXTRA_SINGLE, false)) {
            callback.onFinish();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isFinishing()) {
            return;
        }
        synchronized (PENDING) {
            PENDING.remove(getIntent().getIntExtra(EXTRA_ID, 0));
        }
        if (!answered && callback != null) {
            callback.onClose();
        }
    }
}
