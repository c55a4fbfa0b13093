/*
 * Fragment that reads a serialized UniAlarmMessageInfo from its arguments under "MESSAGE_INFO" in
 * onCreate, inflates its content layout in onCreateView, and calls validateArguments in
 * onViewCreated. onCreate runs before the view callbacks, so alarmInfo is already set by then, or
 * still null when there are no arguments.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res.anim.IdRes;
import app.res.anim.LayoutRes;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

public class AD2MessageContentFragment extends BaseFragment {
    private UniAlarmMessageInfo alarmInfo;

    private void validateArguments() {
        if (alarmInfo == null) {
        }
    }

    private void initViews(View view) {
        TextView tvContent = (TextView) view.findViewById(IdRes.tv_content);

    }

    private void setupViews(View view) {
        initViews(view);
    }

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        // getSerializable returns null when the key is absent; a stored object of another type
        // throws ClassCastException at this cast.
        alarmInfo = (UniAlarmMessageInfo) arguments.getSerializable("MESSAGE_INFO");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.message_module_fragment_ad2_message_content, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        validateArguments();
    }
}
