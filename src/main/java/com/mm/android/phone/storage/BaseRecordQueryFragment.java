/*
 * Shows one channel's video records for a chosen day in a two-column pull-to-refresh grid, loading
 * them in stages from public cloud, private cloud and local sources through the record provider. A
 * date change (onDateChanged) or a pull-down (refreshRecords) resets the day's time window and
 * starts with queryPublicRecords. That method hands off to queryPrivateRecords, and that one to
 * queryLocalRecords, when a source does not apply or returns nothing, while pull-up goes through
 * loadMore. All queries share the single queryCallback field and deletions the single
 * deleteCallback field, and each new request cancels the previous handler, so only the newest
 * response touches the adapter. startTime, endTime, isRefreshing and hasMore are the state the
 * handlers read and move from page to page, and edit-mode selection drives the bottom bar and the
 * choice of delete dialog.
 */
package com.mm.android.phone.storage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.events.BasePushHandler;
import app.keys.KeyDownListener;
import app.provider3.ProviderHub;
import app.ui.handler.BaseMessageHandler;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.base.adapter.RecordAdapterCallback;
import com.mm.android.base.adapter.RecordGridAdapter;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.AdapterRecordDataInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.eventbus.event.RemoveCloudRecordCacheEvent;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.PullToRefreshStickyListHeadersGridView;
import com.mm.android.phone.cloudstorage.RecordCalendarFragment;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.push.PushEventsTabActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply the adapter, the content layout and list visibility, and they handle view
 * clicks, since onClick is left to them. The layout from createContentView must contain every id
 * looked up in onCreateView, because those views are used without null checks.
 */
public abstract class BaseRecordQueryFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<GridView>, View.OnClickListener, RecordAdapterCallback, KeyDownListener {
    /**
     * Identifies the channel; readArguments fills it from the arguments and saveArguments writes
     * it back under the same key.
     */
    protected String channelUuid;
    /**
     * Parsed with Integer.valueOf for every record request, so it must hold a decimal integer
     * string or the request throws NumberFormatException.
     */
    protected String channelIndex;
    protected String deviceSn;
    protected PullToRefreshStickyListHeadersGridView refreshGridView;
    protected GridView gridView;
    protected String extraParam;
    protected ImageView lastDayButton;
    protected ImageView nextDayButton;
    protected TextView chooseDateText;
    protected LinearLayout dateSelectLayout;
    protected LinearLayout shareLayout;
    protected RecordGridAdapter recordAdapter;
    protected TextView emptyText;
    protected LinearLayout emptyLayout;
    /**
     * Query window in epoch milliseconds. updateTimeRange resets it to the whole selected day,
     * then full public pages pull endTime back and private or local pages push startTime forward.
     */
    protected long startTime;
    protected long endTime;
    /**
     * Handler of the one outstanding record query. Each query method cancels it before replacing
     * it, and a cancelled handler ignores its response through isCanceled.
     */
    protected BaseMessageHandler queryCallback;
    /**
     * Handler of the one outstanding delete request, cancelled and replaced in the same way as
     * queryCallback.
     */
    protected BaseMessageHandler deleteCallback;
    protected boolean isShareFrom = false;
    protected boolean hasLocalVideoAuthority = true;
    protected boolean hasVideoAuthority = true;
    protected boolean hasCloudManageAuthority = true;
    /**
     * Read from and saved to the arguments only; no query in this class branches on it.
     */
    protected boolean cloudStorageNotOpen = false;
    /**
     * Chooses what the back key does in handleBack: 0 and 1 finish the activity, and 2 goes back
     * inside PushEventsTabActivity.
     */
    protected int parentIndex = 0;
    protected LinearLayout downloadLayout;
    protected LinearLayout deleteLayout;
    protected LinearLayout bottomBarLayout;
    private final String tag = this.getClass().getSimpleName();
    /**
     * Not assigned in this class, yet every request calls getDescription on it, so it has to be
     * set before onCreateView starts the first query. It also decides whether the public and local
     * sources are queried at all.
     */
    protected RecordInfo.RecordEventType recordEventType;
    protected LCAlertDialog dialog;
    /**
     * The selected day. onDateChanged replaces it, updateTimeRange derives the window from it, and
     * successful deletes broadcast it.
     */
    protected Calendar calendar = Calendar.getInstance();
    private View rootView;
    /**
     * Snapshot of the selection taken by onDeleteSelected; confirmDeleteDownload and
     * removeTaskRecord read and shrink this same list after the dialog closes.
     */
    protected ArrayList<RecordInfo> selectedRecords = null;
    /**
     * True while a refresh is in flight. Each query handler then drops the old records of its own
     * source before adding the new page, so a refresh replaces rather than appends, and
     * finishLoading clears it.
     */
    protected boolean isRefreshing = false;
    /**
     * Set to true when a new day query starts and to false by handleEndOfList once a short public
     * page arrives; loadMore stops asking for pages while it is false.
     */
    protected boolean hasMore = false;
    /**
     * Time offset taken when the fragment is created and compared again in onResume, so a change
     * of offset while away reloads the day.
     */
    private int timeOffset = TimeUtils.getTimeOffset();
    /**
     * Grid item clicks either toggle a selection or open playback, depending on the adapter's edit
     * mode.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores a second tap that arrives too soon, so playback cannot be launched twice.
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            RecordGridAdapter adapter = BaseRecordQueryFragment.this.recordAdapter;
            // In edit mode a tap never opens playback; items of any other view type are ignored.
            if (adapter.isEditMode()) {
                // Only public cloud records can be selected in edit mode
                if (adapter.getItemViewType(position) == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord.ordinal()) {
                    adapter.toggleSelection(position);
                }
            } else {
                // Outside edit mode the tapped record is opened for playback: the same bundle is
                // registered with MainNativationHelper for cloud playback and also passed as the
                // intent extra.
                RecordInfo item = adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("record_param", item);
                bundle.putString("string_param", BaseRecordQueryFragment.this.extraParam);
                MainNativationHelper.setFunctionParams(MainNativationHelper.FunctionMode.cloud_playback, bundle);
                Intent intent = new Intent(BaseRecordQueryFragment.this.getActivity(), ContainActivity.class);
                intent.putExtra("index_type", 13);
                intent.putExtra("index_params", bundle);
                BaseRecordQueryFragment.this.getActivity().startActivity(intent);
            }
        }
    };

    public BaseRecordQueryFragment() {
    }

    public abstract RecordGridAdapter createAdapter();

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * Chooses the confirmation dialog for the current selection. With one record that has a
     * download task, the download-aware dialog shows the first task; with several records and any
     * task, the conflict dialog shows; otherwise the plain delete dialog shows. An empty selection
     * does nothing.
     */
    protected void onDeleteSelected() {
        // getSelectedRecords always returns a new list, so this field holds a snapshot that later
        // dialog callbacks edit without touching the adapter.
        this.selectedRecords = this.getSelectedRecords();
        if (this.selectedRecords != null && this.selectedRecords.size() != 0) {
            if (this.selectedRecords.size() == 1) {
                List<DownloadTask> downloadTasks = ProviderHub.getCloudRecordDownloadProvider().getDownloadTasks(this.selectedRecords);
                if (downloadTasks != null && downloadTasks.size() != 0) {
                    this.confirmDeleteDownload((DownloadTask) downloadTasks.get(0));
                } else {
                    this.confirmDelete(this.selectedRecords);
                }
            } else {
                List downloadTasks = ProviderHub.getCloudRecordDownloadProvider().getDownloadTasks(this.selectedRecords);
                if (downloadTasks != null && downloadTasks.size() != 0) {
                    this.confirmDeleteAll(this.selectedRecords);
                } else {
                    this.confirmDelete(this.selectedRecords);
                }
            }

        }
    }

