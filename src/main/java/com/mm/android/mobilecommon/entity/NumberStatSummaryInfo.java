/*
 * Holds four public int people counts, each 0 until assigned.
 */
package com.mm.android.mobilecommon.entity;

public class NumberStatSummaryInfo {
    public int availableNumber;
    /**
     * 全天进入人数
     */
    public int enterNumber;
    /**
     * 全天离开人数
     */
    public int exitNumber;
    /**
     * 全天停留人数
     */
    public int stayNumber;
}
