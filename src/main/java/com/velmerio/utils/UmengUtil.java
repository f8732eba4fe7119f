/*
 * Sends a custom error report to Umeng analytics, joining tag and message with a space.
 */
package com.velmerio.utils;

import com.umeng.analytics.MobclickAgent;

import org.xutils.x;

public class UmengUtil {
    public static void reportError(String tag, String message) {
        MobclickAgent.reportError(x.app(), tag + " " + message);
    }
}
