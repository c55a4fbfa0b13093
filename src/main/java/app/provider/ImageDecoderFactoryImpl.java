/*
 * Gives image loading a FileImageDecoder for each image. The URL key is first normalised with
 * ImageFileDecoder.normalizeKey, and the suffix key is passed through unchanged. init and uninit
 * do nothing.
 */
package app.provider;

import android.content.Context;

import app.common.lib.impl.util.ImageFileDecoder;
import app.provider.module.DecodeProvider;

import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

public class ImageDecoderFactoryImpl implements DecodeProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {

    }

    @Override
    public FileImageDecoder getImageDecoder(String imageUrl, String suffixEncryptKey) {
        imageUrl = ImageFileDecoder.normalizeKey(imageUrl);
        return new ImageFileDecoder(imageUrl, suffixEncryptKey);
    }
}
