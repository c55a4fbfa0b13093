/*
 * Lets the user choose a ring sound from rings the presenter supplies, then returns the chosen
 * index to the caller. initData passes the Intent to the presenter, builds the adapter with the
 * presenter and starts the presenter's task. onDestroy stops that task. Rings arrive through
 * showRings, and save returns the checked ring's index as "index" with RESULT_OK.
 */
package com.mm.android.deviceaddphone.p_aboutDS;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import device.setup.contract.LifecyclePresenter;
import device.setup.contract.RingsView;
import app.adddevice.presenter.RingPlayPresenter;
import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;

import com.mm.android.deviceaddphone.adapter.RingtoneAdapter;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class AddDSSoundActivity<T extends LifecyclePresenter> extends BaseMvpActivity<T> implements RingsView, View.OnClickListener {
    private ListView ringList;
    private RingtoneAdapter ringAdapter;

    @Override
    public void showRings(List<RingsInfo> ringsList) {
        // The adapter is attached only here, so the list stays empty until the presenter delivers
        // rings.
        ringAdapter.setData(ringsList);
        ringList.setAdapter(ringAdapter);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // The cast to RingPlayPresenter holds because initPresenter always creates one.
        ringAdapter = new RingtoneAdapter(this, LayoutRes.add_device_ring_config_item, (RingPlayPresenter) mPresenter);
        mPresenter.startTask();

    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.add_device_ring_config);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new RingPlayPresenter<>(this);
    }

    @Override
    protected void initView() {
        ImageView imageView = (ImageView) findViewById(IdRes.title_left_image);
        imageView.setBackgroundResource(DrawableRes.title_back_btn_s);
        imageView.setOnClickListener(this);
        TextView textView = (TextView) findViewById(IdRes.title_center);
        textView.setText(StringRes.device_function_ring_sound_config);
        TextView saveText = (TextView) findViewById(IdRes.title_right_text);
        saveText.setText(StringRes.common_save);
        saveText.setVisibility(View.VISIBLE);
        saveText.setOnClickListener(this);
        ringList = (ListView) findViewById(IdRes.device_function_ring_config_list);
    }

    @Override
    public void onClick(View v) {
        final int i = v.getId();
        if (i == IdRes.title_left_image) {
            finish();
        } else if (i == IdRes.title_right_image || i ==  IdRes.title_right_text) {
            // Stays -1 when no ring is checked. If several are checked, the last one in list order
            // wins. For example, checked rings with index 3 then 5 return 5.
            int index = -1;
            for (RingsInfo checkItem : ringAdapter.getData()) {
                if (checkItem.isChecked()) {
                    index = checkItem.getIndex();
                }
            }

            Intent intent = new Intent();
            intent.putExtra("index", index);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // Stops the task started in initData before the base teardown.
        mPresenter.stopTask();
        super.onDestroy();
    }

}
