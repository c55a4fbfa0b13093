/*
 * Guides the user through two system settings that affect message delivery: battery optimization
 * and notification permission. Two image views act as checkmarks. A tap flips a checkmark and
 * opens the matching system settings screen, and on M and later onResume resets both checkmarks
 * from the real system state when the user comes back. Notification state is read through
 * NotificationManagerCompat on N and later, and through an AppOps reflection lookup on older
 * releases. On some builds the tip text has its app name token replaced with a name taken from
 * manifest metadata.
 */
package com.mm.android.messagemodule.phone;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import app.provider3.ProviderHub;
import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MsgNotReceiverTipActivity extends BaseMvpActivity implements View.OnClickListener {

    /**
     * Checkmark views. Selected means the setting is already in the wanted state; onResume sets
     * this on M and later.
     */
    private ImageView batteryCheck;
    private ImageView notificationCheck;

    private void toggleBatteryOptimization() {
        // The checkmark flips at once as feedback. On M and later, onResume overwrites it with the
        // real isIgnoringBatteryOptimizations result after the settings screen closes. Below M no
        // settings screen opens, so the flipped state simply stays.
        batteryCheck.setSelected(!batteryCheck.isSelected());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // Both checkmarks share this activity as their click listener, so the view id picks the
        // action. Any other id is ignored.
        int i = view.getId();
        if (i == IdRes.battery_better) {
            toggleBatteryOptimization();
        } else if (i == IdRes.msg_notification) {
            toggleNotification();
        }
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.message_module_activity_msg_not_receiver_tip);
        initViews();
    }

    private void openNotificationSettings() {
        Intent intent = new Intent();
        // The intent takes three forms by release. O and later pass the package through
        // EXTRA_APP_PACKAGE. Lollipop up to O use the same action with "app_package" and "app_uid"
        // extras. Older releases fall back to the app details screen, addressed by a package URI.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private boolean areNotificationsEnabled2() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return NotificationManagerCompat.from(this).areNotificationsEnabled();
        } else {
            // Before N, ask AppOps for OP_POST_NOTIFICATION through reflection
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = getApplicationInfo();
            String pkg = getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // OP_POST_NOTIFICATION is a static field, so the argument to get is ignored. The
                // op code read from it is passed with the app uid and package to checkOpNoThrow,
                // and only MODE_ALLOWED counts as enabled.
                int value = (Integer)opPostNotificationValue.get(Integer.class);
                return ((int)checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                // Any reflection failure, such as a missing method or field, is logged. The method
                // then falls through to false, so the checkmark shows as disabled.
                e.printStackTrace();
            }
        }
        return false;
    }

    private void toggleNotification() {
        notificationCheck.setSelected(!notificationCheck.isSelected());
        // Below KitKat the checkmark still flips, but no settings screen opens.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            openNotificationSettings();
        }
    }

    private void initViews() {
        String flavor = ProviderHub.getAppProvider().getAppVariant();
        // The tip is rewritten only for custom OEM builds or the two listed app variants.
        if (OEMMoudle.instance().isCustomVersion() || (null != flavor && "EasyViewerPlus".equals(flavor)) ||(null != flavor && "EasyViewerLite".equals(flavor))) {
            String tipText = getString(StringRes.msg_not_receive_tip);
            if (tipText.contains("DMSS")) {
                try {
                    // The replacement name comes from the "app_name" entry of the application's
                    // manifest metadata. If the package lookup throws NameNotFoundException, the
                    // token becomes the generic "APP" instead.
                    ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    String appName = appInfo.metaData.getString("app_name");
                    ((TextView) findViewById(IdRes.not_receive_tip)).setText(tipText.replace("DMSS", appName));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    ((TextView) findViewById(IdRes.not_receive_tip)).setText(tipText.replace("DMSS", "APP"));
                }
            }
        }

        batteryCheck = (ImageView) findViewById(IdRes.battery_better);
        notificationCheck = (ImageView) findViewById(IdRes.msg_notification);
        findViewById(IdRes.msg_more_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MsgNotReceiverTipActivity.this, MsgNotReceiverMoreHelpActivity.class);
                startActivity(intent);
            }
        });

        batteryCheck.setOnClickListener(this);
        notificationCheck.setOnClickListener(this);
        View titleLeft = findViewById(IdRes.title_left_image);
        titleLeft.setBackgroundResource(DrawableRes.title_back_btn_s);
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        String packageName = getPackageName();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // onResume runs after the user returns from either settings screen, so both checkmarks are
        // re-read here. Below M nothing is refreshed, and they keep their last toggled state.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (pm.isIgnoringBatteryOptimizations(packageName)){
                batteryCheck.setSelected(true);
            } else {
                batteryCheck.setSelected(false);
            }
            if (areNotificationsEnabled2()){
                notificationCheck.setSelected(true);
            } else {
                notificationCheck.setSelected(false);
            }
        }
    }
}
