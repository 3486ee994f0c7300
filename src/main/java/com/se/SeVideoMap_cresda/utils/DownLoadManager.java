/*
 * Downloads a URL into a file in the external storage root and reports the running byte count on a
 * ProgressDialog; the caller must run it off the main thread and close the dialog.
 */
package com.se.SeVideoMap_cresda.utils;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadManager {

    /**
     * 下载文件到外部存储根目录（文件名取自地址），下载进度显示在 pd 上
     */
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setConnectTimeout(5000);
        // getContentLength is -1 when the server sends no length.
        pd.setMax(conn.getContentLength());
        // The name is the last path segment, so "/seis_html/seapp/app_config/ImageEarth.apk"
        // becomes ImageEarth.apk.
        File file = new File(Environment.getExternalStorageDirectory(), path.substring(path.lastIndexOf('/') + 1));
        try (InputStream is = conn.getInputStream(); OutputStream fos = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                // Cumulative bytes: a 14-byte body ends with progress 14.
                total += len;
                pd.setProgress(total);
            }
        }
        return file;
    }
}
