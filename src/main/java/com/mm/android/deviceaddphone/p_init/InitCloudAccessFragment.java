/*
 * Asks the user to confirm two opt-in choices about cloud access for a newly added device, then
 * either moves on or ends the add activity. newInstance stores the MAC in the arguments, and
 * initData passes them to the CloudAccessPresenter. The confirm button sends both checkbox states
 * to setFlags. The presenter answers through showEmptyState, which opens the cloud follow-up page,
 * or through hideEmptyState, which moves to the next page unless the add way is 104. confirmButton
 * has to be bound by the time initData runs, because initData may relabel it.
 */
package com.mm.android.deviceaddphone.p_init;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import device.setup.contract.FlagPresenter;
import device.setup.contract.StatusView;
import app.deviceadd.DeviceAddHelper;
import app.adddevice.presenter.CloudAccessPresenter;
import app.deviceadd.base.res.R;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.UIUtils;

public class InitCloudAccessFragment<T extends FlagPresenter> extends BaseMvpFragment<T>
        implements StatusView, View.OnClickListener {

    /**
     * checkBox1 is hidden for custom OEM builds but is still read on confirm. In that case its
     * initial selected state, true, is what gets sent.
     */
    private ImageView checkBox1;
    private ImageView checkBox2;
    private TextView confirmButton;

    public static Fragment newInstance(String mac) {
        Fragment f = new InitCloudAccessFragment<>();
        Bundle b = new Bundle();
        b.putSerializable("mac", mac);
        f.setArguments(b);
        return f;
    }

    /**
     * The close button gets a listener but is then hidden, so the title bar offers no way to leave
     * this page. The title width is set to 240 dp, converted to pixels for the current screen
     * density.
     */
    private void setupTitleBar(View contentView){
        ImageView backBtn = (contentView.findViewById(R.id.title_left_image));
        backBtn.setBackgroundResource(R.drawable.common_title_close);
        backBtn.setOnClickListener(this);
        backBtn.setVisibility(View.GONE);
        TextView title = (contentView.findViewById(R.id.title_center));
        title.setText(R.string.device_cloud_update);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)title.getLayoutParams();
        layoutParams.width = UIUtils.dip2px(getActivity(),240);
    }

    @Override
    public void showEmptyState() {
        // Opens the cloud follow-up page of the add flow.
        DeviceAddNavigator.goToCloudNextPage(this);
    }

    @Override
    public void hideEmptyState() {
        // With add way 104 the presenter is finished and the activity closes with result 301 for
        // its caller. Any other add way continues to the next page of the flow.
        if (DeviceAddHelper.getDeviceInfo().getAddWay() == 104) {
            mPresenter.finish();
            getActivity().setResult(301);
            getActivity().finish();
        }else {
            DeviceAddNavigator.goToNextPage(this);
        }
    }

    @Override
    protected void initData() {
        // Hands the presenter the MAC that newInstance stored under the "mac" key.
        mPresenter.dispatchBundleData(getArguments());
        if (DeviceAddHelper.getDeviceInfo().getAddWay() == 104) {
            // For add way 104 this page is the last step, so the button reads as done.
            confirmButton.setText(R.string.common_button_done);
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new CloudAccessPresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View view) {
        setupTitleBar(view);
        checkBox1 = view.findViewById(R.id.check1);
        checkBox2 = view.findViewById(R.id.check2);
        confirmButton = view.findViewById(R.id.confirm);
        checkBox1.setOnClickListener(this);
        checkBox2.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Both options start selected, so confirming without touching them sends true, true.
        checkBox1.setSelected(true);
        checkBox2.setSelected(true);
        // Custom builds hide the first option's row, its tag and its box. Other builds show all
        // three explicitly.
        if (OEMMoudle.instance().isCustomVersion()){
            view.findViewById(R.id.rel_check1).setVisibility(View.GONE);
            view.findViewById(R.id.cloud_tag).setVisibility(View.GONE);
            checkBox1.setVisibility(View.GONE);
        }else{
            view.findViewById(R.id.rel_check1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.cloud_tag).setVisibility(View.VISIBLE);
            checkBox1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.check1) {
            // Each checkbox only toggles its own selected state; nothing is sent until confirm is
            // pressed.
            v.setSelected(!v.isSelected());
        } else if (id == R.id.check2) {
            v.setSelected(!v.isSelected());
        } else if (id == R.id.confirm) {
            // Sends the two current selections in order: first box, then second.
            mPresenter.setFlags(checkBox1.isSelected(), checkBox2.isSelected());
        } else if (id == R.id.title_left_image) {
            mPresenter.close();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater Inflater, @Nullable ViewGroup viewGroup,
                             @Nullable Bundle savedInstanceState) {
        return Inflater.inflate(R.layout.activity_device_cloud_update_phone, viewGroup, false);
    }
}
