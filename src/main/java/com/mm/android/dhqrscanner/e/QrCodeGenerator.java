/*
 * Renders text as a square QR code bitmap. ZXing encodes the content using the shared QrScanUtils
 * encode hints, and each module of the resulting matrix becomes one dark or light ARGB pixel.
 */
package com.mm.android.dhqrscanner.e;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.mm.android.dhqrscanner.d.QrGenerator;
import com.mm.android.dhqrscanner.f.QrScanUtils;

public class QrCodeGenerator implements QrGenerator{
    public QrCodeGenerator() {
    }

    public Bitmap createQrBitmap(String content, int size, int dark, int light) {
        try {
            MultiFormatWriter exp = new MultiFormatWriter();
            // Width and height are both size, and the shared hints ask for UTF-8, error correction
            // level H and no quiet-zone margin.
            BitMatrix bitMatrix = exp.encode(content, BarcodeFormat.QR_CODE, size, size, QrScanUtils.ENCODE_HINTS);
            int[] pixels = new int[size * size];

            for(int y = 0; y < size; ++y) {
                for(int x = 0; x < size; ++x) {
                    boolean black = bitMatrix.get(x, y);
                    if(black) {
                        pixels[y * size + x] = dark;
                    } else {
                        pixels[y * size + x] = light;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
