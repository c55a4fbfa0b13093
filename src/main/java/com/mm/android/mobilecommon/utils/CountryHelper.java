package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.mm.android.mobilecommon.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Country codes of accounts: their names from the app's country list (R.xml.countries) and
 * whether accounts there may sign up by phone number.
 */
public class CountryHelper {
    /** Countries whose accounts may use a phone number, with their calling codes. */
    private static final Map<String, String> PHONE_COUNTRIES = new HashMap<>();
    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        PHONE_COUNTRIES.put("CN", "86");
    }

    /** Reads the names of the country list; getCountryName knows them from then on. */
    public static synchronized void init(Context context) {
        if (!NAMES.isEmpty()) {
            return;
        }
        XmlResourceParser parser = context.getResources().getXml(R.xml.countries);
        try {
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    String code = parser.nextText();
                    int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
                    if (!"title".equalsIgnoreCase(code) && id != 0) {
                        NAMES.put(code, context.getString(id));
                    }
                }
                parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e("CountryHelper", "country list unreadable: " + e.getMessage());
        } finally {
            parser.close();
        }
    }

    /** The country's name; the code itself when the list (read by init) does not name it. */
    public static synchronized String getCountryName(String code) {
        String name = code == null ? null : NAMES.get(code.toUpperCase());
        return name != null ? name : String.valueOf(code);
    }

    public static boolean supportPhone(String code) {
        return code != null && PHONE_COUNTRIES.containsKey(code.toUpperCase());
    }

    /** The calling code of a phone country ("86" for CN); "" for others. */
    public static String getCountryNum(String code) {
        String number = code == null ? null : PHONE_COUNTRIES.get(code.toUpperCase());
        return number == null ? "" : number;
    }
}
