/*
 * Posts a file and one text field to a fixed URL as a multipart/form-data body built by hand.
 * uploadInBackground gives the arguments and this uploader to a CacheSaveTask on a new thread.
 * upload applies the headers, writes the text part, the file part and the closing boundary, then
 * reads the status and the reply. The outcome, including an IOException, is only logged; nothing
 * is returned.
 */
package com.jallatix.android.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 头像上传：multipart/form-data，文件部分名为 fileKey，另带一个表单字段 key=value
 */
public class AvatarUploader {
    private static final String TAG = "AvatarUploader";
    /**
     * Each part starts with two dashes plus this string, and the body ends with it followed by two
     * more dashes.
     */
    private static final String BOUNDARY = "----AvatarUploaderBoundary";
    private static final String LINE_END = "\r\n";

    private final String requestUrl;
    private final String fileKey;

    public AvatarUploader(String requestUrl, String fileKey) {
        this.requestUrl = requestUrl;
        this.fileKey = fileKey;
    }

    /** 在后台线程上传 */
    public void uploadInBackground(File file, String key, String value, Map headers) {
        new Thread(new CacheSaveTask(this, file, key, value, headers)).start();
    }

    /**
     * 上传文件，记下服务器的回复
     */
    void upload(File file, String key, String value, Map headers) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // Headers are applied after Content-Type, so one with that name would replace the
            // multipart type; a null key or value becomes the text null.
            if (headers != null) {
                for (Object entry : headers.entrySet()) {
                    Map.Entry header = (Map.Entry) entry;
                    conn.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
                }
            }
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(("--" + BOUNDARY + LINE_END
                    + "Content-Disposition: form-data; name=\"" + key + "\"" + LINE_END + LINE_END
                    + value + LINE_END).getBytes("UTF-8"));
            out.write(("--" + BOUNDARY + LINE_END
                    + "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
            // The file is streamed in 8 KB chunks, so its size does not change memory use.
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            int code = conn.getResponseCode();
            // Codes of 400 and above are read from the error stream, which can be null; then the
            // logged body is empty.
            InputStream reply = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (reply != null) {
                while ((len = reply.read(buffer)) != -1) {
                    body.write(buffer, 0, len);
                }
                reply.close();
            }
            LogUtils.i(TAG, "上传结果 " + code + "：" + body.toString("UTF-8"));
        } catch (IOException e) {
            LogUtils.i(TAG, "上传失败：" + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
