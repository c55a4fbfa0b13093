/*
 * Public static fields that are not final, so any code can change these window, separator and
 * timeout values for the whole process.
 */
package com.mm.android.playmodule.helper;

public class PlayConstants {

    /**
     * 无窗口
     */
    public static int noWindow = -1;
    /**
     * 最大窗口个数
     */
    public static int maxWindowCount = 5;
    /**
     * 默认窗口
     */
    public static int defaultWindow = 0;
    /**
     * 1画面窗口模式
     */
    public static int modeFirst = 1;
    /**
     * 2画面窗口模式
     */
    public static int modeSecond = 2;
    /**
     * 分隔符
     */
    public static String separator = "&&";
    /**
     * 3s为超时倒计时时间
     */
    public static long timeoutMillis = 3000;
}
