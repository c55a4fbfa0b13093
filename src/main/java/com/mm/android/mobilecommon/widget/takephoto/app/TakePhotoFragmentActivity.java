/*
 * Runs a photo request as a chain of activity results. onPickFromCapture or
 * onPickFromGalleryWithCrop sets the output path and crop options, then starts the camera or
 * gallery. onActivityResult sends a captured or picked picture to the system crop screen, and the
 * crop result, or a skipped crop, ends in deliver(). That reports takeSuccess only when a file
 * exists at the output path. The output path and crop options are saved with the instance state so
 * the chain survives recreation while another app is on top.
 */
package com.mm.android.mobilecommon.widget.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.widget.takephoto.model.CropOptions;
import com.mm.android.mobilecommon.widget.takephoto.model.TImage;
import com.mm.android.mobilecommon.widget.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An activity that can take a picture through getTakePhoto(): the camera or the gallery runs, the
 * picture is then cropped by the system crop screen when one exists, and the result comes back in
 * takeSuccess, takeFail or takeCancel.
 */
public class TakePhotoFragmentActivity extends BaseFragmentActivity implements TakePhoto {

    /**
     * Request codes of the three steps; onActivityResult hands any other code to the superclass.
     */
    private static final int REQUEST_CAPTURE = 0x3001;
    private static final int REQUEST_GALLERY = 0x3002;
    private static final int REQUEST_CROP = 0x3003;
    private static final String KEY_OUTPUT = "takephoto_output";
    private static final String KEY_CROP = "takephoto_crop";

    /**
     * Where the finished picture must end up; set by each request and read by every later step.
     */
    private String mOutputPath;
    private CropOptions mCropOptions;

    public TakePhoto getTakePhoto() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mOutputPath = savedInstanceState.getString(KEY_OUTPUT);
            mCropOptions = (CropOptions) savedInstanceState.getSerializable(KEY_CROP);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_OUTPUT, mOutputPath);
        outState.putSerializable(KEY_CROP, mCropOptions);
    }

    @Override
    public void onPickFromCapture(String targetPath, CropOptions options) {
        // The camera writes into this file through EXTRA_OUTPUT rather than returning the picture
        // in the result.
        mOutputPath = outputFile(targetPath);
        mCropOptions = options;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output());
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onPickFromGalleryWithCrop(String targetPath, CropOptions options) {
        mOutputPath = outputFile(targetPath);
        mCropOptions = options;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        start(intent, REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY && requestCode != REQUEST_CROP) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Any result other than OK at any step, including backing out of the crop screen, ends in
        // takeCancel.
        if (resultCode != Activity.RESULT_OK) {
            takeCancel();
            return;
        }
        if (requestCode == REQUEST_CAPTURE) {
            // The captured file is cropped in place: it is both the crop source and its output.
            crop(output());
        } else if (requestCode == REQUEST_GALLERY) {
            if (data == null || data.getData() == null) {
                takeFail(new TResult(new TImage(mOutputPath)), "no picture picked");
                return;
            }
            // The pick is copied to the output path first, so deliver() finds a file if the crop
            // is skipped.
            keep(data.getData());
            crop(data.getData());
        } else {
            // The crop screen has written the cropped picture to the output path.
            deliver();
        }
    }

    /** Sends the picture to the system crop screen, or straight on when there is none. */
    private void crop(Uri source) {
        // With no crop options the picture at the output path is delivered as it is.
        if (mCropOptions == null) {
            deliver();
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", mCropOptions.getAspectX());
        intent.putExtra("aspectY", mCropOptions.getAspectY());
        intent.putExtra("outputX", mCropOptions.getOutputX());
        intent.putExtra("outputY", mCropOptions.getOutputY());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output());
        // the grants reach the output through the clip data, as the camera's intent carries its output
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // When no app handles the crop action the copied or captured picture is delivered
        // uncropped.
        if (intent.resolveActivity(getPackageManager()) == null) {
            deliver();
            return;
        }
        start(intent, REQUEST_CROP);
    }

    /** The output file as the app's file provider hands it to another app. */
    private Uri output() {
        // The authority is the package name plus ".fileprovider" and must match a file provider
        // the app declares.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(mOutputPath));
    }

    /** Copies the picked picture to the output path, where a phone with no crop screen finds it. */
    private void keep(Uri picked) {
        try (InputStream in = getContentResolver().openInputStream(picked); OutputStream out = new FileOutputStream(mOutputPath)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB blocks until read returns 0 or -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            // A failed copy is only printed; deliver() later reports a failure if no file was
            // written.
            e.printStackTrace();
        }
    }

    private void deliver() {
        TResult result = new TResult(new TImage(mOutputPath));
        // Success depends only on a file existing at the output path, not on what the other app
        // reported.
        if (mOutputPath != null && new File(mOutputPath).isFile()) {
            takeSuccess(result);
        } else {
            takeFail(result, "picture not written");
        }
    }

    private void start(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // When no app takes the intent the request fails at once with the exception's message.
            takeFail(new TResult(new TImage(mOutputPath)), e.getMessage());
        }
    }

    /**
     * A path ending in .jpg or .png is the file itself, its parent directories are made and it is
     * kept as given; any other path is a directory that is created, and a file named takephoto_
     * plus the current milliseconds and .jpg inside it is used.
     */
    private static String outputFile(String targetPath) {
        File target = new File(targetPath);
        if (targetPath.endsWith(".jpg") || targetPath.endsWith(".png")) {
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            return target.getPath();
        }
        target.mkdirs();
        return new File(target, "takephoto_" + System.currentTimeMillis() + ".jpg").getPath();
    }

    /**
     * Hooks for subclasses to receive the result; they do nothing here.
     */
    public void takeSuccess(TResult result) {
    }

    public void takeFail(TResult result, String msg) {
    }

    public void takeCancel() {
    }
}
