/*
 * Binds favorite groups into a RecyclerView, one card per group showing its avatar, name and
 * channel count, with detail, play and delete actions. Detail opens the group's channel screen.
 * Play starts playback in one of two ways chosen by the group's dev type. Delete asks for
 * confirmation before passing the position to an OnGroupDeleteListener, which performs the
 * removal. The click handlers keep the position from bind time and look the group up again with
 * getItem when tapped.
 */
package com.mm.android.phone.favorite.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.SettingsPrefs;
import app.provider3.ProviderHub;
import app.util2.CommonUtils;

import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.MapUtils;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.mobilecommon.widget.combinebitmap.helper.Utils;
import com.mm.android.phone.favorite.view.FavoriteGroupChannelActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.main.GroupAvatarBuilder;

/**
 * 收藏夹列表 adapter
 */
public class FavoriteGroupListAdapter extends BaseSingleTypeAdapter<Group, FavoriteGroupListAdapter.FavoriteGroupViewHolder> {

    /**
     * Optional; without one, confirming a delete does nothing.
     */
    private OnGroupDeleteListener deleteListener;

    public FavoriteGroupListAdapter(int itemLayoutResId) {
        super(itemLayoutResId);
    }

    public interface OnGroupDeleteListener{
        void onDelete(int pos);
    }

    @Override
    public FavoriteGroupViewHolder createViewHolder(View view) {
        return new FavoriteGroupViewHolder(view);
    }

    @Override
    public void bindItem(FavoriteGroupViewHolder holder, Group item, int position) {
        // Grid mode gives a top margin to the first three positions and list mode only to position
        // 0, so only those cards get the 11 dp top margin; every card has a 14 dp right and an 11
        // dp bottom margin.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();
        if (ProviderHub.getDMSSAppCompatibleModule().isGridMode()) {
            if (position < 3) {
                layoutParams.setMargins(0, Utils.dp2px(context, 11.0F), DisplayUtil.dp2px(context, 14), Utils.dp2px(context, 11.0F));
            } else {
                layoutParams.setMargins(0, 0, DisplayUtil.dp2px(context, 14), Utils.dp2px(context, 11.0F));
            }
        } else {
            if (position == 0) {
                layoutParams.setMargins(0, Utils.dp2px(context, 11.0F), DisplayUtil.dp2px(context, 14), Utils.dp2px(context, 11.0F));
            } else {
                layoutParams.setMargins(0, 0, DisplayUtil.dp2px(context, 14), Utils.dp2px(context, 11.0F));
            }
        }
        //分组名
        String groupName = item.getGroupName() == null ? context.getResources().getString(R.string.common_no_project) : (item.getGroupName() + "(" + item.getChannelMap().size() + ")");
        // A group with no name shows a placeholder string and no count; otherwise the name is
        // followed by its channel count, for example a group named Office with three channels
        // shows Office(3).
        holder.groupNameText.setText(groupName);
        // Only an avatar already in the cache is used, with the empty-favorite image as fallback;
        // nothing here builds a missing avatar.
        Bitmap bitmap = GroupAvatarBuilder.getInstance().getCachedBitmap(item.getGroupId());
        if (bitmap != null) {
            holder.channelImage.setImageBitmap(bitmap);
        } else {
            holder.channelImage.setImageResource(R.drawable.menu_list_favorite_noimage_bg);
        }
        //查看
        holder.detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Group group = getItem(position);
                // The group id is passed under the extra key "gruopId", spelled as shown, so the
                // receiving screen must read the same key.
                intent.putExtra("gruopId", group.getGroupId());
                intent.setClass(context, FavoriteGroupChannelActivity.class);
                context.startActivity(intent);
            }
        });
        //播放
        holder.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Group group1 = null;
                // Checks for a missing item at the bound position before reading the group.
                Object object = getItem(position);
                if (object == null || !(object instanceof Group)) {
                    return;
                }
                // Empty groups stop here with a toast, which requires the context to be a
                // BaseMvpFragmentActivity.
                group1 = (Group) object;
                // 没有通道的收藏夹无法播放
                if (group1.getChannelIds2().size() == 0) {
                    ((BaseMvpFragmentActivity) context).showToastInfo(R.string.fav_no_device_tips);
                    return;
                }
                Bundle localBundle = new Bundle();
                switch (group1.getDevType()) {
                    // Dev type 0 passes the whole channel id list and the group name to
                    // ContainActivity under index type 0, then records this group id through
                    // SettingsPrefs.setFavClickTip.
                    case 0:
                        localBundle.putIntegerArrayList("gIds", group1.getChannelIds2());
                        localBundle.putString("fav_group_name", group1.getGroupName());
                        localBundle.putBoolean("play_show_settings", true);
                        Intent intent = new Intent(context, ContainActivity.class);
                        intent.putExtra("index_type", 0);
                        intent.putExtra("index_params", localBundle);
                        context.startActivity(intent);
                        SettingsPrefs.setFavClickTip(context, String.valueOf(group1.getGroupId()));
                        break;
                    case 1:
                        // Dev type 1 plays only the first channel map entry: its value is split on
                        // " - " and the fifth part is parsed as the id, for example "a - b - c - d
                        // - 12" gives 12. Fewer than five parts means nothing happens, and a
                        // non-numeric fifth part makes Integer.parseInt throw.
                        if (group1.getChannelMap() != null && MapUtils.getFirstOrNull(group1.getChannelMap()) != null) {
                            String[] tmp = MapUtils.getFirstOrNull(group1.getChannelMap()).split(" - ");
                            if (tmp.length >= 5) {
                                localBundle.putInt("gIds", Integer.parseInt(tmp[4]));
                                localBundle.putBoolean("play_show_settings", true);
                                localBundle.putBoolean("play_show_none", true);
                                ProviderHub.getDMSSPlayCompatibleModule().startPlay(localBundle, AppDefine.PlayType.door.ordinal());
                            }
                        }
                        break;
                    // Other dev types ignore the tap.
                    default:
                        break;
                }
            }
        });
        //删除
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that CommonUtils.isFastClick reports as fast are dropped before any dialog
                // is built.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                new CommonAlertDialog.Builder(context).setMessage(R.string.common_msg_del_confirm).
                        setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                // Only the position is passed on; removing the group and
                                // refreshing the list are left to the listener.
                                if (deleteListener != null) {
                                    deleteListener.onDelete(position);
                                }
                            }
                        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            }
        });
    }

    public void setOnGroupDeleteListener(OnGroupDeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Looks up each card's views once, from the app module's resources rather than the common R
     * imported above.
     */
    public static class FavoriteGroupViewHolder extends BaseViewHolder {

        private RelativeLayout rootView;
        private CornerRectImageView channelImage;
        private TextView groupNameText;
        private View detailView;
        private View playView;
        private View deleteView;

        public FavoriteGroupViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(com.mm.android.FrontlineWatcher.R.id.root_view);
            channelImage = (CornerRectImageView) itemView.findViewById(com.mm.android.FrontlineWatcher.R.id.criv_fav_img);
            groupNameText = (TextView) itemView.findViewById(com.mm.android.FrontlineWatcher.R.id.tv_group_name);
            detailView = itemView.findViewById(com.mm.android.FrontlineWatcher.R.id.tv_detail);
            playView = itemView.findViewById(com.mm.android.FrontlineWatcher.R.id.tv_play);
            deleteView = itemView.findViewById(com.mm.android.FrontlineWatcher.R.id.tv_delete);
        }
    }
}
