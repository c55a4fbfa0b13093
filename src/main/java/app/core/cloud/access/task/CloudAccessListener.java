package app.core.cloud.access.task;

/**
 * Told the result of preparing a new device for cloud access (0 for success, else the error).
 */
public interface CloudAccessListener {
    void onCloudAccessResult(int resultCode);
}
