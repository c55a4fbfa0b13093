/*
 * Shows recordings as a grid of date headers and thumbnails, driven by a presenter. initView
 * builds the title bar, date bar and grid, and initData hands the launching intent to the
 * presenter. The presenter calls back through showRecordFiles, showFileRange and setEmpty. Tapping
 * a thumbnail forwards the presenter's saved state plus the clip's index to the playback route.
 * The title's info action opens the date picker for a result under request 307, and the chosen
 * date and type are passed to startRecordPlay. The presenter is released once when the activity is
 * destroyed.
 */
package com.mm.android.playphone.playback.camera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import app.core.base.play.AnimRes;
import app.main.DrawableRes;
import app.main.IdRes;
import app.main.LayoutRes;
import app.main.StringRes;
import app.play.contract.RecordFileView;
import app.play.contract.RecordPlaybackPresenter;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.entity.RecordFileInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.mvp.presenter.PlayBackRecordPresenter;
import com.mm.android.playphone.adapter.PlayBackRecordInfoAdapter;
import com.mm.android.playphone.playback.camera.controlviews.PBDateControlView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 设备列表录像
 */
public class PlayBackRecordInfoActivity<T extends RecordPlaybackPresenter> extends BaseMvpActivity<T> implements View.OnClickListener,RecordFileView, CommonTitle.OnTitleClickListener, PBDateControlView.DateChangeListener {

    CommonTitle commonTitle;
    private PBDateControlView dateControlView;

    private RecyclerView recyclerView;
    private View noDeviceTip;

    private PlayBackRecordInfoAdapter adapter;
    /**
     * Read by the span lookup and the click handler at call time. showRecordFiles replaces it with
     * the presenter's list.
     */
    private List<RecordFileInfo> recordFileInfos = new ArrayList<>();

    /**
     * Three on phones and seven on tablets. One column is the date title and the other columnCount
     * - 1 hold record items.
     */
    private int columnCount = 3;

    private int titleWidth,itemWidth,itemHeight;

    /**
     * Makes releasePresenter a no-op after its first run, so uninit is called at most once.
     */
    private boolean destroyed = false;

    private void releasePresenter() {
        if(destroyed){
            return;
        }
        mPresenter.uninit();
        destroyed = true;
    }

