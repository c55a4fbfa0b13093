/*
 * Static read and write wrappers over several private SharedPreferences files, keyed by fixed
 * names such as "dss_config", "adddeviceconfig" and "is_replace". Each setter writes one key; all
 * except setSummerDefConfig commit synchronously, and setSummerDefConfig uses apply, which writes
 * in the background. setFirstSelectCountry also notifies the login module after its write.
 * Per-user alarm settings are stored in a file named from a caller key, as numbered entries that
 * loadAlarmConfig reads back in order, while alarm numbers are kept as an unordered string set
 * under a prefixed key in a shared file.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.mobilecommon.login.LoginModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Gravação das preferências de configuração
 */

public class SettingsPrefs {

    public static void setInMemoryPosition(Context context, String inMemoryPosition) {
        // Each call opens the file by name; the platform returns the same preferences object for
        // the same name within a process.
        SharedPreferences preferences = context.getSharedPreferences("in_memory_position", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Position", inMemoryPosition);
        editor.commit();
    }

    public static void setPushAgreed(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("push_agress_p", true);
        editor.commit();
    }
    public static void setSummerDefSet(Context context, boolean isSummerDefSet) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("adddeviceconfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isSummerDefSet", isSummerDefSet);
        editor.commit();
    }

    /**
     * Defaults to false, so agreement counts only after setPushAgreed has run.
     */
    public static boolean isPushAgreed(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("push_agress_p", false);
    }

    public static void setFirstSelectCountry(Context context, String isFirstSelectCountry) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("is_first_select_country", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("isFirstSelectCountry", isFirstSelectCountry);
        editor.commit();
        // Runs only after the commit, so the login module sees the new value when it reacts.
        LoginModule.instance().changeTM();
    }

    public static String getFirstSelectCountry(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("is_first_select_country", Context.MODE_PRIVATE);
        return sharedPreferences.getString("isFirstSelectCountry", "");
    }

    public static void setForceSelectCountry(Context context, boolean isForceSelectCountry) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("is_force_select_country", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isForceSelectCountry", isForceSelectCountry);
        editor.commit();
    }

    public static boolean isForceSelectCountry(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("is_force_select_country", Context.MODE_PRIVATE);
        // Defaults to true, so country selection is forced until false is written.
        return sharedPreferences.getBoolean("isForceSelectCountry", true);
    }

    public static void setSummerDefConfig(Context context, String summerDefConfig) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("adddeviceconfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("summerDefConfig", summerDefConfig);
        // apply returns before the write reaches disk, unlike the other setters here, which use
        // commit.
        editor.apply();
    }

    public static void setSplashGuideShown(Context context, boolean isShown) {
        SharedPreferences preferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("splashGuideShow2", isShown);
        editor.commit();
    }

    public static void setPrivacySelected(Context context, boolean isSelected) {
        SharedPreferences preferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("privacySelected", isSelected);
        editor.commit();
    }

    /**
     * Reads "splashGuideShow2", the same key setSplashGuideShown writes. The default of false
     * means the guide counts as not shown.
     */
    public static boolean isSplashGuideShown(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        return preferences.getBoolean("splashGuideShow2", false);
    }

    public static void setFavClickTip(Context context, String isFavClickTip) {
        SharedPreferences preferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("fav_click_tip", isFavClickTip);
        editor.commit();
    }

    public static boolean isFlurryEnabled(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        return preferences.getBoolean("flurryEnable", false);
    }

    public static void setFlurryEnabled(Context context, boolean flurryEnable) {
        SharedPreferences preferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("flurryEnable", flurryEnable);
        editor.commit();
    }

    public static void setPushWay(Context context, String pushWay) {
        SharedPreferences preferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("push_way", pushWay);
        editor.commit();
    }

    public static void setLoggedIn(Context context, boolean isLogined) {
        SharedPreferences preferences = context.getSharedPreferences("dss_password", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IsLogin", isLogined);
        editor.commit();
    }

    public static String getPushWay(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        return preferences.getString("push_way", "");
    }

    public static String getHuaweiToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        return preferences.getString("huawei_token", "");
    }

    /**
     * 保存每个用户的关注报警消息
     */
    public static void saveAlarmConfig(String key, Context context, ArrayList<Integer> config) {
        // A null list returns without writing, so the previously stored list is kept.
        if (config == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(key + "alarm_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Entries are stored under "0", "1", ... in list order. Earlier entries in this file are
        // cleared first, so only the new list remains. A value of -1 must not be stored, because
        // loading treats -1 as the end.
        editor.clear();
        for (int i = 0; i < config.size(); ++i) {
            editor.putInt("" + i, config.get(i));
        }
        editor.commit();
    }

    /**
     * 加载每个用户已关注的配置
     */
    public static ArrayList<Integer> loadAlarmConfig(String key, Context context) {
        // Stays null when no entries exist, so callers get null rather than an empty list for a
        // user with nothing saved.
        ArrayList<Integer> config = null;
        SharedPreferences sp = context.getSharedPreferences(key + "alarm_config", Context.MODE_PRIVATE);
        // Reads at most 100 entries; any saved beyond index 99 are ignored.
        for (int i = 0; i < 100; i++) {
            int event = sp.getInt("" + i, -1);
            // Stops at the first missing index. For the saved [3, 7], index 2 is absent and gives
            // -1, so the result is [3, 7].
            if (event == -1) {
                break;
            }
            if (config == null) {
                config = new ArrayList<>();
            }
            config.add(event);
        }
        return config;
    }

    public static void saveAlarmNums(Context context, String key, ArrayList<Integer> pushNums) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("is_replace", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mySharedPreferences.edit();
        // Converting to a set drops duplicates and order, so [5, 5, 2] is stored as {"5", "2"}.
        Set<String> set = new HashSet<>();
        for (int i = 0; i < pushNums.size(); i++) {
            set.add(String.valueOf(pushNums.get(i)));
        }
        // Every user shares the "is_replace" file, so the key prefix keeps each user's set apart.
        edit.putStringSet(key + "AlarmLoacl_Nums", set);
        edit.commit();
    }

    /**
     * 获取新推送的set集合
     */
    public static HashSet<String> loadAlarmNums(Context context, String key) {

        SharedPreferences mySharedPreferences = context.getSharedPreferences("is_replace", Context.MODE_PRIVATE);
        // Returns an empty set when nothing has been saved for this key.
        return (HashSet<String>) mySharedPreferences.getStringSet(key + "AlarmLoacl_Nums", new HashSet<String>());

    }
}
