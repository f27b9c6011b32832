/*
 * Blurs a bitmap with repeated horizontal box averages. Each pass transposes its output, so pairs
 * of passes cover rows and then columns, and three rounds together approach a Gaussian blur. The
 * given bitmap is only read; a new ARGB_8888 bitmap is returned in a drawable.
 */
package com.jallatix.android.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 盒式模糊：横向、纵向各做一次滑动平均，重复 ITERATIONS 次
 */
public class BoxBlur {
    private static final int RADIUS = 10;
    private static final int ITERATIONS = 3;

    public static Drawable BoxBlurFilter(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        bmp.getPixels(in, 0, width, 0, 0, width, height);
        for (int i = 0; i < ITERATIONS; i++) {
            // 每次结果按转置写出，两次之后回到原方向
            blur(in, out, width, height);
            // Swapped dimensions make the row routine blur the columns and write them back in the
            // original layout.
            blur(out, in, height, width);
        }
        Bitmap blurred = Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);
        return new BitmapDrawable(blurred);
    }

    /** 对每一行做半径 RADIUS 的平均，结果转置写入 out */
    private static void blur(int[] in, int[] out, int width, int height) {
        // 21-pixel window; each channel is the truncated integer mean of 21 samples.
        int window = RADIUS * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            // The first window is centred on x=0 with edges clamped, so pixel 0 counts 11 times
            // and pixels 1..10 once.
            for (int i = -RADIUS; i <= RADIUS; i++) {
                int c = in[row + clamp(i, width)];
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Sliding right drops sample x-10 and adds x+11, so the sums need not be rebuilt
                // for each pixel.
                int add = in[row + clamp(x + RADIUS + 1, width)];
                int sub = in[row + clamp(x - RADIUS, width)];
                a += (add >>> 24) - (sub >>> 24);
                r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    private static int clamp(int i, int max) {
        return i < 0 ? 0 : (i >= max ? max - 1 : i);
    }
}
