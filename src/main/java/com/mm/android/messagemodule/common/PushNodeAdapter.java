/*
 * Backs a list view of push-notification categories, where each row is a PushNode showing its
 * title and, at the right, either an arrow or a check toggle. selectedNum picks the mode. At -1
 * every row shows an arrow plus a summary of its checked children. At any other value, most rows
 * show a check that is on when the child numbered selectedNum is checked, and a tap reports the
 * new state to the ItemCheckListener. Nodes come either from a list or from the "data" entry of a
 * Bundle.
 */
package com.mm.android.messagemodule.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import base.module.app.R;

public class PushNodeAdapter extends BaseAdapter {
    private ArrayList<PushNode> nodes;
    private LayoutInflater inflater;
    private Context context;
    private ItemCheckListener listener;

    /**
     * At -1 the adapter is in summary mode; any other value is a child number that
     * isSelectedNumChecked matches against getNum().
     */
    private int selectedNum = -1;

    public PushNodeAdapter(Context context, ArrayList<PushNode> nodes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.nodes = nodes;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, but getItem and getView still index into it directly.
        return this.nodes == null ? 0 : this.nodes.size();
    }

    @Override
    public PushNode getItem(int position) {
        return this.nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_module_device_item,null);
            holder = new ViewHolder2();
            holder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
            holder.desc = (TextView) convertView.findViewById(R.id.device_item_desc);
            holder.state = (TextView) convertView.findViewById(R.id.device_state);
            holder.arrow = (ImageView) convertView.findViewById(R.id.device_arrow);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder2) convertView.getTag();
        }
        final PushNode title = this.nodes.get(position);
        // Every field is reset because convertView may be recycled from another row.
        holder.icon.setVisibility(View.GONE);
        holder.state.setVisibility(View.VISIBLE);
        holder.state.setText("");
        holder.arrow.setVisibility(View.VISIBLE);
        holder.arrow.setImageResource(R.drawable.common_body_next_n);
        holder.desc.setText(title.getTitle());

        ArrayList<String> titleStr = new ArrayList<String>();
        // AlarmBoxAlarm children are labelled with the alarm-box string plus their number + 1, so
        // child number 0 shows the label followed by "1". Other types use each checked child's
        // title.
        if ("AlarmBoxAlarm".equals(title.getType())) {
            for (final PushNode node : title.getPushItems()) {
                if (node.isChecked()) {
                    String string_box;
                    string_box = context.getResources().getString(R.string.fun_alarm_box);

                    titleStr.add(string_box+""+(node.getNum() + 1));
                }
            }
        }
        else {
            for (final PushNode node : title.getPushItems()) {
                if (node.isChecked()) {
                    titleStr.add(node.getTitle());
                }
            }
        }

        // The check toggle appears only when selectedNum is set and the row is neither id 0xF nor
        // of type AlarmNet or AlarmBoxAlarm.
        if (!(this.selectedNum == -1 || title.getId()== 0xF || "AlarmNet".equals(title.getType()) || "AlarmBoxAlarm".equals(title.getType()))) {
            holder.arrow.setImageResource(R.drawable.common_body_check_selector);
            if (isSelectedNumChecked(title)) {
                holder.arrow.setSelected(true);
            }
            else {
                holder.arrow.setSelected(false);
            }
            // position is captured when the row is bound, while listener is read from the field at
            // tap time.
            holder.arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.isSelected()) {
                        v.setSelected(false);
                        PushNodeAdapter.this.listener.onItemChecked(position, false);
                    }
                    else {
                        v.setSelected(true);
                        PushNodeAdapter.this.listener.onItemChecked(position, true);
                    }
                }
            });
        }
        else {
            // Clears the click handler and selection, because a recycled view may still carry the
            // toggle from a check-mode row.
            holder.arrow.setImageResource(R.drawable.common_body_next_n);
            holder.arrow.setOnClickListener(null);
            holder.arrow.setClickable(false);
            holder.arrow.setSelected(false);
        }

        if (titleStr.size() > 0) {
            final StringBuffer buffer = new StringBuffer();

            // Joins the titles with two spaces and no trailing separator, for example
            // ["A","B","C"] becomes "A  B  C".
            for (int i = 0; i < titleStr.size(); ++i) {
                buffer.append(titleStr.get(i));
                if (i == titleStr.size() - 1) {
                    break;
                }
                buffer.append("  ");
            }

            // The summary is shown only in arrow mode or on id 0xF rows; in check mode the state
            // text stays blank.
            if (!(this.selectedNum == -1 || title.getId()== 0xF)) {
                holder.state.setText("");
            }
            else {
                holder.state.setText(buffer.toString());
            }
        }

        // Restores full opacity on every bind, since a recycled view could carry another alpha.
        convertView.setAlpha(1.0f);
        return convertView;
    }

    public void setSelectedNum(int number) {
        this.selectedNum = number;
    }

    /**
     * True when any checked child's number equals selectedNum; a node with no children gives
     * false.
     */
    private boolean isSelectedNumChecked(final PushNode node) {
        for (final PushNode item : node.getPushItems()) {
            if (item.isChecked() && item.getNum() == this.selectedNum) {
                return true;
            }
        }
        return false;
    }
    /**
     * Expects a serializable ArrayList of PushNode under "data". The cast is unchecked, so a wrong
     * type fails only when an element is used.
     */
    public PushNodeAdapter(Bundle nowBundle, Context context) {
        this.context = context;
        this.nodes = (ArrayList<PushNode>) nowBundle.getSerializable("data");
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemCheckListener(ItemCheckListener listener) {
        this.listener = listener;
    }

    public interface ItemCheckListener {
        void onItemChecked(int position, boolean isChecked);
    }

    static class ViewHolder2 {
        ImageView icon;
        TextView desc;
        TextView state;
        ImageView arrow;
    }
}
