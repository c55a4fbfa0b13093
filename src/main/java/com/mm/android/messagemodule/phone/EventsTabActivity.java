/*
 * Hosts alarm-event playback for a pushed message by swapping fragments from the playback provider
 * into one content container. onCreate first reads the intent extras into the shared arguments
 * bundle and deviceType, then builds the views. With deviceType 0 it shows the video fragment with
 * Video and Live tabs; any other value shows a single alarm-box fragment under a plain title.
 * putAlarmExtras writes channel data and a playback time window into that same bundle, so later
 * fragments see keys added by earlier ones. Leaving through the back button or the back key sets
 * result code 100 and finishes.
 */
package com.mm.android.messagemodule.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.provider3.ProviderHub;
import app.res.anim.ColorRes;
import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.db.Messages;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EventsTabActivity extends BaseActivity {
   
    private Button backButton;

    private View photoTab;
    private View videoDivider;
    private View liveDivider;
    /**
     * Intent extras bundle shared by every fragment this activity creates; putAlarmExtras and the
     * show methods add keys to it in place.
     */
    private Bundle arguments;
    private RelativeLayout pushTopLayout;
    /**
     * 0 selects the tabbed Video/Live layout and any other value selects the alarm-box view. It is
     * read from the "DeviceType" extra in initData.
     */
    private int deviceType = 0;
    private TextView titleCenterText;
    
    private View videoTab;
    private TextView videoTabText;
    private View liveTab;
    private TextView liveTabText;
    private View parentTab;
    
    /**
     * One listener serves the back button and all three tabs, which are told apart by reference
     * identity.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	
        	if(backButton == view){
        		// Same result code as the back key in onKeyDown, so the caller sees one outcome
        		// for both exits.
        		setResult(100);
        		finish();
        		
            } else if(videoTab == view){
            	selectTab(0);
            	showVideoFragment();
            	
            } else if(photoTab==view){
            	showPhotoFragment();
            	
            } else if(liveTab==view){
            	selectTab(2);
            	showLiveFragment();
            	
            }
         
          
        }
    };
    
    /**
     * Highlights the chosen tab: its label and divider take the main button color, and the other
     * tab's divider is hidden. Only 0 (video) and 2 (live) change anything; any other index, such
     * as 1 from showPhotoFragment, falls to default.
     */
    private void selectTab(int index){
    	switch (index) {
		case 0:
            videoTabText.setTextColor(getResources().getColor(ColorRes.color_common_btn_main_bg_n));
            videoDivider.setBackgroundColor(getResources().getColor(ColorRes.color_common_btn_main_bg_n));
            videoDivider.setVisibility(View.VISIBLE);
            liveDivider.setVisibility(View.GONE);
            liveTabText.setTextColor(getResources().getColor(ColorRes.color_common_nav_text));
			break;
		case 2:
            liveTabText.setTextColor(getResources().getColor(ColorRes.color_common_btn_main_bg_n));
            liveDivider.setBackgroundColor(getResources().getColor(ColorRes.color_common_btn_main_bg_n));
            
            liveDivider.setVisibility(View.VISIBLE);
            videoDivider.setVisibility(View.GONE);
            videoTabText.setTextColor(getResources().getColor(ColorRes.color_common_nav_text));
            break;

		default:
			break;
		}
    	
    }
    
    
    
	// Seconds of playback after the alarm time, by the configured push time option
	private int getPushInterval(){
		// Maps the stored option to seconds, e.g. pushTime 3 gives 2 * 60 = 120. A missing key
		// (-1) and any value outside 0..4 both keep 10.
		SharedPreferences settings = getSharedPreferences("dss_config", MODE_PRIVATE);
		int pushTime = settings.getInt("pushTime", -1);
		int push_interval = 10;

		if(pushTime == -1) {
			push_interval = 10;
		} else if(pushTime == 0) {
			push_interval = 15;
		} else if(pushTime == 1) {
			push_interval = 30;
		} else if(pushTime == 2) {
			push_interval = 60;
		} else if(pushTime == 3) {
			push_interval = 2 * 60;
		} else if(pushTime == 4) {
			push_interval = 5 * 60;
		}
		return push_interval;
	}
    
    /**
     * Must run after initData, since the visibility branch below reads deviceType.
     */
    private void initViews() {
        pushTopLayout = (RelativeLayout) findViewById(IdRes.push_top);
        titleCenterText = (TextView) findViewById(IdRes.tabs_title_center);
        backButton = (Button) findViewById(IdRes.title_back);
        backButton.setBackgroundResource(DrawableRes.title_btn_back);

        videoTab = findViewById(IdRes.tag_video);
        photoTab = findViewById(IdRes.tag_photo);
        liveTab = findViewById(IdRes.tag_live);
        parentTab = findViewById(IdRes.tag_parent);

        backButton.setOnClickListener(tabClickListener);

        
        videoTab.setOnClickListener(tabClickListener);
        photoTab.setOnClickListener(tabClickListener);
        liveTab.setOnClickListener(tabClickListener);
        
        // The photo tab stays GONE in both branches; only the video and live tabs can be shown.
        if (deviceType == 0) {
        	videoTab.setVisibility(View.VISIBLE);
        	photoTab.setVisibility(View.GONE);
        	liveTab.setVisibility(View.VISIBLE);
        	parentTab.setVisibility(View.VISIBLE);
        	titleCenterText.setVisibility(View.GONE);
        }else {
        	videoTab.setVisibility(View.GONE);
        	photoTab.setVisibility(View.GONE);
        	liveTab.setVisibility(View.GONE);
        	parentTab.setVisibility(View.GONE);
        	titleCenterText.setVisibility(View.VISIBLE);
        	titleCenterText.setText(StringRes.mian_menu_door);
        }
        

   // selectTab uses these four views, so no tab may be selected before initViews returns.
   videoTabText = (TextView) findViewById(IdRes.tag_video_tv);
        videoDivider = (View) findViewById(IdRes.devide_line_below_video);
        liveTabText = (TextView) findViewById(IdRes.tag_live_tv);
        liveDivider = (View) findViewById(IdRes.devide_line_below_live);
    }

    /**
     * Used when deviceType is not 0; marks the shared bundle as an alarm-box push event before
     * passing it to the provider.
     */
    private void showAlarmBoxFragment() {
        arguments.putBoolean("isAlarmBoxPushEvent", true);
        Fragment ri = ProviderHub.getPlaybackProvider().newAlarmBoxFragment(arguments);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(IdRes.fragment_content, ri);
        // Plain commit, unlike the video and photo paths, throws an IllegalStateException if run
        // after the activity state has been saved.
        fragmentTransaction.commit();
    }
    
    
    private void showLiveFragment() {
    	selectTab(2);
    	videoTab.setSelected(false);
        photoTab.setSelected(false);
        liveTab.setSelected(true);
        
    	// No playback window is computed here. The live fragment gets whatever the shared bundle
    	// already holds, which after onCreate's showVideoFragment includes the channel and time
    	// keys.
    	arguments.putBoolean("isAlarmBoxPushEvent", true);
        Fragment ri = ProviderHub.getPlaybackProvider().newLiveFragment(arguments);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(IdRes.fragment_content, ri);
        fragmentTransaction.commit();
    }
    
    private void showPhotoFragment() {
    	selectTab(1);
    	videoTab.setSelected(false);
        photoTab.setSelected(true);
        liveTab.setSelected(false);
        
        // putAlarmExtras changes the bundle in place and returns it, so this assignment keeps the
        // same object.
        Bundle bd = putAlarmExtras(arguments);
        arguments = bd;        
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment ri = ProviderHub.getPlaybackProvider().newPhotoFragment(arguments);
        ft.replace(IdRes.fragment_content, ri);
        // commitAllowingStateLoss lets the switch go through even after state is saved; the cost
        // is that it may be dropped if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    private void showVideoFragment() {
    	selectTab(0);
    	videoTab.setSelected(true);
        photoTab.setSelected(false);
        liveTab.setSelected(false);
        
        Bundle bd = putAlarmExtras(arguments);
        arguments = bd;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment ri = ProviderHub.getPlaybackProvider().newVideoFragment(arguments);
        ft.replace(IdRes.fragment_content, ri);
        ft.commitAllowingStateLoss();
    }

  
    /**
     * Precondition for initViews and the fragment methods: arguments and deviceType are set only
     * here.
     */
    private void initData() {
        Intent intent = getIntent();
        arguments = intent.getExtras();
        deviceType = arguments.getInt("DeviceType");
    }

   
   
    
	/**
	 * Reads the Messages object and "ChannelID" from the bundle, then adds channel, device and
	 * playback-window keys. If ChannelManager does not know the channel ID, the bundle is returned
	 * untouched. If alarmTime does not parse as "yyyy-MM-dd HH:mm:ss", the channel keys are added
	 * but no time keys.
	 */
	private Bundle putAlarmExtras(Bundle bd) {
        Messages message = (Messages)bd.getSerializable("Message");
        String deviceName = message.getDeviceName(); 
        String alarmTime = message.getAlarmTime();
        int channelId = bd.getInt("ChannelID");
        Channel channel = ChannelManager.instance().getChannelByID(channelId);
        if (channel == null) {
            return bd;
        }
        
        bd.putInt("playbackType", -1);
        bd.putInt("channelId", channelId);
        bd.putInt("channelNum", channel.getNum());
        bd.putString("channelName", channel.getName());
        bd.putString("deviceName", deviceName);
        bd.putBoolean("isAlarmBoxPushEvent", true);
        
        // Locale.US keeps digit parsing independent of the device locale.
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = null;
        try {
            date = sfd.parse(alarmTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int push_interval = getPushInterval();
        if (date != null) {
            // Playback range: 10 s before the alarm until the push interval after it
            Date startTime = TimeUtils.addDate(date,Calendar.SECOND, -10);
            Date endTime = TimeUtils.addDate(date, Calendar.SECOND, push_interval);
            Calendar sTime = TimeUtils.Date2Calendar(startTime);
            Calendar eTime = TimeUtils.Date2Calendar(endTime);

            // Example with the default 10 s interval: an alarm at 12:00:05 gives start 11:59:55
            // and end 12:00:15. Year, month and day come only from the start time, so an alarm at
            // 00:00:05 reports the previous day, with an end of 00:00:15.
            bd.putInt("year", sTime.get(Calendar.YEAR));
            // Calendar.MONTH is zero-based, so January is stored as 1.
            bd.putInt("month", sTime.get(Calendar.MONTH) + 1);
            bd.putInt("day", sTime.get(Calendar.DAY_OF_MONTH));
            
            bd.putInt("startHour", sTime.get(Calendar.HOUR_OF_DAY));
            bd.putInt("startMinute", sTime.get(Calendar.MINUTE));
            bd.putInt("startSecond", sTime.get(Calendar.SECOND));
            
            bd.putInt("endHour", eTime.get(Calendar.HOUR_OF_DAY));
            bd.putInt("endMinute", eTime.get(Calendar.MINUTE));
            bd.putInt("endSecond", eTime.get(Calendar.SECOND));
            
     
        }
        
        
        return bd;
    }


	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Hides the top bar in landscape so the fragment gets the full height, and shows it again
		// in any other orientation.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			pushTopLayout.setVisibility(View.GONE);
		}else{
			pushTopLayout.setVisibility(View.VISIBLE);
		}
	}


    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(LayoutRes.message_module_events_watch);
		// initData must come before initViews and the fragment choice, because both read
		// deviceType and arguments.
		initData();
		initViews();
		if(deviceType == 0 ) {
			showVideoFragment();
		} else {
			  showAlarmBoxFragment();
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogHelper.d("alarmbox", "pushTabActivity onKeyDown", null);
		// Consumes the back key so the default handling does not run; other keys fall through to
		// the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(100);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
}
