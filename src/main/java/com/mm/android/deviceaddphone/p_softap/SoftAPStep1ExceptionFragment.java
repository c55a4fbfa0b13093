/*
 * Shows a static error page for the first soft-AP step. It inflates its own layout, titles the
 * header with the add-exception string, and makes the header's back image pop the fragment back
 * stack. initData and initPresenter do nothing, so no presenter is ever created here.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;

import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class SoftAPStep1ExceptionFragment extends BaseMvpFragment implements View.OnClickListener {

    public static Fragment createFragment() {
        return new SoftAPStep1ExceptionFragment();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View view) {
        View view_top = view.findViewById(IdRes.deivce_soft_ap_step_prepare_title);
        TextView title_text = (TextView) view_top.findViewById(IdRes.title_center);
        title_text.setText(StringRes.add_exception);
        ImageView imageView = (ImageView) view_top.findViewById(IdRes.title_left_image);
        imageView.setBackgroundResource(DrawableRes.title_manage_back_btn);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // getFragmentManager returns null once the fragment is detached, so the pop is skipped
        // instead of throwing; clicks on any other view are ignored.
        if (id == IdRes.title_left_image && getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutRes.device_soft_ap_step1_exception,container,false);
    }
}
