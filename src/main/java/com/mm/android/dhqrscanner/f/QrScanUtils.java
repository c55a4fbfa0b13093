/*
 * Static helpers for a camera scanner: they convert dp to pixels, read the display size and
 * orientation, pick the camera preview size nearest a target, and parse comma-separated numbers.
 * The class also holds the shared ZXing decode and encode hint maps, which the static initializer
 * fills once; QrCodeGenerator passes the encode hints when it draws QR bitmaps.
 */
package com.mm.android.dhqrscanner.f;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class QrScanUtils {
	private static final Pattern SEPARATOR_PATTERN = Pattern.compile(",");
    /**
     * Created at its declaration, before the static block below runs and fills it.
     */
    public static final Map<DecodeHintType, Object> DECODE_HINTS = new EnumMap(DecodeHintType.class);
    public static final Map<EncodeHintType, Object> ENCODE_HINTS;
	
    public QrScanUtils() {
		
	}
    
    public static int dpToPx( Context context, float dps )
	{
	    // The cast truncates, e.g. 10 dp at density 1.5 gives 15 px, and 3.5 dp at 1.5 gives 5.25,
	    // returned as 5.
	    return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, context.getResources().getDisplayMetrics());
	}
    
    public static boolean isPortrait( Context context ) {
        Point resolutionPoint = getDisplaySize(context);
        return (resolutionPoint.x < resolutionPoint.y);
    }

    public static Point getDisplaySize( Context context ) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point resolutionPoint = new Point();
        // Display.getSize exists from API 13; older releases fall back to getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(resolutionPoint);
        } else {
            resolutionPoint.set(display.getWidth(), display.getHeight());
        }

        return resolutionPoint;
    }
    
    public static Point findClosestPreviewSize(List<Camera.Size> supportedPreviewSizes, Point resolutionPoint ) {
        int closestWidth = 0;
        int closestDistance = Integer.MAX_VALUE;
        int closestHeight = 0;

        for (Camera.Size size : supportedPreviewSizes) {
            int width = size.width;
            int height = size.height;
            // Distance is the sum of the width gap and the height gap, with no orientation swap.
            // For a 1080x1920 target, 1280x720 scores 200 + 1200 = 1400 and beats 1920x1080 at 840
            // + 840 = 1680; on a tie the earlier size is kept.
            int distance = Math.abs(width - resolutionPoint.x) + Math.abs(height - resolutionPoint.y);
            if(distance == 0) {
            	//exact match
                closestHeight = height;
                closestWidth = width;
                break;
            }

            if(distance < closestDistance) {
            	//closest match
                closestHeight = height;
                closestWidth = width;
                closestDistance = distance;
            }
        }

        // Returns null when the list is empty or when the chosen size lacks a positive width and
        // height.
        return (closestWidth > 0 && closestHeight > 0)?new Point(closestWidth, closestHeight):null;
    }
    
    public static int findNearestValue( CharSequence value, int before ) {
		
    	int closestValue = 0;
    	
        for (String aValue: SEPARATOR_PATTERN.split(value)) {
            double afterDouble;
            try {
                afterDouble = Double.parseDouble(aValue.trim());
            } catch (NumberFormatException nfe) {
                // A single unparsable entry ends the scan and returns before unchanged, even if
                // earlier entries were already accepted.
                return before;
            }
            // An accepted entry is kept as ten times its value, truncated, so 1.5 becomes 15.
            int afterInt = (int) (10.0 * afterDouble);
            if (Math.abs(before - afterDouble) < Math.abs(before - closestValue)) {
                closestValue = afterInt;
            }
        }
        return closestValue;
    }
    
    
    static {
        // Decoding looks only for PDF417 and QR codes, in try-harder mode with UTF-8 text.
        // Encoding uses UTF-8, the highest error correction level H and a zero margin.
        List<BarcodeFormat> qrCodeLists = new ArrayList();
        qrCodeLists.add(BarcodeFormat.PDF_417);
        qrCodeLists.add(BarcodeFormat.QR_CODE);
        DECODE_HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        DECODE_HINTS.put(DecodeHintType.POSSIBLE_FORMATS, qrCodeLists);
        DECODE_HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
        ENCODE_HINTS = new EnumMap(EncodeHintType.class);
        ENCODE_HINTS.put(EncodeHintType.CHARACTER_SET, "utf-8");
        ENCODE_HINTS.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        ENCODE_HINTS.put(EncodeHintType.MARGIN, Integer.valueOf(0));
    }
}
