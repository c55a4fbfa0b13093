/*
 * Binds three wheel pickers (resolution, frame rate, bit rate) and a confirm button to the
 * EncodeSettings singleton for one device channel and one stream. requestSettings shows a loading
 * overlay and starts a fetch. The singleton then calls onEncodeInfoLoaded, which stores the encode
 * config, capabilities and video standard and rebuilds the wheels through updateWheels. Turning
 * the resolution or frame-rate wheel sends the value to the device while the overlay is up; the
 * bit-rate wheel only hands its value to the singleton, and confirm saves the stored encodeInfo.
 * updateWheels reads encodeInfo and encodeCapabilities, so it must only run after a successful
 * load.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import app.core.play.module.DimenRes;
import app.main.IdRes;
import app.play.encode.EncodeSettings;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.EncodeCapOption;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.playmodule.dipatcher.StreamTypeDispatcher;
import com.mm.android.playmodule.views.wheel.EnhancedWheelViewAdapter;
import com.mm.android.playmodule.views.wheel.WheelView;
import com.mm.buss.cctv.encode.ResolutionFormatter;

import java.util.ArrayList;
import java.util.List;

public class EncodeSettingsPresenter implements EncodeSettings.EncodeListener {

    public interface ResultCallback {
        void onChanged(int result);
        void onResult(int result);
    }
    /**
     * Candidate bit rates in ascending order; buildBitRateList keeps the ones that fall inside the
     * capability range, so wheel order follows this order.
     */
    public static int[] bitRateOptions = new int[]{1,4,9,10,20,32,48,64,80,96,128,160,192,224,256,320,384,448,512,640,768,896,1024,1280,1536,1792,2048,4096,6144,8192};
    private View rootView;
    private EncodeCapabilities encodeCapabilities;
    private CFG_ENCODE_INFO encodeInfo;
    private View contentView;
    private ProgressBar progressBar;
    private WheelView resolutionWheel;
    private WheelView frameRateWheel;
    private WheelView bitRateWheel;
    private EnhancedWheelViewAdapter<String> resolutionAdapter;
    private EnhancedWheelViewAdapter<String> frameRateAdapter;
    private EnhancedWheelViewAdapter<Integer> bitRateAdapter;
    private View emptyView;
    private View confirmView;
    /**
     * One eighth of the stream_view_height pixel offset, shared by all three wheels; e.g. 240 px
     * gives 30.
     */
    private int textSize;
    /**
     * Assigned only on a successful load, so setMainStream treats a non-null value as proof that
     * encodeInfo and encodeCapabilities are present.
     */
    VideoStandar videoStandard;
    private Device device;
    private boolean mainStream;
    private ResultCallback listener;
    /**
     * Raw resolution names in wheel order; the wheel shows formatted width*height strings, so a
     * wheel index is mapped back through this list.
     */
    private List<String> resolutions = new ArrayList<>();
    /**
     * Null until the first updateWheels, which the bit-rate listener checks before indexing.
     */
    private List<Integer> bitRates;
    private int channel;

    /**
     * initViews runs inside the constructor, so the views must already be inflated under rootView.
     */
    public EncodeSettingsPresenter(Context context,Device device, int channel, int streamType, View rootView) {
        this.device = device;
        // Only mainStreamType selects the main stream; any other value selects the extra stream.
        this.mainStream = streamType == StreamTypeDispatcher.mainStreamType;
        this.rootView = rootView;
        this.textSize = (int) context.getResources().getDimensionPixelOffset(DimenRes.stream_view_height)/8;
        this.channel = channel;
        initViews();
    }

    /**
     * Hides the overlay and passes the channel number on to the callback's onChanged.
     */
    @Override
    public void onChannelSwitched(int channel) {
        hideLoading();
        if(listener != null){
            listener.onChanged(channel);
        }
    }

    /**
     * Rebuilds the wheels from the other stream's config only when data has already loaded; before
     * that it only records the flag.
     */
    public void setMainStream(boolean mainStream) {
        this.mainStream = mainStream;
        if(videoStandard != null)
            updateWheels(videoStandard.videoStandar);
    }

    /**
     * The result arrives asynchronously through onEncodeInfoLoaded, which also hides the overlay.
     */
    public void requestSettings() {
        showLoading();
        EncodeSettings.getInstance().startEncode(device,channel);
    }

    public void initViews(){
        // Registering here routes every EncodeSettings callback to this presenter.
        EncodeSettings.getInstance().setListener(this);
        contentView = rootView.findViewById(IdRes.content_view);
        progressBar = (ProgressBar) rootView.findViewById(IdRes.progress_bar);
        resolutionWheel = (WheelView) rootView.findViewById(IdRes.wheel_resolution);
        resolutionWheel.setTextSize(textSize);
        resolutionWheel.setCyclic(true);
        resolutionWheel.setChangeListener(new WheelView.OnItemChangedListener() {
            @Override
            public void onItemChanged(int newItem) {
                showLoading();
                // Any exception from the lookup or the device call is printed and not rethrown.
                try{
                    String resolution = resolutions.get(newItem);
                    EncodeSettings.getInstance().setResolution(device, channel, mainStream,resolution);
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });

        frameRateWheel = (WheelView) rootView.findViewById(IdRes.wheel_fream_rate);
        frameRateWheel.setTextSize(textSize);
        frameRateWheel.setCyclic(true);
        frameRateWheel.setChangeListener(new WheelView.OnItemChangedListener() {
            @Override
            public void onItemChanged(int newItem) {
                showLoading();
                // Wheel item i shows the text i + 1 because the list starts at 1, so index 24
                // sends 25 fps.
                EncodeSettings.getInstance().setFrameRate(device,channel, mainStream,newItem + 1);
            }
        });

        bitRateWheel = (WheelView) rootView.findViewById(IdRes.wheel_bit_rate);
        bitRateWheel.setTextSize(textSize);
        bitRateWheel.setCyclic(true);
        bitRateWheel.setChangeListener(new WheelView.OnItemChangedListener() {
            @Override
            public void onItemChanged(int newItem) {
                if(bitRates == null || bitRates.size() <= 0){
                    return ;
                }
                int bitRate = bitRates.get(newItem);
                // Unlike the other wheels, this call takes no device or channel and shows no
                // loading overlay.
                EncodeSettings.getInstance().setBitRate(mainStream,bitRate);
            }
        });
        emptyView = rootView.findViewById(IdRes.empty_view);
        confirmView = rootView.findViewById(IdRes.conform);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // Sends the encodeInfo kept from the last successful load.
                EncodeSettings.getInstance().saveEncodeInfo(device,channel,encodeInfo);
            }
        });
    }

    /**
     * Does nothing when the progress bar was not found. Otherwise the empty view is brought to the
     * front with a no-op click listener so it swallows taps on the controls beneath while a
     * request is pending.
     */
    public void showLoading(){
        if(progressBar != null){
            progressBar.setVisibility(View.VISIBLE);
            emptyView.bringToFront();
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //拦截touch事件
                }
            });
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void setResultCallback(ResultCallback callback){
        listener = callback;
    }


    /**
     * 更新三个WheelView
     * @param videoStandar 当前制式
     */
    public void updateWheels(int videoStandar){
        // Only element 0 of the stream config and capability arrays is read, for both main and
        // extra streams.
        CFG_VIDEOENC_OPT cfg_videoenc_opt;
        EncodeCapOption encodeCapOption;
        if(mainStream){
            cfg_videoenc_opt = encodeInfo.stuMainStream[0];
            encodeCapOption = encodeCapabilities.mainFormat[0];
        }else{
            cfg_videoenc_opt = encodeInfo.stuExtraStream[0];
            encodeCapOption = encodeCapabilities.extraFormat[0];
        }
        resolutions.clear();
        List<String> resList = new ArrayList<>();
        // Capability resolution names are copied in; each is turned into width*height text for the
        // given video standard.
        resolutions.addAll(encodeCapOption.VideoResolutionTypes);
        int selectIndex = 0;
        // The current width and height are converted to a name and matched against the capability
        // names; with no match, the first item stays selected.
        String selectResolution = ResolutionFormatter.getResolutionName(cfg_videoenc_opt.stuVideoFormat.nWidth, cfg_videoenc_opt.stuVideoFormat.nHeight);
        for(int i= 0; i < resolutions.size();i ++){
            String r = resolutions.get(i);
            int wh[] = ResolutionFormatter.parseResolution(r,videoStandar);
            resList.add(wh[0] + "*" + wh[1]);
            if(selectResolution.equals(r)){
                selectIndex = i;
            }
        }
        resolutionAdapter = new EnhancedWheelViewAdapter<>(resList);
        resolutionWheel.setAdapter(resolutionAdapter);
        // Skipped when the device reports no resolutions, leaving the wheel empty.
        if(encodeCapOption.VideoResolutionTypes.size() > 0){
            resolutionWheel.setCurrentItem(selectIndex);
        }

        List<String> framRateList = new ArrayList<>();
        int fpsMax = encodeCapOption.FPSMax;

        // The list runs from 1 to FPSMax, so an FPSMax of 0 or less leaves it empty.
        for (int i = 1; i <= fpsMax; i++) {
            framRateList.add(String.valueOf(i));
        }
        frameRateAdapter = new EnhancedWheelViewAdapter<>(framRateList);
        frameRateWheel.setAdapter(frameRateAdapter);
        // The current frame rate is capped at FPSMax, then turned into a zero-based index: 30 with
        // FPSMax 25 gives index 24, and 0 gives index 0.
        int fps = (int) cfg_videoenc_opt.stuVideoFormat.nFrameRate;
        if(fps > fpsMax){
            fps = fpsMax;
        }
        if(fps - 1 >= 0){
            fps -= 1;
        }else {
            fps = 0;
        }
        frameRateWheel.setCurrentItem(fps);

        //设定码率
        int bitRate = cfg_videoenc_opt.stuVideoFormat.nBitRate;
        //最小码率
        int minBitRate = encodeCapOption.BitRateMin;
        //最大码率
        int maxBitRate = encodeCapOption.BitRateMax;
        // E.g. min 32 and max 2048 keep the 22 options from 32 to 2048.
        bitRates = buildBitRateList(minBitRate, maxBitRate, bitRate);
        bitRateAdapter = new EnhancedWheelViewAdapter<>(bitRates);
        bitRateWheel.setAdapter(bitRateAdapter);
        int bitRateIndex = 0;
        // A later exact match in the loop below overrides this choice; the fallback list from
        // buildBitRateList holds the current value itself, so a match is found there.
        if (bitRate > maxBitRate) {
            bitRateIndex = bitRates.size() - 1;
        }
        if (bitRate < minBitRate) {
            bitRateIndex = 0;
        }

        /**
         * 码率选中策略：
         * 码率>最大码率，选中列表最后一项最大码率
         * 码率<最小码率，选中列表首项最小码率
         * 码率即不大于最大码率又不小于最小码率，
         *  ->码率在列表中，选中列表中的码率
         *  ->码率不在列表中，选中列表首项
         */
        for (int i = 0; i < bitRates.size(); i++) {
            if (bitRate == bitRates.get(i)) {
                bitRateIndex = i;
                break;
            }
        }
        if(bitRates.size() > 0){
            bitRateWheel.setCurrentItem(bitRateIndex);
        }
    }

    public void hideLoading(){
        if(progressBar != null){
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps options inside [min, max], inclusive and in ascending order. When none qualify, it
     * returns min, current and max in that order, unsorted, so the list is never empty.
     */
    private List<Integer> buildBitRateList(int minBitRate,int maxBitRate,int currentBitRate){
        List<Integer> bitRates = new ArrayList<>();
        for(int i=0;i < bitRateOptions.length;i ++){
            if(bitRateOptions[i] >= minBitRate && bitRateOptions[i] <= maxBitRate){
                bitRates.add(bitRateOptions[i]);
            }
        }
        if(bitRates.size() == 0){
            bitRates.add(minBitRate);
            bitRates.add(currentBitRate);
            bitRates.add(maxBitRate);
        }
        return bitRates;
    }

    /**
     * A non-zero result is reported through onResult and nothing is stored, so the wheels keep
     * their previous contents. On success onResult(0) fires before the content view is shown and
     * the wheels are rebuilt.
     */
    @Override
    public void onEncodeInfoLoaded(int result, CFG_ENCODE_INFO encodeInfo,
                                   EncodeCapabilities encodeCapabilities, VideoStandar videoStandard) {
        hideLoading();
        if(result != 0){
            if(listener != null){
                listener.onResult(result);
            }
            return;
        }
        if(listener != null){
            listener.onResult(result);
        }
        if(this.contentView != null){
            this.contentView.setVisibility(View.VISIBLE);
        }
        this.encodeInfo = encodeInfo;
        this.encodeCapabilities = encodeCapabilities;
        this.videoStandard = videoStandard;
        updateWheels(videoStandard.videoStandar);
    }

    /**
     * Ignores this callback.
     */
    @Override
    public void onEncodeInfoListLoaded(int result, CFG_ENCODE_INFO encodeInfo,
                                       EncodeCapabilities encodeCapabilities, VideoStandar videoStandard, ArrayList<String> channelInfo) {

    }

    /**
     * Ignores this callback.
     */
    @Override
    public void onEncodeChanged(int result) {

    }
}
