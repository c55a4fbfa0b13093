/*
 * Lets the user name a recorded ring and hands the name to the upload presenter. The presenter is
 * built from the arguments bundle, which the record screen fills with "url" and "config" along
 * with the launch extras. Save hides the keyboard and validates the typed name. showLoading then
 * marks the host activity's result OK and closes it after 500 ms, so the ring list screen gets an
 * OK result for its request and reloads.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ICustomRingRenamePresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ICustomRingRenameView;
import com.mm.android.devicemodule.devicemanager_base.presenter.RingUploadPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.NameLengthFilter;
import com.mm.android.mobilecommon.utils.WordInputFilter;

public class CustomRingRenameFragment<T extends ICustomRingRenamePresenter> extends BaseMvpFragment<T>
        implements ICustomRingRenameView, View.OnClickListener
{
    private TextView ringNameView;

    private EditText ringNameEdit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_alarm_sound_rename, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getActivity() == null)
        {

        }
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        // The view, then the title bar, then data are set up in this order once the layout exists,
        // because each one looks up views.
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initTitleBar(view);
        initData();
    }

    @Override
    protected void initData()
    {

    }

    /**
     * Only an empty name returns false, which makes trySaveRingName show the name-missing toast.
     * Any other name returns true, and checkName is called only when isNameValid does not accept
     * the name.
     */
    private boolean saveRingName()
    {
        String name = ringNameEdit.getText().toString();
        if (TextUtils.isEmpty(name)){
            return false;
        }
        if(mPresenter.isNameValid(name)){
            return true;
        }
        mPresenter.checkName(name);
        return true;
    }

    private void trySaveRingName()
    {
        if (!saveRingName()){
            toast(StringRes.device_manager_device_ring_name_is_null);
        }
    }

    @Override
    public void showLoading() {
        // The result is set on the hosting activity, so the ring list screen sees RESULT_OK and
        // refreshes. The finish follows 500 ms later.
        getActivity().setResult(Activity.RESULT_OK);
        ringNameEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity().finish();
            }
        }, 500);

    }

    protected void initTitleBar(View view) {

        TextView textView = view.findViewById(IdRes.title_center);
        textView.setText(StringRes.device_manager_ring_name);

        ImageView backBtn = view.findViewById(IdRes.title_left_image);
        backBtn.setOnClickListener(this);
        backBtn.setBackgroundResource(DrawableRes.title_btn_back);

        TextView setTextView = view.findViewById(IdRes.title_right_text);
        setTextView.setVisibility(View.VISIBLE);
        setTextView.setText(StringRes.common_save);
        setTextView.setOnClickListener(this);
    }




    @Override
    protected void initPresenter()
    {
        mPresenter = (T) new RingUploadPresenter<>(this);
        // The bundle reaching the presenter is the one openRenameFragment filled with "url" and
        // "config".
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    protected void initView(View v)
    {
        ringNameView = v.findViewById(IdRes.ring_name);
        ringNameView.setText(StringRes.device_manager_ring_name);

        ringNameEdit = v.findViewById(IdRes.ring_name_edt);
        ringNameEdit.setFilters(new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]"), new NameLengthFilter(63)});
        ringNameEdit.requestFocus();
        // The cursor is placed after any existing text before the keyboard opens.
        ringNameEdit.setSelection(ringNameEdit.getText().toString().length());
        showSoftKeyBoardWidthViewFocus(ringNameEdit);
    }

    @Override
    public void onClick(View v)
    {
        int i = v.getId();
        if (i == IdRes.title_left_image)
        {
            // Back finishes the whole recording activity, not just this fragment, so the ring list
            // gets no OK result from this path.
            if (getActivity() != null)
            {
                hideSoftKeyBoard();
                getActivity().finish();
            }
        }
        else if (i == IdRes.title_right_text)
        {
            hideSoftKeyBoard();
            trySaveRingName();
        }
    }

}
