/*
 * Waiting screen for the second smart-config step, which runs a countdown while the device joins
 * the network. The network name and password travel as arguments and reach a SmartConfigPresenter
 * through dispatchBundleData. When the countdown ends, the presenter's loadSettings runs and
 * showQr swaps the loading layout for the failure layout; Retry swaps them back and restarts the
 * countdown. The view is inflated and set up once and then reused, so state survives when the
 * fragment returns from the back stack. The lifecycle hooks call saveSettings on pause, setEnabled
 * on resume while the loading layout is showing, and loadSettings plus resetSettings on destroy.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import device.setup.contract.QrView;
import device.setup.contract.SettingsPresenter;
import app.event.ActionEvent;
import app.adddevice.presenter.SmartConfigPresenter;
import app.provider3.ProviderHub;
import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.view.CircleCountDownView;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

/**
 * description: 配网第二步、等待添加界面
 */

public class SmartConfigStep2Fragment<T extends SettingsPresenter> extends BaseMvpFragment<T> implements QrView, View.OnClickListener, CircleCountDownView.CountDownListener {

    /**
     * 倒计时view
     */
    private CircleCountDownView countDownView;
    /**
     * 配网加载view
     */
    private View configLayout;
    /**
     * 配网失败view
     */
    private View errorLayout;
    /**
     * 重试
     */
    private TextView retryView;
    /**
     * 重新配网
     */
    private TextView restartView;
    /**
     * 加载图片
     */
    private ImageView loadingImage;

    /**
     * Holds the inflated view after its view is destroyed, so later onCreateView calls return the
     * same views with their state.
     */
    private View cachedView;

    /**
     * 初始化
     *
     * @param ssid         wifi名称
     * @param ssidPassword wifi密码
     * @return fragment实例
     */
    public static Fragment newInstance(String ssid, String ssidPassword) {
        // The "ssid" and "ssidPassword" keys are read back in initData through dispatchBundleData.
        Fragment fragment = new SmartConfigStep2Fragment();
        Bundle arguments = new Bundle();
        arguments.putString("ssid", ssid);
        arguments.putString("ssidPassword", ssidPassword);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Despite its name, this shows the failure layout with Retry and Restart in place of the
     * loading layout.
     */
    @Override
    public void showQr() {
        configLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideQr() {
        countDownView.stopCountDown();
    }

    @Override
    public void showSaving() {
        DeviceAddNavigator.navigateToSaving(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
        // stop() then start() restarts the animation from its first frame; start() alone does
        // nothing while the animation is already running.
        AnimationDrawable loadingAnimDrawable = (AnimationDrawable) loadingImage.getBackground();
        loadingAnimDrawable.stop();
        loadingAnimDrawable.start();
        // The presenter's cancel runs just before each countdown start, both here and on Retry.
        mPresenter.cancel();
        countDownView.startCountDown();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SmartConfigPresenter(this, getActivity());
    }

    @Override
    protected void initView(View view) {
        ImageView leftImage = (ImageView) view.findViewById(IdRes.title_left_image);
        leftImage.setBackgroundResource(DrawableRes.title_btn_back);
        leftImage.setOnClickListener(this);
        TextView title = (TextView) view.findViewById(IdRes.title_center);
        title.setText(StringRes.device_add_title);
        ImageView rightImage = (ImageView) view.findViewById(IdRes.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        rightImage.setBackgroundResource(DrawableRes.common_nav_more_selector);
        configLayout = view.findViewById(IdRes.config_layout);
        errorLayout = view.findViewById(IdRes.error_layout);
        retryView = (TextView) view.findViewById(IdRes.retry);
        restartView = (TextView) view.findViewById(IdRes.restart);
        loadingImage = (ImageView) view.findViewById(IdRes.loading_image);
        retryView.setOnClickListener(this);
        restartView.setOnClickListener(this);
        countDownView = (CircleCountDownView) view.findViewById(IdRes.countdown_view);
        countDownView.setCountDownListener(this);
        view.findViewById(IdRes.check_help).setOnClickListener(this);

        String manufacturer = Build.MANUFACTURER;
        // Only the exact spellings "huawei" and "HUAWEI" match, and only when local data is
        // supported; then the loading image's margins are zeroed.
        if (ProviderHub.getLocalDataProvider().isLocalDataSupported() && ("huawei".equals(manufacturer) || "HUAWEI".equals(manufacturer))) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingImage.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            loadingImage.setLayoutParams(layoutParams);

        }

    }

    @Override
    public ImageView getImageView() {
        return loadingImage;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.retry) {
            configLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            mPresenter.cancel();
            // The listener is set again before restarting, so onCountDownFinished fires for the
            // new run as well.
            countDownView.setCountDownListener(this);
            countDownView.startCountDown();
        } else if (id == IdRes.restart) {
            getFragmentManager().popBackStack();
        } else if (id == IdRes.title_left_image) {
            // Back, the SMARTCONFIG_STEP2_BACK event and countdown expiry all call loadSettings
            // before leaving or failing.
            mPresenter.loadSettings();
            getFragmentManager().popBackStack();
        } else if (id == IdRes.title_right_image) {
            PopWindowFactory popWindowFactory = new PopWindowFactory();
            popWindowFactory.showPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION1);
        } else if (id == IdRes.check_help) {
            // Opens a routed screen with the int extra "directP" set to 11.
            Postcard builder = ARouter.getInstance().build("/MainModule/activity/ FagActivity");
            builder.withInt("directP", 11);
            builder.navigation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets the inherited isDestoryView flag every time the view is handed out, including on
        // reuse.
        isDestoryView = false;
        // 复用已创建的视图，只在首次创建时初始化
        if (cachedView != null) {
            // A view can have only one parent, so the cached view is detached from its old
            // container; adding it again otherwise throws IllegalStateException.
            ViewGroup parentView = (ViewGroup) cachedView.getParent();
            if (parentView != null) {
                parentView.removeView(cachedView);
            }
        } else {
            cachedView = inflater.inflate(LayoutRes.smartconfig_step2_phone, container, false);
            // Runs only on the first inflate and in this order, because initData uses both the
            // presenter and the views set up before it.
            initPresenter();
            initView(cachedView);
            initData();
        }

        return cachedView;
    }

    @Override
    public void onCountDownStart() {
    }

    @Override
    public void onCountDownFinished() {
        LogHelper.d("blue", "countDownFinished", null);
        // loadSettings runs before the failure layout is shown.
        mPresenter.loadSettings();
        showQr();
    }

    /**
     * Does nothing; all setup runs from onCreateView on the first inflate.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        mPresenter.loadSettings();
        // On final destroy the presenter gets loadSettings followed by resetSettings.
        mPresenter.resetSettings();
        super.onDestroy();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // super runs first, so base-class handling sees every event before the back-event check.
        super.onMessageEvent(event);
        if (event instanceof ActionEvent) {
            if (ActionEvent.SMARTCONFIG_STEP2_BACK.equals(event.getCode())) {
                mPresenter.loadSettings();
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.saveSettings();
    }

    @Override
    public void onResume() {
        super.onResume();
        // setEnabled(true) runs only while the loading layout is visible, so the presenter is not
        // re-enabled once the failure layout is up.
        if (configLayout.getVisibility() == View.VISIBLE) {
            mPresenter.setEnabled(true);
        }
    }
}
