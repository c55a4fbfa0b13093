/*
 * Abstract main screen that turns navigation requests into fragments and hosts a reorderable left
 * menu. initPresenter creates a MainPagePresenter and opens the preview page. initData and
 * onNewIntent pass the launching intent to the presenter, which calls back through MainView
 * methods such as showMenuItems and showFunctionMode. showFunctionMode picks a page by
 * FunctionMode, builds its fragment through ProviderHub, hands it to the subclass's showFragment
 * and then highlights the matching menu entry. Incoming BaseEvent messages and re-login events
 * drive the same paths, and the back key asks for confirmation before logging out and ending the
 * process.
 */
package com.mm.android.base.devicemain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.events.IntentEvent;
import app.provider3.ProviderHub;
import app.util.SessionUtil;
import app.util.SettingsPrefs;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.base.adapter.MenuListSwipeRecyclerAdapter;
import com.mm.android.base.devicemain.contract.MainView;
import com.mm.android.base.devicemain.mainpage.MainPagePresenter;
import com.mm.android.base.views.OnRecyclerItemClickListener;
import com.mm.android.base.views.SwipeRecyclerView;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.account.ReLoginEvent;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playmodule.helper.PlayHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseCCTVMainActivity<T extends MainPagePresenter> extends BaseMvpFragmentActivity<T> implements MainView {

    protected SwipeRecyclerView menuRecyclerView;
    /**
     * Created on the first showMenuItems call and reused afterwards; it keeps the selected
     * position and id used for highlighting.
     */
    protected MenuListSwipeRecyclerAdapter menuAdapter;
    /**
     * Drags are started only by hand from onItemLongClick, because the callback disables
     * long-press dragging.
     */
    ItemTouchHelper itemTouchHelper;
    /**
     * Fragment that onActivityResult forwards every result to.
     */
    protected Fragment currentFragment;

    /**
     * Each open*Page helper gets its fragment from ProviderHub and passes it to showFragment. The
     * helpers differ only in whether the Bundle goes into the factory call or through
     * setArguments.
     */
    private void openCloudPage() {
        Fragment cloudFragment = ProviderHub.getInstance().getCloudFragment();
        showFragment(cloudFragment);
    }

    private void openDeviceManagerPage() {
        Fragment deviceFragment = ProviderHub.getInstance().getDeviceManagerFragment();
        showFragment(deviceFragment);
    }

    private void openFavoritePage() {
        Fragment fragment = ProviderHub.getInstance().getFavoriteFragment();
        showFragment(fragment);
    }

    /**
     * Used when playback is requested without data: an empty Bundle in normal mode.
     */
    private void openPlaybackPage() {
        Bundle bundle = new Bundle();
        Fragment fragment = ProviderHub.getInstance().getPlayParentFragment(bundle, PlayParentFragment.MODE_NORMAL);
        showFragment(fragment);
    }

    /**
     * Does nothing unless the flag is true. It logs out all accounts, finishes this activity and
     * the application's current activity, and then System.exit(0) ends the process, so no code
     * after it runs.
     */
    private void exitApp(boolean dialogFlag) {
        if (dialogFlag)// 点中确定按钮
        {
            LoginModule.instance().logOutAll();
            this.finish();
            Activity cur = MyApplication.getInstance().getCurrentActivity();
            if (cur != null)
                cur.finish();
            System.exit(0);
        }
    }

    /**
     * Picks the device for the alarm page. If the bundle's box_id (0 when absent) finds a device,
     * that device and the incoming bundle are used. Otherwise a fresh bundle is used and the first
     * device of a list is taken, with type 3 devices placed before type 2. Example: no type 3 and
     * two type 2 devices picks the first type 2 one.
     */
    private void openAlarmBoxPage(Bundle bundle) {
        Device device = null;
        if (bundle != null) {
            int devId = bundle.getInt("box_id");
            device = DeviceManager.instance().getDeviceByID(devId);
            if (device == null) {
                // The incoming bundle is replaced, so its unmatched box_id is not passed on to the
                // page.
                bundle = new Bundle();
                List<Device> typeTwoDevices = DeviceManager.instance().getAllDevice(2);
                List<Device> typeThreeDevices = DeviceManager.instance().getAllDevice(3);
                // A null or empty type 3 result becomes a new list, so the type 2 devices can be
                // appended to it.
                if (typeThreeDevices == null || typeThreeDevices.size() == 0) {
                    typeThreeDevices = new ArrayList<>();
                }
                if (typeTwoDevices != null && typeTwoDevices.size() > 0){
                    typeThreeDevices.addAll(typeTwoDevices);
                }
                if (typeThreeDevices.size() != 0) {
                    device = typeThreeDevices.get(0);
                }
            }
        } else {
            bundle = new Bundle();
            List<Device> typeTwoDevices = DeviceManager.instance().getAllDevice(2);
            List<Device> typeThreeDevices = DeviceManager.instance().getAllDevice(3);
            if (typeThreeDevices == null || typeThreeDevices.size() == 0) {
                typeThreeDevices = new ArrayList<>();
            }
            if (typeTwoDevices != null && typeTwoDevices.size() > 0){
                typeThreeDevices.addAll(typeTwoDevices);
            }
            if (typeThreeDevices.size() != 0) {
                device = typeThreeDevices.get(0);
            }
        }

        // alarmBoxInfo is null when no device of either type exists; that case falls through to
        // the alarm box page.
        bundle.putSerializable("alarmBoxInfo", device);
        // Type 3 devices open the alarm control page with control mode set and the device stored
        // twice under different keys. Type 2 devices, or no device, open the alarm box page.
        if (device != null && device.getType() == 3) {
            bundle.putBoolean("isAlarmControlMode", true);
            bundle.putSerializable("device", device);
            Fragment fragment = ProviderHub.getInstance().getAlarmControlFragment();
            fragment.setArguments(bundle);
            showFragment(fragment);
        } else {
            Fragment fragment = ProviderHub.getInstance().getAlarmBoxFragment();
            fragment.setArguments(bundle);
            showFragment(fragment);
        }
    }

    private void openDoorPage(Bundle bundle) {

        Fragment fragment = ProviderHub.getInstance().getDoorFragment(bundle);
        showFragment(fragment);
    }

    private void openLocalFilePage(Bundle bundle) {
        Fragment fragment = ProviderHub.getInstance().getLocalFileFragment();
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    private void openPreviewPage(Bundle bundle) {
        Fragment fragment = ProviderHub.getInstance().getPreviewFragment(bundle);
        showFragment(fragment);
    }

    private void openSettingsPage(Bundle bundle) {
        Fragment fragment = ProviderHub.getInstance().getSettingsFragment();
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    private void openUserPage(Bundle bundle) {
        //user page show as normal settings page
        openSettingsPage(bundle);
    }

    /**
     * A full rebind is needed so the old row loses its highlight as well as the new row gaining
     * it.
     */
    public void setSelectedMenuItem(int position) {
        menuAdapter.setSelectedPosition(position);
        menuAdapter.notifyDataSetChanged();
    }

    protected void openFilePlayPage(String filePath) {
        Fragment fragment = ProviderHub.getInstance().getFilePlayFragment(filePath);
        showFragment(fragment);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initPresenter() {
        // The cast is unchecked: the presenter is always a plain MainPagePresenter whatever T is.
        // The preview page is then opened with no data, which makes it the first page shown.
        mPresenter = (T) new MainPagePresenter<>(this);
        showFunctionMode(MainNativationHelper.FunctionMode.preivew, null);
    }

    @Override
    protected void initView() {

        menuRecyclerView = (SwipeRecyclerView) findViewById(R.id.mainmenu_leftmenu);
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        menuRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(menuRecyclerView) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // The back stack is cleared only when the tapped item's id is not 1 and differs
                // from the selected id. Example: selected id 3, tap id 5, stack cleared; tap id 3
                // again, stack kept.
                if (mPresenter.getMenuItemIdAt(vh.getLayoutPosition()) != 1 && mPresenter.getMenuItemIdAt(vh.getLayoutPosition()) != menuAdapter.getSelectedId()) {
                    LogHelper.d("blue", "clear fragment stack", null);
                    clearFragmentStack();
                }
                mPresenter.openFunctionAt(vh.getLayoutPosition());
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // Reordering is blocked in edit mode. Outside it, the drag starts and the device
                // vibrates 70 ms as feedback.
                if (ProviderHub.getInstance().isEditMode() == false) {
                    itemTouchHelper.startDrag(vh);
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    vibrator.vibrate(70);//震动70毫秒
                }
            }
        });
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                // Returning false leaves onItemLongClick as the only way a drag begins.
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView,
                                        RecyclerView.ViewHolder viewHolder) {

                RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
                // A grid allows moves in all four directions, a list only up and down. Swipe flags
                // are 0, so rows cannot be swiped away and onSwiped has nothing to do.
                if (mLayoutManager instanceof GridLayoutManager) {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
                            | ItemTouchHelper.RIGHT, 0);
                } else {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // The presenter's list is reordered before the adapter is told, so getMenuItemIdAt
                // keeps matching the row positions on screen.
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();
                mPresenter.moveMenuItem(fromPosition, toPosition);
                menuAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                LogHelper.d("blue", "onSelectedChanged", null);
                // While a row is being dragged its selected icon is shown; clearView hides it
                // again when the drag ends.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    MenuListSwipeRecyclerAdapter.ViewHolder mholder = (MenuListSwipeRecyclerAdapter.ViewHolder) viewHolder;
                    mholder.selectedIcon.setVisibility(View.VISIBLE);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                LogHelper.d("blue", "clearView", null);
                super.clearView(recyclerView, viewHolder);
                // After a drop, the background is reapplied: the selected item gets the edit-mode
                // or normal highlight colour, and any other row gets resource 0, which clears it.
                if (mPresenter.getMenuItemIdAt(viewHolder.getLayoutPosition()) == menuAdapter.getSelectedId()) {
                    if (ProviderHub.getInstance().isEditMode()) {
                        viewHolder.itemView.setBackgroundResource(com.mm.android.mobilecommon.R.color.color_common_btn_main_bg_h);
                    } else {
                        viewHolder.itemView.setBackgroundResource(com.mm.android.mobilecommon.R.color.color_common_all_list_bg_h);
                    }
                } else {
                    viewHolder.itemView.setBackgroundResource(0);
                }

                MenuListSwipeRecyclerAdapter.ViewHolder mholder = (MenuListSwipeRecyclerAdapter.ViewHolder) viewHolder;
                mholder.selectedIcon.setVisibility(View.GONE);
                // The new order is saved after every drag, even if the row ended where it started.
                mPresenter.saveMenuItems();
            }
        });
        itemTouchHelper.attachToRecyclerView(menuRecyclerView);
    }

    protected void openCloudPlayback(Bundle bundle) {
        Fragment fragment = ProviderHub.getInstance().getCloudPlaybackFragment(bundle);
        showFragment(fragment);
    }

    /**
     * push_mode true opens the player in door mode. A false or missing value (defaults to false)
     * opens push mode.
     */
    protected void openMessagePlayback(Bundle data) {
        boolean isDoorBell = data.getBoolean("push_mode");
        Fragment fragment;
        if (isDoorBell) {
            fragment = ProviderHub.getInstance().getPlayParentFragment(data, PlayParentFragment.MODE_DOOR);
        } else {
            fragment = ProviderHub.getInstance().getPlayParentFragment(data, PlayParentFragment.MODE_PUSH);
        }
        showFragment(fragment);
    }

    /**
     * Subclasses decide how a fragment is put on screen; every page opened here goes through this
     * method.
     */
    protected abstract void showFragment(Fragment fragment);

    /**
     * Called when a different menu item is tapped, before its page opens.
     */
    protected abstract void clearFragmentStack();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded after the activity's own handling.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. It shows a non-cancelable dialog where confirm calls
        // exitApp(true) and cancel only dismisses. Other keys keep default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogHelper.d("fragement", "外部onKeyDown", null);
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(BaseCCTVMainActivity.this);
            builder.setMessage(com.mm.android.mobilecommon.R.string.common_msg_exit_app);
            builder.setCancelable(false);
            builder.setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    exitApp(true);
                }
            });
            builder.setNegativeButton(com.mm.android.mobilecommon.R.string.common_cancel, new CommonAlertDialog.OnClickListener() {

                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {

        String code = event.getCode();
        if (event instanceof DMSSCommonEvent) {
            if (DMSSCommonEvent.GO_MAIN_PAGE_ACTION.equalsIgnoreCase(code)) {
                DMSSCommonEvent commonEvent = (DMSSCommonEvent) event;
                Bundle data;
                MainNativationHelper.FunctionMode mode;
                // seria_param can hold a FunctionMode itself or an integer code that the presenter
                // converts to one.
                if(commonEvent.getBundle().getSerializable("seria_param") instanceof MainNativationHelper.FunctionMode){
                    mode = (MainNativationHelper.FunctionMode) commonEvent.getBundle().getSerializable("seria_param");
                }else {
                    int functionMode =(int) commonEvent.getBundle().getSerializable("seria_param");
                    mode = mPresenter.toFunctionMode(functionMode);
                }
                data = commonEvent.getBundle();
                // Cloud playback, file play, message playback, and playback with data_form_param
                // equal to the preview_nav name (ignoring case) open their fragments directly, so
                // the menu highlight is not changed. Other modes go through showFunctionMode.
                if (mode.equals(MainNativationHelper.FunctionMode.cloud_playback)) {
                    openCloudPlayback(data);
                } else if (mode.equals(MainNativationHelper.FunctionMode.file_play)) {
                    String filePath = data.getString("string_param");
                    openFilePlayPage(filePath);
                } else if (mode.equals(MainNativationHelper.FunctionMode.message_playback)) {
                    openMessagePlayback(data);
                } else if (mode.equals(MainNativationHelper.FunctionMode.playback)) {
                    String deviceType = data.getString("data_form_param");
                    if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(deviceType)) {
                        openPreviewNav(data);
                    } else {
                        showFunctionMode(mode, data);
                    }
                } else {
                    showFunctionMode(mode, data);
                }
            }
        } else if (event instanceof IntentEvent) {
            // After a country change the menu items are reloaded through the presenter.
            if ("change_country_action".equalsIgnoreCase(code)) {
                SettingsPrefs.getFirstSelectCountry(BaseCCTVMainActivity.this);
                mPresenter.loadMenuItems();
            }
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent; it is then dispatched
        // the same way as in initData.
        setIntent(intent);
        mPresenter.dispatchIntentData(intent);
    }

    protected abstract void handleReLogin();

    /**
     * Delivered on the main thread. Only code "0" acts: it logs out with the token-invalid message
     * and login type 0, then lets the subclass handle re-login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReLogin(ReLoginEvent event) {
        if (event.getCode().equals("0")) {
            SessionUtil.logoutOnOtherLogin(this,
                    getResources().getString(com.mm.android.mobilecommon.R.string.user_login_token_invalid), 0);
            handleReLogin();
        }
    }

    @Override
    public void showMenuItems(List<MenuItem> menuItems) {
        // The first call creates and attaches the adapter; later calls only replace its items.
        if (menuAdapter == null) {
            menuAdapter = new MenuListSwipeRecyclerAdapter(menuItems, this);
            menuRecyclerView.setAdapter(menuAdapter);
        } else {
            menuAdapter.setMenuItems(menuItems);
        }
    }

    @Override
    public void showFunctionMode(MainNativationHelper.FunctionMode mode, Bundle data) {
        boolean pushWireAlarm;
        boolean pushAlarmBox;
        boolean pushQuestionBell;
        boolean isPushEvent;
        boolean isOpenMenu = true;
        switch (mode) {
            case devicemanager:
                openDeviceManagerPage();
                break;
            case preivew:
                openPreviewPage(data);
                if (data != null) {
                    pushAlarmBox = data.getBoolean("isPushAlarmBox", false);
                    pushWireAlarm = data.getBoolean("isPushWireAlarm", false);
                    if (pushAlarmBox || pushWireAlarm) {
                        isOpenMenu = false;
                    }
                }
                break;
            case playback:
                if (data != null) {
                    showFragment(ProviderHub.getInstance().getPlayParentFragment(data, PlayParentFragment.MODE_NORMAL));
                } else {
                    openPlaybackPage();
                }
                break;
            case door:
                openDoorPage(data);
                if (data != null) {
                    pushAlarmBox = data.getBoolean("isPushAlarmBox", false);
                    pushQuestionBell = data.getBoolean("isAlarmBoxPushEvent", false);
                    if (pushAlarmBox || pushQuestionBell) {
                        isOpenMenu = false;
                    }
                }
                break;
            case cloud:
                openCloudPage();
                break;
            case alarmbox:
                openAlarmBoxPage(data);
                break;
            case message:
                openDefaultPage(data);
                break;
            case localfile:
                openLocalFilePage(data);
                break;
            case settings:
                openSettingsPage(data);
                break;
            case favorite:
                openFavoritePage();
                break;
            case favorite_preview:
                break;
            case user:
                openUserPage(data);
                break;
        }

        if (isOpenMenu) {
            // The presenter maps the mode to its row position in the menu.
            setSelectedMenuItem(mPresenter.indexOfFunctionMode(mode));
        }

    }

    private void openPreviewNav(Bundle data) {
        Fragment fragment = ProviderHub.getInstance().getPreviewNavFragment(data);
        showFragment(fragment);
    }

    /**
     * A null bundle is replaced with a new one, and "usca" is set when the OEM setup needs no
     * cloud account. The fragment gets a clone, and the caller's bundle is then cleared, so a
     * reused bundle such as an event's carries no stale keys.
     */
    protected void openDefaultPage(Bundle data,int... reqcode) {
        Fragment defaultFragment = ProviderHub.getInstance().getDefaultFragment();
       if(data == null) {
           data = new Bundle();
       }
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            data.putBoolean("usca", true);
        }
        defaultFragment.setArguments((Bundle) data.clone());
        data.clear();
        showFragment(defaultFragment);
    }



}
