/*
 * Builds paths under the app's external files directory, falling back to internal files, and
 * creates the folders on each call. It also exposes the shared storage root and asks the media
 * scanner to index a file. cleanCache empties the internal and external cache folders recursively.
 */
package com.telrenor.adm.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders: images and downloads under its own external files, and its caches.
 */
public class SDCardUtils {

    public static String getBaseImgPath(Context context) {
        File dir = new File(baseDir(context), "img");
        // mkdirs runs on every call, and its result is not checked.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getImgPath(Context context, String fileName) {
        return getBaseImgPath(context) + File.separator + fileName;
    }

    public static String getDownLoadPath(Context context, String fileName) {
        File dir = new File(baseDir(context), "download");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator + fileName;
    }

    public static String getSDCardPath() {
        // The returned path ends with a separator, so a file name can be appended directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    public static void scanFile(Context context, String path) {
        // The media scanner indexes the file, so gallery and media apps can see it.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Deletes what lies in the app's cache folders, keeping the folders.
     */
    public static void cleanCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            // Children are deleted first, because a folder can only be deleted once it is empty.
            deleteChildren(file);
            file.delete();
        }
    }

    private static File baseDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is used instead.
        return dir != null ? dir : context.getFilesDir();
    }
}