    private void initRecordList() {
        Display display = getWindowManager().getDefaultDisplay();
        titleWidth = UIUtils.dip2px(getApplicationContext(),68);//日期标题宽度
        if (ProviderHub.getInstance().isTablet())
            columnCount = 7;
        // The screen width, minus columnCount - 1 gaps of 7dp, minus the title width, is split
        // evenly over columnCount - 1 items. For example, if 7dp is 21px and 68dp is 204px on a
        // 1080px screen with 3 columns: (1080 - 42 - 204) / 2 = 417px wide, and 417 * 3 / 4 =
        // 312px high after integer division.
        itemWidth = (display.getWidth() - (columnCount - 1) * UIUtils.dip2px(getApplicationContext(),7) - titleWidth) / (columnCount - 1);//小窗口列表大小
        itemHeight = itemWidth*3/4;
        adapter = new PlayBackRecordInfoAdapter(getApplicationContext(),recordFileInfos,titleWidth,itemWidth,itemHeight);

        // The span count is measured in pixels, so a full row is exactly one title plus
        // columnCount - 1 items. With the numbers above that is 204 + 2 * 417 = 1038 spans.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), titleWidth + itemWidth * (columnCount - 1));
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // A header takes the title width in spans and a record takes one item width, so a
                // header followed by columnCount - 1 records fills a row exactly. The field is
                // read here, so the lookup follows whatever list showRecordFiles last set.
                boolean isTitle = recordFileInfos.get(i).isTitle();
                //组头占标题宽度，录像项占单项宽度
                return isTitle ? titleWidth : itemWidth;
            }
        });

        gridLayoutManager.setRecycleChildrenOnDetach(true);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridDividerItemDecoration(this, recordFileInfos));
        recyclerView.setAdapter(adapter);

        //设备列表录像可以直接跳转至回放
        adapter.setItemClickListener(new PlayBackRecordInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                Bundle bundle = mPresenter.saveState();
                // Maps the grid position to the clip's index in the presenter's own file list by
                // using indexOf on the wrapped info. An entry that is not in that list gives -1.
                int playPos = mPresenter.getRecordFiles().indexOf(recordFileInfos.get(pos).getInfo());
                bundle.putInt("pos", playPos);

                Postcard routerBuilder = ARouter.getInstance().build("/DMSSPlayModule/activity/ DMSSFilePlayActivity");
                routerBuilder.withBundle("play_param",bundle);
                // The bundle is passed under play_param, and this activity is the context for the
                // navigation.
                routerBuilder.navigation(PlayBackRecordInfoActivity.this);
            }
        });
    }

    private void initTitleBar() {
        commonTitle = findViewById(IdRes.title);
        commonTitle.setVisibleRight(View.VISIBLE);
        commonTitle.setOnTitleClickListener(this);
        commonTitle.setTitleTextCenter(StringRes.playback_record);
        commonTitle.setIconLeft(DrawableRes.common_nav_back_n); //返回图标
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onInfoClicked() {
        Intent intent = new Intent(this, PlaybackDateActivity.class);
        PBExtandInfo pbExtandInfo = mPresenter.getExtendInfo();
        final boolean isPaas = mPresenter.isRecordMode();
        final boolean isNorthAmerica = mPresenter.isSearching();
        Bundle bundle = new Bundle();
        bundle.putSerializable("seria_param", pbExtandInfo.getDate());
        bundle.putSerializable("type", pbExtandInfo.getPbRecordType());
        bundle.putBoolean("bool_param", mPresenter.isPlayingRecord());
        bundle.putSerializable("devSN", mPresenter.getDevice());
        bundle.putBoolean("is_paas" ,isPaas);
        bundle.putBoolean("is_northAmerica_device", isNorthAmerica);
        bundle.putInt("channelNum", mPresenter.getChannel());
        intent.putExtra("seria_param", bundle);
        // Request code 307 is matched again in onActivityResult.
        startActivityForResult(intent, 307);
        // On phones the picker slides up from the bottom and this screen is locked to portrait. On
        // tablets it fades in and out instead.
        if (!ProviderHub.getInstance().isTablet()) {
            overridePendingTransition(AnimRes.slide_in_bottom, AnimRes.slide_out_bottom);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            overridePendingTransition(AnimRes.fade_in, AnimRes.fade_out);
        }
    }

    @Override
    public void setEmpty(boolean empty) {
        dateControlView.setNextEnabled(empty);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_playback_record_info);
    }

    @Override
    protected void initPresenter() {
        this.mPresenter = (T) new PlayBackRecordPresenter(this);
    }

    @Override
    protected void initView() {
        initTitleBar();
        noDeviceTip = findViewById(IdRes.no_device_tip);

        recyclerView = findViewById(IdRes.rv_list);
        dateControlView = (PBDateControlView)findViewById(IdRes.date_view);
        dateControlView.showArrows();
        dateControlView.setListener(this);
        dateControlView.resetDateStyle();
        initRecordList();
    }

    @Override
    public void showRecordFiles(List<RecordFileInfo> recordFileInfos) {
        // Assigned before the adapter update so that the span lookup and click handler see the new
        // list.
        this.recordFileInfos = recordFileInfos;
        adapter.updateRecords(recordFileInfos);

        // A null or empty list shows the no-records tip in place of the grid.
        if (recordFileInfos == null
                || recordFileInfos.size() == 0){
            //切换到无录像
            recyclerView.setVisibility(View.GONE);
            noDeviceTip.setVisibility(View.VISIBLE);
        } else {
            //切换到有录像
            noDeviceTip.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void next() {
        mPresenter.stopRecord();
    }

    @Override
    public void setLoading(boolean loading) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results that carry an intent restart playback with the returned date and
        // record type. A picker closed without a result intent is ignored.
        if (requestCode == 307 && data != null) {
            PBRecordType type = (PBRecordType) data.getSerializableExtra("type");
            Date date = (Date) data.getSerializableExtra("seria_param");
            mPresenter.startRecordPlay(date, type);
        }
    }


    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base class teardown. Thanks to the destroyed flag, a repeated call does
        // nothing.
        releasePresenter();
    }

    @Override
    public void showFileCount(int count) {
        recyclerView.setVisibility(View.GONE);
        noDeviceTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void previous() {
        mPresenter.exitPlayback();
    }

    @Override
    public void showFileRange(String text, String end, int days) {
        dateControlView.setDateInfo(text,end,days);
    }
}
