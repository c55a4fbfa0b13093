/*
 * Shows a list of playback record types and highlights the one whose type code equals
 * selectedType. A tap forwards the chosen type to the presenter and redraws every row.
 */
package com.mm.android.playphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.main.ColorRes;
import app.main.IdRes;
import app.main.LayoutRes;

import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.mvp.presenter.PlayBackTypePresenter;

import java.util.List;

public class PBRecordTypeAdapter extends BaseRecyclerAdapter<BaseViewHolder, PBRecordType> {

    /**
     * Starts at -1, so no row is highlighted until a type is set, unless some type code is itself
     * -1.
     */
    int     selectedType = -1;
    PlayBackTypePresenter listener;


    public PBRecordTypeAdapter(Context context, List<PBRecordType> items) {
        super(context, items);
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }

    public void setListener(PlayBackTypePresenter listener) {
        this.listener = listener;
    }

    @Override
    protected void bindItem(BaseViewHolder item, PBRecordType pbRecordType, int position) {
        TextView recordTypeTXT = (TextView) item.findViewById(IdRes.record_type_txt);
        View rootView = (View) item.findViewById(IdRes.root);
        recordTypeTXT.setText(pbRecordType.getRecordTypeStr());
        // Selection is matched by type code, not by position. For example, with selectedType 2,
        // only rows whose getRecordType() returns 2 get the selected state and the main text
        // color. Every other row is reset, which matters because holders are reused.
        if (selectedType == pbRecordType.getRecordType()) {
            rootView.setSelected(true);
            recordTypeTXT.setTextColor(context.getResources().getColor(ColorRes.color_common_nav_main_text));
        }else {
            rootView.setSelected(false);
            recordTypeTXT.setTextColor(context.getResources().getColor(ColorRes.color_common_body_pop_text));
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection changes only when the presenter reports that playback is allowed;
                // otherwise the tap does nothing.
                if(listener.canPlayback()) {
                    selectedType = pbRecordType.getRecordType();
                    listener.setRecordType(pbRecordType);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(LayoutRes.play_playback_record_type_item,parent,false);
    }
}
