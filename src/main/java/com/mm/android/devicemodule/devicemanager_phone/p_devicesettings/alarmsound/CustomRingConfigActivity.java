/*
 * Shows a device's alarm ring list, lets the user pick one, add custom recordings and remove
 * custom rings, and saves a changed choice when leaving. initData reads the "config" extra and
 * remembers the starting ring index and name. After a short delay it asks the presenter to
 * refresh, and showRingtone fills or updates the swipe adapter when the data arrives. Both back
 * paths go through saveRingIfChanged. When it sends bindDevice, closing waits for
 * setRingtoneSelected, which writes the result extras and can finish after a delay. The add button
 * opens CustomRingRecordActivity with request code 10002, and an OK result for that code reloads
 * the list.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ICustomRingConfigPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ICustomRingConfigView;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceSettingPresenter;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomRingConfigActivity<T extends ICustomRingConfigPresenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, ICustomRingConfigView, CommonSwipeAdapter.OnMenuItemClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    private RingtoneSwipeAdapter adapter;

    private ListView listView;

    /**
     * Name of the ring selected at launch, "" when the config or its index is missing;
     * saveRingIfChanged compares it with the chosen ring's name.
     */
    private String ringName;

    /**
     * Ring index selected at launch; it stays -1 when no config was passed, so any selection then
     * counts as a change.
     */
    private int ringIndex = -1;

    private RingstoneConfig ringConfig;

    @Override
    protected void initData()
    {
        // The config may be null, in which case ringIndex keeps -1 and getRingName returns "".
        ringConfig = (RingstoneConfig) getIntent().getSerializableExtra("config");

        if(ringConfig != null){
            ringIndex = ringConfig.getRingIndex();
        }

        ringName = getRingName(ringConfig);

        // Tap and long-press handlers are attached only when the presenter reports the device
        // online, so offline the selection cannot change through a tap and no delete dialog opens.
        if (mPresenter.isOnline())
        {
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
        }

        RingstoneConfig ringstoneConfig = new RingstoneConfig();
        ringstoneConfig.setList(new ArrayList<RingstoneConfig.RingBean>());
        ringstoneConfig.setRingIndex(-1);


        // The refresh runs 100 ms later and only if the view is still active, so a screen closed
        // in the meantime is not updated.
        new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(isViewActive()){
                            mPresenter.refresh();
                        }
                    }
                }, 100);

    }

    @Override
    protected void initLayout()
    {
        setContentView(LayoutRes.device_module_custom_ring);
    }

    @Override
    protected void initPresenter()
    {
        mPresenter = (T) new DeviceSettingPresenter<>(this,this);
        // The presenter receives the same launch extras that startRecordActivity later forwards.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initView()
    {
        TextView textView = (TextView) findViewById(IdRes.title_center);
        textView.setText(StringRes.alarm_tone_setting);
        ImageView backBtn = (ImageView) findViewById(IdRes.title_left_image);
        backBtn.setOnClickListener(this);
        backBtn.setBackgroundResource(DrawableRes.title_btn_back);

        ImageView addBtn = (ImageView) findViewById(IdRes.title_right_image);
        addBtn.setOnClickListener(this);
        addBtn.setBackgroundResource(DrawableRes.selector_home_menu_add_device);
        addBtn.setVisibility(View.VISIBLE);

        listView = (ListView) findViewById(IdRes.ringtone_listview);
    }

    @Override
    public void showEmpty()
    {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 10002 is the request code the add button uses, so a successful recording reloads the
        // list and the new ring appears.
        if(requestCode == 10002 && resultCode == RESULT_OK){
            mPresenter.refresh();
        }
    }

    @Override
    public void onBackPressed()
    {
        // A true result means a save request was sent, so back does not close yet. Closing then
        // comes from setRingtoneSelected when isNeedFinish is set.
        if(!saveRingIfChanged()){
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if(id == IdRes.title_left_image){
            // The title back icon behaves like the back key: it closes at once only when nothing
            // needs saving.
            if(!saveRingIfChanged()){
                finish();
            }
        }else if (id == IdRes.title_right_image){
            if(isRingCountUnderLimit()){
                startRecordActivity(10002);
            }else{
                showToastInfo(StringRes.device_manager_ring_is_limit);
            }

        }
    }

    /**
     * All launch extras are forwarded, plus the latest config from showRingtone, so the recording
     * screen sees the current list.
     */
    private void startRecordActivity(int requestCode)
    {
        Intent intent = new Intent(CustomRingConfigActivity.this,CustomRingRecordActivity.class);
        intent.putExtras(getIntent().getExtras());
        intent.putExtra("config",ringConfig);
        startActivityForResult(intent,requestCode);
    }

    // At most three custom rings may be added
    private boolean isRingCountUnderLimit()
    {
        // Until the first showRingtone there is no adapter, so adding is refused and the limit
        // toast is shown.
        if(adapter == null){
            return false;
        }
        int count = 0;
        List<RingstoneConfig.RingBean> ringBeanList = adapter.getData();
        for (RingstoneConfig.RingBean ringBean : ringBeanList) {
            if (TextUtils.equals(ringBean.getRingMode(), RingstoneConfig.RingType.custom.name()))
            {
                count++;
            }
        }
        // Example: two rings with mode custom gives count 2 and true; three gives false and the
        // limit toast.
        return (count < 3) ? true : false;
    }

    private boolean saveRingIfChanged()
    {
        // -1 means no ring is selected, so there is nothing to save.
        if (adapter != null && adapter.getSelectedIndex() != -1){
            // The selection is the ring's own index, so the ring is found by it, not by position.
            RingstoneConfig.RingBean ringBean = null;
            // The loop does not break, so if two rings share an index the last one wins.
            for (RingstoneConfig.RingBean bean : adapter.getData()) {
                if (bean.getIndex() == adapter.getSelectedIndex()) {
                    ringBean = bean;
                }
            }
            // Example: opened with ringIndex 2, the user taps the ring with index 4, so
            // bindDevice(4, name) is sent and true keeps the screen open. With the same index but
            // a different name from the launch name, it also saves.
            if (ringBean != null && ((ringIndex != adapter.getSelectedIndex()) || !ringName.equals(ringBean.getName())))
            {
                mPresenter.bindDevice(ringBean.getIndex(),ringBean.getName());
                return true;
            }
        }

        return false;
    }

    @Override
    public void setRingtoneSelected(String ringName,boolean isNeedFinish)
    {
        // The result reuses the launch intent with the ring name, the latest config and the
        // selected ring index. The adapter is read without a null check, so this relies on
        // showRingtone having run.
        Intent intent = getIntent();
        intent.putExtra("RINGTONE_NAME",ringName);
        intent.putExtra("config",ringConfig);
        intent.putExtra("index",adapter.getSelectedIndex());
        setResult(RESULT_OK,intent);
        if (isNeedFinish)
        {
            // Finishing is delayed by 500 ms rather than done at once.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // A tap first closes any open swipe menu; if one was open, the tap does nothing else.
        if(adapter.resetSwipes()){
            return;
        }
        RingstoneConfig.RingBean ringBean = adapter.getItem(position);
        // The ring's own index is stored, not the list position, which is what saveRingIfChanged
        // searches by.
        adapter.setSelectedIndex(ringBean.getIndex());
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id)
    {
        final RingstoneConfig.RingBean ringBean = adapter.getItem(position);
        LogUtil.d("RingDebug","onItemLongClick position:" + TextUtils.equals(ringBean.getRingMode(), RingstoneConfig.RingType.custom.name()));
        // Only rings whose mode is custom get the delete dialog; returning false leaves other
        // rings to normal click handling.
        if(!TextUtils.equals(ringBean.getRingMode(),RingstoneConfig.RingType.custom.name())){
            return false;
        }
        new CommonAlertDialog.Builder(this)
                .setMessage(StringRes.message_msg_del_confirm)
                .setPositiveButton(StringRes.mobile_common_confirm,
                new CommonAlertDialog.OnClickListener()
                        {
                            @Override
                            public void onClick(CommonAlertDialog dialog,int which)
                            {
                                dialog.dismiss();
                                // The list position, not the ring index, is handed to
                                // selectChannel once the user confirms.
                                mPresenter.selectChannel(position);
                            }
                        })
                .setNegativeButton(StringRes.mobile_common_cancel,null).setCancelable(false)
                .show();

        return true;
    }

    @Override
    public void onMenuItemClick(int direction, int id, int position)
    {
        if(adapter == null){
            return;
        }
        RingstoneConfig.RingBean ringBean = adapter.getItem(position);
        // The swipe menu hands the position to selectChannel directly, without the confirm dialog.
        mPresenter.selectChannel(position);
    }

    private String getRingName(RingstoneConfig config)
    {
        if (config == null)
        {
            return "";
        }

        List<RingstoneConfig.RingBean> list = config.getList();
        int ringIndex = config.getRingIndex();
        // Here the config's ring index is used as a list position. Example: a list of 3 with index
        // 3, or index -1, gives "".
        return list != null && list.size() > ringIndex && ringIndex >= 0
                ? list.get(ringIndex).getName() : "";
    }


    @Override
    public void showRingtone(RingstoneConfig config) {
        ringConfig = config;

        // The first result builds the adapter with the online and connected flags as they are at
        // that moment. Later results only swap the data and the selected index.
        if(adapter == null){
            adapter = new RingtoneSwipeAdapter(LayoutRes.item_ring_config,config.getList(),config.getRingIndex(),mPresenter.isOnline(),mPresenter.isConnected(),this,this);
            listView.setAdapter(adapter);
        }else{
            adapter.replaceData(config.getList());
            adapter.setSelectedIndex(config.getRingIndex());
            adapter.notifyDataSetChanged();
        }
    }

}
