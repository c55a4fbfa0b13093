/*
 * Shows a dialog for choosing how a device is added; each option click passes one DeviceAddHelper
 * mode constant to the presenter's selectIndex and then dismisses the dialog. initView keeps
 * references to the three option rows whose visibility can change. initData then calls
 * updateModeVisibility, which uses the presenter's getCount() result and the local data provider's
 * DDNS flags to decide which rows are shown.
 */
package com.mm.android.deviceaddphone.p_deviceDetail;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import device.setup.contract.IndexPresenter;
import device.setup.contract.SimpleView;
import app.deviceadd.DeviceAddHelper;
import app.adddevice.presenter.ConfigPresenter2;
import app.provider3.ProviderHub;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;

import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;

public class DeviceAddModeDialogFragment<T extends IndexPresenter> extends BaseMvpDialogFragment<T> implements SimpleView, View.OnClickListener {


    public static DialogFragment newInstance(){
        return new DeviceAddModeDialogFragment();
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the ConfigPresenter2 instance must be compatible with whatever T the
        // fragment is used with.
        mPresenter = (T) new ConfigPresenter2(this,getActivity());
    }

    private View p2pView;
    private View quickView;
    private View dahuaView;
    @Override
    protected void initView(View parentView) {
        // The IP option gets no field because its visibility is never changed, so it always keeps
        // the layout's setting.
        parentView.findViewById(IdRes.addmode_ip).setOnClickListener(this);
        dahuaView = parentView.findViewById(IdRes.addmode_dahua);
        dahuaView.setOnClickListener(this);
        quickView = parentView.findViewById(IdRes.addmode_quick);
        quickView.setOnClickListener(this);
        p2pView = parentView.findViewById(IdRes.addmode_p2p);
        p2pView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        updateModeVisibility();
    }

    public void updateModeVisibility(){
        // With 101 the DDNS and client DDNS rows show and P2P hides; with 102 it is the reverse.
        // Any other count leaves all three rows as the layout set them.
        if(mPresenter.getCount() == 101){
            dahuaView.setVisibility(View.VISIBLE);
            quickView.setVisibility(View.VISIBLE);
            p2pView.setVisibility(View.GONE);
        }else if(mPresenter.getCount() == 102){
            dahuaView.setVisibility(View.GONE);
            quickView.setVisibility(View.GONE);
            p2pView.setVisibility(View.VISIBLE);
        }
        // This check runs after the count branches, so a hidden or disabled DDNS flag overrides
        // the 101 case and hides the DDNS row.
        if(ProviderHub.getDmssLocalDataProvider().isDdnsHidden() || ProviderHub.getDmssLocalDataProvider().isDdnsDisabled()){
            dahuaView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks from views other than the four option rows fall through and do nothing.
        if(id == IdRes.addmode_ip){ // IP域名
            mPresenter.selectIndex(DeviceAddHelper.ADD_MODE_THREE);
            dismiss();

        }else if(id == IdRes.addmode_dahua){ // DDNS
            mPresenter.selectIndex(DeviceAddHelper.ADD_MODE_ONE);
            dismiss();
        }else if(id == IdRes.addmode_quick){ // Client DDNS
            mPresenter.selectIndex(DeviceAddHelper.ADD_MODE_TWO);
            dismiss();
        }
        else if(id == IdRes.addmode_p2p){ // P2P
            mPresenter.selectIndex(DeviceAddHelper.ADD_MODE_FOUR_UNUSED);
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A color int of 0 is fully transparent, so only the inflated layout's own background is
        // drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return inflater.inflate(LayoutRes.device_addmode_dailog_fragment, container, false);
    }

}
