package app.provider.module;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

/**
 * Both parameters are Strings, so swapping them still compiles.
 */
public interface DecodeProvider extends IBaseProvider {
    FileImageDecoder getImageDecoder(String imageUrl, String suffixEncryptKey);

    /** The decoder of a device's encrypted pictures, trying its password, then its serial number. */
    default FileImageDecoder getImageLoadingListener(String password, String deviceSn) {
        return getImageDecoder(password, deviceSn);
    }
}
