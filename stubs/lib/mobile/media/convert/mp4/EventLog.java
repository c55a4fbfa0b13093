// Stand-in for the media library's converter listener (outside code): progress and events of a
// conversion.
package lib.mobile.media.convert.mp4;

public abstract class EventLog {
    /** progress in percent, 0 to 100, of the conversion with that index. */
    public abstract void onProgress(int progress, int index);

    /** An event of the converter: 5 a file done, 2 an error, 6 a file ended by an error. */
    public abstract void onEvent(int code, int extra);
}
