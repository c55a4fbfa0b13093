/*
 * Shows a month calendar for one device channel, marks the days that have recordings, and lets the
 * user page between months and pick a day. Each time a month is shown, showMonth hands it to
 * CalendarAdapter, and queryAllMasks starts up to two asynchronous mask queries: public cloud, or
 * private cloud plus local. The record event type and the permission flags from the arguments
 * choose which ones run. A shared AtomicInteger counts outstanding replies; each reply stores its
 * per-day boolean array and calls onSearchFinished, and the last one merges the arrays, pushes
 * them to the adapter and clears the busy state. A tapped day in the shown month pops the back
 * stack and is passed to the DateSelectListener.
 */
package com.mm.android.phone.cloudstorage;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.provider3.ProviderHub;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.base.adapter.CalendarAdapter;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.CalendarAdapterItemBean;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as its own day-click and view-click listener; bindListeners and initViews wire those roles
 * to the adapter and the title views.
 */
public class RecordCalendarFragment extends BaseFragment implements CalendarAdapter.OnDayClickListener, View.OnClickListener
{

	public static final String TAG = RecordCalendarFragment.class.getSimpleName();

	/**
	 * Holds the month on display, and every query reads its year and month from getCurrentMonth,
	 * so it must exist before a query starts; it is created in onViewCreated.
	 */
	private CalendarAdapter adapter;

	private ImageView titleBack;

	private TextView titleCenter;

	private ImageView lastMonthButton;

	private ImageView nextMonthButton;

	private View rootView;

	private GridView gridDate;

	/**
	 * Receives the chosen day; when null, a day tap only pops the back stack.
	 */
	private DateSelectListener listener;

    private String channelIndex;

	private String deviceSnCode;

    /**
     * Per-index OR of the three source arrays built by mergeMasks; null when every source is null
     * or empty, and handed to the adapter as is.
     */
    private boolean[] mergedMasks = null;

    /**
     * Raw per-day arrays for the month being queried, here and in the two fields below; a source
     * that was not queried or did not succeed stays null.
     */
    private boolean[] publicCloudMasks = null;

    private boolean[] privateCloudMasks = null;

    private boolean[] localMasks = null;

    /**
     * Its tag doubles as the busy flag: 1 while a query round runs, 0 once onSearchFinished
     * completes; switchMonth refuses to move while it is 1.
     */
    private LinearLayout loadingLayout;

    /**
     * Selects the sources: CloudAlarmMsg and CloudHeaderDetect use the public cloud, DeviceAll
     * uses private cloud and local storage.
     */
    private RecordInfo.RecordEventType recordEventType;

    private boolean hasLocalRecordAuthority = true; // 本地录像权限

    private boolean hasVideoRecordAuthority = true; // 公有云录像权限

    /**
     * Either this flag or hasVideoRecordAuthority is enough for the public cloud query; all three
     * flags default to true, as they do in readArguments when a key is absent.
     */
    private boolean hasCloudRecordManageAuthority = true;

    /**
     * Remembers the year and 1-based month a request was made for, so the reply can be compared
     * with the month on screen when it arrives.
     */
    private static abstract class MaskQueryHandler extends LCBusinessHandler
    {

        protected final int oldMonth;

        protected final int oldYear;

        public MaskQueryHandler(String deviceSnCode, String channelIndex, int oldYear, int oldMonth, Context context)
        {
            super(context);
            this.oldYear = oldYear;
            this.oldMonth = oldMonth;
        }

    }

    /**
     * Drops the previous month's arrays so a source that is not queried this round adds nothing to
     * the merge.
     */
    private void clearMasks() {
        mergedMasks = null;
        publicCloudMasks = null;
        privateCloudMasks = null;
        localMasks = null;
    }

