/*
 * Shows one tool entry per key string, choosing the row's icon and label from a fixed set of six
 * keys; the last three reuse the push icon and set literal label text instead of string resources.
 */
package com.mm.android.base.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

public class ToolAdapter extends DHBaseAdapter<String> {

    public ToolAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void convert(DHBaseViewHolder holder, String item, int position, ViewGroup parent) {
        ImageView toolImg = (ImageView) holder.findViewById(R.id.tool_img);
        TextView toolName = (TextView) holder.findViewById(R.id.tool_name);
        // The key is compared with equals on item, so it must not be null. A key outside the six
        // sets neither image nor text, and the row keeps whatever its view showed before.
        if (item.equals("TOOL_WIFI")) {
            toolImg.setImageResource(com.mm.android.mobilecommon.R.drawable.detection_wifi_n);
            toolName.setText(com.mm.android.mobilecommon.R.string.mobile_common_wifi_check_tool);
        } else if (item.equals("TOOL_PUSH")){
            toolImg.setImageResource(com.mm.android.mobilecommon.R.drawable.detection_push_n);
            toolName.setText(com.mm.android.mobilecommon.R.string.push_check_tool);
        }else if (item.equals("TOOL_PWD_RESET")){
            toolImg.setImageResource(com.mm.android.mobilecommon.R.drawable.detection_key_n);
            toolName.setText(com.mm.android.mobilecommon.R.string.text_pwd_reset_tool);
        }else if(item.equals("TOOL_PUSH_ABILITY")){
            toolImg.setImageResource(com.mm.android.mobilecommon.R.drawable.detection_push_n);
            toolName.setText("#设备推送能力检测");
        }else if (item.equals("TOOL_WRITE_LOG")){
            toolImg.setImageResource(com.mm.android.mobilecommon.R.drawable.detection_push_n);
            toolName.setText("#日志输出到文件");
        }else if (item.equals("TOOL_PUSH_MSG_ADD")){
            toolImg.setImageResource(com.mm.android.mobilecommon.R.drawable.detection_push_n);
            toolName.setText("#插入模拟消息");
        }
    }
}
