/*
 * Shows a channel's local alarm messages one date per page, with a MessageDateView choosing the
 * day and a ViewPagerNoCache, with swiping disabled, showing it. onCreate reads the channel name,
 * uid and channel number from the intent into a new pager adapter before the views are bound, and
 * onNewIntent repeats this when the activity is reused. An editMode flag drives the title bar, the
 * bottom delete and mark menu, and the date strip. List fragments learn of mode changes,
 * selections, deletes and marks through UniMessageEvent codes on EventBus, and report selection
 * counts and mode requests back through onMessageEvent. The back key and the title right buttons
 * share one toggle, which acts only when the current page has messages.
 */
package com.mm.android.messagemodulephone.p_local;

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

import com.mm.android.messagemodulephone.adapter.MessageLocalChannelTimeFragmentPagerAdapter;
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

public class MessageLocalChannelTimeActivity extends BaseFragmentActivity implements View.OnClickListener,
        MessageDateView.OnDayChangeListener {

    private View layoutCenter;
    private TextView leftSelectAll;
    private View menuLayout;
    private View menuDeleteBtn;
    private View menuMarkBtn;
    private String channelName;

    /**
     * true while the list is in selection mode; enterEditMode and exitEditMode are its only
     * writers, and each returns early if the mode is already the one requested.
     */
    private boolean editMode = false;
    private MessageLocalChannelTimeFragmentPagerAdapter pagerAdapter;
    private ViewPagerNoCache viewPager;
    private MessageDateView dateView;
    private TextView titleCenter;
    private Button titleBack;
    private Button titleRightTxt;
    private TextView titleRightRealTxt;

    /**
     * Points the adapter at the chosen date and scrolls the pager to the same index, so date view
     * positions and pages must line up. A null date list, or a position at or past its size (for
     * example 7 with seven dates), is ignored.
     */
    private void selectDatePage(int position) {
        List<Date> dateList = dateView.getDateList();
        if (dateList != null && position < dateList.size()) {
            pagerAdapter.updateDate(dateList.get(position));
            viewPager.setCurrentItem(position, true);
        }
    }

    private void initMenu() {
        menuLayout = findViewById(IdRes.include_menu);
        menuDeleteBtn = findViewById(IdRes.menu_delete_btn);
        menuDeleteBtn.setOnClickListener(this);
        menuMarkBtn = findViewById(IdRes.menu_mark_btn);
        menuMarkBtn.setOnClickListener(this);

        // Delete and mark start disabled; they become enabled only when a selection-count event
        // reports at least one message, or through select-all.
        UIHelper.setEnabledEX(false, menuDeleteBtn, menuMarkBtn);
    }

    private void initTitleBar() {
        leftSelectAll = (TextView) findViewById(IdRes.left_select_all);
        titleBack = (Button) findViewById(IdRes.title_back);
        titleRightTxt = (Button) findViewById(IdRes.title_right_txt);
        titleRightRealTxt = (TextView) findViewById(IdRes.title_right_real_txt);

        leftSelectAll.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        titleRightTxt.setOnClickListener(this);
        titleRightRealTxt.setOnClickListener(this);

        titleCenter = (TextView) findViewById(IdRes.title_center);
        titleCenter.setText(channelName);
        layoutCenter = findViewById(IdRes.layout_center);
        layoutCenter.setOnClickListener(this);
    }

    /**
     * Title views are bound before the menu and pager; setTitleLeftMode and setTitleRightMode
     * return quietly while their buttons are still null.
     */
    private void setupViews() {
        initTitleBar();
        initMenu();
        initView();
    }

    /**
     * Acts only when the visible page is a MessageLocalChannelTimeFragment that has data, then
     * flips edit mode and announces the change; an empty page leaves the mode unchanged.
     */
    private void onTitleRightClicked() {
        BaseFragment fragment = (BaseFragment) pagerAdapter.getCurrentFragment();
        if (fragment != null && (fragment instanceof MessageLocalChannelTimeFragment)) {
            if (!((MessageLocalChannelTimeFragment) fragment).hasData())
                return;
            if (editMode) {
                exitEditMode(true);
            } else {
                enterEditMode(true);
            }
        }
    }

    private void showDeleteConfirm() {
        // Outside touches and back cannot dismiss the dialog. Confirming only posts the delete
        // event, leaving the deletion to its subscribers, and cancelling does nothing.
        new CommonAlertDialog.Builder(this).setMessage(StringRes.message_msg_del_confirm).setPositiveButton(
                StringRes.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        EventBus.getDefault().post(new UniMessageEvent("event_message_delete"));
                    }
                }).setNegativeButton(StringRes.mobile_common_cancel, null).setCancelable(false).show();
    }

    private void markSelectedMessages() {
        BaseFragment fragment = (BaseFragment) pagerAdapter.getCurrentFragment();
        // Posting is skipped when the current page has no messages, using the same check as
        // onTitleRightClicked.
        if (fragment != null && (fragment instanceof MessageLocalChannelTimeFragment)) {
            if (!((MessageLocalChannelTimeFragment) fragment).hasData())
                return;

            EventBus.getDefault().post(new UniMessageEvent("event_message_mark"));
        }
    }

    private void selectAllMessages() {
        // Unlike toggleSelectAll, this always requests selection of everything and enables delete
        // and mark at once, without waiting for a count event.
        Bundle bundle = new Bundle();
        bundle.putBoolean("selectAll", true);
        EventBus.getDefault().post(new UniMessageEvent("event_message_select_all", bundle));
        UIHelper.setEnabledEX(true, menuDeleteBtn, menuMarkBtn);
    }

    private void toggleSelectAll(View view) {
        Bundle bundle = new Bundle();
        // The request is the inverse of the button's current selection: for example, an unselected
        // button asks for every message to be selected.
        bundle.putBoolean("selectAll", !view.isSelected());
        EventBus.getDefault().post(new UniMessageEvent("event_message_select_all", bundle));
        updateSelectAllState(!view.isSelected());
        view.setSelected(view.isSelected());
        UIHelper.setEnabledEX(view.isSelected(), menuDeleteBtn, menuMarkBtn);
    }

    /**
     * Hides the date strip with a slide-out animation and shows the menu with both actions
     * disabled until something is selected.
     */
    private void enterEditMode(boolean postEvent) {
        if (editMode) {
            return;
        }
        editMode = true;
        setTitleLeftMode(true, false);
        setTitleRightMode(editMode);
        menuLayout.setVisibility(View.VISIBLE);
        UIHelper.setEnabledEX(false, menuDeleteBtn, menuMarkBtn);
        dateView.setVisibility(View.GONE);
        dateView.startAnimation(AnimationUtils.loadAnimation(mContext, AnimRes.message_module_date_view_slide_out));

        if (postEvent) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("edit", editMode);
            EventBus.getDefault().post(new UniMessageEvent("event_message_editmode", bundle));
        }
    }

    /**
     * postEvent is false only when the exit comes from the event_message_exit_editmode event, so a
     * mode change requested over the bus is not posted back onto it.
     */
    private void exitEditMode(boolean postEvent) {
        if (!editMode) {
            return;
        }
        editMode = false;
        setTitleLeftMode(false, false);
        setTitleRightMode(editMode);
        menuLayout.startAnimation(AnimationUtils.loadAnimation(mContext, AnimRes.abc_slide_out_bottom));
        menuLayout.setVisibility(View.GONE);
        dateView.setVisibility(View.VISIBLE);
        if (postEvent) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("edit", editMode);
            EventBus.getDefault().post(new UniMessageEvent("event_message_editmode", bundle));
        }
    }

    private void updateSelectAllState(boolean selectAll) {
        // This is ignored outside edit mode, so selection events arriving late cannot switch the
        // title to its select-all look.
        if (!editMode) {
            return;
        }
        setTitleLeftMode(true, selectAll);
    }

    /**
     * selectAll swaps the back button for the select-all label; selected is then stored as
     * titleBack's selected state, which toggleSelectAll reads back on the next tap of that button.
     */
    private void setTitleLeftMode(boolean selectAll, boolean selected) {
        if (titleBack == null) {
            return;
        }
        if (selectAll) {
            titleBack.setVisibility(View.GONE);
            leftSelectAll.setVisibility(View.VISIBLE);
            if (selected) {
                titleBack.setSelected(true);
            } else {
                titleBack.setSelected(false);
            }
        } else {
            titleBack.setVisibility(View.VISIBLE);
            leftSelectAll.setVisibility(View.GONE);
        }
    }

    private void setTitleRightMode(boolean editMode) {
        if (titleRightTxt == null) {
            return;
        }
        if (editMode) {
            titleRightTxt.setVisibility(View.GONE);
            titleRightRealTxt.setVisibility(View.VISIBLE);
        } else {
            titleRightTxt.setVisibility(View.VISIBLE);
            titleRightRealTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == IdRes.menu_delete_btn) {
            showDeleteConfirm();
        } else if (id == IdRes.menu_mark_btn) {
            markSelectedMessages();
        } else if (id == IdRes.title_back) {
            // In edit mode the back button acts as the select-all toggle instead of closing the
            // screen.
            if (editMode) {
                toggleSelectAll(v);
            } else {
                v.setSelected(false);
                finish();
            }
        } else if (id == IdRes.title_right_txt || id == IdRes.title_right_real_txt) {
            onTitleRightClicked();
        } else if (id == IdRes.left_select_all) {
            selectAllMessages();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.message_module_activity_alarm_message);
        initData();
        setupViews();
    }

    @Override
    public void onDayChangeClick(int position, Date dateUtils) {
        selectDatePage(position);
    }

    @Override
    protected void onDestroy() {
        // The result event is posted before the superclass teardown runs, on every destroy of this
        // screen.
        EventBus.getDefault().post(new UniMessageEvent("event_message_alarm_message_result"));
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In edit mode the back key is consumed and routed through the title toggle, which
            // leaves edit mode only if the current page has data.
            if (editMode) {
                onTitleRightClicked();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageEvent(final BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof UniMessageEvent) {
            String code = event.getCode();
            switch (code) {
                case "event_message_selectcount_change":
                    UniMessageEvent e = (UniMessageEvent) event;
                    // arg1 is compared with zero and with arg2. For example, arg1 3 with arg2 5
                    // means some but not all are selected, so the select-all look is cleared and
                    // delete and mark stay enabled, while arg1 0 disables them. Reaching arg1 >=
                    // arg2 does not itself turn the select-all look on.
                    boolean hasMsg = e.getArg1() > 0;
                    boolean selectAll = (e.getArg1() >= e.getArg2());
                    if (!selectAll) {
                        updateSelectAllState(false);
                    }
                    UIHelper.setEnabledEX(hasMsg, menuDeleteBtn, menuMarkBtn);
                    break;

                case "event_message_sweep_enable":
                    Bundle bundle = ((UniMessageEvent) event).getBundle();
                    if (titleRightTxt != null && bundle != null) {
                        boolean enable = bundle.getBoolean("enable");
                        // INVISIBLE rather than GONE keeps the title layout from shifting when the
                        // edit button is hidden.
                        titleRightTxt.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
                    }
                    break;

                case "event_message_exit_editmode":
                    exitEditMode(false);
                    break;

                case "event_message_forbid_editmode":
                    // These two codes only enable or disable the edit button; they do not change
                    // editMode itself.
                    titleRightTxt.setEnabled(false);
                    break;

                case "event_message_allow_editmode":
                    titleRightTxt.setEnabled(true);
                    break;

                case "event_message_new_alarm_message_refresh":
                    if (dateView != null) {
                        // A new alarm jumps the view to the position selectLastPosition returns,
                        // which reloads that page's date in the adapter.
                        selectDatePage(dateView.selectLastPosition());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so that initData reads the new extras. initData builds a fresh
        // adapter, which is attached to the existing pager before the last date is selected.
        setIntent(intent);
        initData();
        viewPager.setAdapter(pagerAdapter);
        if (dateView != null) {
            selectDatePage(dateView.selectLastPosition());
        }
        // Edit mode left over from the previous channel is closed and announced, and the title is
        // updated to the new channel name.
        exitEditMode(true);
        titleCenter.setText(channelName);
    }

    private void initData() {
        // Each call replaces pagerAdapter with a new instance; any missing extra is passed to it
        // as null.
        channelName = getIntent().getStringExtra("CHANNEL_NAME");
        String uid = getIntent().getStringExtra("uid");
        String channelNum = getIntent().getStringExtra("channelNum");
        pagerAdapter = new MessageLocalChannelTimeFragmentPagerAdapter(getSupportFragmentManager(), uid, channelNum);
    }

    private void initView() {
        viewPager = (ViewPagerNoCache) findViewById(IdRes.alarm_message_viewpager);
        dateView = (MessageDateView) findViewById(IdRes.alarm_message_date_view);
        dateView.setDayChangeListener(this);
        dateView.setNeedMouthView(true);
        // Swiping is turned off so pages change only through the date view, which keeps the two in
        // step.
        viewPager.slidePageEnable(false);
        viewPager.setAdapter(pagerAdapter);
        // The pager opens on the position selectLastPosition returns; this must run after the
        // adapter is attached.
        selectDatePage(dateView.selectLastPosition());
    }
}
