/*
 * Shows and toggles a device's linkage-disable time section configuration, with LinkagePresenter
 * doing the loading and applying. initData asks the presenter for the device's configuration.
 * Results come back through the LinkageTimeView callbacks: showLinkageSection stores the
 * configuration, sets the switch and builds weekTimeMap, and setLinkageEnabled updates the switch
 * after a toggle. The detail row opens WeekDetectTimeListActivity with the map, and SectionEvent
 * posts received on the main thread rebuild the map. The switch's "on"/"off" tag mirrors the shown
 * state and is what the click handler reads.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.ids.alt.device.event.SectionEvent;

import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.LinkageTimePresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.LinkageTimeView;
import com.mm.android.devicemodule.devicemanager_base.presenter.LinkagePresenter;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OpenDetectTimeActivity<T extends LinkageTimePresenter> extends BaseMvpActivity<T> implements LinkageTimeView {

    private CommonTitle titleBar;
    private ImageView switchView;
    private View detailView;

    private Device device;
    /**
     * Day index 0 to 6 mapped to that day's six slots, disabled slots included.
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> weekTimeMap;
    /**
     * Last configuration from showLinkageSection; it is what the switch sends back when toggled.
     */
    private NET_CFG_DISABLE_LINKAGE_TIME_SECTION sectionConfig;
    private TextView tipView;

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_open_detect_time);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast; the presenter is always a LinkagePresenter whatever T is.
        mPresenter = (T) new LinkagePresenter<>(this);
    }

    @Override
    public void initView() {
        titleBar = (CommonTitle) findViewById(IdRes.title);
        initTitleBar();
        switchView = (ImageView) findViewById(IdRes.iv_open_detect_time);
        detailView = findViewById(IdRes.rl_show_detect_time);
        tipView = (TextView) findViewById(IdRes.tv_remote_control_time_section_tip);
        // An asterisk in a coloured font tag is prepended to the tip text and rendered through
        // Html.fromHtml.
        String first = String.format("<font color=\"#FF5C47\">%s</font>" + getString(StringRes.remote_control_time_section_tip),
                "*");
        tipView.setText(Html.fromHtml(first));
    }

    @Override
    public void bindEvent() {
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存报警时间配置
                if (weekTimeMap == null) {
                    v.setTag("off");
                    detailView.setVisibility(View.GONE);
                    return;
                }
                // The tag holds the current state, so "off" asks the presenter to enable the
                // sections and anything else asks it to disable them.
                if (v.getTag().equals("off")) {
                    ((LinkageTimePresenter) mPresenter).applyLinkageSection(sectionConfig, device, true);
                } else {
                    ((LinkageTimePresenter) mPresenter).applyLinkageSection(sectionConfig, device, false);
                }
            }
        });

        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看，保存的设定时间
                if (device != null && weekTimeMap != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "type_linkage_time_section");
                    bundle.putSerializable("time", weekTimeMap);
                    bundle.putSerializable("device", device);
                    goToActivity(WeekDetectTimeListActivity.class, bundle);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SectionEvent event) {
        // Only weekTimeMap is rebuilt here; sectionConfig and the switch keep their current
        // values.
        if (event != null && event.getSection() != null) {
            weekTimeMap = parseSections(event.getSection());
        }
    }

    @Override
    public void showLinkageSaved() {
        showToast(StringRes.solar_getdata_error);
    }

    /**
     * Turns an end of "24:00" into "23:59", so "00:00 - 24:00" becomes "00:00 - 23:59". A start of
     * 24:00 is left as it is, and null or empty input is returned unchanged.
     */
    private String covertSection(String content){
        if (StringUtils.notNullNorEmpty(content)) {
            if (content.contains("24:00")) {
                String[] splits = content.split(" - ");
                if (splits[1].equals("24:00")) {
                    content = splits[0] + " - " + "23:59";
                }
            }
        }
        return content;
    }

    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> parseSections(NET_CFG_DISABLE_LINKAGE_TIME_SECTION configInfo) {
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> sections = new HashMap<>();
        SDK_TSECT[][] stuTimeSection = configInfo.stuTimeSection;
        // Expects stuTimeSection to be at least 7 by 6. Each slot keeps its bEnable flag, so a day
        // always has six beans. For example, begin 8:0 and end 24:0 give "08:00 - 23:59".
        for (int i = 0; i < 7; i++) {
            ArrayList<DetectWeekTimeBean> times = new ArrayList<>();
            for (int j = 0; j < 6; j++) {
                String bound = covertSection(String.format(Locale.US, "%02d:%02d - %02d:%02d",
                        stuTimeSection[i][j].iBeginHour,
                        stuTimeSection[i][j].iBeginMin,
                        stuTimeSection[i][j].iEndHour,
                        stuTimeSection[i][j].iEndMin));
                DetectWeekTimeBean timeBean = new DetectWeekTimeBean(stuTimeSection[i][j].bEnable, bound);
                times.add(timeBean);
            }
            sections.put(i, times);
        }
        return sections;
    }

    @Override
    public void showLinkageSection(NET_CFG_DISABLE_LINKAGE_TIME_SECTION sectionConfig) {
        // A null configuration is ignored, leaving the previous state on screen.
        if (sectionConfig != null) {
            this.sectionConfig = sectionConfig;
            this.updateSwitchState(sectionConfig.bEnable);
            this.weekTimeMap = parseSections(sectionConfig);
        }
    }

    @Override
    public void setLinkageEnabled(boolean enabled) {
        updateSwitchState(enabled);
    }

    private void updateSwitchState(boolean enabled){
        // The selected state drives the switch drawable, and the tag set below is what the click
        // listener reads. The detail row and tip are visible only while enabled.
        switchView.setSelected(enabled);
        //显示时间段和部署的图表界面
        if (enabled) {
            switchView.setTag("on");
            detailView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.VISIBLE);
        } else {
            switchView.setTag("off");
            detailView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLinkageEmpty() {
        showToast(getString(StringRes.motion_area_save_failed));
    }

    private void initTitleBar() {
        titleBar.setTitleLeft(DrawableRes.mobile_common_title_back);
        titleBar.setTitleCenter(StringRes.detect_time_title);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int position) {
                // Only the left back icon is handled.
                if (position == 0) {
                    finish();
                }
            }
        });
    }


    @Override
    protected void initData() {
        // device stays null when there is no "device" extra; the presenter is called either way.
        if (getIntent() != null && getIntent().getExtras().containsKey("device")) {
            device = (Device) getIntent().getSerializableExtra("device");
        }

        // 获取报警布撤防时间段;
        ((LinkageTimePresenter) mPresenter).applyLinkageDevice(device);
    }
}
