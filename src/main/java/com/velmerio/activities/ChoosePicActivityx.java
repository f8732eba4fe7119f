/*
 * Opens the system photo picker at once, then decodes the chosen image, scales it to 256 pixels
 * wide while keeping its aspect ratio, and returns it under the "data" extra with result code 1.
 */
package com.velmerio.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.tpl.utils.LogUtil;

import java.io.InputStream;

/** 选头像：缩小后以Bitmap返回 */
public class ChoosePicActivityx extends AbsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(MediaStore.ACTION_PICK_IMAGES), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                // A stream that is not an image decodes to null, and the exception this causes on
                // the next line is caught below and logged.
                Bitmap picture = BitmapFactory.decodeStream(in);
                // Integer math keeps the ratio: a 64x48 picture gives 256 * 48 / 64 = 192.
                int height = 256 * picture.getHeight() / picture.getWidth();
                setResult(1, new Intent().putExtra("data", Bitmap.createScaledBitmap(picture, 256, height, true)));
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        // Finishes on every path, so a cancel or a failed decode returns no picture to the caller.
        finish();
    }
}
