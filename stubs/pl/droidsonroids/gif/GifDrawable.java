// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif; the library decodes
// through native code, which a JVM phone can't load): it shows the GIF's first frame as Android
// decodes it, and reads the frame delays from the file so that getDuration() gives the length of
// one run. The frame never changes, so setLoopCount and start have nothing to do.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.drawable.DrawableWrapper;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends DrawableWrapper {
    private final int duration;

    public GifDrawable(Resources resources, int resId) throws IOException {
        super(resources.getDrawable(resId, null));
        try (InputStream in = resources.openRawResource(resId)) {
            duration = readDuration(in);
        }
    }

    public void setLoopCount(int loopCount) {
    }

    public void start() {
    }

    /** One run's length in milliseconds: the sum of the frames' delays. */
    public int getDuration() {
        return duration;
    }

    /** Sums the delays of the graphic control blocks; throws IOException when it isn't a GIF. */
    static int readDuration(InputStream in) throws IOException {
        byte[] header = read(in, 13);
        if (header[0] != 'G' || header[1] != 'I' || header[2] != 'F') {
            throw new IOException("not a GIF");
        }
        skipColorTable(in, header[10]);
        int total = 0;
        while (true) {
            int block = in.read();
            if (block == 0x21) {
                int label = in.read();
                if (label == 0xF9) {
                    byte[] control = read(in, 5);
                    total += ((control[2] & 0xFF) | (control[3] & 0xFF) << 8) * 10;
                }
                skipSubBlocks(in);
            } else if (block == 0x2C) {
                byte[] descriptor = read(in, 9);
                skipColorTable(in, descriptor[8]);
                read(in, 1);
                skipSubBlocks(in);
            } else {
                return total;
            }
        }
    }

    private static void skipColorTable(InputStream in, byte packed) throws IOException {
        if ((packed & 0x80) != 0) {
            read(in, 3 << ((packed & 0x07) + 1));
        }
    }

    private static void skipSubBlocks(InputStream in) throws IOException {
        int size;
        while ((size = in.read()) > 0) {
            read(in, size);
        }
    }

    private static byte[] read(InputStream in, int count) throws IOException {
        byte[] bytes = new byte[count];
        int done = 0;
        while (done < count) {
            int n = in.read(bytes, done, count - done);
            if (n < 0) {
                throw new IOException("truncated GIF");
            }
            done += n;
        }
        return bytes;
    }
}
