/*
 * Binds each PushDoorAccessInfo to a row showing its alarm name and an enable toggle. A tap flips
 * both the image's selected state and the item's checked flag, and records in a flag, read through
 * isClicked(), that a tap happened.
 */
package app.core.main.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.anim.IdRes;

import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.mm.db.PushDoorAccessInfo;

public class PushDoorAccessAdapter extends DHBaseAdapter<PushDoorAccessInfo> {

    /**
     * Starts false and becomes true on any toggle tap. Nothing shown sets it back, so it stays
     * true even when a toggle is tapped twice and ends where it began.
     */
    private boolean clicked = false;

    public PushDoorAccessAdapter(Context context, int converViewRId) {
        super(context, converViewRId);
    }

    public boolean isClicked() {
        return clicked;
    }

    @Override
    public void convert(DHBaseViewHolder viewHolder, final PushDoorAccessInfo info, final int position, ViewGroup parent) {
        TextView alarmType = (TextView) viewHolder.findViewById(IdRes.push_config_alarm_type);
        final ImageView enableImg = (ImageView) viewHolder.findViewById(IdRes.push_config_enable_img);
        alarmType.setText(info.getAlarmName());
        enableImg.setSelected(info.isChecked());
        enableImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                // Reads the current state from the view rather than the model. This works because
                // the view was set from info.isChecked() when the row was bound.
                if (enableImg.isSelected()) {
                    enableImg.setSelected(false);
                    info.setChecked(false);
                } else {
                    enableImg.setSelected(true);
                    info.setChecked(true);
                }
            }
        });
    }
}
