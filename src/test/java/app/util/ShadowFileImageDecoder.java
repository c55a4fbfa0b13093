package app.util;

import android.graphics.ImageDecoder;

import java.io.ByteArrayInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * The phone here (Robolectric's legacy graphics) lacks the native decoder behind an image file
 * opened by its descriptor, which ImageView.setImageURI uses for the app's downloaded pictures:
 * this reads the file and hands a picture to the stream decoder, and refuses a file that is none,
 * as a phone's decoder does.
 */
@Implements(ImageDecoder.class)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source)
            throws IOException {
        byte[] data = new FileInputStream(fd).readAllBytes();
        if (ImageIO.read(new ByteArrayInputStream(data)) == null) {
            throw new IOException("not a picture");
        }
        return nCreate(new ByteArrayInputStream(data), new byte[16 * 1024], preferAnimation, source);
    }
}
