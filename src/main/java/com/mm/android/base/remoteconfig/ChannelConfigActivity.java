/*
 * Provides an Android screen for editing the video encoding settings of one device channel,
 * switching between its main and extra stream. initData reads the device and channel names from
 * the launching intent and takes the cached encode info and capabilities from the EncodeConfig
 * singleton; initViews then wires the views and renders them through refreshEncodeConfig. Choices
 * come back from CommonSpinnerActivity and ChannelChooseActivity in onActivityResult and are
 * forwarded to EncodeConfig. Async loads and saves report back through the onConfigLoaded and
 * onStatusChanged listener callbacks, which the screen registers in onResume. A null encodeInfo
 * marks a failed or pending load, and most handlers do nothing while it is null.
 */
package com.mm.android.base.remoteconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;
import app.util.ErrorMessages;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.mm.android.FrontlineWatcher.R;
import com.mm.android.base.views.ChannelChooseActivity;
import com.mm.android.base.views.CommonSpinnerActivity;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.params.EncodeCapOption;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.buss.cctv.encode.EncodeCapabilityUtils;
import com.mm.buss.cctv.encode.ResolutionFormatter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click handler and as the EncodeConfig listener, so every button and every async
 * result is routed through methods of this one class.
 */
public class ChannelConfigActivity extends BaseActivity implements View.OnClickListener, EncodeConfig.EncodeListener {
    /**
     * Request codes for startActivityForResult; onActivityResult tells the two child screens apart
     * by them.
     */
    private static final int REQUEST_CHANNEL_CHOOSE = 100;
    private static final int REQUEST_SPINNER_ACTIVITY = 118;
    /**
     * Event ids sent to the spinner screen and read back from its result, so one request code can
     * serve all five pickers.
     */
    private static final int SPINNER_ENCODE_MODE = 108;
    private static final int SPINNER_RESOLUTION = 110;
    private static final int SPINNER_FRAMERATE = 112;
    private static final int SPINNER_BITRATE_CONTROL = 114;
    private static final int SPINNER_QUALITY = 116;

    private TextView channelText;
    private ClearPasswordEditText channelNameEdit;

    private TextView mainTab;
    private TextView subTab;

    private ImageView videoEnableBtn;
    private ImageView audioEnableBtn;
    private TextView encodeModeText;
    private TextView resolutionText;
    private TextView framerateText;
    private TextView bitrateControlText;
    private TextView qualityText;
    private ClearPasswordEditText bitrateText;

    private View channelLabel;
    private View videoEnableLabel;
    private View encodeModeLabel;
    private View resolutionLabel;
    private View framerateLabel;
    private View bitrateControlLabel;
    private View qualityLabel;
    private View bitrateLabel;

    /** 主码流（常规） true 表示 主码流或者常规 **/
    private boolean mainStream = false;
    /** 标识是否正在保存配置中 **/
    private boolean saving = false;
    /**
     * Looked up from the "deviceId" extra; every EncodeConfig call and channel-name update is
     * keyed by it.
     */
    private Device device;
    /**
     * Zero-based position of the channel being edited; it indexes channelNames and channelItems in
     * parallel.
     */
    private int channelIndex;
    /**
     * Editable channel names taken from the intent; toggleMainStream writes the edited name back
     * into this list.
     */
    private List<String> channelNames;
    /**
     * Display labels such as "<label> 01", kept one per entry of channelNames by loadChannelItems.
     */
    private List<String> channelItems = new ArrayList<String>();

    /**
     * Option lists shown by the pickers; a position chosen in a picker is an index into the
     * matching list.
     */
    private List<String> resolutionList = new ArrayList<String>();
    private List<Integer> framerateList = new ArrayList<Integer>();
    private List<String> encodeModeList = new ArrayList<String>();
    private List<String> bitrateControlList = new ArrayList<String>();
    private List<String> qualityList = new ArrayList<String>();

