/*
 * Stores a gear type and a raw value, and reads the value back rounded up to one of the four
 * levels in StallValue.
 */
package com.mm.android.mobilecommon.entity;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 档位信息类.
 */
public class GearInfo extends DataInfo {
    private String type;
    private int value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getValue() {
        // 规整为 25/50/75/100 四档
        if (value <= StallValue.ONE) {
            value = StallValue.ONE;
        }else if (value > StallValue.ONE && value <= StallValue.TWO) {
            value = StallValue.TWO;
        } else if (value > StallValue.TWO && value <= StallValue.THREE ) {
            value = StallValue.THREE;
        } else if (value > StallValue.THREE) {
            value = StallValue.FOUR;
        }
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Source retention means only lint checks these values, and nothing enforces them at runtime.
     */
    @IntDef({StallValue.ONE, StallValue.TWO,
            StallValue.THREE, StallValue.FOUR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StallValue {
        int ONE = 25;
        int TWO = 50;
        int THREE = 75;
        int FOUR = 100;
    }
}
