/*
 * Shows one web page in a WebView under a title bar whose back, close and right-hand buttons are
 * set up from launch extras. onCreate reads the intent into fields first, then builds the title
 * bar and WebView from those fields and loads the URL. Page progress drives a progress bar through
 * ProgressWebChromeClient. Load errors travel from ErrorWebViewClient through messageHandler,
 * which swaps the WebView for an error panel showing the error description. The right-hand button
 * either opens a help page, as a new instance of this same activity, or sends the user to an app
 * market listing.
 */
package com.mm.android.base.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.AppAuthUtils;
import app.util.ServiceAddressStore;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.Locale;

public class CommonWebViewActivity extends BaseActivity implements View.OnClickListener {
    private String url;
    private WebView webView;
    private String title;
    private View errorView;
    private TextView errorText;
    private ProgressBar progressBar;
    /**
     * Set from the "HELP" extra; when true the right-hand button shows a help icon and opens the
     * help page on click.
     */
    private boolean helpMode = false;
    /**
     * Set from the "needClose" extra; shows a second title button that finishes without walking
     * back through page history.
     */
    private boolean needClose;
    /**
     * Set from the "isFeedBack" extra; only consulted when helpMode is false, where it makes the
     * right-hand button open a market listing.
     */
    private boolean feedBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mm.android.FrontlineWatcher.R.layout.mywebview);
        // initData must run before initViews, because setupTitleBar reads title and the three
        // flags, and initViews loads url.
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops any load and releases the WebView before the activity itself is torn down.
        webView.stopLoading();
        webView.setVisibility(View.GONE);
        webView.destroy();
        super.onDestroy();
    }

    private void initViews() {
        // All views, including the error panel, are looked up before loadUrl starts the first
        // load, because load errors end up in messageHandler, which writes to errorView and
        // errorText.
        setupTitleBar();
        setupWebView();
        findErrorViews();
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here: it goes back in page history or closes the
        // activity, and never reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Goes back one page while the WebView has history; only on the first page does it finish,
     * with RESULT_OK and no data.
     */
    private void handleBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(Activity.RESULT_OK, null);
            finish();
        }

    }

    private void rateApp() {
        // The default locale's country code picks the market: "CN" uses one market package and
        // store page, and every other country uses another.
        String country = Locale.getDefault().getCountry();
        if (country.equals("CN")) {
            openMarket(getPackageName(),
                    "com.tencent.android.qqdownloader",
                    "https://sj.qq.com/myapp/detail.htm?apkName=com.mm.android.direct.gdmssphone");
        } else {
            openMarket(getPackageName(),
                    "com.android.vending",
                    "https://play.google.com/store/apps/details?id=com.mm.android.direct.gdmssphone");
        }
    }

    private void openMarket(String appPackageName, String marketPackageName, String webUrl) {
        if(TextUtils.isEmpty(appPackageName)) {
            return;
        }

        try {
            Uri marketUri = Uri.parse("market://details?id=" + appPackageName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(marketUri);
            if (!TextUtils.isEmpty(marketPackageName)) {
                marketIntent.setPackage(marketPackageName);
            }
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (marketIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(marketIntent);
            }
            else {
                Uri uri = Uri.parse(webUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void openHelp() {
        String lang = AppAuthUtils.getLocaleCode(this);
        String viewWeb = ServiceAddressStore.loadServiceAddresses().getViewWeb_Addr();

        // The locale code appears both in the file name and as the lan parameter; for "en" the
        // path ends in help_en.html?lan=en.
        String url = "https://"+viewWeb+"/Base_dmssbaseapp_viewWeb/help_"+lang+".html?lan="+lang;

        // Opens the page in a new instance of this activity with HELP false, so that screen's
        // right-hand button is not a help button again. title_center is passed as a string
        // resource id, which initData reads in its non-dynamic branch.
        Intent intent = new Intent(this,CommonWebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("HELP", false);
        intent.putExtra("title_center", R.string.fun_help);
        startActivity(intent);
    }


    private void findErrorViews() {
        errorView = findViewById(com.mm.android.FrontlineWatcher.R.id.error_view);
        errorText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.error_text);
    }

    private void setupTitleBar() {
        ImageView backButton = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        TextView textView = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_center);
        textView.setText(title);
        ImageView closeButton = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image2);
        closeButton.setOnClickListener(this);
        // needClose only decides whether the second left button is shown; its click listener is
        // attached either way.
        if (needClose) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setBackgroundResource(R.drawable.selector_calendar_close);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        ImageView helpButton = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image);
        // helpMode takes priority. The feedback icon is used only when helpMode is false and
        // feedBack is true; otherwise the button stays INVISIBLE and so still keeps its space in
        // the layout.
        if (helpMode) {
            helpButton.setBackgroundResource(R.drawable.cloudstorage_nav_help_selector);
            helpButton.setVisibility(View.VISIBLE);
        } else {
            helpButton.setVisibility(View.INVISIBLE);
            if (feedBack) {
                helpButton.setVisibility(View.VISIBLE);
                helpButton.setBackgroundResource(R.drawable.set_nav_feedback);
                helpButton.setOnClickListener(this);
            } else {
                helpButton.setVisibility(View.INVISIBLE);
            }
        }
        helpButton.setOnClickListener(this);
    }

    private void setupWebView() {
        webView = (WebView) findViewById(com.mm.android.FrontlineWatcher.R.id.myWebView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        // The two clients installed here route progress to progressBar and load errors to
        // messageHandler.
        webView.setWebChromeClient(new ProgressWebChromeClient());
        webView.setWebViewClient(new ErrorWebViewClient());
        // progressBar is looked up after the chrome client is set; this works because progress
        // callbacks only start once initViews calls loadUrl.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void initData() {
        url = getIntent().getStringExtra("URL");
        LogHelper.i("info", "mURL=" + url, null);

        // With "dynamic_title" true, the title is taken as a literal string. Otherwise
        // "title_center" must be a string resource id, defaulting to R.string.fun_more when
        // absent.
        if(getIntent().getBooleanExtra("dynamic_title",false)){
            title = getIntent().getStringExtra("title_center");
        }else{
            title = getResources().getString(getIntent().getIntExtra("title_center", R.string.fun_more));
        }
        helpMode = getIntent().getBooleanExtra("HELP", false);
        needClose = getIntent().getBooleanExtra("needClose", false);
        feedBack = getIntent().getBooleanExtra("isFeedBack", false);
    }

    @Override
    public void onClick(View view) {
        // The back button honours page history like the back key, the close button finishes at
        // once with no result set, and the right-hand button acts by mode.
        switch (view.getId()) {
            case com.mm.android.FrontlineWatcher.R.id.title_left_image:
                handleBack();
                break;
            case com.mm.android.FrontlineWatcher.R.id.title_left_image2:
                finish();
                break;
            case com.mm.android.FrontlineWatcher.R.id.title_right_image:
                // helpMode wins over feedBack; with both false, a click does nothing.
                if(helpMode){
                    openHelp();
                }else {
                    if (feedBack) {
                        rateApp();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created during field initialisation, so it runs on the thread that built the activity.
     * Message 101 carries the error description in obj and replaces the WebView with the error
     * panel.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                webView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                String errorMsg = (String) msg.obj;
                errorText.setText(errorMsg);
            }
        }
    };

    class ErrorWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Stops the failed load and hands the description to messageHandler as message 101
            // rather than touching views directly.
            view.stopLoading();
            Message msg = messageHandler.obtainMessage(101);
            msg.obj = description;
            messageHandler.sendMessage(msg);
        }
    }

    class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is made visible on every progress update, so each new page load shows it
            // again, and it is hidden once progress reaches 100.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
