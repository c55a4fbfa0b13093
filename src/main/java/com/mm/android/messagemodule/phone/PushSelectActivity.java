/*
 * Lets the user pick which push notification events to subscribe to, either for a whole device or
 * for one channel (channelNum). It receives the PushNode list in the "data" extra, lets the user
 * edit it, and returns the same list under "data" when leaving. Tapping a node opens one of two
 * screens. Node id 15 opens another instance of this activity on its child nodes. Any other node
 * opens CommonSpinnerActivity with the node's children as selectable items. onActivityResult
 * writes each returned selection back into selectedNode or node 15. The list and the selected
 * node's position are saved and restored across recreation.
 */
package com.mm.android.messagemodule.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;

import com.mm.android.messagemodule.common.PushNode;
import com.mm.android.messagemodule.common.PushNodeAdapter;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerActivity;
import com.mm.android.mobilecommon.widget.CommonSpinnerItem;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;

public class PushSelectActivity extends BaseMvpActivity implements PushNodeAdapter.ItemCheckListener {

    private int channelNum = -1;//-1表示当前订阅不是针对某个通道，　若是针对某个通道的订阅，　就需要指定是哪个通道的event订阅
    /**
     * Request code for the CommonSpinnerActivity picker; its result is applied to selectedNode's
     * children.
     */
    private static final int ACTION_START_ITEMS_SELECT_ACTIVITY = 0x76;
    /**
     * Request code for the nested PushSelectActivity opened for node id 15; its result replaces
     * that node's children.
     */
    private static final int ACTION_ALARM_TYPE = 0x94;
    /**
     * The list shown by the adapter and returned to the caller; edits are made in place on its
     * nodes.
     */
    private ArrayList<PushNode> pushNodes;
    private String title;
    /**
     * Channel numbers treated as alarm boxes; items outside it are hidden in the alarm-box picker.
     */
    private ArrayList<Integer> alarmBoxChannels;
    private PushNodeAdapter adapter;

    private ListView listView;

    /**
     * Node whose picker is open; onActivityResult writes the result into its children, so it must
     * survive recreation.
     */
    private PushNode selectedNode;

    /**
     * Returns the whole edited node list, not just a delta. A nested instance's result is read by
     * the ACTION_ALARM_TYPE branch of its parent under this same "data" key.
     */
    private void finishWithResult(int resultCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", pushNodes);
        intent.putExtras(bundle);
        setResult(resultCode, intent);
        this.finish();
    }

    /**
     * A missing "channelNum" defaults to -1, meaning a device-wide subscription.
     */
    private void readIntentExtras() {
        title = this.getIntent().getStringExtra("title");
        pushNodes = (ArrayList<PushNode>) this.getIntent().getSerializableExtra("data");
        alarmBoxChannels = this.getIntent().getIntegerArrayListExtra("AlarmBoxChannels");
        this.getIntent().getIntegerArrayListExtra("AlarmBoxChannelCount");
        channelNum = this.getIntent().getIntExtra("channelNum", -1);
    }


