/*
 * Shows a week of detection time sections that arrive as strings, turns them into per-day time
 * ranges for DetectView, and lets the user open DetectSettingActivity to edit them. The string
 * list timeList is the shared state. It is read from the launching intent in onCreate, replaced by
 * an OK result in onActivityResult, passed on to the settings screen, and handed back to the
 * caller as the result when leaving by the title back button or the back key. fromRemoteControl is
 * read before loadTimes because loadTimes uses it to decide whether the tip is shown.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.alt.ArrayIdsAlt;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.provider3.ProviderHub;

import com.mm.android.devicemodule.devicemanager_base.entity.BoundPair;
import com.mm.android.devicemodule.devicemanager_base.entity.TimeOfDay;
import com.mm.android.devicemodule.devicemanager_base.views.DetectView;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@Deprecated
public class DetectShowActivity extends BaseActivity {

    private DetectView detectView;
    /**
     * Raw section strings, six per day for seven days; this exact list is forwarded to settings
     * and returned as the result.
     */
    private ArrayList<String> timeList;
    /**
     * Day label to that day's enabled ranges, in day order, as given to DetectView.
     */
    private LinkedHashMap<String, List<BoundPair>> weekTimes;
    private boolean fromRemoteControl ;
    private TextView tipView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProviderHub.getMainProvider().onPageCreated();
        setContentView(LayoutRes.device_module_detect_show);
        initTitleBar();
        // Must be set before loadTimes below, which reads it.
        fromRemoteControl = getIntent().getBooleanExtra("fromRemoteControl",false);
        loadTimes(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTitleBar() {
        TextView textView = (TextView) findViewById(IdRes.title_center);
        textView.setText(StringRes.remote_detect_time);
        ImageView goback = (ImageView) findViewById(IdRes.title_left_image);
        goback.setBackgroundResource(DrawableRes.title_btn_back);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });
        ImageView modify = (ImageView) findViewById(IdRes.title_right_image);
        modify.setBackgroundResource(DrawableRes.title_btn_modify);
        modify.setVisibility(View.VISIBLE);
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });

        tipView = (TextView) findViewById(IdRes.tv_remote_control_time_section_tip);
        detectView = (DetectView) findViewById(IdRes.detect_view);
    }


    /**
     * Parses "flag HH:MM:SS-HH:MM:SS" and returns null when the flag is "0", so disabled slots are
     * dropped. Any other flag counts as enabled. For example "1 08:30:00-17:00:00" gives
     * TimeOfDay(8,30,0) to TimeOfDay(17,0,0).
     */
    private BoundPair covertSection(String content){
        String[] contents = content.split(" ");
        if(!contents[0].equals("0")){
            String time = contents[1];
            String[] time2 = time.split("-");
            String[] start = time2[0].split(":");
            String[] end = time2[1].split(":");
            TimeOfDay startTime = new TimeOfDay(Integer.parseInt(start[0]),Integer.parseInt(start[1]),Integer.parseInt(start[2]));
            TimeOfDay endTime = new TimeOfDay(Integer.parseInt(end[0]),Integer.parseInt(end[1]),Integer.parseInt(end[2]));
            return new BoundPair(startTime,endTime);
        }else {
            return null;
        }
    }

    private void loadTimes(Intent intent){
        /*时间段格式为：["1 00:00:00-23:59:59",...,"1 00:00:00-0:00:00",...]*/
        timeList = intent.getStringArrayListExtra("time");
        // The tip is an asterisk in a coloured font tag followed by the tip text, rendered through
        // Html.fromHtml.
        if (fromRemoteControl) {
            String first = String.format("<font color=\"#FF5C47\">%s</font>" + getString(StringRes.remote_control_time_section_tip),
                    "*");
            tipView.setText(Html.fromHtml(first));
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
        if (timeList != null){
            String[] weeks = getResources().getStringArray(ArrayIdsAlt.week_short);
            weekTimes = new LinkedHashMap<>();
            // Slot j of day i sits at index i*6+j, so the list needs at least 42 entries. For
            // example, day 2 slot 3 is index 15. A day whose six slots are all disabled gets an
            // empty list.
            for (int i = 0; i < 7; i++) {
                List<BoundPair> list = new ArrayList<>();
                for (int j = 0; j < 6; j ++){
                    BoundPair pair = covertSection(timeList.get(i*6+j));
                    if (pair!=null){
                        list.add(pair);
                    }
                }
                weekTimes.put(weeks[i],list);
            }
            detectView.setTimes(weekTimes);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also saves the result, so both exits return the current timeList.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            saveAndFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data reloads the view; a cancel keeps the list already shown.
        // requestCode is not checked.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                loadTimes(data);
            }
        }
    }

    private void openSettings() {
        Intent intent = new Intent();
        intent.setClass(this,DetectSettingActivity.class);
        intent.putStringArrayListExtra("time",timeList);
        goToActivityForResult(intent,0);

    }

    private void saveAndFinish() {
        Intent intent = new Intent();
        // Always reports RESULT_OK with the current list, whether or not it was edited.
        intent.putStringArrayListExtra("time",timeList);
        setResult(RESULT_OK,intent);
        finish();
    }


}
