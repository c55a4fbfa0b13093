/*
 * Lists the current account's favorite groups in a grid or a list and opens a screen to create new
 * groups. Every onResume deletes the default group through GroupManager, reloads all groups for
 * the account's username, and asks GroupAvatarBuilder for a combined avatar per group. Avatars
 * come back through onThumbComplete, where they are cached and the adapter is refreshed. The
 * builder is initialised in initData and released in onDestroy. Deleting a row removes that group
 * by id and redisplays the fresh list.
 */
package com.mm.android.phone.favorite.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contract.ChannelPresenter;
import app.contract.ChannelView;
import app.presenter.FavoriteListPresenter;
import app.provider3.ProviderHub;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.combinebitmap.listener.OnProgressListener;
import com.mm.android.phone.favorite.adapter.FavoriteGroupListAdapter;
import com.mm.android.phone.main.GroupAvatarBuilder;

import java.util.List;

public class FavoriteListFragment<T extends ChannelPresenter> extends BaseMvpFragment
        implements ChannelView, OnProgressListener {
    private CommonTitle titleBar;
    private RecyclerView groupRecyclerView;
    private FavoriteGroupListAdapter groupAdapter;
    /**
     * Holds the list most recently read by loadGroups.
     */
    private List<Group> groups;
    private View noGroupLayout;
    private View addGroupTag;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_group_list, container, false);
    }

    private void loadGroups() {
        // Each group gets a new Handler created on the calling thread's looper; onResume runs on
        // the main thread, so that is the main looper. The fragment is passed as the progress
        // listener.
        groups = GroupManager.instance().getAllGroups(mContext, ProviderHub.getApiAccountProvider().getUsername(3));
        for (Group group : groups) {
            GroupAvatarBuilder.getInstance().combineGroupAvatar(new Handler(), null, group, this);
        }

        showGroups(groups);
    }

    private void reloadGroups() {
        // Deletes the default group through GroupManager before every load.
        GroupManager.instance().delDefaultGroup();
        loadGroups();
    }

    @Override
    protected void initTitle() {
        titleBar.setIconLeft(com.mm.android.mobilecommon.R.drawable.common_nav_home_selector);
        titleBar.setTitleCenter(com.mm.android.mobilecommon.R.string.fun_favorite);
        titleBar.setIconRight(com.mm.android.mobilecommon.R.drawable.common_nav_add_n);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // Title click id 0 closes the host activity and id 2 opens the add-group screen;
                // any other id is ignored.
                switch (id) {
                    case 0:
                        getActivity().finish();
                        break;
                    case 2:
                        openAddGroup(5);
                        break;
                }
            }
        });
    }

    @Override
    protected void initView(View view) {
        groupRecyclerView = (RecyclerView) view.findViewById(R.id.rv_group_list);
        noGroupLayout = view.findViewById(R.id.no_group_layout);
        addGroupTag = view.findViewById(R.id.add_group_tag);
        titleBar = (CommonTitle) view.findViewById(androidx.media.R.id.title);
    }

    private void openAddGroup(int tag) {
        // Starts FavoriteNewTreeActivity in "add" mode. The new group appears because onResume
        // reloads the list when this fragment becomes visible again.
        Intent intent = new Intent();
        intent.putExtra("type", "add");
        intent.setClass(getContext(), FavoriteNewTreeActivity.class);
        startActivityForResult(intent, 5);
    }

    @Override
    protected void initPresenter() {
        new FavoriteListPresenter<>(this);
    }

    @Override
    protected void initData() {
        GroupAvatarBuilder.getInstance().init(ProviderHub.getAppProvider().getAppContext());
    }

    @Override
    protected void bindEvent() {
        // The layout is chosen once, when events are bound: a three-column grid or a single-column
        // list, depending on the stored preference.
        if (ProviderHub.getDmssLocalDataProvider().isGridLayout()) {
            groupRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        } else {
            groupRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        }
        groupAdapter = new FavoriteGroupListAdapter(R.layout.adapter_favorite_group_list);
        groupRecyclerView.setAdapter(groupAdapter);
        groupAdapter.setOnGroupDeleteListener(new FavoriteGroupListAdapter.OnGroupDeleteListener() {
            @Override
            public void onDelete(int position) {
                // Reads the group at the position before deleting it, then shows a freshly read
                // list. This path does not delete the default group or rebuild avatars.
                final Group group = groupAdapter.getItem(position);
                GroupManager.instance().delGroupById(group.getGroupId());

                List<Group> allGroups = GroupManager.instance().getAllGroups(
                        mContext, ProviderHub.getApiAccountProvider().getUsername(3));
                showGroups(allGroups);
            }
        });

        addGroupTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddGroup(5);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up names and groups changed on other screens.
        reloadGroups();
    }

    public void showGroups(List<Group> groups) {
        // A null or empty list hides the recycler and shows the empty layout; in that case the
        // adapter's items are not replaced.
        if (groups != null && groups.size() > 0) {
            groupRecyclerView.setVisibility(View.VISIBLE);
            noGroupLayout.setVisibility(View.GONE);
            groupAdapter.setItems(groups);
        } else {
            groupRecyclerView.setVisibility(View.GONE);
            noGroupLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onThumbStart() {

    }

    @Override
    public void onThumbComplete(int groupId, Bitmap icon) {
        // Caches the bitmap under the group id, then redraws every row. The null check covers a
        // callback that arrives before bindEvent has created the adapter.
        GroupAvatarBuilder.getInstance().cacheBitmap(groupId, icon);
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GroupAvatarBuilder.getInstance().release();
    }
}
