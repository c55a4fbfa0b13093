/*
 * List adapter that shows one row per group, with the group name and a count of its channels. The
 * list is set in the constructor and can be swapped with setGroups. The user account is read once
 * when the adapter is built, and that account decides which channel ids are counted. Rows are
 * inflated once and reused through a holder kept in the view's tag.
 */
package app.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.main.IdRes;
import app.main.LayoutRes;

import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.mm.db.Group;

import java.util.List;

public class  GroupAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Group> groups;
    private String account;
    /**
     * Read on every getView call; set only in the constructor, so all rows of one adapter share
     * the same look.
     */
    private int theme; //非0时使用透明背景和白色文字

    /**
     * Replaces the whole list and asks the attached list view to redraw.
     */
    public void setGroups(List<Group> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * The account is fetched here only once, so a later login or logout does not change the
     * channel counts until a new adapter is built.
     */
    public GroupAdapter(Context context, List<Group> groups, int theme) {
        this.context = context;
        this.groups = groups;
        inflater = LayoutInflater.from(context);
        this.account = ProviderHub.getUserProvider().getAccount();
        this.theme = theme;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int i) {
        return groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids follow the list order rather than the group.
        return i;
    }

    /**
     * Ids below 1000000 are always counted; when an account is present every id counts. Example:
     * ids [5, 2000000] give 1 with an empty account and 2 with any non-empty one.
     */
    private int getChannelCount(int position) {
        int count = 0;
        List<Integer> ids = groups.get(position).getChannelIds();
        for (int i = 0; i < ids.size(); i++)
            if (ids.get(i) < 1000000 || (!TextUtils.isEmpty(account)))
                count++;
        return count;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder2 holder;
        // A recycled row keeps its holder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (view == null) {

            view = inflater.inflate(LayoutRes.play_preview_favorite_group_item, null);
            holder = new ViewHolder2();
            holder.groupName = (TextView) view.findViewById(IdRes.group_name);
            holder.playText = (TextView) view.findViewById(IdRes.group_play_text);
            view.findViewById(IdRes.group_play);
            view.setTag(holder);
        } else {
            holder = (ViewHolder2) view.getTag();
        }
        if (theme != 0) {
            view.setBackgroundResource(android.R.color.transparent);
            holder.groupName.setTextColor(Color.WHITE);
            holder.playText.setTextColor(Color.WHITE);
        }

        // Shown as name plus count in parentheses, for example "Home(3)".
        holder.groupName.setText(groups.get(i).getGroupName() + "(" + getChannelCount(i) + ")");
        holder.playText.setVisibility(View.GONE);

        return view;
    }



    public void setGroupListener(GroupListener listener) {

    }

    static class ViewHolder2 {
        TextView groupName;
        TextView playText;
    }

    public interface GroupListener {

    }
}
