package app.device.task;

import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;

/**
 * The results of the device setting calls that a screen starts through ConfigManager.
 */
public interface TaskCallback extends ConfigManager.ConfigCallback {
}
