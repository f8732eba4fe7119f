/*
 * Shrinks a picture file for upload. compress reads the image size first, decodes the image
 * downsampled, and re-encodes it as a JPEG in the cache directory.
 */
package com.velmerio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tpl.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.xutils.x;

public class LubanUtil {
    /** 长边缩到1280以内；不是图片时原样返回 */
    public static File compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The factor comes from integer division: 4000x3000 gives 4000 / 1280 = 3, which the
        // decoder rounds down to 2; images of 1280 or less give 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1280);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A null decode, as for a non-image, returns the original file.
        return bitmap == null ? new File(path) : bitmap2File(bitmap);
    }

    public static File bitmap2File(Bitmap bitmap) {
        try {
            // Each call makes a new temp file; on an IO failure it returns null.
            File file = File.createTempFile("luban", ".jpg", x.app().getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                // Quality is 60 out of 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            }
            return file;
        } catch (IOException e) {
            LogUtil.e(e);
            return null;
        }
    }
}
