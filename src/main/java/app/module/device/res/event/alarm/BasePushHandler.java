package app.module.device.res.event.alarm;

/**
 * The area arming state event as the zone screen posts it (see the event it extends, which the
 * security page receives).
 */
public class BasePushHandler extends app.core.base.device.event.push.BasePushHandler {

    public BasePushHandler(int armingState) {
        super(armingState);
    }
}
