package com.mm.android.mobilecommon.nosaas.oem;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.LogUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Loads the OEM settings from the XML resource "oem_config" (res/xml/oem_config.xml): each
 * <item name="KEY">value</item> goes into OEMMoudle, and a KEY that names a public static field
 * of LoginModule (P2P_SERVER_OVERSEAS, P2P_PORT, ...) also sets that field. Without the resource
 * every setting stays empty.
 */
public class ConfigParser {

    private static final String TAG = "ConfigParser";

    public static void parseConfigXml(Context context) {
        int id = context.getResources().getIdentifier("oem_config", "xml", context.getPackageName());
        if (id == 0) {
            LogUtil.d(TAG, "no oem_config resource");
            return;
        }
        XmlResourceParser parser = context.getResources().getXml(id);
        try {
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    key = parser.getAttributeValue(null, "name");
                } else if (event == XmlPullParser.TEXT && key != null) {
                    apply(key, parser.getText());
                    key = null;
                } else if (event == XmlPullParser.END_TAG && key != null) {
                    apply(key, "");
                    key = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.d(TAG, "oem_config unreadable: " + e.getMessage());
        } finally {
            parser.close();
        }
    }

    static void apply(String key, String value) {
        String trimmed = value == null ? "" : value.trim();
        OEMMoudle.instance().put(key, trimmed);
        try {
            Field field = LoginModule.class.getField(key);
            if (!Modifier.isStatic(field.getModifiers())) {
                return;
            }
            if (field.getType() == int.class) {
                field.setInt(null, Integer.parseInt(trimmed));
            } else if (field.getType() == String.class) {
                field.set(null, trimmed);
            }
        } catch (NoSuchFieldException ignored) {
            // Only OEM settings, not a LoginModule field.
        } catch (IllegalAccessException | NumberFormatException e) {
            LogUtil.d(TAG, "bad value for " + key);
        }
    }
}
