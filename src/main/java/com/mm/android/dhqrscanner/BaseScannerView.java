package com.mm.android.dhqrscanner;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.mm.android.dhqrscanner.f.QrScanUtils;

import java.io.IOException;
import java.util.List;

/**
 * A camera preview that looks for a code in its frames. While scanning, each preview frame is
 * handed to decode(); the first text found stops the scan and goes to the listener. When the
 * camera can't be used, the listener hears onScanFailed.
 */
public abstract class BaseScannerView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnDecodeResultListener {
        void handleDecode(String result);

        void onScanFailed();

        /** A decoded code with its raw bytes and the frame size; by default only the text counts. */
        default void onDecodeResult(String result, byte[] rawResult, int width, int height) {
            handleDecode(result);
        }
    }

    private final SurfaceView preview;
    private OnDecodeResultListener listener;
    private Camera camera;
    private boolean surfaceReady;
    private boolean scanning;
    private boolean flashlight;

    public BaseScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Returns the text of a code in an NV21 frame, or null when there is none. */
    protected abstract String decode(byte[] frame, int width, int height);

    public void setHandleDecodeResuleListener(OnDecodeResultListener listener) {
        this.listener = listener;
    }

    public void startScan() {
        scanning = true;
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                camera = null;
            }
            if (camera == null) {
                scanning = false;
                if (listener != null) {
                    listener.onScanFailed();
                }
                return;
            }
            configure();
        }
        startPreview();
    }

    private void configure() {
        Camera.Parameters parameters = camera.getParameters();
        Point display = QrScanUtils.getDisplaySize(getContext());
        boolean portrait = display.x < display.y;
        // Preview sizes are landscape, so a portrait screen is compared turned.
        Point wanted = portrait ? new Point(display.y, display.x) : display;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Point size = sizes == null ? null : QrScanUtils.findClosestPreviewSize(sizes, wanted);
        if (size != null) {
            parameters.setPreviewSize(size.x, size.y);
        }
        camera.setParameters(parameters);
        camera.setDisplayOrientation(portrait ? 90 : 0);
        setFlashlight(flashlight);
    }

    private void startPreview() {
        if (camera == null || !surfaceReady || !scanning) {
            return;
        }
        try {
            camera.setPreviewDisplay(preview.getHolder());
        } catch (IOException e) {
            if (listener != null) {
                listener.onScanFailed();
            }
            return;
        }
        camera.startPreview();
        camera.setOneShotPreviewCallback(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (!scanning || camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        String result = data == null ? null : decode(data, size.width, size.height);
        if (result == null) {
            camera.setOneShotPreviewCallback(this);
            return;
        }
        stopScan();
        if (listener != null) {
            listener.handleDecode(result);
        }
    }

    public void stopScan() {
        scanning = false;
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
        }
    }

    /** Turns the camera's torch on or off; kept for a camera opened later. */
    public void setFlashlight(boolean on) {
        flashlight = on;
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public void release() {
        stopScan();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
