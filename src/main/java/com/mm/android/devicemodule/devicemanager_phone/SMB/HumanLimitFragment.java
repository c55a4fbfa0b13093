/*
 * Shows live people counts for one device and colors them against its warning limit. When the page
 * becomes visible, loadWarnLimit fetches the limit in the background, posts it as a WarnLimitEvent
 * and starts refreshStats. Each stats result reaches statHandler, which posts a StayNumberEvent,
 * updates the view and schedules the next fetch three seconds later on a Timer. Hiding the page
 * cancels the timer, and destroying the view also drops pending handler messages, which ends the
 * chain. The device comes from the "device" argument set by newInstance and read in onCreate.
 */
package com.mm.android.devicemodule.devicemanager_phone.SMB;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ids.alt.ColorRes;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.provider3.ProviderHub;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.NumberStatSummaryInfo;
import com.mm.android.mobilecommon.entity.WarnLimitCorrectNum;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class HumanLimitFragment extends BaseFragment {
    private TextView availableNumText;
    private TextView stayNumText;
    private TextView enterNumText;
    private TextView leaveNumText;
    private ImageView lightImage;
    private WarnLimitCorrectNum warnLimitNum;
    private View rootView;
    private Device device;
    /**
     * The delayed fetch still waiting; refreshStats and scheduleRefresh cancel it so only the
     * newest one runs.
     */
    TimerTask refreshTask;
    /**
     * A what of 1 with non-null info posts the stay number, updates the view and, while the page is
     * shown, schedules the next poll. Null info ends the polling chain, and any other what only
     * shows a toast.
     */
    private Handler statHandler = new Handler() {
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                NumberStatSummaryInfo info = (NumberStatSummaryInfo)msg.obj;
                if (info != null) {
                    EventBus.getDefault().post(new StayNumberEvent(info.stayNumber));
                    if (HumanLimitFragment.this.isAdded()) {
                        HumanLimitFragment.this.updateView(info);
                    }

                    if (HumanLimitFragment.this.getView() != null && HumanLimitFragment.this.getUserVisibleHint()) {
                        HumanLimitFragment.this.scheduleRefresh();
                    }
                }
            } else {
                HumanLimitFragment.this.toast("error");
            }
        }
    };
    /**
     * Created in the constructor and replaced on each scheduleRefresh, because a cancelled Timer
     * cannot schedule new tasks.
     */
    Timer refreshTimer;

    public HumanLimitFragment() {
        this.refreshTimer = new Timer();
    }

    /**
     * Fetches the limit with the device name, password and IP, with 15000 as the last argument,
     * and stores it in warnLimitNum before the handler is told. Stats refresh starts only after
     * that, so updateView has a limit to compare against.
     */
    private void loadWarnLimit() {
        LCBusinessHandler handler = new LCBusinessHandler(this.getContext()) {
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    // The activity stores this limit to prefill the limit dialog.
                    EventBus.getDefault().post(new WarnLimitEvent(HumanLimitFragment.this.warnLimitNum));
                    HumanLimitFragment.this.refreshStats();
                }

            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            public void doTask() throws BusinessException {
                HumanLimitFragment.this.warnLimitNum = ProviderHub.getSaasProvider().getWarnLimitCorrectNum(HumanLimitFragment.this.device.getDeviceName(), "", HumanLimitFragment.this.device.getPassWord(), "", HumanLimitFragment.this.device.getIp(), 15000);
                if (handler != null) {
                    handler.obtainMessage(1).sendToTarget();
                }

            }
        };
        (new RxThread()).createThread(task);
    }

    private void scheduleRefresh() {
        // Cancels the waiting task and the old timer, then schedules one fetch 3000 ms later. The
        // next delay starts only when a result arrives, so the interval is three seconds plus the
        // fetch time.
        if (this.refreshTask != null) {
            this.refreshTask.cancel();
        }

        this.stopRefresh();
        this.refreshTimer = new Timer();
        this.refreshTask = new TimerTask() {
            // Runs on the Timer's thread; refreshStats only starts another background task from
            // there.
            public void run() {
                HumanLimitFragment.this.refreshStats();
            }
        };
        this.refreshTimer.schedule(this.refreshTask, 3000L);
    }

    private void initData() {
        // Must run before any fetch, since both fetches read the device's name, password and IP.
        this.device = (Device)this.getArguments().getSerializable("device");
    }

    public static HumanLimitFragment newInstance(Bundle bundle) {
        HumanLimitFragment fragment = new HumanLimitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void stopRefresh() {
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }

    }

    public void refreshStats() {
        // Cancels a waiting timed fetch first, so an immediate call from loadWarnLimit or the
        // activity replaces it instead of adding another one.
        if (this.refreshTask != null) {
            this.refreshTask.cancel();
        }

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(this.statHandler) {
            public void doTask() throws BusinessException {
                NumberStatSummaryInfo info = ProviderHub.getSaasProvider().getNumberStatSummary(HumanLimitFragment.this.device.getDeviceName(), "", HumanLimitFragment.this.device.getPassWord(), "", HumanLimitFragment.this.device.getIp(), 15000);
                if (HumanLimitFragment.this.statHandler != null) {
                    // The result goes to statHandler as what 1 even when it is null, and
                    // statHandler ends the polling chain in that case.
                    HumanLimitFragment.this.statHandler.sendMessage(HumanLimitFragment.this.statHandler.obtainMessage(1, info));
                }

            }
        };
        (new RxThread()).createThread(task);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initData();
    }

    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the pager attaches the returned view itself.
        this.rootView = inflater.inflate(LayoutRes.fragment_human_limit, (ViewGroup)null);
        this.availableNumText = (TextView)this.rootView.findViewById(IdRes.tv_ava_num);
        this.stayNumText = (TextView)this.rootView.findViewById(IdRes.tv_stay_num);
        this.enterNumText = (TextView)this.rootView.findViewById(IdRes.tv_enter);
        this.leaveNumText = (TextView)this.rootView.findViewById(IdRes.tv_leave);
        this.lightImage = (ImageView)this.rootView.findViewById(IdRes.iv_light);
        return this.rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer and clears queued results so no late fetch updates a destroyed view.
        this.stopRefresh();
        this.statHandler.removeCallbacksAndMessages(null);
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the visibility hint was set before the view existed, the hint method skipped
        // loading, so the page already visible loads its limit here.
        if (this.getUserVisibleHint()) {
            this.loadWarnLimit();
        }

    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the page stops polling, and showing it loads the limit and starts polling. The
        // view checks skip calls made before the view exists.
        if (this.rootView != null && !isVisibleToUser) {
            this.stopRefresh();
        } else if (this.getView() != null && isVisibleToUser) {
            this.loadWarnLimit();
        }

    }

    // 90% of the warn limit marks the start of the caution zone
    private int getCautionLimit(WarnLimitCorrectNum warnLimitNum) {
        // Example: a limit of 50 gives 45, and a limit of 7 gives 6 after 6.3 is truncated.
        return (int)((double)warnLimitNum.warnLimit * 0.9D);
    }

    /**
     * Called by the activity after the dialog saves; the activity then calls refreshStats to
     * redraw against the new limit.
     */
    public void setWarnLimit(WarnLimitCorrectNum warnLimit) {
        this.warnLimitNum = null;
        this.warnLimitNum = warnLimit;
    }

    private void updateView(NumberStatSummaryInfo info) {
        // Hidden pages keep their old numbers until they are shown again.
        if (this.getUserVisibleHint()) {
            this.enterNumText.setText("" + info.enterNumber);
            this.leaveNumText.setText("" + info.exitNumber);
            this.availableNumText.setText("" + info.availableNumber);
            this.stayNumText.setText("" + info.stayNumber);
            LogHelper.d("updateView", "" + this.warnLimitNum.warnLimit, null);
            // With a limit of 50, a stay count of 44 is green, 45 to 49 is yellow and 50 or more
            // is red; the available and stay counts take the same color as the light.
            if (info.stayNumber < this.getCautionLimit(this.warnLimitNum)) {
                this.lightImage.setImageResource(DrawableRes.passenger_body_lights_enter);
                this.availableNumText.setTextColor(this.getResources().getColor(ColorRes.color_green_light));
                this.stayNumText.setTextColor(this.getResources().getColor(ColorRes.color_green_light));
            } else if (info.stayNumber >= this.getCautionLimit(this.warnLimitNum) && info.stayNumber < this.warnLimitNum.warnLimit) {
                this.lightImage.setImageResource(DrawableRes.passenger_body_lights_caution);
                this.availableNumText.setTextColor(this.getResources().getColor(ColorRes.color_yellow_light));
                this.stayNumText.setTextColor(this.getResources().getColor(ColorRes.color_yellow_light));
            } else {
                this.lightImage.setImageResource(DrawableRes.passenger_body_lights_wait);
                this.availableNumText.setTextColor(this.getResources().getColor(ColorRes.color_red_light));
                this.stayNumText.setTextColor(this.getResources().getColor(ColorRes.color_red_light));
            }
        }

    }


}