    /**
     * Opens the record calendar as a child fragment and routes the picked day back into
     * onDateChanged. It returns early on a fast double tap or when the fragment has no activity.
     */
    protected void showCalendar() {
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        if (this.getActivity() == null) {
            return;
        }
        RecordCalendarFragment calendarFragment = (RecordCalendarFragment) this.getChildFragmentManager().findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
        // The fragment's own arguments bundle is written in place, so the calendar receives all
        // original arguments plus the current day, event type and authority flags.
        Bundle bundle = this.getArguments();
        bundle.putSerializable("calendar", this.getCalendar());
        bundle.putSerializable("TYPE", this.recordEventType);
        bundle.putString("DEVICE_SNCODE", this.deviceSn);
        bundle.putString("CHANNEL_INDEX", this.channelIndex);
        bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", this.hasLocalVideoAuthority);
        bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", this.hasVideoAuthority);
        bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", this.hasCloudManageAuthority);
        // The first call adds the calendar with popup animations and puts it on the back stack;
        // later calls only show the instance already found by its tag.
        if (calendarFragment == null) {
            calendarFragment = RecordCalendarFragment.newInstance(bundle);
            this.getChildFragmentManager().beginTransaction().setCustomAnimations(com.mm.android.FrontlineWatcher.R.anim.play_module_popup_window_enter, com.mm.android.FrontlineWatcher.R.anim.play_module_popup_window_exit).add(com.mm.android.FrontlineWatcher.R.id.root_layout, calendarFragment, RecordCalendarFragment.class.getSimpleName()).addToBackStack(null).commitAllowingStateLoss();
        } else {
            this.getChildFragmentManager().beginTransaction().show(calendarFragment).commitAllowingStateLoss();
        }

        // The listener is set on every call, so the instance found by tag also routes picks to
        // this fragment.
        calendarFragment.setDateSelectListener(new RecordCalendarFragment.DateSelectListener() {
            @Override
            public void onDateSelected(Calendar selectCal) {
                BaseRecordQueryFragment.this.onDateChanged(selectCal);
            }
        });
    }

    /**
     * Common end of any load: clears isRefreshing, stops the pull indicator and removes the
     * progress dialog.
     */
    protected void finishLoading() {
        this.isRefreshing = false;
        this.refreshGridView.onRefreshComplete();
        this.dissmissProgressDialog();
    }

    /**
     * Only a visible dialog is dismissed and released; a dialog that is not visible stays
     * referenced until the next call.
     */
    protected void dismissDialog() {
        if (this.dialog != null && this.dialog.isVisible()) {
            this.dialog.dismissAllowingStateLoss();
            this.dialog = null;
        }

    }

