/*
 * A popup whose whole content is one clickable label. show places it below the anchor given at
 * construction, and a tap dismisses it before running the callback.
 */
package com.velmerio.ui.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** 在anchor下方弹出“删除” */
public class CommonPopWindow extends PopupWindow {
    public interface PopClickedListener {
        void onClick();
    }

    private final View mAnchor;

    public CommonPopWindow(Context context, View anchor, boolean focusable, final PopClickedListener l) {
        // The TextView is created here so the constructor can fetch it back through
        // getContentView.
        super(new TextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        mAnchor = anchor;
        TextView delete = (TextView) getContentView();
        delete.setText("删除");
        // Padding is in raw pixels, not dp.
        delete.setPadding(32, 16, 32, 16);
        delete.setTextColor(0xffffffff);
        delete.setBackgroundColor(0xffd32f2f);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the popup even if the callback throws.
                dismiss();
                l.onClick();
            }
        });
    }

    public void show() {
        showAsDropDown(mAnchor);
    }
}
