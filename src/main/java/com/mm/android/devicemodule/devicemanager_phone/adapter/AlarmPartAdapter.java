/*
 * Binds a list of AlarmPart records to RecyclerView rows, using either a grid cell or a list cell
 * layout chosen by viewType when holders are created. setData replaces the adapter's own list and
 * triggers a full redraw. onBindViewHolder then picks an icon by part type, derives a selected or
 * normal look and an online or offline label from isEnable and getState, and shows low-power or
 * offline badges from getPowerState. PartViewHolder looks up every view either layout might hold,
 * and the bind step checks which ones exist, so one bind path serves both layouts. Row taps go to
 * a PartClickListener if one is set.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.mm.db.AlarmPart;

import java.util.ArrayList;
import java.util.List;

public class AlarmPartAdapter extends RecyclerView.Adapter<AlarmPartAdapter.PartViewHolder>
{

    /**
     * The adapter owns this list: setData copies entries into it, so later changes to the caller's
     * list do not reach the rows until setData is called again.
     */
    private List<AlarmPart> parts = new ArrayList<AlarmPart>();

    private Context context;
    private LayoutInflater inflater;

    private Resources resources;

    // 0 gridview; otherwise listview
    private int viewType = 0;

    /**
     * May stay null, in which case taps are ignored.
     */
    private PartClickListener listener;
    public AlarmPartAdapter(Context context)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
    }

    /**
     * Read only in onCreateViewHolder, so a change affects holders created afterwards; rows that
     * already exist keep their old layout until the RecyclerView creates new holders.
     */
    public void setViewType(int viewType)
    {
        this.viewType = viewType;
    }

    @Override
    public int getItemCount()
    {
        return parts.size();
    }

    /**
     * Clears before adding, so an empty list empties the view. plist must not be null: addAll
     * would throw after the old entries were already cleared and before notifyDataSetChanged runs.
     */
    public void setData(List<AlarmPart> plist)
    {
        parts.clear();
        parts.addAll(plist);
        notifyDataSetChanged();
    }


    public void setListener(PartClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * The int argument is ignored; the layout depends only on the viewType field. Inflating with
     * parent and false gives the cell the parent's layout params without attaching it, since
     * RecyclerView attaches it itself.
     */
    @Override
    public PartViewHolder onCreateViewHolder(ViewGroup parent, int i)
    {
        View view;
        if (viewType == 0)
        {
            view = inflater.inflate(R.layout.device_module_alarm_gridview_item, parent, false);

            if (ProviderHub.getDmssCompatibleProvider().isCompatibleMode())
            {
                view.findViewById(R.id.alarm_gridview_item_background);
            }
        } else
        {
            view = inflater.inflate(R.layout.device_module_alarm_listview_item, parent, false);
        }
        PartViewHolder holder = new PartViewHolder(view);
        return holder;
    }

    /**
     * Each branch below sets the look for both outcomes, enabled and not. This matters because
     * holders are recycled: a row first bound to an active part and later reused for an inactive
     * one would otherwise keep the old icon state, colours and background.
     */
    @Override
    public void onBindViewHolder(PartViewHolder holder, int position)
    {
        // Final so the click listener created at the end of this method can capture it.
        final AlarmPart part = parts.get(position);
        if (holder.stateImage != null)
        {
            // Types 5, 3, 13, 7, 9 and 11 count as active from isEnable alone; type 8 and all
            // remaining types also need getState. For example, a type 9 part with isEnable true
            // and getState false gets a selected icon, the main text colour and the selector
            // background here.
            if (part.getPartType() == 5)
            {
                holder.stateImage.setImageResource(R.drawable.alarm_body_siren);
                if (part.isEnable()) {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_body_pop_text));
                    holder.backgroundView.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));
                    holder.backgroundView.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            }
            else if(part.getPartType() == 3)
            {
                holder.stateImage.setImageResource(R.drawable.alarm_body_control);
                if (part.isEnable()) {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_body_pop_text));
                    holder.backgroundView.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                }else
                {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));
                    holder.backgroundView.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            }
            else if(part.getPartType() == 13)
            {
               holder.stateImage.setImageResource(R.drawable.alarm_body_wireless_repeater);
                if (part.isEnable()) {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_body_pop_text));
                    holder.backgroundView.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));
                    holder.backgroundView.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            }
            else if(part.getPartType() == 7)
            {
                holder.stateImage.setImageResource(R.drawable.alarm_body_panicbtn_selector);
                if (part.isEnable()) {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_body_pop_text));
                    holder.backgroundView.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));
                    holder.backgroundView.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            }
            else if(part.getPartType() == 8)
            {
                holder.stateImage.setImageResource(R.drawable.alarm_body_smartlock);
                // Unlike its neighbouring branches, type 8 needs both flags: an enabled type 8
                // part whose getState is false is drawn unselected, with the dimmed text colour
                // and the plain background.
                if (part.isEnable() && part.getState()) {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_body_pop_text));
                    holder.backgroundView.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));
                    holder.backgroundView.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            }
            else if(part.getPartType() == 9)
            {
                holder.stateImage.setImageResource(R.drawable.alarm_body_zone);
                if (part.isEnable()) {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_body_pop_text));

                    holder.backgroundView.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));
                    holder.backgroundView.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            }
            else if(part.getPartType() == 11)
            {
                holder.stateImage.setImageResource(R.drawable.alarm_body_flood_detector);
                if (part.isEnable()) {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_body_pop_text));

                    holder.backgroundView.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));
                    holder.backgroundView.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            }
            else
            {
                // Types 4, 6, 10, 12 and 14 each get their own icon; any other type, including
                // values not listed anywhere above, falls back to the alarm_body_pir drawable.
                if(part.getPartType() == 4)
                {
                    holder.stateImage.setImageResource(R.drawable.alarm_body_door);
                }
                else if(part.getPartType() == 6)
                {
                    holder.stateImage.setImageResource(R.drawable.alarm_body_infra_red);
                }
                else if(part.getPartType() == 10)
                {
                    holder.stateImage.setImageResource(R.drawable.alarm_body_smoke_detector);
                }
                else if(part.getPartType() == 12)
                {
                    holder.stateImage.setImageResource(R.drawable.alarm_body_triple_tech_pir_detector);
                }
                else if(part.getPartType() == 14)
                {
                    holder.stateImage.setImageResource(R.drawable.alarm_body_mobile_sensor);
                }
                else
                {
                    holder.stateImage.setImageResource(R.drawable.alarm_body_pir);
                }
                // As with type 8, these types look active only when isEnable and getState are both
                // true.
                if (part.isEnable() && part.getState()) {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_body_pop_text));
                    holder.backgroundView.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));
                    holder.backgroundView.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            }
        } //if (holder.stateImage != null)

        // The colour of this view was already set in the icon block above, so only the text
        // changes here.
        if (holder.locationText != null)
        {
            holder.locationText.setText(part.getName());
        }

        // The online rule here is not the same as the icon rule for type 9, which falls to the
        // final else below and needs both isEnable and getState. Continuing the example above, the
        // type 9 part with getState false shows a selected icon but the offline label.
        if (holder.defendText != null)
        {
            // Types 5, 3, 7, 11 and 13 show online from isEnable alone.
            if (part.getPartType() == 5) {
                if (part.isEnable()) {
                    holder.defendText.setText(resources.getString(R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
                } else {
                    holder.defendText.setText(resources.getString(R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            }
            else if(part.getPartType() == 3)
            {
                if(part.isEnable())
                {
                    holder.defendText.setText(resources.getString(R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));

                }else
                {
                    holder.defendText.setText(resources.getString(R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            }
            else if(part.getPartType() == 7)
            {
                if (part.isEnable())
                {
                    holder.defendText.setText(resources.getString(R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
                }else
                {
                    holder.defendText.setText(resources.getString(R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            }
            else if(part.getPartType() == 11)
            {
                if (part.isEnable())
                {
                    holder.defendText.setText(resources.getString(R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
                }else
                {
                    holder.defendText.setText(resources.getString(R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            }
            else if(part.getPartType() == 13){
                if (part.isEnable()) {
                    holder.defendText.setText(resources.getString(R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
                } else {
                    holder.defendText.setText(resources.getString(R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            }
            else {
                // Types 8, 9 and every type not listed above reach this branch.
                if (part.isEnable() && part.getState()) {
                    holder.defendText.setText(resources.getString(R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
                } else {
                    holder.defendText.setText(resources.getString(R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            }
        } //if (holder.defendText != null)

        // Badges depend on isEnable first. An enabled part shows the low-power image only when
        // getPowerState is true, and no badge otherwise. A disabled part shows the offline image,
        // except type 9, which shows no badge.
        if (holder.stateTagImage != null)
        {
            if (part.isEnable())
            {
                if(part.getPowerState())
                {
                    holder.stateTagImage.setImageResource(R.drawable.alarmbox_body_state_lowpower);
                    holder.stateTagImage.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the badge's space in the layout, so the surrounding views
                    // keep their positions.
                    holder.stateTagImage.setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                // Type 9 never shows the offline badge; any other disabled part does, whatever
                // getPowerState returns.
                if(part.getPartType() == 9)
                    holder.stateTagImage.setVisibility(View.INVISIBLE);
                else {
                    holder.stateTagImage.setImageResource(R.drawable.alarmbox_body_state_offline);
                    holder.stateTagImage.setVisibility(View.VISIBLE);
                }
            }
        } //if (holder.stateTagImage != null)

        // Same rules as the badge above, but the hidden states use GONE, so this view gives up its
        // space when there is nothing to show.
        if (holder.stateTagImage1 != null)
        {
            if (part.isEnable()) {
                if (part.getPowerState())
                {
                    holder.stateTagImage1.setImageResource(R.drawable.alarmbox_body_state_lowpower);
                    holder.stateTagImage1.setVisibility(View.VISIBLE);
                } else {
                    holder.stateTagImage1.setVisibility(View.GONE);
                }
            }
            else
            {
                if(part.getPartType() == 9)
                    holder.stateTagImage1.setVisibility(View.GONE);
                else {
                    holder.stateTagImage1.setImageResource(R.drawable.alarmbox_body_state_offline);
                    holder.stateTagImage1.setVisibility(View.VISIBLE);
                }
            }
        }

        // A new listener is set on each bind and replaces the one from the holder's previous row,
        // so a recycled row reports the part it now shows. The listener field is read at tap time,
        // so setListener also works when it is called after rows are bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(listener != null)
                {
                    listener.onPartClick(part);
                }
            }
        });
    }

    /**
     * Holds every view either layout might contain. findViewById returns null for an id the
     * inflated layout lacks, and onBindViewHolder checks stateImage, locationText, defendText and
     * both badge views for null before it fills them.
     */
    class PartViewHolder extends RecyclerView.ViewHolder
    {
        ImageView stateImage;
        TextView locationText;
        TextView defendText;
        ImageView stateTagImage;
        ImageView stateTagImage1;
        View backgroundView;

        public PartViewHolder(View itemView)
        {
            super(itemView);
            stateImage = (ImageView) itemView.findViewById(R.id.state_img);
            locationText = (TextView) itemView.findViewById(R.id.location_text);
            defendText = (TextView) itemView.findViewById(R.id.defend_text);
            stateTagImage = (ImageView) itemView.findViewById(R.id.state_tagimg);
            stateTagImage1 = (ImageView) itemView.findViewById(R.id.state_tagimg1);
            backgroundView = itemView.findViewById(R.id.alarm_gridview_item_background);
        }
    }


    /**
     * Called from a row's click handler with the AlarmPart that row was last bound to.
     */
    public interface PartClickListener
    {
        void onPartClick(AlarmPart part);
    }

}
