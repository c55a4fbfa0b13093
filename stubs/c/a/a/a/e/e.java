// Stand-in for ARouter's text utilities under their shrunk name (c.a.a.a.e.e).
package c.a.a.a.e;

public final class e {

    private e() {
    }

    /** isEmpty */
    public static boolean a(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
