package app.provider.module;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

/**
 * Both parameters are Strings, so swapping them still compiles.
 */
public interface DecodeProvider extends IBaseProvider {
    FileImageDecoder getImageDecoder(String source, String key);
}
