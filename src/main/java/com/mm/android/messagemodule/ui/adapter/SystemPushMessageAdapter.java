/*
 * Binds personal (user push) messages to rows. It uses SystemMessageAdapter's layout logic, so
 * these rows look just like system messages. Swiping is off and no menu listener is passed.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.res.anim.IdRes;

import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;

import java.util.List;

/**
 * Rows of the personal (user push) message list: title, time and text, with a mark while unread.
 */
public class SystemPushMessageAdapter extends CommonSwipeAdapter<UniUserPushMessageInfo> {

    public SystemPushMessageAdapter(int layoutId, List<UniUserPushMessageInfo> list, Context context) {
        super(layoutId, list, context, null);
    }

    @Override
    public void convert(ViewHolder holder, UniUserPushMessageInfo item, int position, ViewGroup parent) {
        // showRow is package-private and static, so this adapter can call it from the same
        // package.
        SystemMessageAdapter.showRow(holder, item.getTitle(), item.getContent(), item);
    }

    @Override
    public boolean getSwipeLayoutEnable(int position) {
        return false;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return IdRes.swipe;
    }
}
