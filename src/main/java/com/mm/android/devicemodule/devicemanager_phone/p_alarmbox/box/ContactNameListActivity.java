/*
 * Lists the receiver names stored in the first entry of the shared AlarmBoxHelper.mmsConfigs
 * cache, with a title-bar button that opens AddContactNameActivity. Each resume calls
 * loadContacts, which refreshes straight from the cache when it is filled. Otherwise it fills the
 * cache on a background thread and posts a message to the handler, which refreshes the list or
 * shows a failure toast on the main thread. A RESULT_OK return from the add screen (request 111)
 * refreshes again. Refreshing only appends names not yet listed, so the list never shrinks while
 * the screen is open.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ids.alt.ColorRes;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.company.NetSDK.SDKDEV_MMS_CFG;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.AddContactNameActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;

import java.util.ArrayList;

public class ContactNameListActivity extends Activity implements View.OnClickListener {

    /**
     * The same list object is given to the adapter, so names added by refreshContacts show after
     * notifyDataSetChanged.
     */
    private ArrayList<String> contactNames;

    private ListView listView;

    private ContactNameAdapter adapter;

    private Device device;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 234343:
                    refreshContacts();
                    break;
                case 123232:
                    int resId = (Integer) msg.obj;
                    Toast.makeText(ContactNameListActivity.this, resId, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void initTitleBar () {
        ImageView iv = (ImageView)findViewById(IdRes.title_left_image);
        iv.setBackgroundResource(DrawableRes.title_manage_back_btn);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv = (ImageView)findViewById(IdRes.title_right_image);
        iv.setOnClickListener(this);
        iv.setBackgroundResource(DrawableRes.title_add_btn);
        iv.setVisibility(View.VISIBLE);
        TextView tv = (TextView)findViewById(IdRes.title_center);
        tv.setText(StringRes.phone_number);
    }

    /**
     * Reads up to dwReceiverNum receiver entries from the first config only. Nothing happens if
     * the cache is missing, empty, or reports zero receivers.
     */
    public void refreshContacts(){
        SDKDEV_MMS_CFG[] cfgs = AlarmBoxHelper.mmsConfigs;
        if (cfgs != null && cfgs.length > 0 && cfgs[0] != null && cfgs[0].dwReceiverNum > 0) {
            for(int i=0; i<AlarmBoxHelper.mmsConfigs[0].dwReceiverNum; i++){
                // trim() strips leading and trailing characters up to space, NUL included, before
                // comparing.
                String name = new String(AlarmBoxHelper.mmsConfigs[0].SZReceiver[i]).trim();
                if(!contactNames.contains(name)){
                    contactNames.add(name);
                }
            }
            adapter.setNames(contactNames);
            // Setting the adapter again on every refresh re-binds the list from the start.
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 111 && resultCode == Activity.RESULT_OK){
            refreshContacts();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == IdRes.title_right_image){
            Intent intent = new Intent(this, AddContactNameActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("alarmBoxInfo", device);
            intent.putExtras(bundle);
            startActivityForResult(intent, 111);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_module_favorite_channel_list);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadContacts();
    }

    public void loadContacts(){
        // The device is read again on each resume so the loader thread and the add screen always
        // have it.
        device = (AlarmBoxDevice) getIntent().getExtras().getSerializable("alarmBoxInfo");
        SDKDEV_MMS_CFG[] cfgs = AlarmBoxHelper.mmsConfigs;
        // This check only needs a non-empty array; refreshContacts applies the stricter per-entry
        // checks.
        if (cfgs != null && cfgs.length > 0) {
            refreshContacts();
        } else {
            // Fetch the receiver list from the device off the UI thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The device query runs off the UI thread. A true result is taken to mean the
                    // cache now holds data, so only a refresh is posted.
                    if (AlarmBoxHelper.loadMmsConfig(LoginModule.instance().getLoginHandle(device))) {
                        Message msg = handler.obtainMessage();
                        msg.what = 234343;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.obj = StringRes.getcontactlist_failed;
                        msg.what = 123232;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }


    public void initViews(){
        initTitleBar();
        listView = (ListView) this.findViewById(IdRes.fav_list);
        contactNames = new ArrayList<String>();
        // The adapter is created here, but it is attached to the ListView only inside
        // refreshContacts.
        adapter = new ContactNameAdapter(this, contactNames);
    }

    /**
     * Shows one text row per name, reusing row views through a ViewHolder kept in the view's tag.
     */
    private class ContactNameAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private ArrayList<String> names;

        public ContactNameAdapter(Context context, ArrayList<String> names) {
            inflater = LayoutInflater.from(context);
            this.names = names;
        }

        public void setNames(ArrayList<String> names) {
            this.names = names;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows rather than throwing.
            return names == null ? 0 : names.size();
        }

        @Override
        public Object getItem(int position) {
            if (names == null)
                return null;
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(LayoutRes.device_module_common_list_text_item, null);
                viewHolder = new ViewHolder();
                viewHolder.text = (TextView) convertView.findViewById(IdRes.common_text);
                viewHolder.layout = (RelativeLayout)convertView.findViewById(IdRes.common_rl);
                // The background colour is set only when a row is inflated; reused rows keep it.
                viewHolder.layout.setBackgroundColor(getResources().getColor(ColorRes.color_common_all_list_bg_n));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            if(names != null) {
                viewHolder.text.setText(names.get(position));
            }
            return convertView;
        }

        class ViewHolder {
            TextView text;
            RelativeLayout layout;
        }
    }
}
