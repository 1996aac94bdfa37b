/*
 * Integer statistics keys, each an offset from STATISTIC_BASE: the base-info group starts at
 * 10000, screen pixels are 10001, memory 10002, CPU 10003, space 10004 and package source 10007.
 */
package com.prirara.moudle.statistics.model;

public final class ReportStatKeyKt {
    
    public static final int STATISTIC_BASE = 10000;

    public static final int STATISTIC_BASEINFO_BASE = STATISTIC_BASE;
    /**
     * 屏幕像素
     */
    public static final int STATISTIC_BASEINFO_SCREEN_PIXELS = STATISTIC_BASE + 1;
    /**
     * 内存
     */
    public static final int STATISTIC_BASEINFO_MEMORY = STATISTIC_BASE + 2;
    /**
     * CPU
     */
    public static final int STATISTIC_BASEINFO_CPU = STATISTIC_BASE + 3;
    /**
     * 空间
     */
    public static final int STATISTIC_BASEINFO_SPACE = STATISTIC_BASE + 4;

    public static final int STATISTIC_BASEINFO_PACKAGE_SOURCE = STATISTIC_BASE + 7;

}
