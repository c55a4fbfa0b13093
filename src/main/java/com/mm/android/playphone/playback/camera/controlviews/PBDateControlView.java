/*
 * Date bar for playback: it shows a date string and an optional record-type label whose colour is
 * chosen by a position code, and forwards taps on the previous arrow, next arrow and info area to
 * a DateChangeListener. The arrows start hidden and appear only after showArrows, and the
 * drop-down icon only after showDropIcon. setListener must be called before any tap, since onClick
 * calls the listener with no null check. Repeated quick taps are dropped by
 * UIUtils.isFastDoubleClick before any callback runs.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.BaseView;
import app.main.ColorRes;
import app.main.IdRes;
import app.main.LayoutRes;

public class PBDateControlView extends BaseView {

    private View infoView;
    private ImageView previousButton,nextButton,dropDownIcon;
    private TextView dateText,recordTypeText;
    /**
     * Set only through setListener; it stays null until then.
     */
    private DateChangeListener listener;

    public PBDateControlView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PBDateControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PBDateControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.play_playback_date_control, this);
        bindViews();
    }

    private void bindViews() {
        infoView = (View) findViewById(IdRes.info_view);
        previousButton = (ImageView) findViewById(IdRes.previous_img);
        nextButton = (ImageView) findViewById(IdRes.next_img);
        dateText = (TextView) findViewById(IdRes.date_txt);
        recordTypeText = (TextView) findViewById(IdRes.record_type_txt);
        dropDownIcon = (ImageView) findViewById(IdRes.date_down_iv);

        // Only these three views get the click listener; the date text, type text and drop-down
        // icon are not clickable from here.
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        infoView.setOnClickListener(this);

        // The arrows start GONE, so they take no space until showArrows is called.
        previousButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
    }

    public void resetDateStyle(){
        // Restores a 12sp size and the common main text colour for the date text.
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        dateText.setTextColor(getResources().getColor(ColorRes.color_common_main_text));
    }

    public void hideRecordType(){
        recordTypeText.setVisibility(View.GONE);
    }

    public void showDropIcon(){
        dropDownIcon.setVisibility(View.VISIBLE);
    }

    public void showArrows(){
        previousButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
    }

    public void setNextEnabled(boolean enabled){
        UIUtils.setEnabledWithAlpha(enabled,nextButton);
    }

    public void setDateInfo(String date, String type, int position){
        // A null or empty type leaves the label's previous text and colour untouched, while the
        // date below is always updated.
        if(!TextUtils.isEmpty(type)){
            recordTypeText.setText(type);
            // Codes -1 to 3 each pick a colour; for example 2 picks the motion-detect colour. Any
            // other code still sets the text but keeps the current colour, because default only
            // matches unlisted values even though it is written first.
            switch (position){
                default:break;
                case -1:
                    recordTypeText.setTextColor(getResources().getColor(ColorRes.color_common_control_all_video_bg_60));
                    break;
                case 0:
                    recordTypeText.setTextColor(getResources().getColor(ColorRes.color_common_control_normal_video_bg));
                    break;
                case 1:
                    recordTypeText.setTextColor(getResources().getColor(ColorRes.color_common_control_alarm_video_bg));
                    break;
                case 2:
                    recordTypeText.setTextColor(getResources().getColor(ColorRes.color_common_control_motion_detect_video_bg));
                    break;
                case 3:
                    recordTypeText.setTextColor(getResources().getColor(ColorRes.color_common_control_smart_video_bg));
                    break;
            }
        }
        dateText.setText(date);
    }

    @Override
    public void onClick(View v) {
        // The fast-double-click check runs before the id lookup, so a filtered tap reaches no
        // callback at all.
        if (UIUtils.isFastDoubleClick()) return;
        int id = v.getId();
        if(IdRes.previous_img == id){
            listener.previous();
        }else if(IdRes.next_img == id){
            listener.next();
        }else if(IdRes.info_view == id){
            listener.onInfoClicked();
        }
    }

    public void setListener(DateChangeListener listener){
        this.listener = listener;
    }

    /**
     * Callbacks for the arrows and the info area; the implementer decides what previous, next and
     * info mean for the date shown.
     */
    public interface DateChangeListener{
        void previous();
        void next();
        void onInfoClicked();
    }
}
