package com.mm.android.mobilecommon.widget.takephoto.app;

import com.mm.android.mobilecommon.widget.takephoto.model.CropOptions;

/**
 * Takes a picture with the camera or picks one from the gallery, cropped as the options say, and
 * stores it under targetPath (a directory, or a file path ending in ".jpg").
 */
public interface TakePhoto {

    void onPickFromCapture(String targetPath, CropOptions options);

    void onPickFromGalleryWithCrop(String targetPath, CropOptions options);
}
