package app.provider.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.base.IBaseProvider;

import java.util.List;

public interface DmssMainProvider extends IBaseProvider {
    boolean isMainReady();

    boolean isMainLoggedIn();

    boolean isMainShown();

    String getMainVersion();

    String getMainTitle();

    void setMainTitle(String title);

    Class getMainActivityClass();

    DialogFragment createMainDialog();

    boolean isMainVisible();

    void finishMain(Activity activity);

    void resumeMain(Activity activity, Bundle bundle);

    /**
     * Parameter types run long, String, String, long, int, String, String, String. Swapping
     * adjacent String or long arguments still compiles, so check the order at each call.
     */
    boolean checkMainRecord(long first, String text1, String text2, long second, int type, String text3, String text4, String text5);

    String formatMainKey(String key);

    String[] splitMainText(String text, boolean flag);

    void saveMainState(Bundle bundle);

    void restoreMainState(Bundle bundle);

    void logMain(String message);

    void clearMain();

    String getMainSummary();

    void refreshMain();

    void setIntLocal(String key, String value);

    void showMainList(Fragment fragment, List<Integer> ids, String text, boolean flag);

    /**
     * The code comes before the text here, but showMainFromActivity takes the text first.
     */
    void showMainFragment(Fragment fragment, int code, String text);

    void hideMainFragment(Fragment fragment);

    void removeMainFragment(Fragment fragment);

    void showMainFromActivity(FragmentActivity activity, String text, int code);

    /**
     * Two int parameters: swapping them still compiles.
     */
    void startMainActivity(Activity activity, int first, int second);

    void openMainList(Activity activity, List<Integer> ids, String text, boolean flag);

    void openMainUrl(Activity activity, String url, int code);

    void startMainWithBundle(Activity activity, Bundle bundle, int code);

    /**
     * Takes an array of byte arrays; each inner array can have its own length.
     */
    void handleMainData(Bundle bundle, byte[][] data);

    String buildMainText(Context context, int id, String text);
}
