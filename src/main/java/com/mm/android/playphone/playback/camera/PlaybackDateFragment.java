/*
 * Lets the user pick a playback date and record type, then hands the presenter's intent back as
 * the activity result. The presenter is created in initPresenter and given the arguments bundle in
 * initData. It drives the views through setDateLabel, setSelected, setPage and setHint. In turn,
 * month changes, day taps, record-type taps and the year-month-day dialog push the selection back
 * to it. The year, month and day fields mirror the latest choice so the dialog reopens on it.
 * Pressing OK refreshes the records, sets the result to RESULT_OK and finishes the activity.
 */
package com.mm.android.playphone.playback.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.main.ColorRes;
import app.main.DrawableRes;
import app.main.IdRes;
import app.main.LayoutRes;
import app.main.StringRes;
import app.play.contract.RecordFileListView;
import app.play.contract.RecordPresenter;
import app.provider3.ProviderHub;

import com.haibin.calendarview.CalendarView;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.YearMonthDaySelectDialog;
import com.mm.android.playmodule.mvp.presenter.PlayBackTypePresenter;
import com.mm.android.playphone.adapter.PBRecordTypeAdapter;
import com.mm.android.playphone.playback.camera.controlviews.PBDateControlView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class PlaybackDateFragment<T extends RecordPresenter> extends BaseMvpFragment<T> implements RecordFileListView, PBDateControlView.DateChangeListener, View.OnClickListener, CommonTitle.OnTitleClickListener, CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener, YearMonthDaySelectDialog.PeriodSelectListener {

    PBDateControlView dateControlView;
    CalendarView calendarView;
    RecyclerView recordTypeList;
    TextView okButton;
    CommonTitle titleBar;
    PBRecordTypeAdapter recordTypeAdapter;

    YearMonthDaySelectDialog periodDialog;

    /**
     * Month is 1-based here, as the calendar view reports it. It is shifted to 0-based only when a
     * java.util.Calendar is built.
     */
    int year,month,day;

    /**
     * Arguments are set only for a non-null bundle. Otherwise getArguments returns null and
     * initData passes that null to the presenter.
     */
    public static PlaybackDateFragment newInstance(Bundle bundle) {
        PlaybackDateFragment fragment = new PlaybackDateFragment();
        if (bundle != null)
            fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The result has to be set before finish for the launching activity to receive it in
     * onActivityResult.
     */
    private void confirmSelection(){
        mPresenter.refreshRecords();
        Intent intent = mPresenter.createShareIntent();
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    protected void initPresenter() {
        this.mPresenter = (T) new PlayBackTypePresenter(this);
    }

    @Override
    public void setListVisible(boolean visible) {
        // When not visible, the list stays on screen but is disabled and drawn at half opacity.
        recordTypeList.setEnabled(visible);
        recordTypeList.setAlpha(visible ? 1 : 0.5f);
    }

    @Override
    public void setHint(String hint) {
        dateControlView.setDateInfo(hint, null, -1);
    }

    @Override
    public void onInfoClicked() {
        // Opens the dialog on the last selected day. Before any selection, all three fields are
        // still 0.
        showPeriodDialog(year, month, day, this);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Tablets get a rounded white window background, and phones get the common page colour.
        if (ProviderHub.getInstance().isTablet()) {
            getActivity().getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableRes.shape_corner_white_15dp));
        } else {
            getActivity().getWindow().setBackgroundDrawable(getResources().getDrawable(ColorRes.color_common_all_page_bg));
        }
        return inflater.inflate(LayoutRes.play_playback_date_picker_fragment, container, false);
    }

    @Override
    public void onMonthChange(int year, int month) {
        // Stored so that the dialog and later callbacks start from the month now shown.
        this.year = year;
        this.month = month;
        setHint(year + "/" + month);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,year);
        // MONTH is 0-based in java.util.Calendar, so month 3 from the view becomes index 2. Other
        // fields keep today's values from getInstance.
        calendar.set(Calendar.MONTH,month-1);
        setLoadingState(TimeUtils.isCurrentMonthOrLater(calendar));
        mPresenter.setRange(year, month);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        mPresenter.dispatchBundleData(bundle);
    }

    @Override
    protected void initView(View view) {
        initTitleBar(view);
        initDateControl(view);
        initRecordTypeList(view);
        initOkButton(view);
    }

    @Override
    public void next() {
        // The date bar's arrows page the calendar, and this fragment is registered as the
        // calendar's month-change listener.
        calendarView.scrollToNext();
    }

    @Override
    public void previous() {
        calendarView.scrollToPre();
    }

    @Override
    public void onClick(View v) {
        //点击确认按钮
        if(v.getId() == IdRes.ok_btn){
            confirmSelection();
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // Id 2 closes the activity without setting a result, so the caller gets no intent and
            // ignores it.
            case 2:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void setPage(int type) {
        recordTypeAdapter.setSelectedType(type);
    }


    private void initDateControl(View view){

        dateControlView = (PBDateControlView) view.findViewById(IdRes.date_view);
        // The record type is chosen in the grid below, so the date bar hides its own record-type
        // display.
        dateControlView.hideRecordType();
        dateControlView.showDropIcon();
        dateControlView.setListener(this);
        calendarView = (CalendarView)view.findViewById(IdRes.calendarView);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
    }

    private void initOkButton(View view){
        okButton = (TextView) view.findViewById(IdRes.ok_btn);
        okButton.setOnClickListener(this);
    }

    private void initRecordTypeList(View view){
        recordTypeList = (RecyclerView) view.findViewById(IdRes.record_type_list);
        // Record-type taps go straight to the presenter, which initPresenter always creates as a
        // PlayBackTypePresenter, so the cast holds.
        recordTypeAdapter = new PBRecordTypeAdapter(getActivity(),mPresenter.getRecordTypes());
        recordTypeAdapter.setListener((PlayBackTypePresenter)mPresenter);
        // The record types are laid out three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),3);
        recordTypeList.setLayoutManager(layoutManager);
        recordTypeList.setAdapter(recordTypeAdapter);
        view.findViewById(IdRes.record_type_view);

    }


    private void initTitleBar(View view) {
        titleBar = (CommonTitle) view.findViewById(IdRes.title);
        titleBar.setTitleCenter(StringRes.play_module_pb_selcted_filer);
        titleBar.setTitleRight(StringRes.common_cancel);
        titleBar.setTextColorRight(ColorRes.color_common_nav_main_text);
        titleBar.setOnTitleClickListener(this);
        // On tablets the title bar and its divider are hidden.
        if (ProviderHub.getInstance().isTablet()) {
            titleBar.setVisibility(View.GONE);
            view.findViewById(IdRes.title_divder).setVisibility(View.GONE);
        }
    }

    @Override
    public void setDateLabel(Date date) {
        Calendar calendar = TimeUtils.date2Calendar(date);
        // Adds 1 to the 0-based java.util.Calendar month to match the calendar view's 1-based
        // months.
        calendarView.scrollToCalendar(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
        LogHelper.d("jordan", "onCalendarOutOfRange year:", null);
    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // Keeps the fields in step with the tapped day so the dialog reopens there. The presenter
        // then gets that day as a Date built from the view's millisecond time.
        month = calendar.getMonth();
        day = calendar.getDay();
        this.year = calendar.getYear();
        LogHelper.d("jordan", "onCalendarSelect year:" + month + "--month:" + day + "--day:" + year, null);
        Date date = new Date(calendar.getTimeInMillis());
        mPresenter.setDate(date);
    }

    @Override
    public void setSelected(int year,int month, boolean[] dayFlags) {
        // Marked days are keyed by each calendar's toString.
        HashMap<String, com.haibin.calendarview.Calendar> selectCalendars = new HashMap<>();
        int day = 0;
        // Index 0 of dayFlags is day 1 of the given month. For example, flags {false, true, true}
        // mark days 2 and 3 in the warning colour.
        for (boolean isSelected:dayFlags) {
            if (isSelected){
                com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
                calendar.setYear(year);
                calendar.setMonth(month);
                calendar.setDay(day+1);
                calendar.setSchemeColor(getActivity().getResources().getColor(ColorRes.color_common_prompt_text_warning));
                calendar.addScheme(new com.haibin.calendarview.Calendar.Scheme());
                calendar.addScheme(getActivity().getResources().getColor(ColorRes.color_common_prompt_text_warning),"");
                selectCalendars.put(calendar.toString(),calendar);
            }
            // Incremented for every flag, marked or not, so the day number stays tied to the array
            // index.
            day++;
        }
        calendarView.setSchemeDate(selectCalendars);
    }

    /**
     * 显示日期选择对话框
     *
     * @param year     开始日期 年
     * @param month    开始日期 月
     * @param day      开始日期 日
     * @param listener 响应监听器
     */
    private void showPeriodDialog(int year, int month, int day, YearMonthDaySelectDialog.PeriodSelectListener listener) {
        // A new dialog is created on every call, and the field keeps only the latest one.
        periodDialog = new YearMonthDaySelectDialog();
        periodDialog.setPeriodSelectListener(listener);

        Bundle data = new Bundle();
        // The dialog reads its starting year, month and day from these argument keys.
        data.putInt("begin_year", year);
        data.putInt("begin_month", month);
        data.putInt("begin_day", day);
        periodDialog.setArguments(data);

        periodDialog.show(getActivity().getSupportFragmentManager(), "MessagePushTimeSelectDialog");
    }


    @Override
    public void onPeriodConfirm(int year, int month, int day, BaseDialogFragment fragment) {
        LogUtil.d("morgan", "onPeriodConfirm year:" + year + "--month:" + month + "--day:" + day);
        // Updates the fields first so that scrollToCalendar and a reopened dialog both use the
        // confirmed day.
        this.year = year;
        this.month = month;
        this.day = day;
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendarView.scrollToCalendar(this.year, this.month, this.day);
        // The presenter gets the same day as a Date built from the library calendar's millisecond
        // time. The hint then shows year/month and the dialog is dismissed.
        Date date = new Date(calendar.getTimeInMillis());
        mPresenter.setDate(date);
        setHint(year + "/" + month);
        fragment.dismiss();
    }

    @Override
    public void setLoadingState(boolean state) {
    }

}
