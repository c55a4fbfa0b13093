/*
 * Shows the channels linked to one favorite group and lets the user rename the group, add
 * channels, and remove channels, either through a multi-select mode or a long-press dialog. The
 * presenter reads the launching intent in initData and hands channel lists back through
 * showGroups, which builds the adapter on its first call. The editMode flag, the adapter's select
 * mode and the title bar change together: tapping a row enters selection, and Cancel or a
 * confirmed delete leaves it. After a delete or a returning screen, the linked-channel count and
 * the empty-group layout are recomputed from the presenter's group.
 */
package com.mm.android.phone.favorite.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.contract.GroupPresenter;
import app.contract.GroupView;
import app.presenter.FavoriteGroupPresenter;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.base.mvp.entity.ChannelEntity2;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.phone.favorite.adapter.FavoriteChannelAdapter;

import java.util.List;

/**
 * Implements GroupView so the presenter can push lists back through showGroups, and acts as its
 * own click, item-click and adapter selection listener.
 */
public class FavoriteGroupChannelActivity<T extends GroupPresenter> extends BaseMvpActivity implements
    GroupView, View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,
    FavoriteChannelAdapter.SelectionListener {
    protected GroupPresenter presenter;
    /**
     * Stays null until the first showGroups call creates it through initAdapter.
     */
    protected FavoriteChannelAdapter adapter;
    /**
     * Tracks whether the screen is in multi-select mode; it is kept in step with the adapter's
     * select mode and with the title layout set by setEditMode.
     */
    private boolean editMode;
    private TextView titleLeftText;
    private TextView titleRightText;
    private TextView titleCenter;
    private ImageView titleLeftImage;
    private ImageView titleRightImage;
    private View noGroupLayout;
    private Button nextButton;
    private View editTitleLayout;
    private ListView channelList;

    /**
    * Set Edit Mode
    *
    * @param isEditMode is edit mode
    */
    private void setEditMode(boolean isEditMode) {
        // Edit mode disables the group-name row so a tap cannot open rename while selecting. It
        // also swaps the back and add icons for the Select all and Cancel texts, shows the delete
        // bar, and titles the screen with the selection count, e.g. the choose-channel text
        // followed by "(3)" when three rows are selected.
        if (isEditMode) {
            editTitleLayout.setEnabled(false);
            titleLeftImage.setVisibility(View.GONE);
            titleRightImage.setVisibility(View.GONE);
            titleLeftText.setVisibility(View.VISIBLE);
            titleRightText.setVisibility(View.VISIBLE);
            findViewById(R.id.next_btn_layout).setVisibility(View.VISIBLE);
            titleCenter.setText(getResources().getString(com.mm.android.mobilecommon.R.string.fav_choose_channel) + "(" + adapter
                .getSelectedItems().size() + ")");
        } else {
            // The browse branch never reads the adapter, so initView can call setEditMode(false)
            // before any adapter exists.
            editTitleLayout.setEnabled(true);
            titleLeftText.setVisibility(View.GONE);
            titleRightText.setVisibility(View.GONE);
            titleLeftImage.setVisibility(View.VISIBLE);
            titleRightImage.setVisibility(View.VISIBLE);
            titleCenter.setText(com.mm.android.mobilecommon.R.string.common_detail);
            findViewById(R.id.next_btn_layout).setVisibility(View.GONE);
        }
    }

    /**
     * The adapter calls this because initAdapter passes the activity as its selection listener.
     * With zero rows selected the delete button is disabled and dimmed to 0.2 alpha, so an empty
     * id array cannot be confirmed. Outside edit mode the call changes nothing.
     */
    @Override
    public void onSelectionChanged() {
        if (editMode) {
            titleCenter.setText(getResources().getString(com.mm.android.mobilecommon.R.string.fav_choose_channel) + "(" + adapter.getSelectedItems()
                .size() + ")");
            if (adapter.getSelectedItems().size() == 0) {
                nextButton.setEnabled(false);
                nextButton.setAlpha(0.2f);
            } else {
                nextButton.setEnabled(true);
                nextButton.setAlpha(1.f);
            }
        }
    }

    protected void initAdapter() {
        adapter = new FavoriteChannelAdapter(this, R.layout.favorite_channel_item, this);
    }

    @Override
    protected void initData() {
        // Passes the launching intent to the presenter before any of the getGroup calls below read
        // the group.
        presenter.dispatchIntentData(getIntent());
        ((TextView) findViewById(R.id.fav_name)).setText(presenter.getGroup().getGroupName());
        ((TextView) findViewById(R.id.link_channel)).setText(getResources().getString(com.mm.android.mobilecommon.R.string.common_link_channel)
            + " (" + presenter.getGroup().getChannelIds().size() + ")");
        // A group with no linked channel IDs hides the list and shows the empty-group layout
        // instead.
        if (presenter.getGroup().getChannelIds().size() == 0) {
            channelList.setVisibility(View.GONE);
            noGroupLayout.setVisibility(View.VISIBLE);
        } else {
            noGroupLayout.setVisibility(View.GONE);
            channelList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.favorite_channel_list);
    }

    @Override
    protected void initPresenter() {
        presenter = new FavoriteGroupPresenter<>(this);
    }

    @Override
    protected void initView() {
        // The title bar starts in browse mode, and its two icons are routed to onClick(View) by
        // their view IDs.
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        titleLeftImage.setOnClickListener(this);

        titleCenter = findViewById(R.id.title_center);
        titleCenter.setText(com.mm.android.mobilecommon.R.string.common_detail);

        titleRightImage = (ImageView) findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_add_n);
        titleRightImage.setOnClickListener(this);
        titleLeftText = (TextView) findViewById(R.id.title_left_text);
        titleLeftText.setText(com.mm.android.mobilecommon.R.string.fav_select_all);
        titleLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.selectAll();
            }
        });

        titleRightText = (TextView) findViewById(R.id.title_right_text);
        titleRightText.setText(com.mm.android.mobilecommon.R.string.common_cancel);
        titleRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the flag, turns off the adapter's select mode and then restores
                // the browse title, in that order.
                editMode = false;
                adapter.setSelectMode(editMode);
                setEditMode(editMode);
            }
        });

        noGroupLayout = findViewById(R.id.no_group_layout);
        editTitleLayout = findViewById(R.id.ll_edit_title);
        channelList = (ListView) findViewById(R.id.fav_list);
        channelList.setOnItemClickListener(this);

        // Tapping the group-name row opens FavoriteNameActivity with the group's id and name
        // extras. onActivityResult does not check the request code, so any RESULT_OK from that
        // screen triggers a refresh.
        findViewById(R.id.edit_title).setVisibility(View.VISIBLE);
        editTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FavoriteGroupChannelActivity.this, FavoriteNameActivity.class);
                intent.putExtra("id", presenter.getGroup().getGroupId());
                intent.putExtra("name", presenter.getGroup().getGroupName());
                startActivityForResult(intent, 110);
            }
        });

        nextButton = findViewById(R.id.next_btn);
        // The delete bar starts hidden, disabled and dimmed, and it only becomes usable once
        // onSelectionChanged sees at least one selected row.
        findViewById(R.id.next_btn_layout).setVisibility(View.GONE);
        nextButton.setText(getResources().getString(com.mm.android.mobilecommon.R.string.alarmbox_message_delete));
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.2f);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(FavoriteGroupChannelActivity.this);
                builder.setMessage(com.mm.android.mobilecommon.R.string.fav_delete_tips);
                builder.setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Copies the selected channels' IDs into an int array in the adapter's
                        // order, e.g. selected entities with ids 4 and 9 give {4, 9}, and hands
                        // the array to the presenter before reloading the list from it.
                        List<ChannelEntity2> list = adapter.getSelectedItems();
                        int[] ids = new int[list.size()];
                        int index = 0;
                        for (ChannelEntity2 entity : list) {
                            ids[index] = entity.getId();
                            index ++;
                        }
                        presenter.setSelectedIds(ids);
                        adapter.setData(presenter.getGroupList());
                        dialog.cancel();

                        // After the dialog closes, this restores the browse title and recomputes
                        // the linked count and the empty state from the presenter's group.
                        editMode = false;
                        setEditMode(editMode);
                        ((TextView) findViewById(R.id.link_channel)).setText(getResources().getString(com.mm.android.mobilecommon.R.string.common_link_channel)
                            + " (" + presenter.getGroup().getChannelIds().size() + ")");
                        if (presenter.getGroup().getChannelIds().size() == 0) {
                            channelList.setVisibility(View.GONE);
                            noGroupLayout.setVisibility(View.VISIBLE);
                        } else {
                            noGroupLayout.setVisibility(View.GONE);
                            channelList.setVisibility(View.VISIBLE);
                        }
                    }
                }).setNegativeButton(com.mm.android.mobilecommon.R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            }
        });
        // Puts the title bar and delete bar in their browse state before any list has arrived.
        setEditMode(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles both the rename screen (request 110) and the add-channel screen (request 1) the
        // same way. On RESULT_OK it reloads the rows, count and name. Here the empty state is
        // decided by the adapter's row count rather than the group's channel IDs.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            adapter.setData(presenter.getGroupList());
            ((TextView) findViewById(R.id.link_channel)).setText(getResources().getString(com.mm.android.mobilecommon.R.string.common_link_channel)
                + " (" + presenter.getGroup().getChannelIds().size() + ")");
            ((TextView) findViewById(R.id.fav_name)).setText(presenter.getGroup().getGroupName());
            if (adapter.getData().size() == 0) {
                channelList.setVisibility(View.GONE);
                noGroupLayout.setVisibility(View.VISIBLE);
            } else {
                noGroupLayout.setVisibility(View.GONE);
                channelList.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image: {
                // The back icon reports RESULT_OK to the caller before closing.
                setResult(RESULT_OK);
                finish();
            }
            break;
            case R.id.title_right_image: { //Add Channel
                Intent intent = new Intent();
                // Opens the channel tree with the group's id, name and device type; its RESULT_OK
                // return is handled in onActivityResult.
                intent.putExtra("groupId", presenter.getGroupId());
                intent.putExtra("groupName", presenter.getGroup().getGroupName());
                intent.putExtra("devType", presenter.getGroup().getDevType());
                intent.setClass(this, FavoriteTreeActivity.class);
                startActivityForResult(intent, 1);

            }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps while already selecting are ignored here. Because the early return leaves editMode
        // false at this point, the toggle below always switches it on.
        if (editMode) {
            return;
        }

        editMode = !editMode;

        adapter.setSelectMode(editMode);
        if (editMode) {
            // Preselects the tapped row before setEditMode runs, so the title count it builds
            // already includes that row.
            adapter.selectItem(position);
        }
        setEditMode(editMode);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the channel id now, before the dialog opens, so the confirm handler uses the row
        // that was long-pressed. Returning true consumes the long press.
        final int channelId = adapter.getItem(position).getId();

        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setMessage(com.mm.android.mobilecommon.R.string.common_msg_del_confirm);
        builder.setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                // On confirm, passes the channel id to the presenter and refills the adapter from
                // the presenter's list.
                presenter.selectGroup(channelId);
                adapter.setData(presenter.getGroupList());
                dialog.cancel();
            }
        }).setNegativeButton(com.mm.android.mobilecommon.R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.cancel();
            }
        }).show();

        return true;
    }

    @Override
    public void showGroups(List<ChannelEntity2> groups) {
        // Builds the adapter on the first call. Both branches then set the data and reattach the
        // adapter to the list.
        if (adapter == null) {
            initAdapter();
            adapter.setData(groups);
            channelList.setAdapter(adapter);
        } else {
            adapter.setData(groups);
            channelList.setAdapter(adapter);
        }
    }
}
