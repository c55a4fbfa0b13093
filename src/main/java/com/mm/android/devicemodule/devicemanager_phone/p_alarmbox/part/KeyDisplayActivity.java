/*
 * Lists the smart-lock users of one key type and passes name changes back to the caller. initData
 * filters the register entries from the launching intent by the pwdType extra into pwdDetailList,
 * and the adapter shows those entries by name. Tapping a row hands the same intent, plus the
 * chosen entry, to KeyDisplayDetailActivity. A successful result carries a changedPwdDetailList
 * that updatePwdNames applies by matching ids. The returned intent then replaces this activity's
 * own, so the accumulated list travels back to the caller on exit and is reapplied whenever this
 * screen is rebuilt from that intent.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.part;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.alt.ColorRes;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.company.NetSDK.NET_SMART_LOCK_REGISTER_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁用户列表界面
 * Description:展示一个访客密码或指纹或ic卡的列表
 */
public class KeyDisplayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView titleLeftImage;
    private ImageView titleRightImage;
    private ListView keyListView;
    private KeyDisplayAdapter adapter;
    /**
     * Full register info from the "outGetParam" extra; only entries whose emType equals pwdType
     * are copied into pwdDetailList.
     */
    private NET_OUT_GET_SMART_LOCK_REGISTER_INFO lockRegisterInfo;
    private List<PwdDetail> pwdDetailList;
    /**
     * Key type from the "pwdType" extra, -1 when absent; 1, 2 and 3 select the card, code and
     * finger titles.
     */
    private int pwdType;


    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(IdRes.title_left_image);
        titleLeftImage.setBackgroundResource(DrawableRes.title_manage_back_btn);
        titleRightImage = (ImageView) findViewById(IdRes.title_right_image);
        titleLeftImage.setOnClickListener(this);
        titleRightImage.setVisibility(View.INVISIBLE);
    }

    private void initWidgets() {
        initTitleBar();
        keyListView = (ListView) findViewById(IdRes.alarm_key_display_list);
        // pwdDetailList must already be built by initData, which is why onCreate calls initData
        // first; the adapter holds this same list instance, so in-place renames appear after
        // notifyDataSetChanged.
        adapter = new KeyDisplayAdapter(this, LayoutRes.device_module_device_item, pwdDetailList);
        keyListView.setAdapter(adapter);
        keyListView.setOnItemClickListener(this);
        setTitleText();
        // Renames saved earlier travel inside the intent, so they are laid over the freshly
        // decoded names when this screen is rebuilt from it.
        Intent intent = getIntent();
        if (intent != null) {
            ArrayList<PwdDetail> changedPwdList = (ArrayList<PwdDetail>) intent.getSerializableExtra("changedPwdDetailList");
            updatePwdNames(changedPwdList);
        }
    }

    private void setTitleText() {
        String title = "";
        switch (pwdType) {
            case 1:
                title = getString(StringRes.part_detail_key_manager_card);
                break;
            case 2:
                title = getString(StringRes.part_detail_key_manager_code);
                break;
            case 3:
                title = getString(StringRes.part_detail_key_manager_finger);
                break;
            // Any other value, including the -1 default, leaves the title empty.
            default:
                break;
        }
        TextView centerText = (TextView) findViewById(IdRes.title_center);
        centerText.setText(title);
    }

    private void updatePwdNames(ArrayList<PwdDetail> changedPwdList) {
        // A null list, as when no rename has been saved yet, leaves the names and the adapter
        // untouched.
        if (changedPwdList == null) return;
        // Every changed entry is compared with every listed entry by id. Because the detail screen
        // appends, a later rename of the same id overwrites an earlier one: changes
        // [(A,"Tom"),(A,"Ann")] leave id A named "Ann".
        for (int i = 0; i < changedPwdList.size(); i++) {
            for (int j = 0; j < pwdDetailList.size(); j++) {
                if (changedPwdList.get(i).getIdName().equals(pwdDetailList.get(j).getIdName()))
                    pwdDetailList.get(j).setPwdName(changedPwdList.get(i).getPwdName());
            }
        }
        adapter.setData(pwdDetailList);
        adapter.notifyDataSetChanged();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Device device = (Device) intent.getSerializableExtra("device");
            String partSN = (String) intent.getSerializableExtra("partSN");
            pwdType = intent.getIntExtra("pwdType", -1);
            lockRegisterInfo = (NET_OUT_GET_SMART_LOCK_REGISTER_INFO) intent.getSerializableExtra("outGetParam");
            pwdDetailList = new ArrayList<PwdDetail>();
            // Copies each register entry of the requested type, converting its name and user id
            // byte arrays to strings; entries of other types are skipped, so no match gives an
            // empty list.
            for (int i = 0; i < lockRegisterInfo.stuRegisterInfo.length; i++) {
                if (lockRegisterInfo.stuRegisterInfo[i].emType == pwdType) {
                    String name = StringUtility.byteArray2String(lockRegisterInfo.stuRegisterInfo[i].szName);
                    String id = StringUtility.byteArray2String(lockRegisterInfo.stuRegisterInfo[i].szUserID);
                    LogHelper.i("nxw_lock_name", name, null);
                    LogHelper.i("nxw_lock_id", id, null);
                    PwdDetail pwdDetail = new PwdDetail(name, id);
                    pwdDetailList.add(pwdDetail);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful save returns RESULT_OK; the request code is not checked.
        if (resultCode == RESULT_OK) {
            ArrayList<PwdDetail> changedPwdList = (ArrayList<PwdDetail>) data.getSerializableExtra("changedPwdDetailList");
            updatePwdNames(changedPwdList);
            // Adopting the returned intent keeps the grown changedPwdDetailList for the next row
            // tap and for the result sent back on exit.
            setIntent(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == IdRes.title_left_image) {
            // Returns this activity's current intent, which may hold the changed list, so the
            // manager screen can adopt it.
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_module_alarm_key_display);
        initData();
        initWidgets();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = getIntent();
        // Reuses and retargets this activity's own intent, so device, partSN, pwdType and any
        // changed list go along to the detail screen.
        intent.setClass(this, KeyDisplayDetailActivity.class);
        intent.putExtra("pwdDetail", pwdDetailList.get(position));
        startActivityForResult(intent, 88);
    }

    private static class KeyDisplayAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int layoutId;
        private List<PwdDetail> pwdList;

        public KeyDisplayAdapter(Context context, int layoutId, List<PwdDetail> pwdList) {
            this.inflater = LayoutInflater.from(context);
            this.layoutId = layoutId;
            this.pwdList = pwdList;
        }


        public void setData(List<PwdDetail> data) {
            this.pwdList = data;
        }

        @Override
        public int getCount() {
            return pwdList.size();
        }

        @Override
        public Object getItem(int position) {
            return pwdList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            PwdItemViewHolder holder;
            // Inflates and caches child views only for a new row; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                holder = new PwdItemViewHolder();
                view = inflater.inflate(layoutId, null);
                view.setBackgroundResource(ColorRes.color_common_all_list_bg_n);
                holder.icon = (ImageView) view.findViewById(IdRes.device_icon);
                holder.desc = (TextView) view.findViewById(IdRes.device_item_desc);
                holder.arrow = (ImageView) view.findViewById(IdRes.device_arrow);
                holder.divider = view.findViewById(IdRes.line);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (PwdItemViewHolder) view.getTag();
            }
            // Hides the divider under the last row only; with three items, position 2 hides it.
            // The else branch is needed because a recycled view may still have its divider hidden.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.arrow.setBackgroundResource(DrawableRes.devicemanager_arrow_select);
            holder.icon.setVisibility(View.GONE);
            holder.desc.setText(pwdList.get(position).getPwdName());
            holder.desc.setTextColor(0xffffffff);
            return view;
        }
    }

    /**
     * Caches a row's child views so getView can skip repeated findViewById calls.
     */
    static class PwdItemViewHolder {
        ImageView icon;
        TextView desc;
        ImageView arrow;
        View divider;
    }
}
