/*
 * Popup listing groups through a GroupAdapter. The constructor builds the adapter, and prepare
 * binds the add button, list, cancel button and empty placeholder from the content view. Add taps
 * and item taps post player events, and mode 0 or 1 picks which event. An item tap closes the
 * popup one second later. prepare must run before setGroups or setGroupsScrollToEnd, because those
 * use listView and emptyView, which prepare assigns.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.main.IdRes;
import app.main.adapter.GroupAdapter;
import app.player.event.PlayerEvent;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.playmodule.helper.PlayHelper;

import java.util.List;

public class FavoritePopWindow extends BasePopWindow implements View.OnClickListener, GroupAdapter.GroupListener {

    ListView listView;
    View emptyView;
    private GroupAdapter adapter;

    /**
     * PopWindowFactory passes its screenNum here. Only 0 and 1 post events; any other value makes
     * add and item taps post nothing.
     */
    private int mode;

    protected FavoritePopWindow(Activity context, List<Group> groups, View contentView, int width, int height, int style, int mode) {
        super(contentView, width, height);

        // The adapter calls back into this popup as its GroupListener.
        adapter = new GroupAdapter(context, groups, style);
        adapter.setGroupListener(this);
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // In mode 0 the add button posts favAddAction, in mode 1 favAddDoorAction, and the popup
        // stays open.
        if(IdRes.add == id){
            if(mode == 0){
                PlayHelper.postEvent(PlayerEvent.favAddAction);
            }else if(mode == 1){
                PlayHelper.postEvent(PlayerEvent.favAddDoorAction);
            }
        }else if(IdRes.cancle == id){
            dismiss();
        }

    }

    @Override
    public void prepare(final Activity context, boolean isLandspace){
        super.prepare(context, isLandspace);
        View contentView = getContentView();
        LinearLayout addLayout = (LinearLayout)contentView.findViewById(IdRes.add);
        addLayout.setOnClickListener(this);
        listView = (ListView)contentView.findViewById(IdRes.favorite_list);
        listView.setHeaderDividersEnabled(false);
        // On phones the list is stretched to full height and gets an empty header view. That
        // header shifts every item position by one, which the click handler undoes.
        if(!ProviderHub.getCompatibleProvider().isTablet()) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            listView.setLayoutParams(params);
            View headerView = new View(context);
            listView.addHeaderView(headerView);
        }
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On a phone, tapping the first group gives position 1 (the header is 0), so
                // realPosition becomes 0; on a tablet position 0 is used as is.
                int realPosition = position;
                // 非平板布局下列表有一个头部视图
                if(!ProviderHub.getCompatibleProvider().isTablet()) {
                    realPosition = position - 1;
                }

                Bundle bundle = new Bundle();
                // The adapter index goes out under the key "integer_param" with the event picked
                // by mode.
                bundle.putInt("integer_param", realPosition);
                if(mode == 0){
                    PlayHelper.postEventWithBundle(PlayerEvent.favItemClickAction, bundle);
                }else if(mode == 1){
                    PlayHelper.postEventWithBundle(PlayerEvent.favDoorItemClickAction, bundle);
                }
                // The event is still posted, but the delayed dismiss is skipped if the activity is
                // closing or the popup has already gone.
                if(context.isFinishing() || !isShowing()){
                    return;
                }
                // The popup closes one second after the tap, posted on the list's handler.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 1000);
            }
        });
        View cancel = contentView.findViewById(IdRes.cancle);
        // The cancel view is optional in the layout; without it only outside touches close the
        // popup.
        if(cancel != null) {
            cancel.setOnClickListener(this);
        }
        emptyView = contentView.findViewById(IdRes.no_fav_img);
        // With no groups the placeholder image is shown in place of the list; setGroups repeats
        // the same toggle after new data.
        if(adapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public void setGroups(List<Group> groups){
        adapter.setGroups(groups);
        if(adapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public void setGroupsScrollToEnd(List<Group> groups, boolean scrollToEnd){
        setGroups(groups);
        // Jumps to the last row only when asked and when there is at least one group.
        if(scrollToEnd && adapter.getCount() > 0){
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    /**
     * Nothing is bound here; this popup does its setup in prepare.
     */
    @Override
    public void init(Activity context) {

    }
}
