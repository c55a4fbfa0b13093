package app.core.base.device.event.push;

/**
 * EventBus event: the arming state of a wired alarm's area changed (the state it now shows).
 */
public class BasePushHandler {
    private final int armingState;

    public BasePushHandler(int armingState) {
        this.armingState = armingState;
    }

    public int getArmingState() {
        return armingState;
    }
}