	/**
	 * Starts the counter at 3 and takes one off for every slot that will get no reply, so it
	 * reaches zero only with the last real reply. Public cloud case: the else below and
	 * onSearchFinished take it to 1, left for the public reply. DeviceAll with local permission:
	 * the first else takes it to 2, one each for the private and local replies. Neither: both else
	 * branches plus onSearchFinished reach 0 at once, so the empty result shows immediately.
	 */
	private void queryAllMasks()
	{
        // Marks the fragment busy before any reply can land.
        loadingLayout.setTag(1);
        showProgressDialog(R.layout.common_progressdialog_layout);
        clearMasks();
        titleCenter.setEnabled(true);
        pendingRequests.set(3);
        // Public cloud is asked only for the two cloud event types and only with either cloud
        // permission; otherwise its slot is counted off here.
        if ((recordEventType == RecordInfo.RecordEventType.CloudAlarmMsg || recordEventType == RecordInfo.RecordEventType.CloudHeaderDetect) && (
                hasVideoRecordAuthority || hasCloudRecordManageAuthority
            )) {
            queryPublicCloudMask(deviceSnCode, channelIndex);
        } else {
            pendingRequests.decrementAndGet();
        }
        // Private cloud and local are asked together and cover two slots; when skipped, one slot
        // is counted off here and onSearchFinished counts off the other.
        if (recordEventType == RecordInfo.RecordEventType.DeviceAll && hasLocalRecordAuthority) {
            queryPrivateCloudMask(deviceSnCode, channelIndex);
            queryLocalMask(deviceSnCode, channelIndex);
        } else {
            pendingRequests.decrementAndGet();
            onSearchFinished();
        }
	}

