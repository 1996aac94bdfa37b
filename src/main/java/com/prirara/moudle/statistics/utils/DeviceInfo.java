/*
 * Reads SIM details from the TelephonyManager obtained through the application context. Both
 * getters catch any exception, including from a null context or service, and return "" instead of
 * null.
 */
package com.prirara.moudle.statistics.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备信息获取
 */
public class DeviceInfo {

    /**
     * 返回运营商信息
     */
    public static String getSimOperator(Context context) {
        String simOperator = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(context, Context.TELEPHONY_SERVICE);
            simOperator = telephonyManager.getSimOperator();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(simOperator) ? "" : simOperator;
    }

    /**
     * 获取Mcc
     */
    public static String getMcc(Context context) {
        String mcc = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(context, Context.TELEPHONY_SERVICE);
            // Takes the first three characters of the operator string, so "12345" gives "123"; a
            // shorter string throws, and the catch turns that into "".
            mcc = telephonyManager.getSimOperator().substring(0, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return TextUtils.isEmpty(mcc) ? "" : mcc;
    }


    /**
     * Goes through getApplicationContext, so a null context throws NullPointerException here,
     * which the callers' catch blocks absorb.
     */
    public static Object getSystemService(Context context, String name) {
        return context.getApplicationContext().getSystemService(name);
    }


}
