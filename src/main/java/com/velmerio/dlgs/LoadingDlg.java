/*
 * Progress dialog with a default loading message that the user cannot cancel, so the code must
 * dismiss it.
 */
package com.velmerio.dlgs;

import android.app.ProgressDialog;
import android.content.Context;

/** dismiss()可在任意线程调用，由Dialog自己切回主线程 */
public class LoadingDlg extends ProgressDialog {
    public LoadingDlg(Context context) {
        this(context, "加载中...");
    }

    public LoadingDlg(Context context, String message) {
        super(context);
        setMessage(message);
        setCancelable(false);
    }
}
