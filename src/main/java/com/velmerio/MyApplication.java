/*
 * Initializes xUtils at process start, which every x.app() call relies on.
 */
package com.velmerio;

import android.app.Application;

import org.xutils.x;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
