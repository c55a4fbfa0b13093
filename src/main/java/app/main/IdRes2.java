/*
 * Constant integer identifiers for named items such as ringtones, capture, configuration and
 * guidance screens; callers inline them as compile-time constants.
 */
package app.main;

public final class IdRes2 {

    public static final int call_dingdong_1 = 2131558401;
    public static final int c = 2131558402;
    public static final int call_dingdong_3 = 2131558403;
    public static final int call_phone_ring_1 = 2131558404;
    public static final int call_smartphone_ringtone_2 = 2131558405;

    /** 截屏 */
    public static final int capture = 2131558406;

    /** 设置 */
    public static final int config = 2131558407;
    public static final int config_debuging = 2131558408;
    /** 测试环境 */
    public static final int config_testing = 2131558409;

    public static final int guidance = 2131558410;
    public static final int guidance_pad = 2131558411;

    /**
     * The value jumps from guidance_pad's 2131558411 to 2131558414, so the two values between are
     * not declared here.
     */
    public static final int tele_config = 2131558414;
    public static final int test_encrypt = 2131558415;

}
