/*
 * Turns a picked Uri into a readable file path: file Uris are checked in place, and any other Uri
 * is copied into the cache directory.
 */
package com.tpl.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class SysUtil {
    /** Uri背后可读的文件路径；content Uri先拷到缓存目录；读不到返回null */
    public static String getFileRealPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            // A missing or unreadable file gives null rather than an exception.
            return file.canRead() ? file.getPath() : null;
        }
        // A failed open or copy is logged and yields null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Each call creates a new uniquely named temp file.
            File file = File.createTempFile("pick", null, context.getCacheDir());
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file.getPath();
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        }
    }
}
