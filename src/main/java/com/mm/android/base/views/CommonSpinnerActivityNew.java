/*
 * List screen that lets the user pick one or several entries and returns their positions to the
 * caller, drawn with the common_list_for_me layout. Entries come from a serialized list of
 * CommonSpinnerItem in the Intent, from a title list plus selected indices, or, when the activity
 * is recreated, from the adapter rebuilt out of the saved Bundle. Selection is held both in each
 * item's isChecked flag and in selectedIds, and finishWithResult returns selectedIds with eventId.
 * Single-select finishes on the first tap, while multi-select toggles items until back. A "from"
 * extra of 0 adds a select-all / clear-all button that only affects visible items.
 */
package com.mm.android.base.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.base.adapter.SpinnerItemAdapter;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.widget.CommonSpinnerItem;

import java.util.ArrayList;

/**
 * 单选或多选列表界面
 */

public class CommonSpinnerActivityNew extends BaseActivity {


    private SpinnerItemAdapter adapter;
    /**
     * Read from "isMutSelect". It controls tap handling and whether back answers RESULT_OK or
     * RESULT_CANCELED.
     */
    private boolean multiSelect;
    private ListView listView;
    private String title;
    private ArrayList<CommonSpinnerItem> items;
    /**
     * List positions of the checked items, kept in step with the items' isChecked flags on every
     * change.
     */
    private ArrayList<Integer> selectedIds;
    /**
     * Taken from the Intent (0 by default) and returned unchanged with the result.
     */
    private int eventId;
    /**
     * Stays -1 unless the Intent has a "from" extra; only 0 shows the select-all button.
     */
    private int source = -1;
    private ImageView selectAllButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored adapter is read by initData below to rebuild items before a new adapter
            // replaces it.
            adapter = new SpinnerItemAdapter(savedInstanceState, this);
        }

        setContentView(R.layout.common_list_for_me);


        initData();
        initListView();


    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter writes its own state, which onCreate reads back through the Bundle
        // constructor when the activity is recreated.
        adapter.saveInstanceState(outState);
    }

    private void initData() {
        items = (ArrayList<CommonSpinnerItem>) getIntent().getSerializableExtra("items");
        // On recreation the restored adapter's items replace the Intent's list, so the next step
        // takes selectedIds from their isChecked flags.
        if (adapter != null) {
            items = new ArrayList<CommonSpinnerItem>();
            for (int i = 0; i < adapter.getCount(); i++) {
                items.add((CommonSpinnerItem) adapter.getItem(i));
            }
        }
        title = getIntent().getStringExtra("title");
        multiSelect = getIntent().getBooleanExtra("isMutSelect", false);
        eventId = getIntent().getIntExtra("eventId", 0);

        if (getIntent().hasExtra("from"))
            source = getIntent().getIntExtra("from", -1);

        // A non-empty list gives selectedIds from its flags. Otherwise "item_titles" and
        // "item_selected_ids" are both needed, and each title becomes an item with its index as
        // id. For example, titles [A, B] with ids [0] check only A.
        if (items != null && items.size() > 0) {
            selectedIds = getCheckedPositions();
        } else {
            selectedIds = getIntent().getIntegerArrayListExtra("item_selected_ids");
            ArrayList<String> titles = getIntent().getStringArrayListExtra("item_titles");
            items = new ArrayList<CommonSpinnerItem>();
            for (int i = 0; i < titles.size(); i++) {
                CommonSpinnerItem item = new CommonSpinnerItem(titles.get(i), i);
                items.add(item);
                if (selectedIds.contains(i)) {
                    item.isChecked = true;
                }
            }
        }
        // A new adapter is built over the final list, replacing any restored one.
        adapter = new SpinnerItemAdapter(items, multiSelect, this);
    }

    private void initTitleBar() {
        View rootView = findViewById(R.id.title_layout);
        TextView titleView = (TextView) rootView.findViewById(R.id.title_center);
        titleView.setText(title);
        ImageView backView = (ImageView) rootView.findViewById(R.id.title_left_image);
        backView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_back_btn_s);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back from multi-select delivers the picks as RESULT_OK. Single-select reports
                // RESULT_CANCELED, though selectedIds is still attached.
                if (multiSelect) {
                    finishWithResult(RESULT_OK);
                } else {
                    finishWithResult(RESULT_CANCELED);
                }
            }
        });

        if (source == 0) {
            selectAllButton = (ImageView) rootView.findViewById(R.id.title_right_image);
            selectAllButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_cancelall_n);

            // For example, 4 items with one hidden and two of the visible ones checked give size 3
            // and checkedVisible 2, so the button starts as cancel-all.
            int size = 0;
            int checkedVisible = 0;
            for (CommonSpinnerItem item : items) {
                if (item.isVisible) {
                    size++;
                    if (item.isChecked)
                        checkedVisible++;
                }
            }
            // Only visible items are counted. The button starts as select-all only when every
            // visible item is ticked.
            if (checkedVisible == size) {
                selectAllButton.setSelected(true);
                selectAllButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_selectall_n);
            } else {
                selectAllButton.setSelected(false);
                selectAllButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_cancelall_n);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectAllButton.getLayoutParams();
            // Converts 8dp to pixels for the current screen density.
            params.rightMargin = DisplayUtil.dip2px(this, 8);
            selectAllButton.setLayoutParams(params);
            selectAllButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A selected button means all visible items are checked. Clicking then
                    // unchecks them, and clicking otherwise checks each visible item and records
                    // its index; hidden items stay as they are. For example, items 0, 1, 2 with
                    // item 2 hidden give selectedIds [0, 1]. The selected flag is flipped last.
                    selectedIds.clear();
                    if (!selectAllButton.isSelected()) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                            if (item.isVisible) {
                                item.isChecked = true;
                                selectedIds.add(i);
                            }

                        }
                        adapter.notifyDataSetChanged();
                        selectAllButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_selectall_n);
                    } else {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                            if (item.isVisible) {
                                item.isChecked = false;
                                selectedIds.remove(Integer.valueOf(i));
                            }

                        }
                        adapter.notifyDataSetChanged();
                        selectAllButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_cancelall_n);
                    }

                    selectAllButton.setSelected(!selectAllButton.isSelected());
                }
            });
            selectAllButton.setVisibility(View.VISIBLE);
        }
    }

    private void initListView() {
        initTitleBar();
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Multi-select toggles one item and mirrors it in selectedIds. Integer.valueOf
                // makes remove drop that value, not the element at that index.
                if (multiSelect) {
                    CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(position);
                    if (item.isChecked) {
                        item.isChecked = false;
                        selectedIds.remove(Integer.valueOf(position));
                    } else {
                        item.isChecked = true;
                        selectedIds.add(position);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Single-select leaves only the tapped item checked, makes it the sole entry
                    // in selectedIds and finishes with RESULT_OK.
                    int count = adapter.getCount();
                    for (int i = 0; i < count; i++) {
                        CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                        if (i == position) {
                            item.isChecked = true;
                        } else {
                            item.isChecked = false;
                        }
                    }

                    selectedIds.clear();
                    selectedIds.add(position);
                    finishWithResult(RESULT_OK);
                }

                // Syncs the select-all button with the new flags; in single-select this runs after
                // finish() has been called.
                if (source == 0) {
                    updateSelectAllState();
                }
            }
        });
    }

    /**
     * The bundle holds selectedIds as it is at this moment under "item_selected_ids", plus
     * eventId.
     */
    private void finishWithResult(int resultCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("item_selected_ids", selectedIds);
        bundle.putInt("eventId", eventId);
        intent.putExtras(bundle);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * The button shows as selected only when no visible item is unchecked. Hidden items are
     * ignored, so an empty or all-hidden list counts as all selected.
     */
    private void updateSelectAllState() {
        boolean isChecked = true;
        for (int i = 0; i < adapter.getCount(); i++) {
            CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
            if (!item.isChecked && item.isVisible) {
                isChecked = false;
                break;
            }
        }

        selectAllButton.setSelected(isChecked);

        if (isChecked)
            selectAllButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_selectall_n);
        else
            selectAllButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_cancelall_n);

    }

    /**
     * Positions of checked items in list order; for example, flags [false, true, true] give [1,
     * 2].
     */
    public ArrayList<Integer> getCheckedPositions() {
        ArrayList<Integer> positions = new ArrayList<Integer>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked) {
                positions.add(i);
            }
        }

        return positions;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and closes the screen exactly as the title-bar back arrow does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (multiSelect) {
                finishWithResult(RESULT_OK);
            } else {
                finishWithResult(RESULT_CANCELED);
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
