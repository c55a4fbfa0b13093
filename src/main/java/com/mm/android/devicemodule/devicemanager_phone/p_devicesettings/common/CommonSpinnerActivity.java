/*
 * A pick-from-list screen that returns the chosen list positions and the caller's eventId to the
 * activity that started it. readIntentExtras builds the items either from a serialized item list
 * or from plain title strings plus preselected indices, and wraps them in a CommonSpinnerAdapter
 * shown by the ListView. items, adapter and selectedIds are shared by the list click handler, the
 * title-bar buttons and the back key. In single-select mode one tap picks an item and finishes; in
 * multi-select mode taps toggle items and leaving returns the set. When the "from" extra is 0, a
 * title-bar icon selects or clears every visible item, and the adapter's state is saved and
 * restored across activity recreation.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;

import com.mm.android.mobilecommon.widget.CommonSpinnerItem;
import com.mm.android.devicemodule.devicemanager_phone.adapter.CommonSpinnerAdapter;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.DisplayUtil;

import java.util.ArrayList;

public class CommonSpinnerActivity extends BaseActivity {
    private String title;
    private ArrayList<CommonSpinnerItem> items;
    private CommonSpinnerAdapter adapter;
    private boolean isMultiSelect;
    private ListView listView;
    private ArrayList<Integer> selectedIds;
    private ImageView selectAllIcon;
    private int eventId;
    private int from = -1;

    /**
     * Packs selectedIds, which holds list positions rather than item ids, under
     * "item_selected_ids" along with eventId, then closes with the given result code.
     */
    private void finishWithResult(int resultCode) {
        Intent result = new Intent();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("item_selected_ids", selectedIds);
        bundle.putInt("eventId", eventId);
        result.putExtras(bundle);
        this.setResult(resultCode, result);
        finish();
    }

    private void readIntentExtras() {
        // First try to read the item list from items extra
        items = (ArrayList<CommonSpinnerItem>) getIntent().getSerializableExtra("items");
        title = getIntent().getStringExtra("title");
        // The multi-select flag is read from the "isMutSelect" key and defaults to single select.
        isMultiSelect = getIntent().getBooleanExtra("isMutSelect", false);
        eventId = getIntent().getIntExtra("eventId", 0);
        // from stays at -1 unless the caller sends it; only the value 0 enables the select-all
        // icon.
        if (getIntent().hasExtra("from")) {
            from = getIntent().getIntExtra("from", -1);
        }
        if(items != null && items.size()>0){
            // The selection comes from each item's isChecked flag; for example, checked items at
            // positions 0 and 2 give [0, 2].
            selectedIds = getCheckedIndices();
            adapter = new CommonSpinnerAdapter(items, isMultiSelect, this);
        }else {
            // Read the item list from the titles extra
            selectedIds = getIntent().getIntegerArrayListExtra("item_selected_ids");
            ArrayList<String> itemTitles= getIntent().getStringArrayListExtra("item_titles");
            // Build the item list from the titles
            items = new ArrayList<CommonSpinnerItem>();
            // Each generated item gets its position as its id, so positions and ids match in this
            // branch.
            for (int i = 0; i < itemTitles.size(); i++) {
                CommonSpinnerItem item = new CommonSpinnerItem(itemTitles.get(i), i);
                items.add(item);
                // A title starts checked only if its position is in the passed indices; for
                // example, titles A, B, C with [1] check only B.
                if (selectedIds.contains(i)) {
                    item.isChecked = true;
                }
            }
            adapter = new CommonSpinnerAdapter(items, isMultiSelect, this);
        }
    }

    private void initTitleBar() {
        View view = findViewById(IdRes.title_layout);
        TextView tv = (TextView) view.findViewById(IdRes.title_center);
        tv.setText(title);
        View img = (ImageView) view.findViewById(IdRes.title_left_image);
        img.setBackgroundResource(DrawableRes.title_back_btn_s);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multi-select returns RESULT_OK because toggles are already recorded in
                // selectedIds, while single-select returns RESULT_CANCELED because a real pick
                // finishes from the item click instead.
                if (isMultiSelect) {
                    finishWithResult(RESULT_OK);
                } else {
                    finishWithResult(RESULT_CANCELED);
                }
            }
        });

        if( from == 0 ) {
            selectAllIcon = (ImageView) view.findViewById(IdRes.title_right_image);
            selectAllIcon.setBackgroundResource(DrawableRes.common_nav_cancelall_n);

            // Only visible items count: the icon starts as "all selected" only when every
            // visible item is ticked.
            int size = 0;
            int checkedVisible = 0;
            for(CommonSpinnerItem item : items) {
                if (item.isVisible) {
                    size++;
                    if (item.isChecked)
                        checkedVisible++;
                }
            }
            // With no visible items, both counts are 0, so the icon starts in the "all selected"
            // state.
            if( checkedVisible == size) {
                selectAllIcon.setSelected(true);
                selectAllIcon.setBackgroundResource(DrawableRes.common_nav_selectall_n);
            } else {
                selectAllIcon.setSelected(false);
                selectAllIcon.setBackgroundResource(DrawableRes.common_nav_cancelall_n);
            }

            // Adds an 8dp right margin, converted to pixels for this screen's density.
            RelativeLayout.LayoutParams rightLayoutParam = (RelativeLayout.LayoutParams) selectAllIcon.getLayoutParams();
            rightLayoutParam.rightMargin = DisplayUtil.dip2px(this, 8.0f);
            selectAllIcon.setLayoutParams(rightLayoutParam);

            selectAllIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // selectedIds is rebuilt from scratch, so after either tap it holds only
                    // visible positions; hidden items drop out of the result while keeping their
                    // own isChecked flags.
                    selectedIds.clear();

                    // A selected icon means everything visible is ticked, so this tap clears all
                    // visible items.
                    if( selectAllIcon.isSelected()) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            CommonSpinnerItem item = (CommonSpinnerItem)adapter.getItem(i);
                            if(item.isVisible) {
                                item.isChecked = false;
                                selectedIds.remove(Integer.valueOf(i));
                            }
                        }
                        adapter.notifyDataSetChanged();

                        selectAllIcon.setBackgroundResource(DrawableRes.common_nav_cancelall_n);
                    } else {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            CommonSpinnerItem item = (CommonSpinnerItem)adapter.getItem(i);
                            if(item.isVisible) {
                                item.isChecked = true;
                                selectedIds.add(i);
                            }
                        }
                        adapter.notifyDataSetChanged();

                        selectAllIcon.setBackgroundResource(DrawableRes.common_nav_selectall_n);
                    }
                    // The selected state is flipped only after the loops, because the branch above
                    // reads the old state.
                    selectAllIcon.setSelected(!selectAllIcon.isSelected());
                }
            });

            selectAllIcon.setVisibility(View.VISIBLE);
        }
    }

    private void initListView() {
        // The title bar and list need items and adapter, which readIntentExtras or the restore
        // step in onCreate must set first.
        initTitleBar();
        listView = (ListView) findViewById(IdRes.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Toggles the tapped item and its position in selectedIds; tapping position 2
                // twice adds 2 and then removes it again.
                if (isMultiSelect) {
                    CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                    if (!item.isChecked) {
                        item.isChecked = true;
                        selectedIds.add(i);
                    } else {
                        item.isChecked = false;
                        // Boxing makes this call remove(Object), removing the value i rather than
                        // the element at index i.
                        selectedIds.remove(Integer.valueOf(i));
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Single select unchecks every other item, leaves selectedIds as just [i], and
                    // returns RESULT_OK at once.
                    int size = adapter.getCount();
                    for (int j = 0; j < size; j++) {
                        CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(j);
                        if (j == i) {
                            item.isChecked = true;
                        } else {
                            item.isChecked = false;
                        }
                    }
                    selectedIds.clear();
                    selectedIds.add(i);
                    finishWithResult(RESULT_OK);
                }

                // Keeps the select-all icon in step with the list after each tap.
                if( from == 0 ) {
                    updateSelectAllState();
                }
            }
        });
    }

    /**
     * Marks the icon selected only when no visible item is unchecked; hidden items never affect
     * it.
     */
    private void updateSelectAllState() {
        boolean flag = true;
        for (int j = 0; j < adapter.getCount(); j++) {
            CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(j);
            if(!item.isChecked && item.isVisible) {
                flag = false;
                break;
            }
        }
        selectAllIcon.setSelected(flag);
        if(flag ) {
            selectAllIcon.setBackgroundResource(DrawableRes.common_nav_selectall_n);
        } else {
            selectAllIcon.setBackgroundResource(DrawableRes.common_nav_cancelall_n);
        }
    }

    /**
     * Returns the positions of checked items in ascending order.
     */
    public ArrayList<Integer> getCheckedIndices() {
        ArrayList<Integer> checkedIndices = new ArrayList<>();
        for (int i = 0; i < items.size(); i ++) {
            if (items.get(i).isChecked) {
                checkedIndices.add(i);
            }
        }
        return checkedIndices;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the adapter is rebuilt from the saved bundle, but readIntentExtras
        // replaces adapter, so it is held in restoredAdapter and put back afterwards.
        if(savedInstanceState != null) {
            adapter = new CommonSpinnerAdapter(savedInstanceState, this);
        }
        CommonSpinnerAdapter restoredAdapter = adapter;
        this.setContentView(LayoutRes.device_module_common_list);
        readIntentExtras();
        if (restoredAdapter != null) {
            adapter = restoredAdapter;
            // Rebuilding items from the restored adapter keeps items and adapter pointing at the
            // same objects, and derives selectedIds from the restored check states.
            items = new ArrayList<CommonSpinnerItem>();
            for (int i = 0; i < adapter.getCount(); i++) {
                items.add((CommonSpinnerItem) adapter.getItem(i));
            }
            selectedIds = getCheckedIndices();
        }
        initListView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same result rule as the title back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMultiSelect) {
                finishWithResult(RESULT_OK);
            } else {
                finishWithResult(RESULT_CANCELED);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This bundle is the one passed to the CommonSpinnerAdapter(Bundle, ...) constructor in
        // onCreate when the activity is recreated.
        adapter.saveState(outState);
    }
}
