/*
 * Robolectric test draws a QR code with QrCodeGenerator, pastes it into a white 320×240 bitmap,
 * converts that to an NV21 frame with frameOf, and expects DHScannerView.decode to return the
 * encoded text. An all-white frame of the same size must decode to null. It runs with a plain
 * Application.
 */
package com.mm.android.dhqrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.mm.android.dhqrscanner.e.QrCodeGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A camera frame showing a device's QR code reads as its text; a blank frame reads as nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication joins the build
public class DHScannerViewTest {

    /** The NV21 frame of a bitmap: its grey levels, then a neutral colour plane. */
    private static byte[] frameOf(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // NV21 holds w*h luma bytes and then w*h/2 chroma bytes. For 320×240 that is 76800 + 38400
        // = 115200 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        for (int i = 0; i < pixels.length; i++) {
            // The red channel is used as the grey level; for these pure black and white images,
            // red equals the luma (0 for black, 255 for white).
            frame[i] = (byte) Color.red(pixels[i]);
        }
        for (int i = pixels.length; i < frame.length; i++) {
            // 128 is the neutral chroma value, so the frame carries no colour; the cast stores it
            // as the signed byte -128.
            frame[i] = (byte) 128;
        }
        return frame;
    }

    @Test
    public void frameWithAQrCodeDecodesToItsText() {
        DHScannerView scanner = new DHScannerView(RuntimeEnvironment.getApplication(), null);
        Bitmap code = new QrCodeGenerator().createQrBitmap("SN:4K0123PAZ00042", 200, Color.BLACK, Color.WHITE);
        Bitmap framed = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        framed.eraseColor(Color.WHITE);
        int[] pixels = new int[200 * 200];
        code.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        // The 200-pixel code is placed at x 60, y 20, which centres it across 320 (60 + 200 + 60)
        // and keeps rows 20 to 219 inside the 240 height.
        framed.setPixels(pixels, 0, 200, 60, 20, 200, 200);

        assertEquals("SN:4K0123PAZ00042", scanner.decode(frameOf(framed), 320, 240));

        Bitmap blank = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A frame with no code must decode to null rather than throw.
        assertNull(scanner.decode(frameOf(blank), 320, 240));
    }
}
