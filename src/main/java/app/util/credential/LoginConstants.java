/*
 * Gives LoginModule's request access key and secret key shorter names.
 */
package app.util.credential;

import com.mm.android.mobilecommon.login.LoginModule;

public class LoginConstants {
    public final static String accessKey = LoginModule.REQUEST_AK;
    public final static String secretKey = LoginModule.REQUEST_SK;
}
