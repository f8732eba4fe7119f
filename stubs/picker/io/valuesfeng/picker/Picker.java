/*
 * Stand-in for the picture picker library io.valuesfeng.picker, which no registry serves:
 * only the members the app calls, handing on to Android's own photo picker.
 */
package io.valuesfeng.picker;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import io.valuesfeng.picker.engine.PicassoEngine;

public class Picker {
    private final Activity mActivity;
    private int mCount = 1;

    private Picker(Activity activity) {
        mActivity = activity;
    }

    public static Picker from(Activity activity) {
        return new Picker(activity);
    }

    public Picker count(int count) {
        mCount = count;
        return this;
    }

    /** Android's photo picker decides itself whether it offers the camera. */
    public Picker enableCamera(boolean enable) {
        return this;
    }

    /** Android's photo picker draws its own thumbnails. */
    public Picker setEngine(PicassoEngine engine) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        if (mCount > 1) {
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, mCount);
        }
        mActivity.startActivityForResult(intent, requestCode);
    }
}
