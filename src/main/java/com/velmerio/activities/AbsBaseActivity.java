/*
 * Base Activity exposing itself as mContext for anonymous inner classes.
 */
package com.velmerio.activities;

import android.app.Activity;

public class AbsBaseActivity extends Activity {
    protected Activity mContext = this;
}
