/*
 * Renders the text of a general alarm message taken from the "MESSAGE_INFO" argument. The message
 * is read in onCreate, views are found in onCreateView and text is filled in onViewCreated, so
 * both exist before updateContent runs. The alarm type is matched case-insensitively against the
 * alkElec, litElec and electricity names, each formatting its own string resource with the remark
 * as a percentage; any other type yields empty text.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;

public class GeneralMessageContentFragment extends BaseFragment {

    private UniAlarmMessageInfo messageInfo;

    private void updateContent() {
        if (messageInfo == null) {
            return;
        }
        String normalStr = "";
        if (UniAlarmMessageType.alkElec.name().equalsIgnoreCase(messageInfo.getAlarmMessageType())) {
            // The percent sign is joined to the remark before formatting, so a remark of "15"
            // fills the placeholder as "15%".
            normalStr = String.format(getResources().getString(StringRes.message_content_low_power_of_alkelec), messageInfo.getRemark() + "%");
        } else if (UniAlarmMessageType.litElec.name().equalsIgnoreCase(messageInfo.getAlarmMessageType())) {
            normalStr = String.format(getResources().getString(StringRes.message_content_low_power_of_litelec), messageInfo.getRemark() + "%");
        } else if (UniAlarmMessageType.electricity.name().equalsIgnoreCase(messageInfo.getAlarmMessageType())) {
            // Here the percent sign is appended after formatting, so it ends the whole string
            // wherever the placeholder sits.
            normalStr = String.format(getResources().getString(StringRes.message_content_db10_low_power), messageInfo.getRemark()) + "%";
            // Only the electricity type shows the image; for other types it keeps the layout's
            // visibility.
            contentImage.setVisibility(View.VISIBLE);
            contentImage.setBackgroundResource(DrawableRes.message_module_massage_alarm_lowquantity);
        }
        // Unmatched types set an empty string, clearing any text from the layout.
        contentText.setText(normalStr);
    }

    private ImageView contentImage;
    private TextView contentText;

    private void bindViews(View view){
        this.contentImage = (ImageView) view.findViewById(IdRes.iv_content);
        this.contentText = (TextView) view.findViewById(IdRes.tv_content);
    }
    private void initViews(View view){
        this.bindViews(view);
    }
    private void initData() {
        // With no arguments messageInfo stays null and updateContent does nothing.
        if (getArguments() == null) {
            return;
        }
        messageInfo = (UniAlarmMessageInfo) getArguments().getSerializable("MESSAGE_INFO");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.message_module_activity_general_message_content, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateContent();
    }

}
