/*
 * Shows recorded files mixed with date title rows: each RecordFileInfo is a title row when
 * isTitle() is true and a record row otherwise. The two kinds use separate layouts, and the view
 * holder sizes each root view from the widths and height given to the constructor. Record rows
 * load their thumbnail from a local file with Picasso and show the file length as text. Taps are
 * reported by position to an optional listener.
 */
package com.mm.android.playphone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.DrawableRes;
import app.main.IdRes;
import app.main.LayoutRes;

import com.mm.android.mobilecommon.entity.RecordFileInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;

public class PlayBackRecordInfoAdapter extends RecyclerView.Adapter<PlayBackRecordInfoAdapter.ViewHolder> {
    private Context context;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    private LayoutInflater inflater;
    private List<RecordFileInfo> records;
    /**
     * Width applied to date title rows; itemWidth applies to record rows, and itemHeight applies
     * to both.
     */
    private int dateItemWidth;
    private int itemWidth;
    private int itemHeight;
    private OnItemClickListener itemClickListener;

    public PlayBackRecordInfoAdapter(Context context, List<RecordFileInfo> records, int dateItemWidth, int itemWidth, int itemHeight) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.records = records;
        this.dateItemWidth = dateItemWidth;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 1: date title row, 0: record item
        if (records != null && position >= 0 && position < records.size() && records.get(position).isTitle()){
            return 1;
        }
        return 0;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        if (viewType == 1) {
            View itemView = inflater.inflate(LayoutRes.playback_record_info_date, parent, false);
            holder = new ViewHolder(itemView, viewType);
        } else {
            View itemView = inflater.inflate(LayoutRes.playback_record_info, parent, false);
            holder = new ViewHolder(itemView, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The type and the empty-path check use the holder's current adapter position rather than
        // the position argument.
        int type = getItemViewType(holder.getAdapterPosition());
        int pos = holder.getAdapterPosition();
        if (records != null && type == 0) {
            // A record with no path keeps its slot but hides its content, and it drops any click
            // listener left on a reused holder.
            if(records.get(pos).isEmeptyPath()){
                holder.itemContainer.setVisibility(View.GONE);
                holder.rootView.setOnClickListener(null);
            }else {
                holder.itemContainer.setVisibility(View.VISIBLE);
                holder.timeText.setText(TimeUtils.coverLongTimeToStr(records.get(position).getFileLength()));
                RequestCreator requestCreator = Picasso.with(context).load(new File(records.get(position).getThumbnail()));
                requestCreator.placeholder(DrawableRes.localfile__default_bg);
                requestCreator.error(DrawableRes.localfile__default_bg);
                requestCreator.fit();
                // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, halving
                // thumbnail memory. The placeholder and the error image are the same default
                // drawable, and fit() scales the image to the image view's size.
                requestCreator.config(Bitmap.Config.RGB_565);
                requestCreator.into(holder.thumbnailView);
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(itemClickListener != null){
                            // Reports the position captured when the row was bound.
                            itemClickListener.onItemClick(position);
                        }
                    }
                });
            }
        }else if(records != null && type == 1){
            // Title rows with isShowTitleDate() false get null text, so a reused holder shows no
            // stale date.
            if(records.get(position).isShowTitleDate()){
                holder.dateText.setText(records.get(position).getHandle_date());
            }else {
                holder.dateText.setText(null);
            }
        }
    }

    /**
     * Replaces the contents of the list held since construction with the given entries and redraws
     * every row.
     */
    public void updateRecords(List<RecordFileInfo> records){
        this.records.clear();
        this.records.addAll(records);
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they change whenever rows shift.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;
        TextView timeText;
        View rootView;
        View itemContainer;
        TextView dateText;

        public ViewHolder(@NonNull View itemView, int type) {
            super(itemView);
            // Type 1 holders get dateItemWidth and itemHeight on their root view, and all other
            // types get itemWidth and itemHeight. Only the record holders look up the thumbnail,
            // time and container views, so those fields stay null for title holders.
            if (type == 1) {
                rootView = (View) itemView.findViewById(IdRes.root_view);
                dateText = (TextView) itemView.findViewById(IdRes.date);
                ViewGroup.LayoutParams rootLP = rootView.getLayoutParams();
                rootLP.width = dateItemWidth;
                rootLP.height = itemHeight;
                rootView.setLayoutParams(rootLP);
            } else {
                thumbnailView = (ImageView) itemView.findViewById(IdRes.src_img_iv);
                timeText = (TextView) itemView.findViewById(IdRes.time_tv);
                itemContainer = (View) itemView.findViewById(IdRes.item_container);
                rootView = (View) itemView.findViewById(IdRes.root_view);
                ViewGroup.LayoutParams rootLP = rootView.getLayoutParams();
                rootLP.width = itemWidth;
                rootLP.height = itemHeight;
                rootView.setLayoutParams(rootLP);
            }
        }

    }
}
