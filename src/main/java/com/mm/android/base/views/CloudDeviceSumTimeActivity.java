/*
 * Edits a summer time period as two month-day-time values, start and end, and returns them to the
 * caller. onCreate reads the "from_time" and "to_time" extras and builds the presenter that
 * receives clicks. It then finds the views, puts the pickers in 24-hour mode without a year
 * column, and seeds each date and time picker, keeping its label in step with it. The from and to
 * rows toggle their picker panels through pickTime, and saving sends the two labels back as
 * "beginSumTime" and "endSumTime" with RESULT_OK.
 */
package com.mm.android.base.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import app.account.SummerTimeClickListener;
import app.contract.SummerTimeControl;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CloudDeviceSumTimeActivity extends BaseActivity implements SummerTimeControl {
	private TextView fromDateText;
	private DatePicker fromDatePicker;
	private RelativeLayout toLayout;
	private TextView toDateText;
	private TimePicker fromTimePicker;
	private DatePicker toDatePicker;
	private TimePicker toTimePicker;
	private RelativeLayout fromLayout;
	/**
	 * Raw extras in MM-dd HH:mm form; parseTimes splits them into the month, day, hour and minute
	 * fields below.
	 */
	private String fromTime;
	private String toTime;
	private int fromMonth;
	private int fromDay;
	private int fromHour;
	private int fromMinute;
	private int toMonth;
	private int toDay;
	private int toHour;
	private int toMinute;
	
	/**
	 * True means the panel is closed, so the next pickTime call for that row opens it.
	 */
	private boolean fromPanelShown = true;
	private boolean toPanelShown = true;
	
	private LinearLayout fromDateTimeLayout;

	private LinearLayout toDateTimeLayout;

	/**
	 * Handles clicks on back, save and both rows; it is created in initData, which must run before
	 * initViews attaches it.
	 */
	private SummerTimeClickListener presenter;
	
	private void setupPickers(){
		// Only the year comes from today; the pickers hide the year column, so it stays the
		// current year.
		final java.util.Calendar cal = java.util.Calendar.getInstance();
		int year = cal.get(java.util.Calendar.YEAR);
		// Starts from now and then gets month, day, hour and minute replaced; the year and seconds
		// keep today's values, but the label format shows neither.
		final Date fromDate=new Date();
		// Day is set to 1 before the month so a day past the target month's end cannot roll over:
		// on 31 January, setMonth(1) alone would land in early March.
		fromDate.setDate(1);
		fromDate.setMonth(fromMonth-1);
		fromDate.setDate(fromDay);
		fromDate.setHours(fromHour);
		fromDate.setMinutes(fromMinute);
		final SimpleDateFormat fromFormat = new SimpleDateFormat("MM-dd HH:mm");
		String text = fromFormat.format(fromDate);
		fromDateText.setText(text);
		// DatePicker months are 0-based, so fromMonth 3 (March) is passed as 2; monthOfYear in the
		// callback is 0-based the same way and goes straight into setMonth.
		fromDatePicker.init(year, fromMonth - 1, fromDay, new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				fromDate.setDate(1);
				fromDate.setMonth(monthOfYear);
				fromDate.setDate(dayOfMonth);
				String text =fromFormat.format(fromDate);
				fromDateText.setText(text);
			}
		});
		
		// The listeners only fire on later changes, so the seeded values are shown by the format
		// call above.
		fromTimePicker.setCurrentHour(fromHour);
		fromTimePicker.setCurrentMinute(fromMinute);
		fromTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				fromDate.setHours(hourOfDay);
				fromDate.setMinutes(minute);
				String text =fromFormat.format(fromDate);
				fromDateText.setText(text);
			}
		});
		
		
		
		// Same setup as the start side, with its own Date and format, so the two sets of listeners
		// share no state.
		final Date toDate=new Date();
		toDate.setDate(1);
		toDate.setMonth(toMonth-1);
		toDate.setDate(toDay);
		toDate.setHours(toHour);
		toDate.setMinutes(toMinute);
		final SimpleDateFormat toFormat = new SimpleDateFormat("MM-dd HH:mm");
		text = toFormat.format(toDate);
		toDateText.setText(text);
		toDatePicker.init(year, toMonth - 1, toDay, new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				toDate.setDate(1);
				toDate.setMonth(monthOfYear);
				toDate.setDate(dayOfMonth);
				String text =toFormat.format(toDate);
				toDateText.setText(text);
			}
		});
		
		toTimePicker.setCurrentHour(toHour);
		toTimePicker.setCurrentMinute(toMinute);
		toTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				toDate.setHours(hourOfDay);
				toDate.setMinutes(minute);
				String text =toFormat.format(toDate);
				toDateText.setText(text);
			}
		});
	}

	private void initViews(){
		fromDateText=(TextView)findViewById(R.id.summer_time_from_date);
		toDateText=(TextView)findViewById(R.id.summer_time_to_date);
		// Shows the raw extras until setupPickers replaces them with the formatted Date text.
		fromDateText.setText(fromTime);
		toDateText.setText(toTime);
		
		((TextView) findViewById(R.id.title_center)).setText(com.mm.android.mobilecommon.R.string.cloud_add_device_summer_time);
		ImageView imgBtnBack;
		imgBtnBack = ((ImageView) findViewById(R.id.title_left_image));
		imgBtnBack.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_back_btn_s);
		imgBtnBack.setOnClickListener(presenter);

		ImageView imgBtnSave;
		imgBtnSave = ((ImageView) findViewById(R.id.title_right_image));
		imgBtnSave.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
		imgBtnSave.setVisibility(View.VISIBLE);
		imgBtnSave.setOnClickListener(presenter);
		
		fromLayout=(RelativeLayout)findViewById(R.id.summer_time_from_layout);
		fromLayout.setOnClickListener(presenter);
		toLayout = (RelativeLayout) findViewById(R.id.summer_time_to_layout);
		toLayout.setOnClickListener(presenter);
		
		fromDateTimeLayout = (LinearLayout) findViewById(R.id.from_date_time_Layout);
		toDateTimeLayout = (LinearLayout) findViewById(R.id.to_date_time_Layout);
		
		fromDatePicker = (DatePicker) findViewById(R.id.from_date_picker);
		fromTimePicker = (TimePicker) findViewById(R.id.from_time_picker);
		toDatePicker = (DatePicker) findViewById(R.id.to_date_picker);
		toTimePicker = (TimePicker) findViewById(R.id.to_time_picker);
	}
	
	/**
	 * 控件风格配置
	 */
	private void configurePickers(){
		hideYearPicker(fromDatePicker);
		hideYearPicker(toDatePicker);
		fromTimePicker.setIs24HourView(true);
		toTimePicker.setIs24HourView(true);
	}
	
	/**
	 * Expects both strings as MM-dd HH:mm. For example, "03-25 02:00" gives month 3, day 25, hour
	 * 2, minute 0. A null or differently shaped value makes split, indexing or parseInt throw.
	 */
	private void parseTimes(String fromTime,String toTime){
		String[] fromTimes = fromTime.split(" ");
		String[] fromDates=fromTimes[0].split("-");
		String[] fromHours=fromTimes[1].split(":");
		fromMonth = Integer.parseInt(fromDates[0]);
		fromDay = Integer.parseInt(fromDates[1]);
		fromHour = Integer.parseInt(fromHours[0]);
		fromMinute = Integer.parseInt(fromHours[1]);
		
		String[] toTimes = toTime.split(" ");
		String[] toDates=toTimes[0].split("-");
		String[] toHours=toTimes[1].split(":");
		toMonth = Integer.parseInt(toDates[0]);
		toDay = Integer.parseInt(toDates[1]);
		toHour = Integer.parseInt(toHours[0]);
		toMinute = Integer.parseInt(toHours[1]);
		
		
	}
	
	private void initData(){
		fromTime=getIntent().getStringExtra("from_time");
		toTime=getIntent().getStringExtra("to_time");
		parseTimes(fromTime, toTime);
		
		presenter = new SummerTimeClickListener(this, this);
		
	}

	@Override
	public String getStartTime() {
		return toDateText.getText().toString();
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onSave() {
		// The labels hold what the pickers last set, formatted as MM-dd HH:mm, so the result has
		// the same form as the extras read in initData.
		Intent data = new Intent();
		data.putExtra("beginSumTime", fromDateText.getText().toString());
		data.putExtra("endSumTime", toDateText.getText().toString());
		setResult(Activity.RESULT_OK, data);
		finish();
	}
	
	@Override
	public String getEndTime() {
		return fromDateText.getText().toString();
	}

	
	@Override
	public void showMessage(String tip, int length) {
		showToast(tip, length);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.device_settings_summer_time);
		super.onCreate(savedInstanceState);
		initData();
		initViews();
		configurePickers();
		setupPickers();
	}
	
	private void hideYearPicker(DatePicker datePicker){
		Class<?> c = datePicker.getClass();
		Field datePickerFields = null;
		try {
			// On Lollipop and later, the year view is found by its framework id; older releases
			// keep it in a private field read by reflection.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  
	            int idYear = Resources.getSystem().getIdentifier("year", "id", "android");  
	            if (idYear != 0) {  
	                View viewYear = datePicker.findViewById(idYear);  
	                if (viewYear != null) {  
	                	viewYear.setVisibility(View.GONE);  
	                    // Returns once the view is hidden. If the id or view is missing, the field
	                    // stays null and the check below ends the method with the year still
	                    // shown.
	                    return;  
	                }  
	            }  
	        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {  
				datePickerFields = c.getDeclaredField("mYearSpinner");  
			}else {  
				datePickerFields = c.getDeclaredField("mYearPicker");  
			}  
			
			if(datePickerFields==null){
				return;
			}
			
			datePickerFields.setAccessible(true);
			((View) datePickerFields.get(datePicker)).setVisibility(View.GONE);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void pickTime(Context context, int pos) {
		// pos 0 is the start row and 1 the end row; any other value does nothing.
		switch(pos){
		case 0:
			// Opening one panel hides the other and resets that panel's flag, so its next tap
			// reopens it.
			if (fromPanelShown) {
				fromDateTimeLayout.setVisibility(View.VISIBLE);
				toDateTimeLayout.setVisibility(View.GONE);
				fromPanelShown = false;
				toPanelShown = true;
			} else {
				fromDateTimeLayout.setVisibility(View.GONE);
				fromPanelShown = true;
			}
			break;
		case 1:
			if (toPanelShown) {
				fromDateTimeLayout.setVisibility(View.GONE);
				toDateTimeLayout.setVisibility(View.VISIBLE);
				toPanelShown = false;
				fromPanelShown = true;
			} else {
				toDateTimeLayout.setVisibility(View.GONE);
				toPanelShown = true;
			}
			break;
		}
	}

}