    /**
     * Copies channel and authority settings from the arguments. Missing keys keep the defaults:
     * authorities true, share flag false, parent index 0. Without arguments every field keeps its
     * current value.
     */
    protected void readArguments() {
        Bundle bundle = this.getArguments();
        if (bundle == null) {
            return;
        }
        this.channelUuid = bundle.getString("CHANNEL_UUID");
        this.channelIndex = bundle.getString("CHANNEL_INDEX");
        this.deviceSn = bundle.getString("DEVICE_SNCODE");
        this.isShareFrom = bundle.getBoolean("issharefrom", false);
        this.hasLocalVideoAuthority = bundle.getBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true);
        this.hasVideoAuthority = bundle.getBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true);
        this.hasCloudManageAuthority = bundle.getBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", true);
        this.cloudStorageNotOpen = this.getArguments().getBoolean("cloud_storage_not_open", false);
        this.parentIndex = bundle.getInt("CLOUD_STORAGE_PARENT_INDEX", 0);
    }

    /**
     * Query and delete handlers check this first, so a response that arrives after the fragment is
     * detached, or before the adapter exists, changes nothing.
     */
    protected boolean isFragmentReady() {
        return this.getActivity() != null && this.isAdded() && this.recordAdapter != null;
    }

    /**
     * Returns true, and shows the no-record text, when the adapter or the activity is missing;
     * callers then skip their query. When the adapter exists the activity must be the missing
     * part, and the adapter's records are cleared.
     */
    protected boolean checkEmptyState() {
        if (this.recordAdapter == null || this.getActivity() == null) {
            if (this.recordAdapter != null) {
                this.recordAdapter.clearRecords();
            }

            Drawable draw = this.getResources().getDrawable(R.drawable.cloudstorage_body_picture_bg);
            draw.setBounds(0, 0, UIUtils.dip2px(this.getContext(), 150.0F), UIUtils.dip2px(this.getContext(), 145.0F));
            this.emptyText.setCompoundDrawables((Drawable) null, draw, (Drawable) null, (Drawable) null);
            this.emptyText.setText(R.string.play_module_media_play_no_record_here);
            this.emptyText.setText(R.string.play_module_media_play_no_record_here);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adapter callback; the adapter decides when its record list counts as empty.
     */
    @Override
    public void onEmptyStateChanged(boolean isEmpty) {
        this.setEmptyViewVisible(isEmpty);
    }

    /**
     * Switches between the empty layout and the grid. Either way the progress dialog is closed,
     * because empty or not, loading has ended.
     */
    protected void setEmptyViewVisible(boolean visible) {
        this.dissmissProgressDialog();
        if (visible) {
            this.emptyText.setVisibility(View.VISIBLE);
            Drawable draw = this.getResources().getDrawable(R.drawable.cloudstorage_body_picture_bg);
            draw.setBounds(0, 0, UIUtils.dip2px(this.getContext(), 150.0F), UIUtils.dip2px(this.getContext(), 145.0F));
            this.emptyText.setCompoundDrawables((Drawable) null, draw, (Drawable) null, (Drawable) null);
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.refreshGridView.setVisibility(View.GONE);
            this.dissmissProgressDialog();
        } else {
            this.emptyText.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.GONE);
            this.refreshGridView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Recreates the calendar as the current time if it was cleared, so the day-bound helpers never
     * see null.
     */
    protected Calendar getCalendar() {
        if (this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }

        return this.calendar;
    }

    /**
     * Reloads the current day from the public source, replacing what is shown. It does nothing
     * when checkEmptyState reports a missing adapter or activity.
     */
    protected void refreshRecords(boolean scrollToTop) {
        if (!this.checkEmptyState()) {
            this.refreshGridView.setRefreshing(scrollToTop);
            // A pull-down refresh already shows the pull indicator, so it is closed at once
            // through finishLoading; other callers get a modal progress dialog instead.
            if (scrollToTop) {
                this.finishLoading();
            } else {
                this.showProgressDialog(com.mm.android.FrontlineWatcher.R.layout.common_progressdialog_layout);
            }

            // Any pending query or delete response is dropped before the window is reset, so it
            // cannot add records to the new list.
            this.cancelQueryCallbacks();
            if (this.calendar != null) {
                this.updateTimeRange(this.calendar);
            }

            this.recordAdapter.setThumbnailEnabled(true);
            // Set after finishLoading, which cleared it, so the coming response sees true and
            // removes the old public records before adding the new page.
            this.isRefreshing = true;
            this.setListVisible(false);
            this.hasMore = true;
            this.queryPublicRecords(this.startTime, this.endTime, this.deviceSn, this.channelIndex, this.recordEventType);
        }
    }

    /**
     * Called with false before each fresh query and with true when a page is ready to show.
     */
    protected abstract void setListVisible(boolean visible);

    protected boolean isInEditMode() {
        return this.recordAdapter != null && this.recordAdapter.isEditMode();
    }

    /**
     * Ignored until the adapter exists.
     */
    protected void setEditMode(boolean on) {
        if (this.recordAdapter != null) {
            this.recordAdapter.setEditMode(on);
        }

    }

    /**
     * Writes the same keys readArguments reads, except the parent index.
     */
    protected void saveArguments(Bundle bundle) {
        bundle.putString("DEVICE_SNCODE", this.deviceSn);
        bundle.putString("CHANNEL_INDEX", this.channelIndex);
        bundle.putString("CHANNEL_UUID", this.channelUuid);
        bundle.putBoolean("issharefrom", this.isShareFrom);
        bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", this.hasLocalVideoAuthority);
        bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", this.hasVideoAuthority);
        bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", this.hasCloudManageAuthority);
        bundle.putBoolean("cloud_storage_not_open", this.cloudStorageNotOpen);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void handleEventOnUI(BasePushHandler handler) {

    }

    /**
     * Registers for back-key events only when hosted by PushEventsTabActivity; other hosts never
     * call onKeyDown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getActivity() != null && this.getActivity() instanceof PushEventsTabActivity) {
            ((PushEventsTabActivity) this.getActivity()).setOnKeyDownListener(this);
        }

    }

    /**
     * Builds the view once and starts the first query. Arguments are reread on every call, while
     * the inflated root is cached and returned unchanged on later calls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.readArguments();
        // The view is built only on the first call with an attached activity; later calls keep the
        // first inflation and its listeners.
        if (this.rootView == null && this.getActivity() != null) {
            this.rootView = this.createContentView(inflater, container);
            this.emptyText = (TextView) this.rootView.findViewById(com.mm.android.FrontlineWatcher.R.id.video_null);
            this.emptyLayout = (LinearLayout) this.rootView.findViewById(com.mm.android.FrontlineWatcher.R.id.ll_video_null);
            this.refreshGridView = (PullToRefreshStickyListHeadersGridView) this.rootView.findViewById(com.mm.android.FrontlineWatcher.R.id.pull_to_refresh_record_grid_view);
            this.refreshGridView.setVisibility(View.VISIBLE);
            this.refreshGridView.setOnRefreshListener(this);
            this.gridView = this.refreshGridView.getRefreshableView();
            // Two columns, one dp spacing each way, and a transparent selector and cache hint, so
            // no highlight is drawn on tap.
            this.gridView.setNumColumns(2);
            this.gridView.setCacheColorHint(0);
            this.gridView.setSelector(new ColorDrawable(0));
            this.gridView.setHorizontalSpacing(DisplayUtil.dp2px(this.getActivity(), 1));
            this.gridView.setVerticalSpacing(DisplayUtil.dp2px(this.getActivity(), 1));
            this.lastDayButton = (ImageView) this.rootView.findViewById(com.mm.android.FrontlineWatcher.R.id.tv_last_day);
            this.nextDayButton = (ImageView) this.rootView.findViewById(com.mm.android.FrontlineWatcher.R.id.tv_next_day);
            this.chooseDateText = (TextView) this.rootView.findViewById(com.mm.android.FrontlineWatcher.R.id.tv_choose_date);
            this.dateSelectLayout = (LinearLayout) this.rootView.findViewById(com.mm.android.FrontlineWatcher.R.id.rll_date_select_title);
            this.shareLayout = (LinearLayout) this.rootView.findViewById(com.mm.android.FrontlineWatcher.R.id.ll_video_record_social_share);
            this.downloadLayout = (LinearLayout) this.rootView.findViewById(com.mm.android.FrontlineWatcher.R.id.ll_video_record_down_load);
            this.deleteLayout = (LinearLayout) this.rootView.findViewById(com.mm.android.FrontlineWatcher.R.id.ll_video_record_delete);
            this.bottomBarLayout = (LinearLayout) this.rootView.findViewById(com.mm.android.FrontlineWatcher.R.id.ll_video_record_bottom_bar);
            // The order matters: the adapter must exist and have this fragment as its callback
            // before it is attached, and onDateChanged must come last, because it uses the adapter
            // and starts the first public query for the current calendar.
            this.recordAdapter = this.createAdapter();
            this.registerAdapterListener();
            this.gridView.setAdapter(this.recordAdapter);
            this.bindListeners();
            this.onDateChanged(this.calendar);
        }

        return this.rootView;
    }

    /**
     * Cancels both handlers so late provider responses are ignored, and closes any open
     * confirmation dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.cancelQueryCallbacks();
        this.dismissDialog();
    }

    /**
     * Only the back key leads to handleBack.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The method returns false, so the event is not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.handleBack();
        }

        return false;
    }

    /**
     * Parent index 0 or 1 finishes the host activity. Index 2 goes back inside
     * PushEventsTabActivity, and only when that is the host; any other value does nothing.
     */
    public void handleBack() {
        if (this.parentIndex == 0) {
            this.getActivity().finish();
        } else if (this.parentIndex == 1) {
            this.getActivity().finish();
        } else if (this.parentIndex == 2 && this.getActivity() instanceof PushEventsTabActivity) {
            ((PushEventsTabActivity) this.getActivity()).goBack();
        }

    }

    /**
     * Reloads the day with the progress dialog shown (scrollToTop is false) whenever a
     * cache-removal event is posted.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onRemoveCloudRecordCache(RemoveCloudRecordCacheEvent removeCloudRecordCacheEvent) {
        this.refreshRecords(false);
    }

    /**
     * Forces portrait on every resume, then reloads when the time offset differs from the stored
     * one.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(getActivity()!=null){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The stored offset is updated only after the refresh is started, so each change reloads
        // once.
        if (this.timeOffset != TimeUtils.getTimeOffset()) {
            this.refreshRecords(true);
            this.timeOffset = TimeUtils.getTimeOffset();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.saveArguments(outState);
    }

    /**
     * Makes this fragment receive the adapter's empty-state, edit-mode and selection callbacks.
     */
    private void registerAdapterListener() {
        if (this.recordAdapter != null) {
            this.recordAdapter.setCallback(this);
        }

    }

    /**
     * Cancels both the delete and the query handler.
     */
    private void cancelQueryCallbacks() {
        this.cancelCallback(this.deleteCallback);
        this.cancelCallback(this.queryCallback);
    }

    /**
     * Deletes every record of the selected day for this device, channel and event type in a single
     * request, instead of listing them. confirmDelete uses it when all of several records are
     * selected.
     */
    @SuppressLint({"HandlerLeak"})
    private void deletePublicRecords() {
        this.cancelCallback(this.deleteCallback);
        this.deleteCallback = new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Responses are used only while the fragment is ready and this handler was not
                // replaced or cancelled.
                if (BaseRecordQueryFragment.this.isFragmentReady() && !this.isCanceled()) {
                    BaseRecordQueryFragment.this.dissmissProgressDialog();
                    // A what of 1 carries a Boolean result in obj; any other what shows the error
                    // tip that BusinessErrorTip derives from arg1.
                    if (msg.what == 1) {
                        Boolean isDeleted = (Boolean) msg.obj;
                        if (isDeleted.booleanValue()) {
                            // A clone is broadcast, so receivers cannot change this fragment's
                            // selected day.
                            SendBroadcastActionUtil.sendRemovePublicRecordAction((Calendar) BaseRecordQueryFragment.this.calendar.clone());
                            BaseRecordQueryFragment.this.toast(BaseRecordQueryFragment.this.getResources().getString(R.string.play_module_delete_success));
                        } else {
                            BaseRecordQueryFragment.this.toast(R.string.play_module_delete_failed);
                        }
                    } else {
                        String errorTip = BusinessErrorTip.getErrorTip(msg.arg1, BaseRecordQueryFragment.this.getActivity());
                        BaseRecordQueryFragment.this.toast(errorTip);
                    }

                }
            }
        };
        this.showProgressDialog(com.mm.android.FrontlineWatcher.R.layout.common_progressdialog_layout);
        // The bounds come from startOfDayMillis and endOfDayMillis rather than startTime and
        // endTime, because paging may have narrowed those fields.
        ProviderHub.getRecordProvider().deleteRecordsOfDay(this.deviceSn, this.channelIndex, this.recordEventType, this.startOfDayMillis(), this.endOfDayMillis(), this.deleteCallback);
    }

    /**
     * Last second of the selected day without touching the calendar. Calendar fields 11 to 14 are
     * HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so 14:37:12.500 becomes 23:59:59.000 of the
     * same day.
     */
    private long endOfDayMillis() {
        Calendar cal = (Calendar) this.getCalendar().clone();
        cal.set(11, 23);
        cal.set(12, 59);
        cal.set(13, 59);
        cal.set(14, 0);
        return cal.getTimeInMillis();
    }

    /**
     * First instant of the selected day, for example 14:37:12.500 becomes 00:00:00.000. The clone
     * keeps the selected calendar unchanged.
     */
    private long startOfDayMillis() {
        Calendar cal = (Calendar) this.getCalendar().clone();
        cal.set(11, 0);
        cal.set(12, 0);
        cal.set(13, 0);
        cal.set(14, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Moves from the public source to private cloud records for the whole day. Outside a
     * pull-refresh it shows progress and drops the current private records, so the new page
     * replaces them.
     */
    private void loadNextPage() {
        if (!this.checkEmptyState()) {
            if (this.refreshGridView != null && !this.refreshGridView.isRefreshing()) {
                this.showProgressDialog(com.mm.android.FrontlineWatcher.R.layout.common_progressdialog_layout);
                if (this.recordAdapter != null) {
                    this.recordAdapter.removePrivateRecords();
                }
            }

            if (this.calendar != null) {
                // Resets the window to the full day, so the private query ignores any endTime that
                // public paging had pulled back.
                this.updateTimeRange(this.calendar);
            }

            // Thumbnails are turned back on because a new load starts.
            if (this.recordAdapter != null) {
                this.recordAdapter.setThumbnailEnabled(true);
            }

            this.queryPrivateRecords(this.startTime, this.endTime, this.deviceSn, this.channelIndex, this.recordEventType);
        }
    }

    /**
     * Moves to local records for the whole day. Outside a pull-refresh it shows progress and drops
     * the current local records first.
     */
    private void loadPreviousPage() {
        if (!this.checkEmptyState()) {
            if (this.refreshGridView != null && !this.refreshGridView.isRefreshing()) {
                this.showProgressDialog(com.mm.android.FrontlineWatcher.R.layout.common_progressdialog_layout);
                if (this.recordAdapter != null) {
                    this.recordAdapter.removeLocalRecords();
                }
            }

            if (this.calendar != null) {
                this.updateTimeRange(this.calendar);
            }

            this.queryLocalRecords(this.startTime, this.endTime, this.deviceSn, this.channelIndex, this.recordEventType);
        }
    }

    /**
     * Called when a public page is short or empty. With no public records at all the empty layout
     * is shown; otherwise paging stops, hasMore goes false, thumbnails are turned off and the list
     * is shown.
     */
    private void handleEndOfList() {
        if (this.recordAdapter.hasNoPublicRecords()) {
            this.setEmptyViewVisible(true);
        } else {
            this.hasMore = false;
            this.recordAdapter.setThumbnailEnabled(false);
            this.finishLoading();
            this.setListVisible(true);
        }
    }

    /**
     * Every button and layout sends clicks to onClick, which this abstract class leaves to
     * subclasses; grid items use itemClickListener.
     */
    private void bindListeners() {
        this.dateSelectLayout.setClickable(true);
        this.dateSelectLayout.setOnClickListener(this);
        this.gridView.setOnItemClickListener(this.itemClickListener);
        this.lastDayButton.setOnClickListener(this);
        this.nextDayButton.setOnClickListener(this);
        this.chooseDateText.setOnClickListener(this);
        this.shareLayout.setOnClickListener(this);
        this.downloadLayout.setOnClickListener(this);
        this.deleteLayout.setOnClickListener(this);
    }

    /**
     * Pull-up handler. Without a network it toasts and stops. Once hasMore is false it only shows
     * the no-more label (when showEndReached) and resets the label. Otherwise it asks the source
     * that the adapter's contents point to.
     */
    private void loadMore(final boolean showEndReached) {
        if (!NetWorkHelper.isConnected(this.getActivity())) {
            this.toast(com.mm.android.FrontlineWatcher.R.string.mobile_common_bec_common_network_unusual, 0);
            this.refreshGridView.onRefreshComplete();
        } else if (this.recordAdapter != null && !this.hasMore) {
            if (showEndReached) {
                this.refreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(this.getString(R.string.play_module_record_query_alarm_record_no_more));
            }

            this.refreshGridView.onRefreshComplete();
            this.refreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(this.getString(R.string.pull_to_refresh_from_bottom_pull_label));
        } else {
            // Only the query handler is cancelled here; a pending delete keeps running.
            this.cancelCallback(this.queryCallback);
            // Nothing private or local loaded yet means the public source is still being paged, so
            // the next public page is fetched with the endTime left by updateStartTime.
            if (this.recordAdapter != null && this.recordAdapter.hasNoPrivateOrLocal()) {
                if (!this.hasMore) {
                    if (showEndReached) {
                        this.refreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(this.getString(R.string.play_module_record_query_alarm_record_no_more));
                    }

                    this.refreshGridView.onRefreshComplete();
                    this.refreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(this.getString(R.string.pull_to_refresh_from_bottom_pull_label));
                } else {
                    this.setListVisible(false);
                    this.queryPublicRecords(this.startTime, this.endTime, this.deviceSn, this.channelIndex, this.recordEventType);
                }
            } else if (this.recordAdapter != null && this.recordAdapter.hasNoLocalRecords() && !this.recordAdapter.hasNoPrivateRecords()) {
                this.queryPrivateRecords(this.startTime, this.endTime, this.deviceSn, this.channelIndex, this.recordEventType);
            } else if (this.recordAdapter != null && this.recordAdapter.hasNoPrivateRecords() && !this.recordAdapter.hasNoLocalRecords()) {
                this.queryLocalRecords(this.startTime, this.endTime, this.deviceSn, this.channelIndex, this.recordEventType);
            } else {
                this.refreshGridView.onRefreshComplete();
            }

        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        this.loadMore(true);
    }

    /**
     * A pull-down always reloads from the first public page of the day.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        this.isRefreshing = true;
        this.refreshRecords(true);
    }

    /**
     * First stage of a load. Only the cloud alarm and cloud header event types query public cloud
     * records, and only with video or cloud-manage authority; every other case goes straight to
     * private records through loadNextPage.
     */
    public void queryPublicRecords(long startTime, long endTime, String deviceSn, String channelIndex, RecordInfo.RecordEventType recordEventType) {
        this.cancelCallback(this.queryCallback);
        if ((this.recordEventType == RecordInfo.RecordEventType.CloudAlarmMsg || this.recordEventType == RecordInfo.RecordEventType.CloudHeaderDetect) && (this.hasVideoAuthority || this.hasCloudManageAuthority)) {
            this.queryCallback = new BaseMessageHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (BaseRecordQueryFragment.this.isFragmentReady() && !this.isCanceled()) {
                        // During a refresh the public records already shown are removed, so the
                        // response replaces them.
                        if (BaseRecordQueryFragment.this.refreshGridView != null && BaseRecordQueryFragment.this.isRefreshing) {
                            if (BaseRecordQueryFragment.this.recordAdapter != null && !BaseRecordQueryFragment.this.recordAdapter.hasNoPublicRecords()) {
                                BaseRecordQueryFragment.this.recordAdapter.removePublicRecords();
                            }
                        }

                        // what values 1 and 3 are handled as results and 2 as a failure; any other
                        // value gets only the refresh cleanup above.
                        switch(msg.what) {
                            case 1:
                            case 3:
                                List<RecordInfo> recordInfo = (List) msg.obj;
                                if (recordInfo != null && !recordInfo.isEmpty()) {
                                    BaseRecordQueryFragment.this.recordAdapter.addRecords(recordInfo, AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord);
                                    // Nudge the grid so the newly added items get laid out
                                    BaseRecordQueryFragment.this.gridView.smoothScrollBy(1, 10);
                                    BaseRecordQueryFragment.this.gridView.smoothScrollBy(-1, 10);
                                    // A page holds 30 records; a shorter page means the end was reached
                                    if (recordInfo.size() != 30) {
                                        // A page shorter than the full size, or an empty one, ends
                                        // public paging through handleEndOfList.
                                        BaseRecordQueryFragment.this.handleEndOfList();
                                    } else {
                                        BaseRecordQueryFragment.this.finishLoading();
                                        // A full page keeps hasMore true and pulls endTime back to
                                        // one second before the last record's start. If that
                                        // record starts at 10:00:00.000, the next public page asks
                                        // for the day's start up to 09:59:59.000.
                                        BaseRecordQueryFragment.this.updateStartTime(recordInfo);
                                        BaseRecordQueryFragment.this.setListVisible(true);
                                    }
                                } else {
                                    BaseRecordQueryFragment.this.handleEndOfList();
                                }

                                // After any result, an adapter with no public records is told to
                                // re-evaluate its empty state, and the empty text is reset to the
                                // no-record message.
                                if (BaseRecordQueryFragment.this.recordAdapter.hasNoPublicRecords()) {
                                    BaseRecordQueryFragment.this.recordAdapter.refreshEmptyState();
                                    Drawable draw1 = BaseRecordQueryFragment.this.getResources().getDrawable(R.drawable.cloudstorage_body_picture_bg);
                                    draw1.setBounds(0, 0, UIUtils.dip2px(BaseRecordQueryFragment.this.getContext(), 150.0F), UIUtils.dip2px(BaseRecordQueryFragment.this.getContext(), 145.0F));
                                    BaseRecordQueryFragment.this.emptyText.setCompoundDrawables((Drawable) null, draw1, (Drawable) null, (Drawable) null);
                                    BaseRecordQueryFragment.this.emptyText.setText(R.string.play_module_media_play_no_record_here);
                                }
                                break;
                            // Failure: loading ends, the list stays visible if public records
                            // exist, and the empty text is chosen from arg1. Each listed arg1
                            // value gets its own message, and any other value shows the generic
                            // query-failed text with the picture.
                            case 2:
                                BaseRecordQueryFragment.this.finishLoading();
                                if (BaseRecordQueryFragment.this.recordAdapter != null && BaseRecordQueryFragment.this.recordAdapter.hasNoPublicRecords()) {
                                    BaseRecordQueryFragment.this.recordAdapter.refreshEmptyState();
                                } else {
                                    BaseRecordQueryFragment.this.setListVisible(true);
                                }

                                if (12 == msg.arg1) {
                                    BaseRecordQueryFragment.this.emptyText.setText(com.mm.android.FrontlineWatcher.R.string.mobile_common_bec_common_network_unusual);
                                } else if (11 == msg.arg1) {
                                    BaseRecordQueryFragment.this.emptyText.setText(com.mm.android.FrontlineWatcher.R.string.mobile_common_bec_common_timeout);
                                } else if (4 == msg.arg1) {
                                    BaseRecordQueryFragment.this.emptyText.setText(com.mm.android.FrontlineWatcher.R.string.mobile_common_bec_common_forbidden);
                                } else {
                                    BaseRecordQueryFragment.this.emptyText.setText(R.string.play_module_alarm_video_record_query_failed);
                                    Drawable draw = BaseRecordQueryFragment.this.getResources().getDrawable(R.drawable.cloudstorage_body_picture_bg);
                                    draw.setBounds(0, 0, UIUtils.dip2px(BaseRecordQueryFragment.this.getContext(), 150.0F), UIUtils.dip2px(BaseRecordQueryFragment.this.getContext(), 145.0F));
                                    BaseRecordQueryFragment.this.emptyText.setCompoundDrawables((Drawable) null, draw, (Drawable) null, (Drawable) null);
                                    BaseRecordQueryFragment.this.emptyText.setText(R.string.play_module_alarm_video_record_query_failed);
                                }

                                LogUtil.d(BaseRecordQueryFragment.this.tag, "querypublicEXCEPT" + BaseRecordQueryFragment.this.recordAdapter.getPublicCount());
                        }

                    }
                }
            };
            // Request for public records in the current window; the event type's description fills
            // both the type and the record event type fields.
            RecReqParams recReqParams = new RecReqParams();
            recReqParams.setDeviceSn(deviceSn);
            // Throws NumberFormatException if channelIndex is null or not a decimal integer.
            recReqParams.setChannelNum(Integer.valueOf(channelIndex));
            recReqParams.setStartTime(startTime);
            recReqParams.setEndTime(endTime);
            recReqParams.setRecordId(-1L);
            recReqParams.setType(recordEventType.getDescription());
            recReqParams.setRecordEventType(recordEventType.getDescription());
            ProviderHub.getRecordProvider().queryPublicCloudRecords(recReqParams, this.queryCallback);
        } else {
            // Not a public type or no authority: skip straight to private cloud records.
            this.loadNextPage();
        }

    }

    /**
     * Second stage: private cloud records in the current window. Unlike the other stages it is
     * requested for any event type, and an empty result or a failure with nothing private shown
     * falls through to local records.
     */
    private void queryPrivateRecords(long startTime, long endTime, String deviceSn, String channelIndex, RecordInfo.RecordEventType recordEventType) {
        this.cancelCallback(this.queryCallback);
        this.queryCallback = new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (BaseRecordQueryFragment.this.isFragmentReady() && !this.isCanceled()) {
                    // During a refresh the private records already shown are removed first, so the
                    // response replaces them.
                    if (BaseRecordQueryFragment.this.refreshGridView != null && BaseRecordQueryFragment.this.isRefreshing) {
                        if (BaseRecordQueryFragment.this.recordAdapter != null && !BaseRecordQueryFragment.this.recordAdapter.hasNoPrivateRecords()) {
                            BaseRecordQueryFragment.this.recordAdapter.removePrivateRecords();
                        }
                    }

                    List recordInfo;
                    switch(msg.what) {
                        case 1:
                        case 3:
                            recordInfo = (List) msg.obj;
                            // A non-empty page is added and startTime moves to one second after
                            // the last record's end. A record ending at 11:20:05.000 makes the
                            // next private page start at 11:20:06.000.
                            if (recordInfo != null && !recordInfo.isEmpty()) {
                                BaseRecordQueryFragment.this.recordAdapter.addRecords(recordInfo, AdapterRecordDataInfo.AdapterRecordDataType.PrivateCloudRecord);
                                BaseRecordQueryFragment.this.gridView.smoothScrollBy(1, 10);
                                BaseRecordQueryFragment.this.gridView.smoothScrollBy(-1, 10);
                                BaseRecordQueryFragment.this.updateEndTime(recordInfo);
                                BaseRecordQueryFragment.this.finishLoading();
                            } else if (!BaseRecordQueryFragment.this.recordAdapter.hasNoPrivateOrLocal()) {
                                BaseRecordQueryFragment.this.recordAdapter.setThumbnailEnabled(false);
                                BaseRecordQueryFragment.this.finishLoading();
                            } else {
                                // Nothing private or local at all: try the local source next.
                                BaseRecordQueryFragment.this.loadPreviousPage();
                            }

                            LogUtil.d(BaseRecordQueryFragment.this.tag, "queryprivateBATCH" + BaseRecordQueryFragment.this.recordAdapter.getPrivateCount());
                            break;
                        case 2:
                            // A failure with no private records shown silently moves on to local
                            // records. Otherwise arg1 picks the toast text, with each listed code
                            // getting its own message and any other value the generic query-failed
                            // text.
                            if (BaseRecordQueryFragment.this.recordAdapter != null && BaseRecordQueryFragment.this.recordAdapter.hasNoPrivateRecords()) {
                                BaseRecordQueryFragment.this.loadPreviousPage();
                            } else {
                                BaseRecordQueryFragment.this.finishLoading();
                                if (12 == msg.arg1) {
                                    BaseRecordQueryFragment.this.toast(com.mm.android.FrontlineWatcher.R.string.mobile_common_bec_common_network_unusual);
                                } else if (4 == msg.arg1) {
                                    BaseRecordQueryFragment.this.toast(com.mm.android.FrontlineWatcher.R.string.mobile_common_bec_common_forbidden);
                                } else if (11 == msg.arg1) {
                                    BaseRecordQueryFragment.this.toast(com.mm.android.FrontlineWatcher.R.string.mobile_common_bec_common_timeout);
                                } else if (14700 == msg.arg1) {
                                    BaseRecordQueryFragment.this.toast(com.mm.android.FrontlineWatcher.R.string.mobile_common_bec_no_such_medium_error);
                                } else if (3009 == msg.arg1) {
                                    BaseRecordQueryFragment.this.toast(com.mm.android.FrontlineWatcher.R.string.mobile_common_bec_device_offline);
                                } else {
                                    BaseRecordQueryFragment.this.toast(R.string.play_module_alarm_video_record_query_failed);
                                }
                            }

                            LogUtil.d(BaseRecordQueryFragment.this.tag, "queryprivateEXCEPT" + BaseRecordQueryFragment.this.recordAdapter.getPrivateCount());
                    }

                }
            }
        };
        RecReqParams recReqParams = new RecReqParams();
        recReqParams.setDeviceSn(deviceSn);
        recReqParams.setChannelNum(Integer.valueOf(channelIndex));
        recReqParams.setStartTime(startTime);
        recReqParams.setEndTime(endTime);
        recReqParams.setRecordEventType(recordEventType.getDescription());
        ProviderHub.getRecordProvider().queryPrivateCloudRecords(recReqParams, this.queryCallback);
    }

    /**
     * Last stage: local records, requested only for the DeviceAll type with local video authority.
     * Otherwise no request is made, and the empty text explains whether records are missing or
     * authority is lacking.
     */
    private void queryLocalRecords(long startTime, long endTime, String deviceSn, String channelIndex, RecordInfo.RecordEventType recordEventType) {
        this.cancelCallback(this.queryCallback);
        if (this.recordEventType == RecordInfo.RecordEventType.DeviceAll && this.hasLocalVideoAuthority) {
            this.queryCallback = new BaseMessageHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (BaseRecordQueryFragment.this.isFragmentReady() && !this.isCanceled()) {
                        // A refresh replaces the local records already shown.
                        if (BaseRecordQueryFragment.this.refreshGridView != null && BaseRecordQueryFragment.this.isRefreshing && BaseRecordQueryFragment.this.recordAdapter != null && !BaseRecordQueryFragment.this.recordAdapter.hasNoLocalRecords()) {
                            BaseRecordQueryFragment.this.recordAdapter.removeLocalRecords();
                        }

                        // Stays false unless a non-empty page arrives while no private or local
                        // records were shown; the check after the switch uses it to keep loading.
                        boolean private_data_null = false;
                        switch(msg.what) {
                            case 1:
                            case 3:
                                List<RecordInfo> recordInfo = (List) msg.obj;
                                if (recordInfo != null && !recordInfo.isEmpty()) {
                                    // Read before addRecords, so it reports the state from before
                                    // this page.
                                    private_data_null = BaseRecordQueryFragment.this.recordAdapter.hasNoPrivateOrLocal();
                                    BaseRecordQueryFragment.this.recordAdapter.addRecords(recordInfo, AdapterRecordDataInfo.AdapterRecordDataType.LocalRecord);
                                    BaseRecordQueryFragment.this.gridView.smoothScrollBy(1, 10);
                                    BaseRecordQueryFragment.this.gridView.smoothScrollBy(-1, 10);
                                    // The local window advances the same way as the private one:
                                    // startTime becomes one second after the last record's end.
                                    BaseRecordQueryFragment.this.updateEndTime(recordInfo);
                                } else if (!BaseRecordQueryFragment.this.recordAdapter.hasNoPrivateOrLocal()) {
                                    BaseRecordQueryFragment.this.recordAdapter.setThumbnailEnabled(false);
                                }

                                // With nothing at all from any source the adapter re-evaluates its
                                // empty state and the no-record text is set.
                                if (BaseRecordQueryFragment.this.recordAdapter.hasNoPrivateOrLocal() && BaseRecordQueryFragment.this.recordAdapter.hasNoPublicRecords()) {
                                    BaseRecordQueryFragment.this.recordAdapter.refreshEmptyState();
                                    BaseRecordQueryFragment.this.emptyText.setText(R.string.play_module_media_play_no_record_here);
                                }

                                LogUtil.d(BaseRecordQueryFragment.this.tag, "queryLocalBATCH" + BaseRecordQueryFragment.this.recordAdapter.getLocalCount());
                                BaseRecordQueryFragment.this.finishLoading();
                                break;
                            // Failure: the error text is only shown when no private or local
                            // records exist, and each listed arg1 value selects its own string.
                            // Any other value shows the generic query-failed text with the
                            // picture.
                            case 2:
                                BaseRecordQueryFragment.this.finishLoading();
                                if (BaseRecordQueryFragment.this.recordAdapter.hasNoPrivateOrLocal()) {
                                    if (BaseRecordQueryFragment.this.recordAdapter.hasNoPublicRecords()) {
                                        BaseRecordQueryFragment.this.recordAdapter.refreshEmptyState();
                                    }

                                    if (12 == msg.arg1) {
                                        BaseRecordQueryFragment.this.emptyText.setText(com.mm.android.FrontlineWatcher.R.string.mobile_common_bec_common_network_unusual);
                                    } else if (11 == msg.arg1) {
                                        BaseRecordQueryFragment.this.emptyText.setText(com.mm.android.FrontlineWatcher.R.string.mobile_common_bec_common_timeout);
                                    } else if (4 == msg.arg1) {
                                        BaseRecordQueryFragment.this.emptyText.setText(com.mm.android.FrontlineWatcher.R.string.mobile_common_bec_common_forbidden);
                                    } else if (14700 == msg.arg1) {
                                        BaseRecordQueryFragment.this.emptyText.setText(com.mm.android.FrontlineWatcher.R.string.mobile_common_bec_no_such_medium_error);
                                    } else if (3009 == msg.arg1) {
                                        BaseRecordQueryFragment.this.emptyText.setText(com.mm.android.FrontlineWatcher.R.string.mobile_common_bec_device_offline);
                                    } else {
                                        BaseRecordQueryFragment.this.emptyText.setText(R.string.play_module_alarm_video_record_query_failed);
                                        Drawable draw = BaseRecordQueryFragment.this.getResources().getDrawable(R.drawable.cloudstorage_body_picture_bg);
                                        draw.setBounds(0, 0, UIUtils.dip2px(BaseRecordQueryFragment.this.getContext(), 150.0F), UIUtils.dip2px(BaseRecordQueryFragment.this.getContext(), 145.0F));
                                        BaseRecordQueryFragment.this.emptyText.setCompoundDrawables((Drawable) null, draw, (Drawable) null, (Drawable) null);
                                        BaseRecordQueryFragment.this.emptyText.setText(R.string.play_module_alarm_video_record_query_failed);
                                    }
                                }

                                LogUtil.d(BaseRecordQueryFragment.this.tag, "querylocalEXCEPT" + BaseRecordQueryFragment.this.recordAdapter.getLocalCount());
                                break;
                        }

                        // Local records were the first data of the list: continue loading
                        if (private_data_null && ProviderHub.getAppProvider().getQueryMode() == 1) {
                            BaseRecordQueryFragment.this.loadMore(true);
                        }

                    }
                }
            };
            RecReqParams recReqParams = new RecReqParams();
            recReqParams.setDeviceSn(deviceSn);
            recReqParams.setChannelNum(Integer.valueOf(channelIndex));
            recReqParams.setStartTime(startTime);
            recReqParams.setEndTime(endTime);
            recReqParams.setRecordEventType(recordEventType.getDescription());
            ProviderHub.getRecordProvider().queryLocalRecords(recReqParams, this.queryCallback);
        } else {
            // No local request is made. The text becomes the no-authority one when a cloud type
            // lacks both video and cloud-manage authority, or DeviceAll lacks local authority, and
            // otherwise stays the no-record one.
            int video_null = R.string.play_module_media_play_no_record_here;
            if ((this.recordEventType == RecordInfo.RecordEventType.CloudAlarmMsg || this.recordEventType == RecordInfo.RecordEventType.CloudHeaderDetect) && !this.hasVideoAuthority && !this.hasCloudManageAuthority || this.recordEventType == RecordInfo.RecordEventType.DeviceAll && !this.hasLocalVideoAuthority) {
                video_null = R.string.play_module_common_no_authority;
            }

            // The text is applied only when the adapter is empty for every source; loading ends
            // either way.
            if (this.recordAdapter.hasNoPrivateOrLocal() && this.recordAdapter.hasNoPublicRecords()) {
                this.recordAdapter.refreshEmptyState();
                this.emptyText.setText(video_null);
                Drawable draw = this.getResources().getDrawable(R.drawable.cloudstorage_body_picture_bg);
                draw.setBounds(0, 0, UIUtils.dip2px(this.getContext(), 150.0F), UIUtils.dip2px(this.getContext(), 145.0F));
                this.emptyText.setCompoundDrawables((Drawable) null, draw, (Drawable) null, (Drawable) null);
                this.emptyText.setText(video_null);
            }

            LogUtil.d(this.tag, "queryLocalBATCH" + this.recordAdapter.getLocalCount());
            this.finishLoading();
        }

    }

    /**
     * Despite its name it sets endTime, to one second before the last record's start; list must
     * not be empty, and queryPublicRecords only calls it with a full page.
     */
    protected void updateStartTime(List<RecordInfo> list) {
        this.endTime = list.get(list.size() - 1).getStartTime() - 1000L;
    }

    /**
     * Despite its name it sets startTime, to one second after the last record's end; callers pass
     * only non-empty pages.
     */
    protected void updateEndTime(List<RecordInfo> list) {
        this.startTime = list.get(list.size() - 1).getEndTime() + 1000L;
    }

    @Override
    public void onEditModeChanged(boolean isEdit) {
    }

    @Override
    public void onThumbnailModeChanged(boolean isThumbnailMode) {
    }

    @Override
    public void onSelectAllChanged(boolean isAllSelected) {
    }

    /**
     * Share needs exactly one selected record. Download and delete need at least one and the
     * cloud-manage authority, and without that authority they stay disabled whatever is selected.
     */
    @Override
    public void onSelectionCountChanged(int getSelectionCount) {
        UIUtils.setEnabledEX(getSelectionCount == 1, new View[]{this.shareLayout});
        boolean hasSelection = getSelectionCount != 0;
        if (this.hasCloudManageAuthority) {
            UIUtils.setEnabledEX(hasSelection, new View[]{this.downloadLayout, this.deleteLayout});
        } else {
            UIUtils.setEnabledEX(false, new View[]{this.downloadLayout, this.deleteLayout});
        }

    }

    /**
     * Switches to a new day and starts its first public query. It does nothing when
     * checkEmptyState reports a missing adapter or activity or when selectCal is null, and it
     * keeps selectCal itself, not a copy.
     */
    protected void onDateChanged(Calendar selectCal) {
        if (!this.checkEmptyState() && selectCal != null) {
            this.calendar = selectCal;
            LogUtil.d(this.tag, "Calendar" + selectCal.get(5));
            // Field 5 is DAY_OF_MONTH. Next-day is enabled only for days before today, so the user
            // cannot step past today.
            UIUtils.setEnabledEX(TimeUtils.isBeforeToday(selectCal), new View[]{this.nextDayButton});
            String day = this.formatDate(selectCal);
            this.chooseDateText.setText(day);
            if (this.recordAdapter != null) {
                // The old day's records are cleared before the new window is set and pending
                // handlers are cancelled, so nothing from the previous day appears.
                this.recordAdapter.clearRecords();
            }

            this.showProgressDialog(com.mm.android.FrontlineWatcher.R.layout.common_progressdialog_layout);
            if (this.calendar != null) {
                this.updateTimeRange(this.calendar);
            }

            this.recordAdapter.setThumbnailEnabled(true);
            this.cancelQueryCallbacks();
            this.setListVisible(false);
            // hasMore is true again, so pull-up keeps paging the new day.
            this.hasMore = true;
            this.queryPublicRecords(this.startTime, this.endTime, this.deviceSn, this.channelIndex, this.recordEventType);
        }
    }

    /**
     * Formats the day as year/month/day in the default locale for the date label.
     */
    private String formatDate(Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    /**
     * Sets startTime and endTime to the full day of the given calendar through clones, so the
     * caller's calendar is unchanged. A calendar at 14:37:12.500 gives 00:00:00.000 to
     * 23:59:59.000 of that day.
     */
    protected void updateTimeRange(Calendar calendar) {
        Calendar startCalendar = (Calendar) calendar.clone();
        startCalendar.set(11, 0);
        startCalendar.set(12, 0);
        startCalendar.set(13, 0);
        startCalendar.set(14, 0);
        this.startTime = startCalendar.getTimeInMillis();
        Calendar endCalendar = (Calendar) calendar.clone();
        endCalendar.set(11, 23);
        endCalendar.set(12, 59);
        endCalendar.set(13, 59);
        endCalendar.set(14, 0);
        this.endTime = endCalendar.getTimeInMillis();
    }

    /**
     * Null-tolerant so callers can pass a handler that was never created.
     */
    protected void cancelCallback(final BaseMessageHandler callback) {
        if (callback != null) {
            callback.cancle();
        }
    }

    /**
     * Both overrides pass 0 as the second argument of the two-argument toast.
     */
    @Override
    protected void toast(int strId) {
        this.toast(strId, 0);
    }

    @Override
    protected void toast(String debugInfo) {
        this.toast(debugInfo, 0);
    }

    /**
     * Plain delete confirmation. On confirm, a full selection of more than one record deletes the
     * whole day through deletePublicRecords; any other selection deletes exactly the given
     * records.
     */
    protected void confirmDelete(final ArrayList<RecordInfo> records) {
        this.dismissDialog();
        this.dialog = (new LCAlertDialog.Builder(this.getActivity())).setTitle(R.string.play_module_alarm_video_records_delete_tip).setConfirmButton(R.string.mobile_common_title_del, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                if (BaseRecordQueryFragment.this.recordAdapter != null && BaseRecordQueryFragment.this.recordAdapter.isAllSelected() && records.size() != 1) {
                    BaseRecordQueryFragment.this.deletePublicRecords();
                } else {
                    BaseRecordQueryFragment.this.deleteCloudRecords(records);
                }

            }
        }).setCancelButton(R.string.mobile_common_cancel, (LCAlertDialog.OnClickListener) null).create();
        this.dialog.show(this.getFragmentManager(), (String) null);
    }

    /**
     * Deletes the given records through the provider and reports the Boolean result as a toast; a
     * successful delete broadcasts the selected day.
     */
    private void deleteCloudRecords(List<RecordInfo> records) {
        List messageIds = new ArrayList();
        Iterator iterator = records.iterator();

        while(iterator.hasNext()) {
            RecordInfo recordInfo = (RecordInfo) iterator.next();
            messageIds.add(Long.valueOf(recordInfo.getId()));
        }

        this.cancelCallback(this.deleteCallback);
        this.deleteCallback = new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (BaseRecordQueryFragment.this.isFragmentReady() && !this.isCanceled()) {
                    // finishLoading also closes the progress dialog shown before the request.
                    BaseRecordQueryFragment.this.finishLoading();
                    if (msg.what == 1) {
                        Boolean isDeleted = (Boolean) msg.obj;
                        if (isDeleted.booleanValue()) {
                            LogUtil.d(BaseRecordQueryFragment.this.tag, "deleteCloudRecordBatchisDeleted");
                            BaseRecordQueryFragment.this.toast(BaseRecordQueryFragment.this.getResources().getString(R.string.play_module_delete_success));
                            SendBroadcastActionUtil.sendRemovePublicRecordAction(BaseRecordQueryFragment.this.calendar);
                        } else {
                            BaseRecordQueryFragment.this.toast(R.string.play_module_delete_failed);
                        }
                    } else {
                        String errorTip = BusinessErrorTip.getErrorTip(msg.arg1, BaseRecordQueryFragment.this.getActivity());
                        BaseRecordQueryFragment.this.toast(errorTip);
                    }

                }
            }
        };
        this.showProgressDialog(com.mm.android.FrontlineWatcher.R.layout.common_progressdialog_layout);
        // Cancels any earlier delete handler before this request, so only the latest delete
        // response is shown.
        ProviderHub.getRecordProvider().deleteCloudRecords(records, this.deviceSn, this.channelIndex, this.recordEventType, this.deleteCallback);
    }

    /**
     * Never returns null: the list is empty when there is no adapter or no selection.
     */
    protected ArrayList<RecordInfo> getSelectedRecords() {
        ArrayList records = new ArrayList();
        if (this.recordAdapter != null && this.recordAdapter.hasSelection()) {
            records.addAll(this.recordAdapter.getSelectedRecords());
        }

        return records;
    }

    /**
     * Shown when several selected records include downloads. Cancel does nothing; confirm deletes
     * all of them anyway through deleteCloudRecords.
     */
    private void confirmDeleteAll(final List<RecordInfo> records) {
        this.dismissDialog();
        this.dialog = (new LCAlertDialog.Builder(this.getActivity())).setTitle(R.string.common_msg_title).setMessage(this.getResources().getString(R.string.play_module_delete_all_conflict)).setCancelButton(R.string.mobile_common_cancel, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean checked) {
            }
        }).setConfirmButton(R.string.mobile_common_title_del, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                BaseRecordQueryFragment.this.deleteCloudRecords(records);
            }
        }).create();
        this.dialog.show(this.getFragmentManager(), (String) null);
    }

    /**
     * Shown when the single selected record has a download task, titled with the task's file name.
     * Confirm deletes all of selectedRecords, while cancel first removes the downloading record
     * from that list and deletes whatever remains.
     */
    private void confirmDeleteDownload(final DownloadTask downloadTask) {
        this.dismissDialog();
        this.dialog = (new LCAlertDialog.Builder(this.getActivity())).setTitle(downloadTask.getmFileName()).setMessage(this.getResources().getString(R.string.play_module_alarm_video_record_delete_msg)).setCancelButton(R.string.mobile_common_cancel, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                // After removal, selectedRecords usually holds no records here, since this dialog
                // is only shown for a single selection, and then nothing is deleted.
                BaseRecordQueryFragment.this.removeTaskRecord(downloadTask, BaseRecordQueryFragment.this.selectedRecords);
                if (BaseRecordQueryFragment.this.selectedRecords.size() >= 1) {
                    BaseRecordQueryFragment.this.deleteCloudRecords(BaseRecordQueryFragment.this.selectedRecords);
                }
            }
        }).setConfirmButton(R.string.mobile_common_title_del, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                BaseRecordQueryFragment.this.deleteCloudRecords(BaseRecordQueryFragment.this.selectedRecords);
            }
        }).create();
        this.dialog.show(this.getFragmentManager(), (String) null);
    }

    /**
     * Removes from records, in place, the record whose id equals the task's record id, keeping the
     * last match if several share that id, and returns the same list.
     */
    private List<RecordInfo> removeTaskRecord(DownloadTask downloadTask, List<RecordInfo> records) {
        RecordInfo currentRecord = new RecordInfo();

        for (Iterator iterator = records.iterator(); iterator.hasNext(); ) {
            RecordInfo recordInfo = (RecordInfo) iterator.next();
            if (downloadTask.getmRecordId() == recordInfo.getId()) {
                currentRecord = recordInfo;
            }
        }

        records.remove(currentRecord);
        return records;
    }
}
