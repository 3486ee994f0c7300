/*
 * Empties the internal cache directory and, when one exists, the external cache directory,
 * deleting each tree depth-first.
 */
package com.se.SeVideoMap_cresda.utils;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

    /**
     * 清除内部与外部缓存目录
     */
    public static void clearAllCache(Context context) {
        deleteDataFile(context.getCacheDir());
        File externalCache = context.getExternalCacheDir();
        if (externalCache != null) {
            deleteDataFile(externalCache);
        }
    }

    /**
     * 删除文件，目录连同其中所有内容
     */
    public static void deleteDataFile(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for plain files, so those are deleted directly; children go first
        // because a non-empty directory cannot be deleted.
        if (children != null) {
            for (File child : children) {
                deleteDataFile(child);
            }
        }
        file.delete();
    }
}
