/*
 * Integer resource identifiers held as static constants; test_encrypt is set in a static block, so
 * unlike the others it is not a compile-time constant and callers read the field at run time.
 */
package app.resources;

public final class ResourceIds {

    public static final int call_dingdong_3 = 2131558403;

    public static final int call_phone_ring_1 = 2131558404;
    public static final int call_smartphone_ringtone_2 = 2131558405;

    public static final int guidance = 2131558410;
    public static final int config = 2131558407;
    public static final int config_debuging = 2131558408;
    public static final int config_testing = 2131558409;
    public static final int guidance_pad = 2131558411;
    public static final int tele_config = 2131558414;

    public static final int test_encrypt;

    static {
        test_encrypt = 2131558415;
    }
}
