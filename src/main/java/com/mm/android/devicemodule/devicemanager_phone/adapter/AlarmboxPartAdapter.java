/*
 * Shows the parts attached to an alarm box as RecyclerView rows, each with an icon, a name, an
 * online or offline label and an optional status tag. The caller passes a list of AlarmPart at
 * construction. getItemCount sizes the list from it, and onBindViewHolder reads one part per row:
 * it picks the icon by part type, and it picks the active or dimmed look from isEnable and, for
 * most types, getState. A tap on a row's background goes through the ViewHolder to the listener
 * set with setListener, which receives the row's current adapter position. The adapter only reads
 * the parts and never edits them.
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

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.mm.db.AlarmPart;

import java.util.List;

public class AlarmboxPartAdapter extends RecyclerView.Adapter<AlarmboxPartAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The list is held by reference, not copied. Edits the caller makes to it show only after one
     * of the adapter's notify methods is called.
     */
    private List<AlarmPart> parts;

    public AlarmboxPartAdapter(Context context, List<AlarmPart> parts) {
        this.context = context;
        this.parts = parts;
        // The inflater is built once from the constructor's context and reused for every row
        // created in onCreateViewHolder.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called and parts.get is never
        // reached.
        return parts == null ? 0 : parts.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * This stays null until setListener is called, and the null check in the ViewHolder ignores
     * taps until then.
     */
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The RecyclerView is passed as parent so the row gets proper layout params. attachToRoot
        // is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.device_module_item_alarmbox_part, viewGroup, false);
        return new ViewHolder(view);
    }

    // Part types are the numeric codes reported by AlarmPart.getPartType().
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        AlarmPart part = parts.get(position);

        // All of the icon, dimming and background work sits under this check. It also writes
        // nameText and background, so the layout is expected to contain those views whenever it
        // has the icon.
        if (viewHolder.iconImage != null) {
            // Types 5, 3, 13, 7, 11 and 9 count as active from isEnable alone, while type 8 and
            // every other type also require getState. An active part gets a selected icon, a
            // full-opacity name and the selector background. Otherwise the icon is unselected, the
            // name drops to alpha 0.5 and the plain rounded background is used.
            if (part.getPartType() == 5) {
                viewHolder.iconImage.setImageResource(R.drawable.alarm_body_siren);
                if (part.isEnable()) {
                    viewHolder.iconImage.setSelected(true);
                    viewHolder.nameText.setAlpha(1.0f);
                    viewHolder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    viewHolder.iconImage.setSelected(false);
                    viewHolder.nameText.setAlpha(0.5f);
                    viewHolder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if (part.getPartType() == 3) {
                viewHolder.iconImage.setImageResource(R.drawable.alarm_body_control);
                if (part.isEnable()) {
                    viewHolder.iconImage.setSelected(true);
                    viewHolder.nameText.setAlpha(1.0f);
                    viewHolder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    viewHolder.iconImage.setSelected(false);
                    viewHolder.nameText.setAlpha(0.5f);
                    viewHolder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if (part.getPartType() == 13) {
                viewHolder.iconImage.setImageResource(R.drawable.alarm_body_wireless_repeater);
                if (part.isEnable()) {
                    viewHolder.iconImage.setSelected(true);
                    viewHolder.nameText.setAlpha(1.0f);
                    viewHolder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    viewHolder.iconImage.setSelected(false);
                    viewHolder.nameText.setAlpha(0.5f);
                    viewHolder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if (part.getPartType() == 7) {
                viewHolder.iconImage.setImageResource(R.drawable.alarm_body_panicbtn_selector);
                if (part.isEnable()) {
                    viewHolder.iconImage.setSelected(true);
                    viewHolder.nameText.setAlpha(1.0f);
                    viewHolder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    viewHolder.iconImage.setSelected(false);
                    viewHolder.nameText.setAlpha(0.5f);
                    viewHolder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if (part.getPartType() == 8) {
                // Type 8 has its own icon but uses the same enable-and-state rule as the fallback
                // branch below.
                viewHolder.iconImage.setImageResource(R.drawable.alarm_body_smartlock);
                if (part.isEnable() && part.getState()) {
                    viewHolder.iconImage.setSelected(true);
                    viewHolder.nameText.setAlpha(1.0f);
                    viewHolder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    viewHolder.iconImage.setSelected(false);
                    viewHolder.nameText.setAlpha(0.5f);
                    viewHolder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if (part.getPartType() == 9) {
                viewHolder.iconImage.setImageResource(R.drawable.alarm_body_zone);
                if (part.isEnable()) {
                    viewHolder.iconImage.setSelected(true);
                    viewHolder.nameText.setAlpha(1.0f);
                    viewHolder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    viewHolder.iconImage.setSelected(false);
                    viewHolder.nameText.setAlpha(0.5f);
                    viewHolder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if (part.getPartType() == 11) {
                viewHolder.iconImage.setImageResource(R.drawable.alarm_body_flood_detector);
                if (part.isEnable()) {
                    viewHolder.iconImage.setSelected(true);
                    viewHolder.nameText.setAlpha(1.0f);
                    viewHolder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    viewHolder.iconImage.setSelected(false);
                    viewHolder.nameText.setAlpha(0.5f);
                    viewHolder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            } else {
                // The remaining types pick an icon for 4, 6, 10, 12 or 14, and any other code
                // falls back to the alarm_body_pir drawable. Example: a type 12 part that is
                // enabled with getState false gets the triple-tech icon, but it is unselected, at
                // alpha 0.5 and on the plain background.
                if (part.getPartType() == 4) {
                    viewHolder.iconImage.setImageResource(R.drawable.alarm_body_door);
                } else if (part.getPartType() == 6) {
                    viewHolder.iconImage.setImageResource(R.drawable.alarm_body_infra_red);
                } else if (part.getPartType() == 10) {
                    viewHolder.iconImage.setImageResource(R.drawable.alarm_body_smoke_detector);
                } else if (part.getPartType() == 12) {
                    viewHolder.iconImage.setImageResource(R.drawable.alarm_body_triple_tech_pir_detector);
                } else if (part.getPartType() == 14) {
                    viewHolder.iconImage.setImageResource(R.drawable.alarm_body_mobile_sensor);
                } else {
                    viewHolder.iconImage.setImageResource(R.drawable.alarm_body_pir);
                }

                // The selected state, alpha and background are all set in both branches. A
                // recycled holder can carry the look of an earlier part, so every field must be
                // overwritten.
                if (part.isEnable() && part.getState()) {
                    viewHolder.iconImage.setSelected(true);
                    viewHolder.nameText.setAlpha(1.0f);
                    viewHolder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    viewHolder.iconImage.setSelected(false);
                    viewHolder.nameText.setAlpha(0.5f);
                    viewHolder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            }
        }
        if (viewHolder.nameText != null) {
            viewHolder.nameText.setText(part.getName());
        }
        if (viewHolder.stateText != null) {
            // The label uses its own grouping. Types 5, 3, 7, 11 and 13 show online from isEnable
            // alone, while every other type, including 8 and 9, needs both isEnable and getState
            // to be true.
            if (part.getPartType() == 5) {
                if (part.isEnable()) {
                    viewHolder.stateText.setText(context.getString(R.string.part_state_online));
                    viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
                } else {
                    viewHolder.stateText.setText(context.getString(R.string.part_state_offline));
                    viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            } else if (part.getPartType() == 3) {
                if (part.isEnable()) {
                    viewHolder.stateText.setText(context.getString(R.string.part_state_online));
                    viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
                } else {
                    viewHolder.stateText.setText(context.getString(R.string.part_state_offline));
                    viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            } else if (part.getPartType() == 7) {
                if (part.isEnable()) {
                    viewHolder.stateText.setText(context.getString(R.string.part_state_online));
                    viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
                } else {
                    viewHolder.stateText.setText(context.getString(R.string.part_state_offline));
                    viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            } else if (part.getPartType() == 11) {
                if (part.isEnable()) {
                    viewHolder.stateText.setText(context.getString(R.string.part_state_online));
                    viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
                } else {
                    viewHolder.stateText.setText(context.getString(R.string.part_state_offline));
                    viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            } else if (part.getPartType() == 13) {
                if (part.isEnable()) {
                    viewHolder.stateText.setText(context.getString(R.string.part_state_online));
                    viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
                } else {
                    viewHolder.stateText.setText(context.getString(R.string.part_state_offline));
                    viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            } else {
                if (part.isEnable() && part.getState()) {
                    viewHolder.stateText.setText(context.getString(R.string.part_state_online));
                    viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
                } else {
                    viewHolder.stateText.setText(context.getString(R.string.part_state_offline));
                    viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            }
        }
        // The tag does not depend on getState. An enabled part shows the low-power tag only when
        // getPowerState is true and shows no tag otherwise. A disabled part shows the offline tag,
        // except for type 9, which shows none.
        if (viewHolder.tagImage != null) {
            if (part.isEnable()) {
                if (part.getPowerState()) {
                    viewHolder.tagImage.setImageResource(R.drawable.alarmbox_body_state_lowpower);
                    viewHolder.tagImage.setVisibility(View.VISIBLE);
                } else {
                    // Hiding the tag explicitly matters because a recycled holder may still show a
                    // tag left over from an earlier part.
                    viewHolder.tagImage.setVisibility(View.GONE);
                }
            } else {
                if (part.getPartType() == 9) {
                    viewHolder.tagImage.setVisibility(View.GONE);
                } else {
                    viewHolder.tagImage.setImageResource(R.drawable.alarmbox_body_state_offline);
                    viewHolder.tagImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * This is an inner, non-static class so the click handler reads the adapter's listener field
     * at tap time rather than when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        TextView  nameText;
        TextView  stateText;
        ImageView tagImage;
        View background;

        public ViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.state_img);
            nameText = itemView.findViewById(R.id.location_text);
            stateText = itemView.findViewById(R.id.defend_text);
            tagImage = itemView.findViewById(R.id.state_tagimg1);
            background = itemView.findViewById(R.id.alarm_gridview_item_background);
            // The whole item background is the tap target. getAdapterPosition is read at tap time,
            // so the position stays current after inserts or removals. It is
            // RecyclerView.NO_POSITION (-1) if the row is no longer in the adapter, and that value
            // is passed on unchanged.
            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
