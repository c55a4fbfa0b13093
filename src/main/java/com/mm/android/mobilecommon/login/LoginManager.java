package com.mm.android.mobilecommon.login;

/**
 * Gives back device logins that a task no longer needs.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager instance() {
        return INSTANCE;
    }

    /**
     * Logs the device with this id out; an id that is not a number is ignored.
     */
    public void release(String deviceId) {
        int id;
        try {
            id = Integer.parseInt(deviceId);
        } catch (NumberFormatException e) {
            return;
        }
        LoginModule.instance().logOut(id);
    }
}
