// The AspectJ runtime's Conversions under its shrunk name (d.a.a.a.b_2), handing on to the served
// org.aspectj.runtime.internal.Conversions.
package d.a.a.a;

import org.aspectj.runtime.internal.Conversions;

public final class b_2 {

    private b_2() {
    }

    /** booleanObject */
    public static Object a(boolean value) {
        return Conversions.booleanObject(value);
    }

    /** booleanValue */
    public static boolean a(Object value) {
        return Conversions.booleanValue(value);
    }

    /** intValue */
    public static int c(Object value) {
        return Conversions.intValue(value);
    }
}
