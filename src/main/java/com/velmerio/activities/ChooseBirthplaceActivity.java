/*
 * Has no layout of its own: it only shows an input dialog and hands the typed text back to the
 * activity that started it for result.
 */
package com.velmerio.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.velmerio.dlgs.BaseDialog;
import com.velmerio.dlgs.InputDlg;

/** 选出生地：结果码2，extra "com.akuan.friendk.extra.STRING"；取消时不返回 */
public class ChooseBirthplaceActivity extends AbsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new InputDlg(this, "出生地", null, new BaseDialog.DialogClickListener() {
            @Override
            public void onOK(String content) {
                // The result is set before the dialog's dismissal finishes the activity, so the
                // caller receives code 2 with the text.
                setResult(2, new Intent().putExtra("com.akuan.friendk.extra.STRING", content));
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal, whether OK, Cancel or back, ends the activity.
                finish();
            }
        }).show();
    }
}
