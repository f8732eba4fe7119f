/*
 * Runs work on the Android main thread from any thread, and builds on that to show short toasts
 * from background tasks.
 */
package com.tpl.async;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.xutils.x;

public class MainThreadHandler {

    public static void post(Runnable r) {
        // A new Handler on the main looper is made per call, so the runnable always runs on the UI
        // thread.
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void makeToast(final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                // x.app() is the Application context, so no Activity is needed.
                Toast.makeText(x.app(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
