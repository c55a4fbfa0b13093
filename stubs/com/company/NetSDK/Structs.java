// Stand-in for the device SDK (outside code): helpers of the stand-in itself, for building struct
// arrays and for the SDK's habit of writing results into the Integer boxes that callers pass.
package com.company.NetSDK;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

final class Structs {
    /** sun.misc.Unsafe, reached by reflection: the only way to write an Integer without JVM flags. */
    private static Object unsafe;
    private static Method putInt;
    private static long valueOffset;

    private Structs() {
    }

    /** A struct array of the given dimensions whose every leaf is a new instance of leaf. */
    @SuppressWarnings("unchecked")
    static <T> T arr(Class<?> leaf, int... dims) {
        Object a = Array.newInstance(leaf, dims);
        fill(a, leaf);
        return (T) a;
    }

    private static void fill(Object a, Class<?> leaf) {
        for (int i = 0; i < Array.getLength(a); i++) {
            Object e = Array.get(a, i);
            if (e != null) {
                fill(e, leaf);
            } else {
                try {
                    Array.set(a, i, leaf.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
    }

    /**
     * Writes value into a caller's Integer box, as the SDK does with its count and length
     * arguments. Boxes from Integer's shared cache (autoboxed small values) are left alone, since
     * writing them would change that number everywhere.
     */
    static void setInt(Integer box, int value) {
        if (box == null || box == Integer.valueOf(box.intValue())) {
            return;
        }
        try {
            if (unsafe == null) {
                Class<?> c = Class.forName("sun.misc.Unsafe");
                Field f = c.getDeclaredField("theUnsafe");
                f.setAccessible(true);
                Object u = f.get(null);
                valueOffset = (Long) c.getMethod("objectFieldOffset", Field.class)
                        .invoke(u, Integer.class.getDeclaredField("value"));
                putInt = c.getMethod("putInt", Object.class, long.class, int.class);
                unsafe = u;
            }
            putInt.invoke(unsafe, box, valueOffset, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bytes of s, or of "" for null. */
    static byte[] bytes(String s) {
        return (s == null ? "" : s).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Copies the bytes of s into the start of dst, as much as fits, and zeroes the rest. */
    static void put(String s, byte[] dst) {
        byte[] b = bytes(s);
        java.util.Arrays.fill(dst, (byte) 0);
        System.arraycopy(b, 0, dst, 0, Math.min(b.length, dst.length));
    }

    /** The text in a zero-padded byte or char field. */
    static String str(byte[] b) {
        if (b == null) {
            return "";
        }
        int n = 0;
        while (n < b.length && b[n] != 0) {
            n++;
        }
        return new String(b, 0, n, java.nio.charset.StandardCharsets.UTF_8);
    }

    static String str(char[] c) {
        if (c == null) {
            return "";
        }
        int n = 0;
        while (n < c.length && c[n] != 0) {
            n++;
        }
        return new String(c, 0, n);
    }
}
