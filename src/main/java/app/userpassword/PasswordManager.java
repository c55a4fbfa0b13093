/*
 * Starts password changes through a lazily created, synchronized singleton. changePassword passes
 * the listener current at that moment into the task, so a later setListener does not redirect a
 * change already started.
 */
package app.userpassword;

import com.mm.android.mobilecommon.entity.db.Device;

public class PasswordManager {

    public interface PasswordListener {
        void onResult(int errorId);
    }

    private static PasswordManager self = null;
    private PasswordListener mListener = null;

    public static synchronized PasswordManager getInstance() {
        if (self == null) {
            self = new PasswordManager();
        }
        return self;
    }

    public void setListener(PasswordListener listener) {
        this.mListener = listener;
    }

    public void changePassword(Device device, String newPassword, String oldPassword) {
        new ChangePasswordTask(device, newPassword, oldPassword, mListener).execute();
    }
}
