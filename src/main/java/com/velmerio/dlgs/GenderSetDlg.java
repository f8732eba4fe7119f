/*
 * Single-choice gender dialog that preselects the current value and returns M or F as soon as an
 * item is tapped.
 */
package com.velmerio.dlgs;

import android.content.Context;
import android.content.DialogInterface;

public class GenderSetDlg extends BaseDialog {
    public GenderSetDlg(Context context, boolean isMale, final DialogClickListener l) {
        super(context, "性别");
        setSingleChoiceItems(new String[]{"男", "女"}, isMale ? 0 : 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tapping an item closes the dialog at once, because there is no OK button.
                dialog.dismiss();
                l.onOK(which == 0 ? "M" : "F");
            }
        });
    }
}
