/*
 * Copies raw identifiers from the same-named fields of R.raw, where R is the type of package
 * app.ids.main, into public static final ints. RawIdsAlt in app.ids.alt has the same names but
 * reads that package's R.
 */
package app.ids.main;

public final class RawIds {
    public static final int call_dingdong_3 = R.raw.call_dingdong_3;
    public static final int call_phone_ring_1 = R.raw.call_phone_ring_1;
    public static final int call_smartphone_ringtone_2 = R.raw.call_smartphone_ringtone_2;


    /**
     * config, config_debuging and config_testing are three distinct fields, and each must match
     * its R.raw name exactly.
     */
    public static final int config = R.raw.config;
    public static final int config_debuging = R.raw.config_debuging;
    public static final int config_testing = R.raw.config_testing;
    public static final int guidance = R.raw.guidance;
    public static final int guidance_pad = R.raw.guidance_pad;
    public static final int tele_config = R.raw.tele_config;
    public static final int test_encrypt = R.raw.test_encrypt;

}
