/*
 * Reads the raw XML resource item by item and passes each item's name and trimmed text to apply.
 * apply always stores the pair in OEMMoudle. When the name is a public static int or String field
 * of LoginModule, apply also sets that field by reflection.
 */
package com.mm.android.mobilecommon.nosaas.oem;

import android.content.Context;
import android.util.Xml;

import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.LogUtil;

import app.ids.alt.RawIdsAlt;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Loads the OEM settings from the raw XML resource "config" (res/raw/config.xml): each
 * <item name="KEY">value</item> goes into OEMMoudle, and a KEY that names a public static field
 * of LoginModule (P2P_SERVER_OVERSEAS, P2P_PORT, ...) also sets that field.
 */
public class ConfigParser {

    private static final String TAG = "ConfigParser";

    public static void parseConfigXml(Context context) {
        InputStream in = context.getResources().openRawResource(RawIdsAlt.config);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String key = null;
            // key holds the name of the item that is currently open, until its text or its end tag
            // is seen.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    // An item without a name attribute leaves key null, so its text is ignored.
                    key = parser.getAttributeValue(null, "name");
                } else if (event == XmlPullParser.TEXT && key != null) {
                    apply(key, parser.getText());
                    // Resetting key keeps the item's end tag from applying it a second time, this
                    // time as empty.
                    key = null;
                } else if (event == XmlPullParser.END_TAG && key != null) {
                    // Reached for an item with no text, such as <item name="X"/>, which is stored
                    // as "".
                    apply(key, "");
                    key = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Items applied before the parse error keep their values.
            LogUtil.d(TAG, "config unreadable: " + e.getMessage());
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    static void apply(String key, String value) {
        String trimmed = value == null ? "" : value.trim();
        OEMMoudle.instance().put(key, trimmed);
        try {
            // getField only finds public fields. A missing field falls through to the
            // NoSuchFieldException branch.
            Field field = LoginModule.class.getField(key);
            if (!Modifier.isStatic(field.getModifiers())) {
                return;
            }
            // Fields of any type other than int or String are left unchanged.
            if (field.getType() == int.class) {
                // A non-numeric value for an int field is logged and the field keeps its value,
                // but OEMMoudle still holds the text.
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
