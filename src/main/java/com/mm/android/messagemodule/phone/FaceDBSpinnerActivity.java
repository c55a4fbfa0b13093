/*
 * Lets the user pick face databases from a list and returns the picks to the caller. The presenter
 * receives the intent through dispatchIntentData and fills the list through the showFaceGroups
 * view callback. Leaving by the back key or the title back button sends the selected entries and
 * the presenter's channel number back with RESULT_OK.
 */
package com.mm.android.messagemodule.phone;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.message.contract.ChannelPresenter;
import app.message.contract.FaceDBView;
import app.message.center.presenter.FaceGroupPresenter;
import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;
import app.core.main.message.adapter.FaceGroupAdapter;

import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

public  class FaceDBSpinnerActivity<T extends ChannelPresenter> extends BaseMvpActivity<T> implements View.OnClickListener,FaceDBView{
    private ListView spinnerList;
    private FaceGroupAdapter adapter;

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.message_module_facedb_spinner_layout);
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked at runtime because of erasure, so T must be a type that
        // FaceGroupPresenter satisfies.
        mPresenter = (T) new FaceGroupPresenter(this, this);
    }

    @Override
    protected void initView() {
        ((TextView)(findViewById(IdRes.title_center))).setText(StringRes.facedb_name);
        ImageView backBtn = (ImageView) findViewById(IdRes.title_left_image);
        backBtn.setBackgroundResource(DrawableRes.title_btn_back);
        backBtn.setOnClickListener(this);
        spinnerList = (ListView) findViewById(IdRes.facedb_spinner_list);
    }

    @Override
    protected void initData() {
        adapter = new FaceGroupAdapter(this, LayoutRes.message_module_facedb_spinner_item);
        spinnerList.setAdapter(adapter);
        // Runs after the adapter is attached, so any groups the presenter delivers have a list to
        // go into.
        mPresenter.dispatchIntentData(getIntent());
    }

    /**
     * The back key never cancels; it returns the current selection just like the title button.
     */
    @Override
    public void onBackPressed() {
        submitSelection();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.title_left_image) {
            submitSelection();
        }
    }

    /**
     * Collects the entries whose isSelected flag is set. With none selected, an empty list is
     * still returned as RESULT_OK.
     */
    private void submitSelection() {
        ArrayList<FaceDBInfo> selectedFaceDBInfoList = new ArrayList<>();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((FaceDBInfo) adapter.getData().get(i)).isSelected()) {
                selectedFaceDBInfoList.add((FaceDBInfo) adapter.getData().get(i));
            }
        }
        Intent intent = new Intent();
        intent.putExtra("faceDBInfoList",selectedFaceDBInfoList);
        intent.putExtra("channelNum",mPresenter.getChannelNum());
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void showFaceGroups(List<FaceDBInfo> faceDBInfoList) {
        // A null or empty result leaves the adapter's existing data as it is.
        if (faceDBInfoList != null && faceDBInfoList.size() > 0){
            adapter.setData(faceDBInfoList);
        }
    }
}
