/*
 * Robolectric test renders a 200-pixel QR bitmap with QrCodeGenerator and checks its width. It
 * then copies the bitmap's ARGB pixels into ZXing's RGBLuminanceSource, binarises them with
 * HybridBinarizer, and decodes with QRCodeReader using QrScanUtils.DECODE_HINTS, so reading uses
 * the app's own hints. The decoded text must equal the input string.
 */
package com.mm.android.dhqrscanner.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mm.android.dhqrscanner.f.QrScanUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A device's share code drawn as a QR bitmap reads back as the same text. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeGeneratorTest {

    @Test
    public void qrBitmapReadsBackAsItsContent() throws Exception {
        int size = 200;
        Bitmap bitmap = new QrCodeGenerator().createQrBitmap("SN:4K0123PAZ00042", size, Color.BLACK, Color.WHITE);
        assertNotNull(bitmap);
        assertEquals(size, bitmap.getWidth());

        int[] pixels = new int[size * size];
        bitmap.getPixels(pixels, 0, size, 0, 0, size, size);
        // RGBLuminanceSource turns the ARGB ints into luminance, and HybridBinarizer thresholds
        // them into the black and white matrix the reader needs.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(size, size, pixels)));
        assertEquals("SN:4K0123PAZ00042", new QRCodeReader().decode(binary, QrScanUtils.DECODE_HINTS).getText());
    }
}
