package app.account.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * Account-level operations such as policy pages, third-party account cache and sign-in, and media
 * path, reached through the provider base type.
 */
public interface AccountProvider extends IBaseProvider {

    void getEncryptPermisson(Handler handler);

    void setEncryptPermisson(boolean isDp, Handler handler);

    String getCountry(Context context);

    String getAccountEmail();

    void goPrivacyPolicy(Context context);

    void goUserPolicy(Context context);

    void goCCPAPrivacyNotice(Context context);

    void clearThirdAccountCache(int type);

    String getUsername(int type);

    String getMediaSavePath();

    void onCallback(int requestCode, int resultCode, Intent data);

    /**
     * The returned int is the implementation's result code. The interface does not define its
     * values.
     */
    int startThirdAuthor(Activity activity, String type);

    /* The signed-in account, for the modules that reach it through this provider. */

    String getToken();

    String getCloudToken();

    String getAccessToken();

    String getUserId();

    long getAccountId();

    /** The cloud account's login name ("" when none is signed in). */
    String getCloudAccount();

    /** The key pair for the login page: index 0 the access key, index 1 the secret key. */
    String[] getLoginInfo();

    boolean isLogined();

    /** The account's own key pair, as the user provider names it. */
    String getPhoneNumber();

    String getHeadImageUrl();

    /** The country that the account was registered in. */
    String getAccountCountry();
}
