/*
 * Builds a cache path for a given subfolder name, preferring the app's external files directory
 * and falling back to the internal cache directory; only the path is built, no directory is
 * created.
 */
package com.normelor.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtility {

    private static final String logTag = "FileUtility";

    public static File getDiskCacheDir(Context context, String uniqueName) {

        // External storage wins when mounted or non-removable and getExternalFilesDir is non-null;
        // with removable storage unmounted, uniqueName "img" gives the internal cache path plus
        // "/img".
        String cachePath = isExternalStorageAvailable() || !isExternalStorageRemovable() ?
                findExternalFilesDir(context) == null ?
                        context.getCacheDir().getPath() :
                        findExternalFilesDir(context).getAbsolutePath() :
                context.getCacheDir().getPath();

        return new File(cachePath + File.separator + uniqueName);
    }

    private static File findExternalFilesDir(Context context) {

        File extenalFileDir = context.getExternalFilesDir(null);
        Log.v(logTag, "context.getExternalFilesDir(null) is null");

        return extenalFileDir;
    }

    private static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }
}
