// Stand-in for the media library's recording converter (outside code, a native transcoder): it
// does not transcode, it copies the recording's bytes to the target file, reporting progress as
// it goes, so that the export runs and its listener sees the same progress and events.
package lib.mobile.media.convert.mp4;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

public class Mp4Converter {
    private final Set<Integer> converting = new HashSet<>();
    private volatile boolean cancelled;

    /** Starts a batch of conversions. */
    public void begin() {
        cancelled = false;
    }

    /** Ends the batch. */
    public void finish() {
        converting.clear();
    }

    /** Stops the running conversion at its next block and those after it. */
    public void cancel() {
        cancelled = true;
    }

    public synchronized boolean isConverting(int index) {
        return converting.contains(index);
    }

    public synchronized void release(int index) {
        converting.remove(index);
    }

    /**
     * Converts src into dst, telling listener the progress in percent and then event 5 (file
     * done); a file that can't be read or written gives event 2 (error) and then 6 (file ended).
     * A cancelled conversion stops without an event.
     */
    public void convert(EventLog listener, String src, String dst, int index) {
        synchronized (this) {
            converting.add(index);
        }
        java.io.File source = new java.io.File(src);
        long total = Math.max(1, source.length());
        long done = 0;
        int lastPercent = -1;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (cancelled) {
                    return;
                }
                out.write(buffer, 0, n);
                done += n;
                int percent = (int) (done * 100 / total);
                if (percent != lastPercent && percent < 100) {
                    lastPercent = percent;
                    listener.onProgress(percent, index);
                }
            }
        } catch (IOException e) {
            listener.onEvent(2, index);
            listener.onEvent(6, index);
            return;
        }
        listener.onProgress(100, index);
        listener.onEvent(5, index);
    }
}
