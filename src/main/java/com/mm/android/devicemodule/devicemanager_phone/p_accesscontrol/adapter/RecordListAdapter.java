/*
 * Binds a list of access-control open records to list rows in two layouts: a record row (view type
 * 0) and a load-more row (view type 1). getView inflates a layout only when no recycled row is
 * given, caches its child views in a ViewHolder2 stored as the view's tag, and then refills them
 * on every bind from the record's fields. Part of that bind is a row of unlock-method icons built
 * by addStateIcon. A click on the load-more row is forwarded to the LoadMoreListener set through
 * setLoadMoreListener, and setRecords swaps the whole list and asks the list view to redraw.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.List;

public class RecordListAdapter extends BaseAdapter {
    /**
     * Used to inflate layouts, resolve strings and create icon views; set once by the constructor
     * and never replaced.
     */
    private Context context;
    /**
     * Backing list, read directly by every count, item and view lookup. It may be null, in which
     * case getCount reports 0 and getItem returns null. Each element's type field selects its row
     * layout.
     */
    private List<AccessControlOpenRecord> records;
    /**
     * Null until setLoadMoreListener is called; load-more clicks are dropped while it is null.
     */
    private LoadMoreListener loadMoreListener;

    /**
     * Stores the given list reference itself, so the caller's later edits to that list appear once
     * the list view refreshes.
     */
    public RecordListAdapter(List<AccessControlOpenRecord> records, Context context) {
        this.records = records;
        this.context = context;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records == null ? null : records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id follows the position, not the record, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts exist, so the list view keeps two recycling pools and only hands getView a
        // convertView from the pool of that position's view type; every record's type must
        // therefore be 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the record's own type field as the view type; for example a record with type 1
        // is drawn as the load-more row.
        if (position >= 0 && position <= records.size()) {
            return records.get(position).type;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read before the recycle check because both the layout choice and the bind below depend
        // on this record.
        AccessControlOpenRecord record = records.get(position);

        ViewHolder2 view_holder = null;
        View view = convertView;
        // A null convertView means no recycled row is available, so the layout matching the
        // record's type is inflated and its child views looked up once; a recycled row already
        // carries its holder as the tag.
        if (view == null) {
            view_holder = new ViewHolder2();
            // Type 0 gets the full record layout; any other type gets the load-more layout, whose
            // holder fills only loadMoreLayout.
            if (records.get(position).type == 0) {
                view = LayoutInflater.from(context).inflate(LayoutRes.item_access_control_open_record, null);
                view_holder.dateView = (TextView) view.findViewById(IdRes.item_access_control_tv_date);
                view_holder.yearMonthView = (TextView) view.findViewById(IdRes.item_access_control_tv_year_month);
                view_holder.stateIcon = (ImageView) view.findViewById(IdRes.item_access_control_iv_state);
                view_holder.usernameView = (TextView) view.findViewById(IdRes.item_access_control_tv_username);
                view_holder.userIdView = (TextView) view.findViewById(IdRes.item_access_control_tv_userid);
                view_holder.snLayout = (LinearLayout) view.findViewById(IdRes.item_access_control_ll_sn);
                view_holder.temperView = (TextView) view.findViewById(IdRes.item_access_control_tv_temper);
                view_holder.temperNumView = (TextView) view.findViewById(IdRes.item_access_control_tv_temper_num);
                view_holder.temperContainer = view.findViewById(IdRes.item_access_temper_ll_container);
                view.setTag(view_holder);
            } else {
                view = LayoutInflater.from(context).inflate(LayoutRes.layout_access_control_loadmore, null);
                view_holder.loadMoreLayout = (RelativeLayout) view.findViewById(IdRes.access_control_ll_load_more);
                view.setTag(view_holder);
            }
        } else {
            // The cast holds because the list view only recycles a row into the same view type, so
            // the tag is the holder made for that layout.
            view_holder = (ViewHolder2) view.getTag();
        }

        // Each branch below sets every text and visibility it touches, because a recycled holder
        // still shows whatever the previous record put there.
        if (getItemViewType(position) == 0) {
            if (record != null && view_holder != null) {
                // 列表项右上方时间
                if (record.operator != null) {
                    // Reached only when operator is non-null. Both cases show remark in dateView;
                    // only offline records also show the year-month line, filled from snapshotUrl.
                    if (!record.offline) {
                        view_holder.dateView.setText(record.remark);
                        view_holder.yearMonthView.setVisibility(View.GONE);
                    } else {
                        view_holder.dateView.setText(record.remark);
                        view_holder.yearMonthView.setVisibility(View.VISIBLE);
                        view_holder.yearMonthView.setText(record.snapshotUrl);
                    }
                } else {
                    // Without an operator the date is blanked and the year-month line hidden, so
                    // the row shows no time.
                    view_holder.dateView.setText("");
                    view_holder.yearMonthView.setVisibility(View.GONE);
                }
                // 开门结果图标
                if (record.success) {
                    // A successful open shows the open icon, and photoPath as the user id when it
                    // has non-blank text, else the default string.
                    view_holder.stateIcon.setImageResource(DrawableRes.access_timeline_opendoor_n);
                    if (record.photoPath != null && !record.photoPath.trim().isEmpty()) {
                        view_holder.userIdView.setText(record.photoPath);
                    } else {
                        view_holder.userIdView.setText(context.getResources().getString(StringRes.calendar_default));
                    }

                    // 隐藏温度信息
                    view_holder.temperView.setVisibility(View.GONE);
                    // These hides matter on a recycled row that last showed a failed record with
                    // an alarm.
                    view_holder.temperNumView.setVisibility(View.GONE);
                    view_holder.temperContainer.setVisibility(View.GONE);
                } else {
                    // A failed open uses the fail icon; a blank photoPath falls back to the
                    // unauthorized string when cardType is 0x10 and to the default string for any
                    // other value.
                    view_holder.stateIcon.setImageResource(DrawableRes.access_timeline_opendoor_fail_n);
                    if (record.photoPath != null && !record.photoPath.trim().isEmpty()) {
                        view_holder.userIdView.setText(record.photoPath);
                    } else {
                        if (record.cardType == 0x10) {
                            view_holder.userIdView.setText(context.getResources().getString(StringRes.unauthorized));
                        } else {
                            view_holder.userIdView.setText(context.getResources().getString(StringRes.calendar_default));
                        }
                    }

                    // The temperature block appears only for failed records with alarm set;
                    // successful records hide it above.
                    if (record.alarm) {
                        view_holder.temperView.setVisibility(View.VISIBLE);
                        view_holder.temperContainer.setVisibility(View.VISIBLE);
                        // A confidence of exactly 0.0f shows the over-high text alone with the
                        // number hidden; any other value shows the number with a unit.
                        if (record.confidence == 0.0f) {
                            view_holder.temperView.setText(StringRes.temper_over_high_alone);
                            view_holder.temperNumView.setVisibility(View.GONE);
                        } else {
                            view_holder.temperView.setText(StringRes.temper_over_high);
                            view_holder.temperNumView.setVisibility(View.VISIBLE);
                            String temperSys = "";
                            // direction picks the unit suffix: 0 gives ℃, 1 gives ℉, 2 gives K,
                            // and any other value leaves the number with no unit.
                            if (record.direction == 0) {
                                temperSys = "℃";      // ℃
                            } else if (record.direction == 1) {
                                temperSys = "℉";      // ℉
                            } else if (record.direction == 2) {
                                temperSys = "K";
                            }
                            // Formats to one decimal place in the default locale, so 37.46f
                            // becomes "37.5" and with direction 0 the text reads 37.5℃; locales
                            // that use a comma as the decimal separator print it with a comma.
                            String degree = String.format("%.1f", record.confidence);
                            view_holder.temperNumView.setText(degree + temperSys);
                        }
                    } else {
                        view_holder.temperContainer.setVisibility(View.GONE);
                        view_holder.temperView.setVisibility(View.GONE);
                        view_holder.temperNumView.setVisibility(View.GONE);
                    }
                }
                // 列表项描述信息
                if (record.errorMsg != null && !record.errorMsg.trim().isEmpty()) {
                    // errorMsg is shown in the username line when it has non-blank text; otherwise
                    // the default string is shown.
                    view_holder.usernameView.setText(record.errorMsg);
                } else {
                    view_holder.usernameView.setText(context.getResources().getString(StringRes.calendar_default));
                }
                // 列表项开锁方式
                view_holder.snLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Clearing is needed because the icons are added views; on a recycled row the
                // previous record's icons would otherwise stay and the new ones would be appended
                // after them.
                view_holder.snLayout.removeAllViews();
                // Each status adds one to four icons, left to right in call order; for example
                // status 3 shows card then password and status 4 the reverse. Values with no case,
                // such as 9, 17 to 19, 43 or any negative value, fall to the default and show the
                // same other icon as statuses 0 and 6.
                switch (record.status) {
                    case 0:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_other_n);
                        break;
                    case 1:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_password_n);
                        break;
                    case 2:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_card_number_n);
                        break;
                    case 3:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_card_number_n);
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_password_n);
                        break;
                    case 4:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_password_n);
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_card_number_n);
                        break;
                    case 5:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_remote_opendoor_n);
                        break;
                    case 6:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_other_n);
                        break;
                    case 7:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_fingerprint_n);
                        break;
                    case 8:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_password_n);
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_card_number_n);
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_fingerprint_n);
                        break;
                    case 10:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_password_n);
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_fingerprint_n);
                        break;
                    case 11:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_card_number_n);
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_fingerprint_n);
                        break;
                    case 12:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_many_people_n);
                        break;
                    case 13:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_key_n);
                        break;
                    case 14:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_stress_password_n);
                        break;
                    case 15:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_code_n);
                        break;
                    case 16:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_face_n);
                        break;
                    case 20:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_bluetooth_n);
                        break;
                    case 21:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_password_n);
                        break;
                    case 22:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_password_n);
                        break;
                    case 23:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_face_n);
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_password_n);
                        break;
                    case 24:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_fingerprint_n);
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_password_n);
                        break;
                    case 25:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_fingerprint_n);
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_face_n);
                        break;
                    case 26:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_card_number_n);
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_face_n);
                        break;
                    case 27:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_face_or_password_n);
                        break;
                    case 28:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_fingerprint_or_password_n);
                        break;
                    case 29:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_fingerprint_or_face_n);
                        break;
                    case 30:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_card_or_face_n);
                        break;
                    case 31:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_card_or_fingerprint_n);
                        break;
                    case 32:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_fingerprint_n);
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_face_n);
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_password_n);
                        break;
                    case 33:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_card_number_n);
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_face_n);
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_password_n);
                        break;
                    case 34:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_card_number_n);
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_fingerprint_n);
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_password_n);
                        break;
                    case 35:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_card_number_n);
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_fingerprint_n);
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_face_n);
                        break;
                    case 36:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_fingerprint_or_face_or_password_n);
                        break;
                    case 37:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_card_or_face_or_password_n);
                        break;
                    case 38:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_card_or_fingerprint_or_face_n);
                        break;
                    case 39:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_card_number_n);
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_fingerprint_n);
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_face_n);
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_password_n);
                        break;
                    case 40:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_card_or_fingerprint_or_face_or_password_n);
                        break;
                    case 41:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_idcardcontrast_or_card_or_face_n);
                        break;
                    case 42:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_idcard_or_cardcode_or_face_n);
                        break;
                    case 44:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_code_n);
                        break;
                    case 45:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_face_n);
                        break;
                    default:
                        addStateIcon(view_holder.snLayout, DrawableRes.access_timeline_other_n);
                        break;
                }
            }
        } else {
            // The listener is replaced on every bind of a load-more row, and it reads
            // loadMoreListener only at click time, so a listener set after the row was drawn still
            // receives the click.
            view_holder.loadMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        }
        return view;
    }

    /**
     * Replaces the list reference and notifies observers so the list view calls getCount and
     * getView again; passing null empties the list.
     */
    public void setRecords(List<AccessControlOpenRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    /**
     * Can be called at any time, even after rows are drawn, since the click handler reads the
     * field when clicked.
     */
    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * Holds one inflated row's child views so findViewById runs only once per inflate. A holder
     * from the load-more layout has only loadMoreLayout set; one from the record layout has
     * loadMoreLayout null.
     */
    class ViewHolder2 {
        //item_access_control_open_record
        TextView dateView;
        TextView yearMonthView;
        ImageView stateIcon;
        TextView usernameView;
        TextView userIdView;
        LinearLayout snLayout;

        //layout_access_control_loadmore
        RelativeLayout loadMoreLayout;

        // 温度
        TextView temperView;
        TextView temperNumView;
        /**
         * Container around the temperature views; it is hidden and shown together with them.
         */
        View temperContainer;
    }

    /**
     * Creates a new ImageView for resId, sized 20 by 20 dp converted to pixels for this context's
     * density, and appends it after the layout's existing children; getView clears the layout
     * before the first call for each row.
     */
    private void addStateIcon(LinearLayout stateIconLayout, int resId) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.dp2px(context, 20.0F), UIUtils.dp2px(context, 20.0F));
        imageView.setLayoutParams(params);
        stateIconLayout.addView(imageView);
    }
}
