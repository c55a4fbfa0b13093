// A hook of the image loader that the app was built with, missing from the served
// universal-image-loader 1.9.5: turns a downloaded image file into the file to decode (for example
// by decrypting it), returning the given file when there is nothing to do.
package com.nostra13.universalimageloader.core.decode;

import java.io.File;

public interface FileImageDecoder {

    File fileImageDecode(File file);
}