    /**
     * Runs on every onCreateView; with no arguments bundle the fields keep their current values.
     */
    private void readArguments()
    {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        this.recordEventType = (RecordInfo.RecordEventType) arguments.getSerializable("TYPE");
        this.channelIndex = arguments.getString("CHANNEL_INDEX");
        this.deviceSnCode = arguments.getString("DEVICE_SNCODE");
        this.hasLocalRecordAuthority = arguments.getBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true);
        this.hasVideoRecordAuthority = arguments.getBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true);
        this.hasCloudRecordManageAuthority = arguments.getBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", true);
    }

    /**
     * Replies still outstanding in the current round; set by queryAllMasks and lowered only
     * through onSearchFinished.
     */
    private final AtomicInteger pendingRequests = new AtomicInteger(0);

    /**
     * Counts one reply off and, once nothing is outstanding, merges and shows the arrays. If no
     * day ends up selected, the toast says why: no permission when a cloud type lacks both cloud
     * permissions or DeviceAll lacks the local one, otherwise no recordings this month.
     */
    private void onSearchFinished()
    {
        // With <= 0, any call made after the count has reached zero also runs the completion block
        // again.
        if (pendingRequests.decrementAndGet() <= 0) {
            LogHelper.d(TAG, "searchCountsDown: isAdded ==" + isAdded() + " isVisible ==" + isVisible(), null);
            mergeMasks(publicCloudMasks, privateCloudMasks, localMasks);
            if (adapter != null) {
                adapter.updateSelectedDays(mergedMasks);
                if (!adapter.hasSelectedDay()) {
                    if ((recordEventType == RecordInfo.RecordEventType.CloudAlarmMsg || recordEventType == RecordInfo.RecordEventType.CloudHeaderDetect) && (
                        !hasVideoRecordAuthority
                        && !hasCloudRecordManageAuthority
                        )
                    ) {
                        toast(com.mm.android.mobilecommon.R.string.play_module_common_no_authority);
                    } else  if (recordEventType == RecordInfo.RecordEventType.DeviceAll && !hasLocalRecordAuthority) {
                        toast(com.mm.android.mobilecommon.R.string.play_module_common_no_authority);
                    }
                    else {
                        toast(com.mm.android.mobilecommon.R.string.play_module_media_play_no_record_here);
                    }
                }
            }
            titleCenter.setEnabled(true);
            loadingLayout.setTag(0);
            dissmissProgressDialog();
        }
    }

	/**
	 * Needs the adapter and title views to exist, so it runs after initViews and after the adapter
	 * is built in onViewCreated.
	 */
	private void bindListeners()
	{
		adapter.setOnDayClickListener(this);
		titleBack.setOnClickListener(this);
		lastMonthButton.setOnClickListener(this);
		nextMonthButton.setOnClickListener(this);
		titleCenter.setOnClickListener(this);
	}

    /**
     * Calendar.MONTH is 0-based, so month index 2 is sent to the provider as 3.
     */
    private void queryLocalMask(String deviceSnCode, String channelIndex) {
        final int year = adapter.getCurrentMonth().get(Calendar.YEAR);
        final int month = adapter.getCurrentMonth().get(Calendar.MONTH) + 1;
        LogUtil.d(TAG, "deviceSnCode:" + deviceSnCode + "channelIndex:" + channelIndex + ", year:" + year + ", month:" + month);

        ProviderHub.getRecordProvider().queryLocalRecordMask(deviceSnCode, channelIndex, year, month, new MaskQueryHandler(deviceSnCode, channelIndex, year, month,
                getActivity()) {

            @Override
            public void handleBusiness(Message msg) {

                // A reply that arrives after the activity is gone is ignored without counting
                // down.
                if (RecordCalendarFragment.this.getActivity() == null) {
                    LogUtil.w(TAG, "getRecordLocalMask Activity detached");
                    return;
                }
                final int newYear = adapter.getCurrentMonth().get(Calendar.YEAR);
                final int newMonth = adapter.getCurrentMonth().get(Calendar.MONTH) + 1;
                LogUtil.d(TAG, "getRecordLocalMask old year:" + oldYear + ",old month:" + oldMonth + ", new year:" + newYear
                        + ", new month:" + newMonth);
                // A reply for a month other than the one shown is discarded and leaves the counter
                // unchanged.
                if (oldYear != newYear || oldMonth != newMonth) {
                    return;
                }

                // what == 1 carries the boolean array in obj; any other value leaves localMasks
                // null but still counts as finished so the round can complete.
                if (msg.what == 1) {
                    boolean[] days = (boolean[]) msg.obj;
                    LogUtil.d(TAG, "getRecordLocalMask get mark: " + (days == null ? null : Arrays.toString(days)));
                    localMasks = days;
                } else {
                    LogUtil.d(TAG, "getRecordLocalMask: msg.arg1:" + msg.arg1);
                }
                onSearchFinished();
            }
        });
    }

    /**
     * Unlike the other two queries, the provider call here takes no channel index.
     */
    private void queryPrivateCloudMask(final String deviceSnCode, String channelIndex)
    {
        // With private cloud turned off by feature control, this slot is counted off
        // synchronously, before the local query is sent.
        if (ProviderHub.getFuncControlProvider().isPrivateCloudDisabled()) {
            onSearchFinished();
            return;
        }
        final int year = adapter.getCurrentMonth().get(Calendar.YEAR);
        final int month = adapter.getCurrentMonth().get(Calendar.MONTH) + 1;
        LogUtil.d(TAG, "deviceSnCode:" + deviceSnCode + ", year:" + year + ", month:" + month);
        ProviderHub.getRecordProvider().queryPrivateCloudRecordMask(deviceSnCode, year, month, new MaskQueryHandler(deviceSnCode, channelIndex, year, month, getActivity()) {

            @Override
            public void handleBusiness(Message msg)
            {
                if (RecordCalendarFragment.this.getActivity() == null) {
                    LogUtil.w(TAG, "queryPrivateCloudMask Activity detached");
                    return;
                }
                final int newYear = adapter.getCurrentMonth().get(Calendar.YEAR);
                final int newMonth = adapter.getCurrentMonth().get(Calendar.MONTH) + 1;
                LogUtil.d(TAG, "getRecordPrivateCloudMask old year:" + oldYear + ",old month:" + oldMonth + ", new year:" + newYear
                        + ", new month:" + newMonth);
                if (oldYear != newYear || oldMonth != newMonth) {
                    return;
                }
                // Same contract as the local reply: success stores the array, failure leaves it
                // null, and both count down.
                if (msg.what == 1) {
                    boolean[] days = (boolean[]) msg.obj;
                    LogUtil.d(TAG, "getRecordPrivateCloudMask clound get mark: " + (days == null ? null : Arrays.toString(days)));
                    privateCloudMasks = days;
                } else {
                    LogUtil.d(TAG, "getRecordPrivateCloudMask: msg.arg1:" + msg.arg1);
                }
                onSearchFinished();
            }
        });
    }

    /**
     * The only query that also sends recordEventType to the provider.
     */
    private void queryPublicCloudMask(String deviceSnCode, String channelIndex)
    {
        final int year = adapter.getCurrentMonth().get(Calendar.YEAR);
        final int month = adapter.getCurrentMonth().get(Calendar.MONTH) + 1;
        LogUtil.d(TAG, "deviceSnCode:" + deviceSnCode + "channelIndex:" + channelIndex + ", year:" + year + ", month:" + month);

        ProviderHub.getRecordProvider().queryPublicCloudRecordMask(deviceSnCode, channelIndex, year, month, recordEventType, new MaskQueryHandler(deviceSnCode, channelIndex, year, month,
                getActivity()) {

            @Override
            public void handleBusiness(Message msg) {

                if (RecordCalendarFragment.this.getActivity() == null) {
                    LogUtil.w(TAG, "getRecordPublicCloudMask Activity detached");
                    return;
                }
                final int newYear = adapter.getCurrentMonth().get(Calendar.YEAR);
                final int newMonth = adapter.getCurrentMonth().get(Calendar.MONTH) + 1;
                LogUtil.d(TAG, "getRecordPublicCloudMask year:" + oldYear + ",old month:" + oldMonth + ", new year:" + newYear
                        + ", new month:" + newMonth);
                if (oldYear != newYear || oldMonth != newMonth) {
                    return;
                }

                if (msg.what == 1) {
                    boolean[] days = (boolean[]) msg.obj;
                    LogUtil.d(TAG, "getRecordPublicCloudMask get mark: " + (days == null ? null : Arrays.toString(days)));
                    publicCloudMasks = days;
                } else {
                    LogUtil.d(TAG, "getRecordPublicCloudMask: msg.arg1:" + msg.arg1);
                }
                onSearchFinished();
            }
        });
    }

    /**
     * The bundle should carry the keys readArguments reads and, optionally, a Calendar under
     * "calendar" that onViewCreated opens on.
     */
    public static RecordCalendarFragment newInstance(Bundle args)
    {
        RecordCalendarFragment fragment = new RecordCalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

	/**
	 * Ignores the call when the fragment is not on screen, while a query round runs, or on a fast
	 * repeat tap.
	 */
	private void switchMonth(int offset)
	{
		if (!isAdded() || !isVisible() || getActivity() == null)
		{
			return;
		}
		if (loadingLayout.getTag() != null && (int) loadingLayout.getTag() == 1)
		{
			return;
		}
		if (UIUtils.isFastDoubleClick())
		{
			return;
		}
		if (null != adapter)
		{
			// Cloned so the adapter's own Calendar is untouched until setDate; add rolls the year,
			// so month index 0 with offset -1 becomes index 11 of the previous year.
			Calendar currentDate = (Calendar) adapter.getCurrentMonth().clone();
			currentDate.add(Calendar.MONTH, offset);
			// Opens on day 1, and showMonth starts a new query round.
			showMonth(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), 1);

		}
	}

	/**
	 * Cells whose date falls outside the shown month are ignored.
	 */
	@Override
    public void onDayClick(int paramInt)
	{
        Object object = adapter.getItem(paramInt);
        if (object != null)
        {
            Calendar date = ((CalendarAdapterItemBean) object).getCalendar();
            if (date == null || !adapter.isInCurrentMonth(date)) {
                return;
            }
            // The calendar is popped off the back stack before the chosen date is delivered.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
            if (listener != null)
            {
                listener.onDateSelected(date);
            }
        }
	}

	@Override
    public boolean onBackPressed()
	{
		if(getFragmentManager().getBackStackEntryCount() > 0){
			getFragmentManager().popBackStack();
		}
		return super.onBackPressed();
	}
	
	/**
	 * The background and the back arrow both close the calendar; a tap on the title does nothing.
	 */
	@Override
    public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_bg:
			case R.id.title_back:
	            int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
	            LogUtil.d("alarmrecord_.fragment", "backStackEntryCount = " + backStackEntryCount);
	            if (backStackEntryCount > 0) {
	                getFragmentManager().popBackStack();
	            }
	            break;

			case R.id.title_center:
				break;
				
			case R.id.iv_last_month:
	            switchMonth(-1);
	            break;
	            
			case R.id.iv_next_month:
				switchMonth(1);
				break;
				
			default:
				break;
		}
	}

	/**
	 * Inflates only once and then reuses rootView, so the view fields keep pointing at the first
	 * inflation.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    readArguments();
		if (rootView == null && getActivity() != null)
		{
			rootView = inflater.inflate(R.layout.play_module_view_calendar_recorder, container, false);
			initViews(rootView);
			rootView.findViewById(R.id.btn_bg).setVisibility(View.VISIBLE);
			gridDate = (GridView) rootView.findViewById(R.id.grid_date);
			loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
		}

		return rootView;
	}

	/**
	 * Writes the fields under the same keys that readArguments reads from the arguments bundle.
	 */
	@Override
    public void onSaveInstanceState(Bundle outState)
	{
	    super.onSaveInstanceState(outState);
        outState.putSerializable("TYPE", recordEventType);
        outState.putString("DEVICE_SNCODE", deviceSnCode);
        outState.putString("CHANNEL_INDEX", channelIndex);
        outState.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", hasLocalRecordAuthority);
        outState.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", hasVideoRecordAuthority);
        outState.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", hasCloudRecordManageAuthority);
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Returning true consumes every touch on the root, so taps do not pass through to views
		// behind the calendar.
		view.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
			{
				return true;
			}
		});
        // May be null; the adapter then picks its own month, and no query runs until the user
        // switches month.
        final Calendar date = (Calendar) (getArguments() == null ? null : getArguments().getSerializable("calendar"));
		adapter = new CalendarAdapter(getActivity(), date);
		// Stays disabled unless a month is shown below, since queryAllMasks enables it.
		titleCenter.setEnabled(false);
		titleCenter.setText(formatTitle(adapter.getCurrentMonth()));
		bindListeners();
		if (date != null) {
            showMonth(date.get(Calendar.YEAR), date.get(Calendar.MONTH), 1);
        }
		gridDate.setAdapter(adapter);
	}
	
	/**
	 * Replies can land after the fragment is hidden or removed, so messages show only while it is
	 * added and visible.
	 */
	@Override
	protected void toast(int textId) {
	    if (isAdded() && isVisible()) {
	        super.toast(textId);
	    }
	}

	/**
	 * month is 0-based as in Calendar.MONTH; the adapter is set first because the forward arrow,
	 * the title and the queries all read getCurrentMonth.
	 */
	private void showMonth(int year, int month, int day)
	{
		adapter.setDate(year, month, day);
		if (nextMonthButton != null)
		{
		    // The forward arrow is enabled by TimeUtils.isCurrentMonthOrBefore applied to the
		    // shown month.
		    nextMonthButton.setEnabled(TimeUtils.isCurrentMonthOrBefore(adapter.getCurrentMonth()));
		}
		titleCenter.setText(formatTitle(adapter.getCurrentMonth()));
        queryAllMasks();
	}

	public void setDateSelectListener(DateSelectListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Receives the Calendar of the tapped cell, which is always within the shown month.
	 */
	public interface DateSelectListener
	{
		void onDateSelected(Calendar calendar);
	}

	/**
	 * Must run before bindListeners, which uses the views found here.
	 */
	private void initViews(View v)
	{
		titleBack = (ImageView) v.findViewById(R.id.title_back);
		titleCenter = (TextView) v.findViewById(R.id.title_center);
		lastMonthButton = (ImageView) v.findViewById(R.id.iv_last_month);
		nextMonthButton = (ImageView) v.findViewById(R.id.iv_next_month);
		v.findViewById(R.id.btn_bg).setOnClickListener(this);
	}

	/**
	 * Year, a slash and the 1-based month without padding, so month index 0 shows as "/1".
	 */
	private StringBuffer formatTitle(Calendar calendar)
	{
		return new StringBuffer().append(calendar.get(Calendar.YEAR)).append("/").append(calendar.get(Calendar.MONTH) + 1);
	}

    /**
     * Builds mergedMasks as a per-index OR of the three arrays, sized to the longest; indexes past
     * a shorter array take values only from the longer ones. Example: public [true,false], private
     * [false,false,true], local null gives [true,false,true].
     */
    private void mergeMasks(boolean[] masks1, boolean[] masks2, boolean[] masks3) {
        LogUtil.d(TAG, "getRecordPublicCloudMasks clound get mark: " + (masks1 == null ? null : Arrays.toString(masks1)));
        LogUtil.d(TAG, "getRecordPrivateCloudMasks clound get mark: " + (masks2 == null ? null : Arrays.toString(masks2)));
        LogUtil.d(TAG, "getRecordlocalMarks clound get mark: " + (masks3 == null ? null : Arrays.toString(masks3)));
        int maskArraySize = Math.max(masks1 == null ? 0 : masks1.length,
                Math.max(masks2 == null ? 0 : masks2.length, 
                        masks3 == null ? 0 : masks3.length));

        // All sources null or empty: null tells the adapter there is nothing to mark.
        if (maskArraySize == 0) {
            mergedMasks = null;
            return;
        }

        if (mergedMasks != null) {
            mergedMasks = null;
        }
        mergedMasks = new boolean[maskArraySize];

        // 以公有云为主
        if (masks1 != null) {
            // Public values are copied first, and the later loops only turn false into true, so a
            // day marked by any source stays marked.
            for (int i = 0; i < masks1.length; i++) {
                mergedMasks[i] = masks1[i];
            }
        }
        // 私有云次之
        if (masks2 != null) {
            for (int i = 0; i < masks2.length; i++) {
                if (mergedMasks[i] == false && masks2[i] == true) {
                    mergedMasks[i] = true;
                }
            }
        }
        // 本地录像再次之
        if (masks3 != null) {
            for (int i = 0; i < masks3.length; i++) {
                if (mergedMasks[i] == false && masks3[i] == true) {
                    mergedMasks[i] = true;
                }
            }
        }
    }
}
