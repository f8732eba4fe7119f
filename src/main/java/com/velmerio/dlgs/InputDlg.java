/*
 * Text input dialog, prefilled with content, that returns the typed text on OK; Cancel calls
 * nothing.
 */
package com.velmerio.dlgs;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public class InputDlg extends BaseDialog {
    public InputDlg(Context context, String title, String content, final DialogClickListener l) {
        super(context, title);
        final EditText input = new EditText(context);
        input.setText(content);
        setView(input);
        setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is read at click time, so empty input reaches the listener as an empty
                // string.
                l.onOK(input.getText().toString());
            }
        });
    }
}
