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
 * Country codes of accounts: their names from the app's country list (R.xml.countries), whether
 * accounts there may sign up by phone number and their calling codes.
 */
public class CountryHelper {
    /** Calling codes of the countries of the app's country list. */
    private static final Map<String, String> CALLING_CODES = new HashMap<>();
    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        CALLING_CODES.put("CA", "1");
        CALLING_CODES.put("CN", "86");
        CALLING_CODES.put("DE", "49");
        CALLING_CODES.put("FR", "33");
        CALLING_CODES.put("GB", "44");
        CALLING_CODES.put("IT", "39");
        CALLING_CODES.put("JP", "81");
        CALLING_CODES.put("NL", "31");
        CALLING_CODES.put("US", "1");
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

    /**
     * Accounts of every country may use a phone number: the login screen's register entry opens
     * the phone page (RegisterPhonePresenter) whatever the country.
     */
    public static boolean supportPhone(String code) {
        return code != null && !code.isEmpty();
    }

    /** The calling code of a country ("86" for CN); "" for one that the list does not hold. */
    public static String getCountryNum(String code) {
        String number = code == null ? null : CALLING_CODES.get(code.toUpperCase());
        return number == null ? "" : number;
    }
}
