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
}
