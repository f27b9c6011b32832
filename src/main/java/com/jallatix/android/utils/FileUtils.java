/*
 * Copies one file by streaming it through an 8 KB buffer, creating the target directory first if
 * needed.
 */
package com.jallatix.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * 把 srcPath 复制到 destDir/destFileName（目录不存在时创建），成功返回 true
     */
    public static boolean copyFile(String srcPath, String destDir, String destFileName) {
        File dir = new File(destDir);
        // If mkdirs fails, the copy stops before any stream is opened.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.i(TAG, "无法创建目录：" + destDir);
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            // An existing file with that name is overwritten from the start.
            out = new FileOutputStream(new File(dir, destFileName));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The finally block still closes both streams before true is returned.
            return true;
        } catch (IOException e) {
            LogUtils.i(TAG, "复制失败：" + e);
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
