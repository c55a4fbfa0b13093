/*
 * Lists channels by name and, depending on the "type" extra, lets the user pick one channel, pick
 * several, or open a preview of one. readIntentData fills the mode fields and the preselected set
 * before initViews builds the title bar and the adapter, which both read them. The selection is
 * kept in selectedChannels, keyed by list position. The adapter draws each row's check from it and
 * tags the check "on" or "off", and toggleChannel reads that tag back. Results go back as a
 * "channelNum" int for type 100 or a "usefulChannel" int array for other types; back and cancel
 * return RESULT_CANCELED.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.alt.AnimIds;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import com.mm.android.mobilecommon.base.BaseListActivity;
import com.mm.android.mobilecommon.dmss.AppDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChannelChooseActivity extends BaseListActivity {
    private String[] channelNames;
    /**
     * 101 previews a channel, 100 picks a single channel, and any other value picks several.
     */
    private int type;
    /**
     * Holds the selected positions. Each key is stored as its own value, so only the keys matter
     * and duplicates collapse.
     */
    private Map<Integer, Integer> selectedChannels = new HashMap<Integer, Integer>();
    /**
     * Comes from the "key" extra. With type 100, a value of 1 means a tap only records the choice
     * and the save button returns it; any other value returns on the tap itself.
     */
    private int keyMode;
    /**
     * Holds the single choice waiting for save when type is 100 and keyMode is 1. It stays 0 until
     * a row is tapped.
     */
    private int channelNum;
    boolean hideSaveButton;

    /**
     * Positions that may be shown; null shows every row.
     */
    private ArrayList<Integer> showList = null;

    private ChannelAdapter adapter;
    /**
     * Channel ids by row position, used only to tell the preview which channel to play.
     */
    private ArrayList<Integer> openChannels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_module_listtree);

        readIntentData();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_CANCELED and finishes, and the key is still passed on to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            cancel();

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        if (type == 101) {//查看远程预览的通道

            // Opens a single-window preview of the tapped row. "gIds" is put only when
            // openChannels has an entry at this position, and then it holds just that one id.
            // Otherwise the bundle carries the name but no ids.
            Bundle bd = new Bundle();
            bd.putBoolean("play_with_single_window", true);
            ArrayList<Integer> gIds = openChannels;
            if(openChannels!=null && position<openChannels.size()){
                gIds = new ArrayList<>();
                gIds.add(openChannels.get(position));
                bd.putIntegerArrayList("gIds", gIds);
            }
            bd.putString("channelNames", channelNames[position]);
            bd.putBoolean("play_show_settings", false);
            bd.putBoolean("play_show_none", true);
            Postcard builder = ARouter.getInstance().build("/DMSSPlayModule/activity/ ConfigPreviewActivity");
            builder.withBundle("play_param",bd);
            // The play type travels as the enum's ordinal, so the receiver must read it against
            // the same enum order.
            builder.withInt("play_type", AppDefine.PlayType.config_preview.ordinal());
            builder.navigation();


        } else {//选择通道

            // The row's check image carries the "on"/"off" tag set in getView, which toggleChannel
            // needs.
            final ImageView iv = (ImageView) v.findViewById(IdRes.device_arrow);
            toggleChannel(iv, position);
        }
    }

    private void initViews() {

        ImageView tv_leftBottom = (ImageView) findViewById(IdRes.title_left_image);
        tv_leftBottom.setBackgroundResource(DrawableRes.title_btn_back);
        tv_leftBottom.setVisibility(View.VISIBLE);
        tv_leftBottom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancel();
            }
        });

        TextView tv_title = (TextView) findViewById(IdRes.title_center);
        tv_title.setText(StringRes.remote_chn_chose);

        TextView tv_right = (TextView) findViewById(IdRes.title_right_text);
        tv_right.setText(getResources().getString(StringRes.common_save));
        // For type 100, keyMode 1 shows save so it can return the recorded channelNum. Any other
        // keyMode hides save because a tap returns at once.
        if (type == 100) {
            if (keyMode == 1) {
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent backIntent = new Intent();
                        backIntent.putExtra("channelNum", channelNum);
                        setResult(RESULT_OK, backIntent);
                        ChannelChooseActivity.this.finish();
                        ChannelChooseActivity.this.overridePendingTransition(AnimIds.activity_right_back, AnimIds.activity_left_back);
                    }
                });
            } else {
                tv_right.setVisibility(View.INVISIBLE);
            }
        } else {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Copies the selected positions into an int array in HashMap order, so rows 5
                    // and 2 may come back as 2, 5 or as 5, 2. An empty selection returns an empty
                    // array.
                    int[] usefulChannels = new int[selectedChannels.size()];
                    int i = 0;
                    Iterator<Map.Entry<Integer, Integer>> it = selectedChannels
                            .entrySet().iterator();
                    while (it.hasNext()) {
                        java.util.Map.Entry<Integer, Integer> entry = it.next();
                        usefulChannels[i] = entry.getKey();
                        i++;
                    }

                    Intent backIntent = new Intent();
                    backIntent.putExtra("usefulChannel", usefulChannels);
                    setResult(RESULT_OK, backIntent);
                    ChannelChooseActivity.this.finish();
                    ChannelChooseActivity.this.overridePendingTransition(AnimIds.activity_right_back, AnimIds.activity_left_back);
                }
            });

        }
        // Checked after the type branches so it overrides them: in preview mode the save text is
        // removed from the layout.
        if (hideSaveButton) {
            tv_right.setVisibility(View.GONE);
        }

        getListView().setDividerHeight(0);
        adapter = new ChannelAdapter(this);
        setListAdapter(adapter);
    }

    /**
     * Missing int extras default to 0, so with no "type" the screen runs in multi-select mode.
     * Each entry of "usefulChannel" becomes a preselected key in selectedChannels.
     */
    private void readIntentData() {
        type = getIntent().getIntExtra("type", 0);
        keyMode = getIntent().getIntExtra("key", 0);
        channelNames = getIntent().getStringArrayExtra("channelNames");
        showList = getIntent().getIntegerArrayListExtra("showlist");
        openChannels = getIntent().getIntegerArrayListExtra("openChannels");
        int[] usefulMap = getIntent().getIntArrayExtra("usefulChannel");
        for (int i = 0; i < usefulMap.length; i++)
            selectedChannels.put(usefulMap[i], usefulMap[i]);

        if (type == 101)//查看通道不需要保存
            hideSaveButton = true;
    }

    private void cancel() {
        this.setResult(RESULT_CANCELED);
        this.finish();
        this.overridePendingTransition(AnimIds.activity_right_back, AnimIds.activity_left_back);
    }

    /**
     * Works from the tag on the check image, not from selectedChannels. In single mode a checked
     * row cannot be unchecked, and checking one row clears the others; in multi mode a tap flips
     * the row. For type 100 with a keyMode other than 1, tapping row 3 returns channelNum 3 and
     * finishes. With keyMode 1, the same tap only stores 3 and redraws.
     */
    private void toggleChannel(final ImageView iv, int position) {
        if (iv.getTag().equals("on")) {//当前以选定
            if (type == 100)
                return;
            selectedChannels.remove(position);
        } else {
            if (type == 100) {
                selectedChannels.clear();
                selectedChannels.put(position, position);
            } else {
                selectedChannels.put(position, position);
            }
        }

        if (type == 100) {
            if (keyMode == 1) {
                channelNum = position;
            } else {
                adapter.notifyDataSetChanged();
                Intent backIntent = new Intent();
                backIntent.putExtra("channelNum", position);
                setResult(RESULT_OK, backIntent);
                ChannelChooseActivity.this.finish();
                ChannelChooseActivity.this.overridePendingTransition(AnimIds.activity_right_back, AnimIds.activity_left_back);
                return;
            }
        }

        // Redraws the list so every row's check image and tag follow selectedChannels.
        adapter.notifyDataSetChanged();
    }

    private class ChannelAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ChannelAdapter(Context c) {
            inflater = LayoutInflater.from(c);
        }

        public int getCount() {
            return channelNames == null ? 0 : channelNames.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated on each call. Rows outside showList come back as a blank View,
         * which hides them while positions still match channelNames and selectedChannels.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(LayoutRes.device_module_device_item, null);
            ViewHolder2 holder = new ViewHolder2();
            holder.iconView = (ImageView) view.findViewById(IdRes.device_icon);
            holder.descTextView = (TextView) view.findViewById(IdRes.device_item_desc);
            holder.arrowBtn = (ImageView) view.findViewById(IdRes.device_arrow);
            if (hideSaveButton) {
                holder.arrowBtn.setVisibility(View.GONE);
            }
            if (showList != null && !showList.contains(position))
                return new View(getBaseContext());
            holder.iconView.setVisibility(View.GONE);
            holder.descTextView.setText(channelNames[position]);
            // toggleChannel tests the tag written here.
            if (selectedChannels.containsKey(position)) {
                holder.arrowBtn.setTag("on");
                holder.arrowBtn.setBackgroundResource(DrawableRes.common_body_check_h);
            } else {
                holder.arrowBtn.setTag("off");
                holder.arrowBtn.setBackgroundResource(DrawableRes.common_body_check_n);
            }
            // Tapping the check image toggles the row just as tapping the row does.
            holder.arrowBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    toggleChannel((ImageView) v, position);
                }
            });
            return view;
        }

        class ViewHolder2 {
            ImageView iconView;
            TextView descTextView;
            ImageView arrowBtn;
        }
    }

}
