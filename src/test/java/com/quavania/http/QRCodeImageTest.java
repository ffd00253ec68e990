/*
 * Round-trips generateQRCodeImage. The image must be 800 pixels wide, and ZXing's reader, after
 * hybrid binarisation, must return exactly the original content string.
 */
package com.quavania.http;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class QRCodeImageTest {

    @Test
    void imageDecodesBackToItsContent() throws Exception {
        String content = "http://localhost/yyzx?a2V5PXRlc3Q=";

        BufferedImage image = HttpBuyerSweepCodeUtil.generateQRCodeImage(content);

        assertEquals(800, image.getWidth());
        assertEquals(content, new MultiFormatReader().decode(new BinaryBitmap(
                new HybridBinarizer(new BufferedImageLuminanceSource(image)))).getText());
    }
}
