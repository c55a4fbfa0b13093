/*
 * Shows GatewayInfo entries in a RecyclerView as cells that share one image, set by the resource
 * id passed to the constructor, with each gateway's name beside it. A click listener is attached
 * once per ViewHolder when it is created, and it reads getAdapterPosition() at tap time, so the
 * reported position follows later moves of the item. Taps are ignored while no listener is set.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.module.base.R;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;

import java.util.ArrayList;

public class XVRPartAdapter extends RecyclerView.Adapter<XVRPartAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<GatewayInfo> gateways;
    private int imageResId;

    private OnItemClickListener listener;

    public XVRPartAdapter(Context context, ArrayList<GatewayInfo> infos, int imageResId) {

        this.context = context;
        this.gateways = infos;
        this.inflater = LayoutInflater.from(this.context);
        this.imageResId = imageResId;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked to bind an item from it.
        return gateways == null ? 0 : gateways.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.device_module_item_channel_img, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull XVRPartAdapter.ViewHolder holder, int position) {
        // Every cell gets the same drawable, and the name view is made VISIBLE on each bind
        // whatever state the layout starts it in.
        holder.imageView.setImageDrawable(context.getResources().getDrawable(imageResId));
        holder.nameView.setVisibility(View.VISIBLE);
        holder.nameView.setText(gateways.get(position).getName());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView;
        View rootView;

        public ViewHolder(View itemVew) {
            super(itemVew);
            imageView = (ImageView) itemVew.findViewById(R.id.item_channel_img);
            rootView = itemVew.findViewById(R.id.item_channel_img_root);
            // itemView is the field that the super constructor stores from itemVew, so this looks
            // up the name in the same view.
            nameView = (TextView) itemView.findViewById(R.id.item_tv_channel_name);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // During a layout change getAdapterPosition() can return
                        // RecyclerView.NO_POSITION, which is -1, and the listener then receives
                        // -1.
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
