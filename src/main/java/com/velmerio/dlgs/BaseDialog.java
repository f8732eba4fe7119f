/*
 * Dialog builder base that sets a title and a plain Cancel button, and defines the string result
 * callback.
 */
package com.velmerio.dlgs;

import android.app.AlertDialog;
import android.content.Context;

public class BaseDialog extends AlertDialog.Builder {
    public interface DialogClickListener {
        void onOK(String content);
    }

    public BaseDialog(Context context, String title) {
        super(context);
        setTitle(title);
        setNegativeButton("取消", null);
    }
}
