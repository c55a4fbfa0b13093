/*
 * Shows leave-word entries in a pull-to-refresh grid, and a presenter supplies them through
 * showLeaveWords and appendLeaveWords. initData sizes the grid from the screen width so that a row
 * holds one dateWidth cell and spanCount - 1 itemWidth cells. It also shares the single leaveWords
 * list with the adapter, the span lookup and the divider decoration. lastTimestamp carries the
 * position the presenter last reported: load-more passes it back, refresh zeroes it, and onDestroy
 * hands it to deleteLeaveWord. Tapping a cell opens a player route, and an event bus message
 * redraws the grid once images have downloaded.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_leaveword;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import app.provider3.ProviderHub;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.LeaveWordPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.LeaveWordView;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.LeaveWordPresenterImpl;
import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.devicemodule.devicemanager_phone.adapter.LeaveWordAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.GridDividerItemDecoration;
import com.mm.android.devicemodule.devicemanager_phone.widget.RecyclViewWrap;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeaveWordActivity<T extends LeaveWordPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, LeaveWordView, OnRefreshListener, OnLoadMoreListener {
    private final String TAG = LeaveWordActivity.class.getSimpleName();
    /**
     * The one backing list read by the adapter, the span lookup and the divider decoration. It is
     * only changed in place with clear and addAll, so all three keep seeing the same instance.
     */
    private ArrayList<LeaveWordInfo> leaveWords = new ArrayList<>();
    private LeaveWordAdapter adapter;
    private RecyclViewWrap leaveWordList;
    /**
     * Cells per row: 3 by default, raised to 7 on tablets in initData.
     */
    private int spanCount = 3;
    private int itemWidth ;
    private int itemHeight ;
    private int dateWidth;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set only by showLeaveWords and onRefresh. appendLeaveWords leaves it unchanged, so repeated
     * load-more calls pass the same value.
     */
    private long lastTimestamp;
    private View emptyView;
    private View noDeviceView;


    private void initRefreshLayout() {

        refreshLayout   = (SmartRefreshLayout) findViewById(IdRes.srl);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

    }


    private void initTitleBar() {
        ImageView leftButton = (ImageView) findViewById(IdRes.title_left_image);
        leftButton.setBackgroundResource(DrawableRes.title_manage_back_btn);
        leftButton.setOnClickListener(this);

        ImageView rightButton = (ImageView) findViewById(IdRes.title_right_image);
        rightButton.setVisibility(View.INVISIBLE);

        TextView title = (TextView) findViewById(IdRes.title_center);
        title.setText(getResources().getString(StringRes.leave_word));
    }

    @Override
    protected void initData() {
        Display display = getWindowManager().getDefaultDisplay();
        dateWidth = UIUtils.dip2px(getApplicationContext(),68);
        if(ProviderHub.getDmssLocalDataProvider().isTablet()){
            spanCount = 7;
        }
        // The row width, less spanCount - 1 gaps of 7 dp and one date cell, split among the other
        // spanCount - 1 cells. For example, on a 1080 px screen at 3 px per dp with spanCount 3:
        // (1080 - 2*21 - 204) / 2 = 417 px, and itemHeight below is 417*3/4 = 312 after integer
        // division.
        itemWidth = (display.getWidth() - (spanCount - 1) * UIUtils.dip2px(getApplicationContext(),7)  - dateWidth) / (spanCount - 1);
        itemHeight = itemWidth * 3 / 4;
        adapter = new LeaveWordAdapter(getApplicationContext(),leaveWords, dateWidth, itemWidth, itemHeight);

        // 总跨度为一行的像素宽度，日期项占 dateWidth，其余项占 itemWidth
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), dateWidth + itemWidth * (spanCount - 1));
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Entries whose getRead() is true take dateWidth spans and all others take
                // itemWidth. A row of one such entry plus spanCount - 1 others fills the total
                // span exactly. The position indexes leaveWords, the list the adapter shows.
                return leaveWords.get(position).getRead() ? dateWidth : itemWidth;
            }
        });
        gridLayoutManager.setRecycleChildrenOnDetach(true);
        leaveWordList.setLayoutManager(gridLayoutManager);// 布局管理器

        leaveWordList.addItemDecoration(new GridDividerItemDecoration(LeaveWordActivity.this, leaveWords));
        leaveWordList.setAdapter(adapter);
        adapter.setOnItemClickListener(new LeaveWordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = mPresenter.getLeaveWordArgs();
                // Turns the grid position into an index in the presenter's own list, matched with
                // equals through indexOf; an entry not found there gives -1, which is passed on as
                // pos.
                int pos = mPresenter.getLeaveWords().indexOf(leaveWords.get(position));
                bundle.putInt("pos",pos);
                bundle.putBoolean("hide_fisheye",true);
                Postcard route = ARouter.getInstance().build("/DMSSPlayModule/activity/ DMSSFilePlayActivity");
                route.withBundle("play_param",bundle);
                route.navigation(LeaveWordActivity.this);

            }
        });
        leaveWordList.setOnActionDownListener(new RecyclViewWrap.OnActionDownListener() {
            @Override
            public void onActionDown() {
            }
        });
        // Editing is turned on at startup. The onRefresh callback turns it off again.
        mPresenter.setLeaveWordEditable(true);
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_leave_word);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T; the presenter then reads its arguments from the launching intent.
        this.mPresenter = (T) new LeaveWordPresenterImpl<>(this);
        this.mPresenter.dispatchIntentData(this.getIntent());
    }

    @Override
    protected void initView() {
        initTitleBar();
        initRefreshLayout();
        leaveWordList = (RecyclViewWrap) findViewById(IdRes.rv_list);
        // emptyView and noDeviceView both look up no_device_tip, so they are the same view and
        // showing either one shows it.
        emptyView = findViewById(IdRes.no_device_tip);
        TextView emptyTextView = (TextView) findViewById(IdRes.device_tip_tv);
        noDeviceView = findViewById(IdRes.no_device_tip);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing is sent when lastTimestamp is 0, which is its value before any data arrives and
        // right after onRefresh.
        if (null != mPresenter && lastTimestamp > 0) {
            ((LeaveWordPresenter) mPresenter).deleteLeaveWord(lastTimestamp);
        }

    }

    /***
     *  消息响应
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMesageEvent(BaseEvent event) {
        // Matches the code that LeaveWordDownloadTask posts after its downloads, so cells redraw
        // with the newly saved images; ThreadMode.MAIN delivers the event on the main thread.
        if ( "leave_word_img_update".equals(event.getCode())){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLeaveWordCount(int count) {
        // The count is not used; any call hides the grid and shows the no-device tip.
        leaveWordList.setVisibility(View.GONE);
        noDeviceView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLeaveWords(ArrayList<LeaveWordInfo> leaveWordInfos,long pos) {
        LogUtil.d(TAG,"showLeaveWordInfos is enter leaveWordInfos:" + leaveWordInfos);
        // The refresh header is closed only here, after a 1000 ms delay, so a pull-to-refresh
        // stays open until the presenter answers through this method.
        refreshLayout.finishRefresh(1000);
        // Kept so that onLoadMore resumes loading from this point and onDestroy can pass it on.
        lastTimestamp = pos;
        // On null or empty input, leaveWords keeps its previous entries and the empty view is made
        // visible as well.
        if (leaveWordInfos != null && leaveWordInfos.size() > 0) {
            leaveWords.clear();
            leaveWords.addAll(leaveWordInfos);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void appendLeaveWords(ArrayList<LeaveWordInfo> leaveWordInfos, long pos) {
        // Closes the load-more footer whether or not anything arrived.
        refreshLayout.finishLoadMore();
        if (leaveWordInfos != null && leaveWordInfos.size() > 0) {
            // The incoming list replaces the shown one rather than being added to it, so the
            // presenter must pass every entry to keep. An empty result leaves the grid as it was.
            leaveWords.clear();
            leaveWords.addAll(leaveWordInfos);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Passes the position stored by the last showLeaveWords call, or 0 after a refresh.
        mPresenter.loadLeaveWord(lastTimestamp);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Nothing is loaded directly here; the refresh header stays open until the presenter calls
        // showLeaveWords.
        lastTimestamp = 0;
        mPresenter.setLeaveWordEditable(false);
    }


}
