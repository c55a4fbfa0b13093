/*
 * Lets the user pick channels for a new favorite group from a two-level tree of devices and their
 * channels, split into a camera tab and a door tab. loadElements rebuilds the tree for the active
 * tab from the local device and channel managers and, when a cloud account is set, from the cloud
 * DAOs. Every row lives in allElements, device rows also in parentElements, and displayElements
 * holds only what the ListView shows. Selecting a row changes its state, then recomputes its
 * parent's tri-state and the tab's stored selection list. That list drives the tab label count and
 * the Next button, which hands it to FavoriteNewNameActivity.
 */
package com.mm.android.phone.favorite.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.contract.ListElementView;
import app.contract.ListPresenter;
import app.presenter.FavoriteTreePresenter;
import core.common.app.module.device.push.BasePushHandler;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity and ListElementView for the channel tree; the presenter feeds it through showList, and
 * each tab switch or toggle rebuilds or recomputes state from the element lists below.
 */
public class FavoriteNewTreeActivity<T extends ListPresenter> extends BaseMvpActivity<T> implements ListElementView, View.OnClickListener {
    /**
     * Shows displayElements through TreeAdapter; hidden in favour of noGroupLayout when there are
     * no rows.
     */
    private ListView listView;

    private Button nextButton;
    /**
     * Created once in showList; switchTab and onElementToggled call it, so they need showList to
     * have run first.
     */
    protected TreeAdapter adapter;
    /**
     * The selected flag of this label and of doorTypeText is the only record of which tab is
     * active; isInSelectedList, updateTabCounts and the Next click all read it.
     */
    private TextView cameraTypeText;
    private TextView doorTypeText;
    private View noGroupLayout;
    /**
     * Rows currently in the list: after loadElements only device rows, and expanding a device
     * inserts its children straight after it.
     */
    private ArrayList<ListElement> displayElements = new ArrayList();
    /**
     * Device rows only; used to find a child's parent entry and the currently expanded group.
     */
    private ArrayList<ListElement> parentElements = new ArrayList();
    /**
     * Every row of the active tab, each device followed by its channels; all selection counts and
     * states are computed from this list, not from displayElements.
     */
    private ArrayList<ListElement> allElements = new ArrayList();

    /**
     * With "multi", tapping a channel toggles it and channel rows show a checkbox; the other value
     * tested by the click listener is "emap".
     */
    private String selectMode = "multi";

    /**
     * Selection snapshot for the camera tab, replaced by updateTabCounts after each toggle;
     * loadElements uses it to restore checks when the camera tab is reloaded.
     */
    private ArrayList<ListElement> cameraSelected = new ArrayList();
    /**
     * Door counterpart of cameraSelected; handleDeviceTypeChange uses its first entry to drop the
     * previous door channel when another is chosen.
     */
    private ArrayList<ListElement> doorSelected = new ArrayList();

    /**
     * Channel ids that loadElements marks selected, and that the non-multi click path refuses with
     * a dialog.
     */
    private ArrayList<Integer> boundChannelIds = new ArrayList();

    /**
     * The label is reset on each call; zero or a negative count disables the button and dims it to
     * 20% opacity, any positive count enables it at full opacity.
     */
    private void updateNextButton(int selectedCount) {
        this.nextButton.setText(getResources().getString(R.string.smartconfig_next));
        if (selectedCount > 0) {
            this.nextButton.setEnabled(true);
            this.nextButton.setAlpha(1.0F);
        } else {
            this.nextButton.setEnabled(false);
            this.nextButton.setAlpha(0.2F);
        }
    }

    /**
     * Finds the device that owns channelId, then clears every channel row in allElements whose id
     * matches one of that device's channels from getZeroChannelsByDid, syncing duplicate rows and
     * their parents. Device rows are left alone, and nothing happens when no device owns the id.
     */
    private void deselectChannelsOfDevice(int channelId) {
        Device device = DeviceManager.instance().getDeviceByChannelID(channelId);
        if (device == null) {
            return;
        }
        List<Channel> channelList = ChannelManager.instance().getZeroChannelsByDid(device.getId());
        for (ListElement element : this.allElements) {
            for (Channel channel : channelList) {
                if (channel.getId() == element.getId()) {
                    if (!element.isMhasChild()) {

                        element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                        syncSameIdElements(element);
                    }
                }
            }
        }
    }

    /**
     * Returns the size of the stored snapshot for tab type 0 (camera) or 1 (door); any other type
     * counts as 0, so the group limit check then starts from zero.
     */
    private int getSelectedCount(int deviceType) {
        switch (deviceType) {
            case 0:
                return this.cameraSelected.size();
            case 1:
                return this.doorSelected.size();
        }
        return 0;
    }

