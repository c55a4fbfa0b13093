/*
 * Lets the user pick a country from a lettered list supplied by the presenter, offering a
 * recommendation from the SIM or locale, a prefix search and a letter index for jumping. The
 * presenter delivers rows through showDetails; a row whose "value" is "title" is a letter header,
 * and every other row holds a display "name" and a country code in "value". Tapping the
 * recommendation, a list row or a search hit updates selectedCountryName and selectedCountryCode,
 * marks that name in the adapter and enables the complete button. Completing either asks for
 * confirmation and returns RESULT_OK, or stores and applies the code before finishing; the "type"
 * extra "Change" decides which.
 */
package com.mm.android.base.views;

import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.contract.AddDevicePresenter;
import app.contract.DeviceDetailView;
import app.presenter.CountrySelectPresenter;
import app.util.AppUtils;
import app.util.SettingsPrefs;
import app.provider3.ProviderHub;

import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.FrontlineWatcher.R;
import com.mm.android.base.adapter.CountryListAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CountryLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The presenter type is generic, but initPresenter always stores a CountrySelectPresenter in the
 * presenter field, and every call in this class goes through that field.
 */
public class SplashCountrySelectActivity<T extends AddDevicePresenter>
        extends BaseMvpActivity<T>
        implements DeviceDetailView, View.OnClickListener, AdapterView.OnItemClickListener, CountryLetterListView.OnTouchingLetterChangedListener {
    protected AddDevicePresenter presenter;
    protected CountryListAdapter adapter;
    /**
     * Maps each header row's name, a letter, to its row index in countryList; showDetails fills it
     * and onTouchingLetterChanged reads it.
     */
    private HashMap<String, Integer> letterPositions;
    private CountryLetterListView letterListView;
    private ListView cityListView;
    private TextView recommendCity;
    private TextView completeButton;
    private View titleLayout;
    private String defaultCountryName;
    private String defaultCountryCode;
    /**
     * Empty until a country is chosen; a non-empty name is the condition that enables the complete
     * button.
     */
    private String selectedCountryName = "";
    private String selectedCountryCode = "";
    private ImageView titleLeftImage;
    /**
     * The full row list, header rows included, as last delivered to showDetails; the adapter
     * switches between this list and searchResults.
     */
    private List<Map<String, String>> countryList;
    /**
     * Rows matching the current search text; once created the list is cleared and refilled rather
     * than replaced.
     */
    private List<Map<String, String>> searchResults;
    private View searchView;
    private View searchNormalView;
    private View searchCancelView;
    private ClearPasswordEditText searchEditText;
    /**
     * True while the search bar is open; the text watcher does nothing while it is false.
     */
    private boolean searchMode = false;
    /**
     * Holds the "type" intent extra; "Change" shows the back arrow, lets key events through and
     * sends completion through the confirm dialog.
     */
    private String openType = "";

    /**
     * Undoes what opening search set up: hides the search field and cancel view, empties the text,
     * hides the keyboard, puts the full list back in the adapter and shows the title again.
     */
    private void exitSearchMode() {
        this.searchMode = false;
        this.searchView.setVisibility(View.GONE);
        this.searchNormalView.setVisibility(View.VISIBLE);
        this.searchCancelView.setVisibility(View.GONE);
        // searchMode is already false here, so the text watcher ignores this change and does not
        // replace the list restored below.
        this.searchEditText.setText("");
        this.hideSoftKeyBoard();
        this.adapter.setData(this.countryList);
        this.titleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called from showDetails the first time rows arrive; each row is bound to the
     * splash_country_item layout.
     */
    protected void initAdapter() {
        this.adapter = new CountryListAdapter(this, R.layout.splash_country_item);
    }

    @Override
    protected void initData() {
        this.presenter.reset();
        this.openType = this.getIntent().getStringExtra("type");
        if (this.openType != null && this.openType.equals("Change")) {
            this.titleLeftImage.setVisibility(View.VISIBLE);
        }

        // The recommendation starts from the SIM's ISO country code in upper case; if that is
        // empty it falls back to the default locale's country, so a device with no SIM in the
        // en_US locale gets "US".
        String defaultCountry = ((TelephonyManager) this.getSystemService("phone")).getSimCountryIso().toUpperCase();
        if (defaultCountry.length() == 0) {
            defaultCountry = Locale.getDefault().getCountry();
        }

        this.defaultCountryCode = defaultCountry;
        // The code is kept as is, while the text shown and later compared with list names is what
        // presenter.encryptPassword returns for it.
        this.defaultCountryName = this.presenter.encryptPassword(defaultCountry);
        this.recommendCity.setText(this.defaultCountryName);
        // A country saved on an earlier run is preselected: its code and derived name are
        // restored, the adapter marks it, and the complete button is enabled at once.
        String firstSelectCountry = SettingsPrefs.getFirstSelectCountry(this);
        if (!"".equals(firstSelectCountry)) {
            this.selectedCountryCode = firstSelectCountry;
            this.selectedCountryName = this.presenter.encryptPassword(firstSelectCountry);
            this.adapter.setSelectedName(this.selectedCountryName);
            this.adapter.notifyDataSetChanged();
            this.completeButton.setClickable(true);
            this.completeButton.setAlpha(1.0F);
        }

    }

    @Override
    protected void initLayout() {
        this.setContentView(R.layout.splash_country_select);
    }

    @Override
    protected void initPresenter() {
        this.presenter = new CountrySelectPresenter<>(this);
    }

    @Override
    protected void initView() {
        this.titleLayout = this.findViewById(R.id.splash_country_select_title);
        this.titleLeftImage = (ImageView)this.findViewById(R.id.splash_title_left_image);
        this.titleLeftImage.setOnClickListener(this);
        this.completeButton = (TextView)this.findViewById(R.id.splash_country_select_complete);
        this.completeButton.setOnClickListener(this);
        // At this point no name has been chosen, so the button starts dimmed to 0.33 alpha and
        // unclickable.
        if (!"".equals(this.selectedCountryName)) {
            this.completeButton.setClickable(true);
            this.completeButton.setAlpha(1.0F);
        } else {
            this.completeButton.setClickable(false);
            this.completeButton.setAlpha(0.33F);
        }

        this.findViewById(R.id.city_recommend_layout).setOnClickListener(this);
        this.cityListView = (ListView)this.findViewById(R.id.city_list);
        this.letterListView = (CountryLetterListView)this.findViewById(R.id.cityLetterListView);
        // When the local data provider asks for it, the letter index gets 40dp of space above and
        // 10dp below, converted to pixels for the screen density.
        if (ProviderHub.getLocalDataProvider().needLetterListMargin()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.letterListView.getLayoutParams();
            layoutParams.topMargin = UIUtils.dp2px(this, 40.0F);
            layoutParams.bottomMargin = UIUtils.dp2px(this, 10.0F);
        }

        this.letterListView.setOnTouchingLetterChangedListener(this);
        this.cityListView.setOnItemClickListener(this);
        this.searchNormalView = this.findViewById(com.mm.android.mobilecommon.R.id.device_search_normal);
        this.searchNormalView.setOnClickListener(this);
        this.searchView = this.findViewById(com.mm.android.mobilecommon.R.id.device_search_search);
        this.searchCancelView = this.findViewById(com.mm.android.mobilecommon.R.id.device_search_cancel);
        this.searchCancelView.setOnClickListener(this);
        this.searchEditText = (ClearPasswordEditText)this.findViewById(com.mm.android.mobilecommon.R.id.device_search_search_edit);
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters only in search mode. Empty text shows an empty list; otherwise each
                // non-header row whose name starts with the text, ignoring case, is collected, and
                // the list scrolls to the top. For example, "ge" matches "Germany" but not
                // "Algeria".
                if (SplashCountrySelectActivity.this.searchMode) {
                    if ("".equals(s.toString())) {
                        SplashCountrySelectActivity.this.adapter.setData(new ArrayList());
                    } else {
                        if (SplashCountrySelectActivity.this.searchResults != null) {
                            SplashCountrySelectActivity.this.searchResults.clear();
                        } else {
                            SplashCountrySelectActivity.this.searchResults = new ArrayList();
                        }

                        Iterator iterator = SplashCountrySelectActivity.this.countryList.iterator();

                        while(iterator.hasNext()) {
                            Map<String, String> country = (Map)iterator.next();
                            // Header rows are left out by checking the lower-cased "value" against
                            // "title".
                            if (country.get("name").toLowerCase().startsWith(s.toString().toLowerCase()) && !"title".equals(country.get("value").toLowerCase())) {
                                SplashCountrySelectActivity.this.searchResults.add(country);
                            }
                        }

                        SplashCountrySelectActivity.this.adapter.setData(SplashCountrySelectActivity.this.searchResults);
                        SplashCountrySelectActivity.this.cityListView.setSelection(0);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        this.recommendCity = (TextView)this.findViewById(R.id.city_recommend);
        // initView runs before initData, so the type is read here for the tips dialog.
        this.openType = this.getIntent().getStringExtra("type");
        // Outside the change flow, a tips dialog that cannot be cancelled appears on every open,
        // and its single button only dismisses it.
        if (this.openType == null || !this.openType.equals("Change")) {
            (new CommonAlertDialog.Builder(this)).setMessage(com.mm.android.mobilecommon.R.string.splash_country_tips).setCancelable(false).setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }

    }

    /**
     * Dispatches on the id of the five views given this listener in initView.
     */
    @Override
    public void onClick(View view) {
        int position = -1;
        int i;
        switch(view.getId()) {
            // Choosing the recommendation selects the default country and finds its row by name;
            // the last match wins, and the position stays -1 if there is none. It then redraws the
            // full list with that name marked, scrolls to it and leaves search mode if it is open.
            case R.id.city_recommend_layout:
                this.selectedCountryName = this.defaultCountryName;
                this.selectedCountryCode = this.defaultCountryCode;

                for(i = 0; i < this.countryList.size(); ++i) {
                    if (this.countryList.get(i).get("name").equals(this.selectedCountryName)) {
                        position = i;
                    }
                }

                this.adapter.setSelectedName(this.selectedCountryName);
                this.adapter.setData(this.countryList);
                this.cityListView.requestFocusFromTouch();
                this.cityListView.setSelection(position);
                if (this.searchMode) {
                    this.exitSearchMode();
                }

                this.completeButton.setClickable(true);
                this.completeButton.setAlpha(1.0F);
                break;
            case com.mm.android.mobilecommon.R.id.device_search_cancel:
                this.exitSearchMode();
                break;
            case com.mm.android.mobilecommon.R.id.device_search_normal:
                // Opening search copies the full list into searchResults and shows an empty list
                // until text is typed; the title is hidden while searching.
                this.searchMode = true;
                this.searchView.setVisibility(View.VISIBLE);
                this.searchNormalView.setVisibility(View.GONE);
                this.searchCancelView.setVisibility(View.VISIBLE);
                this.searchEditText.requestFocus();
                this.showSoftKeyBoard();
                if (this.searchResults != null) {
                    this.searchResults.clear();
                } else {
                    this.searchResults = new ArrayList();
                }

                this.searchResults.addAll(this.countryList);
                this.adapter.setData(new ArrayList());
                this.titleLayout.setVisibility(View.GONE);
                break;
            case R.id.splash_country_select_complete:
                // In the change flow the user must confirm. On confirm the code goes to
                // presenter.setName. If there is no access token yet, the client type is set to
                // 101 or 100, as the local data provider chooses, and the client is registered
                // with the app's version name; the screen then returns RESULT_OK.
                if (this.openType != null && this.openType.equals("Change")) {
                    (new CommonAlertDialog.Builder(this)).setMessage(com.mm.android.mobilecommon.R.string.splash_country_tips).setCancelable(false).setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            SplashCountrySelectActivity.this.presenter.setName(SplashCountrySelectActivity.this.selectedCountryCode);
                            if (TextUtils.isEmpty(ProviderHub.getUserProvider().getAccessToken())) {
                                if (ProviderHub.getLocalDataProvider().useAlternateClientType()) {
                                    ProviderHub.getAppProvider().setClientType(101);
                                } else {
                                    ProviderHub.getAppProvider().setClientType(100);
                                }

                                ProviderHub.getSaasProvider().registerClient(ProviderHub.getAppProvider().getClientType(), "phone", "", "", "", UIUtils.getAppVersionName(SplashCountrySelectActivity.this.getApplicationContext()), 1);
                            }

                            SplashCountrySelectActivity.this.setResult(RESULT_OK);
                            SplashCountrySelectActivity.this.finish();
                        }
                    }).setNegativeButton(com.mm.android.mobilecommon.R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // Cancelling only closes the dialog; the current selection stays and
                            // the screen remains open.
                            dialog.cancel();
                        }
                    }).show();
                } else {
                    // First-run flow: the code is saved as the first selected country, passed to
                    // NameSolution's TCP relay info with the P2P strategy, and OEM defaults are
                    // applied before the screen closes without a result.
                    this.hideSoftKeyBoard();
                    SettingsPrefs.setFirstSelectCountry(this, this.selectedCountryCode);
                    NameSolution.instance().setTcpRelayInfo(LoginModule.P2P_STRATEGY, this.selectedCountryCode);
                    AppUtils.setOemDefaults(this);
                    this.finish();
                }
                break;
            case R.id.splash_title_left_image:
                this.finish();
        }

    }

    /**
     * In search mode the position indexes searchResults. The chosen name is looked up in the full
     * list, that list is restored with the name marked and scrolled to, and search mode ends.
     * Otherwise the position indexes countryList directly, and header rows are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int selected = -1;
        int i;
        if (this.searchMode && this.searchResults.size() > 0) {
            this.selectedCountryName = this.searchResults.get(position).get("name");
            this.selectedCountryCode = this.searchResults.get(position).get("value");

            for(i = 0; i < this.countryList.size(); ++i) {
                if (this.countryList.get(i).get("name").equals(this.selectedCountryName)) {
                    selected = i;
                }
            }

            this.adapter.setSelectedName(this.selectedCountryName);
            this.adapter.setData(this.countryList);
            this.cityListView.requestFocusFromTouch();
            this.cityListView.setSelection(selected);
            this.exitSearchMode();
        } else if (!this.countryList.get(position).get("value").equals("title")) {
            this.selectedCountryName = this.countryList.get(position).get("name");
            this.selectedCountryCode = this.countryList.get(position).get("value");
            this.adapter.setSelectedName(this.selectedCountryName);
            this.adapter.setData(this.countryList);
        }

        // Any choice enables completion; in the code shown, only initView ever disables the
        // button.
        if (!"".equals(this.selectedCountryName)) {
            this.completeButton.setClickable(true);
            this.completeButton.setAlpha(1.0F);
        }
    }

    // Keys are swallowed unless the screen was opened to change the country.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the event as handled, so Back cannot leave the screen in the
        // first-run flow.
        return this.openType == null || !this.openType.equals("Change") ? true : super.onKeyDown(keyCode, event);
    }

    /**
     * Scrolls the list to the header row of the touched letter; a letter with no header does
     * nothing.
     */
    @Override
    public void onTouchingLetterChanged(String letter) {
        int position;
        if (this.letterPositions.get(letter) != null) {
            position = this.letterPositions.get(letter);
            this.cityListView.setSelection(position);
        }

    }

    /**
     * Stores the rows and indexes every header by its name; for example, a header "B" at index 12
     * makes touching B scroll to row 12. The adapter is created on the first delivery and attached
     * again, with the new rows, on each later one.
     */
    @Override
    public void showDetails(List<Map<String, String>> device) {
        if (this.countryList == null) {
            this.countryList = new ArrayList();
        }

        this.countryList = device;
        if (this.letterPositions == null) {
            this.letterPositions = new HashMap();
        }

        for(int i = 0; i < device.size(); ++i) {
            if (device.get(i).get("value").equals("title")) {
                this.letterPositions.put(device.get(i).get("name"), i);
            }
        }

        if (this.adapter == null) {
            this.initAdapter();
            this.adapter.setData(device);
            this.cityListView.setAdapter(this.adapter);
        } else {
            this.adapter.setData(device);
            this.cityListView.setAdapter(this.adapter);
        }

    }
}