    /**
     * Null means no usable configuration; it is nulled by resetEncodeViews and set again by
     * onConfigLoaded.
     */
    private CFG_ENCODE_INFO encodeInfo;
    private EncodeCapabilities encodeCapabilities;
    /**
     * Current selections as zero-based positions in the option lists, sent to the picker as its
     * preselected item.
     */
    private int encodeModeIndex;
    private int resolutionIndex;
    private int framerateIndex;
    private int bitrateControlIndex;
    private int qualityIndex;

    /**
     * Builds a one-item preselection and the option titles for the tapped row, then opens the
     * shared picker screen; an unknown id leaves eventId at 0, which onActivityResult ignores.
     */
    private void showSpinner(int vid) {
        // Without a loaded configuration the option lists are stale or empty, so no picker is
        // opened.
        if (null == encodeInfo) {
            return;
        }
        int eventId = 0;
        /** 将当前选择注入列表 **/
        final ArrayList<String> item_titles = new ArrayList<String>();
        final ArrayList<Integer> item_selected_ids = new ArrayList<Integer>();
        switch (vid) {
            case R.id.encode_mode_lable:
                item_selected_ids.add(encodeModeIndex);
                item_titles.addAll(this.encodeModeList);
                eventId = SPINNER_ENCODE_MODE;
                break;
            case R.id.resolution_lable:
                item_selected_ids.add(resolutionIndex);
                item_titles.addAll(this.resolutionList);
                eventId = SPINNER_RESOLUTION;
                break;
            case R.id.framerate_lable:
                item_selected_ids.add(framerateIndex);
                // Frame rates are stored as integers and are turned into strings here because the
                // picker only takes string titles.
                List<String> items = new ArrayList<String>();
                for (Integer item : framerateList) {
                    items.add(String.valueOf(item));
                }
                item_titles.addAll(items);
                eventId = SPINNER_FRAMERATE;
                break;
            case R.id.bitrate_control_lable:
                item_selected_ids.add(bitrateControlIndex);
                item_titles.addAll(this.bitrateControlList);
                eventId = SPINNER_BITRATE_CONTROL;
                break;
            case R.id.quality_lable:
                item_selected_ids.add(qualityIndex);
                item_titles.addAll(this.qualityList);
                eventId = SPINNER_QUALITY;
                break;
            default:
                break;
        }

        Intent intent = new Intent();
        // The extra keys must match what CommonSpinnerActivity reads; the selection comes back
        // under the same "item_selected_ids" key.
        intent.putStringArrayListExtra("item_titles", item_titles);
        intent.putIntegerArrayListExtra("item_selected_ids", item_selected_ids);
        intent.putExtra("eventId", eventId);
        intent.setClass(this, CommonSpinnerActivity.class);
        startActivityForResult(intent, REQUEST_SPINNER_ACTIVITY);
    }

    /**
     * Changes only local state plus EncodeConfig and needs no reload; position 0 hides the quality
     * row, matching the rule used in refreshEncodeConfig.
     */
    private void setBitrateControl(int position) {
        bitrateControlIndex = position;
        EncodeConfig.getInstance().setBitRateControl(mainStream, position);
        bitrateControlText.setText(bitrateControlList.get(position));
        if (position == 0) {
            setQualityVisible(false);
        } else {
            setQualityVisible(true);
        }
    }

