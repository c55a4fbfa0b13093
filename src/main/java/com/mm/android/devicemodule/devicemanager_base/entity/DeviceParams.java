/*
 * Stores a set of device image parameters and exposes them through string keywords. Each setter
 * and getter maps a keyword to one private field, and an unknown keyword reads as 0 while writes
 * to it are ignored. Integer fields are written through setIntParam and read through getIntParam,
 * and float fields are written through setFloatParam. getFloatParam can read both kinds, widening
 * ints to float. A value must go through the setter that matches its keyword, because passing an
 * integer keyword to setFloatParam changes nothing.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

public class DeviceParams {
    private String name;
    private float brightness;
    private float contrast;
    private float saturation;
    private float creditCardNo;
    private float sharpness;
    /**
     * typeB and typeC are reached only through the integer methods; getFloatParam has no keyword
     * for them.
     */
    private int typeB;
    private int typeC;
    private int intParamI;
    private float gainJ;
    private float gainK;
    private float gainL;
    private int intParamM;
    private float levelN;
    private float levelO;
    private float levelP;
    private float levelQ;
    private float levelR;
    private int intParamS;
    private float levelT;
    private int intParamU;

    public DeviceParams() {

    }

    public String getName() {
        return this.name;
    }

    /**
     * 获取float类型的配置数据
     *
     * @param keyword 配置项的关键字
     * @return 配置数据
     */
    public float getFloatParam(String keyword) {
        // Starting at 0.0 means any keyword that is not listed returns 0.0, including the two that
        // only getIntParam serves.
        float fVal = 0.0F;

        // A null keyword throws NullPointerException, as any switch on a String does.
        switch (keyword) {
            case "20121001":
                fVal = sharpness;
                break;
            case "20122001":
                fVal = creditCardNo;
                break;
            case "20123001":
                fVal = brightness;
                break;
            // Four keywords here read integer fields and widen them, so an intParamI of 7 returns
            // 7.0F; those values are still set through setIntParam.
            case "20124001":
                fVal = (float) this.intParamI;
                break;
            case "20125001":
                fVal = contrast;
                break;
            case "20128001":
                fVal = saturation;
                break;
            case "20129001":
                fVal = levelN;
                break;
            case "20130001":
                fVal = levelO;
                break;
            case "20133001":
                fVal = (float) intParamM;
                break;
            case "20134001":
                fVal = levelP;
                break;
            case "20135001":
                fVal = levelQ;
                break;
            case "20136001":
                fVal = levelR;
                break;
            case "20137001":
                fVal = (float) this.intParamS;
                break;
            case "20140001":
                fVal = (float) this.intParamU;
                break;
            case "20141001":
                fVal = this.gainL;
                break;
            case "20105001":
                fVal = this.levelT;
                break;
            case "20106001":
                fVal = this.gainK;
                break;
            case "20107001":
                fVal = this.gainJ;
                break;
            default:
                break;
        }

        return fVal;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置整型配置数据
     *
     * @param keyword 配置项的关键字
     * @param n 配置数据
     */
    public void setIntParam(String keyword, int n) {
        // Two-stage lookup: the keyword is first turned into a slot number, and then the slot
        // selects the field. When no keyword matches, the slot stays -1, falls to default and
        // stores nothing.
        byte bVal = -1;
        switch (keyword) {
            case "20124001":
                bVal = 2;
                break;
            case "20131001":
                bVal = 0;
                break;
            case "20132001":
                bVal = 1;
                break;
            case "20133001":
                bVal = 3;
                break;
            case "20137001":
                bVal = 4;
                break;
            case "20140001":
                bVal = 5;
                break;
        }

        switch (bVal) {
            case 0:
                this.typeC = n;
                break;
            case 1:
                this.typeB = n;
                break;
            case 2:
                this.intParamI = n;
                break;
            case 3:
                this.intParamM = n;
                break;
            case 4:
                this.intParamS = n;
                break;
            case 5:
                this.intParamU = n;
                break;
            default:
                break;
        }

    }

    /**
     * Uses the same keyword-to-slot table as setIntParam, so the two tables must stay in step; an
     * unmatched keyword returns 0.
     */
    public int getIntParam(String keyword) {
        byte bVal = -1;
        switch (keyword) {
            case "20124001":
                bVal = 2;
                break;
            case "20131001":
                bVal = 0;
                break;
            case "20132001":
                bVal = 1;
                break;
            case "20133001":
                bVal = 3;
                break;
            case "20137001":
                bVal = 4;
                break;
            case "20140001":
                bVal = 5;
                break;
        }

        int nVal = 0;
        switch (bVal) {
            case 0:
                nVal = this.typeC;
                break;
            case 1:
                nVal = this.typeB;
                break;
            case 2:
                nVal = this.intParamI;
                break;
            case 3:
                nVal = this.intParamM;
                break;
            case 4:
                nVal = this.intParamS;
                break;
            case 5:
                nVal = this.intParamU;
                break;
            default:
                break;
        }

        return nVal;
    }

    /**
     * 对float类型的配置项进行赋值
     *
     * @param keyword 配置项关键字
     * @param n       赋值数据
     */
    public void setFloatParam(String keyword, float n) {
        // Slot numbers here belong to this method alone and do not match the slots in the integer
        // methods. A keyword absent from this table, such as any of the six integer keywords,
        // leaves every field unchanged.
        byte bVal = -1;
        switch (keyword) {
            case "20105001":
                bVal = 14;
                break;
            case "20106001":
                bVal = 12;
                break;
            case "20107001":
                bVal = 4;
                break;
            case "20121001":
                bVal = 3;
                break;
            case "20122001":
                bVal = 2;
                break;
            case "20123001":
                bVal = 0;
                break;
            case "20125001":
                bVal = 1;
                break;
            case "20128001":
                bVal = 5;
                break;
            case "20129001":
                bVal = 6;
                break;
            case "20130001":
                bVal = 9;
                break;
            case "20134001":
                bVal = 7;
                break;
            case "20135001":
                bVal = 13;
                break;
            case "20136001":
                bVal = 11;
                break;
            case "20141001":
                bVal = 10;
                break;
        }

        // Each slot writes exactly one float field, and getFloatParam must read that field back
        // under the same keyword. For example, "20123001" maps to slot 0 and sets brightness to
        // 1.5, and getFloatParam("20123001") then returns 1.5.
        switch (bVal) {
            case 0:
                this.brightness = n;
                break;
            case 1:
                this.contrast = n;
                break;
            case 2:
                this.creditCardNo = n;
                break;
            case 3:
                this.sharpness = n;
                break;
            case 4:
                this.gainJ = n;
                break;
            case 5:
                this.saturation = n;
                break;
            case 6:
                this.levelN = n;
                break;
            case 7:
                this.levelP = n;
                break;
            case 9:
                this.levelO = n;
                break;
            case 10:
                this.gainL = n;
                break;
            case 11:
                this.levelR = n;
                break;
            case 12:
                this.gainK = n;
                break;
            case 13:
                this.levelQ = n;
                break;
            case 14:
                this.levelT = n;
                break;
        }

    }

    public void clearParams(String keyword) {
    }
}
