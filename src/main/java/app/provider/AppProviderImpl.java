/*
 * Gives the app's account provider its answers, mostly by passing calls through to the user
 * provider from ProviderHub: email, tokens, user id, login state and saved accounts. init creates
 * an RxThread that uninit releases, so uninit must come after init. The media save path joins a
 * fixed root on external storage with the user's media subfolder. The three policy screens each
 * build an HTTPS page address from the stored view-web host and the OEM client id. Each then opens
 * CommonWebViewActivity with that address in the "URL" extra.
 */
package app.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import app.util.ServiceAddressStore;
import app.util.SettingsPrefs;
import app.provider3.ProviderHub;
import app.account.provider.AccountProvider;

import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.io.File;

public class AppProviderImpl implements AccountProvider {

    /**
     * The static initializer reads this once, so a later change to it does not alter mediaRootDir.
     */
    private static String appFolderName = "easy4ip";
    RxThread rxThread;

    /**
     * External storage root, then the app folder, ending in a separator so getMediaSavePath can
     * append the subfolder directly.
     */
    private static final String mediaRootDir;

    static {
        String[] subDirNames = new String[] {"snapshot", "video", "mp4", "thumb", "facedetection", "cache"};
        mediaRootDir = Environment.getExternalStorageDirectory() + File.separator + appFolderName + File.separator;
    }

    @Override
    public int startThirdAuthor(Activity activity, String platform) {

        // Starts no third-party sign-in; every caller gets 0.
        return 0;
    }

    @Override
    public void init(Context context) {
        rxThread = new RxThread();
    }

    @Override
    public void getEncryptPermisson(Handler handler) {

    }


    @Override
    public void setEncryptPermisson(boolean isDp, Handler handler) {

    }

    @Override
    public void clearThirdAccountCache(int type) {

    }

