/*
 * Focusable popup that lists PopupItem values in a ListView and reports the user's choice through
 * PopupListener. The constructor inflates the list and its adapter, sizes the window, then
 * installs a dismiss listener. Tapping a row closes the popup and passes the tapped PopupItem to
 * onItemSelected. Each dismissal, including that one, is also forwarded to onDismiss. The adapter
 * reads the same items list the click handler indexes, so row positions and items line up.
 */
package com.mm.android.messagemodule.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.lib.core.R;

import java.util.ArrayList;

public class AlarmTypePopup extends PopupWindow {
    private ListView listView;
    private PopupListener listener;
    private Context context;
    private ArrayList<PopupItem> items;

    public AlarmTypePopup(Context context, ArrayList<PopupItem> items, int width, int height) {
        this.context = context;
        this.items = items;
        initView();
        setWidth(width);
        setHeight(height);
        // A non-null background, together with outside-touchable and focusable, lets a touch
        // outside the window or the back key dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        this.update();
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // listener is read only when the popup closes, so a listener set after
                // construction still receives onDismiss.
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    private void initView() {
        View view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.message_module_push_alarmtype_spinner, null);
        this.listView = (ListView) view.findViewById(R.id.alarmtype_listview);
        AlarmTypeAdapter adapter = new AlarmTypeAdapter(this.context);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Closes first, then reports the choice; position indexes items in the order the
                // adapter shows them, and a null listener drops the choice.
                dismissPopup();
                if (listener != null) {
                    listener.onItemSelected(items.get(position));
                }
            }
        });
        this.setContentView(view);
    }

    public void setListener(PopupListener listener) {
        this.listener = listener;
    }

    private void dismissPopup() {
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    public interface PopupListener {
        void onItemSelected(PopupItem item);

        void onDismiss();
    }

    class AlarmTypeAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public AlarmTypeAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Row count follows items.size(), so an empty list shows an empty popup.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlarmTypeAdapter.ViewHolder viewHolder;
            // Inflates and tags a row only when none is recycled; recycled rows get their
            // ViewHolder back from the tag.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.message_module_common_list_item, null);
                viewHolder = new AlarmTypeAdapter.ViewHolder();
                viewHolder.label = (TextView) convertView.findViewById(R.id.common_text);
                convertView.setBackgroundColor(context.getResources().getColor(R.color.color_common_all_list_bg_n));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AlarmTypeAdapter.ViewHolder) convertView.getTag();
            }
            // Rows show the item's value, not its label.
            viewHolder.label.setText(items.get(position).getValue());
            return convertView;
        }

        class ViewHolder {
            TextView label;

            ViewHolder() {
            }
        }
    }
}
