/*
 * Stream popup with three image buttons and two text tabs. The sd and hd images switch the
 * presenter's stream and close the popup, and the config image opens encode settings inside the
 * content view. The sd and hd text tabs then choose which stream those settings edit, recording it
 * in resolution. setConfigShown(false) applies that choice. presenter must be assigned before
 * init, which reads the current stream type from it.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.main.ColorRes;
import app.main.IdRes;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.dipatcher.StreamTypeDispatcher;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.views.EncodeSettingsPresenter;
import com.mm.android.playmodule.views.wheel.WheelView;

public class StreamPopWindow extends BasePopWindow implements View.OnClickListener {
    View rootView;
    ImageView sdImg;
    ImageView hdImg;
    int selectedColor;
    int normalColor;
    ImageView configImg;
    View configView;
    TextView sdText;
    TextView hdText;
    PlayPresenter presenter;
    int channel;
    Device device;
    /**
     * The stream type this popup treats as chosen; it starts as the presenter's current stream and
     * the text tabs can change it without switching.
     */
    int resolution;
    EncodeSettingsPresenter encodeSettings;
    protected StreamPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void init(Activity activity) {
        View contentView = getContentView();
        rootView = contentView.findViewById(IdRes.root);
        // A tap anywhere on the root view closes the popup.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StreamPopWindow.this.dismiss();
            }
        });
        sdImg = (ImageView)contentView.findViewById(IdRes.sd_img);
        hdImg = (ImageView)contentView.findViewById(IdRes.hd_img);

        configImg = (ImageView)contentView.findViewById(IdRes.config_img);
        configView = contentView.findViewById(IdRes.stream_config);
        sdText = (TextView)contentView.findViewById(IdRes.sd_txt);
        hdText = (TextView)contentView.findViewById(IdRes.hd_txt);
        sdText.setOnClickListener(this);
        hdText.setOnClickListener(this);
        WheelView resolutionWheel = (WheelView) contentView.findViewById(IdRes.wheel_resolution);
        WheelView freamRateWheel = (WheelView) contentView.findViewById(IdRes.wheel_fream_rate);
        WheelView bitRateWheel = (WheelView) contentView.findViewById(IdRes.wheel_bit_rate);
        // Each wheel shows five rows and draws its values in the main button colour.
        resolutionWheel.setVisibleItems(5);
        freamRateWheel.setVisibleItems(5);
        bitRateWheel.setVisibleItems(5);

        int color = activity.getResources().getColor(ColorRes.color_common_btn_main_bg_n);
        resolutionWheel.setValuePaintColor(color);
        freamRateWheel.setValuePaintColor(color);
        bitRateWheel.setValuePaintColor(color);

        sdImg.setOnClickListener(this);
        hdImg.setOnClickListener(this);
        configImg.setOnClickListener(this);

        selectedColor = activity.getResources().getColor(ColorRes.color_common_btn_main_bg_n);
        normalColor = activity.getResources().getColor(ColorRes.color_common_button_text);

        resolution = presenter.getStreamTypeOfCurrent();
        // The main stream type maps to Mode.sd and any other type to Mode.hd.
        setMode(resolution == StreamTypeDispatcher.mainStreamType ? Mode.sd : Mode.hd);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == IdRes.sd_img){
            // Tapping the stream that is already chosen does nothing and leaves the popup open;
            // otherwise the presenter switches and the popup closes.
            if(resolution == StreamTypeDispatcher.mainStreamType){
                return;
            }
            presenter.setTalkChannel(StreamTypeDispatcher.mainStreamType);
            dismiss();
        }else if(id == IdRes.hd_img){
            if(resolution == StreamTypeDispatcher.subStreamType){
                return;
            }
            presenter.setTalkChannel(StreamTypeDispatcher.subStreamType);
            dismiss();
        }else if(id == IdRes.config_img){
            // The config image is selected only in config mode, so a second tap cannot reopen the
            // settings.
            if(v.isSelected()){
                return;
            }
            setMode(Mode.config);
            // updateTabColors reloads resolution from the presenter before the settings open with
            // it.
            updateTabColors();
            // The settings are built with the application context, device, channel and chosen
            // stream, and they render into this popup's content view.
            encodeSettings = presenter.openEncodeSettings(ProviderHub.getAppProvider().getAppContext(), device, channel, resolution, getContentView());
        }else if(id == IdRes.sd_txt){
            if(resolution == StreamTypeDispatcher.mainStreamType){
                return;
            }
            // Choosing a text tab only changes the local choice, the tab colours and the stream
            // the open settings edit; the live stream is not switched here.
            resolution = StreamTypeDispatcher.mainStreamType;
            sdText.setTextColor(selectedColor);
            hdText.setTextColor(normalColor);
            if(encodeSettings != null){
                encodeSettings.setMainStream(true);
            }
        }else if(id == IdRes.hd_txt){
            if(resolution == StreamTypeDispatcher.subStreamType){
                return;
            }
            resolution = StreamTypeDispatcher.subStreamType;
            sdText.setTextColor(normalColor);
            hdText.setTextColor(selectedColor);
            if(encodeSettings != null){
                encodeSettings.setMainStream(false);
            }
        }
    }

    /**
     * All three images are cleared first, so exactly one of them ends up selected.
     */
    public void setMode(Mode mode){
        hdImg.setSelected(false);
        sdImg.setSelected(false);
        configImg.setSelected(false);
        switch (mode){
            case hd:
                hdImg.setSelected(true);
                break;
            case sd:
                sdImg.setSelected(true);
                break;
            case config:
                configImg.setSelected(true);
                break;
            default:
        }
    }

    public void updateTabColors(){
        // resolution is overwritten with the live stream, dropping any unapplied text-tab choice.
        resolution = presenter.getStreamTypeOfCurrent();
        if(resolution == StreamTypeDispatcher.mainStreamType){
            sdText.setTextColor(selectedColor);
            hdText.setTextColor(normalColor);
        }else {
            sdText.setTextColor(normalColor);
            hdText.setTextColor(selectedColor);
        }
    }

    public void setConfigShown(boolean visible){
        configView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if(!visible){
            // Closing the config view restores the sd or hd image selection. If the text tabs
            // picked a different stream, it is applied now; for example, with main live and the hd
            // tab chosen, Mode.hd is set and setTalkChannel(subStreamType) is called.
            setMode(resolution == StreamTypeDispatcher.mainStreamType ? Mode.sd : Mode.hd);
            if(resolution != presenter.getStreamTypeOfCurrent()){
                presenter.setTalkChannel(resolution);
            }
        }
    }

    enum Mode {
        hd, sd, config
    }
}
