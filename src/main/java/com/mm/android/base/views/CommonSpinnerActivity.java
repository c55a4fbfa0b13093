/*
 * List screen that lets the user pick one or several entries and returns their positions to the
 * caller. Entries come from the Intent either as a serialized list of CommonSpinnerItem, whose
 * isChecked flags give the starting selection, or as a list of titles plus a list of selected
 * indices. Selection is held in two places: each item's isChecked flag, which SpinnerItemAdapter
 * renders, and selectedIds, which finishWithResult returns under "item_selected_ids" together with
 * eventId. In single-select mode a tap finishes at once. In multi-select mode taps toggle items
 * and back returns the result. A "from" extra of 0 adds a title-bar button that selects or clears
 * all visible items.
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

public class CommonSpinnerActivity extends BaseActivity {


    private SpinnerItemAdapter adapter;
    /**
     * Read from "isMutSelect". It decides how taps behave and whether back returns RESULT_OK or
     * RESULT_CANCELED.
     */
    private boolean multiSelect;
    private ListView listView;
    private String title;
    private ArrayList<CommonSpinnerItem> items;
    /**
     * List positions of the checked items; every toggle updates this list and the item's isChecked
     * flag together.
     */
    private ArrayList<Integer> selectedIds;
    /**
     * Read from the Intent (0 by default) and returned unchanged in the result bundle.
     */
    private int eventId;
    /**
     * Stays -1 unless a "from" extra is present; only the value 0 turns on the select-all button.
     */
    private int source = -1;
    private ImageView selectAllButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            adapter = new SpinnerItemAdapter(savedInstanceState, this);
        }

        // The layout must contain title_layout with title_center, title_left_image and
        // title_right_image, plus a ListView with id list.
        setContentView(R.layout.common_list);


        initData();
        initListView();


    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // adapter is always set here, because initData builds it during onCreate.
        adapter.saveInstanceState(outState);
    }

    private void initData() {
        items = (ArrayList<CommonSpinnerItem>) getIntent().getSerializableExtra("items");
        title = getIntent().getStringExtra("title");
        multiSelect = getIntent().getBooleanExtra("isMutSelect", false);
        eventId = getIntent().getIntExtra("eventId", 0);

        if (getIntent().hasExtra("from"))
            source = getIntent().getIntExtra("from", -1);

        // A non-empty "items" extra wins, and its isChecked flags give selectedIds. Otherwise both
        // "item_titles" and "item_selected_ids" are needed, and each title becomes an item whose
        // id is its index. For example, titles [A, B, C] with ids [2] give three items with only C
        // checked.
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
        // Built after items is final, so the list opens showing the starting selection.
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
                // Multi-select returns the current picks on back. Single-select treats back as a
                // cancel, but selectedIds is still attached.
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

            // Counts the visible items. The button starts as select-all when selectedIds has that
            // many entries, for example 3 visible items and 3 selected ids.
            int size = 0;
            for (CommonSpinnerItem item : items) {
                if (item.isVisible)
                    size++;
            }
            if (selectedIds.size() == size) {
                selectAllButton.setSelected(true);
                selectAllButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_selectall_n);
            } else {
                selectAllButton.setSelected(false);
                selectAllButton.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_cancelall_n);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectAllButton.getLayoutParams();
            // Converts an 8dp right margin to pixels for the screen density.
            params.rightMargin = DisplayUtil.dip2px(this, 8);
            selectAllButton.setLayoutParams(params);
            selectAllButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A selected button means everything is selected. A click while unselected
                    // checks every visible item and records its index, and a click while selected
                    // unchecks them; hidden items are skipped both ways. For example, items 0, 1,
                    // 2 with item 1 hidden give selectedIds [0, 2]. The flag is flipped at the
                    // end.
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
                // makes remove drop that value rather than the element at that index.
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
                    // Single-select checks only the tapped item, makes it the only entry in
                    // selectedIds and closes with RESULT_OK at once.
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

                // Syncs the select-all button after a tap; in single-select this runs after
                // finish() has been called.
                if (source == 0) {
                    updateSelectAllState();
                }
            }
        });
    }

    /**
     * The bundle carries the position list as it stands at this moment, together with eventId.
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
     * The button shows as selected only when no visible item is unchecked. Hidden items never
     * count, so an empty or all-hidden list counts as all selected.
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
     * Positions of checked items in list order; for example, flags [true, false, true] give [0,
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
        // Back is consumed and ends the screen the same way as the title-bar back arrow.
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
