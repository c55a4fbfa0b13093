// Stands in for the per-call decoder of the image loader that the app was built with (the served
// universal-image-loader 1.9.5 has no displayImage(..., FileImageDecoder) form): display options made
// with withDecoder carry a FileImageDecoder, and a file (a local image or a disk-cached download) is
// handed to it first, for example to be decrypted, before the served loader decodes it as usual.
package com.nostra13.universalimageloader.core.decode;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class DecodingImageDecoder extends BaseImageDecoder {
    /** The decoded file of each decode in progress: the served decoder may open the stream twice. */
    private final Map<ImageDecodingInfo, File> decoded = Collections.synchronizedMap(new WeakHashMap<ImageDecodingInfo, File>());

    public DecodingImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }

    /** The given options, carrying the decoder for the image they display. */
    public static DisplayImageOptions withDecoder(DisplayImageOptions options, FileImageDecoder decoder) {
        return new DisplayImageOptions.Builder().cloneFrom(options).extraForDownloader(decoder).build();
    }

    @Override
    protected InputStream getImageStream(ImageDecodingInfo info) throws IOException {
        Object decoder = info.getExtraForDownloader();
        String uri = info.getImageUri();
        if (!(decoder instanceof FileImageDecoder) || ImageDownloader.Scheme.ofUri(uri) != ImageDownloader.Scheme.FILE) {
            return super.getImageStream(info);
        }
        File file = decoded.get(info);
        if (file == null) {
            file = ((FileImageDecoder) decoder).fileImageDecode(new File(ImageDownloader.Scheme.FILE.crop(uri)));
            decoded.put(info, file);
        }
        return new BufferedInputStream(new FileInputStream(file));
    }
}