    @Override
    public void onCallback(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public String getAccountEmail() {
        return ProviderHub.getUserProvider().getAccountEmail();
    }

    @Override
    public String getCountry(Context context) {
        return SettingsPrefs.getFirstSelectCountry(context);
    }

    @Override
    public String getMediaSavePath() {
        // For example, a media subfolder "abc" gives "<external storage>/<app folder>/abc".
        return mediaRootDir + ProviderHub.getUserProvider().getMediaSubDir();
    }

    @Override
    public String getUsername(int type) {
        String username = "";
        if(3 == type){
            username = ProviderHub.getUserProvider().getLoginUsername();
        }else if(4 == type){
            username = "uuid\\"+ProviderHub.getUserProvider().getLoginUsername();
        }else{
            LogUtil.e("medivh","AccountCustomProvider.getUsername, invalid usage:"+type);
        }
        return username;
    }

    @Override
    public void goCCPAPrivacyNotice(Context activity) {
        Intent intent = new Intent();
        String viewWeb_Addr = ServiceAddressStore.loadServiceAddresses().getViewWeb_Addr();
        // Falls back to a fixed host when no view-web address is stored, so the URL never lacks a
        // host.
        if (TextUtils.isEmpty(viewWeb_Addr)) {
            viewWeb_Addr = "app.videocloud.example:443";
        }
        // The path is fixed to one CCPA page; only the OEM client id in the query varies.
        String url = "/Base_newdmssbaseapp_viewWeb/ccpa_privacy_dmss_enUSA.html?client-id=" +
                OEMMoudle.instance().getClientId();
        LogHelper.i("info", "pri=https://" + viewWeb_Addr + url, null);
        intent.putExtra("URL", "https://" + viewWeb_Addr + url);
        intent.setClass(activity, CommonWebViewActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void goPrivacyPolicy(Context activity) {
        Intent intent = new Intent();
        // The title bar text is passed as a string resource id under "title_center".
        intent.putExtra("title_center", R.string.user_register_privacy_policy);
        String viewWeb_Addr = ServiceAddressStore.loadServiceAddresses().getViewWeb_Addr();
        if (TextUtils.isEmpty(viewWeb_Addr)) {
            viewWeb_Addr = "app.videocloud.example:443";
        }
        // The region key defaults to EU; CN, HK, MO and TW map to CN, and CA and US map to USA.
        // For example, "HK" opens privacy_policy_dmss_enCN.html.
        String localkey = "EU";
        String country = SettingsPrefs.getFirstSelectCountry(activity);
        if(country.equals("CN")||country.equals("HK")||country.equals("MO")||country.equals("TW")){
            localkey = "CN";
        }else if(country.equals("CA")||country.equals("US")){
            localkey="USA";
        }

        String url = "/Base_newdmssbaseapp_viewWeb/privacy_policy_dmss_en" + localkey + ".html?client-id=" +
                OEMMoudle.instance().getClientId();
        LogHelper.i("info", "pri=https://" + viewWeb_Addr + url, null);
        intent.putExtra("URL", "https://" + viewWeb_Addr + url);
        intent.setClass(activity, CommonWebViewActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void goUserPolicy(Context activity) {
        Intent intent = new Intent();
        String country = SettingsPrefs.getFirstSelectCountry(activity);
        // CA and US get the terms-and-conditions title; every other country gets the service
        // policy title.
        intent.putExtra("title_center",(country.equals("CA")||country.equals("US"))?R.string.terms_Conditions:R.string.user_register_service_policy);
        String viewWeb_Addr = ServiceAddressStore.loadServiceAddresses().getViewWeb_Addr();
        if (TextUtils.isEmpty(viewWeb_Addr)) {
            viewWeb_Addr = "app.videocloud.example:443";
        }
        // Same region mapping as goPrivacyPolicy, but it picks the register_privacy page. For
        // example, "US" gives register_privacy_dmss_enUSA.html.
        String localkey = "EU";
        if(country.equals("CN")||country.equals("HK")||country.equals("MO")||country.equals("TW")){
            localkey = "CN";
        }else if(country.equals("CA")||country.equals("US")){
            localkey="USA";
        }
        String url = "/Base_newdmssbaseapp_viewWeb/register_privacy_dmss_en" + localkey + ".html?client-id=" +
                OEMMoudle.instance().getClientId();
        LogHelper.i("info", "user=https://" + viewWeb_Addr + url, null);
        intent.putExtra("URL", "https://" + viewWeb_Addr + url);
        intent.setClass(activity, CommonWebViewActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void uninit() {
        // rxThread is set only in init, so this depends on init having run.
        rxThread.uninit();
    }

    @Override
    public String getToken() {
        return ProviderHub.getUserProvider().getToken();
    }

    @Override
    public String getCloudToken() {
        // Cloud and access tokens are the same user-provider token.
        return getToken();
    }

    @Override
    public String getAccessToken() {
        return getToken();
    }

    @Override
    public String getUserId() {
        // Goes through getAccountId, so an empty stored id gives "0" rather than an empty string.
        return String.valueOf(getAccountId());
    }

    @Override
    public long getAccountId() {
        String id = ProviderHub.getUserProvider().getUserId();
        // An empty id maps to 0; otherwise the text is parsed as a long, which throws
        // NumberFormatException for non-digits.
        return TextUtils.isEmpty(id) ? 0 : Long.parseLong(id);
    }

    @Override
    public String getCloudAccount() {
        // The same as getUsername(3): the plain login name.
        return getUsername(3);
    }

    @Override
    public String[] getLoginInfo() {
        return ProviderHub.getUserProvider().getSavedAccounts();
    }

    @Override
    public boolean isLogined() {
        return ProviderHub.getUserProvider().isLogin();
    }

    @Override
    public String getPhoneNumber() {
        return ProviderHub.getUserProvider().getPhoneNumber();
    }

    @Override
    public String getHeadImageUrl() {
        return ProviderHub.getUserProvider().getHeadImageUrl();
    }

    @Override
    public String getAccountCountry() {
        return ProviderHub.getUserProvider().getUserInfo().getCountry();
    }
}
