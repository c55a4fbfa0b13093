/*
 * Holds one menu button's settings as resource ids, a text size and four margins, and flattens
 * them into a Parcel so the object can be rebuilt on the other side. writeToParcel writes the four
 * ints and then the margin array, and the Parcel constructor reads them back in that same order. A
 * new field must therefore go at the same position in both methods, or every later value is read
 * into the wrong field.
 */
package com.mm.android.mobilecommon.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One button of a bottom menu (BottomMenuDialog): its text, text colour and size, background
 * and the margins around it. Parcelable so that the menu list travels in the dialog's arguments.
 */
public class CommonMenu4Lc implements Parcelable {
    private int stringId;
    private int colorId;
    private int drawId;
    private int textSize;
    /**
     * Order is left, top, right, bottom, as setMargins fills it; the array is final and always has
     * four slots.
     */
    private final int[] margins = new int[4];

    public CommonMenu4Lc() {
    }

    protected CommonMenu4Lc(Parcel in) {
        stringId = in.readInt();
        colorId = in.readInt();
        drawId = in.readInt();
        textSize = in.readInt();
        // readIntArray fills this existing four-slot array, so the length written by writeToParcel
        // must also be four.
        in.readIntArray(margins);
    }

    public int getStringId() {
        return stringId;
    }

    public void setStringId(int stringId) {
        this.stringId = stringId;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public int getDrawId() {
        return drawId;
    }

    public void setDrawId(int drawId) {
        this.drawId = drawId;
    }

    /** Text size in pixels; 0 keeps the default. */
    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        margins[0] = left;
        margins[1] = top;
        margins[2] = right;
        margins[3] = bottom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stringId);
        dest.writeInt(colorId);
        dest.writeInt(drawId);
        dest.writeInt(textSize);
        dest.writeIntArray(margins);
    }

    /**
     * Android looks up this CREATOR field to rebuild the object; createFromParcel hands the parcel
     * to the reading constructor.
     */
    public static final Creator<CommonMenu4Lc> CREATOR = new Creator<CommonMenu4Lc>() {
        @Override
        public CommonMenu4Lc createFromParcel(Parcel in) {
            return new CommonMenu4Lc(in);
        }

        @Override
        public CommonMenu4Lc[] newArray(int size) {
            return new CommonMenu4Lc[size];
        }
    };
}