    /**
     * Linear scan; a null list counts as nothing bound.
     */
    private boolean isBoundChannel(int channelId) {
        if (this.boundChannelIds == null) {
            return false;
        }
        for (Integer id : this.boundChannelIds) {
            if (id.intValue() == channelId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the active tab's snapshot is searched, so a call during loadElements restores checks
     * for the tab being loaded; with neither label selected it returns false.
     */
    private boolean isInSelectedList(int channelId) {
        if ((this.cameraTypeText != null) && (this.cameraTypeText.isSelected())) {
            for (ListElement element : this.cameraSelected) {
                if (element.getId() == channelId) {
                    return true;
                }
            }
        } else if ((this.doorTypeText != null) && (this.doorTypeText.isSelected())) {
            for (ListElement element : this.doorSelected) {
                if (element.getId() == channelId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prefers the camera snapshot when it is non-empty, then the door one, and returns null when
     * both are empty.
     */
    private ArrayList<ListElement> getSelectedElements() {
        if ((this.cameraSelected != null) && (this.cameraSelected.size() > 0)) {
            return this.cameraSelected;
        }
        if ((this.doorSelected != null) && (this.doorSelected.size() > 0)) {
            return this.doorSelected;
        }
        return null;
    }

    /**
     * Gathers channel rows in ALL_SELECTED state from the active tab's allElements, skipping rows
     * whose favorite value is 1. A channel id met twice is kept once, so two synced rows for the
     * same channel count as one selection.
     */
    private ArrayList<ListElement> collectSelectableChannels() {
        ArrayList<ListElement> result = new ArrayList();
        for (ListElement element : this.allElements) {
            if (!element.isMhasChild()) {

                if (isAllSelected(element)) {

                    if ((element.getIsFavorite() != 1) && (!containsId(result, element.getId())))
                        result.add(element);
                }
            }
        }
        return result;
    }

    /**
     * Linear scan by element id; used to keep collectSelectableChannels free of duplicate ids.
     */
    private boolean containsId(List<ListElement> list, int id) {
        for (ListElement element : list) {
            if (element.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only Next is wired here; the back button and both tab rows get their listeners in initView.
     */
    @Override
    protected void bindEvent() {
        this.nextButton.setOnClickListener(this);
    }

    /**
     * Passes the launching intent to the presenter, which works from its extras.
     */
    @Override
    protected void initData() {
        ((ListPresenter) this.mPresenter).dispatchIntentData(getIntent());
    }

    /**
     * The layout comes from the app module's R, while strings and drawables in this class mostly
     * come from the common module's R.
     */
    @Override
    protected void initLayout() {
        setContentView(com.mm.android.FrontlineWatcher.R.layout.favorite_channel_list);
    }

    /**
     * The presenter receives this activity twice, once as the Context and once as the view; the
     * cast to T is unchecked.
     */
    @Override
    protected void initPresenter() {
        this.mPresenter = (T) new FavoriteTreePresenter<>(this, this);
    }

    /**
     * Binds the title bar, the empty-state layout, the list and the two tab rows; the click
     * listeners go on the tab layouts, while the TextViews inside them keep the selected state.
     */
    @Override
    protected void initView() {
        ImageView backBtn = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_btn_back);
        backBtn.setOnClickListener(this);

        TextView textView = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_center);
        textView.setText(R.string.fav_choose_channel);

        this.noGroupLayout = findViewById(com.mm.android.FrontlineWatcher.R.id.no_group_layout);
        this.listView = ((ListView) findViewById(com.mm.android.FrontlineWatcher.R.id.fav_list));

        findViewById(com.mm.android.FrontlineWatcher.R.id.device_playback_select_text).setVisibility(View.VISIBLE);
        findViewById(com.mm.android.FrontlineWatcher.R.id.device_playback_type_camera_layout).setOnClickListener(this);
        findViewById(com.mm.android.FrontlineWatcher.R.id.device_playback_type_door_layout).setOnClickListener(this);
        this.cameraTypeText = ((TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.device_playback_type_camera_text));
        this.doorTypeText = ((TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.device_playback_type_door_text));

        findViewById(com.mm.android.FrontlineWatcher.R.id.title_tag).setVisibility(View.VISIBLE);
        this.nextButton = ((Button) findViewById(com.mm.android.FrontlineWatcher.R.id.next_btn));
        findViewById(com.mm.android.FrontlineWatcher.R.id.next_btn_layout).setVisibility(View.VISIBLE);
        // Next starts disabled and dimmed until something is selected.
        updateNextButton(0);
    }

    /**
     * Marks camera as the active tab before loading so isInSelectedList consults cameraSelected;
     * text colours are not changed here, unlike a tab click.
     */
    private void selectCameraTab() {
        this.cameraTypeText.setSelected(true);
        this.doorTypeText.setSelected(false);
        loadElements("cctv");
    }

    /**
     * Counts the selectable channels, stores them as the active tab's snapshot and puts the count
     * in its label. For example, three selected camera channels turn the camera label into its
     * string plus "(3)". A zero count restores the plain label, and a non-zero count also resets
     * the other tab's label to plain text.
     */
    private void updateTabCounts() {
        int selectedSize = collectSelectableChannels().size();
        if (this.cameraTypeText.isSelected()) {
            this.cameraSelected = collectSelectableChannels();
            if (selectedSize == 0) {
                this.cameraTypeText.setText(R.string.mian_menu_camera);
            } else {
                this.doorTypeText.setText(R.string.mian_menu_door);
                this.cameraTypeText.setText(getString(R.string.mian_menu_camera) + "(" + selectedSize + ")");
            }

        } else if (this.doorTypeText.isSelected()) {

            this.doorSelected = collectSelectableChannels();
            if (selectedSize == 0) {
                this.doorTypeText.setText(R.string.mian_menu_door);
            } else {
                this.cameraTypeText.setText(R.string.mian_menu_camera);
                this.doorTypeText.setText(getString(R.string.mian_menu_door) + "(" + selectedSize + ")");
            }
        }
        updateNextButton(selectedSize);
    }

    /**
     * Reloads the tree for the given tab, swaps the list and the empty layout on whether any row
     * is shown, and redraws; it relies on adapter already existing.
     */
    private void switchTab(String selectType) {
        loadElements(selectType);
        if ((this.displayElements != null) && (this.displayElements.size() > 0)) {
            this.noGroupLayout.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
        } else {
            this.noGroupLayout.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
        }
        this.adapter.notifyDataSetChanged();
    }

    // Cloud devices and channels use ids offset by 1000000 to keep them apart from local ones.
    private void loadElements(String selectType) {
        String value = ProviderHub.getUserProvider().getCloudAccount();
        // All three lists are emptied and refilled with new element objects, so any expanded group
        // collapses and only device rows are displayed afterwards.
        this.displayElements.clear();
        this.allElements.clear();
        this.parentElements.clear();
        // "door" selects the door branch; null or any other value falls through to the camera
        // branch.
        if ((selectType != null) && ("door".equals(selectType))) {

            if (!TextUtils.isEmpty(value)) {
                List<DeviceEntity> deviceList = DeviceDao.getInstance(this, ProviderHub.getApiAccountProvider().getUsername(3)).getDoorDeviceList();
                for (DeviceEntity deviceTab : deviceList) {
                    // Cloud door devices of type 6 are left out of the tree entirely.
                    if (deviceTab.getDeviceType() == 6) {
                        continue;
                    }
                    // Cloud device rows carry parent value -5, which the adapter checks to show
                    // the sharing subtitle; local device rows use -2. The last constructor
                    // argument is 1 on the door tab and 0 on the camera tab.
                    ListElement parentElement = new ListElement(deviceTab.getId() + 1000000, -1, deviceTab.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1, 1);

                    // The shared flag decides which subtitle the adapter shows under a cloud
                    // device.
                    if (deviceTab.getIsShared() == 1) {
                        parentElement.setShared(true);
                    } else {
                        parentElement.setShared(false);
                    }

                    this.displayElements.add(parentElement);
                    this.allElements.add(parentElement);
                    this.parentElements.add(parentElement);
                    List<ChannelEntity> channelList = ChannelDao.getInstance(this, ProviderHub.getApiAccountProvider().getUsername(3)).getChannelListBySN(deviceTab.getSN());
                    List<ListElement> headList = new ArrayList();
                    for (ChannelEntity channel : channelList) {
                        // The child's id and its parent id both carry the same offset, so
                        // getChildrenOf and findParentEntry match it to the offset device row.
                        ListElement isChild = new ListElement(channel.getId() + 1000000, channel.getNum(), channel.getName(), true, false, deviceTab.getId() + 1000000, deviceTab.getDeviceName(), 1, false, 1, 0, -1, 1);
                        // A channel comes back checked if it is bound or was in the active tab's
                        // snapshot before the reload.
                        if ((isBoundChannel(channel.getId() + 1000000)) || (isInSelectedList(channel.getId() + 1000000))) {
                            isChild.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                        } else {
                            isChild.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                        }
                        headList.add(isChild);
                    }
                    // Children are appended right after their device, which the expand logic in
                    // ItemClickListener depends on to insert them in order.
                    this.allElements.addAll(headList);
                    // The device row's state is computed only after its children are in
                    // allElements; favorite 0 means only children whose favorite value is 0 are
                    // counted.
                    parentElement.setSelectState(computeSelectState(deviceTab.getId() + 1000000, 0));
                }
            }
            // Local door devices come from getAllDevice(1), local camera devices from
            // getAllDevice(0).
            List<Device> deviceList = DeviceManager.instance().getAllDevice(1);
            for (Device device : deviceList) {
                ListElement parentElement = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -2, null, 0, false, 1, 0, -1, 1);
                this.displayElements.add(parentElement);
                this.allElements.add(parentElement);
                this.parentElements.add(parentElement);
                List<Channel> channelList = ChannelManager.instance().getChannelsByDid(device.getId());
                // A local door device without channels gets one channel named "Channel 01" written
                // and then re-read, so its row has a child to expand.
                if (channelList.size() <= 0) {
                    ChannelManager.instance().updateChannelNames(device.getId(), new String[]{"Channel 01"});
                    channelList = ChannelManager.instance().getChannelsByDid(device.getId());
                }
                List<ListElement> headList = new ArrayList();
                for (Channel channel : channelList) {
                    ListElement isChild = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false, device.getId(), device.getDeviceName(), 1, false, 1, 0, -1, 1);

                    if ((isBoundChannel(channel.getId())) || (isInSelectedList(channel.getId()))) {
                        isChild.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    } else {
                        isChild.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    }
                    // Channels with a preview number are added at once with previewNum set, ahead
                    // of the ordinary channels gathered in headList; getChildrenOf skips them, so
                    // they never affect the device's state or the group limit.
                    if (channel.getPreviewNo() != -1) {
                        isChild.setPreviewNum(channel.getPreviewNo());
                        this.allElements.add(isChild);
                    } else {
                        headList.add(isChild);
                    }
                }
                this.allElements.addAll(headList);
                parentElement.setSelectState(computeSelectState(device.getId(), 0));
            }
        } else {

            // Camera branch: the same steps as the door branch, except no device type is skipped,
            // cloud rows get no shared flag and local devices without channels get no default
            // channel.
            if (!TextUtils.isEmpty(value)) {
                List<DeviceEntity> deviceList = DeviceDao.getInstance(this, ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceList();
                for (DeviceEntity deviceTab : deviceList) {
                    ListElement parentElement = new ListElement(deviceTab.getId() + 1000000, -1, deviceTab.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1, 0);

                    this.displayElements.add(parentElement);
                    this.allElements.add(parentElement);
                    this.parentElements.add(parentElement);

                    List<ChannelEntity> channelList = ChannelDao.getInstance(this, ProviderHub.getApiAccountProvider().getUsername(3)).getChannelListBySN(deviceTab.getSN());
                    List<ListElement> headList = new ArrayList();
                    for (ChannelEntity channel : channelList) {
                        ListElement isChild = new ListElement(channel.getId() + 1000000, channel.getNum(), channel.getName(), true, false, deviceTab.getId() + 1000000, deviceTab.getDeviceName(), 1, false, 1, 0, -1, 0);

                        if ((isBoundChannel(channel.getId() + 1000000)) || (isInSelectedList(channel.getId() + 1000000))) {
                            isChild.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                        } else {
                            isChild.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                        }

                        headList.add(isChild);
                    }
                    this.allElements.addAll(headList);
                    parentElement.setSelectState(computeSelectState(deviceTab.getId() + 1000000, 0));
                }
            }
            List<Device> deviceList = DeviceManager.instance().getAllDevice(0);
            for (Device device : deviceList) {
                ListElement isGroup = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -2, null, 0, false, 1, 0, -1, 0);

                this.displayElements.add(isGroup);
                this.allElements.add(isGroup);
                this.parentElements.add(isGroup);

                // Unlike the door branch, a local camera device with no channels ends up with no
                // child rows.
                List<Channel> channelList = ChannelManager.instance().getChannelsByDid(device.getId());
                List<ListElement> headList = new ArrayList();
                for (Channel channel : channelList) {
                    ListElement isChild = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false, device.getId(), device.getDeviceName(), 1, false, 1, 0, -1, 0);

                    if ((isBoundChannel(channel.getId())) || (isInSelectedList(channel.getId()))) {
                        isChild.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    } else {
                        isChild.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    }
                    if (channel.getPreviewNo() != -1) {
                        isChild.setPreviewNum(channel.getPreviewNo());
                        this.allElements.add(isChild);
                    } else {
                        headList.add(isChild);
                    }
                }
                this.allElements.addAll(headList);
                isGroup.setSelectState(computeSelectState(device.getId(), 0));
            }
        }
    }

    /**
     * Recomputes the tri-state of the device row that owns itemElement, matched by parent id and
     * favorite value; a child with no matching device row is ignored.
     */
    private void updateParentState(ListElement itemElement) {
        int parentId = itemElement.getParent();
        ListElement parentElement = findParentEntry(itemElement);
        if (parentElement == null) {
            return;
        }
        ListElement.SELECT_STATE newState = computeSelectState(parentId, itemElement.getIsFavorite());
        parentElement.setSelectState(newState);
    }

    /**
     * Copies the changed channel's state to every other channel row with the same id and refreshes
     * each copy's parent; the identity check skips the changed row itself, and device rows are
     * never touched.
     */
    private void syncSameIdElements(ListElement changedElement) {
        for (ListElement element : this.allElements) {
            if ((changedElement != element) && (changedElement.getId() == element.getId()) && (!element.isMhasChild())) {
                element.setSelectState(changedElement.getSelectState());
                updateParentState(element);
            }
        }
    }

    /**
     * Children of one device with the given favorite value, leaving out preview channels
     * (previewNum not -1); device rows are not filtered here.
     */
    private ArrayList<ListElement> getChildrenOf(int parentId, int favorite) {
        ArrayList<ListElement> result = new ArrayList();
        for (ListElement child : this.allElements) {
            if ((parentId == child.getParent()) && (favorite == child.getIsFavorite())) {
                if (child.previewNum == -1) {
                    result.add(child);
                }
            }
        }
        return result;
    }

    /**
     * Counts the ALL_SELECTED children against how many children there are. Example: with 3
     * children, 0 selected gives NO_SELECTED, 1 gives HALF_SELECTED and 3 gives ALL_SELECTED. A
     * device with no children also gets NO_SELECTED.
     */
    private ListElement.SELECT_STATE computeSelectState(int parentId, int favorite) {
        ArrayList<ListElement> children = getChildrenOf(parentId, favorite);
        int selectedCount = 0;
        for (ListElement child : children) {
            if ((child.getParent() == parentId) && (child.getIsFavorite() == favorite)) {

                if (!child.isMhasChild())
                    if (child.previewNum == -1) {
                        if (isAllSelected(child)) {
                            selectedCount++;
                        }
                    }
            }
        }
        if (selectedCount == 0) {
            return ListElement.SELECT_STATE.NO_SELECTED;
        }
        if ((selectedCount > 0) && (selectedCount < children.size())) {
            return ListElement.SELECT_STATE.HALF_SELECTED;
        }
        return ListElement.SELECT_STATE.ALL_SELECTED;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 110 is the request code used when Next starts FavoriteNewNameActivity; a successful
        // naming step is passed back up and this screen closes.
        if ((requestCode == 110) && (resultCode == RESULT_OK)) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Handles the back button, the two tab rows and Next; any other id is ignored.
        switch (view.getId()) {
            case com.mm.android.FrontlineWatcher.R.id.title_left_image:
                finish();
                break;
            case com.mm.android.FrontlineWatcher.R.id.device_playback_type_camera_layout:
                // The active tab is marked both by its selected flag, which the logic reads, and
                // by the main nav text colour.
                this.cameraTypeText.setSelected(true);
                this.doorTypeText.setSelected(false);
                this.cameraTypeText.setTextColor(getResources().getColor(R.color.color_common_nav_main_text));
                this.doorTypeText.setTextColor(getResources().getColor(R.color.color_common_body_pop_text));

                // Reloading restores the camera checks from cameraSelected; the button then uses
                // the stored snapshot size without recounting, and neither tab label is refreshed
                // here.
                switchTab("cctv");

                if (this.cameraSelected != null) {
                    updateNextButton(this.cameraSelected.size());
                }
                break;
            case com.mm.android.FrontlineWatcher.R.id.device_playback_type_door_layout:
                this.cameraTypeText.setSelected(false);
                this.doorTypeText.setSelected(true);
                this.cameraTypeText.setTextColor(getResources().getColor(R.color.color_common_body_pop_text));
                this.doorTypeText.setTextColor(getResources().getColor(R.color.color_common_nav_main_text));
                switchTab("door");
                if (this.doorSelected != null) {
                    updateNextButton(this.doorSelected.size());
                }
                break;
            case com.mm.android.FrontlineWatcher.R.id.next_btn:
                // Sends the selected rows as "datas", the first row's device type as "type" when
                // there is one, and the active tab as "deviceType" (0 camera, 1 door).
                Intent intent = new Intent(this, FavoriteNewNameActivity.class);
                ArrayList<ListElement> selectElements = getSelectedElements();

                intent.putExtra("datas", selectElements);
                if ((selectElements != null) && (selectElements.size() > 0)) {

                    intent.putExtra("type", selectElements.get(0).getDeviceType());
                }

                if (this.cameraTypeText.isSelected()) {
                    intent.putExtra("deviceType", 0);
                } else if (this.doorTypeText.isSelected()) {
                    intent.putExtra("deviceType", 1);
                }
                // Started for a result so onActivityResult can close this screen when naming
                // succeeds.
                startActivityForResult(intent, 110);
                break;
            default:
                break;
        }
    }

    /**
     * Runs before a toggle to keep selections to one tab. A camera row clears the door snapshot; a
     * door row clears the camera snapshot. On a door click, if a different door channel is stored
     * and the clicked row is not its device, that channel is toggled off first. Example: channel A
     * is checked and the user taps channel B, so A is unchecked and B can pass the limit of 1.
     */
    private void handleDeviceTypeChange(ListElement itemElement) {
        switch (itemElement.getDeviceType()) {
            case 0:
                if (this.doorSelected.size() > 0) {
                    this.doorSelected.clear();
                }
                break;
            case 1:
                if (this.cameraSelected.size() > 0) {
                    this.cameraSelected.clear();
                }
                if ((this.doorSelected.size() > 0) && (this.doorSelected.get(0).getParent() != itemElement.getId()) && (this.doorSelected.get(0).getId() != itemElement.getId())) {
                    toggleElement(this.doorSelected.get(0));
                    this.doorSelected.clear();
                }
                break;
        }
    }

    /**
     * Pushes the device row's state down to its children with the same favorite value:
     * ALL_SELECTED when the device is ALL_SELECTED, otherwise NO_SELECTED. Preview channels are
     * skipped only when selecting, so deselecting a device also clears them. The changed children
     * are synced to their duplicates only after the whole pass.
     */
    private void updateChildrenSelection(ListElement parent) {
        ListElement child;
        List<ListElement> childList = new ArrayList();
        for (int i = 0; i < this.allElements.size(); i++) {
            int favoriteType = parent.getIsFavorite();

            if ((parent.getId() == this.allElements.get(i).getParent()) && (this.allElements.get(i).getIsFavorite() == favoriteType)) {
                if ((this.allElements.get(i).previewNum != -1) &&

                        (isAllSelected(parent))) {
                    continue;
                }

                this.allElements.get(i).setSelectState(getToggledState(parent));
                childList.add(this.allElements.get(i));
            }
        }


        for (int i = 0; i < childList.size(); i++) {
            child = childList.get(i);
            syncSameIdElements(child);
        }
    }

    /**
     * The order matters. The previous door choice has to be cleared before toggleElement checks
     * the limit, or it would count as one already selected and block a new door channel. The tab
     * snapshot and labels are refreshed next, then the list is redrawn.
     */
    private void onElementToggled(ListElement itemElement) {
        handleDeviceTypeChange(itemElement);
        toggleElement(itemElement);
        updateTabCounts();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Counts the ordinary children that are not yet selected, which is how many selections a group
     * selection would add.
     */
    private int countVisibleChildren(ListElement parent) {
        int count = 0;
        for (ListElement child : this.allElements) {
            if ((parent.getId() == child.getParent()) && (parent.getIsFavorite() == child.getIsFavorite())) {
                if ((child.previewNum == -1) && (!isAllSelected(child))) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns ALL_SELECTED only when the element already is; HALF_SELECTED and NO_SELECTED both
     * map to NO_SELECTED. updateChildrenSelection calls it on the device row after the new state
     * is set.
     */
    private ListElement.SELECT_STATE getToggledState(ListElement element) {
        ListElement.SELECT_STATE current = element.getSelectState();
        return current == ListElement.SELECT_STATE.ALL_SELECTED ? ListElement.SELECT_STATE.ALL_SELECTED : ListElement.SELECT_STATE.NO_SELECTED;
    }

    /**
     * Type 0 (camera) allows 256 channels; any other type allows 1.
     */
    private int getMaxSelectable(int deviceType) {
        return deviceType == 0 ? 256 : 1;
    }

    /**
     * Handles a channel row and a device row differently. A selected row is always deselected,
     * while selecting passes a limit check first. Either way the related rows are then brought in
     * line: for a channel, its device and duplicate rows; for a device, its children.
     */
    private void toggleElement(ListElement itemElement) {
        if (itemElement.isMhasParent()) {
            if (isAllSelected(itemElement)) {
                itemElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
            } else {
                if (itemElement.previewNum != -1) {
                    // Selecting a preview channel first clears the channels of the device that
                    // owns its id, so it does not stay checked alongside them.
                    deselectChannelsOfDevice(itemElement.getId());
                }
                int elementSelectable = collectSelectableChannels().size();
                int maxSelectable = getMaxSelectable(itemElement.getDeviceType());
                // Selection limit for a single channel. The channels currently selected in the
                // tree plus this one must not exceed the tab's maximum.
                // Otherwise the state is left unchanged and a toast is shown.
                if (elementSelectable + 1 <= maxSelectable) {
                    itemElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                } else {
                    showToastInfo(R.string.favorite_channel_maxnum, 0);
                }

            }
            // Runs whether or not the limit allowed the change; when it refused, the recomputed
            // states are simply unchanged.
            updateParentState(itemElement);
            syncSameIdElements(itemElement);
        } else {
            // A HALF_SELECTED group is not ALL_SELECTED, so tapping it tries to select all of its
            // children.
            if (isAllSelected(itemElement)) {
                itemElement.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                updateChildrenSelection(itemElement);
            } else {
                // The current count comes from the stored tab snapshot as left by the last
                // updateTabCounts, not from a fresh scan of allElements.
                int currentCount = getSelectedCount(itemElement.getDeviceType());
                int childRequired = countVisibleChildren(itemElement);
                int maxSelectable = getMaxSelectable(itemElement.getDeviceType());
                // Selecting a whole group needs room for every ordinary child not yet selected. For
                // example, on the door tab (maximum 1) with nothing stored, a group with one channel
                // gives 0 + 1 <= 1 and is selected, while a group with two channels gives 2 > 1 and
                // is refused.
                if (currentCount + childRequired <= maxSelectable) {
                    itemElement.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    updateChildrenSelection(itemElement);
                } else {
                    showToastInfo(R.string.favorite_channel_maxnum, 0);
                }
            }
        }
    }

    /**
     * Only ALL_SELECTED counts; HALF_SELECTED is treated as not selected.
     */
    private boolean isAllSelected(ListElement element) {
        return element.getSelectState() == ListElement.SELECT_STATE.ALL_SELECTED;
    }

    /**
     * First device row with the element's parent id and the same favorite value, or null when
     * there is none.
     */
    private ListElement findParentEntry(ListElement element) {
        for (ListElement p : this.parentElements) {
            if ((p.getId() == element.getParent()) && (p.getIsFavorite() == element.getIsFavorite())) {
                return p;
            }
        }
        return null;
    }

    /**
     * The elements argument is not used; the tree is rebuilt from the device stores with the
     * camera tab active. The adapter and item click listener are created only on the first call,
     * and later calls just reattach the adapter.
     */
    @Override
    public void showList(List<ListElement> elements) {
        selectCameraTab();
        if (this.allElements.size() > 0) {
            this.noGroupLayout.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
        } else {
            this.noGroupLayout.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
        }
        if (this.adapter == null) {
            this.adapter = new TreeAdapter(this);
            this.listView.setAdapter(this.adapter);

            this.listView.setOnItemClickListener(new ItemClickListener());
        } else {
            this.listView.setAdapter(this.adapter);
        }
    }

    /**
     * Draws displayElements. Device rows show an expand arrow and an optional ownership subtitle,
     * channel rows show a channel icon, and both show a checkbox on arrowView that reflects their
     * select state.
     */
    private class TreeAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Drawable ids resolved once in the constructor: expand arrows for device rows, a channel
         * icon and the three checkbox states.
         */
        private int rightOpenIcon;
        private int downOpenIcon;
        private int channelIcon;

        
        private int checkedIcon;
        private int halfCheckedIcon;
        private int uncheckedIcon;
        private Context context;

        public TreeAdapter(Context context) {
            this.context = context;
            this.rightOpenIcon = com.mm.android.FrontlineWatcher.R.drawable.selector_rightopen_icon;
            this.downOpenIcon = com.mm.android.FrontlineWatcher.R.drawable.selector_downopen_icon;
            this.channelIcon = R.drawable.common_list_channel_n;


            this.checkedIcon = R.drawable.common_body_check_h;
            this.halfCheckedIcon = R.drawable.common_body_checkhalf_n;
            this.uncheckedIcon = R.drawable.common_body_check_n;
            this.inflater = LayoutInflater.from(context);
        }


        /**
         * A null list is treated as empty.
         */
        @Override
        public int getCount() {
            return FavoriteNewTreeActivity.this.displayElements == null ? 0 : FavoriteNewTreeActivity.this.displayElements.size();
        }


        @Override
        public Object getItem(int position) {
            return FavoriteNewTreeActivity.this.displayElements.get(position);
        }


        /**
         * The position doubles as the id, so ids move when a group expands or collapses.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Rows are recycled through ItemViewHolder. Visibility, padding, text colour and subtitle
         * are reset on every bind before the row-specific settings, so a reused view does not keep
         * the previous row's look.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = this.inflater.inflate(com.mm.android.FrontlineWatcher.R.layout.device_item_new, null);
                viewHolder = new ItemViewHolder();

                viewHolder.marginView = ((ImageView) convertView.findViewById(com.mm.android.FrontlineWatcher.R.id.device_magin));

                viewHolder.iconView = ((ImageView) convertView.findViewById(com.mm.android.FrontlineWatcher.R.id.device_icon));

                viewHolder.descText = ((TextView) convertView.findViewById(com.mm.android.FrontlineWatcher.R.id.device_item_desc));

                viewHolder.arrowView = ((ImageView) convertView.findViewById(com.mm.android.FrontlineWatcher.R.id.device_arrow));

                viewHolder.descExText = ((TextView) convertView.findViewById(com.mm.android.FrontlineWatcher.R.id.device_item_desc_ex));

                convertView.findViewById(R.id.line);

                viewHolder.rootView = convertView.findViewById(com.mm.android.FrontlineWatcher.R.id.root);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }
            ListElement item = FavoriteNewTreeActivity.this.displayElements.get(position);

            viewHolder.descText.setText(item.getName());

            // A new listener is made on each bind, tied to this row's element; tapping the
            // checkbox toggles the element, so on a device row it selects or clears the whole
            // group.
            ElementClickListener magclicklistener = new ElementClickListener(item);
            viewHolder.arrowView.setOnClickListener(magclicklistener);

            viewHolder.iconView.setVisibility(View.VISIBLE);
            // Left and right padding are cleared while the top and bottom are kept.
            viewHolder.iconView.setPadding(0, viewHolder.iconView.getPaddingTop(), 0, viewHolder.iconView.getPaddingBottom());


            viewHolder.arrowView.setVisibility(View.VISIBLE);

            viewHolder.descText.setTextColor(FavoriteNewTreeActivity.this.getResources().getColorStateList(com.mm.android.FrontlineWatcher.R.color.color_common_main_text));
            viewHolder.descExText.setVisibility(View.GONE);

            // Rows whose id is -4 are drawn as plain labels with no icon, margin, checkbox or
            // selector background; the item click listener ignores them too.
            if (item.getId() == -4) {
                viewHolder.iconView.setVisibility(View.GONE);
                viewHolder.marginView.setVisibility(View.GONE);
                viewHolder.descText.setText(item.getName());
                viewHolder.descText.setTextColor(FavoriteNewTreeActivity.this.getResources().getColorStateList(com.mm.android.FrontlineWatcher.R.color.color_common_main_text));

                viewHolder.arrowView.setVisibility(View.GONE);
                viewHolder.rootView.setBackgroundResource(R.drawable.cameralist_list_transparent_selector);
                return convertView;
            }
            viewHolder.rootView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
            // Device row: the margin view shows the down or right arrow for its expanded state,
            // and the channel icon is hidden.
            if (!item.isMhasParent()) {
                viewHolder.marginView.setVisibility(View.VISIBLE);
                if (item.isExpanded()) {
                    viewHolder.marginView.setBackgroundResource(this.downOpenIcon);
                } else {
                    viewHolder.marginView.setBackgroundResource(this.rightOpenIcon);
                }
                // Only rows with parent -5, the cloud devices from loadElements, get a subtitle: a
                // sharing string, or the format string filled with the user's email after
                // StringHelper.getSecretEmail.
                if (item.getParent() == -5) {
                    viewHolder.descExText.setVisibility(View.VISIBLE);
                    String extContent;
                    if (item.isShared()) {
                        extContent = this.context.getResources().getString(R.string.device_moudle_clouddev_othershare);
                    } else {
                        String source = ProviderHub.getUserProvider().getUserEmail();
                        source = StringHelper.getSecretEmail(source);
                        extContent = String.format(this.context.getResources().getString(R.string.device_moudle_clouddev_prefiex), new Object[]{source});
                    }
                    viewHolder.descExText.setText(extContent);
                } else {
                    viewHolder.descExText.setVisibility(View.GONE);
                }
                viewHolder.iconView.setVisibility(View.GONE);
            } else {
                // Channel row: the checkbox shows in "multi" mode, and the margin turns INVISIBLE
                // instead of GONE so the row stays indented.
                if ((FavoriteNewTreeActivity.this.selectMode != null) && (FavoriteNewTreeActivity.this.selectMode.equals("multi"))) {
                    viewHolder.arrowView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.arrowView.setVisibility(View.GONE);
                }
                viewHolder.marginView.setVisibility(View.INVISIBLE);

                viewHolder.iconView.setImageResource(this.channelIcon);
                // Rows with favorite value 1 get the owning device's name as a subtitle. Ids at or
                // above 1000000 are looked up in the cloud store after removing the offset
                // (1000042 becomes cloud channel 42) and get an account icon; lower ids come from
                // the local DeviceManager and show no icon.
                if (item.getIsFavorite() == 1) {
                    int channelId = item.getId();

                    if (item.getId() >= 1000000) {
                        channelId -= 1000000;
                        ChannelEntity channel = ChannelDao.getInstance(this.context, ProviderHub.getApiAccountProvider().getUsername(3)).getChannelEntityById(channelId);
                        if (channel != null) {
                            DeviceEntity device = DeviceDao.getInstance(this.context, ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceBySN(channel.getDeviceSN());
                            if (device != null) {
                                viewHolder.descExText.setVisibility(View.VISIBLE);
                                viewHolder.descExText.setText(device.getDeviceName());
                            }
                        }
                        viewHolder.iconView.setVisibility(View.VISIBLE);
                        viewHolder.iconView.setImageResource(R.drawable.common_body_list_account_n);
                    } else {
                        Device device = DeviceManager.instance().getDeviceByChannelID(channelId);
                        if (device != null) {
                            viewHolder.descExText.setVisibility(View.VISIBLE);
                            viewHolder.descExText.setText(device.getDeviceName());
                        }
                        viewHolder.iconView.setVisibility(View.GONE);
                    }
                }
            }

            // The checkbox background follows the select state; anything other than ALL_SELECTED
            // or HALF_SELECTED shows unchecked.
            switch (item.getSelectState()) {
                case ALL_SELECTED:
                    viewHolder.arrowView.setBackgroundResource(this.checkedIcon);
                    break;
                case HALF_SELECTED:
                    viewHolder.arrowView.setBackgroundResource(this.halfCheckedIcon);
                    break;
                default:
                    viewHolder.arrowView.setBackgroundResource(this.uncheckedIcon);
                    break;
            }
            return convertView;
        }
    }

    /**
     * Caches the views of one row layout and is stored as the row's tag so getView can skip the
     * lookups on reuse.
     */
    class ItemViewHolder {
        ImageView marginView;
        ImageView iconView;
        TextView descText;
        TextView descExText;
        ImageView arrowView;
        View rootView;

        ItemViewHolder() {
        }
    }

    /**
     * Toggles channels on tap and expands or collapses device rows, keeping at most one device row
     * expanded at a time.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        ItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps that come too fast after the last one are dropped.
            if (BasePushHandler.isFastDoubleClick()) {
                return;
            }
            ListElement item = FavoriteNewTreeActivity.this.displayElements.get(position);
            if (item.getId() == -4)
                return;
            // Notes the first expanded device before anything changes, so it can be collapsed once
            // the tapped item has been handled.
            Iterator ie = FavoriteNewTreeActivity.this.parentElements.iterator();
            ListElement expandItem = null;
            while (ie.hasNext()) {
                ListElement element = (ListElement) ie.next();
                if (element.isExpanded()) {
                    expandItem = element;
                    break;
                }
            }
            // Channel rows never expand; in "multi" mode a tap toggles the channel just as its
            // checkbox does.
            if (!item.isMhasChild()) {
                if ((FavoriteNewTreeActivity.this.selectMode != null) && (FavoriteNewTreeActivity.this.selectMode.equals("multi"))) {
                    FavoriteNewTreeActivity.this.onElementToggled(item);
                } else {
                    Iterator channelList = FavoriteNewTreeActivity.this.boundChannelIds.iterator();

                    while (channelList.hasNext()) {
                        Integer boundId = (Integer) channelList.next();
                        if (boundId.intValue() == item.getId()) {
                            int textResId;
                            // A bound channel gets a blocking dialog whose message depends on
                            // whether the mode is "emap".
                            if ((FavoriteNewTreeActivity.this.selectMode != null) && (FavoriteNewTreeActivity.this.selectMode.equals("emap"))) {
                                textResId = R.string.emap_chn_already_bind;
                            } else {
                                textResId = R.string.preview_chn_already_open;
                            }
                            new CommonAlertDialog.Builder(FavoriteNewTreeActivity.this).setMessage(textResId).setCancelable(false).setPositiveButton(R.string.common_confirm, null).show();
                            return;
                        }
                    }
                    if (item.previewNum != -1) {

                        int curChannelId = item.getId();
                        List<Channel> channelList2 = ChannelManager.instance().getZeroChannelsByCid(curChannelId);
                        Iterator channels = channelList2.iterator();
                        while (channels.hasNext()) {
                            Channel channel = (Channel) channels.next();
                            if (FavoriteNewTreeActivity.this.boundChannelIds.contains(channel.getId()))
                                break;
                        }
                    }
                }
                return;
            }
            ListElement innerItem;

            // Collapsing removes the rows after this device whose level is deeper than its own,
            // stopping at the first row at the same or a shallower level.
            if (item.isExpanded()) {
                item.setExpanded(false);
                ArrayList<ListElement> forRemove = new ArrayList();
                for (int i = position + 1; (i < FavoriteNewTreeActivity.this.displayElements.size()) && (item.getLevel() < FavoriteNewTreeActivity.this.displayElements.get(i).getLevel()); i++) {

                    innerItem = FavoriteNewTreeActivity.this.displayElements.get(i);
                    forRemove.add(innerItem);
                }
                FavoriteNewTreeActivity.this.displayElements.removeAll(forRemove);
                FavoriteNewTreeActivity.this.adapter.notifyDataSetChanged();
            } else {


                // Expanding walks allElements backwards and inserts each child at position + 1,
                // which keeps their order: for children A and B, B goes in first and A is then
                // placed ahead of it. Index 0 is never checked, and loadElements always places a
                // device row there. Preview channels are included.
                item.setExpanded(true);
                int level = item.getLevel() + 1;
                for (int i = FavoriteNewTreeActivity.this.allElements.size() - 1; i > 0; i--) {
                    int favoriteType = item.getIsFavorite();

                    if ((item.getId() == ((ListElement) FavoriteNewTreeActivity.this.allElements.get(i)).getParent()) && (((ListElement) FavoriteNewTreeActivity.this.allElements.get(i)).getIsFavorite() == favoriteType)) {
                        innerItem = (ListElement) FavoriteNewTreeActivity.this.allElements.get(i);
                        innerItem.setLevel(level);
                        innerItem.setExpanded(false);
                        FavoriteNewTreeActivity.this.displayElements.add(position + 1, (ListElement) FavoriteNewTreeActivity.this.allElements.get(i));
                    }
                }
            }
            // Collapses the previously expanded device when another device was just tapped; its
            // index is looked up again because the insertions above may have shifted it.
            if ((expandItem != null) && (expandItem.isExpanded()) &&
                    (!expandItem.isMhasParent()) && (!item.isMhasParent()) &&
                    (expandItem != item)) {
                expandItem.setExpanded(false);
                int index = FavoriteNewTreeActivity.this.displayElements.indexOf(expandItem);
                ArrayList<ListElement> forRemove = new ArrayList();
                for (int i = index + 1; (i < FavoriteNewTreeActivity.this.displayElements.size()) && (expandItem.getLevel() < FavoriteNewTreeActivity.this.displayElements.get(i).getLevel()); i++) {

                    innerItem = FavoriteNewTreeActivity.this.displayElements.get(i);
                    forRemove.add(innerItem);
                }
                FavoriteNewTreeActivity.this.displayElements.removeAll(forRemove);
            }
            // Scrolls the list so the tapped row stays visible at its new position.
            Iterator localIterator2 = FavoriteNewTreeActivity.this.displayElements.iterator();
            while (localIterator2.hasNext()) {
                ListElement listelem = (ListElement) localIterator2.next();
                if (item == listelem) {
                    FavoriteNewTreeActivity.this.listView.setSelection(FavoriteNewTreeActivity.this.displayElements.indexOf(listelem));
                    break;
                }

            }
            // Invalidating, rather than just notifying a change, makes the list rebind every
            // visible row after the reorder.
            FavoriteNewTreeActivity.this.adapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Checkbox click handler bound to one row's element; unlike a row tap it has no fast
     * double-click guard and no select-mode check.
     */
    class ElementClickListener implements View.OnClickListener {
        private ListElement element;

        public ElementClickListener(ListElement element) {
            this.element = element;
        }

        @Override
        public void onClick(View v) {
            FavoriteNewTreeActivity.this.onElementToggled(this.element);
        }
    }
}
