/*
 * Builds two pieces of request data from the current session and device settings: a locale tag and
 * a signed query-string suffix. getLocaleCode reads the language of the app configuration's locale
 * and maps it to a region tag. getAuthQuery turns the JSON authorization that the component API
 * generates for the logged-in user into URL parameters. The two methods share no state and can be
 * called in any order.
 */
package app.util;

import android.content.Context;

import app.provider3.ProviderHub;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AppAuthUtils {
    public static String getLocaleCode(Context appContext) {
        Locale locale = appContext.getResources().getConfiguration().locale;
        String lang = locale.getLanguage();
        // Matching is by language suffix only; Chinese is split by country, so "zh" with country
        // "CN" gives "enCN" and any other country, such as "TW" or "HK", gives "enTW".
        if (lang.endsWith("zh")) {
            lang = "CN";
            String country = locale.getCountry();
            if (!country.equalsIgnoreCase("CN"))
                lang = "TW";
        } else if (lang.endsWith("es"))
            lang = "ES";
        else if (lang.endsWith("ko"))
            lang = "KO";
        else if (lang.endsWith("vi"))
            lang = "VN";
        else if (lang.endsWith("pt"))
            lang = "PT";
        else if (lang.endsWith("nl"))
            lang = "NL";
        else if (lang.endsWith("bg"))
            lang = "BG";
        else if (lang.endsWith("cs"))
            lang = "CZ";
        else if (lang.endsWith("de"))
            lang = "DE";
        else if (lang.endsWith("ru"))
            lang = "RU";
        else if (lang.endsWith("sr"))
            lang = "SR";
        else if (lang.endsWith("it"))
            lang = "IT";
        else if (lang.endsWith("da"))
            lang = "DK";
        else if (lang.endsWith("nb"))
            lang = "NO";
        else if (lang.endsWith("sv"))
            lang = "SE";
        else if (lang.endsWith("fi"))
            lang = "FI";
        else if (lang.endsWith("tr"))
            lang = "TR";
        else if (lang.endsWith("pl"))
            lang = "PL";
        else if (lang.endsWith("hu"))
            lang = "HU";
        else if (lang.endsWith("fr"))
            lang = "FR";
        else if (lang.endsWith("ja"))
            lang = "JP";
        else
            lang = "US";
        // Every branch yields a tag and the result is always "en" plus it; a language with no
        // branch, such as "el", falls to "US" and returns "enUS".
        lang = "en" + lang;
        return lang;
    }

    public static String getAuthQuery() {
        String authorization = Easy4IpComponentApi.instance().GenerateAuthorization(
                ProviderHub.getLogicAccountProvider().getUsername(3), ProviderHub.getUserProvider().getAuthToken());
        try {
            JSONObject obj = new JSONObject(authorization);
            String timestamp = obj.getString("timestamp");
            String nonce = obj.getString("nonce");
            String sign = obj.getString("sign");
            String formatStr = "&timestamp=%s" +
                    "&nonce=%s" +
                    "&sign=%s";
            // Only nonce and sign are URL-encoded, and the leading "&" means the result is
            // appended after existing parameters. Example: timestamp 100, nonce "a b" and sign
            // "x+y" give "&timestamp=100&nonce=a+b&sign=x%2By".
            return String.format(formatStr, timestamp, URLEncoder.encode(nonce, "UTF-8"), URLEncoder.encode(sign, "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after a missing JSON key, malformed JSON or an encoding failure, so callers get
        // an empty string rather than partial parameters.
        return "";
    }
}
