/*
 * Holds per-user preferences, named by numeric user id, storing whether the phone id was sent.
 * init must run before the accessors. It first renames the old preferences file named after the
 * login name to the user-id name and copies the last token in ServiceAddressStore from login name
 * to user id, then opens the file. Before init, isPhoneIdSent returns false and setPhoneIdSent
 * does nothing.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.provider3.ProviderHub;
import com.mm.android.mobilecommon.utils.FileUtils;

import java.io.File;

public class Easy4ipPrefs {
    private static SharedPreferences prefs;
    private static String prefsName = "Easy4ip";

    public static void init(String loginName, Context context){
        String loginId = String.valueOf(ProviderHub.getUserProvider().getUserId());
        migratePrefs(context, loginName, loginId);
        prefsName = loginId;
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private static void migratePrefs(Context appContext, String oldUsername, String loginId) {
        // The shared_prefs folder is found as a sibling of the cache directory inside the app data
        // directory.
        String prefsDir = appContext.getCacheDir().getParentFile().getPath() + File.separator + "shared_prefs" + File.separator;
        String oldPrefsName = oldUsername;
        String oldPrefsPath = prefsDir + oldPrefsName + ".xml";

        String newPrefsName = loginId;
        String newPrefsPath = prefsDir + newPrefsName + ".xml";

        File oldPrefsFile = new File(oldPrefsPath);
        File newPrefsFile = new File(newPrefsPath);
        FileUtils.renameFile(oldPrefsFile, newPrefsFile);

        String lastToken = ServiceAddressStore.getLastToken(oldUsername);
        ServiceAddressStore.saveLastToken(loginId, lastToken);
    }

    public static boolean isPhoneIdSent() {
        return prefs != null && prefs.getBoolean("isPhoneIDSend", false);
    }

    public static void setPhoneIdSent(boolean isSend) {
        if(prefs == null)
            return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isPhoneIDSend", isSend);
        editor.apply();
    }
}
