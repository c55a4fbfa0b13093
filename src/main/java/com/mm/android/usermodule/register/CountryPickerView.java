package com.mm.android.usermodule.register;

import android.widget.TextView;

import app.ui.base.BaseFragment2;
import app.ui.resources.IdRes;
import app.ui.resources.LayoutRes;

/**
 * Shows the chosen country on a button. setCountry works only after initView, because the button
 * is looked up there.
 */
public class CountryPickerView extends BaseFragment2 {

    //region Field

    private TextView countryButton;

    //endregion

    //region UI

    @Override
    public void initView() {
        super.initView();
        countryButton = (TextView) findView(IdRes.country_button);
    }

    //endregion

    //region Life cycle

    @Override
    public int getLayoutId() {
        return LayoutRes.user_module_user_country_fragment;
    }

    //endregion

    //region Helper

    /**
     * 设置国家
     *
     * @param country 国家描述
     */
    public void setCountry(String country) {
        countryButton.setText(country);
    }

    //endregion
}