    /**
     * The index and label are not updated here; the progress dialog stays up until a listener
     * callback in this class hides it.
     */
    private void setEncodeMode(int position) {
        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_get_cfg, false);
        String value = encodeModeList.get(position);
        EncodeConfig.getInstance().setCompression(device, channelIndex, mainStream, value);
    }

    /**
     * Converts the picker position back into the frame rate value, e.g. position 24 in the list
     * 1..25 sends 25.
     */
    private void setFramerate(int position) {
        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_get_cfg, false);
        int value = framerateList.get(position);
        EncodeConfig.getInstance().setFrameRate(device, channelIndex, mainStream, value);
    }

    /**
     * Like the bitrate control, quality is set locally with no progress dialog or round trip.
     */
    private void setQuality(int position) {
        qualityIndex = position;
        EncodeConfig.getInstance().setImageQuality(mainStream, position);
        qualityText.setText(qualityList.get(position));
    }

    /**
     * The resolution is passed as its display string taken from the capability list, not as width
     * and height.
     */
    private void setResolution(int position) {
        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_get_cfg, false);
        String dimension = resolutionList.get(position);

        EncodeConfig.getInstance().setResolution(device, channelIndex, mainStream, dimension);

    }

    /**
     * 选择通道
     */
    private void chooseChannel() {
        // Copies the labels into an array because the chooser takes a String[] extra.
        String[] chns = new String[channelItems.size()];
        channelItems.toArray(chns);
        // Passes the current channel as the only entry of "usefulChannel", alongside the fixed
        // "type" value 100.
        int[] onLineChn = new int[1];
        onLineChn[0] = channelIndex;
        Intent intent = new Intent();
        intent.putExtra("type", 100);
        intent.putExtra("channelNames", chns);
        intent.putExtra("usefulChannel", onLineChn);
        intent.setClass(this, ChannelChooseActivity.class);
        startActivityForResult(intent, REQUEST_CHANNEL_CHOOSE);
        // The custom slide animation must be set right after the start call to apply to this
        // transition.
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Called when no configuration is available: nulling encodeInfo turns the spinner, toggle and
     * save handlers into no-ops until a later load succeeds.
     */
    private void resetEncodeViews() {
        /** 需要重置界面 **/
        encodeInfo = null;
        // The channel name is still shown because it comes from channelNames, not from the failed
        // load.
        channelNameEdit.setText(channelNames.get(channelIndex));
        encodeModeList.clear();
        encodeModeText.setText("");
        videoEnableBtn.setSelected(false);
        audioEnableBtn.setSelected(false);
        resolutionList.clear();
        resolutionText.setText("");
        framerateList.clear();
        framerateText.setText("");
        bitrateText.setText("");
        Toast.makeText(this, this.getString(com.mm.android.mobilecommon.R.string.common_msg_get_cfg_failed), Toast.LENGTH_LONG).show();
    }

    /**
     * Rebuilds the labels from the names stored for the device, so a saved name change or a
     * changed channel count shows up here.
     */
    private void loadChannelItems() {
        /** 添加至 channelItems **/
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(device.getId());
        channelItems.clear();

        for (int i = 0; i < channelNames.size(); i++) {
            // Locale.US keeps the digits ASCII whatever the device locale; the 1-based,
            // zero-padded number turns index 2 into " 03".
            String channelNumber = String.format(Locale.US, " %02d", i + 1);
            channelItems.add(i, this.getString(com.mm.android.mobilecommon.R.string.remote_chn_num) + channelNumber);
        }
    }

    /**
     * Must run after initData, because it reads device and ends by rendering the cached
     * configuration.
     */
    private void initViews() {
        /** 设置标题 **/
        TextView tv_title = (TextView) this.findViewById(R.id.title_center);
        tv_title.setText(device.getDeviceName());
        ImageView iv_left = (ImageView) this.findViewById(R.id.title_left_image);
        iv_left.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        iv_left.setOnClickListener(this);
        ImageView iv_right = (ImageView) this.findViewById(R.id.title_right_image);
        iv_right.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setOnClickListener(this);

        /** 获取控件 **/
        channelLabel = (View) findViewById(R.id.channel_lable);
        channelText = (TextView) findViewById(R.id.channel_text);
        channelNameEdit = (ClearPasswordEditText) findViewById(R.id.channel_name_text);
        // Both text fields reuse the password widget with its show-password eye turned off.
        channelNameEdit.setNeedEye(false);
        channelNameEdit.clearFocus();

        mainTab = (TextView) findViewById(R.id.tab_main);
        subTab = (TextView) findViewById(R.id.tab_sub);

        // video
        encodeModeLabel = (View) findViewById(R.id.encode_mode_lable);
        encodeModeText = (TextView) findViewById(R.id.encode_mode_text);

        videoEnableBtn = (ImageView) findViewById(R.id.video_enable_btn);
        audioEnableBtn = (ImageView) findViewById(R.id.audio_enable_btn);
        resolutionLabel = (View) findViewById(R.id.resolution_lable);
        resolutionText = (TextView) findViewById(R.id.resolution_text);
        framerateLabel = (View) findViewById(R.id.framerate_lable);
        framerateText = (TextView) findViewById(R.id.framerate_text);
        bitrateControlLabel = (View) findViewById(R.id.bitrate_control_lable);
        bitrateControlText = (TextView) findViewById(R.id.bitrate_control_text);
        qualityLabel = (View) findViewById(R.id.quality_lable);
        qualityText = (TextView) findViewById(R.id.quality_text);

        bitrateLabel = (View) findViewById(R.id.bitrate_lable);
        bitrateText = (ClearPasswordEditText) findViewById(R.id.bitrate_text);
        bitrateText.setNeedEye(false);
        videoEnableLabel = (View) findViewById(R.id.video_enable_lable);
        /** 设置监听器 **/
        channelLabel.setOnClickListener(this);
        mainTab.setOnClickListener(this);
        subTab.setOnClickListener(this);

        encodeModeLabel.setOnClickListener(this);
        videoEnableBtn.setOnClickListener(this);
        audioEnableBtn.setOnClickListener(this);
        resolutionLabel.setOnClickListener(this);
        framerateLabel.setOnClickListener(this);
        bitrateControlLabel.setOnClickListener(this);
        qualityLabel.setOnClickListener(this);

        // Always renders the extra stream first, whatever mainStream held before.
        refreshEncodeConfig(false, 0);
    }

    /**
     * Both tabs call this, so tapping either one switches to the other stream rather than
     * selecting the tapped one.
     */
    private void toggleMainStream() {
        if (null == encodeInfo) {
            return;
        }
        // Keeps the edited name in the list, since refreshEncodeConfig overwrites the field from
        // channelNames.
        channelNames.set(channelIndex, channelNameEdit.getText().toString().trim());
        // The switch is blocked while the current stream's bitrate is invalid; a valid value is
        // also stored into EncodeConfig by this check before the switch.
        if (!checkBitrate(mainStream)) {
            return;
        }
        mainStream = !mainStream;
        refreshEncodeConfig(mainStream, channelIndex);
    }

    private void toggleAudio() {
        if (null == encodeInfo) {
            return;
        }
        boolean selected = (!audioEnableBtn.isSelected());
        audioEnableBtn.setSelected(selected);
        EncodeConfig.getInstance().setAudioEnable(mainStream, selected);
    }

    /**
     * Turning video off also clears and disables audio, because audio is only allowed while video
     * is on; turning it back on re-enables audio but does not reselect it.
     */
    private void toggleVideo() {
        if (null == encodeInfo) {
            return;
        }
        boolean selected = (!videoEnableBtn.isSelected());
        videoEnableBtn.setSelected(selected);
        if (!selected) {
            audioEnableBtn.setSelected(false);
            audioEnableBtn.setEnabled(false);
        } else {
            audioEnableBtn.setEnabled(true);
        }
        EncodeConfig.getInstance().setVideoEnable(mainStream, selected);
    }

    /**
     * 检查码率
     */
    private boolean checkBitrate(Boolean mainStream) {
        // An empty or blank field fails with a toast and focus moves back to the field.
        if (bitrateText.getText().toString() == null || bitrateText.getText().toString().trim().length() <= 0) {
            /** 码率不能为空 **/
            showToast(this.getString(com.mm.android.mobilecommon.R.string.remote_chn_bit_rate_not_null), Toast.LENGTH_SHORT);
            bitrateText.requestFocus();
            return false;
        }
        if (null == encodeCapabilities || null == encodeInfo) {
            return false;
        }
        /* 判断码率在规定的范围之内 */
        EncodeCapOption encodeCapOption;
        if (mainStream) {
            encodeCapOption = encodeCapabilities.mainFormat[0];
        } else {
            encodeCapOption = encodeCapabilities.extraFormat[0];
        }
        // A hidden bitrate row counts as valid and nothing is stored.
        if (bitrateLabel.getVisibility() == View.GONE) {
            return true;
        }
        try {
            // Integer.valueOf throws NumberFormatException for non-numeric or too-large input,
            // which the catch below turns into an error toast.
            int rate = Integer.valueOf(bitrateText.getText().toString().trim());
            int temp_min = encodeCapOption.BitRateMin;
            int temp_max = encodeCapOption.BitRateMax;
            String rangeTip = this.getString(com.mm.android.mobilecommon.R.string.remote_chn_bit_rate_range) + " " + temp_min + "~" + temp_max;
            // The range uses the first capability entry of the chosen stream, e.g. with limits
            // 32~6144 an entry of 8000 shows the range toast and fails.
            if (rate > temp_max || rate < temp_min) {
                showToast(rangeTip, Toast.LENGTH_SHORT);
                bitrateText.requestFocus();
                return false;
            }
            EncodeConfig.getInstance().setBitRate(this.mainStream, rate);
            return true;
        } catch (Exception e) {
            /** 不能输入空值 **/
            showToast(ErrorMessages.getErrorMessage(20001, this), Toast.LENGTH_SHORT);
            bitrateText.requestFocus();
            return false;
        }
    }

    private void setQualityVisible(boolean visible) {
        if (visible == false) {
            qualityLabel.setVisibility(View.GONE);
        } else {
            qualityLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检查通道命名
     */
    private boolean checkChannelName() {
        if (channelNameEdit.getText().toString() == null || channelNameEdit.getText().toString().trim().length() <= 0) {
            /** 通道名称为空 **/
            showToast(com.mm.android.mobilecommon.R.string.remote_chn_chn_name_null, Toast.LENGTH_SHORT);
            channelNameEdit.requestFocus();
            return false;
        }

        try {
            if (!AppUtils.isValidName(channelNameEdit.getText().toString())) {
                showToast(com.mm.android.mobilecommon.R.string.common_name_invalid, Toast.LENGTH_SHORT);
                channelNameEdit.requestFocus();
                // The limit counts UTF-8 bytes, not characters, so 22 three-byte characters (66
                // bytes) are rejected although 64 ASCII letters pass.
                return false;
            } else if (channelNameEdit.getText().toString().trim().getBytes("utf-8").length > 64) {
                /** 通道名称过长 **/
                showToast(com.mm.android.mobilecommon.R.string.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
                channelNameEdit.requestFocus();
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Renders the main or extra stream of encodeInfo into the views and sets the mainStream field
     * to match; channelNum is not read, and the current channelIndex is used instead.
     */
    private void refreshEncodeConfig(boolean mainStream, int channelNum) {
        /** 配置加载失败，需要重置界面 **/
        if (null == encodeInfo) {
            resetEncodeViews();
            return;
        }
    
        channelText.setText(channelItems.get(channelIndex));
        channelNameEdit.setText(channelNames.get(channelIndex));
        /** 渲染视频配置参数 **/
        CFG_VIDEOENC_OPT cfg_VIDEOENC_OPT;
        EncodeCapOption encodeCap;
        if (mainStream) {
            // The video enable row is hidden for the main stream and shown only for the extra
            // stream.
            videoEnableLabel.setVisibility(View.GONE);
            cfg_VIDEOENC_OPT = encodeInfo.stuMainStream[0];
            encodeCap = encodeCapabilities.mainFormat[0];
            mainTab.setSelected(true);
            subTab.setSelected(false);
            this.mainStream = true;
        } else {
            videoEnableLabel.setVisibility(View.VISIBLE);
            cfg_VIDEOENC_OPT = encodeInfo.stuExtraStream[0];
            encodeCap = encodeCapabilities.extraFormat[0];

            mainTab.setSelected(false);
            subTab.setSelected(true);
            this.mainStream = false;
        }

        // encodeModeIndex
        encodeModeList = encodeCap.VideoCompressionTypes;
        String compression = "";
        // The config holds a compression enum that indexes COMPRESSION_NAMES; it is matched
        // against the supported names to get the picker position.
        if (encodeModeList.contains(EncodeCapabilityUtils.COMPRESSION_NAMES[cfg_VIDEOENC_OPT.stuVideoFormat.emCompression])) {
            encodeModeIndex = encodeModeList.indexOf(EncodeCapabilityUtils.COMPRESSION_NAMES[cfg_VIDEOENC_OPT.stuVideoFormat.emCompression]);
            compression = encodeModeList.get(encodeModeIndex);
        }
        /** 不包含此基本类型选择第一个H.264 * */
        if (compression.equals("") || compression.equals("H.264")) {
            if (cfg_VIDEOENC_OPT.stuVideoFormat.abProfile && encodeModeList.contains(EncodeCapabilityUtils.PROFILE_NAMES[cfg_VIDEOENC_OPT.stuVideoFormat.emProfile - 1])) {
                encodeModeIndex = encodeModeList.indexOf(EncodeCapabilityUtils.PROFILE_NAMES[cfg_VIDEOENC_OPT.stuVideoFormat.emProfile - 1]);
                compression = encodeModeList.get(encodeModeIndex);
            }
        }
        encodeModeText.setText(compression);
        // videoEnable
        videoEnableBtn.setSelected(cfg_VIDEOENC_OPT.bVideoEnable);
        if (!cfg_VIDEOENC_OPT.bVideoEnable) {
            audioEnableBtn.setSelected(false);
            audioEnableBtn.setEnabled(false);
        } else {
            audioEnableBtn.setSelected(cfg_VIDEOENC_OPT.bAudioEnable);
            audioEnableBtn.setEnabled(true);
        }
        // resolutionIndex
        resolutionList = encodeCap.VideoResolutionTypes;
        String wh_text = ResolutionFormatter.getResolutionName(cfg_VIDEOENC_OPT.stuVideoFormat.nWidth, cfg_VIDEOENC_OPT.stuVideoFormat.nHeight);
        // If the configured size matches no supported name, the first entry is shown.
        resolutionIndex = 0;

        for (int i = 0; i < resolutionList.size(); i++) {
            String wh = resolutionList.get(i);
            if (wh.equals(wh_text)) {
                resolutionIndex = i;
                break;
            }
        }
        resolutionText.setText(resolutionList.get(resolutionIndex));
        // framerateIndex
        framerateList.clear();
        int fpsMax = encodeCap.FPSMax;
        for (int i = 1; i <= fpsMax; i++) {
            framerateList.add(i);
        }

        int fps = (int) cfg_VIDEOENC_OPT.stuVideoFormat.nFrameRate;
        // A configured rate above the capability is shown clamped, e.g. 30 with FPSMax 25 shows 25
        // at index 24.
        if (fps > fpsMax) {
            fps = fpsMax;
        }
        framerateIndex = fps - 1;
        framerateText.setText(String.valueOf(fps));
        // bitrateControlIndex & quality

        bitrateControlIndex = cfg_VIDEOENC_OPT.stuVideoFormat.emBitRateControl;
        /** Mjeg的情况下，固定码率，不需要显示选项 **/
        if (compression.equals("MJPEG")) {
            setQualityVisible(false);
            bitrateControlList = Arrays.asList(getResources().getStringArray(com.mm.android.mobilecommon.R.array.remote_chn_bit_rate_type)[0]);
            bitrateControlIndex = 0;
        } else {
            setQualityVisible(true);
            bitrateControlList = Arrays.asList(getResources().getStringArray(com.mm.android.mobilecommon.R.array.remote_chn_bit_rate_type));
        }
        // Quality only applies when the control mode is not the first entry, so index 0 hides the
        // row in either branch.
        if (bitrateControlIndex == 0) {
            setQualityVisible(false);
        }
        bitrateControlText.setText(bitrateControlList.get(bitrateControlIndex));

        // emImageQuality is 1-based and is clamped into the list, e.g. a value of 7 with six
        // quality entries shows index 5.
        qualityIndex = cfg_VIDEOENC_OPT.stuVideoFormat.emImageQuality - 1;
        if (qualityIndex > qualityList.size() - 1) {
            qualityIndex = qualityList.size() - 1;
        }
        if (qualityIndex < 0) {
            qualityIndex = 0;
        }
        qualityText.setText(qualityList.get(qualityIndex));
        // bitrate
        int bitrate = cfg_VIDEOENC_OPT.stuVideoFormat.nBitRate;
        int temp_min = encodeCap.BitRateMin;
        int temp_max = encodeCap.BitRateMax;
        // The stored bitrate is clamped into the capability range, e.g. 10000 with a maximum of
        // 6144 shows 6144, so checkBitrate passes unless the user edits the field.
        if (bitrate < temp_min) {
            bitrate = temp_min;
        }
        if (bitrate > temp_max) {
            bitrate = temp_max;
        }
        bitrateText.setText(String.valueOf(bitrate));
    }

    /**
     * Returns early if the device is unknown or no names were passed, leaving channelIndex at its
     * default and the option lists unset.
     */
    private void initData() {
        int deviceId = this.getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        if (null == device) {
            return;
        }
        // Uses the configuration already cached in the singleton, so the screen can render without
        // fetching first.
        encodeInfo = EncodeConfig.getInstance().getEncodeInfo();
        encodeCapabilities = EncodeConfig.getInstance().getCapabilities();
        this.channelNames = this.getIntent().getStringArrayListExtra("channelNames");
        if (null == this.channelNames) {
            return;
        }
        // Stores the names passed in for the device, so that loadChannelItems, which reads them
        // back from ChannelManager, builds labels for the same channels.
        if (channelNames.size() > 0) {
            ChannelManager.instance().updateChannelNames(device.getId(), channelNames.toArray(new String[channelNames.size()]));
        }

        this.loadChannelItems();
        // Sets the full control list here; refreshEncodeConfig may later replace it with the
        // single MJPEG entry.
        bitrateControlList = Arrays.asList(getResources().getStringArray(com.mm.android.mobilecommon.R.array.remote_chn_bit_rate_type));
        qualityList = Arrays.asList(getResources().getStringArray(com.mm.android.mobilecommon.R.array.remote_img_quality));

        // The starting channel comes from the launcher, defaulting to the first.
        channelIndex = this.getIntent().getIntExtra("chooseChannel", 0);
    }

    /**
     * Clears the singleton's cached state on every exit, and always reports RESULT_CANCELED, even
     * after a successful save.
     */
    private void exitWithResult() {
        EncodeConfig.getInstance().reset();
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    /**
     * Result of a save started from the save button; it always hides the progress dialog, and
     * releases the saving lock unless the screen is finishing.
     */
    @Override
    public void onStatusChanged(int status) {
        hindProgressDialog();
        if (isFinishing()) {
            return;
        }
        // Zero means success: the trimmed name is written to ChannelManager and the labels are
        // rebuilt from it.
        if (status == 0) {
            ChannelManager.instance().updateChannelName(channelNameEdit.getText().toString().trim(), device.getId(), channelIndex);
            loadChannelItems();
            showToast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_success, 20000);
        } else if (status == -2147483623) {
            showToast(this.getString(com.mm.android.mobilecommon.R.string.common_msg_no_permission) + "," + ErrorMessages.getErrorMessage(20003, ChannelConfigActivity.this), Toast.LENGTH_SHORT);
        } else {
            showToast(ErrorMessages.getErrorMessage(20004, ChannelConfigActivity.this), Toast.LENGTH_SHORT);
        }
        saving = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A new channel resets the labels right away and starts an async load; the progress dialog
        // stays until onConfigLoaded renders or resets the views.
        if (requestCode == REQUEST_CHANNEL_CHOOSE && resultCode == RESULT_OK) {
            showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_get_cfg, false);
            channelIndex = data.getIntExtra("channelNum", 0);
            loadChannelItems();
            channelText.setText(channelItems.get(channelIndex));
            channelNameEdit.setText(channelNames.get(channelIndex));
            EncodeConfig.getInstance().getEncodeConfigAsync(device, channelIndex);
        } else if (requestCode == REQUEST_SPINNER_ACTIVITY && resultCode == RESULT_OK) {
            int eventId = data.getIntExtra("eventId", 0);
            ArrayList<Integer> mselectedIndex = data.getIntegerArrayListExtra("item_selected_ids");
            // The picker returns a one-item list, and only its first entry is read.
            int sel_id = mselectedIndex.get(0);
            switch (eventId) {
                case SPINNER_ENCODE_MODE:
                    setEncodeMode(sel_id);
                    break;
                case SPINNER_FRAMERATE:
                    setFramerate(sel_id);
                    break;
                case SPINNER_RESOLUTION:
                    setResolution(sel_id);
                    break;
                case SPINNER_BITRATE_CONTROL:
                    setBitrateControl(sel_id);
                    break;
                case SPINNER_QUALITY:
                    setQuality(sel_id);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                exitWithResult();
                break;
            // Save is ignored while a save is in progress or no configuration is loaded.
            case R.id.title_right_image:
                /** 不进行保存操作 **/
                if (saving) {
                    return;
                }

                if (null == encodeInfo) {
                    return;
                }

                // The bitrate check runs first and also stores the bitrate, so a valid bitrate can
                // be stored even when the name check then fails.
                if (!checkBitrate(mainStream) || !checkChannelName()) {
                    return;
                }

                // Set before the async call and cleared only in onStatusChanged, so repeated taps
                // cannot start a second save.
                saving = true;
                showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_save_cfg, false);
                EncodeConfig.getInstance().setEncodeInfoAsync(device, channelIndex, channelNameEdit.getText().toString().trim(), encodeInfo);
                break;
            case R.id.channel_lable:
                chooseChannel();
                break;
            case R.id.tab_main:
                toggleMainStream();
                break;
            case R.id.tab_sub:
                toggleMainStream();
                break;
            case R.id.encode_mode_lable:
            case R.id.resolution_lable:
            case R.id.framerate_lable:
            case R.id.bitrate_control_lable:
            case R.id.quality_lable:
                showSpinner(v.getId());
                break;
            case R.id.video_enable_btn:
                toggleVideo();
                break;
            case R.id.audio_enable_btn:
                toggleAudio();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Storage is prepared before super.onCreate, and initData runs before initViews because
        // the views read the loaded data.
        AppUtils.initStorage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_config);
        this.initData();
        this.initViews();
    }

    /**
     * Back goes through exitWithResult so the EncodeConfig cache is reset just as with the title
     * back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen on every resume, so callbacks reach the live instance after it
        // returns from a child screen.
        EncodeConfig.getInstance().setListener(this);
    }

    @Override
    public void onError(int errorCode) {
    }

    /**
     * On a closing screen it only hides the dialog; otherwise it stores the results even on
     * failure, and resetEncodeViews then nulls encodeInfo again.
     */
    @Override
    public void onConfigLoaded(int status, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar) {
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }

        this.encodeInfo = encodeInfo;
        this.encodeCapabilities = capabilities;
        if (0 == status) {
            /** 加载成功 **/
            refreshEncodeConfig(mainStream, channelIndex);
        } else {
            // The failure path shows two toasts: the generic one from resetEncodeViews and the
            // 20003 message.
            resetEncodeViews();
            this.showToast(ErrorMessages.getErrorMessage(20003, this), Toast.LENGTH_SHORT);
        }
        hindProgressDialog();
    }

    /**
     * The list variant of the callback is not used by this screen.
     */
    @Override
    public void onConfigLoadedWithList(int status, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar, ArrayList<String> channelNames) {
    }
}