    //初始化标题栏
    private void initTitleBar() {
        View titleLayout = findViewById(IdRes.title_layout);
        TextView centerText = (TextView) titleLayout.findViewById(IdRes.title_center);
        centerText.setText(title);
        ImageView returnMainViewBtn = (ImageView) titleLayout.findViewById(IdRes.title_left_image);
        returnMainViewBtn.setBackgroundResource(DrawableRes.title_back_btn_s);
        returnMainViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(Activity.RESULT_OK);
            }
        });
    }


    /**
     * Copies each child's title, id and checked state into picker items, one per child, in the
     * same order. Position i in the picker therefore matches child i.
     */
    private ArrayList<CommonSpinnerItem> buildSpinnerItems(ArrayList<PushNode> items) {
        ArrayList<CommonSpinnerItem> spinnerItems = new ArrayList<CommonSpinnerItem>();
        for (PushNode item : items) {
            CommonSpinnerItem spinnerItem = new CommonSpinnerItem(item.getTitle(), item.getId());
            spinnerItem.isChecked = item.isChecked();
            spinnerItems.add(spinnerItem);
        }
        return spinnerItems;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTION_START_ITEMS_SELECT_ACTIVITY && resultCode == RESULT_OK) {
            // The returned values are used as positions in selectedNode's children by
            // applyCheckedSelection.
            ArrayList<Integer> selectedIds = data.getIntegerArrayListExtra("item_selected_ids");

            // For this node type, a prompt is shown when the selection adds any child that was not
            // checked before. Example: if only child 0 was checked and the picker returns [0, 2],
            // then 2 is not in indexList and the dialog shows. The selection is still applied
            // below either way.
            if ("FaceOverHeating".equals(selectedNode.getType())) {
                ArrayList<Integer> indexList = new ArrayList<Integer>();

                for (int i = 0; i < selectedNode.getPushItems().size(); i++) {
                    if (selectedNode.getPushItems().get(i).isChecked()) {
                        indexList.add(i);
                    }
                }

                // When nothing was checked before, any non-empty selection is new, so the loop
                // below is skipped.
                if (selectedIds.size() > 0 && indexList.size() == 0) {
                    showAlertDialog(StringRes.push_subscribe_face_fever_prompt, StringRes.common_confirm);
                } else {
                    for (int i = 0; i < selectedIds.size(); i++) {
                        if (!indexList.contains(selectedIds.get(i))) {
                            showAlertDialog(StringRes.push_subscribe_face_fever_prompt, StringRes.common_confirm);
                            break;
                        }

                    }
                }
            }

            applyCheckedSelection(selectedNode.getPushItems(), selectedIds);
        } else if (requestCode == ACTION_ALARM_TYPE && resultCode == RESULT_OK) {
            // The nested instance returns its whole edited child list. That list replaces the
            // children of every node with id 15.
            ArrayList<PushNode> pushNodeItems = (ArrayList<PushNode>) data.getSerializableExtra("data");
            for (PushNode node : pushNodes) {
                if (node.getId() == 15) {
                    node.setPushItems(pushNodeItems);
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The adapter built here from the saved bundle is replaced by the one setupListView
        // creates.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            adapter = new PushNodeAdapter(savedInstanceState, this);
        }
        setContentView(LayoutRes.message_module_common_list_for_device_module);
        // Intent extras are read first, then overridden by the saved list, so restored edits win
        // over the caller's original data.
        readIntentExtras();
        if (savedInstanceState != null) {
            pushNodes = (ArrayList<PushNode>) savedInstanceState.getSerializable("pushNodes");
            // The index is resolved against the restored list, so selectedNode is the same object
            // that list holds.
            int selectedIndex = savedInstanceState.getInt("selectedNodeIndex", -1);
            if (selectedIndex >= 0) {
                selectedNode = pushNodes.get(selectedIndex);
            }
        }
        View content = getContentRoot(this);
        setupListView(content);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is handled the same as the title-bar back button: it finishes with
                // RESULT_OK and the edited list.
                finishWithResult(RESULT_OK);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        hideSoftKeyBoard();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("pushNodes", pushNodes);
        // The node is saved by position rather than as an object. indexOf gives -1 when
        // selectedNode is null or not in the list, and onCreate then leaves it unset.
        outState.putInt("selectedNodeIndex", pushNodes != null ? pushNodes.indexOf(selectedNode) : -1);
    }



    /**
     * Every child still produces an item, so picker positions stay aligned with child positions
     * for applyCheckedSelection. Children whose num is in alarmBoxChannels are renamed to the
     * alarm-box label plus num + 1 (num 0 becomes "…1"). All other children are marked not
     * visible.
     */
    private ArrayList<CommonSpinnerItem> buildAlarmBoxSpinnerItems(ArrayList<PushNode> items) {
        ArrayList<CommonSpinnerItem> spinnerItems = new ArrayList<CommonSpinnerItem>();
        for (PushNode item : items) {
            if (alarmBoxChannels != null && alarmBoxChannels.contains(item.getNum())) {
                // The new title is written back into the PushNode itself, not only into the picker
                // item.
                item.setTitle(this.getResources().getString(StringRes.fun_alarm_box) + (item.getNum() + 1));
                CommonSpinnerItem spinnerItem = new CommonSpinnerItem(item.getTitle(), item.getId());
                spinnerItem.isChecked = item.isChecked();
                spinnerItems.add(spinnerItem);
            } else {
                CommonSpinnerItem spinnerItem = new CommonSpinnerItem(item.getTitle(), item.getId());
                spinnerItem.isChecked = item.isChecked();
                spinnerItem.isVisible = false;
                spinnerItems.add(spinnerItem);
            }
        }


        return spinnerItems;
    }

    /**
     * Returns the root view of the layout set by setContentView, the first child of the window's
     * content frame.
     */
    public View getContentRoot(Activity activity) {
        ViewGroup content = ((ViewGroup) activity.findViewById(android.R.id.content));
        return content.getChildAt(0);
    }

    /**
     * 勾选或取消勾选当前通道对应的子项
     */
    @Override
    public void onItemChecked(int position, boolean checked) {
        // Only the child whose num equals channelNum is changed, and the loop stops at the first
        // match. With channelNum -1, a child is changed only if its num is -1.
        selectedNode = pushNodes.get(position);

        for (PushNode child : selectedNode.getPushItems()) {
            if (child.getNum() == channelNum) {
                child.setChecked(checked);
                break;
            }
        }

        adapter.notifyDataSetChanged();
    }

    private void setupListView(View contentView) {
        initTitleBar();
        listView = (ListView) contentView.findViewById(IdRes.list);
        // The adapter is given channelNum so it can show check state for that channel.
        adapter = new PushNodeAdapter(this, pushNodes);
        adapter.setSelectedNum(channelNum);
        adapter.setOnItemCheckListener(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedNode = pushNodes.get(position);

                // Node 15 recurses into this same activity, passing its children as the new "data"
                // list and keeping the same channelNum.
                if (selectedNode.getId() == 15) {//进入报警类型设置界面
                    Bundle args = new Bundle();
                    args.putSerializable("data", selectedNode.getPushItems());
                    args.putInt("eventId", 0);
                    args.putString("title", selectedNode.getTitle());
                    args.putInt("channelNum", channelNum);
                    Intent intent = new Intent();
                    intent.putExtras(args);
                    intent.setClass(PushSelectActivity.this, PushSelectActivity.class);
                    startActivityForResult(intent, ACTION_ALARM_TYPE);
                } else {
                    // In per-channel mode, only "AlarmNet" and "AlarmBoxAlarm" nodes open a
                    // picker. Taps on other nodes do nothing.
                    if (channelNum != -1 && !"AlarmNet".equals(selectedNode.getType()) && !"AlarmBoxAlarm".equals(selectedNode.getType()))
                        return;
                    if ("AlarmBoxAlarm".equals(selectedNode.getType())) {
                        startSpinnerActivity(buildAlarmBoxSpinnerItems(selectedNode.getPushItems()), true, selectedNode.getTitle(), 0);
                    } else {
                        startSpinnerActivity(buildSpinnerItems(selectedNode.getPushItems()), true, selectedNode.getTitle(), 0);
                    }
                }
            }
        });

    }

    private void startSpinnerActivity(ArrayList<CommonSpinnerItem> items, boolean isMutipleSelected, String title, int nodeEvent) {
        Intent intent = new Intent();
        Bundle bundle = buildSpinnerArgs(items, title, isMutipleSelected, nodeEvent);
        // "from" is fixed at 0 for every picker launch from this screen.
        bundle.putInt("from", 0);
        intent.putExtras(bundle);
        intent.setClass(this, CommonSpinnerActivity.class);
        startActivityForResult(intent, ACTION_START_ITEMS_SELECT_ACTIVITY);
    }


    /**
     * Bundle keys expected by CommonSpinnerActivity; "isMutSelect" true allows several items to be
     * checked.
     */
    private Bundle buildSpinnerArgs(ArrayList<CommonSpinnerItem> items, String title, boolean isNutipleSelect, int eventId) {
        Bundle args = new Bundle();
        args.putSerializable("items", items);
        args.putBoolean("isMutSelect", isNutipleSelect);
        args.putInt("eventId", eventId);
        args.putString("title", title);
        return args;
    }

    /**
     * Unchecks every child, then checks those at the given positions, so the result equals the
     * picker's selection exactly. An empty list leaves all children unchecked. A position past the
     * end throws IndexOutOfBoundsException.
     */
    private void applyCheckedSelection(ArrayList<PushNode> selected, ArrayList<Integer> checkList) {
        for (PushNode selectedItem : selected) {
            selectedItem.setChecked(false);
        }

        for (Integer index : checkList) {
            selected.get(index).setChecked(true);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * This hook has no body; setup happens in onCreate instead.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }
}
