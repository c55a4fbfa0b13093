/*
 * Runs a country picker step in the registration flow. Its view delegate wires three clickable
 * views to onClick, and the country list is opened through the app provider. The choice comes back
 * as a SelectCountryEvent, which updates the stored code and the shown name. On register, the
 * stored code and the incoming verification type are passed to a new step-one verification
 * fragment, which is pushed over this one on the back stack.
 */
package com.mm.android.usermodule.register;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.provider3.ProviderHub;
import app.core.base.play.AnimRes;
import app.ui.resources.IdRes;
import com.mm.android.mobilecommon.eventbus.event.account.SelectCountryEvent;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CountrySelectFragment extends FragmentPresenter<CountryPickerView> implements View.OnClickListener{

    /**
     * Defaults to "CN" so goToVerificationStep1 has a code even if no SelectCountryEvent arrives;
     * only onMessageEvent changes it.
     */
    private String countryCode = "CN";
    private String countryName;

    @Override
    protected void initViews() {
        super.initViews();
        presenter.setClickListeners(this, IdRes.title_back, IdRes.regiser_button, IdRes.country_button_layout);
    }

    @Override
    protected Class<? extends CountryPickerView> getPresenterClass() {
        return CountryPickerView.class;
    }

    /**
     * Expects getArguments() to be non-null, and the verification type is copied unchanged,
     * defaulting to 0. Hiding instead of replacing keeps this fragment's state, and addToBackStack
     * lets a back press show it again.
     */
    public void goToVerificationStep1() {
        Fragment fragment = UserVerificationStep1Fragment.newInstance();
        int type = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        Bundle args = new Bundle();

        args.putInt("USER_VERIFICATION_TYPE", type);
        args.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", countryCode);

        fragment.setArguments(args);
        getFragmentManager().
                beginTransaction().
                setCustomAnimations(AnimRes.user_module_slide_in_right,
                        AnimRes.user_module_slide_out_left,
                        AnimRes.user_module_slide_left_back_in,
                        AnimRes.user_module_slide_right_back_out).
                hide(this).
                add(IdRes.comment, fragment).
                addToBackStack(null).
                commitAllowingStateLoss();
    }

    /**
     * Runs on the main thread because it updates the view through the presenter;
     * UserVerificationActivity posts this event after the country list returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SelectCountryEvent event) {
        countryName = event.name;
        countryCode = event.code;
        presenter.setCountry(countryName);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.regiser_button) {
            goToVerificationStep1();
        } else if(v.getId() == IdRes.country_button_layout) {
            // The 1 passed here equals the request code that
            // UserVerificationActivity.onActivityResult checks before it posts SelectCountryEvent.
            ProviderHub.getAppProvider().selectCountry(getActivity(), 1, true);

        } else if (v.getId() == IdRes.title_back) {
            getActivity().finish();
        }
    }
}
