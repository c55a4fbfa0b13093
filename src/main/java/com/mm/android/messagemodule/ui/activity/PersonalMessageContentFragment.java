/*
 * Displays a personal push message's title, time and content, read from the arguments under
 * userPushMessageInfoKey. The message is loaded in onCreate, views are bound and the buy-strategy
 * area hidden in onCreateView, and text is filled in onViewCreated, so every step sees the loaded
 * message. onClick routes through ARouter using a path and bundle stored as tags on the clicked
 * view.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;

public class PersonalMessageContentFragment extends BaseFragment implements View.OnClickListener {

    /**
     * DetailActivity uses this same string as the intent extra name, and the fragment receives
     * those extras as arguments.
     */
    public static String userPushMessageInfoKey = "userPushMessageInfo";
    private UniUserPushMessageInfo messageInfo;

    private void loadArguments(){
        if (getArguments() == null) {
            return;
        }
        messageInfo = (UniUserPushMessageInfo) getArguments().getSerializable(userPushMessageInfoKey);
    }

    private TextView titleText;
    private TextView timeText;
    private TextView contentText;




    /**
     * With no message, the text views keep whatever the layout holds.
     */
    private void bindData(){
        UniUserPushMessageInfo info = this.messageInfo;
        if(info == null) {
        } else {
            this.titleText.setText(info.getTitle());
            // The pattern gives year/month/day with a 24-hour time including seconds.
            this.timeText.setText(TimeUtils.long2String(this.messageInfo.getTime(), "yyyy/MM/dd HH:mm:ss"));
            String content = this.messageInfo.getContent();
            this.contentText.setText(content);
        }
    }

    private void bindViews(View view) {
        this.titleText = (TextView) view.findViewById(IdRes.tv_content_title);
        this.timeText = (TextView) view.findViewById(IdRes.tv_content_time);
        this.contentText = (TextView) view.findViewById(IdRes.tv_content);
    }
    /**
     * When a message is present, the buy-strategy area is always hidden. Without
     * a message, it keeps the visibility from the layout.
     */
    private void hideBuyStrategy(View view){

        UniUserPushMessageInfo info = this.messageInfo;
        if(info == null) {
        } else {
            View buyStrategyLayout = view.findViewById(IdRes.buy_strategy_lv);
            TextView buyStrategyText = (TextView)view.findViewById(IdRes.buy_strategy_tv);
            this.messageInfo.getType();
            buyStrategyLayout.setVisibility(View.GONE);
        }
    }

    private void initViews(View view) {
        this.bindViews(view);
        // Runs after bindViews, and because onCreate already loaded the message, the hide decision
        // sees it.
        this.hideBuyStrategy(view);
    }

    @Override
    public void onClick(View view) {
        // Clicks on any other view are ignored.
        if(view.getId() == IdRes.buy_strategy_tv) {
            // The route path and its parameters are carried as tags on the clicked view
            String routePath = (String)view.getTag(routePathTagId);
            Bundle routeParams = (Bundle)view.getTag(routeParamsTagId);
            // Navigation happens only when routePath is not empty and a params bundle was tagged
            // on the view.
            if(TextUtils.isEmpty(routePath)) {
            } else if(routeParams == null) {
            } else {
                // Builds the route from the path, attaches the tagged bundle as extras, then
                // starts navigation.
                Postcard route = ARouter.getInstance().build(routePath);
                route.with(routeParams);
                route.navigation();
            }
        }
    }

    /**
     * View.getTag(int) keys must be resource ids, so these ids name the two tag slots read in
     * onClick.
     */
    private final int routePathTagId = IdRes.message_module_hyperlink_route_path;
    private final int routeParamsTagId = IdRes.message_module_hyperlink_route_params;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the system message content layout, which holds the title, time, content and
        // buy-strategy views bound here.
        View view = inflater.inflate(LayoutRes.message_module_activity_system_message_content, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        this.bindData();
    }

}
