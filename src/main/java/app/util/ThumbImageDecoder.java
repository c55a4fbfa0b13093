package app.util;

/**
 * The record thumbnails' decoder: the same decryption as {@link DhFileDecoder}, under the name the
 * record grid uses.
 */
public class ThumbImageDecoder extends DhFileDecoder {

    public ThumbImageDecoder(String userKey, String defaultKey) {
        super(userKey, defaultKey);
    }

    public ThumbImageDecoder(String defaultKey) {
        super(defaultKey);
    }
}
