/*
 * Shows channel snapshot images in a RecyclerView, each loaded from a local file path and
 * optionally covered by an offline overlay. The path list is given at construction.
 * onBindViewHolder loads images.get(i) with Picasso and sets the overlay from hideOffline. A tap
 * on a row's root reports its position and image view to the listener set with setListener.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ChannelImgAdapter extends RecyclerView.Adapter<ChannelImgAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Each entry is used as a file path, not a URL, and a null list gives zero rows.
     */
    private List<String>   images;

    public ChannelImgAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
        new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.menu_list_default_small_bg)
                .showStubImage(R.drawable.menu_list_default_small_bg)
                .cacheInMemory()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    public interface OnImageClickListener {
        void onImageClick(int position, View view);
    }

    /**
     * This stays null until setListener is called, and taps are ignored while it is null.
     */
    private OnImageClickListener listener;

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.device_module_item_channel_img, viewGroup, false);
        return new ViewHolder(view);
    }

    // Per instance; read when a view holder is created and when a row is bound.
    private boolean hideOffline = true;

    /**
     * Changes only this instance. The refresh rebinds rows, and binding applies the offline
     * overlay visibility, so rows created earlier follow the new value.
     */
    public void setHideOffline(boolean hideOffline) {
        this.hideOffline = hideOffline;
        this.notifyDataSetChanged();
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        // The overlay is set on every bind so a recycled holder reflects the current hideOffline
        // value.
        viewHolder.offlineContainer.setVisibility(hideOffline ? View.GONE : View.VISIBLE);
        if (images != null) {
            String url = images.get(i);
            // fit() scales the decoded bitmap to the image view's measured size, and RGB_565 uses
            // two bytes per pixel instead of four for ARGB_8888. The same drawable stands in while
            // loading and when the file cannot be read.
            Picasso.with(context)
                    .load(new File(url))
                    .placeholder(R.drawable.menu_list_default_bg)
                    .error(R.drawable.menu_list_default_bg)
                    .fit()
                    .config(Bitmap.Config.RGB_565)
                    .into(viewHolder.image);
        }
        // The position i is captured when the row is bound, and the listener also receives the
        // image view that holds the loaded picture.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick(i, viewHolder.image);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView image;
        View root;
        View offlineContainer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The image, the tap root and the overlay are looked up once here and reused on every
            // rebind of this holder.
            image = itemView.findViewById(R.id.item_channel_img);
            root = itemView.findViewById(R.id.item_channel_img_root);
            offlineContainer = itemView.findViewById(R.id.item_rl_device_offline_container);
            if (hideOffline) {
                offlineContainer.setVisibility(View.GONE);
            } else {
                offlineContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
