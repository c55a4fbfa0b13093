/*
 * Full-screen list picker that reads its choices from the arguments, shows them with
 * CommonSpinnerAdapter and reports the picked positions. initView stores the root view; initData
 * then loads items, selectedIds and flags, builds the adapter and wires the list and title bar, so
 * it needs that view first. In single-select mode a tap checks only that row and finishes at once.
 * In multi-select mode taps toggle rows and the back button finishes. Finishing with -1 posts a
 * CommonSpinerEvent whose bundle carries the selected positions, eventId and any Device, then pops
 * the back stack; finishing with 0 only pops.
 */
package com.mm.android.messagemodule.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.lib.core.R;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerAdapter;
import com.mm.android.mobilecommon.widget.CommonSpinnerItem;
import com.mm.android.mobilecommon.dmss.event.CommonSpinerEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.ArrayList;

public class CommonSpinnerFragment extends BaseMvpFragment {
    private CommonSpinnerAdapter adapter;
    private boolean fromLocalSetting;
    private ArrayList<CommonSpinnerItem> items;
    private String title;
    private View v;
    private ArrayList<Integer> selectedIds;
    private boolean multiSelect;
    private ListView listView;
    private int eventId;
    private Device device;

    /**
     * Both initTitle and findViewById use v, so this must run after initView has stored the root
     * view.
     */
    private void setupListView() {
        this.initTitle();
        this.listView = (ListView) this.v.findViewById(R.id.list);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CommonSpinnerFragment.this.multiSelect) {
                    // The multi-select path toggles the tapped row and mirrors it in selectedIds;
                    // e.g. starting from [2], tapping row 0 gives [2, 0], then tapping row 2 gives
                    // [0].
                    CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(position);
                    if (item.isChecked) {
                        item.isChecked = false;
                        // Integer.valueOf makes remove take the object overload, so it removes
                        // that value rather than the element at that index.
                        selectedIds.remove(Integer.valueOf(position));
                    } else {
                        item.isChecked = true;
                        selectedIds.add(Integer.valueOf(position));
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }
                // In single-select mode every row but the tapped one is unchecked, selectedIds
                // becomes just that position, and the result is sent right away.
                int count = adapter.getCount();
                int i = 0;
                while (i < count) {
                    CommonSpinnerItem item2 = (CommonSpinnerItem) adapter.getItem(i);
                    if (i == position) {
                        item2.isChecked = true;
                    } else {
                        item2.isChecked = false;
                    }
                    i++;
                }
                LogHelper.d("blue", "item click", null);
                selectedIds.clear();
                selectedIds.add(Integer.valueOf(position));
                finishWithResult(-1);
            }
        });
    }

    private void onExit() {
    }

    private void finishWithResult(int result) {
        Bundle bundle = new Bundle();
        // selectedIds holds row positions, whether they came from taps, check flags or the
        // "item_selected_ids" argument.
        bundle.putIntegerArrayList("item_selected_ids", this.selectedIds);
        bundle.putInt("eventId", this.eventId);
        if (this.device != null) {
            bundle.putSerializable("Device", this.device);
        }
        // Only -1 notifies listeners; 0 leaves the caller's selection untouched and just goes
        // back.
        if (result == -1) {
            LogHelper.d("blue", "go back", null);
            new CommonSpinerEvent("", bundle).notifyEvent();
            if (this.fromLocalSetting) {
                this.onExit();
            }
        }
        this.getFragmentManager().popBackStack();
    }

    /**
     * Returns the positions of checked entries in items, so selectedIds matches the check marks of
     * a prebuilt list.
     */
    public ArrayList<Integer> getCheckedIndices() {
        ArrayList<Integer> arrayList = new ArrayList();
        int i = 0;
        while (i < this.items.size()) {
            if (this.items.get(i).isChecked) {
                arrayList.add(Integer.valueOf(i));
            }
            i++;
        }
        return arrayList;
    }

    @Override
    protected void initData() {
        Bundle arguments = this.getArguments();
        this.items = (ArrayList) arguments.getSerializable("items");
        this.title = arguments.getString("title");
        this.multiSelect = arguments.getBoolean("isMutSelect", false);
        this.eventId = arguments.getInt("eventId", 0);
        // The picker takes two input forms: a non-empty prebuilt "items" list whose check flags
        // define the selection, or "item_titles" plus "item_selected_ids", from which items are
        // built here.
        if (this.items == null || this.items.size() <= 0) {
            this.selectedIds = arguments.getIntegerArrayList("item_selected_ids");
            if (this.selectedIds == null) {
                this.selectedIds = new ArrayList<Integer>();
            }
            ArrayList stringArrayList = arguments.getStringArrayList("item_titles");
            if (stringArrayList != null) {
                this.items = new ArrayList();
                int i = 0;
                while (i < stringArrayList.size()) {
                    // Each title becomes an item built with its index; e.g. titles [A, B, C] with
                    // selected ids [2] leave C as the only checked item.
                    CommonSpinnerItem commonSpinnerItem = new CommonSpinnerItem((String) stringArrayList.get(i), i);
                    this.items.add(commonSpinnerItem);
                    if (this.selectedIds != null && this.selectedIds.contains(Integer.valueOf(i))) {
                        commonSpinnerItem.isChecked = true;
                    }
                    i++;
                }
            }
        } else {
            // With prebuilt items the selection comes from their flags, and any
            // "item_selected_ids" argument is ignored.
            this.selectedIds = this.getCheckedIndices();
        }
        this.adapter = new CommonSpinnerAdapter(this.items, this.multiSelect, this.getActivity());
        this.setupListView();
        // These are read after the list is wired; that order works because finishWithResult is the
        // only reader and it needs a click first.
        this.fromLocalSetting = arguments.getBoolean("fromLocalSetting");
        this.device = (Device) arguments.getSerializable("Device");
    }

    @Override
    public void initTitle() {
        View view = this.v.findViewById(R.id.title_layout);
        view.setBackgroundColor(this.getResources().getColor(R.color.pad_level3_screen_bg));
        ((TextView) view.findViewById(R.id.title_center)).setText(this.title);
        ImageView imageView = (ImageView) view.findViewById(R.id.title_left_image);
        imageView.setBackgroundResource(R.drawable.title_back_btn_s);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In multi-select mode, back commits the toggled set; in single-select mode it
                // closes without posting anything.
                if (CommonSpinnerFragment.this.multiSelect) {
                    finishWithResult(-1);
                } else {
                    finishWithResult(0);
                }
            }
        });
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView(View view) {
        this.v = view;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout in which initTitle and setupListView look up title_layout and list.
        return inflater.inflate(R.layout.message_module_common_list_pad, container, false);
    }
}
