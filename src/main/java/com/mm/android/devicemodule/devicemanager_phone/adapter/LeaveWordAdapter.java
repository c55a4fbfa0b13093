/*
 * Lays out LeaveWordInfo entries in a RecyclerView using two kinds of cell. Entries whose
 * getRead() is true become date cells, and all others become message cells that show a time and an
 * image that Picasso loads from a local file path. getItemViewType drives both onCreateViewHolder
 * and the ViewHolder constructor, which sizes each cell's root from the values given to the
 * adapter's constructor. Taps on message cells go to the registered OnItemClickListener with the
 * bound position.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.module.base.R;
import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

public class LeaveWordAdapter extends RecyclerView.Adapter<LeaveWordAdapter.ViewHolder> {
    private ArrayList<LeaveWordInfo> words;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Sizes are applied as layout params, so they are in pixels: dateWidth is used for date cells,
     * infoWidth for message cells, and itemHeight for both.
     */
    private int dateWidth;
    private int itemHeight;
    private int infoWidth;

    private LeaveWordAdapter.OnItemClickListener itemClickListener;

    public LeaveWordAdapter(Context context, ArrayList<LeaveWordInfo> list, int dateWidth, int infoWidth, int itemHeight) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.words = list;
        this.dateWidth = dateWidth;
        this.infoWidth = infoWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return words == null ? 0 : words.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or an out-of-range position returns 0, the message type, instead of
        // throwing.
        if (words != null
                && position >= 0
                && position < words.size()
                && words.get(position).getRead() == true) {
            return 1;
        }
        return 0;
    }

    public void setOnItemClickListener(LeaveWordAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;

        // viewType 1 inflates the date layout and any other value inflates the message layout;
        // attaching the view is left to the RecyclerView.
        if (viewType == 1) {
            view = inflater.inflate(R.layout.device_module_leave_word_date, parent, false);
        } else {
            view = inflater.inflate(R.layout.device_module_leave_word_info, parent, false);
        }

        ViewHolder holder = new ViewHolder(view, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull LeaveWordAdapter.ViewHolder holder, final int position) {
        final int viewType = getItemViewType(holder.getAdapterPosition());
        int pos = holder.getAdapterPosition();

        if (words != null && viewType == 0) {
            // A message entry whose selected flag is set has its container hidden, which leaves an
            // empty cell of the fixed size.
            if (words.get(pos).getSelected()) {
                holder.container.setVisibility(View.GONE);
            } else {
                holder.container.setVisibility(View.VISIBLE);

                LogUtil.d("LeaveWord", "onBindViewHolder position:" + words.get(position).getTimestamp());
                // The timestamp is turned into text by TimeUtils.coverLongTimeToStr, and the
                // message field is used as the path of a local image file.
                holder.timeView.setText(TimeUtils.coverLongTimeToStr(words.get(position).getTimestamp()));
                RequestCreator create = Picasso.with(context).load(new File(words.get(position).getMessage()));
                // The same background shows while the image loads and when the file cannot be
                // decoded. fit() scales the image to the ImageView, and RGB_565 stores 2 bytes per
                // pixel, half of what ARGB_8888 needs.
                create.placeholder(R.drawable.localfile__default_bg);
                create.error(R.drawable.localfile__default_bg);
                create.fit();
                create.config(Bitmap.Config.RGB_565);
                create.into(holder.imageView);

                // A new listener is set on each bind and captures the position from that bind.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position);
                        }
                    }
                });
            }
        } else if (words != null && viewType == 1) {
            // A date cell shows text only when getSent() is true; otherwise the text is cleared so
            // that a recycled cell does not keep an old label.
            if (words.get(position).getSent()) {
                String date = words.get(position).getName();
                // The name is split at its first dash onto two lines: "ab-cd" becomes "ab" and
                // "cd", and "a-b-c" becomes "a" and "b-c". A name with no dash is shown unchanged.
                if (date.contains("-")) {
                    holder.dateView.setText(date.substring(0, date.indexOf("-")) + System.lineSeparator() + date.substring(date.indexOf("-") + 1));
                } else {
                    holder.dateView.setText(words.get(position).getName());
                }
            } else {
                holder.dateView.setText(null);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; ids only matter with stable ids, which this class does
        // not turn on.
        return position;
    }

    /**
     * This is an inner class so that its constructor can read the adapter's size fields. type must
     * match the layout that was inflated, since each branch looks up ids from its own layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView timeView;
        View container;
        View rootView;
        TextView dateView;

        public ViewHolder(@NonNull View itemView, int type) {
            super(itemView);

            if (type == 1) {
                rootView = itemView.findViewById(R.id.root_view);
                dateView = (TextView) itemView.findViewById(R.id.date);

                // Replaces the width and height from the layout XML with the sizes passed to the
                // adapter.
                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                layoutParams.width = dateWidth;
                layoutParams.height = itemHeight;
                rootView.setLayoutParams(layoutParams);
            } else {
                imageView = (ImageView) itemView.findViewById(R.id.src_img_iv);
                timeView = (TextView) itemView.findViewById(R.id.time_tv);
                container = itemView.findViewById(R.id.item_container);
                rootView = itemView.findViewById(R.id.root_view);

                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                layoutParams.width = infoWidth;
                layoutParams.height = itemHeight;
                rootView.setLayoutParams(layoutParams);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
