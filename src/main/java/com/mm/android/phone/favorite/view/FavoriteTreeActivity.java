/*
 * Lets the user pick channels for a favorite group from a list driven by
 * FavoriteGroupTreePresenter. The presenter reads the intent and pushes lists through showList,
 * which lazily builds the FavoriteDeviceAdapter. Item clicks ask the presenter to filter the list.
 * Selection changes come back through onFavoriteChanged, which counts leaf elements to enable or
 * disable the save text and the Next button. In "add" mode, Next hands the selection to the
 * presenter and opens FavoriteNameActivity, and cancelling deletes the group given by "groupId".
 */
package com.mm.android.phone.favorite.view;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.contract.ListElementListView;
import app.contract.ListElementPresenter;
import app.presenter.FavoriteGroupTreePresenter;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.phone.favorite.adapter.FavoriteDeviceAdapter;

import java.util.List;

public class FavoriteTreeActivity<T extends ListElementPresenter> extends BaseMvpActivity implements ListElementListView, View.OnClickListener, AdapterView.OnItemClickListener, FavoriteDeviceAdapter.FavoriteChangeListener {

    private ListView listView;
    private TextView titleText;
    private TextView rightText;
    private Button nextButton;
    protected ListElementPresenter presenter;
    protected FavoriteDeviceAdapter adapter;

    @Override
    protected void initData() {
        // Uses rightText and titleText set in initView, so initView must already have run.
        presenter.dispatchIntentData(getIntent());
        rightText.setText(getResources().getString(R.string.device_force_change_pwd_save));
        // Only groups with device type 0 show the favorite count in the title.
        if (presenter.getGroup().getDevType() == 0) {
            // Needs adapter to be non-null here, so showList must already have run by this point.
            int nlen = adapter.countFavoriteDevices();
            titleText.setText(getResources().getString(R.string.fav_choose_channel) + "(" + nlen + ")");
        } else {
            titleText.setText(getResources().getString(R.string.fav_choose_channel));
        }
    }

    @Override
    protected void initLayout() {
        setContentView(com.mm.android.FrontlineWatcher.R.layout.favorite_channel_list);
    }

    @Override
    protected void initPresenter() {
        presenter = new FavoriteGroupTreePresenter<>(this);
    }

    @Override
    protected void initView() {
        ImageView back = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        titleText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_center);

        ImageView titleRightImage = findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image);
        titleRightImage.setVisibility(View.GONE);
        rightText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_text);

        // In "add" mode the save text is hidden and the Next bar is shown; in any other mode it is
        // the reverse.
        String type = getIntent().getStringExtra("type");
        if (!"add".equals(type)) {
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.INVISIBLE);
        }

        rightText.setOnClickListener(this);
        rightText.setEnabled(false);
        // Both the save text and the Next button start disabled at 0.3 alpha until
        // onFavoriteChanged counts at least one leaf.
        rightText.setAlpha(0.3f);
        listView = (ListView) findViewById(com.mm.android.FrontlineWatcher.R.id.fav_list);
        listView.setOnItemClickListener(this);
        findViewById(com.mm.android.FrontlineWatcher.R.id.title_tag).setVisibility(View.VISIBLE);
        nextButton = findViewById(com.mm.android.FrontlineWatcher.R.id.next_btn);
        if (!"add".equals(type)) {
            findViewById(com.mm.android.FrontlineWatcher.R.id.next_btn_layout).setVisibility(View.GONE);
        } else {
            findViewById(com.mm.android.FrontlineWatcher.R.id.next_btn_layout).setVisibility(View.VISIBLE);
        }
        nextButton.setText(getResources().getString(R.string.smartconfig_next) + " (0)");
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.3f);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current selection is stored in the presenter before FavoriteNameActivity
                // opens, passing "groupId" as its "id" extra.
                presenter.setList(adapter.getElements());
                Intent intent = new Intent(FavoriteTreeActivity.this, FavoriteNameActivity.class);
                intent.putExtra("id", getIntent().getIntExtra("groupId", -1));
                startActivityForResult(intent, 110);
            }
        });
    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case com.mm.android.FrontlineWatcher.R.id.title_left_image:
                cancelAndExit();
                break;
            case com.mm.android.FrontlineWatcher.R.id.title_right_text:
                // Only hands the selection to the presenter; the activity does not finish here.
                presenter.setList(adapter.getElements());
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The presenter returns the new data set for the clicked position, which replaces the
        // adapter's data.
        adapter.setData(presenter.filterList(adapter.getData(), position));
    }

    @Override
    public void highlightItem(int resultCode) {
        // The result code comes from the caller; the onBeforeFinish hook runs before finish, as in
        // cancelAndExit.
        setResult(resultCode);
        onBeforeFinish();
        finish();
    }

    /**
     * Empty hook for subclasses, called just before finishing on both the result and cancel paths.
     */
    protected void onBeforeFinish() {
    }

    @Override
    public void onFavoriteChanged() {
        int nlen = 0;
        List<ListElement> lists = adapter.getElements();
        // Counts leaf elements only, e.g. one parent with two channels gives 2 and the button
        // shows " (2)".
        for (ListElement element : lists) {
            if (element.isMhasChild()) {
                continue;
            }
            nlen++;
        }
        if (nlen == 0) {
            nextButton.setText(getResources().getString(R.string.smartconfig_next) + " (0)");
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.3f);
            rightText.setEnabled(false);
            rightText.setAlpha(0.3f);
        } else {
            nextButton.setText(getResources().getString(R.string.smartconfig_next) + " (" + nlen + ")");
            nextButton.setEnabled(true);
            nextButton.setAlpha(1f);
            rightText.setEnabled(true);
            rightText.setAlpha(1f);
        }
        // Computed on every change, but only shown in the title for device type 0, matching
        // initData.
        int nTemp = adapter.countFavoriteDevices();
        if (presenter.getGroup().getDevType() == 0) {
            titleText.setText(getResources().getString(R.string.fav_choose_channel) + "(" + nTemp + ")");
        }
    }

    protected void createAdapter() {
        // Built from the presenter's current list and group, with this activity as the
        // favorite-change listener.
        adapter = new FavoriteDeviceAdapter(this, com.mm.android.FrontlineWatcher.R.layout.device_item, presenter.getList(), presenter.getGroup(), this);
    }

    @Override
    public void showList(List<ListElement> lists) {
        // Created on the first call only; both branches set the data and reattach the adapter.
        if (adapter == null) {
            createAdapter();
            adapter.setData(lists);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(lists);
            listView.setAdapter(adapter);
        }
    }

    private void cancelAndExit() {
        setResult(Activity.RESULT_CANCELED);
        onBeforeFinish();
        finish();
        // This still runs after finish, which only marks the activity to close. In "add" mode the
        // group created for this flow is deleted unless the id is -1.
        if ("add".equals(getIntent().getStringExtra("type"))) {
            int gid = getIntent().getIntExtra("groupId", -1);
            if (gid != -1) {
                GroupManager.instance().delGroupById(gid);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                cancelAndExit();
                // Returns without calling super, so the platform's own back handling is skipped
                // for this key.
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
