/*
 * Decodes each preview frame with one ZXing MultiFormatReader, which gets its format hints once in
 * the constructor and is reused for every frame.
 */
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.mm.android.dhqrscanner.f.QrScanUtils;

/**
 * The scanner for QR and PDF417 codes (the formats in QrScanUtils.DECODE_HINTS).
 */
public class DHScannerView extends BaseScannerView {
    private final MultiFormatReader reader = new MultiFormatReader();

    public DHScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reader.setHints(QrScanUtils.DECODE_HINTS);
    }

    @Override
    protected String decode(byte[] frame, int width, int height) {
        // Reads the frame's first width*height bytes, the NV21 luminance plane, over the full
        // frame with no cropping or mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (NotFoundException e) {
            // There is no code in this frame, so null lets the base view ask for the next one.
            return null;
        } finally {
            // Clears the reader's state after every attempt, whether a code was found or not,
            // before the next frame.
            reader.reset();
        }
    }
}
