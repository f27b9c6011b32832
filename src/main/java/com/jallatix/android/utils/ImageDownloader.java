/*
 * Fetches images over HTTP GET with a five-second connect timeout, returning them as a byte array
 * or an open stream. It also writes a Bitmap as JPEG under the app's external files directory.
 * Non-200 status codes give null, and readStream is the helper that drains and closes a stream.
 */
package com.jallatix.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {
    protected static final String TAG = "DownloadImageUtils";
    //图片url地址
    String downloadUrl;
    private Bitmap bitmap;

    // 下载 保存地址
    private String savePath;

    public byte[] getImage(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        // The input stream is requested before the status check. HttpURLConnection throws
        // IOException here for error statuses, so null is returned only for other non-200 codes.
        InputStream inputStream = conn.getInputStream();
        if (conn.getResponseCode() == 200) {
            byte[] data = readStream(inputStream);
            return data;
        } else {
            return null;
        }
    }

    public byte[] getImageByte(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        InputStream inputStream = conn.getInputStream();
        if (conn.getResponseCode() == 200) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = -1;
            while ((length = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            inputStream.close();
            bos.close();
            return bos.toByteArray();
        } else {
            return null;
        }
    }

    /**
     * Drains the stream in 1 KB chunks until read returns -1, then closes the stream it was given,
     * so the caller must not reuse it.
     */
    public static byte[] readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            bout.write(buffer, 0, len);
        }
        bout.close();
        inputStream.close();

        return bout.toByteArray();
    }

    public InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == 200) {
            // The stream is returned open; the caller owns it and has to close it.
            return conn.getInputStream();
        } else {
            return null;
        }
    }

    public void saveFile(Bitmap bm, String fileName, Context context) throws IOException {
        String externalFilesDir = context.getExternalFilesDir(null) + "/download_image/";
        File dirFile = new File(externalFilesDir);
        if (!dirFile.exists()) {
            // mkdir creates only the last directory level, which is enough because
            // getExternalFilesDir creates its own directory when it returns non-null.
            dirFile.mkdir();
        }
        File myCaptureFile = new File(externalFilesDir + fileName);
        Log.i(TAG, myCaptureFile.toString());
        Log.i(TAG, myCaptureFile.toString());
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // Quality 80 on the 0 to 100 JPEG scale; no extension is added to fileName.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
    }
}
