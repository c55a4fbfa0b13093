/*
 * Shows a list of choices, single- or multi-select, and returns the chosen indexes to the caller
 * under "item_selected_ids" together with the "eventId" it was started with. Choices arrive either
 * as serialized items carrying their own check flags or as plain titles plus preselected indexes.
 * Both paths end in one items list that the adapter and this activity change directly, while
 * selectedIds mirrors the checked positions. In face-library mode a row tap opens a second screen
 * for that channel, and the channels left with at least one library become the result. After a
 * restart, the adapter's saved check flags are laid over the items rebuilt from the intent.
 */
package com.mm.android.messagemodule.common.commonSpinner;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;

import com.company.NetSDK.NET_OUT_FIND_GROUP_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.phone.FaceDBSpinnerActivity;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.widget.CommonSpinnerItem;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommonSpinnerActivity extends BaseMvpActivity implements CommonSpinnerAdapter.CheckChangeListener {

    private ListView listView;
    private String title;
    private ArrayList<CommonSpinnerItem> items;
    private boolean multiSelect;
    private CommonSpinnerAdapter adapter;
    /**
     * Positions (indexes into items) that are checked. They are kept in step with the item flags
     * by onCheckChanged, the select-all handler and single-select taps. In face mode they are
     * rebuilt from faceDBMap before returning.
     */
    private ArrayList<Integer> selectedIds;
    // "from" == 0: the list offers select all / unselect all in the title bar
    private int fromType = -1;

    // 人脸识别库筛选
    private int  eventId;
    private boolean isFaceDB = false;//是否是人脸识别库筛选
    /**
     * Maps a channel position to the face libraries chosen for it. It is also handed to the
     * adapter, which shows the group names on each row.
     */
    private HashMap<Integer, ArrayList<FaceDBInfo>> faceDBMap;
    private NET_OUT_FIND_GROUP_INFO faceDBInfo = null;
    private TextView selectAllText;
    /**
     * True while the select-all label reads "unselect all"; it decides what the next tap on that
     * label does.
     */
    private boolean allSelected;

    @Override
    protected void initLayout() {

    }


    /**
     * Result code -1 equals Activity.RESULT_OK and 0 equals RESULT_CANCELED. The selected indexes
     * and eventId are put into the extras in both cases.
     */
    private void finishWithResult(int resultCode) {
        Intent intent = new Intent();
        Bundle extras = new Bundle();

        if (isFaceDB) { // 人脸识别库筛选
            extras.putBoolean("isFaceDB",isFaceDB);
            extras.putSerializable("mapFaceDBList",faceDBMap);
            // Runs before selectedIds is put into the extras below. In face mode selectedIds is
            // replaced by the channels whose library list is non-empty, so a channel whose list
            // was emptied drops out.
            collectFaceDbIds();
        }

        extras.putIntegerArrayList("item_selected_ids", selectedIds);
        extras.putInt("eventId",eventId);
        intent.putExtras(extras);
        setResult(resultCode, intent);
        finish();
    }

    // 进入人脸识别库筛选页面
    private void openFaceDBSpinner(int channelNum){
        Intent intent = new Intent();
        intent.putExtra("channelNum",channelNum);
        intent.putExtra("faceDBInfo",faceDBInfo);
        intent.putExtra("mapFaceDBList",faceDBMap);
        intent.setClass(this, FaceDBSpinnerActivity.class);
        // Request code 216 is what onActivityResult matches in order to store the returned list
        // under the same channelNum.
        startActivityForResult(intent,216);
    }


    /**
     * Collects the map keys whose list is non-empty, and the contains check keeps each key once
     * however many passes run. Order follows HashMap iteration, so {2:[a], 5:[], 7:[b]} yields [2,
     * 7].
     */
    private void collectFaceDbIds() {
        selectedIds.clear();
        for (int i = 0; i < faceDBMap.size(); i++) {
            for (Map.Entry<Integer, ArrayList<FaceDBInfo>> entry : faceDBMap.entrySet()) {
                if (entry.getValue().size() > 0 && !selectedIds.contains(entry.getKey())) { //通道勾选了人脸库，这添加到选中选项
                    selectedIds.add(entry.getKey());
                }
            }
        }
    }

    /**
     * Reads every extra and builds the adapter. It must run before initListView, which attaches
     * this adapter and reads items and selectedIds.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        isFaceDB = intent.getBooleanExtra("isFaceDB", false);
        faceDBInfo = (NET_OUT_FIND_GROUP_INFO) getIntent().getSerializableExtra("faceDBInfo");//人脸识别库信息
        faceDBMap = (HashMap<Integer, ArrayList<FaceDBInfo>>) getIntent().getSerializableExtra("mapFaceDBList"); //人脸识别库集合
        items = (ArrayList<CommonSpinnerItem>) getIntent().getSerializableExtra("items");
        title = getIntent().getStringExtra("title");
        multiSelect = getIntent().getBooleanExtra("isMutSelect", false);
        eventId = getIntent().getIntExtra("eventId",0);
        if (getIntent().hasExtra("from")) {
            fromType = getIntent().getIntExtra("from", -1);
        }
        // Serialized items carry their own isChecked flags, so selectedIds is derived from them.
        // Otherwise each title becomes an item with its index as the second argument, and the
        // passed indexes mark which items start checked: titles [A,B,C] with ids [2] check only C.
        if (items != null && items.size() > 0) {
            selectedIds = getCheckedIndexes();
        } else {
            selectedIds = getIntent().getIntegerArrayListExtra("item_selected_ids"); //选中的item index
            items = new ArrayList<CommonSpinnerItem>();
            ArrayList<String> titles = getIntent().getStringArrayListExtra("item_titles");
            for (int i=0; i<titles.size(); i++) {
                String t = titles.get(i);
                CommonSpinnerItem item = new CommonSpinnerItem(t,i);
                items.add(item);
                if (selectedIds.contains(i)) {
                    item.isChecked = true;
                }
            }
        }
        // The adapter holds this same items list, so the check flags it toggles are the ones this
        // activity reads back.
        adapter = new CommonSpinnerAdapter(items, multiSelect, this);
        adapter.setFaceDbMode(isFaceDB); //人脸识别库筛选
        if (faceDBMap!=null){
            adapter.setFaceDBMap(faceDBMap);
        }
        adapter.setCheckListener(this);
    }

    private void initTitleBar() {
        View titleView = findViewById(IdRes.title_layout);
        TextView centerText = (TextView) titleView.findViewById(IdRes.title_center);
        centerText.setText(title);
        // Only these two titles get a fixed title width of 180dp.
        if (getString(StringRes.push_type_queue_num).equals(title)||getString(StringRes.vehicle_license_recognition).equals(title)){
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) centerText.getLayoutParams();
            ll.width = UIUtils.dip2px(this,180.0f);
            centerText.setLayoutParams(ll);
        }
        ImageView leftBtn = (ImageView) titleView.findViewById(IdRes.title_left_image);
        leftBtn.setBackgroundResource(DrawableRes.title_back_btn_s);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same outcome as the back key: multi-select returns its picks as RESULT_OK, and
                // single-select cancels.
                if (multiSelect) {
                    finishWithResult(-1);
                } else {
                    finishWithResult(0);
                }
            }
        });

        // The select-all toggle is wired up only when the caller passed from == 0; in every other
        // case selectAllText stays null.
        if (fromType == 0) {
            selectAllText = (TextView) titleView.findViewById(IdRes.title_right_text);
            selectAllText.setText(StringRes.device_module_select_all);
            int count = 0;
            for (CommonSpinnerItem item: items) {
                if (item.isVisible) {
                    count++;
                }
            }

            // Compares against visible items, counted regardless of isEnable. With 4 visible items
            // and 4 selected ids, the label starts as "unselect all".
            if (selectedIds.size() == count) {
                selectAllText.setText(StringRes.device_module_unselect_all);
                allSelected = true;
            } else {
                selectAllText.setText(StringRes.device_module_select_all);
                allSelected = false;
            }

            selectAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing first means select all rebuilds the list in index order from only
                    // the visible, enabled items, and unselect all leaves the list empty.
                    selectedIds.clear();
                    if (!allSelected) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                            if (item.isVisible && item.isEnable) {
                                item.isChecked = true;
                                selectedIds.add(i);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        selectAllText.setText(StringRes.device_module_unselect_all);
                        allSelected = true;
                    } else {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                            if (item.isVisible) {
                                item.isChecked = false;
                                // Integer.valueOf makes remove drop the value i rather than the
                                // element at index i.
                                selectedIds.remove(Integer.valueOf(i));
                            }
                        }
                        adapter.notifyDataSetChanged();
                        selectAllText.setText(StringRes.device_module_select_all);
                        allSelected = false;
                    }
                    adapter.notifyDataSetChanged();
                }
            });

            // In face mode the toggle is hidden, because selection there comes from each channel's
            // libraries.
            if(isFaceDB){//人脸识别库筛选（不显示全选）
                selectAllText.setVisibility(View.GONE);
            }else{//显示全选
                selectAllText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initListView() {
        initTitleBar();
        listView = (ListView)findViewById(IdRes.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogHelper.d("blue", "1", null);
                // In multi-select mode a row tap acts only in face mode, where it opens the
                // library picker for that channel. Ordinary checks go through the row's checkbox
                // in the adapter.
                if(multiSelect) {
                    LogHelper.d("blue", "2", null);
                    if (isFaceDB) {//人脸识别库筛选
                       openFaceDBSpinner(position);
                    }
                } else {
                    // Single select: exactly one item keeps its flag, selectedIds holds just that
                    // position, and the screen returns at once with RESULT_OK (-1).
                    int N = adapter.getCount();
                    for (int i=0; i<N; i++) {
                        CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                        if (i == position) {
                            item.isChecked = true;
                        } else {
                            item.isChecked = false;
                        }
                    }
                    selectedIds.clear();
                    selectedIds.add(position);
                    finishWithResult(-1);
                }

                // Recomputes the label after a face-mode tap. Checkbox toggles go through
                // onCheckChanged and do not refresh it.
                if (fromType == 0) {
                    updateSelectAllText();
                }
            }
        });
    }

    /**
     * The label offers "unselect all" when every visible, enabled item is checked; hidden or
     * disabled unchecked items don't block it. It is called only when fromType is 0, the only case
     * in which selectAllText is assigned.
     */
    private void updateSelectAllText() {
        boolean flag = true;
        for (int i = 0; i < adapter.getCount(); i++) {
            CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
            if (!item.isChecked && item.isVisible && item.isEnable) {
                flag = false;
                break;
            }
        }
        allSelected = flag;
        if (flag) {
            selectAllText.setText(StringRes.device_module_unselect_all);
        } else {
            selectAllText.setText(StringRes.device_module_select_all);
        }
    }

    /**
     * Indexes of checked items in list order; flags [false,true,true] give [1,2].
     */
    public ArrayList<Integer> getCheckedIndexes() { //获得选中的项
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (int i=0; i< items.size();++i) {
            if (items.get(i).isChecked) {
                ids.add(i);
            }
        }
        return ids;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned list replaces that channel's entry. The map is then handed to the adapter
        // again and redrawn so the row's group names update.
        if(requestCode == 216 && resultCode == RESULT_OK){
            ArrayList<FaceDBInfo> list = (ArrayList<FaceDBInfo>) data.getSerializableExtra("faceDBInfoList");
            int channelNum =  data.getIntExtra("channelNum",0);
            faceDBMap.put(channelNum,list); //保存选中的人员库后的集合
            adapter.setFaceDBMap(faceDBMap);//更新适配器
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The saved adapter is read before parseIntent, which rebuilds items from the intent.
        CommonSpinnerAdapter restored = null;
        if (savedInstanceState != null) {
            restored = new CommonSpinnerAdapter(savedInstanceState,this);

        }
        setContentView(LayoutRes.message_module_common_list_for_device_module);
        parseIntent();
        if (restored != null) {
            // Copies the saved flags by index onto the rebuilt items, stopping at the shorter
            // list, then recomputes selectedIds from them.
            for (int i = 0; i < items.size() && i < restored.getCount(); i++) {
                items.get(i).isChecked = ((CommonSpinnerItem) restored.getItem(i)).isChecked;
            }
            selectedIds = getCheckedIndexes();
        }
        // initListView also builds the title bar, so the select-all label reflects the restored
        // state.
        initListView();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the title back button and consumes the event, so the default back
        // handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (multiSelect) {
                finishWithResult(-1);
            } else {
                finishWithResult(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the items with their check flags and the multi-select flag; onCreate reads them
        // back through the adapter's Bundle constructor.
        adapter.saveState(outState);
    }

    @Override
    public void onCheckChanged(int position, boolean isChecked) {
        // Called from the adapter's checkbox. Integer.valueOf makes position 3 remove the value 3,
        // not the element at index 3.
        if (isChecked) {
            selectedIds.add(position);
        } else {
            selectedIds.remove(Integer.valueOf(position));
        }
    }
}
