/*
 * Runs the general settings screen: playback and picture-in-picture toggles stored in
 * GeneralConfig, a label for the default preview page, cache size display and clearing, and a
 * cloud message-push switch with a daily time window. onCreate registers a local logout receiver
 * and builds the views. Only when the OEM config needs a cloud account and an access token is
 * present does it show the push section and query the server state. onResume refreshes the preview
 * label and recomputes the cache size on a background thread. Push changes go through the message
 * provider asynchronously, and each reply handler updates timeSection, messagePushEnabled and the
 * switch views.
 */
package com.mm.android.phone.kotlin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.provider.GeneralConfig;
import app.provider3.ProviderHub;
import app.util.SessionUtil;
import app.util.StoragePaths;

import com.mm.android.base.personcenter.UniDefaultPreviewActivity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.widget.PeriodSelectDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class UniGeneralSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = UniGeneralSettingActivity.class.getSimpleName();

    private LinearLayout disturbRemindLayout;
    private LinearLayout disturbRemindContainer;
    private ImageView autoPlaybackSwitch;
    private ImageView memoryPlaybackSwitch;
    private ImageView remindSwitch;
    private ImageView pictureInPictureSwitch;

    private TextView timeSectionTip;

    private PeriodSelectDialog periodSelectDialog;
    private TextView timeSectionValue;
    /**
     * Push time window in "HH:mm-HH:mm" form, taken from the server reply or set after a
     * successful change. It stays null until then, and setMessagePushEnabled sends it as it is.
     */
    private String timeSection;

    private TextView defaultPreviewText;
    /**
     * Mirrors the push state last confirmed by the server, from either the query or a successful
     * toggle.
     */
    private boolean messagePushEnabled;
    private ImageView titleBackButton;

    private TextView cacheSizeText;
    /**
     * Cache size in MB. It is written on the worker thread in loadCacheSize and on the UI thread
     * in clearCache, and read on the UI thread to fill the label.
     */
    private Double totalCacheSize;
    private ProgressBar clearCacheProgress;

    /**
     * Registered in onCreate and unregistered in onDestroy. When the "logout_by_auth_error" action
     * arrives, the user is logged out with the token-invalid message; intents with other actions
     * are ignored.
     */
    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();

            if ("logout_by_auth_error".equals(action)) {
                SessionUtil.logoutOnOtherLogin(UniGeneralSettingActivity.this,getResources().getString(R.string.user_login_token_invalid),0);
            }
        }
    };

    /**
     * 清除缓存图像和录像
     */
    private void clearCache() {
        // 清除缓存图片
        try {
            // Clears the image loader's memory and disk caches, then deletes the same four cache
            // folders that loadCacheSize measures. If any step throws, the label reset below is
            // skipped and the old size stays on screen, but the log line still runs.
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            FileUtils.DeleteFolder(StoragePaths.getImageCacheDir());
            FileUtils.DeleteFolder(StoragePaths.getVideoCacheDir());
            FileUtils.DeleteFolder(StoragePaths.getPaCacheDir());
            FileUtils.DeleteFolder(StoragePaths.getFaceCompareCacheDir());

            // 更改缓存内容text
            totalCacheSize = 0.00;
            // This produces exactly "0.00MB", the string onClick compares against to skip the
            // confirmation dialog.
            cacheSizeText.setText(String.format("%.2f", totalCacheSize) + "MB");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogHelper.d("blue", "clear cache over", null);
    }

    private void openDefaultPreview() {
        // When the user comes back from that screen, onResume calls initData, so the label picks
        // up any new choice.
        Intent intent = new Intent(this, UniDefaultPreviewActivity.class);
        startActivity(intent);
    }

    private void querySubscribeState() {
        // The reply handler dismisses this dialog, and so does onPause.
        showProgressDialog(com.mm.android.FrontlineWatcher.R.layout.common_progressdialog_layout);
        LogUtil.d(TAG, "getSubscribeState start");
        ProviderHub.getMessageProvider().getSubscribeState(new LCBusinessHandler(
                this.getApplicationContext()) {

            public void handleBusiness(Message msg) {
                // The reply can arrive after the activity has started finishing; returning early
                // keeps the handler from touching views or showing toasts then.
                if (isFinishing()) {
                    return;
                }
                LogUtil.d(TAG, "getSubscribeState handleBusiness is enter");
                dissmissProgressDialog();

                // Success means what == 1 and arg1 == 0, and in that case obj carries a
                // UniPushConfigInfo.
                if (msg.what == 1 && msg.arg1 == 0) {
                    UniPushConfigInfo config = (UniPushConfigInfo) msg.obj;
                    if (null != config && config.getReceiveTime() != null && config.getReceiveTime().size() > 0) {
                        // Only the first receive-time entry is used. It is displayed and also
                        // stored per user through savePushTime.
                        timeSection = (String) config.getReceiveTime().get(0);
                        showTimeSection(timeSection);
                        savePushTime();
                    }

                    if (null != config) {
                        boolean state = false;
                        // A status of 1 means push is on; any other value is treated as off.
                        if (config.getStatus() == 1) {
                            state = true;
                        }
                        LogUtil.d(TAG, "getSubscribeState state:" + state + "--" + (config.getStatus()));
                        messagePushEnabled = state;
                        updateMessagePushView(state);
                    }
                } else {
                    int error = msg.arg1;
                    // Error 23029 ends the handler silently. Every other code is turned into a
                    // toast through BusinessErrorTip.
                    if (error == 23029) {

                        return;
                    } else {
                        String msgString = BusinessErrorTip.getErrorTip(error, UniGeneralSettingActivity.this);
                        toast(msgString);
                        return;
                    }
                }
            }

        });

    }

    private void loadCacheSize() {
        // The views are looked up again on each call because this method runs in every onResume.
        // The spinner is shown and the size text hidden until the worker thread reports back.
        clearCacheProgress = findViewById(com.mm.android.FrontlineWatcher.R.id.clear_cache_pb);
        clearCacheProgress.setVisibility(View.VISIBLE);
        cacheSizeText = findViewById(com.mm.android.FrontlineWatcher.R.id.cache_text);
        cacheSizeText.setVisibility(View.GONE);
        // Walking directory trees can be slow, so the sizes are summed on a plain thread and only
        // the view updates are posted to the UI thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // 获取图像缓存
                    File external = ImageLoader.getInstance().getDiskCache().getDirectory();
                    String pahtImage = StoragePaths.getImageCacheDir();
                    String pathVideo = StoragePaths.getVideoCacheDir();
                    String pathPa = StoragePaths.getPaCacheDir();
                    String pathFaceCompare = StoragePaths.getFaceCompareCacheDir();

                    File f1 = new File(pahtImage);
                    File f2 = new File(pathVideo);
                    File f3 = new File(pathPa);
                    File f4 = new File(pathFaceCompare);

                    // Each part is rounded to three decimals before summing; for example, 1.23456
                    // MB becomes round(1234.56) = 1235, and 1235 / 1000.0 = 1.235. The total is
                    // later shown with two decimals.
                    Double cacheSize = Math.round(computeFileSizeMb(external) * 1000) / 1000.0;
                    Double cacheSize1 = Math.round(computeFileSizeMb(f1) * 1000) / 1000.0;
                    Double cacheSize2 = Math.round(computeFileSizeMb(f2) * 1000) / 1000.0;
                    Double cacheSize3 = Math.round(computeFileSizeMb(f3) * 1000) / 1000.0;
                    Double cacheSize4 = Math.round(computeFileSizeMb(f4) * 1000) / 1000.0;

                    // If anything above throws, totalCacheSize keeps its value from the previous
                    // run, and the UI update below still runs.
                    totalCacheSize = cacheSize + cacheSize1 + cacheSize2 + cacheSize3 + cacheSize4;
                    LogHelper.d("blue", "mTotalSize = " + totalCacheSize, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is posted whether or not the computation succeeded, so the spinner is
                // always replaced by the text.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearCacheProgress.setVisibility(View.GONE);
                        cacheSizeText.setVisibility(View.VISIBLE);
                        cacheSizeText.setText(String.format("%.2f", totalCacheSize) + "MB");
                    }
                });
            }
        });
        thread.start();
        // The clear-cache click listener is attached here, so it is only live after the first
        // onResume.
        findViewById(com.mm.android.FrontlineWatcher.R.id.clear_cache).setOnClickListener(this);
    }

    private void initPlaybackSwitches() {
        autoPlaybackSwitch = findViewById(com.mm.android.FrontlineWatcher.R.id.auto_playback);
        memoryPlaybackSwitch = findViewById(com.mm.android.FrontlineWatcher.R.id.memory_playback);
        // The switches start from the values stored in GeneralConfig, and each toggle writes back
        // to the same store.
        autoPlaybackSwitch.setSelected(GeneralConfig.getInstance(this).isAutoPlayback());
        memoryPlaybackSwitch.setSelected(GeneralConfig.getInstance(this).isMemoryPlay());
        autoPlaybackSwitch.setOnClickListener(this);
        memoryPlaybackSwitch.setOnClickListener(this);
        findViewById(com.mm.android.FrontlineWatcher.R.id.default_preview_layout).setOnClickListener(this);

        remindSwitch = findViewById(com.mm.android.FrontlineWatcher.R.id.remind_switch);
        remindSwitch.setOnClickListener(this);
        findViewById(com.mm.android.FrontlineWatcher.R.id.time_section_layout).setOnClickListener(this);

        pictureInPictureSwitch = findViewById(com.mm.android.FrontlineWatcher.R.id.picture_in_picture_switch);
        pictureInPictureSwitch.setOnClickListener(this);
        pictureInPictureSwitch.setSelected(GeneralConfig.getInstance(this).isPictureInPicture());
    }

    private void initTitleBar() {
        titleBackButton = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
        titleBackButton.setBackgroundResource(R.drawable.title_btn_back);
        titleBackButton.setOnClickListener(this);
        TextView title = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_center);
        title.setText(R.string.common_general);
    }

    private void setPushTimeSection(final String time) {
        showProgressDialog(com.mm.android.FrontlineWatcher.R.layout.common_progressdialog_layout);
        // Sends state 1 (enabled) together with the new window. timeSection is updated only on
        // success, so a failed request leaves the old window on screen.
        ProviderHub.getMessageProvider().setSubscribeState(1, time, new LCBusinessHandler(this.getApplicationContext()) {

            public void handleBusiness(Message msg) {
                if (isFinishing()) return;

                dissmissProgressDialog();
                if (msg.what == 1 && msg.arg1 == 0) {
                    timeSection = time;
                    showTimeSection(timeSection);
                    savePushTime();
                } else {
                    String msgString = BusinessErrorTip.getErrorTip(msg.arg1, UniGeneralSettingActivity.this);
                    toast(msgString);
                }
            }
        });
    }

    private void registerLogoutReceiver() {
        LocalBroadcastManager broadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("logout_by_auth_error");

        broadcastManager.registerReceiver(logoutReceiver,intentFilter);
    }

    private void updateMessagePushView(boolean isOpen) {
        // The time-window container is visible only while push is on.
        remindSwitch.setSelected(isOpen);
        if (isOpen) {
            disturbRemindContainer.setVisibility(View.VISIBLE);
        } else {
            disturbRemindContainer.setVisibility(View.GONE);
        }
    }

    private void toggleMessagePush() {
        // The switch stays disabled until the reply handler re-enables it, which blocks a second
        // request while one is pending. The request asks for the opposite of the current
        // selection.
        remindSwitch.setEnabled(false);
        setMessagePushEnabled(!remindSwitch.isSelected());
    }

    private void togglePictureInPicture() {
        // This change is local only: the new selection is persisted at once, with no server call.
        pictureInPictureSwitch.setSelected(!pictureInPictureSwitch.isSelected());
        GeneralConfig.getInstance(this).setPictureInPicture(pictureInPictureSwitch.isSelected());
    }

    private void unregisterLogoutReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
    }


    private void savePushTime() {
        String id = ProviderHub.getAccountProvider().getUserId();
        // The key is "msg_push_time" followed by the user id, so each account keeps its own
        // window.
        PreferencesHelper.getInstance(mContext).set("msg_push_time" + id, timeSection);
    }

    private void initData() {
        int defaultPreview = ProviderHub.getAppConfigProvider().getDefaultPreviewPage();
        // Only codes 0, 3, 4, 8 and -1 have labels; any other code leaves the text unchanged.
        switch (defaultPreview) {
            case 0:
                defaultPreviewText.setText(getResources().getString(R.string.home_menu_preview));
                break;
            case 3:
                defaultPreviewText.setText(getResources().getString(R.string.home_menu_door));
                break;
            case 4:
                defaultPreviewText.setText(getResources().getString(R.string.home_menu_alarm));
                break;
            case 8:
                defaultPreviewText.setText(getResources().getString(R.string.device_type_door_access));
                break;
            case -1:
                defaultPreviewText.setText(getResources().getString(R.string.bottom_bar_index));
                break;

        }
    }

    private void initView() {
        initTitleBar();
        initPlaybackSwitches();
        disturbRemindLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.disturb_message_remind_layout);
        disturbRemindContainer = findViewById(com.mm.android.FrontlineWatcher.R.id.disturb_message_remind_contianer);
        defaultPreviewText = findViewById(com.mm.android.FrontlineWatcher.R.id.default_preview_text);
        timeSectionValue = findViewById(com.mm.android.FrontlineWatcher.R.id.time_section_value);
        TextView timeSectionTitle = findViewById(com.mm.android.FrontlineWatcher.R.id.disturb_message_remind_tip);
        timeSectionTip = findViewById(com.mm.android.FrontlineWatcher.R.id.time_section_tip);
        String tip = getResources().getString(R.string.time_section_tip);
        String tipEnd = getResources().getString(R.string.time_section_tip_end);
        SpannableString sp = new SpannableString(tip + tipEnd);
        // Only the tipEnd part, from the end of tip to the end of the text, gets the warning
        // colour.
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_common_prompt_text_warning)), tip.length(), (tip + tipEnd).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeSectionTip.setText(sp);
    }

    private void closeActivity() {
        finish();
    }

    /**
     * With no "-" in the input, the full day 00:00-23:59 is shown. For "22:00-06:00", isNextDay
     * returns true, so the display becomes "22:00-" plus the next-day string plus "06:00". The
     * text the user sees also depends on the next-day resource string, which goes in front of the
     * end time.
     */
    public void showTimeSection(String section) {
        String startTime = "00:00";
        String endTime = "23:59";
        String isDay = "";
        if (section.contains("-")) {
            String[] arr = section.split("-");
            startTime = arr[0];
            endTime = arr[1];
            if (isNextDay(startTime, endTime)) {
                isDay = getResources().getString(R.string.next_day);
            }
        }
        // This local variable shadows the field; only the display changes here, and the stored
        // window does not.
        String timeSection = startTime + "-" + isDay + endTime;
        timeSectionValue.setText(timeSection);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.mm.android.FrontlineWatcher.R.id.title_left_image:
                closeActivity();
                break;
            case com.mm.android.FrontlineWatcher.R.id.auto_playback:// 自动回放选择
                toggleAutoPlayback(v);
                return;
            case com.mm.android.FrontlineWatcher.R.id.memory_playback: //内存播放选择
                toggleMemoryPlayback(v);
                return;
            case com.mm.android.FrontlineWatcher.R.id.remind_switch:// 消息推送消息推送开关
                toggleMessagePush();
                break;
            case com.mm.android.FrontlineWatcher.R.id.picture_in_picture_switch: // 画中画
                togglePictureInPicture();
                break;
            case com.mm.android.FrontlineWatcher.R.id.clear_cache: // 清除缓存
                // The decision is made from the label text, not from totalCacheSize.
                final String cache = cacheSizeText.getText().toString();
                // A cache already showing exactly "0.00MB" is cleared without asking for
                // confirmation.
                if ("0.00MB".equalsIgnoreCase(cache)) {
                    clearCache();
                    return;
                }
                // The shown size string is placed into the confirmation message resource.
                String content = String.format(getString(R.string.cache_data_clear), cache);
                new CommonAlertDialog.Builder(UniGeneralSettingActivity.this).setMessage(content).setCancelable(false)
                        .setNegativeButton(R.string.common_cancel, null)
                        .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                try {
                                    clearCache();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();
                return;
            case com.mm.android.FrontlineWatcher.R.id.time_section_layout://消息推送消息推送时段
                int beginHour = 0;
                int beginMinute = 0;
                int endHour = 23;
                int endMinute = 59;

                // Expects the fixed "HH:mm-HH:mm" layout, read as substrings [0,2), [3,5), [6,8)
                // and [9,end). For example, "22:30-06:15" gives 22, 30, 6 and 15. If a parse fails
                // partway, the fields already parsed are kept and the rest stay at the 00:00-23:59
                // defaults.
                if (!TextUtils.isEmpty(timeSection) && timeSection.length() >= 10) {
                    try {
                        beginHour = Integer.parseInt(timeSection.substring(0, 2));
                        beginMinute = Integer.parseInt(timeSection.substring(3, 5));
                        endHour = Integer.parseInt(timeSection.substring(6, 8));
                        endMinute = Integer.parseInt(timeSection.substring(9));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The dialog opens preset to the current window, or to the full day when none is
                // known.
                showPeriodSelectDialog(beginHour, beginMinute, endHour, endMinute, new PeriodSelectDialog.PeriodSelectListener() {

                    @Override
                    public void onPeriodConfirm(int startHour, int startMinute, int endHour, int endMinute, BaseDialogFragment dialog) {
                        String m_timeSection = null;

                        StringBuilder sb = new StringBuilder();
                        // Each field is zero-padded, so 7, 5, 23, 0 becomes "07:05-23:00". That is
                        // the same layout the parser above and showTimeSection expect.
                        sb.append(String.format("%02d", startHour)).append(":").append(String.format("%02d", startMinute)).append("-").append(String.format("%02d", endHour)).append(":").append(String.format("%02d", endMinute));

                        m_timeSection = sb.toString();
                        LogUtil.d(TAG, "onPeriodConfirm time；" + m_timeSection);
                        setPushTimeSection(m_timeSection);
                        // The dialog closes immediately; the result of the save arrives later
                        // through the handler in setPushTimeSection.
                        dialog.dismiss();
                    }

                });
                return;
            case com.mm.android.FrontlineWatcher.R.id.default_preview_layout: //默认预览画面选择
                openDefaultPreview();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mm.android.FrontlineWatcher.R.layout.activity_uni_general_setting);
        registerLogoutReceiver();
        initView();
        // The push section and the server query both require the OEM cloud-account setting and a
        // non-empty access token; otherwise the section stays hidden and no request is made.
        if (OEMMoudle.instance().isNeedCloudAccount()
                && !TextUtils.isEmpty(ProviderHub.getAccountProvider().getAccessToken())) {
            disturbRemindLayout.setVisibility(View.VISIBLE);
            querySubscribeState();
        } else {
            disturbRemindLayout.setVisibility(View.GONE);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with registerLogoutReceiver in onCreate.
        unregisterLogoutReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any progress dialog when the screen leaves the foreground. A reply that arrives
        // later calls dismiss again.
        dissmissProgressDialog();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both the preview label and the cache size are refreshed on every resume, including the
        // return from the default-preview screen.
        initData();
        loadCacheSize();
    }

    private void setMessagePushEnabled(final boolean enabled) {
        showProgressDialog(com.mm.android.FrontlineWatcher.R.layout.common_progressdialog_layout);
        // Sends 1 to enable or 0 to disable, along with the current timeSection.
        ProviderHub.getMessageProvider().setSubscribeState(enabled ? 1 : 0, timeSection, new LCBusinessHandler(this.getApplicationContext()) {

            public void handleBusiness(Message msg) {
                if (isFinishing()) return;

                dissmissProgressDialog();
                // The switch is re-enabled on both success and failure, but not if the activity is
                // finishing.
                remindSwitch.setEnabled(true);
                if (msg.what == 1 && msg.arg1 == 0) {
                    // On success, obj holds a Boolean from the server; the views change only when
                    // it is true.
                    Boolean state = (Boolean) msg.obj;
                    LogUtil.d(TAG, "setSubscribeState isSubscribeMessageState:" + enabled + "--" + "state:" + state);
                    if (state) {
                        // The switch stayed disabled while the request was pending, so flipping
                        // the selection here lands on enabled. The new state is then recorded,
                        // passed to the provider, and applied to the time-window container.
                        updateMessagePushView(!remindSwitch.isSelected());
                        messagePushEnabled = enabled;
                        ProviderHub.getMessageProvider().setSubscribeEnabled(messagePushEnabled);
                        disturbRemindContainer.setVisibility(messagePushEnabled ? View.VISIBLE : View.GONE);
                    }

                } else {
                    int error = msg.arg1;
                    // Error 60005 shows the save-config-failed message; other codes go through
                    // BusinessErrorTip.
                    if (error == 60005) {
                        toast(getResources().getString(R.string.common_msg_save_cfg_failed));
                        return;
                    } else {
                        String msgString = BusinessErrorTip.getErrorTip(error, UniGeneralSettingActivity.this);
                        toast(msgString);
                        return;
                    }

                }
            }
        });
    }

    public boolean isNextDay(String startTime, String endTime) {
        // Returns true when the end is not later than the start: either the start hour is greater,
        // or the hours match and the end minute is less than or equal to the start minute. For
        // example, 22:00 to 06:00 and 08:30 to 08:30 both give true, while 08:00 to 09:00 gives
        // false. Both times must be "H:m" with numeric parts.
        String[] earlierArr = startTime.split(":");
        String[] laterArr = endTime.split(":");
        int startHour = Integer.parseInt(earlierArr[0]);
        int startMin = Integer.parseInt(earlierArr[1]);
        int endHour = Integer.parseInt(laterArr[0]);
        int endMin = Integer.parseInt(laterArr[1]);
        if (startHour > endHour) {
            return true;
        }
        if (startHour == endHour) {
            return endMin <= startMin;
        } else {
            return false;
        }
    }

    /**
     * 切换内存回放选择
     *
     * @param  view
     */
    private void toggleMemoryPlayback(View view) {
        // Flips the selection and persists it at once, with no server call.
        memoryPlaybackSwitch.setSelected(!memoryPlaybackSwitch.isSelected());
        GeneralConfig.getInstance(this).setMemoryPlay(memoryPlaybackSwitch.isSelected());
    }

    //循环计算缓存文件大小
    Double computeFileSizeMb(File file) {
        // Sums file lengths in MB (bytes / 1024 / 1024) by recursing through directories; for
        // example, 3145728 bytes gives 3.0. A missing path, an empty directory, or one whose
        // listFiles returns null all count as 0.
        Double size = 0.00;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] fileChildren = file.listFiles();
                if (fileChildren == null || fileChildren.length == 0) {
                    return size;
                }
                for (File aFileChildren : fileChildren) {
                    size += computeFileSizeMb(aFileChildren);
                }
            } else {
                return file.length() / 1024.0 / 1024.0;
            }
        }
        return size;
    }


    /**
     * 切换自动回放选择
     *
     * @param v
     *            切换按钮
     */
    private void toggleAutoPlayback(View v) {
        // Flips the selection and persists it to GeneralConfig at once.
        autoPlaybackSwitch.setSelected(!autoPlaybackSwitch.isSelected());
        GeneralConfig.getInstance(this).setAutoPlayback(autoPlaybackSwitch.isSelected());
    }


    private void showPeriodSelectDialog(int beginHour, int beginMinute, int endHour, int endMinute, PeriodSelectDialog.PeriodSelectListener listener) {

        // A new dialog is created on each call and kept in the field. The preset window is passed
        // as Bundle ints under the four keys below.
        this.periodSelectDialog = new PeriodSelectDialog();
        this.periodSelectDialog.setPeriodSelectListener(listener);
        Bundle argument = new Bundle();
        argument.putInt("BEGIN_HOUR", beginHour);
        argument.putInt("BEGIN_MINUTE", beginMinute);
        argument.putInt("END_HOUR", endHour);
        argument.putInt("END_MINUTE", endMinute);
        this.periodSelectDialog.setArguments(argument);
        this.periodSelectDialog.show(getSupportFragmentManager(), "MessagePushTimeSelectDialog");

    }

}
