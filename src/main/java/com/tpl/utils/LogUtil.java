/*
 * Logs any throwable at error level with its stack trace under one tag.
 */
package com.tpl.utils;

import android.util.Log;

public class LogUtil {
    public static void e(Throwable e) {
        Log.e("friendk", String.valueOf(e.getMessage()), e);
    }
}
