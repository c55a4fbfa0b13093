/*
 * Binds each FaceDBInfo to a list row with the icon hidden, the group name as title and a checkbox
 * image that shows and toggles the item's selected flag. The selection is kept in the FaceDBInfo
 * objects, so it can be read back from the data list. The divider under the final row is hidden.
 */
package app.core.main.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.anim.DrawableRes;
import app.res.anim.IdRes;

import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;

public class FaceGroupAdapter extends DHBaseAdapter<FaceDBInfo> {

    public FaceGroupAdapter(Context context, int convertViewLayoutResID) {
        super(context, convertViewLayoutResID);
    }

    @Override
    public void convert(DHBaseViewHolder viewHolder, final FaceDBInfo info, final int position, ViewGroup parent) {
        ImageView image = (ImageView) viewHolder.findViewById(IdRes.device_icon);
        image.setVisibility(View.GONE);
        TextView title = (TextView) viewHolder.findViewById(IdRes.device_item_desc);
        title.setText(info.getGroupName());
        // The click listener flips both the model flag and the view. A later rebind of this row
        // reads info.isSelected() again, so it shows the same state.
        final ImageView mSeleted = (ImageView) viewHolder.findViewById(IdRes.device_arrow);
        mSeleted.setBackgroundResource(DrawableRes.common_checkbox);
        mSeleted.setSelected(info.isSelected());
        mSeleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewClick) {
                if (info.isSelected()) {
                    info.setSelected(false);
                    viewClick.setSelected(false);
                } else {
                    info.setSelected(true);
                    viewClick.setSelected(true);
                }
            }
        });
        View line = viewHolder.findViewById(IdRes.line);
        // Only the final row loses its divider: with 3 items, position 2 equals getCount() - 1 and
        // hides it. Both branches set visibility, so if a row view is bound again at another
        // position it does not keep a stale setting.
        if (position == getCount() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
    }
}
