/*
 * Converts a ZXing BitMatrix into an RGB image, with set bits black and clear bits white. The
 * image has exactly the matrix's width and height.
 */
package com.quavania.buyer.util;

import com.google.zxing.common.BitMatrix;

import java.awt.image.BufferedImage;

/**
 * 二维码图片工具类
 */
public class QRUtil {

    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;

    /**
     * 将二维码矩阵转为黑白图片
     */
    public static BufferedImage toBufferedImage(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Each cell becomes one pixel with no scaling, so any quiet zone or enlargement must
        // already be in the matrix.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? BLACK : WHITE);
            }
        }
        return image;
    }
}
