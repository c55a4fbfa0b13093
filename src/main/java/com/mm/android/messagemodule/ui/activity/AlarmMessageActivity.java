/*
 * Screen for one channel's alarm messages, with one pager page per date chosen in a
 * MessageDateView. initData turns the intent extras into a pager adapter, which must exist before
 * initAllViews sets up the title bar, the bottom menu and the pager. Edit mode swaps the back and
 * right buttons for a select-all text and a text button, hides the date strip and shows the delete
 * and mark menu. The activity reaches the page fragments only through UniMessageEvent posts on the
 * default EventBus. It reacts to incoming events for selection count, edit-mode exit and
 * permission, sweep visibility, and refresh.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import app.core.base.play.AnimRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageFragmentPagerAdapter;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.utils.UIHelper;
import com.mm.android.mobilecommon.widget.MessageDateView;
import com.mm.android.mobilecommon.widget.ViewPagerNoCache;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlarmMessageActivity extends BaseFragmentActivity implements View.OnClickListener,
        MessageDateView.OnDayChangeListener {

    private TextView selectAllText;
    private Button rightBtn;
    private Button backBtn;
    private TextView rightRealText;
    private MessageDateView dateView;
    private ViewPagerNoCache viewPager;
    private AlarmMessageFragmentPagerAdapter pagerAdapter;
    /**
     * Changed only by enterEditMode and exitEditMode, whose early returns make repeated calls do
     * nothing.
     */
    private boolean editMode = false;
    private View menuInclude;
    private View menuMarkBtn;
    private TextView centerTitle;
    private View centerLayout;
    private View menuDeleteBtn;
    private String channelName;

    /**
     * Ignores a missing list or a position past its end. For example, with 7 dates, position 7
     * returns and positions 0 to 6 are shown.
     */
    private void selectDate(int position) {
        List<Date> dateList = dateView.getDateList();
        if (dateList == null || position >= dateList.size()) {
            return;
        }
        // The adapter receives the date before the pager scrolls (smoothly) to the matching page.
        pagerAdapter.setSelectedDate(dateList.get(position));
        viewPager.setCurrentItem(position, true);
    }

    private void initMenu() {
        menuInclude = findViewById(IdRes.include_menu);
        menuDeleteBtn = findViewById(IdRes.menu_delete_btn);
        menuDeleteBtn.setOnClickListener(this);
        menuMarkBtn = findViewById(IdRes.menu_mark_btn);
        menuMarkBtn.setOnClickListener(this);
        // Both menu buttons stay disabled until a selection enables them.
        UIHelper.setEnabledEX(false, menuDeleteBtn, menuMarkBtn);
    }

    private void initTitleBar() {
        selectAllText = (TextView) findViewById(IdRes.left_select_all);
        backBtn = (Button) findViewById(IdRes.title_back);
        rightBtn = (Button) findViewById(IdRes.title_right_txt);
        rightRealText = (TextView) findViewById(IdRes.title_right_real_txt);
        backBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        rightRealText.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        centerTitle = (TextView) findViewById(IdRes.title_center);
        // Needs channelName from initData, so this must run after it.
        centerTitle.setText(channelName);
        centerLayout = findViewById(IdRes.layout_center);
        centerLayout.setOnClickListener(this);
    }


    private void initAllViews() {
        initTitleBar();
        initMenu();
        // initView sets the adapter built in initData on the pager and selects the last date.
        initView();
    }

    private void onRightClick() {
        BaseFragment currentFragment = (BaseFragment) pagerAdapter.getCurrentFragment();
        // Edit mode toggles only when the current page is an AlarmMessageFragment that has items.
        // Otherwise the click does nothing.
        if (currentFragment == null || !(currentFragment instanceof AlarmMessageFragment)) {
            return;
        }
        AlarmMessageFragment alarmMessageFragment = (AlarmMessageFragment) currentFragment;
        if (!alarmMessageFragment.hasItems()) {
            return;
        }
        if (editMode) {
            exitEditMode(true);
        } else {
            enterEditMode(true);
        }
    }

    private void showDeleteConfirm() {
        // The dialog cannot be dismissed by tapping outside it. Cancel has no listener. Only
        // confirm posts the delete event, and the deleting itself is left to whoever receives that
        // event.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setMessage(StringRes.message_msg_del_confirm)
                .setPositiveButton(StringRes.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        EventBus.getDefault().post(new UniMessageEvent("event_message_delete"));
                    }
                })
                .setNegativeButton(StringRes.mobile_common_cancel, null)
                .setCancelable(false)
                .show();
    }

    private void markSelectedMessages() {
        BaseFragment currentFragment = (BaseFragment) pagerAdapter.getCurrentFragment();
        if (currentFragment == null || !(currentFragment instanceof AlarmMessageFragment)) {
            return;
        }
        AlarmMessageFragment alarmMessageFragment = (AlarmMessageFragment) currentFragment;
        if (!alarmMessageFragment.hasItems()) {
            return;
        }
        // Posted only when the current page is an AlarmMessageFragment that has items.
        EventBus.getDefault().post(new UniMessageEvent("event_message_mark"));
    }

    /**
     * Always posts selectAll true and enables both menu buttons, whatever the page holds.
     */
    private void selectAll() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("selectAll", true);
        EventBus.getDefault().post(new UniMessageEvent("event_message_select_all", bundle));
        UIHelper.setEnabledEX(true, menuDeleteBtn, menuMarkBtn);
    }

    private void onSelectAllToggle(View v) {
        Bundle bundle = new Bundle();
        // The bundle carries the inverse of the view's current selected state, and the title state
        // follows that same inverse.
        bundle.putBoolean("selectAll", !v.isSelected());
        EventBus.getDefault().post(new UniMessageEvent("event_message_select_all", bundle));
        updateTitleState(!v.isSelected());
        v.setSelected(v.isSelected());
        UIHelper.setEnabledEX(v.isSelected(), menuDeleteBtn, menuMarkBtn);
    }

    /**
     * Hides the date strip, shows the menu with both buttons disabled, and swaps the title
     * buttons. needNotify true tells listeners that edit mode is on.
     */
    private void enterEditMode(boolean needNotify) {
        if (editMode) {
            return;
        }
        editMode = true;
        updateBackButton(true, false);
        updateRightButton(editMode);
        menuInclude.setVisibility(View.VISIBLE);
        UIHelper.setEnabledEX(false, menuDeleteBtn, menuMarkBtn);
        dateView.setVisibility(View.GONE);
        // The slide-out animation starts right after the view is set GONE.
        dateView.startAnimation(AnimationUtils.loadAnimation(mContext, AnimRes.message_module_date_view_slide_out));
        if (needNotify) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("edit", editMode);
            EventBus.getDefault().post(new UniMessageEvent("event_message_editmode", bundle));
        }
    }

    private void exitEditMode(boolean needNotify) {
        if (!editMode) {
            return;
        }
        editMode = false;
        updateBackButton(false, false);
        updateRightButton(editMode);
        // The slide-out is started before the menu is hidden, the reverse of the order in
        // enterEditMode.
        menuInclude.startAnimation(AnimationUtils.loadAnimation(mContext, AnimRes.abc_slide_out_bottom));
        menuInclude.setVisibility(View.GONE);
        dateView.setVisibility(View.VISIBLE);
        // The handler for an incoming exit event passes false, so this exit does not post another
        // editmode event in reply.
        if (needNotify) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("edit", editMode);
            EventBus.getDefault().post(new UniMessageEvent("event_message_editmode", bundle));
        }
    }

    private void updateTitleState(boolean selectAll) {
        // Outside edit mode the back button is visible, so its selected state is left alone.
        if (!editMode) {
            return;
        }
        updateBackButton(true, selectAll);
    }

    private void updateBackButton(boolean isShow, boolean isSelect) {
        if (backBtn == null) {
            return;
        }
        if (isShow) {
            backBtn.setVisibility(View.GONE);  //编辑模式下隐藏返回按钮
            selectAllText.setVisibility(View.VISIBLE);
            if (isSelect) {
                backBtn.setSelected(true);
            } else {
                backBtn.setSelected(false);
            }
        } else {
            backBtn.setVisibility(View.VISIBLE);
            selectAllText.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one of rightBtn and rightRealText is visible: the text in edit mode, the button
     * otherwise.
     */
    private void updateRightButton(boolean editMode) {
        if (rightBtn == null) {
            return;
        }
        if (editMode) {
            rightBtn.setVisibility(View.GONE);
            rightRealText.setVisibility(View.VISIBLE);
        } else {
            rightBtn.setVisibility(View.VISIBLE);
            rightRealText.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Also runs again from onNewIntent, where setIntent has already replaced the intent, so it
        // reads the new extras.
        channelName = getIntent().getStringExtra("CHANNEL_NAME");
        String channelId = getIntent().getStringExtra(AlarmMessageFragment.childIdKey);
        String deviceId = getIntent().getStringExtra(AlarmMessageFragment.deviceIdKey);
        String deviceType = getIntent().getStringExtra("deviceType");
        // A new adapter is built on each call, and callers must set it on the pager again.
        pagerAdapter = new AlarmMessageFragmentPagerAdapter(getSupportFragmentManager(),channelId, deviceId,deviceType, channelName);
    }

    private void initView() {
        viewPager = (ViewPagerNoCache) findViewById(IdRes.alarm_message_viewpager);
        dateView = (MessageDateView) findViewById(IdRes.alarm_message_date_view);
        dateView.setDayChangeListener(this);
        dateView.setNeedMouthView(true);
        // Swiping is off, so pages change only through the date view calling selectDate.
        viewPager.slidePageEnable(false);
        viewPager.setAdapter(pagerAdapter);
        // selectLastPosition's result decides the first page. A position past the date list leaves
        // the pager unchanged.
        selectDate(dateView.selectLastPosition());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        LogHelper.d("blue", "id = " + id, null);
        LogHelper.d("blue", "all id = " + IdRes.left_select_all, null);
        if (id == IdRes.menu_delete_btn) {
            showDeleteConfirm();
        } else if (id == IdRes.menu_mark_btn) {
            markSelectedMessages();
        } else if (id == IdRes.title_back) {
            // In edit mode the back id toggles select-all. Otherwise it clears its selected state
            // and closes the screen.
            if (editMode) {
                onSelectAllToggle(v);
            } else {
                v.setSelected(false);
                finish();
            }

        } else if (id == IdRes.title_right_txt || id == IdRes.title_right_real_txt) {
            onRightClick();
        } else if (id == IdRes.left_select_all) {
            selectAll();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.message_module_activity_alarm_message);
        // initData must come first, because initAllViews uses channelName and pagerAdapter.
        initData();
        initAllViews();

    }

    @Override
    public void onDayChangeClick(int position, Date date) {
        selectDate(position);
    }

    @Override
    protected void onDestroy() {
        // Posted before super.onDestroy so listeners learn the screen is closing.
        EventBus.getDefault().post(new UniMessageEvent("event_message_alarm_message_result"));
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editMode) {
                // Back in edit mode goes through onRightClick, so it exits edit mode only when the
                // current page has items. Either way the key is consumed and the screen stays
                // open.
                onRightClick();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }

        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (!(event instanceof UniMessageEvent)) {
            return;
        }
        switch (event.getCode()) {
            case "event_message_selectcount_change": {
                UniMessageEvent messageEvent = (UniMessageEvent) event;
                // arg1 is compared with 0 and with arg2. For example, arg1 3 and arg2 5 give
                // hasSelected true and allSelected false: the title is cleared and both menu
                // buttons are enabled. With arg1 0, both buttons are disabled.
                boolean hasSelected = messageEvent.getArg1() > 0;
                boolean allSelected = messageEvent.getArg1() >= messageEvent.getArg2();
                if (!allSelected) {
                    updateTitleState(false);
                }
                UIHelper.setEnabledEX(hasSelected, menuDeleteBtn, menuMarkBtn);
                break;
            }
            case "event_message_exit_editmode": {
                exitEditMode(false);
                break;
            }
            case "event_message_sweep_enable": {
                Bundle bundle = ((UniMessageEvent) event).getBundle();
                if(rightBtn != null && bundle != null) {
                    boolean enable = bundle.getBoolean("enable");
                    // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
                    rightBtn.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
                }
                break;
            }
            case "event_message_allow_editmode": {
                rightBtn.setEnabled(true);
                break;
            }
            case "event_message_forbid_editmode": {
                rightBtn.setEnabled(false);
                break;
            }
            case "event_message_new_alarm_message_refresh": {
                if(dateView!=null){
                    // Goes back to the last date, the same way startup does.
                    selectDate(dateView.selectLastPosition());
                }
                break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
        // The new adapter from initData only takes effect once it is set on the pager.
        viewPager.setAdapter(pagerAdapter);
        if(dateView!=null){
            selectDate(dateView.selectLastPosition());
        }
        // Posts the exit when the activity was in edit mode, so the fragments leave it too. Then
        // the title shows the new channel name.
        exitEditMode(true);
        centerTitle.setText(channelName);
    }

}
