package app.common.lib.impl.util;

import app.util.DhFileDecoder;

/**
 * The decoder of encrypted snapshots, under the name the image decoder provider uses.
 */
public class ImageFileDecoder extends DhFileDecoder {

    public ImageFileDecoder(String userKey, String defaultKey) {
        super(userKey, defaultKey);
    }
}
