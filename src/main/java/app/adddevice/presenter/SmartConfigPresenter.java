/*
 * Pairs a device over Wi-Fi by smart config, using the serial from the shared device info and the
 * SSID and password from dispatchBundleData. cancel starts LCSmartConfig, builds and starts an
 * audio recorder on the pair file, and launches a once-a-second loop. That loop restarts a NetSDK
 * device search every fifth tick. invoke receives search results and, when a serial matches, posts
 * message 1, so messageHandler tears everything down through loadSettings and shows the saving
 * view. The tick count lives in the view's image view tag, which loadSettings resets to 0.
 */
package app.adddevice.presenter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import device.setup.contract.QrView;
import device.setup.contract.SettingsPresenter;
import app.deviceadd.DeviceAddHelper;
import app.provider3.ProviderHub;
import app.media.audio.ring.player.AudioPairRecorder;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.dahua.mobile.utility.network.DHWifiUtil;
import com.lorreno.common.configwifi.LCSmartConfig;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.io.File;

public class SmartConfigPresenter<T extends QrView> extends BasePresenter<T> implements SettingsPresenter, CB_fSearchDevicesCB {
    /**
     * Directory for Audiopair.wav; cancel passes that path to LCSmartConfig.startConfig, and
     * initAudioRecorder opens it.
     */
    private static final String CACHE_DIR = SDCardUtil.getSDCardPath() + File.separator + "snapshot/" + File.separator + "cache/";
    private String deviceSerial;
    private String wifiPassword;
    private String wifiSsid;
    /**
     * Zero means no NetSDK search is open; each place that stops a search also resets this to 0.
     */
    private long searchHandle = 0;
    private AudioPairRecorder audioRecorder;

    /**
     * Codes 1 and 2 both tear down through loadSettings first, then show the saving view or the QR
     * view. Other codes are ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadSettings();
                    mView.get().showSaving();
                    break;

                case 2:
                    loadSettings();
                    mView.get().showQr();
                    break;
                default:
                    break;
            }
        }
    };

    public SmartConfigPresenter(T view, Context context) {
        super(view);
    }

    /**
     * The recorder is built once, and only if the cache directory exists or can be made and
     * Audiopair.wav is already present. Otherwise audioRecorder stays null, and the start, stop
     * and pause calls do nothing.
     */
    private void initAudioRecorder() {
        if (audioRecorder != null) {
            return;
        }
        File snapshootDir = new File(CACHE_DIR);

        if (!snapshootDir.exists() && !snapshootDir.mkdirs()) {
            return;
        }
        File dir = new File(snapshootDir, "Audiopair.wav");
        if (dir.exists()) {
            if (!TextUtils.isEmpty(dir.getAbsolutePath())) {
                audioRecorder = new AudioPairRecorder(ProviderHub.getAppProvider().getAppContext(), false,
                        dir.getAbsolutePath());
            }
        }
    }

    @Override
    public void loadSettings() {
        // Resetting the tag to 0 restarts the tick count for the next run. Removing searchRunnable
        // ends the polling before the open search is closed.
        mView.get().getImageView().setTag(0);
        mView.get().hideQr();
        stopAudioPlayback();
        LCSmartConfig.stopConfig();
        messageHandler.removeCallbacks(searchRunnable);
        if (searchHandle != 0) {
            INetSDK.StopSearchDevices(searchHandle);
            searchHandle = 0;
        }
    }


    public void stopAudioPlayback() {
        if (audioRecorder != null) {
            audioRecorder.stop();
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            wifiSsid = bundle.getString("ssid");
            wifiPassword = bundle.getString("ssidPassword");
            deviceSerial = DeviceAddHelper.getDeviceInfo().getSn();
        }
    }

    @Override
    public void invoke(DEVICE_NET_INFO_EX info) {
        // Posting a message hands the UI work to messageHandler rather than doing it inside the
        // search callback.
        String sn = StringUtility.byteArray2String(info.szSerialNo);
        if (sn != null)
            LogHelper.d("blue", "sn: " + sn, null);
        // deviceSerial must already be set by dispatchBundleData with a non-null bundle, or equals
        // throws NullPointerException. A null sn simply fails to match.
        if (deviceSerial.equals(sn)) {
            messageHandler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (audioRecorder != null) {
            audioRecorder.start(true);
        }
    }

    @Override
    public void saveSettings() {
        if (audioRecorder != null) {
            audioRecorder.stop();
        }
    }

    @Override
    public void resetSettings() {
        if (audioRecorder != null) {
            audioRecorder.pause();
        }
    }

    // Ticks once a second up to 120, restarting the device search every fifth tick.
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: tag 0 starts a search, and tags 5, 10 and so on close the previous search
            // and open a new one. Tag 120 also starts a search, but no further run is posted, so
            // the loop spans 121 runs about a second apart.
            int i = 0;
            if (mView.get().getImageView().getTag() != null) {
                i = (int) mView.get().getImageView().getTag();
            }
            if (i % 5 == 0) {
                if (searchHandle != 0) {
                    INetSDK.StopSearchDevices(searchHandle);
                    searchHandle = 0;
                }
                searchHandle = INetSDK.StartSearchDevices(SmartConfigPresenter.this);
            }
            if (i != 120) {
                i++;
                mView.get().getImageView().setTag(i);
                messageHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void cancel() {
        // The first tick runs right away, before smart config is started.
        messageHandler.post(searchRunnable);

        DHWifiUtil dhWifiUtil = new DHWifiUtil(ProviderHub.getAppProvider().getAppContext());
        ScanResult scanResult = dhWifiUtil.getCurrentScanResult();
        // Stays empty when there is no current scan result or it has no capabilities string.
        String security = "";

        if (scanResult != null && scanResult.capabilities != null) {
            security = scanResult.capabilities;
        }
        File snapshootDir = new File(CACHE_DIR);

        if (!snapshootDir.exists() && !snapshootDir.mkdirs()) {
            return;
        }
        File dir = new File(snapshootDir, "Audiopair.wav");
        // Any older pair file is removed first. initAudioRecorder then builds a recorder only if
        // the file exists again after startConfig returns, unless a recorder was already built in
        // an earlier call.
        if (dir.exists()) {
            dir.delete();
        }
        LCSmartConfig.startConfig(deviceSerial, wifiSsid, wifiPassword, security, LCSmartConfig.ConfigType.LCConfigWifi_Type_ALL, dir.getAbsolutePath(), true, 11000, 1);
        initAudioRecorder();
        // Starts playback only if a recorder now exists.
        setEnabled(true);
    }
}
