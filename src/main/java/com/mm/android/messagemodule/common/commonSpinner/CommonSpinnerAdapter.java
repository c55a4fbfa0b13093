/*
 * Binds the list of spinner items to rows: it gives invisible items an empty view, dims disabled
 * ones and draws the check state for the current mode. In multi-select mode a row shows a checkbox
 * that flips the item's isChecked flag and reports the change to the listener. In face-library
 * mode it shows a next arrow with the names of the libraries chosen for that position instead.
 * Single-select rows show a mark only on the checked item. The item list and multi-select flag can
 * be written to a Bundle and rebuilt from it.
 */
package com.mm.android.messagemodule.common.commonSpinner;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.provider3.ProviderHub;
import app.res.anim.ColorRes;
import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.widget.CommonSpinnerItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonSpinnerAdapter extends BaseAdapter {

    private Context context;
    private List<CommonSpinnerItem> items;
    private boolean multiSelect;
    private boolean faceDbMode = false; // 人脸识别库筛选模式
    private CheckChangeListener listener;
    /**
     * Keyed by row position. It starts empty, so rows without an entry show no group names.
     */
    private HashMap<Integer, ArrayList<FaceDBInfo>> faceDBMap = new HashMap<>();

    /**
     * Restores from the keys saveState writes. faceDbMode, faceDBMap and the listener are not
     * saved and stay at their defaults.
     */
    public CommonSpinnerAdapter(Bundle savedInstanceState, Context context) {
        this.context = context;
        items = (List<CommonSpinnerItem>) savedInstanceState.getSerializable("data");
        multiSelect = savedInstanceState.getBoolean("isMutSelect",false);
        inflater = LayoutInflater.from(context);
    }

    public void setFaceDbMode(boolean faceDbMode) {
        this.faceDbMode = faceDbMode;
    }

    public void setFaceDBMap(HashMap<Integer, ArrayList<FaceDBInfo>> faceDBMap) {
        this.faceDBMap = faceDBMap;
    }

    /**
     * Keeps the caller's list itself, so flag changes made here are seen by every other holder of
     * that list.
     */
    public CommonSpinnerAdapter(List<CommonSpinnerItem> items, boolean multiSelect, Context context) {
        this.context = context;
        this.items = items;
        this.multiSelect = multiSelect;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the item's id field, not its position.
        return items.get(position).id;
    }

    LayoutInflater inflater;
    static class ViewHolder2 {
        View root;
        ImageView  deviceIcon;
        TextView desc;
        ImageView arrow;
        TextView state;
        View line;
    }
    @SuppressWarnings("deprecation")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommonSpinnerItem item = items.get(position);
        // A hidden item still holds its position but renders as an empty View, which is why counts
        // elsewhere filter on isVisible.
        if (!item.isVisible) {
            return new View(context);
        }

        // A new row is inflated on every call and convertView is never reused, so each visibility
        // set below starts from the layout's defaults.
        convertView = inflater.inflate(LayoutRes.message_module_device_item,null);
        final ViewHolder2 holder = new ViewHolder2();
        holder.root = convertView.findViewById(IdRes.root);
        holder.deviceIcon = (ImageView) convertView.findViewById(IdRes.device_icon);
        holder.desc = (TextView) convertView.findViewById(IdRes.device_item_desc);
        holder.arrow = (ImageView) convertView.findViewById(IdRes.device_arrow);
        holder.state = (TextView) convertView.findViewById(IdRes.device_state);
        holder.state.setVisibility(View.VISIBLE);
        holder.line = convertView.findViewById(IdRes.line);
        convertView.setTag(holder);
        if (ProviderHub.getCompatibleProvider().isPad()){
        	holder.root.setBackgroundResource(ColorRes.pad_level3_screen_bg);
        }


        holder.arrow.setVisibility(View.GONE);
        holder.deviceIcon.setVisibility(View.GONE);

        // The last row drops its divider line.
        if (position == getCount()-1) {
            holder.line.setVisibility(View.GONE);
        }
        else
        {
            holder.line.setVisibility(View.VISIBLE);
        }

        if (multiSelect) {
        	holder.arrow.setVisibility(View.VISIBLE);
            if (faceDbMode) {//人脸识别库筛选
                holder.arrow.setBackgroundResource(DrawableRes.common_body_next_n);

                // Each name gets two trailing spaces, so groups A and B give "A  B  ". A position
                // with no entry shows an empty label.
                List<FaceDBInfo> faceDBInfoList = faceDBMap.get(position);
                StringBuilder builder = new StringBuilder();
                if(faceDBInfoList  != null){
                    for(int i=0; i<faceDBInfoList.size(); i++){
                        builder.append(faceDBInfoList.get(i).getGroupName()+"  ");
                    }
                }
                LogHelper.d("blue","faceDB = "+builder,null);
                holder.state.setText(builder.toString());
            } else {
                holder.arrow.setBackgroundResource(DrawableRes.common_checkbox);
                if (item.isChecked) {
                    holder.arrow.setSelected(true);
                } else {
                    holder.arrow.setSelected(false);
                }
                holder.arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled items ignore taps.
                        if (!item.isEnable) {
                            return;
                        }
                        // Flips the shared item flag and the drawn state together, then reports
                        // the position so the activity can keep its selected list in step.
                        item.isChecked = !item.isChecked;
                        if (item.isChecked) {
                            holder.arrow.setSelected(true);
                        } else {
                            holder.arrow.setSelected(false);
                        }
                        if (listener != null) {
                            listener.onCheckChanged(position,item.isChecked);
                        }
                    }
                });
            }
        }
        else { // 单选
            // Unchecked rows keep the arrow that was hidden above.
            if (item.isChecked) {
            	holder.arrow.setVisibility(View.VISIBLE);
                holder.arrow.setBackgroundResource(DrawableRes.common_list_choice_n);
            }
        }

        holder.desc.setText(item.title.toString());
        // Disabled rows are drawn at half opacity.
        if (!item.isEnable) {
            convertView.setAlpha(0.5f);
        } else {
        	convertView.setAlpha(1.0f);
        }

        return convertView;
    }

    public void saveState(Bundle outState) {
        // Written under the same keys that the Bundle constructor reads.
        outState.putSerializable("data", (Serializable)items);
        outState.putBoolean("isMutSelect",multiSelect);
    }

    public interface CheckChangeListener {
        void onCheckChanged(int position, boolean isChecked);
    }

    public void setCheckListener(CheckChangeListener listener){
        this.listener = listener;
    }
}
