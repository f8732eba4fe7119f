/*
 * Date picker that opens on a yyyy-MM-dd birthday and reports the chosen date back in the same
 * format.
 */
package com.velmerio.dlgs;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Locale;

/** 没有生日时显示今天 */
public class BirthdayPickerDlg extends DatePickerDialog {
    public BirthdayPickerDlg(Context context, String birthday, final BaseDialog.DialogClickListener l) {
        super(context);
        if (birthday != null) {
            String[] ymd = birthday.split("-");
            // The text month is 1-based while the picker's month is 0-based, so "05" opens at
            // month index 4.
            updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        }
        setOnDateSetListener(new OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Adds the 1 back and zero-pads, so month index 4 and day 7 become "05" and "07".
                l.onOK(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
            }
        });
    }
}
